/*
 * Activity that shows a text file line by line in a ListView, with a title bar, an optional menu
 * button and a footer showing the line count. onCreate reads the "file_name" and "menu_image"
 * extras, builds the views and popup menu, then calls loadFile, which reads the file into the
 * fixed lines array and, when filterText is set, keeps only the lines that contain it. findNext
 * searches the loaded lines for searchText, wrapping at the end, and scrollToLine moves the list
 * to the hit. The adapter, scroll and button listeners are all built with this activity.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.model.ListPopupMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileViewerActivity extends Activity {

    LinearLayout rootLayout;
    LinearLayout header;
    ListView listView;
    BaseAdapter adapter;
    TextView titleView;
    ImageButton menuButton;
    LinearLayout footer;
    TextView statusView;
    TextView positionView;
    String filePath;
    File file;
    int headerColor = 0xFF003D8F;
    int pressedColor = 0xFFEEEE77;
    int menuImageRes = 0;
    /**
     * Null means no filter; loadFile compares it against lowercased lines, so only lowercase text
     * can match.
     */
    String filterText = null;
    /**
     * An empty value makes findNext do nothing; like the filter, it is matched against lowercased
     * lines.
     */
    String searchText = "";
    /**
     * Fixed capacity of 65536 lines (256*256); loadFile stores no lines beyond it.
     */
    String[] lines = new String[256*256];
    /**
     * Number of valid entries in lines, capped at lines.length after loading.
     */
    int lineCount = 0;
    /**
     * Index of the last search hit, or -1 when there is none; findNext starts just after it.
     */
    int searchIndex = -1;
    /**
     * Sum of the kept lines' lengths plus one per line for the removed line break; it also counts
     * lines past the array cap.
     */
    long charCount = 0;
    ListPopupMenu popupMenu;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(0xFF00285E);

        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        filePath = bundle.getString("file_name");
        menuImageRes = bundle.getInt("menu_image", 0);
        file = new File(filePath);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.densityDpi / 160f;
        // Truncated, unlike the explorer's rounded value: 1.5 at 240 dpi becomes 1.
        int density2 = (int) density;

        ////////////// top bar ///////////

        header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);


        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setBackgroundColor(headerColor);
        titleView.setPadding(10*density2, 2*density2, 2*density2, 3*density2);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setClickable(true);
        titleView.setOnClickListener(new ViewerButtonListener(this, 0));
        header.addView(titleView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1;

        // Only a positive id builds the button; both the default 0 and the explorer's -1 leave
        // menuButton null.
        if (menuImageRes > 0) {
            menuButton = new ImageButton(this);
            menuButton.setPadding(10*density2, 7*density2, 10*density2, 10*density2);
            menuButton.setBackgroundColor(headerColor);
            menuButton.setImageResource(menuImageRes);
            menuButton.setOnTouchListener(new TouchHighlightListener(this, 2));
            menuButton.setOnClickListener(new ViewerButtonListener(this, 1));
            header.addView(menuButton);
            layoutParams = (LinearLayout.LayoutParams) menuButton.getLayoutParams();
            layoutParams.leftMargin = density2;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        //////////// bottom bar ////////

        footer = new LinearLayout(this);
        footer.setOrientation(LinearLayout.HORIZONTAL);

        statusView = new TextView(this);
        statusView.setTextSize(18);
        statusView.setSingleLine(true);
        statusView.setTextColor(0xFF222222);
        statusView.setBackgroundColor(0xFFDDDDDD);
        statusView.setPadding(10*density2, 2*density2, 2*density2, 3*density2);
        statusView.setGravity(Gravity.CENTER_VERTICAL);

        positionView = new TextView(this);
        positionView.setTextSize(18);
        positionView.setSingleLine(true);
        positionView.setTextColor(0xFF222222);
        positionView.setBackgroundColor(0xFFDDDDDD);
        positionView.setPadding(2*density2, 2*density2, 12*density2, 3*density2);
        positionView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        footer.addView(statusView);
        layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1;

        footer.addView(positionView);
        layoutParams = (LinearLayout.LayoutParams) positionView.getLayoutParams();
        // statusView takes the remaining width through weight 1 beside this fixed width.
        layoutParams.width = density2 * 200;


        ///////////// list view ////////

        listView = new ListView(this);
        adapter = new FileLineAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new FileViewerScrollListener(this));

        ///////////// main box ////////

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(header);
        rootLayout.addView(listView);
        layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 1;
        rootLayout.addView(footer);
        setContentView(rootLayout);


        /////// popup menu /////////////

        ToolbarActionListener popupListener = new ToolbarActionListener(this, this, 1);
        popupMenu = popupListener;

        popupMenu.setAnchorView(menuButton);
        popupMenu.setFocusable(true);
        popupMenu.setItemGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        popupMenu.setWidth(175);

        popupMenu.addItem("Export", 0, 3);
        popupMenu.addItem("Filter", 0, 4);
        popupMenu.addItem("Find", 0, 5);
        popupMenu.addItem("Exit", 0, 6);

        // Runs last so that titleView, statusView and the adapter exist when loadFile uses them.
        loadFile();
    }


    /**
     * Checks at most lineCount lines, starting just after the previous hit and wrapping with
     * modulo: with lineCount 10 and searchIndex 8 it checks 9, 0, 1 … 8. With no earlier hit (-1)
     * it starts at 0. When lineCount is 0 the loop never runs, so there is no modulo by zero, and
     * the toast shows.
     */
    final void findNext() {

        if (searchText.equals(""))
            return;

        int currentIndex = searchIndex;
        // Reset so that a failed search leaves -1 and not the old hit.
        searchIndex = -1;

        for (int i=0; i < lineCount; i++) {
            currentIndex++;
            currentIndex = currentIndex % lineCount;
            String candidate = lines[currentIndex].toLowerCase();
            int index = candidate.indexOf(searchText);
            if (index != -1) {
                searchIndex = currentIndex;
                break;
            }
        }

        if (searchIndex == -1)
            Toast.makeText(this, "Pattern not found",Toast.LENGTH_SHORT).show();
        else {
            scrollToLine(searchIndex);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The scroll is posted so it runs after the list has handled the data change.
     */
    final void scrollToLine(int idx) {

        adapter.notifyDataSetChanged();
        listView.post(new ListScrollRunnable(this, idx));
    }


    final void loadFile() {

        titleView.setText(file.getName());
        // A missing file returns before the counters are reset, so any earlier lineCount stays.
        if (!file.exists())
            return;

        lineCount = 0;
        charCount = 0;

        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null)
                    break;

                // Skipped lines add to neither lineCount nor charCount.
                if (filterText != null && line.toLowerCase().indexOf(filterText) == -1)
                    continue;

                // Lines past capacity are still counted, so the true total can be reported below.
                if (lineCount < lines.length)
                    lines[lineCount] = line;

                lineCount++;
                charCount += line.length() + 1;
            }
            fileReader.close();
            bufferedReader.close();
        } catch (IOException ex) {
            // On an IOException the lines read up to that point stay loaded and the error is shown
            // in a toast.
            Toast.makeText(this, "FileViewer: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }

        // For example, 70000 lines shows "70000  Lines" and caps lineCount at 65536, so nothing
        // past the array's end is counted as loaded.
        if (lineCount > lines.length) {
            Toast.makeText(this, "" + lineCount + "  Lines", Toast.LENGTH_SHORT).show();
            lineCount = lines.length;
        }
        statusView.setText("" + lineCount);
        adapter.notifyDataSetChanged();
    }


    /**
     * The RESULT_OK result with file_viewer=ok is set before super.onBackPressed finishes the
     * activity, so the caller receives it.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("file_viewer", "ok");
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    protected final void onDestroy() {
          super.onDestroy();
    }

    @Override
    protected final void onRestart() {
          super.onRestart();
    }

    @Override
    protected final void onResume() {
          super.onResume();
    }

    @Override
    protected final void onStart() {
          super.onStart();
    }

    @Override
    protected final void onPause() {
          super.onPause();
    }

    @Override
    protected final void onStop() {
          super.onStop();
    }
}
