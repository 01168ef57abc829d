/*
 * Builds the image matrix in update() as a fit-center base, then appends suppMatrix, which holds
 * only the user's zoom and pan. Pinch, double tap and scroll change suppMatrix alone and then call
 * update. A new drawable resets suppMatrix, and a size change re-fits the base. Scale is read from
 * suppMatrix, so 1 means the fitted size.
 */
package com.cyteno.media.widget.preview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.gallevex.widget.preview.OnPhotoTapListener;
import com.gallevex.widget.preview.OnScaleChangedListener;

/**
 * An image that fits the view and zooms by pinch or double tap, pans when zoomed; a tap on the
 * picture is reported with its relative position.
 */
public class PhotoView extends ImageView {
    /**
     * The identity matrix means the fitted, centred picture; it is changed only by uniform
     * postScale and postTranslate calls.
     */
    public final Matrix suppMatrix = new Matrix();
    /**
     * Both limits are relative to the fitted size, not to the picture's pixels.
     */
    public float minScale = 1f;
    public float maxScale = 3f;
    public OnPhotoTapListener photoTapListener;
    public OnScaleChangedListener scaleChangedListener;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector gives the change since its last callback, so the steps multiply
                // into the current scale.
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // Only taps inside the picture count; with rect.left 100 and width 400, a tap at x
                // 300 gives 0.5.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed-in picture goes back to minScale, and an unzoomed one goes to maxScale,
                // around the tap; at scale 1 with a maximum of 3, the factor is 3.
                scaleBy(getScale() > minScale ? minScale / getScale() : maxScale / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
    }

    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // Only uniform scales are applied, so MSCALE_X alone gives the zoom.
        return v[Matrix.MSCALE_X];
    }

    public void scaleBy(float factor, float x, float y) {
        // Clamps the result; at scale 2.5 a factor of 1.5 would give 3.75, which is clamped to 3,
        // so the factor applied becomes 1.2.
        float target = Math.max(minScale, Math.min(maxScale, getScale() * factor));
        factor = target / getScale();
        suppMatrix.postScale(factor, factor, x, y);
        if (scaleChangedListener != null) {
            // The listener gets the factor after clamping, not the detector's.
            scaleChangedListener.onScaleChange(factor, x, y);
        }
        update();
    }

    /** The picture's bounds on screen, or null with no picture. */
    public RectF getDisplayRect() {
        if (getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // The intrinsic bounds are mapped through the full image matrix (fit plus zoom), giving
        // view coordinates that match MotionEvent.getX/getY.
        getImageMatrix().mapRect(rect);
        return rect;
    }

    private void update() {
        Matrix m = new Matrix();
        // Until the drawable has a size and the view is laid out, the base stays identity;
        // onSizeChanged calls update again once it is.
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getWidth() > 0) {
            m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // suppMatrix is applied after the fit, so its pan and zoom are in view pixels.
        m.postConcat(suppMatrix);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before this class's final fields are assigned,
        // when suppMatrix is still null.
        if (suppMatrix == null) {
            return;
        }
        // A new picture always starts unzoomed and unpanned.
        suppMatrix.reset();
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.scaleChangedListener = listener;
    }
}
