package com.cyratia.stracks;

import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The page layer of the main activity: the data pages in the view pager, their rows and
 * colours, the bottom buttons and the button-event dispatcher.
 */
public abstract class sTracksLayout extends sTracksAccount {
    // State that this class and the helpers reaching it through this type read and write.
    TextView distanceLabel;
    TextView speedLabel;
    View iconView;
    int currentPage;
    Location currentLocation;
    int displayIndex;
    int modeIndex;
    boolean flagV7b;
    int intH3;
    String searchTitle;
    String searchLabel1;
    String searchLabel2;
    String searchText;
    int mapOrientation;
    int mapSourceCount;
    View mapButton;
    String extraItemText;
    String marker;
    int layoutCount;
    int viewPagerHeight;
    boolean rotating;
    boolean srtmSelectMode;
    String serverUrl;
    Handler downloadHandler;
    int pageScrollState;
    View infoView;
    ImageButton imageButton;

}
