/*
 * Sweeps a scan image down the view. The resource named by an attribute is scaled to the view
 * width on each size change and drawn as a band whose bottom edge sits at currentTop. setScanning
 * only turns the drawing on or off. startCompare also draws an old bitmap below the line and posts
 * CycleRunnable. That runnable moves the line by perDistance every 10 ms until it passes the view
 * height, then stops and notifies the listener. Detaching turns scanning off, and the runnable
 * ends on its next tick.
 */
package com.gallevex.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevex.widget.R;

/**
 * 带有扫描效果的 ImageView
 */
public class ScanImageView extends AppCompatImageView {
    /**
     * Milliseconds before the first step of a compare.
     */
    public static final int SPEED = 100;
    /**
     * Milliseconds between steps.
     */
    public static final int PER_DURATION = 10;

    public int scanId;
    public int scanWidth;
    public int scanHeight;
    /**
     * Pixels moved per step; startCompare resets it to 1% of the old bitmap height, at least 1.
     */
    public int perDistance = 12;
    /**
     * The y position of the scan band's bottom edge, in view pixels.
     */
    public int currentTop = 0;

    public int oldBitmapWidth;
    public int oldBitmapHeight;

    public boolean scanning;
    public Paint scanPaint;
    public Paint oldBitmapPaint;
    public CycleRunnable cycleRunnable;

    public ScanImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScanImageView);
            scanId = a.getResourceId(R.styleable.ScanImageView_scanimageview_scan, 0);
            a.recycle();
        }
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * A 200x50 resource in a 400 px wide view becomes 400x100; the width must already be known,
     * which is why onSizeChanged calls this.
     */
    private void initScanPaint(int resId) {
        if (resId <= 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        int viewWidth = getWidth();
        int originWidth = bitmap.getWidth();
        int viewHeight = bitmap.getHeight() * viewWidth / originWidth;
        bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
        scanWidth = bitmap.getWidth();
        scanHeight = bitmap.getHeight();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        scanPaint.setShader(shader);
        // Starts the band so that only perDistance pixels of it show at the top.
        currentTop = - scanHeight + perDistance;
    }

    @Override
    public void onDetachedFromWindow() {
        setScanning(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanning) {
            return;
        }
        if (oldBitmapPaint != null) {
            // Shifting by the left padding lines the old bitmap up with the centred image.
            canvas.translate(getPaddingLeft(), 0);
            // Only rows from the line down are drawn, so the new image shows above the line.
            canvas.drawRect(0, currentTop, oldBitmapWidth, oldBitmapHeight, oldBitmapPaint);
            canvas.translate(-getPaddingLeft(), 0);
        }
        // Moves the canvas so the band ends at currentTop; the translate back leaves later drawing
        // unshifted.
        canvas.translate(0, currentTop - scanHeight);
        canvas.drawRect(0, 0, scanWidth, scanHeight, scanPaint);
        canvas.translate(0, - currentTop + scanHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initScanPaint(scanId);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Posted so that getWidth reflects layout: a width of 500 and a bitmap 300 wide give 100
        // px of padding on each side.
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    return;
                }
                int padding = (getWidth() - bitmap.getWidth()) / 2;
                setPadding(padding, 0 , padding, 0);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = bitmap.getHeight();
                setLayoutParams(layoutParams);
            }
        });
        super.setImageBitmap(bitmap);
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        if (scanning) {
            // Restarts from the top but posts no runnable, so the line moves only during a
            // compare.
            currentTop = 0;
        }
        postInvalidate();
    }

    public void startCompare(Bitmap oldBitmap, int resId, CompareListener compareListener) {
        scanning = false;
        initScanPaint(resId);
        oldBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oldBitmapWidth = oldBitmap.getWidth();
        oldBitmapHeight = oldBitmap.getHeight();
        BitmapShader shader = new BitmapShader(oldBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        oldBitmapPaint.setShader(shader);
        // An old bitmap 250 px tall gives 2 px per 10 ms step.
        perDistance = oldBitmapHeight / 100;
        if (perDistance < 1) perDistance = 1;
        scanning = true;
        cycleRunnable = new CycleRunnable(compareListener);
        postDelayed(cycleRunnable, SPEED);
    }

    /**
     * Called once, when a compare scan passes the bottom of the view.
     */
    public interface CompareListener {
        void compareFinish();
    }

    public class CycleRunnable implements Runnable {
        public CompareListener compareListener;
        public CycleRunnable(CompareListener compareListener) {
            this.compareListener = compareListener;
        }
        @Override
        public void run() {
            // setScanning(false) ends the loop here on the next tick.
            if (!scanning) {
                removeCallbacks(cycleRunnable);
                return;
            }
            // While hidden, the line holds its place but rescheduling goes on.
            if (getVisibility() == VISIBLE) {
                currentTop += perDistance;
                // In a compare the scan ends here and the listener fires; without an old bitmap
                // the band starts again from the top.
                if (currentTop >= getHeight()) {
                    currentTop = - scanHeight + perDistance;
                    if (oldBitmapPaint != null) {
                        scanning = false;
                        removeCallbacks(cycleRunnable);
                        if (compareListener != null) {
                            compareListener.compareFinish();
                        }
                        invalidate();
                        return;
                    }
                }
                invalidate();
            }
            postDelayed(cycleRunnable, PER_DURATION);
        }
    }
}
