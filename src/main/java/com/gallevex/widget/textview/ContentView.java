/*
 * Draws a single line of text by rendering it once into an ARGB_8888 bitmap, which onDraw then
 * copies to the canvas. Text, color list and size come from XML attributes in init or from the
 * setters. Each setter updates the shared paint and rebuilds the bitmap through recreatBitmap. The
 * bitmap can only be built after onSizeChanged has stored a positive width and height, so setters
 * called before the first layout change the paint but leave bitmap null. Selection changes pick
 * the color for the selected state and rebuild the bitmap.
 */
package com.gallevex.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gallevex.widget.R;

public class ContentView extends View {

    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static final int DEFAULT_TEXT_SIZE = 14;

    public int width;
    public int height;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap bitmap;
    public String text = "";
    /**
     * Holds one color for the empty state set, which matches every state, so both the selected
     * lookup and getDefaultColor return black until a color is set.
     */
    public ColorStateList textColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});

    public float textSize;
    public Typeface typeFace = Typeface.DEFAULT;

    public ContentView(Context context) {
        super(context);
        init(context, null);
    }

    public ContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Prefers a full color state list from the attribute. When the attribute holds no list, the
     * plain color is wrapped in a one-entry list that matches every state, and defColor is used
     * when the attribute is absent.
     */
    private ColorStateList getColorStateList(TypedArray array, int colorResId, int defColor) {
        ColorStateList csl = array.getColorStateList(colorResId);
        if (csl != null) {
            return csl;
        }

        return new ColorStateList(new int[][]{new int[]{}}, new int[]{array.getColor(colorResId, defColor)});
    }

    private void init(Context context, AttributeSet attrs) {
        // The default is 14sp converted to pixels, so at a scaled density of 2.0 it gives 28px; an
        // XML textSize replaces it below.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics());

        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ContentView);
            text = ta.getString(R.styleable.ContentView_android_text);
            // A missing android:text yields null, which is replaced so that measureText and
            // drawText receive an empty string.
            if (text == null) {
                text = "";
            }
            textColor = getColorStateList(ta, R.styleable.ContentView_android_textColor, DEFAULT_TEXT_COLOR);
            textSize = ta.getDimension(R.styleable.ContentView_android_textSize, textSize);

            ta.recycle();
        }

        // When selected, the color is looked up for the selected state and falls back to black if
        // no entry matches; otherwise the list's default color is used.
        paint.setColor(isSelected() ? textColor.getColorForState(new int[]{android.R.attr.state_selected}, DEFAULT_TEXT_COLOR) : textColor.getDefaultColor());
        paint.setTextSize(textSize);
        paint.setTypeface(typeFace);
    }

    private void recreatBitmap() {
        // Does nothing until the view has a positive size, because createBitmap needs non-zero
        // dimensions; onSizeChanged calls back here once the size is known.
        if (width > 0 && height > 0) {
            if (null != bitmap) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // FontMetrics.top lies above the baseline and is negative, so negating it moves the
            // baseline down far enough for the tallest glyphs to start at y 0; for example, top
            // -30 draws at y 30.
            float atY = -paint.getFontMetrics().top;
            canvas.drawText(text, 0, atY, paint);
            invalidate();
        }
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        // Runs after the superclass has updated the selected flag, so isSelected already reflects
        // the new value when the color is picked.
        paint.setColor(isSelected() ? textColor.getColorForState(new int[]{android.R.attr.state_selected}, DEFAULT_TEXT_COLOR) : textColor.getDefaultColor());
        recreatBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            // The text is already baked into the bitmap, so this only copies the cached image at
            // the origin.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Under AT_MOST the view shrinks to the text width when the text is narrower than the
        // limit; otherwise the spec size is kept. For example, a limit of 300 and a text width of
        // 120.7 give a width of 120 after the cast.
        if (mode == MeasureSpec.AT_MOST && textWidth < width) {
            width = (int) textWidth;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mode = MeasureSpec.getMode(heightMeasureSpec);
        // Height follows the same rule using descent minus ascent; for example, ascent -26 and
        // descent 7 give 33 when the limit is larger.
        if (mode == MeasureSpec.AT_MOST && textHeight < height) {
            height = (int) textHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Caches the laid-out size for recreatBitmap, then builds the first bitmap or a resized
        // one.
        width = w;
        height = h;
        recreatBitmap();
    }

    public void setText(String text) {
        this.text = text;
        // Rebuilds the bitmap with the new text and requests layout in case the size changes.
        recreatBitmap();
        requestLayout();
    }

    public void setTextColor(int color) {
        // A single color becomes a one-entry list that matches every state, so the selected and
        // unselected colors are the same.
        textColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{color});
        paint.setColor(color);
        recreatBitmap();
    }

    public void setTextSize(float size) {
        // The argument is taken in sp and converted here, whereas getDimension in init already
        // returns pixels.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        // A new size may change the measured bounds, so it redraws and also requests layout.
        recreatBitmap();
        requestLayout();
    }

    public void setTypeface(Typeface typefaface) {
        this.typeFace = typefaface;
        // The typeface goes on the shared paint, so measuring and the rebuilt bitmap both use it.
        paint.setTypeface(typeFace);
        recreatBitmap();
    }

    public void setTextColor(ColorStateList colorList) {
        textColor = colorList;
        // Uses the same color choice as init, so a list set while the view is selected shows its
        // selected color at once.
        paint.setColor(isSelected() ? textColor.getColorForState(new int[]{android.R.attr.state_selected}, DEFAULT_TEXT_COLOR) : textColor.getDefaultColor());
        recreatBitmap();
    }
}
