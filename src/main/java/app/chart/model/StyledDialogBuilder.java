/*
 * AlertDialog.Builder that lays out its own title and message, and for themes 1 and 2 its own
 * button row. Styling follows a theme number fixed at construction from DEFAULT_THEME. Setters
 * only record text and listeners in fields. create builds the views from those fields, hands them
 * to the parent builder, then tags the message view with the dialog and clears the window's dim
 * flag. Buttons built here send clicks through StyledDialogClickListener, which calls the stored
 * listeners and dismisses the dialog held in the dialog field. Their press colors come from
 * ButtonTouchListener.
 */
package app.chart.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StyledDialogBuilder extends AlertDialog.Builder {

    /**
     * The index is the theme number used throughout this class; entry 0 is 0, not a style
     * resource.
     */
    public static int[] THEMES = {
            0,
            android.R.style.Theme_Holo,
            android.R.style.Theme_Holo_Light,
            android.R.style.Theme_Material,
            android.R.style.Theme_Material_Light
    };

    /**
     * Read once in each constructor, so changing it affects only builders created afterwards.
     */
    public static int DEFAULT_THEME = 3;

    /**
     * One instance is shared by every button of this builder. ButtonTouchListener kind 0 also
     * reads it to restore a button after release.
     */
    ShapeDrawable buttonBackground;
    ShapeDrawable pressedBackground;

    private String title;
    private TextView titleView;

    private String message;
    private TextView messageView;

    private String neutralText;
    private Button neutralButton;
    /**
     * Stored only for themes 1 and 2, and read by StyledDialogClickListener when a custom button
     * is clicked.
     */
    DialogInterface.OnClickListener neutralListener;
    private String negativeText;
    private Button negativeButton;
    DialogInterface.OnClickListener negativeListener;
    private String positiveText;
    private Button positiveButton;
    DialogInterface.OnClickListener positiveListener;

    /**
     * Set by setItems and only checked to decide whether the message counts as having no buttons.
     */
    private CharSequence[] items;
    private ContextThemeWrapper themeContext;
    private int theme;
    private int titleTypeface;

    private int textColor;

    private int titleTextSize;
    private int messageTextSize;
    private int buttonTextSize;

    /**
     * The dialog from the latest create or show call; the click handlers dismiss this one.
     */
    AlertDialog dialog;
    /**
     * The button click handler checks this before dismissing; the constructor sets it to true.
     */
    boolean cancelable;

    public StyledDialogBuilder(Context context) {

        // The parent builder and themeContext are both wrapped with the default theme, so the
        // dialog frame and the views built here share one theme.
        super(new ContextThemeWrapper(context, THEMES[DEFAULT_THEME]));

        this.title = null;
        this.message = null;
        this.titleView = null;
        this.messageView = null;
        this.theme = DEFAULT_THEME;
        titleTextSize = 23;
        titleTypeface = Typeface.NORMAL;
        textColor = Color.BLACK;
        messageTextSize = 19;
        buttonTextSize = 17;
        this.neutralText = null;
        this.neutralButton = null;
        this.negativeText = null;
        this.negativeButton = null;
        this.positiveText = null;
        this.positiveButton = null;
        this.items = null;
        this.cancelable = true;
        this.themeContext = new ContextThemeWrapper(context, THEMES[DEFAULT_THEME]);
        // Default title used when setTitle is never called; setTitle(null) does not clear it.
        title = "Bookmarks";

        int theme = DEFAULT_THEME;

        this.theme = theme;

        ((WindowManager) themeContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(new Point());

        messageTextSize = 19;

        // Themes 3 and 4 use a smaller bold title; the other themes use a larger normal one.
        if (theme == 4 || theme == 3) {
            titleTextSize = 20;
            titleTypeface = Typeface.BOLD;
        } else {
            titleTextSize = 23;
            titleTypeface = Typeface.NORMAL;
        }

        // Themes 2 and 4 get black message text; the others get a light color to match the black
        // background set in create.
        if (theme == 2 || theme == 4)
            textColor = Color.BLACK;
        else textColor = 0xEEEEEEEE;

        // An outline-only rectangle serves as the resting button background, with a lighter gray
        // stroke for theme 2.
        buttonBackground = new ShapeDrawable(new RectShape());
        if (this.theme == 2)
            buttonBackground.getPaint().setColor(0xFF999999);
        else
            buttonBackground.getPaint().setColor(0xFF555555);
        buttonBackground.getPaint().setStyle(Paint.Style.STROKE);
        buttonBackground.getPaint().setStrokeWidth(2);
        // Solid fill shown while a button is held down.
        pressedBackground = new ShapeDrawable(new RectShape());
        pressedBackground.getPaint().setColor(0xFF0099CC);
        pressedBackground.getPaint().setStyle(Paint.Style.FILL);

        setCancelable(true);
    }

    /**
     * Same conversion as ListPopupMenu.dpToPx: scale by densityDpi / 160, then round by adding
     * 0.5.
     */
    private int dpToPx(float dp) {
        float density = themeContext.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * density + 0.5);
    }

    @Override
    public final AlertDialog create() {

        LinearLayout mainLayout;
        LinearLayout.LayoutParams params;

        // A title view that already has a parent is not reused. In that case a new one is built if
        // title is set, and otherwise no custom title is set.
        if (titleView != null && titleView.getParent() == null) {
            setCustomTitle(titleView);
        } else if (title != null) {
            titleView = new TextView(themeContext);
            titleView.setSingleLine(false);
            titleView.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(6));
            // Made clickable so the title's click listener (kind 4) receives taps.
            titleView.setClickable(true);
            titleView.setTextSize(titleTextSize);
            titleView.setTypeface(null, titleTypeface);
            if (theme == 0) {
                titleView.setBackgroundColor(0xFF333333); // dark gray
                titleView.setTextColor(Color.WHITE);
            }
            if (theme == 1)
                titleView.setTextColor(0xFF00DDFF);  // cyan
            if (theme == 2)
                titleView.setTextColor(0xFF0099CC); // dark cyan
            if (theme == 3)
                titleView.setTextColor(Color.WHITE);
            if (theme == 4)
                titleView.setTextColor(Color.BLACK);
            titleView.setText(title);
            // The touch listener never consumes the event, so the click listener set next still
            // runs.
            titleView.setOnTouchListener(new TitleTouchListener(0,this));
            titleView.setOnClickListener(new StyledDialogClickListener(this,4));
            setCustomTitle(titleView);
        }

        mainLayout = new LinearLayout(themeContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The background matches the text colors chosen in the constructor: white for themes 2 and
        // 4, black for the others.
        if (theme == 2 || theme == 4)
            mainLayout.setBackgroundColor(Color.WHITE);
        else mainLayout.setBackgroundColor(Color.BLACK);

        if (message != null) {
            messageView = new TextView(themeContext);
            // The neutral button does not count here.
            boolean noButtons = (items == null && negativeText == null && positiveText == null);
            // Theme 0 gets its own padding and no tap handling, even when there are no buttons.
            if (theme == 0)
                messageView.setPadding(dpToPx(10), dpToPx(5), 0, dpToPx(15));
            else if (noButtons) {
                ShapeDrawable roundRect = new ShapeDrawable(new RectShape());
                roundRect.getPaint().setColor(0xFF0099CC);
                roundRect.getPaint().setStyle(Paint.Style.FILL);
                messageView.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), dpToPx(12));
                messageView.setOnTouchListener(new HighlightTouchListener(this,roundRect,0));
                messageView.setOnClickListener(new StyledDialogClickListener(this,3));
            }
            else messageView.setPadding(dpToPx(10), dpToPx(8), dpToPx(10), 0);
            messageView.setTextSize(messageTextSize);
            messageView.setTextColor(textColor);
            String msg = message;
            // Messages over 500 characters are cut after the last period at index 400 or later. If
            // there is none, the cut falls after the last space in that range, and failing that
            // after 500 characters. For a 600-character text whose last period is at index 450,
            // 451 characters remain. If the last character is a period, nothing is cut.
            if (msg.length() > 500) {
                int k = msg.length() - 1;
                while (k >= 400 && msg.charAt(k) != '.')
                    --k;
                if (k < 400) {
                    k = msg.length() - 1;
                    while (k >= 400 && msg.charAt(k) != ' ')
                        --k;
                    if (k < 400)
                        k = 499;
                }
                msg = msg.substring(0, k + 1);
            }
            messageView.setText(msg);
            mainLayout.addView(messageView);
        }

        // The row appears only when a negative or positive text is stored, which happens only for
        // themes 1 and 2. A neutral text alone adds no row.
        if (negativeText != null || positiveText != null) {

            LinearLayout buttonLayout = new LinearLayout(themeContext);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons go left to right as negative, neutral, positive. Each has weight 1, so they
            // share the width equally.
            if (negativeText != null) {
                negativeButton = createButton(negativeText);
                negativeButton.setOnClickListener(new StyledDialogClickListener(this,0));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                // A left margin of -1 shifts this button one pixel to the left.
                params.leftMargin = -1;
                buttonLayout.addView(negativeButton, params);
            }
            
            if (neutralText != null) {
                neutralButton = createButton(neutralText);
                neutralButton.setOnClickListener(new StyledDialogClickListener(this,1));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.rightMargin = 0;
                buttonLayout.addView(neutralButton, params);
            }
            
            if (positiveText != null) {
                positiveButton = createButton(positiveText);
                positiveButton.setOnClickListener(new StyledDialogClickListener(this,2));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.leftMargin = -1;
                buttonLayout.addView(positiveButton, params);
            }
            
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 15 is in raw pixels, not converted from dp.
            params.topMargin = 15;
            params.bottomMargin = 0;
            mainLayout.addView(buttonLayout, params);

        }

        // With no message and no button row, no custom view is set, leaving the items or stock
        // buttons of the parent builder.
        if (mainLayout.getChildCount() > 0)
            setView(mainLayout);
            
        // The views must be built before this call, since super.create uses the custom title and
        // view set above.
        dialog = super.create();
        
        // Lets the message tap handler (StyledDialogClickListener kind 3) find the dialog to dismiss.
        if (messageView != null)
            messageView.setTag(dialog);
        
        // Removes the dimming behind the dialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        return dialog;
    }

    /**
     * Callers get the themed wrapper rather than the context passed to the constructor.
     */
    @Override
    public final Context getContext() {
        return this.themeContext;
    }

    /**
     * create calls this once for each custom button. The shared buttonBackground is set here, and
     * ButtonTouchListener swaps it while the button is pressed.
     */
    public final Button createButton(String label) {
    Button button = new Button(themeContext);
    button.setSingleLine(true);
    button.setText(label);
    button.setTextSize(buttonTextSize);
    button.setBackground(buttonBackground);
    button.setOnTouchListener(new ButtonTouchListener(this,0));
    return button;
    }

    @Override
    public final AlertDialog.Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // Recorded so create knows the dialog has a list, which keeps the message from becoming
        // tap-to-dismiss.
        this.items = items;
        super.setItems(items, listener);
        return this;
    }

    @Override
    public final AlertDialog.Builder setMessage(CharSequence message) {
        // Null is ignored, so any earlier message is kept.
        if (message != null) {
            this.message = message.toString();
        }
        return this;
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Only themes 1 and 2 build custom buttons. Other themes pass the button to the stock
        // AlertDialog.Builder, so StyledDialogClickListener never handles it. With DEFAULT_THEME
        // left at 3, this branch is not taken.
        if (theme == 2 || theme == 1) {
            negativeText = text.toString();
            negativeListener = listener;
        } else
            super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public final AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (theme == 2 || theme == 1) {
            neutralText = text.toString();
            neutralListener = listener;
        } else
            super.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (theme == 2 || theme == 1) {
            positiveText = text.toString();
            positiveListener = listener;
        } else
            super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public final AlertDialog.Builder setTitle(CharSequence title) {
        if (title != null) {
            this.title = title.toString();
        }
        return this;
    }

    @Override
    public final AlertDialog show() {
        // Builds a new dialog on every call and replaces the dialog field, so the click handlers
        // act on the latest dialog.
        dialog = this.create();
        dialog.show();
        return dialog;
    }
}
