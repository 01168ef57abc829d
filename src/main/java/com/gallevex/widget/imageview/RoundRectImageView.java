/*
 * Draws its drawable clipped to a rounded rectangle, with an optional border. onDraw first renders
 * the drawable into a new bitmap. For most scale types it then crops that bitmap to the view's
 * aspect ratio, scales it to the view size less half the stroke, paints it through a BitmapShader
 * in a rounded rectangle, and strokes the border over it. CENTER_INSIDE falls back to plain
 * ImageView drawing instead. Radius, stroke width and stroke color start from defaults and XML
 * attributes, and the setters change them and request a redraw.
 */
package com.gallevex.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;

import com.gallevex.widget.R;

public class RoundRectImageView extends AppCompatImageView {

    public static final int DEFAULT_CORNER_RADIUS = 6;
    public static final int DEFAULT_BG_STROKE_WIDTH = 0;
    /**
     * With the default stroke width of zero, drawBorder returns early, so no border is drawn
     * unless a width is set.
     */
    public static final int DEFAULT_BG_STROKE_COLOR = 0;

    /**
     * Gets a new BitmapShader on every cropped draw, so its shader always reflects the latest
     * bitmap.
     */
    public Paint paintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Configured in init and kept in step by the stroke setters; onDraw never reconfigures it.
     */
    public Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int cornerRadius;
    public int strokeWidth;
    public int strokeColor;

    public RoundRectImageView(Context context) {
        super(context);
        init(null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // The 6dp default is converted to pixels before XML attributes may override it.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS, getResources().getDisplayMetrics());
        strokeWidth = DEFAULT_BG_STROKE_WIDTH;
        strokeColor = DEFAULT_BG_STROKE_COLOR;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
            cornerRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectImageView_roundrectimageview_radius, cornerRadius);
            strokeWidth = ta.getDimensionPixelOffset(R.styleable.RoundRectImageView_roundrectimageview_stroke_width, strokeWidth);
            strokeColor = ta.getColor(R.styleable.RoundRectImageView_roundrectimageview_stroke_color, strokeColor);
            // Releases the styled attribute array after the three values are read.
            ta.recycle();
        }
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(strokeWidth);
        paintBorder.setColor(strokeColor);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable is wrapped and mutated, so changes made while drawing do
            // not touch constant state shared with other users of the drawable.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        // A drawable without a positive intrinsic size, such as a color drawable reporting -1, is
        // rendered at the view's size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // ARGB_8888 keeps the alpha channel, so transparent parts of the drawable stay
        // transparent.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        // Bounds fill the whole bitmap, so the drawable is drawn at exactly the chosen width and
        // height.
        drawable.setBounds(0, 0, newCanvas.getWidth(), newCanvas.getHeight());
        drawable.draw(newCanvas);
        return newBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // For a null drawable, zero size or an exact NinePatchDrawable, nothing is drawn at all,
        // not even the border.
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getClass() == NinePatchDrawable.class) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        switch (getScaleType()) {
            case CENTER_INSIDE:
                // Uses the standard ImageView drawing, so this scale type gets neither rounded
                // corners nor a border.
                super.onDraw(canvas);
                break;
            case CENTER:
            case CENTER_CROP:
            default:
                // CENTER, CENTER_CROP and every other scale type share the crop path.
                drawCropBitmap(canvas, bitmap);
                drawBorder(canvas);
                break;
        }
    }

    /**
     * Changes are only seen on the next draw; the stroke setters also update paintBorder.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        postInvalidate();
    }

    public void setStrokeWidth(int bgStrokeWidth) {
        this.strokeWidth = bgStrokeWidth;
        paintBorder.setStrokeWidth(bgStrokeWidth);
        postInvalidate();
    }

    public void setStrokeColor(int bgStrokeColor) {
        this.strokeColor = bgStrokeColor;
        paintBorder.setColor(bgStrokeColor);
        postInvalidate();
    }

    // Crops the bitmap to the view's aspect ratio, scales it to fit and draws it with rounded corners.
    private void drawCropBitmap(Canvas canvas, Bitmap bitmap) {
        // Compares aspect ratios by cross-multiplying integers; a true result means the bitmap is
        // relatively wider than the view, so its left and right sides are cropped.
        if (getMeasuredHeight() * bitmap.getWidth() > getMeasuredWidth() * bitmap.getHeight()) {
            // Example: a 100x100 view and a 200x100 bitmap give (20000 - 10000) / 2 / 100 = 50,
            // keeping the 100px-wide middle slice.
            int yWidth = (bitmap.getWidth() * getMeasuredHeight() - getMeasuredWidth() * bitmap.getHeight()) / 2 / getMeasuredHeight();
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, yWidth, 0, bitmap.getWidth() - yWidth * 2, bitmap.getHeight());
            // The source is recycled because only the cropped copy is used from here on.
            bitmap.recycle();
            bitmap = newBitmap;
        } else if (getMeasuredHeight() * bitmap.getWidth() < getMeasuredWidth() * bitmap.getHeight()) {
            // Here the bitmap is relatively taller, so its top and bottom are cropped instead;
            // equal ratios skip both branches.
            int xWidth = (bitmap.getHeight() * getMeasuredWidth() - getMeasuredHeight() * bitmap.getWidth()) / 2 / getMeasuredWidth();
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, xWidth, bitmap.getWidth(), bitmap.getHeight() - xWidth * 2);
            bitmap.recycle();
            bitmap = newBitmap;
        }
        int halfStrokeWidth = strokeWidth/2;
        // Scales to the view size less half the stroke; with a 100x100 view and a 4px stroke, the
        // target is 98x98.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, getMeasuredWidth() - halfStrokeWidth, getMeasuredHeight() - halfStrokeWidth, true);
        // createScaledBitmap can hand back the same instance when the size already matches, so the
        // bitmap is recycled only when a new one was made.
        if (newBitmap != bitmap) {
            bitmap.recycle();
        }
        bitmap = newBitmap;

        // CLAMP repeats edge pixels if the rounded rectangle reaches past the bitmap.
        paintBitmap.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paintBitmap.setStyle(Paint.Style.FILL);
        // The shape is inset by half the stroke on each side, which matches the border rectangle
        // drawn afterward.
        RectF rect = new RectF(halfStrokeWidth, halfStrokeWidth, getMeasuredWidth() - halfStrokeWidth, getMeasuredHeight() - halfStrokeWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paintBitmap);
    }

    private void drawBorder(Canvas canvas) {
        // A zero stroke width would draw a hairline in Android, so a zero width skips the border
        // completely.
        if (strokeWidth == 0) {
            return;
        }
        int halfStrokeWidth = strokeWidth/2;
        // The stroke is centered on this rectangle, so insetting by half its width puts the outer
        // edge of the border at the view's bounds.
        RectF rect = new RectF(halfStrokeWidth, halfStrokeWidth, getMeasuredWidth() - halfStrokeWidth, getMeasuredHeight() - halfStrokeWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paintBorder);
    }

    private void drawCenterInsideBitmap(Canvas canvas, Paint paint, Bitmap bitmap, int cornerRadius) {
        Bitmap newBitmap = null;
        int halfStrokeWidth = strokeWidth/2;
        if (getMeasuredHeight() * bitmap.getWidth() > getMeasuredWidth() * bitmap.getHeight()) {
            int yWidth = (bitmap.getHeight() * getMeasuredWidth() - getMeasuredHeight() * bitmap.getWidth()) / 2 / bitmap.getWidth();
            newBitmap = Bitmap.createScaledBitmap(bitmap, getMeasuredWidth() - halfStrokeWidth, getMeasuredHeight() - yWidth * 2 - halfStrokeWidth, true);
        } else if (getMeasuredHeight() * bitmap.getWidth() < getMeasuredWidth() * bitmap.getHeight()) {
            int xWidth = (bitmap.getWidth() * getMeasuredHeight() - getMeasuredWidth() * bitmap.getHeight()) / 2 / bitmap.getHeight();
            newBitmap = Bitmap.createScaledBitmap(bitmap, getMeasuredWidth() - xWidth * 2 - halfStrokeWidth, getMeasuredHeight() - halfStrokeWidth, true);
        }
        bitmap.recycle();
        paint.setShader(new BitmapShader(newBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(halfStrokeWidth, halfStrokeWidth, getMeasuredWidth() - halfStrokeWidth, getMeasuredHeight() - halfStrokeWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
