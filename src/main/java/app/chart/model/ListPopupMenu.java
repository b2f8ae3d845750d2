/*
 * Base class for a popup list anchored to a view. Callers add items, set options and then call
 * show; subclasses receive picks through onItemSelected and closings through onDismissed. Items
 * live in four parallel lists indexed by position. The first show copies the labels into an array,
 * builds ItemAdapter and a DropDownPopup from the current options, and wires up ItemSelectListener
 * and DismissListener. Later show calls reuse that popup and change only the offsets and the
 * animation.
 */
package app.chart.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

public abstract class ListPopupMenu {
    /**
     * Entry 0 holds 0, not a style resource; the constructor always uses entry 2.
     */
    public static int[] THEMES = {
            0,
            android.R.style.Theme_Holo,
            android.R.style.Theme_Holo_Light,
            android.R.style.Theme_Material,
            android.R.style.Theme_Material_Light
    };
    public abstract void onItemSelected(View view, int position, int k);
    public void onDismissed() {}

    /**
     * Created on the constructing thread's looper. FlashTimerTask posts row resets here from its
     * Timer thread.
     */
    Handler handler;
    ContextThemeWrapper context;
    int width;
    int height;
    int textSize;
    int padding;

    /**
     * labels, values, iconIds and colors must stay the same length, and both addItem overloads
     * append to all four at once.
     */
    ArrayList labels;
    ArrayList values;
    ArrayList iconIds;
    ArrayList colors;

    int backgroundColor;
    int textColor;

    ArrayAdapter adapter;
    /**
     * Snapshot of labels taken on the first show; items added after that are not shown.
     */
    CharSequence[] items;

    ListPopupWindow popup;
    View anchorView;
    int animationStyle=0;
    /**
     * Controls only whether picking an item dismisses the popup (see ItemSelectListener). The
     * popup itself is always set modal in show.
     */
    boolean modal=true;
    int itemGravity = Gravity.TOP | Gravity.START;
    int gravity = Gravity.NO_GRAVITY;
    /**
     * Null leaves the popup's own overlap setting as it is.
     */
    Boolean overlay = null;
    boolean absolutePosition = false;
    public ListPopupMenu(Context context) {
        adapter=null;
        items = null;
        this.context = new ContextThemeWrapper(context, THEMES[2]);
        this.handler = new Handler();
        
        labels = new ArrayList();
        iconIds = new ArrayList();
        values = new ArrayList();
        colors = new ArrayList();

        this.width = dpToPx(200);
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.textSize=18;
        this.padding=dpToPx(7);
        this.backgroundColor=Color.WHITE;
        this.textColor=Color.BLACK;
    }

    /**
     * Adds a row without an icon and with its own text color; k is the value later passed to
     * onItemSelected.
     */
    public final void addItem(int color, int k, String label) {
        labels.add(label);
        iconIds.add(0);
        colors.add(color);
        values.add(k);
    }

    /**
     * Adds a row with an icon resource (0 for none). Its text color is the menu's textColor at the
     * time of the call.
     */
    public final void addItem(String name, int iconId, int k) {
        labels.add(name);
        iconIds.add(iconId);
        values.add(k);
        colors.add(textColor);
    }

    /**
     * Throws NullPointerException if show has never run, because popup is created there.
     */
    public final void dismissPopup() {
        popup.dismiss();
    }

    public final String getItem(int position) {
        return ((CharSequence) labels.get(position)).toString();
    }

    public final int getItemCount() {
        return labels.size();
    }

    final int dpToPx(float dp) {
        // Scale is densityDpi / 160, so at 320 dpi, 200 dp becomes 400 px. Adding 0.5 before the
        // int cast rounds positive values to the nearest pixel.
        float density = this.context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * density + 0.5);
    }

    public final void setAnchorView(View view) {
        this.anchorView = view;
    }

    public final void useDefaultAnimation() {
        // popup animation style resource
        this.animationStyle = R.style.DialogAnimation;
    }

    public final void setFocusable(boolean modal) {
        this.modal = modal;
    }

    /**
     * Gravity of the item texts.
     */
    public final void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    /**
     * Gravity of the popup against its anchor view.
     */
    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Whether the popup may cover its anchor view.
     */
    public final void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * Offsets given to show() are taken as they are, without the ±1 shortcuts.
     */
    public final void setAbsolutePosition() {
        this.absolutePosition = true;
    }

    /**
     * Alpha (0-255) of the item background.
     */
    public final void setBackgroundAlpha(int alpha) {
        // Keeps the RGB bits and replaces the top byte, so alpha 128 on white gives 0x80FFFFFF.
        // The value is not masked, so 256 shifts out entirely and gives alpha 0.
        this.backgroundColor = (alpha << 24) | (this.backgroundColor & 0xFFFFFF);
    }

    public final void setHeight(int height) {
        // 0 selects WRAP_CONTENT; any other value is taken as dp.
        this.height = height==0? ViewGroup.LayoutParams.WRAP_CONTENT : dpToPx(height);
    }

    public final void setDefaultPadding() {
        this.padding = dpToPx(6);
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setWidth(int width) {
        this.width = dpToPx(width);
    }

    public final void show(int xOffset, int yOffset, int animationStyle) {
        
        // Setup runs only once. Width, height, gravity, overlay, anchor and items changed after
        // the first show never reach the popup.
        if (this.adapter == null) {
            this.items=(CharSequence[]) labels.toArray(new CharSequence[0]);
            this.adapter = new ItemAdapter(this,this.context,0,items,1);
            this.popup = new DropDownPopup(this.context);
            this.popup.setAdapter(this.adapter);
            this.popup.setModal(true);
            this.popup.setWidth(this.width);
            this.popup.setHeight(this.height);
            this.popup.setAnchorView(this.anchorView);
            this.popup.setHorizontalOffset(0);
            this.popup.setVerticalOffset(0);
            if (this.animationStyle != 0)
                this.popup.setAnimationStyle(this.animationStyle);
            this.popup.setDropDownGravity(this.gravity);
            if (this.overlay != null)
                this.popup.setOverlapAnchor(this.overlay);
            this.popup.setOnItemClickListener(new ItemSelectListener(this));
            this.popup.setOnDismissListener(new DismissListener(this));
        }

        // Unless absolutePosition is set, x values -1 and 1 stand for -1000 and 1000 px, and a y
        // value of -1 stands for -100. Every other value is used as given.
        if (xOffset == -1 && !this.absolutePosition)
            xOffset = -1000;
        else if (xOffset == 1 && !this.absolutePosition)
            xOffset = 1000;
        if (yOffset == -1 && !this.absolutePosition)
            yOffset = -100;

        // Zero keeps the offset from the previous show: show(5, 0, 0) followed by show(0, 0, 0)
        // still uses 5.
        if (xOffset != 0) {
            this.popup.setHorizontalOffset(xOffset);
        }

        if (yOffset != 0)
            this.popup.setVerticalOffset(yOffset);
        // A nonzero style here replaces the one set during setup and stays for later shows.
        if (animationStyle != 0)
            this.popup.setAnimationStyle(animationStyle);
        this.popup.show();
    }
}
