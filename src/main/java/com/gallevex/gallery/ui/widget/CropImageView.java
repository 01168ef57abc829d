/*
 * Lets the user adjust a four-corner crop frame drawn over a FIT_CENTER photo, then cuts the
 * framed quad out as an upright bitmap. Corners are kept in bitmap pixels. For drawing and hit
 * tests they are mapped to view coordinates through the image matrix plus padding, and while
 * dragging the finger position goes back through the inverse matrix. Until setCropPoints has been
 * called, points is null: nothing is drawn, touches go to the superclass and crop returns null.
 * Each drag step calls the OnMovePointListener, so a caller can check canRightCrop again.
 */
package com.gallevex.gallery.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a photo with a four-corner crop frame whose corners the user drags; crop() cuts the quad out
 * and straightens it. Points are in bitmap pixels, clockwise from top-left.
 */
public class CropImageView extends AppCompatImageView {

    public interface OnMovePointListener {
        void onMove();
    }

    /**
     * The four corners in bitmap pixels, held only by this view; setCropPoints and getCropPoints
     * copy them, so outside code cannot move corners in place.
     */
    private Point[] points;
    /**
     * Index of the corner under the finger, or -1 when no drag is in progress.
     */
    private int dragging = -1;
    private OnMovePointListener onMovePointListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setColor(0xFF00FFFF);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnMovePointListener(OnMovePointListener listener) {
        onMovePointListener = listener;
    }

    public void setCropPoints(Point[] cropPoints) {
        // Anything other than exactly four points is ignored, and the last valid frame stays.
        if (cropPoints == null || cropPoints.length != 4) return;
        points = copy(cropPoints);
        invalidate();
    }

    public Point[] getCropPoints() {
        return points == null ? null : copy(points);
    }

    /** True when the four corners make a convex quad (every turn the same way). */
    public boolean canRightCrop() {
        if (points == null) return false;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = points[i], b = points[(i + 1) % 4], c = points[(i + 2) % 4];
            // Cross product of edge a→b with edge b→c, computed in long so large pixel coordinates
            // can't overflow int; e.g. (0,0),(10,0),(10,10) gives 10*10 - 0*0 = 100, positive.
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            int s = Long.signum(cross);
            // A zero turn (three corners on one line) or any turn against the sign of the first
            // rejects the quad.
            if (s == 0 || (sign != 0 && s != sign)) return false;
            sign = s;
        }
        return true;
    }

    /** The quad mapped onto an upright rectangle as long as its longer opposite edges. */
    public Bitmap crop() {
        if (!(getDrawable() instanceof BitmapDrawable) || points == null) return null;
        Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
        // Width is the longer of the top and bottom edges, and height the longer of the left and
        // right edges; e.g. a top of 100 and a bottom of 80 give w = 100.
        int w = (int) Math.max(dist(points[0], points[1]), dist(points[3], points[2]));
        int h = (int) Math.max(dist(points[0], points[3]), dist(points[1], points[2]));
        float[] from = {points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y};
        float[] to = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        // Perspective matrix that sends the corners, in order, to the rectangle corners (0,0),
        // (w,0), (w,h) and (0,h).
        m.setPolyToPoly(from, 0, to, 0, 4);
        // Clamped to at least 1×1, because createBitmap rejects a zero size when corners coincide.
        Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) return;
        float[] v = toView();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(v[2 * i], v[2 * i + 1], v[2 * j], v[2 * j + 1], paint);
            // Each corner handle has a radius of three times the line width.
            canvas.drawCircle(v[2 * i], v[2 * i + 1], paint.getStrokeWidth() * 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] v = toView();
                // The touch radius is 40dp; the nearest corner inside it wins, and a later corner
                // takes over only when it is strictly closer.
                float best = 40 * getResources().getDisplayMetrics().density;
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(v[2 * i] - event.getX(), v[2 * i + 1] - event.getY());
                    if (d < best) {
                        best = d;
                        dragging = i;
                    }
                }
                // Returning false when no corner is near lets the gesture pass on, so no MOVE
                // events arrive here.
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) return false;
                Matrix inverse = new Matrix();
                // The inverse of the image matrix turns the finger position, less padding, back
                // into bitmap pixels.
                getImageMatrix().invert(inverse);
                float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(p);
                RectF bounds = new RectF(getDrawable().getBounds());
                // The corner is clamped to the drawable's bounds, so it can't leave the picture.
                points[dragging].set((int) Math.max(bounds.left, Math.min(bounds.right, p[0])),
                        (int) Math.max(bounds.top, Math.min(bounds.bottom, p[1])));
                invalidate();
                if (onMovePointListener != null) onMovePointListener.onMove();
                return true;
            default:
                // UP, CANCEL and every other action end the drag.
                dragging = -1;
                return true;
        }
    }

    /**
     * Corner positions as x,y pairs in view coordinates: bitmap pixels go through the image
     * matrix, then get shifted by the left and top padding.
     */
    private float[] toView() {
        float[] v = new float[8];
        for (int i = 0; i < 4; i++) {
            v[2 * i] = points[i].x;
            v[2 * i + 1] = points[i].y;
        }
        getImageMatrix().mapPoints(v);
        for (int i = 0; i < 8; i++) v[i] += i % 2 == 0 ? getPaddingLeft() : getPaddingTop();
        return v;
    }

    private static float dist(Point a, Point b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Deep copy, because Point is mutable and a shared instance would let a caller move corners.
     */
    private static Point[] copy(Point[] src) {
        Point[] out = new Point[src.length];
        for (int i = 0; i < src.length; i++) out[i] = new Point(src[i]);
        return out;
    }
}
