package com.cyratia.activity;

import com.cyratia.share.activity.FileExplorerActivity;

/**
 * The file explorer as the main screen's file picker: a picked file comes back as file_path, with
 * the menu button the app's other file screens show.
 */
public class FilePickerActivity extends FileExplorerActivity {

    @Override
    protected int getMenuIcon() {
        return R.drawable.file_viewer_menu;
    }
}
