/*
 * Full-screen color chooser: a custom view lets the user pick a hue by dragging a wrapping rainbow
 * strip along the top, and saturation and brightness by panning a gradient square under a fixed
 * center crosshair. The activity surrounds it with a title, an optional row of numbered preset
 * swatches and Cancel/OK buttons. The view keeps the current color and its pan and drag offsets as
 * shared state: touch handlers change the offsets, updateColor turns them into a color, and onDraw
 * renders from the same offsets, so the crosshair sits over the chosen color. setColor runs the
 * same mapping in reverse, using the sizes recorded by onSizeChanged.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorPickerActivity extends Activity {
    /**
     * Both the palette position and the hue are kept as an offset split into a committed part
     * (panX/panY, hueOffset) and the live finger position of the current gesture (downX/downY,
     * dragX); on touch-down the finger position is subtracted from the committed part so the sum
     * is unchanged, and on touch-up it is added back, so a new gesture never makes the picture
     * jump.
     */
    static class ColorPickerView extends View {
        final void init(Context context) {
            this.context = context;
            // Forces software rendering for this view, so the composed gradient shader in onDraw
            // is drawn by the software canvas.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Strip height is 60 dp in pixels, densityDpi/160 being the dp scale, rounded to
            // nearest; at 480 dpi it is 180 px.
            stripHeight = (int) (this.context.getResources().getDisplayMetrics().densityDpi / 160.0f * 60 + 0.5);
        }

        static int hsvToColor(float hue, float saturation, float brightness) {
            float[] hsv = new float[3];
            hsv[0] = hue;
            hsv[1] = saturation;
            hsv[2] = brightness;

            // Forces a fully opaque alpha byte on the converted color.
            return Color.HSVToColor(hsv) | 0xff000000;
        }

        static public int contrastTextColor(int color) {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);

            // The channel sum (0 to 765) serves as a rough brightness: pure yellow sums to 510 and
            // gets black text, pure red sums to 255 and gets white text.
            if (r + g + b > 400)
                return Color.BLACK;
            return Color.WHITE;
        }

        public ColorPickerView(Context context) {
            super(context);
            init(context);
        }

        public ColorPickerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public ColorPickerView(Context context, AttributeSet attrs,
                               int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private Context context;

        private float hue = 0;
        private int color = 0;
        /**
         * Pixel width of one full hue cycle in the strip; this starting value only applies until
         * onSizeChanged sets it to the view width.
         */
        private int hueRange = 300*2;
        /**
         * Built on the first draw and reused afterwards.
         */
        private Bitmap hueBitmap;
        private int stripHeight = 0;
        private int paletteWidth = 0;
        private int paletteHeight = 0;

        /**
         * Committed horizontal shift of the hue strip; the hue under the center marker is derived
         * from hueOffset plus dragX.
         */
        private float hueOffset = 0;
        private float dragX = 0;
        private float panX = 0;
        private float panY = 0;
        private float downX = 0;
        private float downY = 0;
        /**
         * Set while a gesture that began inside the hue strip is in progress, so all its later
         * events go to hue dragging even after the finger leaves the strip.
         */
        private boolean hueDragging = false;

        private void updateColor() {
            // The palette is shifted by panX+downX, so the center crosshair lies at palette
            // fraction 0.5 minus shift/width, which is the saturation; brightness runs from 1 at
            // the top to 0 at the bottom, giving 0.5 plus vertical shift/height. With no shift
            // both are 0.5; shifting the palette a quarter width right gives saturation 0.25.
            color = hsvToColor(hue, 0.5f-(panX+downX)/paletteWidth, 0.5f+(panY+downY)/paletteHeight);
            onColorChanged(color);

            invalidate();
        }

        public final int getColor() {
            return color;
        }

        /**
         * Hook for subclasses, called with the new color by updateColor and setColor.
         */
        public void onColorChanged(int color) {
        }

        public final void setColor(int newColor) {
            color = newColor;

            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);

            // H
            hue = hsv[0];
            // Inverse of the hue drag mapping: with hueRange equal to the view width W, the hue
            // under the center marker is 360*(W/2-hueOffset)/W. For W=1080 and hue 120 this gives
            // hueOffset 540-360=180.
            hueOffset = hueRange/2-(hue*hueRange/360);

            // S
            panX = paletteWidth*(0.5f-hsv[1]);
            downX = 0;

            // V
            panY = paletteHeight*(hsv[2]-0.5f);
            downY = 0;

            onColorChanged(color);
            invalidate();
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Same value as the field set in onSizeChanged, recomputed from the canvas height.
            int paletteHeight = height-stripHeight;

            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(0xffbbbbbb);
            canvas.drawRect(0, 0, width, height, p);

            int refColor = hsvToColor(hue, 1, 1);

            // The vertical white-to-black gradient multiplied by the horizontal white-to-full-hue
            // gradient gives brightness falling down the square and saturation rising across it,
            // at the current hue.
            LinearGradient vg = new LinearGradient(0, 0, 0, paletteHeight, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            LinearGradient hg = new LinearGradient(0, 0, width, 0, Color.WHITE, refColor, Shader.TileMode.CLAMP);
            ComposeShader g = new ComposeShader(vg, hg, PorterDuff.Mode.MULTIPLY);

            canvas.save();
            // Shifts the whole palette by the committed pan plus the live finger position, below
            // the hue strip.
            canvas.translate(panX+downX, (stripHeight+panY+downY));

            p.setStyle(Paint.Style.FILL);
            p.setShader(g);

            canvas.drawRect(0, 0, width, paletteHeight, p);
            p.setShader(null);

            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1);
            p.setColor(0xff000000);
            canvas.drawRect(0,0,width,paletteHeight, p);
            // Back to the untranslated canvas so the crosshair and strip are drawn at fixed
            // positions.
            canvas.restore();

            float density = getResources().getDisplayMetrics().densityDpi;
            // The crosshair is black or white, whichever contrasts with the selected color.
            int fgColor = contrastTextColor(color);

            // Crosshair circle radius is 6 dp; the four lines run from the view edges and stop at
            // the circle, leaving its inside empty.
            float r1 = 6.0f*density/160.00f;
            int cx = width/2+1;
            int cy = stripHeight+paletteHeight/2;
            p.setStyle(Paint.Style.STROKE);
            p.setColor(fgColor);
            p.setStrokeWidth(1);
            canvas.drawCircle(cx, cy, r1, p);
            canvas.drawLine(cx, cy-paletteHeight/2, cx, cy-r1, p);
            canvas.drawLine(cx, cy+r1, cx, cy+paletteHeight/2, p);
            canvas.drawLine(cx-width/2, cy, cx-r1, cy, p);
            canvas.drawLine(cx+r1, cy, cx+width/2, cy, p);

            if (hueBitmap == null) {
                // prepare bitmap
                hueBitmap = Bitmap.createBitmap(2*hueRange, stripHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(hueBitmap);

                Paint q = new Paint();
                q.setStyle(Paint.Style.STROKE);
                q.setStrokeWidth(1);
                for (int i = 0; i < 2*hueRange; i++) {
                    float h = (float)360*i/hueRange;
                    if (h > 360)
                        h -= 360;
                    q.setColor(hsvToColor(h, 1, 1));
                    bitmapCanvas.drawLine(i, 0, i, stripHeight, q);
                }
            }

            // Draw the hue strip.
            float x = hueOffset+dragX;
            // Normalises the strip's left edge into -hueRange..0, so the bitmap of width
            // 2*hueRange spans the visible strip, and the column under the marker at W/2 matches
            // the hue computed in onTouchEvent.
            while (x > 0)
                x -= hueRange;
            while (x < -hueRange)
                x += hueRange;

            canvas.drawBitmap(hueBitmap, x, 0, null);

            // draw marker
            p.setColor(Color.BLACK);
            p.setStrokeWidth(1.5f*density/160.00f);
            // Fixed marker at the horizontal center; the hue under it is the current hue.
            canvas.drawLine(cx, 0, cx, stripHeight, p);

            // frame
            p.setStrokeWidth(1);
            canvas.drawRect(0, 0, width, stripHeight, p);
        }

        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes whatever size the parent offers, regardless of measure mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
            // One hue cycle spans exactly the view width; the hue math in setColor, onDraw and
            // onTouchEvent relies on hueRange equalling paletteWidth.
            hueRange = w;
            paletteWidth = w;
            paletteHeight = h-stripHeight;

            super.onSizeChanged(w,h,oldw,oldh);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            // Events go to palette panning unless a hue drag is active or a new touch-down lands
            // in the strip; only touch-down decides, so later events of a palette gesture stay
            // with the palette even inside the strip.
            if (!hueDragging && (y >= stripHeight || action != MotionEvent.ACTION_DOWN)) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;

                        // Subtracting the finger position keeps panX+downX unchanged, so the
                        // palette does not jump on touch-down.
                        panX -= x;
                        panY -= y;
                        invalidate();

                        return true;

                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;

                        // Folds the final finger position into the committed pan, leaving the
                        // total shift as it was.
                        panX += x;
                        panY += y;

                        updateColor();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        downX = x;
                        downY = y;

                        // Clamps the total shift to plus or minus half the palette size, which
                        // keeps saturation and brightness within 0..1 in updateColor.
                        if (panX+x > paletteWidth/2)
                            panX = paletteWidth/2-x;
                        if (panX+x < -paletteWidth/2)
                            panX = -paletteWidth/2-x;

                        if (panY+y > paletteHeight/2)
                            panY = paletteHeight/2-y;
                        if (panY+y < -paletteHeight/2)
                            panY = -paletteHeight/2-y;

                        updateColor();
                        return true;
                }
            }
            else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hueDragging = true;
                        // Same split as for the palette: hueOffset+dragX stays unchanged on
                        // touch-down.
                        hueOffset -= x;
                        dragX = x;
                }
                if (action == MotionEvent.ACTION_UP) {
                    hueDragging = false;
                    // Commits the drag; the color was already set by the last move, so no update
                    // is made here.
                    hueOffset += x;
                    dragX = 0;
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    dragX= x;
                    // Palette column under the center marker, wrapped into 0..paletteWidth; with
                    // width 1080 and hueOffset+x of -180, pos is 720 and hue 240.
                    int pos = (int) (paletteWidth/2-(hueOffset+x));

                    while (pos < 0)
                        pos += paletteWidth;
                    while (pos > paletteWidth)
                        pos -= paletteWidth;
                    hue = (float)360*pos/paletteWidth;

                    updateColor();
                    return true;
                }
            }

            // Also reached on touch-down in the strip, which falls out of the switch; every event
            // is consumed.
            return true;
        }
    }

    /**
     * Converts dp to pixels with rounding; 60 dp at 480 dpi is 180 px.
     */
    private int dpToPx(float dp) {
        float d = self.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp*(d/160)+0.5);
    }

    String title;
    int defaultColor;
    int selectedColor;
    ArrayList<Integer> predefinedColors;

    /**
     * This activity itself, set first in onCreate and used by the helpers.
     */
    private ColorPickerActivity self;
    ColorPreviewView colorPicker;
    int buttonWidth;
    private int buttonHeight;
    Button okButton;
    Button gradientButton;
    Button cancelButton;
    private int screenWidth;
    private Button[] colorButtons;
    Button selectedButton;
    HorizontalScrollView colorScroll;
    TextView titleView;


    /**
     * Marks the swatch whose RGB equals the color's RGB, alpha ignored: its number is drawn fully
     * opaque in the contrasting color and bold and it becomes selectedButton, while every other
     * number uses its contrasting color at alpha 0x50. Relies on colorButtons and predefinedColors
     * having the same length, as onCreate builds them.
     */
    void updateSelection(int color) {
        for (int i = 0; i < self.colorButtons.length; i++) {
            Button b = self.colorButtons[i];
            int c = self.predefinedColors.get(i) & 0x00ffffff;
            int r = ColorPickerView.contrastTextColor(c) & 0x00ffffff;
            if ((color & 0x00ffffff) == c) {
                b.setTextColor(0xff000000+r);
                b.setTypeface(null, Typeface.BOLD);
                self.selectedButton = b;
            }
            else {
                b.setTextColor(0x50000000+r);
                b.setTypeface(null, Typeface.NORMAL);
            }
        }

        if (self.selectedButton != null) {
            self.colorScroll.post(new ActionRunnable(0, self));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; the framework rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        self = this;

        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        buttonHeight = dpToPx(60);
        dpToPx(65);
        // A quarter of the screen width, so four preset swatches fit across before the row
        // scrolls.
        buttonWidth = screenWidth/4;

        // Get Parameter
        Bundle extras = getIntent().getExtras();
        // Extras: the title, the current color (black if absent), a second color under param1
        // (white if absent) and an optional list of preset colors.
        title = extras.getString("title");
        selectedColor = extras.getInt("color", Color.BLACK);
        defaultColor = extras.getInt("param1", Color.WHITE);
        if (title == null)
            title = "";
        predefinedColors = extras.getIntegerArrayList("predefined");
        // Without presets the swatch row is left out of the layout and the buttons are taller.
        if (predefinedColors == null) {
            predefinedColors = new ArrayList();
            buttonHeight = dpToPx(65);
            dpToPx(70);
        }

        titleView = new TextView(self);
        titleView.setPadding(15, 7, 15, 7);
        titleView.setBackgroundColor(0xff505050);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(19);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.MONOSPACE);
        titleView.setOnClickListener(new ViewerClickListener(0, self));

        cancelButton = new Button(self);
        cancelButton.setBackgroundColor(0xffa0a0a0);
        cancelButton.setTextSize(18);
        cancelButton.setText("Cancel");
        // Negative tags set these buttons apart from swatch buttons, which are tagged with their
        // index from 0.
        cancelButton.setTag(-1);

        okButton = new Button(self);
        okButton.setBackgroundColor(0xffa0a0a0);
        okButton.setTextSize(18);
        okButton.setText("OK");
        okButton.setTag(-2);

        gradientButton = new Button(self);
        gradientButton.setBackgroundColor(0xffa0a0a0);
        gradientButton.setTextSize(18);
        gradientButton.setText("Gradient2");
        gradientButton.setTag(-3);

        colorPicker = new ColorPreviewView(this, self);

        TouchHighlightListener touchHighlightListener = new TouchHighlightListener(this, 0);
        cancelButton.setOnTouchListener(touchHighlightListener);
        okButton.setOnTouchListener(touchHighlightListener);
        gradientButton.setOnTouchListener(touchHighlightListener);

        colorScroll = new HorizontalScrollView(self);
        colorScroll.setSmoothScrollingEnabled(true);
        colorScroll.setHorizontalScrollBarEnabled(false);

        LinearLayout colorBar = new LinearLayout(self);
        colorBar.setBackgroundColor(0xff808080);
        int itemCount = predefinedColors.size();
        colorButtons = new Button[itemCount];
        for (int i = 0; i < itemCount; i++) {
            Button b = new Button(self);
            b.setBackgroundColor(predefinedColors.get(i));
            b.setTextColor(Color.WHITE);
            b.setTextSize(20);
            // Swatches are labelled from 1, while the tag holds the 0-based index into
            // predefinedColors.
            b.setText(String.format("%d", i+1));
            b.setTag(i);

            b.setOnClickListener(new ColorSwatchClickListener(self));

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            p.topMargin = 1;
            p.bottomMargin = 1;
            colorBar.addView(b, p);

            colorButtons[i] = b;
        }
        colorScroll.addView(colorBar);

        // Weight 1 on both buttons splits the bar width evenly between Cancel and OK.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        lp.weight = 1;

        LinearLayout buttonBar = new LinearLayout(self);
        buttonBar.addView(cancelButton, lp);
        buttonBar.addView(okButton, lp);

        LinearLayout pickerLayout = new LinearLayout(self);
        pickerLayout.setOrientation(LinearLayout.VERTICAL);
        pickerLayout.addView(titleView);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.weight = 1;
        // The picker takes all height left after the title, swatch row and buttons.
        pickerLayout.addView(colorPicker, p);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        // The swatch row is shown only when there is at least one preset.
        if (predefinedColors.size() > 0)
            pickerLayout.addView(colorScroll, sp);
        pickerLayout.addView(buttonBar);

        setContentView(pickerLayout);

        View rootView = findViewById(android.R.id.content);
        rootView.postDelayed(new ColorRefreshRunnable(self),500);
    }
}
