/*
 * Activity that browses a directory tree and returns the chosen folder to its caller. onCreate
 * finds the storage directories, reads intent extras (root path, select labels, hidden-file flag,
 * extensions), then builds a header with the current path and an optional menu button, a ListView
 * fed by FileListAdapter over the entries list, and a footer with up, root and exit buttons.
 * Moving between folders goes through navigateTo, which sets currentDir and calls refreshList to
 * rebuild entries; onResume refreshes as well. Results go back through setResult and finish, from
 * the footer's exit button or from onActivityResult.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.chart.model.CustomDialogFragment;
import app.chart.model.ListPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import com.cyratia.activity.FileComparator;

public class FileExplorerActivity extends Activity {

    /**
     * Top of the browsed tree: the app's internal files dir unless the "file_path" extra replaces
     * it; the root button and back navigation stop here.
     */
    File rootDir;
    /**
     * Folder currently shown; refreshList lists whatever this points to.
     */
    File currentDir;
    File externalStorage;
    /**
     * Stays null unless a removable volume is detected or "sd_external_path" is passed.
     */
    File sdCardDir;

    /**
     * Raw list that the adapter also holds; refreshList clears and refills it in place, so it must
     * stay the same list object.
     */
    ArrayList entries;

    /**
     * Integer scale relative to 160 dpi that multiplies pixel paddings, margins and heights.
     */
    int density = 1;
    boolean showHidden = false;
    String selectLabel1 = "Select";
    String selectLabel2 = "Select-D";
    /**
     * True for a package name ending in "devel" or when the marker file exists in rootDir; only
     * then is the New File menu item added.
     */
    boolean developerMode = false;
    String packageName;
    String sdPath;
    File tmpDir;

    int accentColor = CustomDialogFragment.defaultStyle;
    int headerColor = 0xFF999999;
    int pressedColor = 0xFFEEEE77;
    /**
     * normalColor and pressedColor are read by NavButtonTouchListener to show the pressed state of
     * the footer buttons.
     */
    int normalColor = 0xFFEEEEEE;
    int textColor = 0xFF222222;

    //////////// GUI ///////////
    Handler handler;
    /**
     * Set to this in onCreate; shareFile passes it as the Context for FileProvider.
     */
    FileExplorerActivity self;
    TextView pathView;
    ListView listView;
    FileListAdapter adapter;
    ImageButton menuButton;
    /**
     * Empty unless the "file_extensions" extra supplies values, so it is never null after
     * onCreate.
     */
    String[] fileExtensions;
    ListPopupMenu popupMenu;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest whole factor: 480 dpi gives 3.0 + 0.5 → 3, and 240 dpi
        // gives 1.5 + 0.5 → 2.
        density = (int)(metrics.densityDpi / 160f + 0.5f);

        handler = new Handler();

        externalStorage = Environment.getExternalStorageDirectory();
        sdCardDir = null;

        try {
            /* an external files dir outside the primary storage is the sd card */
            File[] dirs = getExternalFilesDirs(null);
            for (int i=0; i<dirs.length; i++) {
                String path = dirs[i].getPath();
                // The part before "/Android" is the volume root, e.g. a path like
                // /storage/XXXX/Android/data/pkg/files gives /storage/XXXX; comparing canonical
                // paths with primary storage separates the removable volume from the built-in one.
                int stringIndex = path.indexOf("/Android");
                if (stringIndex != -1) {
                    File file = new File(path.substring(0, stringIndex));
                    if (!file.getCanonicalPath().equals(externalStorage.getCanonicalPath())) {
                        // If several volumes differ from primary storage, the last one in the
                        // array wins.
                        sdCardDir = dirs[i];
                        sdPath = sdCardDir.getPath();
                    }
                }
            }
        } catch(Exception err) {}

        rootDir = getFilesDir();
        tmpDir = new File(rootDir, "tmp");
        // tmpDir is created before "file_path" can replace rootDir, so it always lies under
        // getFilesDir().
        if (!tmpDir.exists())
            tmpDir.mkdir();

        fileExtensions = new String[0];

        Intent intent = getIntent();

        if (intent.hasExtra("sd_external_path")) {
            sdPath = intent.getStringExtra("sd_external_path");
            sdCardDir = new File(sdPath);
        }

        if (intent.hasExtra("file_path"))
            rootDir = new File(intent.getStringExtra("file_path"));

        packageName = getPackageName();
        developerMode = packageName.endsWith("devel");
        // The marker is looked for in the final rootDir, so a passed "file_path" decides where it
        // must sit; reportEvent needs handler, which was created above.
        if (new File(rootDir, "max.muster").exists()) {
            developerMode = true;
            reportEvent("developer");
        }
        currentDir = rootDir;


        if (intent.hasExtra("select_name1"))
            selectLabel1 = intent.getStringExtra("select_name1");

        if (intent.hasExtra("select_name2"))
            selectLabel2 = intent.getStringExtra("select_name2");

        if (intent.hasExtra("show_hidden_files"))
            showHidden = intent.getBooleanExtra("show_hidden_files", false);

        if (intent.hasExtra("file_extensions")) {
            ArrayList<String> array = intent.getStringArrayListExtra("file_extensions");
            // Sizing the array first lets toArray fill it in place. An empty list skips the log
            // line below.
            fileExtensions = new String[array.size()];
            fileExtensions = array.toArray(fileExtensions);
            Log.v("FileExplorer", "extensions n = " + fileExtensions.length);
            if (fileExtensions.length > 0)
                Log.v("FileExplorer", "ext = " +  fileExtensions[0]);
        }


        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        ////// Top bar ///////

        pathView = new TextView(this);
        pathView.setTextSize(19);
        pathView.setTextColor(Color.WHITE);
        pathView.setBackgroundColor(headerColor);
        pathView.setPadding(6*density, 4*density, 0*density, 4*density);
        pathView.setGravity(Gravity.CENTER_VERTICAL);
        pathView.setClickable(true);
        pathView.setOnClickListener(new NavigationClickListener(this, 0));
        buttonLayout.addView(pathView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pathView.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1;


        // The base class returns -1, which builds no menu button and leaves menuButton null; a
        // subclass overrides getMenuIcon to supply a drawable.
        int menuImage = getMenuIcon();
        if (menuImage != -1) {
            menuButton = new ImageButton(this);
            menuButton.setPadding(10*density, 7*density, 10*density, 10*density);
            menuButton.setBackgroundColor(headerColor);
            menuButton.setImageResource(menuImage);
            menuButton.setOnTouchListener(new TouchHighlightListener(this, 1));
            menuButton.setOnClickListener(new NavigationClickListener(this, 1));
            buttonLayout.addView(menuButton);
            layoutParams = (LinearLayout.LayoutParams) menuButton.getLayoutParams();
            layoutParams.leftMargin = density;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        ////// List View ///////

        listView = new ListView(this);
        listView.setId(android.R.id.list);

        ////// Bottom Bar ///////

        LinearLayout footer = new LinearLayout(this);

        // The last argument is the kind that NavButtonTouchListener switches on: 0 goes to the
        // parent, 1 to rootDir, and 2 returns currentDir and exits.
        BaseNavButton button1 = new NavButton(this, this, " .. ", 0);
        BaseNavButton button2 = new NavButton(this, this, "/" + rootDir.getName(), 1);
        BaseNavButton button3 = new NavButton(this, this, "exit", 2);

        ll.addView(buttonLayout);
        layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        // Fixed header height in density units, e.g. density 3 gives 120 px.
        layoutParams.height = 40 * density;

        ll.addView(listView);
        layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // Weight 1 lets the list take all the height left between header and footer.
        layoutParams.weight = 1;
        layoutParams.leftMargin = 1;
        layoutParams.rightMargin = 1;
        ll.addView(footer);

        // Width 0 with weight 1 on each button splits the footer row into three equal shares.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, density * 42);
        layoutParams2.weight = 1;
        layoutParams2.leftMargin = 1;
        layoutParams2.rightMargin = 1;

        footer.addView(button1, layoutParams2);
        footer.addView(button2, layoutParams2);
        footer.addView(button3, layoutParams2);

        listView.setOnItemClickListener(new FileItemClickListener(this));
        listView.setOnItemLongClickListener(new FileLongClickListener(this));

        // The adapter keeps this list; it is filled by refreshList when onResume runs.
        entries = new ArrayList();
        adapter = new FileListAdapter(this, this, entries);
        listView.setAdapter(adapter);
        setContentView(ll);

        /////// popup menu /////////////

        ToolbarActionListener popupListener = new ToolbarActionListener(this, this, 0);
        popupMenu = popupListener;

        popupMenu.setAnchorView(menuButton);
        popupMenu.setFocusable(true);
        popupMenu.setItemGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        popupMenu.setWidth(175);

        popupMenu.addItem("Downloads", 0, 0);
        popupMenu.addItem("Root Folder", 0, 1);
        // This item takes a colour as its first argument, unlike the other addItem calls.
        if (developerMode)
            popupMenu.addItem(Color.RED, 2, "New File");
        popupMenu.addItem("Exit", 0, 3);
    }


    @Override
    protected final void onResume() {
        // Rebuilds the listing on every resume, so files changed while another activity was in
        // front show up.
        refreshList();
        super.onResume();
    }

    
    protected int getHomeIcon() {
        return -1;
    }


    protected int getBackIcon() {
        return -1;
    }


    protected int getMenuIcon() {
        return -1;
    }



   /**
    * A null target is ignored, e.g. the up button at the filesystem root, where getParentFile
    * returns null; a non-directory makes listFiles return null and the list shows empty.
    */
   final void navigateTo(File file) {
        /* validate request */
        if (file == null)
            return;

        currentDir = file;
        refreshList();
   }


    /**
     * Shows the old name as the message and an empty edit field; on OK, RenameOrCreateListener
     * gets the field and the file with code 0 and does the work.
     */
    public final void showRenameDialog(final File file) {

        final CustomDialogFragment d = new CustomDialogFragment(this);
        d.setTitleSize(20);
        d.setTitle("Rename File");
        d.setMessage(file.getName());

        final EditText editView = d.createEditText();
        editView.setText("");
        editView.setTextSize(20);
        editView.requestFocus();

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(editView);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editView.getLayoutParams();
        layoutParams.bottomMargin = 20;

        d.addContentView(ll);

        d.setThirdButton("OK", new RenameOrCreateListener(this, editView, file, 0));
        d.setFirstButton("Cancel", new CloseDialogListener(this, 1));
        d.showDialog(false);
    }


    /**
     * The title depends on whether the target is a folder; the deletion itself happens in
     * FileActionListener when OK is pressed.
     */
    public final void showDeleteDialog(File file) {

        CustomDialogFragment d = new CustomDialogFragment(this);
        d.setTitleSize(20);
        if (file.isDirectory())
            d.setTitle("Delete Folder");
        else
            d.setTitle("Delete File");

        d.setMessage(file.getName());
        d.setThirdButton("OK", new FileActionListener(this, file, 0));
        d.setFirstButton("Cancel", new CloseDialogListener(this, 0));
        d.showDialog(false);
    }



   /**
    * Passes the file path and this activity's menu icon id; FileViewerActivity builds its menu
    * button only when the id is above 0, so the default -1 leaves it out.
    */
   final void openFileViewer(File file) {

        Bundle bundle = new Bundle();
        bundle.putString("file_name", file.getPath());
        bundle.putInt("menu_image", getMenuIcon());

        Intent intent = new Intent(this, FileViewerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
   }



   /**
    * FileProvider uses packageName as the authority, so a provider with that authority must cover
    * the file's folder, or getUriForFile throws IllegalArgumentException; the chooser lets the
    * user pick the receiving app.
    */
   final void shareFile(File file, String mime) {

       Intent intent = new Intent(Intent.ACTION_SEND);

       Uri uri;
       uri = FileProvider.getUriForFile(self, packageName, file);

       intent.setType(mime);
       intent.putExtra(Intent.EXTRA_STREAM, uri);
       startActivity(Intent.createChooser(intent, "Share File"));
   }



    protected final void refreshList() {

        /* path */
        File rootFolder = new File("/data/user/0/" + packageName);
        String pString = currentDir.getPath();
        String rString = rootFolder.getPath();
        String fString = pString.replace(rString, "");
        if (fString.equals(""))
            fString = "/";

        pathView.setText(fString);

        entries.clear();

        /* fill current entries */
        File[] files = currentDir.listFiles();
        if (files != null) {

            for (File file : files) {
                boolean isHidden = file.isHidden();
                // Hidden entries, which on Android are names starting with a dot, are kept only
                // when showHidden is set.
                if (!isHidden || showHidden)
                    entries.add(file);
            }

            Collections.sort(entries, new FileComparator());
        }

        // Must follow the refill so that the ListView reads the changed list again.
        adapter.notifyDataSetChanged();
    }


    /**
     * Deletes the children before the directory itself, because File.delete fails on a non-empty
     * directory. An unreadable directory makes listFiles return null and its children are skipped.
     */
    static void deleteRecursive(File root) {

        File[] children = root.listFiles();
        if (root.isDirectory() && children != null)
            for (File child : children)
                deleteRecursive(child);

        root.delete();
    }


    /**
     * getFileExtensionFromUrl can return an empty string for names its URL pattern rejects; the
     * fallback then takes the text after the last dot, e.g. "my track.gpx" gives "gpx".
     */
    static String getMimeType(File file) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (extension == null || extension.equals("")) {
            int dotIndex = file.getName().lastIndexOf(".");
            if (dotIndex != -1)
                extension = file.getName().substring(dotIndex + 1);
        }

        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (mime == null) {
            mime = "*/*";
            if (extension.equals("fit"))
                mime = "application/vnd.dsi.fit";
            if (extension.equals("gpx"))
                mime = "application/gpx+xml";
            if (extension.equals("log"))
                mime = "text/plain";
            if (extension.equals("gps"))
                mime = "text/plain";
            if (extension.equals("trk"))
                mime = "text/plain";
            if (extension.equals("txt"))
                mime = "text/plain";
        }

        return mime;
    }


    /**
     * Posting through handler runs the toast on the main thread, where onCreate created handler,
     * so this can only be called after handler exists.
     */
    final void reportEvent(String text) {
        handler.post(new ToastRunnable(this, text, 0));
    }


    /**
     * Leaves the activity instead of going up at the filesystem root, at rootDir, or in a folder
     * named like the package; otherwise it moves to the parent. Paths are compared as plain
     * strings.
     */
    @Override
    public final void onBackPressed() {

        File parent = currentDir.getParentFile();

        if (parent == null || currentDir.getPath().equals(rootDir.getPath()) || currentDir.getName().equals(packageName))
            finish();
        else
            navigateTo(parent);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        // Only request code 888 with non-null data is handled. For a content Uri, getPath gives
        // the Uri's path and not a real file location, so the Uri itself is also attached through
        // setData, with file_mode "uri".
        if (requestCode == 888 && data != null) {

            /* the chosen file */
            Uri returnUri = data.getData();
            File file = new File(returnUri.getPath());


            /* prepare result */
            Intent result = new Intent();
            result.putExtra("file_path", file.getAbsolutePath());
            // The result always carries the first select label as its mode.
            result.putExtra("select_mode", selectLabel1);
            result.putExtra("file_mode", "uri");
            result.setData(returnUri);

            /* liefer das Dokument über uri zurueck */
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
