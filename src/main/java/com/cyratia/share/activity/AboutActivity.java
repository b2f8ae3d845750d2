package com.cyratia.share.activity;

import android.app.Activity;

/**
 * The about screen whose buttons AboutButtonListener and AboutResultListener answer.
 */
public class AboutActivity extends Activity {
}
