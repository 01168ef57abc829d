/*
 * Draws a small badge made of a filled oval or rounded rectangle, an optional outline and centred
 * text, all sized to the view's own bounds. Attributes from XML, or the class defaults, are read
 * once in init, which then builds the three paints from the colour, width and size fields. onDraw
 * paints fill, outline and text in that order, and reads the shape, radii and text fields directly
 * on each draw. Setters for values held inside a paint rebuild that paint in a posted runnable
 * before invalidating, while setters for values read at draw time only request a redraw.
 */
package com.gallevex.widget.flag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gallevex.widget.R;

public class FlagView extends View {

    /**
     * shape
     */
    public static final int DEFAULT_SHAPE = FlagShape.OVAL;
    /**
     * Read on every draw; a value other than OVAL or RECTANGLE matches no switch case, so neither
     * fill nor outline is drawn and only the text appears.
     */
    public int                                    shape          = DEFAULT_SHAPE;

    /**
     * color
     */
    @ColorInt
    public static final int DEFAULT_SOLID_COLOR = Color.RED;
    @ColorInt
    public int              solidColor          = DEFAULT_SOLID_COLOR;

    /**
     * stroke color
     */
    @ColorInt
    public static final int DEFAULT_STROKE_COLOR = Color.TRANSPARENT;
    @ColorInt
    public int              strokeColor          = DEFAULT_STROKE_COLOR;
    /**
     * stroke width
     */
    public static final int DEFAULT_STROKE_WIDTH = 0;
    /**
     * Outline width in pixels; zero or a negative value makes drawStrokeShape return before
     * drawing anything.
     */
    public int                                  strokeWidth          = DEFAULT_STROKE_WIDTH;

    /**
     * radius:rectangle
     */
    public static final int DEFAULT_RADIUS = 0;
    /**
     * Corner radii in pixels, used only by the RECTANGLE case; with both at zero the corners are
     * square.
     */
    public int xRadius = DEFAULT_RADIUS;
    public int yRadius = DEFAULT_RADIUS;

    /**
     * text
     */
    @ColorInt
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    @ColorInt
    public int              textColor          = DEFAULT_TEXT_COLOR;

    public static final int DEFAULT_TEXT_SIZE = 10;
    /**
     * Holds pixels: init converts the default 10 from sp, XML values arrive as pixel offsets, and
     * setTextSize stores its argument unchanged.
     */
    public int              textSize          = DEFAULT_TEXT_SIZE;

    public static final String DEFAULT_TEXT = "";
    public String text = DEFAULT_TEXT;

    /**
     * paint
     */
    public Paint solidPaint;
    /**
     * The refresh methods replace these with new Paint objects; onDraw uses whichever instances
     * are current.
     */
    public Paint strokePaint;
    public Paint textPaint;

    /**
     * A view built in code has no attributes, so init only converts the text size and builds the
     * paints from the defaults.
     */
    public FlagView(Context context) {
        super(context);
        init(context, null);
    }

    public FlagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * draw the shape of background.
     *
     * @param canvas canvas
     */
    private void drawBackgroundShape(Canvas canvas) {
        canvas.save();
        switch (shape) {
            case FlagShape.OVAL:
                // The oval fills the full view bounds; padding does not shrink it.
                canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), solidPaint);
                break;
            case FlagShape.RECTANGLE:
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), xRadius, yRadius, solidPaint);
                break;
        }
    }

    /**
     * draw the shape of stroke.
     *
     * @param canvas canvas
     */
    private void drawStrokeShape(Canvas canvas) {
        if (strokeWidth <= 0) {
            return;
        }

        canvas.save();
        switch (shape) {
            case FlagShape.OVAL:
                // Same bounds as the fill; a STROKE paint is centred on the edge, so half of the
                // outline width lies outside the view bounds.
                canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), strokePaint);
                break;
            case FlagShape.RECTANGLE:
                canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), xRadius, yRadius, strokePaint);
                break;
        }
    }

    /**
     * draw text.
     *
     * @param canvas canvas
     */
    private void drawText(Canvas canvas) {
        canvas.save();
        // Horizontal centre of the padded content area, computed in integer arithmetic, so an odd
        // width rounds down: width 41 with no padding gives x 20. Because textPaint is
        // centre-aligned, x marks the middle of the text.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that centres the glyph box vertically; ascent is negative, so height 40, ascent
        // -10 and descent 3 give (40 - 3 + 10) / 2 = 23.5. Vertical padding is not taken into
        // account.
        float y = (getHeight() - fontMetrics.descent - fontMetrics.ascent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * init.
     *
     * @param context context
     * @param attrs   attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // The default size is treated as sp and converted to pixels before attributes are read, so
        // an XML textsize replaces the converted value and is not converted a second time.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlagView);

            // Each missing attribute falls back to the current field value, so the defaults above
            // survive when the XML omits them.
            shape = ta.getInt(R.styleable.FlagView_flagview_shape, shape);

            solidColor = ta.getColor(R.styleable.FlagView_flagview_solid_color, solidColor);
            strokeColor = ta.getColor(R.styleable.FlagView_flagview_stroke_color, strokeColor);
            strokeWidth = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_stroke_width, strokeWidth);

            // flagview_radius is only a fallback, and the x and y radius attributes each override
            // it separately: radius 4px with only y_radius 2px gives xRadius 4 and yRadius 2.
            int radius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_radius, DEFAULT_RADIUS);
            xRadius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_x_radius, radius);
            yRadius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_y_radius, radius);

            textSize = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_textsize, textSize);
            textColor = ta.getColor(R.styleable.FlagView_flagview_textcolor, textColor);
            // A null string means the attribute is absent; the local variable shadows the field,
            // which is why the assignment uses this.text.
            String text = ta.getString(R.styleable.FlagView_flagview_text);
            if (text != null) {
                this.text = text;
            }

            // Returns the TypedArray to the framework; it must not be used after this call.
            ta.recycle();
        }

        // Runs even without attributes, so all three paints exist before the first draw.
        refreshPaint();
    }

    /**
     * refresh paint, include solid stroke text.
     */
    private void refreshPaint() {
        refreshSolidPaint();
        refreshStrokePaint();
        refreshTextPaint();
    }

    /**
     * init solid paint, include background color
     */
    private void refreshSolidPaint() {
        // A new Paint is built on every call, so a change to solidColor shows up only after this
        // runs.
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(solidColor);
    }

    /**
     * init stroke paint.
     */
    private void refreshStrokePaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private void refreshTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // CENTER alignment makes canvas.drawText treat x as the middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Fill, outline and text are drawn in that order, each on top of the one before.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundShape(canvas);
        drawStrokeShape(canvas);
        drawText(canvas);
    }

    /**
     * shape is read directly in onDraw, so a redraw is enough; postInvalidate may be called from
     * any thread.
     */
    public void setShape(int shape) {
        this.shape = shape;
        postInvalidate();
    }

    public void setSolidColor(@ColorInt int solidColor) {
        this.solidColor = solidColor;
        // The field changes at once, but the paint is rebuilt and the view redrawn later on the UI
        // thread, so a draw before then still uses the old colour.
        post(new Runnable() {
            @Override
            public void run() {
                refreshSolidPaint();
                invalidate();
            }
        });
    }

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        // The stroke paint carries both colour and width, so this setter and setStrokeWidth
        // rebuild the same paint.
        post(new Runnable() {
            @Override
            public void run() {
                refreshStrokePaint();
                invalidate();
            }
        });
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        post(new Runnable() {
            @Override
            public void run() {
                refreshStrokePaint();
                invalidate();
            }
        });
    }

    public void setxRadius(int xRadius) {
        this.xRadius = xRadius;
        postInvalidate();
    }

    public void setyRadius(int yRadius) {
        this.yRadius = yRadius;
        postInvalidate();
    }

    /**
     * Takes pixels; unlike the default size, no sp conversion is applied here.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        post (new Runnable() {
            @Override
            public void run() {
                refreshTextPaint();
                invalidate();
            }
        });
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        post(new Runnable() {
            @Override
            public void run() {
                refreshTextPaint();
                invalidate();
            }
        });
    }

    /**
     * drawText reads text on each draw, so no paint needs rebuilding.
     */
    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

}
