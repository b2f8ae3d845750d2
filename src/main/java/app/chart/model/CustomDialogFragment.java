/*
 * Builds a themed dialog from settings collected before it is shown, and hosts it in a
 * DialogFragment. Both constructors with arguments store defaults and call init, which picks the
 * theme context and colours from the style index. Callers then use the setters to add a title,
 * message, custom body, list and up to three buttons. showDialog adds the fragment under its tag.
 * The fragment lifecycle later calls onCreateDialog (windowed) or onCreateView (fullscreen), and
 * both hand the stored settings to buildContent, which assembles header, divider, message, body
 * and button bar. Settings must therefore be in place before the fragment creates its dialog.
 */
package app.chart.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class CustomDialogFragment extends DialogFragment {
    /**
     * Indexed by style. Index 1 and 3 are the dark Holo and Material themes, which init and
     * buildContent treat as dark; 2 and 4 are their light variants. A style outside 0 to 4 makes
     * init throw ArrayIndexOutOfBoundsException.
     */
    public static int[] THEMES = {
        0, android.R.style.Theme_Holo, android.R.style.Theme_Holo_Light,
        android.R.style.Theme_Material, android.R.style.Theme_Material_Light
    };
    /**
     * Window animation that onActivityCreated applies only to fullscreen shows, and only when no
     * per-instance animationStyle is set; 0 means none.
     */
    public static int dialogAnimations = 0;
    /**
     * Read by both constructors, so changing it affects only dialogs created afterwards; 2 selects
     * Holo Light.
     */
    public static int defaultStyle = 2;
    /**
     * Logo resource that buildContent uses when logoImage is 0; it stays 0, meaning no logo, until
     * setDefaultLogo runs.
     */
    private static int defaultLogo = 0;
    DialogInterface.OnClickListener secondButtonListener, firstButtonListener, thirdButtonListener;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;
    DialogInterface.OnShowListener showListener;
    Activity activity;

    /**
     * Themed context built by init; every created view and dpToPx depend on it, and it stays null
     * only for an instance made by the no-argument constructor.
     */
    ContextThemeWrapper cx;
    LayoutInflater inflater;
    String title;
    CharSequence message;
    TextView titleView;
    ListView listView;
    /**
     * Caller-supplied body, always a vertical LinearLayout created by wrapContent. It is distinct
     * from the local contentView in buildContent, which is the whole dialog column.
     */
    LinearLayout contentView;
    ShapeDrawable strokeDrawable;
    ShapeDrawable fillDrawable;
    /**
     * Text sizes are in sp, as passed to setTextSize. background, dividerColor and titleColor are
     * packed ARGB ints. buttonCount counts button setter calls, not distinct buttons, and
     * buildContent only tests it against zero.
     */
    int style, animationStyle, messageSize, buttonSize,
        titleSize, checkBoxTextSize, radioTextSize, background, dividerColor,
        dividerHeight, titleColor,
        buttonCount;
    boolean fullScreen, scrollable;
    String tag, secondButtonText, firstButtonText, thirdButtonText;
    View.OnClickListener titleClickListener;
    Button secondButton, firstButton, thirdButton;
    DialogInterface.OnClickListener titleButtonListener, logoListener;
    private ImageButton logoButton;
    private int logoImage;
    private int titleButtonImage;
    private int padding;
    private ImageButton titleButton;
    boolean dimEnabled;

    /**
     * Lets the framework re-create the fragment; it runs no init, so every field keeps its Java
     * default (style 0, cx and activity null).
     */
    public CustomDialogFragment() {
    }

    /**
     * Same defaults as the titled constructor but without a title, so buildContent adds no header
     * row unless setTitle is called later.
     */
    public CustomDialogFragment(Activity activity) {
        this.style = defaultStyle;
        this.animationStyle = 0;
        this.fullScreen = false;
        this.scrollable = true;
        this.tag = "MyDialogFragment";
        this.background = -1;
        this.dividerColor = -5592321;
        this.dividerHeight = 1;
        this.titleColor = -16746548;
        this.titleSize = 25;
        this.messageSize = 18;
        this.buttonSize = 17;
        this.checkBoxTextSize = 18;
        this.radioTextSize = 18;
        this.secondButtonText = null;
        this.secondButton = null;
        this.firstButtonText = null;
        this.firstButton = null;
        this.thirdButtonText = null;
        this.thirdButton = null;
        this.buttonCount = 0;
        this.logoImage = 0;
        this.titleButtonImage = 0;
        this.padding = 0;
        this.logoButton = null;
        this.titleButton = null;
        this.dimEnabled = true;
        init(activity, null, this.style);
    }

    public CustomDialogFragment(Activity activity, String title) {
        this.style = defaultStyle;
        this.animationStyle = 0;
        this.fullScreen = false;
        this.scrollable = true;
        this.tag = "MyDialogFragment";
        this.background = -1;
        this.dividerColor = -5592321;
        this.dividerHeight = 1;
        this.titleColor = -16746548;
        this.titleSize = 25;
        this.messageSize = 18;
        this.buttonSize = 17;
        this.checkBoxTextSize = 18;
        this.radioTextSize = 18;
        this.secondButtonText = null;
        this.secondButton = null;
        this.firstButtonText = null;
        this.firstButton = null;
        this.thirdButtonText = null;
        this.thirdButton = null;
        this.buttonCount = 0;
        this.logoImage = 0;
        this.titleButtonImage = 0;
        this.padding = 0;
        this.logoButton = null;
        this.titleButton = null;
        this.dimEnabled = true;
        // init runs last: it overwrites background and titleColor according to the style and
        // replaces the tag with a timestamped one.
        init(activity, title, this.style);
    }

    /**
     * Affects later fullscreen builds of any instance whose logoImage is still 0. For windowed
     * shows, showDialog first turns 0 into -1, so those skip the default logo.
     */
    public static void setDefaultLogo() {
        defaultLogo = R.drawable.dialog_logo;
    }

    /**
     * Assembles the dialog column from top to bottom: header (logo, title, title button), a 1 dp
     * divider, message, body and button bar. The column becomes the AlertDialog view or the
     * fullscreen fragment view. It reads the settings fields and also writes logoButton,
     * titleView, titleButton and the three button fields, so their getters return null until it
     * runs.
     */
    private LinearLayout buildContent() {
        ImageButton button;
        LinearLayout header = new LinearLayout(this.cx);
        // One dp in pixels, rounded; at densityDpi 480 this is 3, so the 48-unit logo becomes a
        // 144 px square.
        int unit = dpToPx(1.0f);
        // A logoImage of 0 means not chosen and falls back to defaultLogo. -1, which showDialog
        // sets for windowed shows, or any other non-positive value fails the next test and yields
        // no logo.
        if (this.logoImage == 0) {
            this.logoImage = defaultLogo;
        }
        if (this.logoImage > 0) {
            button = new ImageButton(this.cx);
            button.setContentDescription("Pathway Logo");
            button.setImageResource(this.logoImage);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setBackgroundColor(0);
            int i = this.padding;
            button.setPadding(i, i, i, i);
            // Indices passed to DialogButtonListener in this method: 0, 1 and 2 for the bar
            // buttons, 3 for the logo and 4 for the title button.
            button.setOnClickListener(new DialogButtonListener(this, 3));
            // The WRAP_CONTENT by MATCH_PARENT sizes are replaced just below by a fixed 48 dp
            // square with 2 dp top and left margins.
            final LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(-2, -1);
            logoParams.topMargin = unit * 2;
            logoParams.leftMargin = unit * 2;
            logoParams.width = unit * 48;
            logoParams.height = unit * 48;
            header.addView(button, logoParams);
            this.logoButton = button;
        }
        if (this.title != null) {
            this.titleView = new TextView(this.cx);
            this.titleView.setTextColor(this.titleColor);
            this.titleView.setTextSize((float) this.titleSize);
            // The title inset depends on whether a logo sits to its left: 8 dp when alone, 6 dp
            // plus 3 dp bottom padding next to a logo.
            if (this.logoButton == null) {
                this.titleView.setPadding(unit * 8, 0, unit * 4, 0);
            } else {
                this.titleView.setPadding(unit * 6, 0, unit * 4, unit * 3);
            }
            this.titleView.setGravity(Gravity.CENTER_VERTICAL);
            this.titleView.setText(this.title);
            this.titleView.setOnTouchListener(new TitleTouchListener(1, this));
            if (this.titleClickListener != null) {
                this.titleView.setOnClickListener(this.titleClickListener);
            }
            header.addView(this.titleView, new LinearLayout.LayoutParams(-1, -1, 1.0f));
        }
        if (this.titleButtonImage != 0) {
            button = new ImageButton(this.cx);
            button.setContentDescription("Title Button Image");
            button.setImageResource(this.titleButtonImage);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setBackgroundColor(0);
            button.setOnClickListener(new DialogButtonListener(this, 4));
            this.titleButton = button;
            final LinearLayout.LayoutParams titleButtonParams = new LinearLayout.LayoutParams(-2, -1);
            // The negative right margin pulls the title button 8 dp past the header's right edge.
            titleButtonParams.rightMargin = unit * -8;
            titleButtonParams.topMargin = unit;
            header.addView(button, titleButtonParams);
        }
        // Local column returned to the caller; it shadows the contentView field, which holds only
        // the caller's body.
        LinearLayout contentView = new LinearLayout(this.cx);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(this.background);
        // The header is attached only when a title exists, so a logo or title button without a
        // title is built but never shown.
        if (this.titleView != null) {
            contentView.addView(header);
            header.setMinimumHeight(unit * 52);
        }
        View styledDiv = new View(this.cx);
        // Styles 1 and 3 are the dark themes. The divider uses a fixed grey there and the title
        // colour otherwise.
        boolean darkStyle = (style == 1 || style == 3);
        if (darkStyle) {
            styledDiv.setBackgroundColor(-8947849);
        } else {
            styledDiv.setBackgroundColor(this.titleColor);
        }
        contentView.addView(styledDiv);
        // Layout params exist only after addView gives the view LinearLayout defaults, so this
        // line must follow the addView above. It makes the divider 1 dp tall.
        styledDiv.getLayoutParams().height = (int) (unit * 1.0f);
        if (this.message != null) {
            TextView messageView = new TextView(this.cx);
            darkStyle = (this.style == 1 || this.style == 3);
            if (darkStyle) {
                messageView.setTextColor(-1);
            } else {
                messageView.setTextColor(-16777216);
            }
            messageView.setTextSize((float) this.messageSize);
            // With neither a body nor buttons below, the message is the last row and gets 10 dp
            // bottom padding instead of 4 dp.
            if (this.contentView == null && this.buttonCount == 0) {
                messageView.setPadding(unit * 8, unit * 5, unit * 8, unit * 10);
            } else {
                messageView.setPadding(unit * 8, unit * 5, unit * 8, unit * 4);
            }
            messageView.setText(this.message);
            final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
            messageParams.bottomMargin = 0;
            contentView.addView(messageView, messageParams);
        }
        if (this.contentView != null) {
            // A View may have only one parent. Detaching the body from an earlier column lets a
            // rebuilt dialog reuse it without addView throwing IllegalStateException.
            if (this.contentView.getParent() != null) {
                ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
            }
            // The body is wrapped in a ScrollView only when scrolling is enabled, buttons follow
            // and no ListView is present, since a ListView scrolls by itself. Weight 1 then gives
            // the body the column's spare height.
            if (this.scrollable && this.buttonCount > 0 && this.listView == null) {
                final ScrollView sv = new ScrollView(this.cx);
                sv.addView(this.contentView);
                contentView.addView(sv);
                ((LinearLayout.LayoutParams) sv.getLayoutParams()).weight = 1.0f;
            } else {
                contentView.addView(this.contentView);
                ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).weight = 1.0f;
            }
        }
        if (this.buttonCount != 0) {
            final LinearLayout buttonBar = new LinearLayout(this.cx);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons are added left to right in first, second, third order whatever order the
            // setters ran in. Each gets weight 1, so the bar splits evenly among the buttons whose
            // text is set.
            if (this.firstButtonText != null) {
                this.firstButton = createButton(this.firstButtonText);
                this.firstButton.setOnClickListener(new DialogButtonListener(this, 0));
                final LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(-1, -2, 1.0f);
                // The -1 px left margin shifts each button one pixel left, so neighbouring
                // outlines overlap by a pixel.
                buttonParams1.leftMargin = -1;
                buttonBar.addView(this.firstButton, buttonParams1);
            }
            if (this.secondButtonText != null) {
                this.secondButton = createButton(this.secondButtonText);
                this.secondButton.setOnClickListener(new DialogButtonListener(this, 1));
                final LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(-1, -2, 1.0f);
                buttonParams2.leftMargin = -1;
                buttonBar.addView(this.secondButton, buttonParams2);
            }
            if (this.thirdButtonText != null) {
                this.thirdButton = createButton(this.thirdButtonText);
                this.thirdButton.setOnClickListener(new DialogButtonListener(this, 2));
                final LinearLayout.LayoutParams buttonParams3 = new LinearLayout.LayoutParams(-1, -2, 1.0f);
                buttonParams3.leftMargin = -1;
                buttonBar.addView(this.thirdButton, buttonParams3);
            }
            final LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(-1, -2);
            // The 10 here is raw pixels, not dp.
            buttonBarParams.topMargin = 10;
            buttonBarParams.bottomMargin = 0;
            contentView.addView(buttonBar, buttonBarParams);
        }
        return contentView;
    }

    /**
     * Only the Holo styles 1 and 2 swap in the platform btn_check drawable, looked up by name at
     * run time; other styles keep the theme's own.
     */
    public final void applyCheckBoxStyle(CheckBox checkBox) {
        if (this.style == 1 || this.style == 2) {
            checkBox.setButtonDrawable(cx.getResources().getIdentifier("btn_check", "drawable", "android"));
        }
    }

    public final void applyRadioStyle(RadioButton radioButton)
    {
        if (style == 1 || style == 2)
        {
            radioButton.setButtonDrawable(cx.getResources().getIdentifier("btn_radio", "drawable", "android"));
        }
    }

    public final void setButtonSize(int size)
    {
        buttonSize = size;
    }

    /**
     * Rows use the platform simple_list_item_1 layout, and the list joins or starts the body
     * through addListView.
     */
    public final ListView setItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener onClickListener) {
        return addListView(new ItemAdapter(this, this.cx, android.R.layout.simple_list_item_1, charSequenceArr, 0), onClickListener);
    }

    public void setMessage(CharSequence charSequence) {
        this.message = charSequence;
    }

    public final void setMessageSize(int i) {
        this.messageSize = i;
    }

    /**
     * Each call increments buttonCount, even when it replaces text set earlier; the button itself
     * is created later in buildContent.
     */
    public final void setFirstButton(String str, DialogInterface.OnClickListener onClickListener) {
        this.firstButtonText = str;
        this.firstButtonListener = onClickListener;
        this.buttonCount++;
    }

    /**
     * Unlike the other two slots, this one takes no text argument and always uses the fixed label
     * assigned here.
     */
    public final void setSecondButton(DialogInterface.OnClickListener onClickListener) {
        this.secondButtonText = "Foto";
        this.secondButtonListener = onClickListener;
        this.buttonCount++;
    }

    public final void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public final void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    public final void setShowListener(DialogInterface.OnShowListener onShowListener) {
        this.showListener = onShowListener;
    }

    public final void setTitleClickListener(View.OnClickListener onClickListener) {
        this.titleClickListener = onClickListener;
    }

    public final void setThirdButton(String str, DialogInterface.OnClickListener onClickListener) {
        this.thirdButtonText = str;
        this.thirdButtonListener = onClickListener;
        this.buttonCount++;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    /**
     * A non-zero image makes buildContent add the right-hand title button, wired with listener
     * index 4; 0 means none.
     */
    public final void setTitleButton(int i, DialogInterface.OnClickListener onClickListener) {
        this.titleButtonImage = i;
        this.titleButtonListener = onClickListener;
    }

    /**
     * A positive resource shows that logo. 0 defers to defaultLogo, which applies to fullscreen
     * shows only. A negative value hides the logo.
     */
    public final void setLogo(int i, DialogInterface.OnClickListener onClickListener) {
        this.logoImage = i;
        this.logoListener = onClickListener;
    }

    /**
     * Pixel padding applied to all four sides of the logo button and nothing else.
     */
    public final void setPadding(int i) {
        this.padding = i;
    }

    public final void setTitleSize(int i) {
        this.titleSize = i;
    }

    /**
     * Inflating without a parent drops the layout root's LayoutParams. The result replaces any
     * earlier body through wrapContent.
     */
    public final View inflateContent(int i) {
        final View inflate = this.inflater.inflate(i, null);
        wrapContent(inflate);
        return inflate;
    }

    /**
     * Discards any earlier body: the field now points to a fresh vertical LinearLayout holding
     * only this view.
     */
    public final void wrapContent(View view) {
        LinearLayout cv = new LinearLayout(this.cx);
        cv.setOrientation(LinearLayout.VERTICAL);
        cv.addView(view);
        this.contentView = cv;
    }

    /**
     * Only pads a body that already exists, so it must come after inflateContent, wrapContent or
     * addContentView; earlier calls do nothing.
     */
    public final void setPaddingDp(int left, int top, int right, int bottom) {
        if (this.contentView != null) {
            this.contentView.setPadding(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        }
    }

    public final Dialog showDialog(boolean fullScreen) {
        // Returns null without showing anything while the activity is finishing.
        if (this.activity.isFinishing()) {
            return null;
        }
        this.fullScreen = fullScreen;
        // For windowed shows an unset logo (0) becomes -1, which keeps buildContent from falling
        // back to the default logo.
        if (!fullScreen && this.logoImage == 0) {
            this.logoImage = -1;
        }
        final FragmentManager fm = this.activity.getFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        // Any fragment already registered under this tag, including this one from an earlier show,
        // is removed in the same transaction before this one is added.
        final Fragment prev = fm.findFragmentByTag(this.tag);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.add(this, this.tag);
        // Allowing state loss avoids the IllegalStateException that a plain commit throws after
        // onSaveInstanceState. The cost is that the change may be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss();
        // The commit executes later, so on a first show the dialog does not exist yet and this
        // returns null.
        return this.getDialog();
    }

    public void dismissDialog() {
        CustomDialogFragment.this.showDialog(false);
    }

    /**
     * Setting listView also stops buildContent from wrapping the body in a ScrollView.
     */
    public final ListView addListView(BaseAdapter listAdapter, DialogInterface.OnClickListener onClickListener) {
        this.listView = createListView();
        this.listView.setAdapter(listAdapter);
        this.listView.setOnItemClickListener(new ListItemClickListener(this, onClickListener));
        addContentView(this.listView);
        return this.listView;
    }

    /**
     * Adds a 0.5 dp grey rule to the body; at densityDpi 480, dpToPx(0.5f) gives (int)(1.5 + 0.5)
     * = 2 px. The height is set after addContentView because the view has layout params only once
     * it is in a parent.
     */
    public final void addDivider() {
        final View view = new View(this.cx);
        view.setBackgroundColor(-8947849);
        addContentView(view);
        view.getLayoutParams().height = dpToPx(0.5f);
    }

    /**
     * The state-loss-tolerant variant avoids an exception when dismissing after
     * onSaveInstanceState.
     */
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * The first call creates the body wrapper and later calls append to it, so views appear in
     * call order.
     */
    public final void addContentView(View view) {
        if (this.contentView == null) {
            wrapContent(view);
        } else {
            this.contentView.addView(view);
        }
    }

    /**
     * Hides the soft keyboard only if a view in the dialog has focus; getDialog() must already
     * return the created dialog.
     */
    public final void hideKeyboard() {
        View focus = getDialog().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) this.cx.getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public final Context getContext() {
        return this.cx;
    }

    /**
     * Searches the body for the id and applies the Holo check drawable to a match. Returns null
     * when there is no body or no view with that id.
     */
    public final CheckBox findCheckBox(int id) {
        if (this.contentView == null) {
            return null;
        }
        final CheckBox ckBox = this.contentView.findViewById(id);
        if (ckBox != null) {
            this.applyCheckBoxStyle(ckBox);
        }
        return ckBox;
    }

    public final RadioButton findRadioButton(int id) {
        if (this.contentView == null) {
            return null;
        }
        final RadioButton rdButton = this.contentView.findViewById(id);
        if (rdButton != null) {
            this.applyRadioStyle(rdButton);
        }
        return rdButton;
    }

    public final Button getFirstButton() {
        return this.firstButton;
    }

    public final Button getThirdButton() {
        return this.thirdButton;
    }

    public final ImageButton getTitleButton() {
        return this.titleButton;
    }

    /**
     * Style-dependent setup shared by both constructors with arguments: dark styles 1 and 3 get a
     * dark background with a white title, the others a white background. It also builds the themed
     * context and inflater that all later view creation relies on, the outline drawable for Holo
     * buttons, and a timestamped tag.
     */
    final void init(Activity activity, String str, int i) {
        this.activity = activity;
        this.title = str;
        this.style = i;
        if (this.style == 1 || this.style == 3) {
            this.background = -13619152;
            this.titleColor = -1;
        } else {
            this.background = -1;
            this.titleColor = -16746548;
        }
        this.cx = new ContextThemeWrapper(activity, THEMES[this.style]);
        this.inflater = (LayoutInflater) this.cx.getSystemService("layout_inflater");
        ((WindowManager) this.cx.getSystemService("window")).getDefaultDisplay();
        this.strokeDrawable = new ShapeDrawable(new RectShape());
        // Style 2 gets a different outline colour from the other styles; the outline is drawn as a
        // 2 px stroke.
        if (this.style == 2) {
            this.strokeDrawable.getPaint().setColor(-9408400);
        } else {
            this.strokeDrawable.getPaint().setColor(-11184811);
        }
        this.strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        this.strokeDrawable.getPaint().setStrokeWidth(2.0f);
        this.fillDrawable = new ShapeDrawable(new RectShape());
        this.fillDrawable.getPaint().setColor(-16746548);
        this.fillDrawable.getPaint().setStyle(Paint.Style.FILL);
        // Tags differ per millisecond, so the remove-by-tag step in showDialog matches only this
        // instance or one created in the same millisecond.
        this.tag = String.format("Diag-%d", System.currentTimeMillis());
    }

    /**
     * False both before the dialog exists and once it is no longer showing.
     */
    public final boolean isShowing2() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    public final Button createButton(String text) {
        Button button = new Button(this.cx);
        button.setSingleLine(true);
        button.setText(text);
        button.setTextSize((float) this.buttonSize);
        // The outline background is used only for the Holo styles 1 and 2; other styles keep the
        // theme's button look.
        if (this.style == 1 || this.style == 2) {
            button.setBackground(this.strokeDrawable);
        }
        button.setOnTouchListener(new ButtonTouchListener(this, 1));
        return button;
    }

    /**
     * Runs once the dialog exists and keeps the keyboard hidden at start. For the window
     * animation, an explicit animationStyle wins; otherwise the static dialogAnimations is used,
     * but only for fullscreen shows.
     */
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.getDialog() == null) {
            return;
        }
        final Window window = this.getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (this.animationStyle != 0) {
            window.getAttributes().windowAnimations = this.animationStyle;
        } else if (this.fullScreen && dialogAnimations != 0) {
            window.getAttributes().windowAnimations = dialogAnimations;
        }
    }

    /**
     * Passes a cancel, such as a back press or a touch outside, to the caller's listener after the
     * framework has handled it.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A dialog that the system recreated (after a rotation) has lost its content and
        // listeners, as init never ran: it is closed rather than shown empty.
        if (this.cx == null) {
            this.setShowsDialog(false);
            this.dismiss();
        }
        // The framework title goes, as this class draws its own header.
        this.setStyle(STYLE_NO_TITLE, THEMES[this.style]);
    }

    /**
     * Fullscreen shows get a plain Dialog whose content comes from onCreateView; windowed shows
     * get an AlertDialog holding the column from buildContent. The show listener is attached in
     * both branches, so setShowListener must be called before creation.
     */
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog;
        if (this.fullScreen) {
            dialog = super.onCreateDialog(bundle);
            dialog.setOnShowListener(this.showListener);
            return dialog;
        }
        AlertDialog.Builder cb = new AlertDialog.Builder(this.cx);
        cb.setView(this.buildContent());
        dialog = cb.create();
        dialog.setOnShowListener(this.showListener);
        // The window does not dim the activity behind it.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        // Full width (MATCH_PARENT) and content height (WRAP_CONTENT). The transparent window
        // background leaves only the column's own background colour visible.
        wmlp.width = -1;
        wmlp.height = -2;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A framework-recreated instance has no activity yet and takes it from the host.
        if (this.activity == null) {
            this.activity = this.getActivity();
        }
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // In fullscreen the built column becomes the fragment view, which DialogFragment places in
        // its dialog. Windowed shows return the superclass result and keep the AlertDialog's own
        // view.
        if (this.fullScreen) {
            return this.buildContent();
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Hides the keyboard while the focused view still exists, then notifies the caller's listener,
     * then lets DialogFragment finish the dismissal.
     */
    public final void onDismiss(DialogInterface dialogInterface) {
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            View focus = dialog.getCurrentFocus();
            if (focus != null) {
                ((InputMethodManager) this.cx.getSystemService("input_method")).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialogInterface);
        }
        super.onDismiss(dialogInterface);
    }

    public final void onResume() {
        super.onResume();
    }

    public final void onStart() {
        super.onStart();
        this.getDialog().getWindow();
    }

    public final void onStop() {
        super.onStop();
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    /**
     * Styled the same way as findCheckBox results and sized from checkBoxTextSize, 18 sp by
     * default.
     */
    public final CheckBox createCheckBox() {
        CheckBox ckb = new CheckBox(this.cx);
        applyCheckBoxStyle(ckb);
        ckb.setTextSize((float) this.checkBoxTextSize);
        return ckb;
    }

    public final EditText createEditText() {
        return new EditText(this.cx);
    }

    /**
     * Divider colour and height come from dividerColor and dividerHeight, which is 1 px by
     * default.
     */
    public final ListView createListView() {
        ListView listView = new ListView(this.cx);
        listView.setDivider(new ColorDrawable(this.dividerColor));
        listView.setDividerHeight(this.dividerHeight);
        listView.addFooterView(new View(this.cx));
        return listView;
    }

    /**
     * Builds a horizontal bar with an 8 dp rounded fill and a transparent rounded frame outlined
     * by a 1 px black stroke.
     */
    public final ProgressBar createProgressBar() {
        ProgressBar pb = new ProgressBar(this.cx, null, android.R.attr.progressBarStyleHorizontal);
        final GradientDrawable progressFill = new GradientDrawable();
        progressFill.setColor(-5636096);
        progressFill.setCornerRadius(this.dpToPx(8.0f));
        // Clipped horizontally from the left edge, the fill grows with the progress.
        pb.setProgressDrawable(new ClipDrawable(progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL));
        final GradientDrawable progressFrame = new GradientDrawable();
        progressFrame.setColor(0);
        progressFrame.setCornerRadius(this.dpToPx(8.0f));
        progressFrame.setStroke(1, -16777216);
        pb.setBackground(progressFrame);
        return pb;
    }

    public final RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(this.cx);
        rb.setTextSize((float) this.radioTextSize);
        // Adds 2 dp of padding above each option and 7 dp below, with none at the sides.
        rb.setPadding(this.dpToPx(0.0f), this.dpToPx(2.0f), this.dpToPx(0.0f), this.dpToPx(7.0f));
        applyRadioStyle(rb);
        return rb;
    }

    public final SeekBar createSeekBar() {
        return new SeekBar(this.cx);
    }

    public final TextView createTextView() {
        return new TextView(this.cx);
    }

    /**
     * Rounds to the nearest pixel: at densityDpi 320, dpToPx(8) = (int)(2.0 * 8 + 0.5) = 16; at
     * 240, dpToPx(1) = (int)(1.5 + 0.5) = 2. It needs cx, so it cannot run before init.
     */
    final int dpToPx(float dp) {
        return (int) (this.cx.getResources().getDisplayMetrics().densityDpi / 160.0f * dp + 0.5);
    }

    /**
     * Read only in onActivityCreated, so this must be called before the dialog is created.
     */
    public final void setAnimationStyle() {
        this.animationStyle = R.style.DialogAnimation;
    }

    public final void disableDim() {
        this.dimEnabled = false;
    }

    /**
     * Survives because init, which also sets background, runs only inside the constructors; it
     * takes effect at the next buildContent.
     */
    public final void setBackgroundColor(int i) {
        this.background = i;
    }
}
