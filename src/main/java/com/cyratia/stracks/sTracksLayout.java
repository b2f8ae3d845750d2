package com.cyratia.stracks;

/**
 * The page layer of the main activity: the data pages in the view pager, their rows and
 * colours, the bottom buttons and the button-event dispatcher.
 */
public abstract class sTracksLayout extends sTracksAccount {
}
