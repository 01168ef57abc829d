/*
 * Stacks a CropImageView under an OverlayView, both filling the layout; each works out the crop
 * frame with frame() from its own size and ratio. The image view fits the bitmap to that frame by
 * centre crop, then applies the user's pan and zoom from userMatrix. cropAndSaveImage inverts the
 * combined matrix to map the frame into bitmap pixels, cuts that region, writes it to the output
 * path and reports to a callback. The two views keep separate ratios, so the drawn frame and the
 * cropped one match only when both are given the same ratio. setImageUri must come before
 * cropping, which reads the bitmap.
 */
package com.gallevex.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Crop view: the picture, movable and zoomable, under a frame of the target aspect ratio; the part
 * inside the frame is saved to the output file.
 */
public class UCropView extends FrameLayout {
    public final CropImageView cropImageView;
    public final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overlay is made first because the image view's constructor takes it.
        overlayView = new OverlayView(context);
        cropImageView = new CropImageView(context, overlayView);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so it draws above the picture; equal MATCH_PARENT sizes make frame() give
        // both views the same rectangle.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /** The frame: the largest centred rect of the ratio inside the given bounds. */
    static RectF frame(float width, float height, float ratio) {
        // Ratio is width over height. For 1000x800 at ratio 1: h is 1000, which exceeds 800, so h
        // is 800 and w is 800, giving (100,0,900,800).
        float w = width, h = width / ratio;
        if (h > height) {
            h = height;
            w = height * ratio;
        }
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    public static class OverlayView extends View {
        /**
         * Target width over height; 1 is square.
         */
        public float ratio = 1f;
        public boolean showFrame = true, showGrid;
        public final Paint paint = new Paint();

        public OverlayView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
        }

        /**
         * Recomputed from the current size on each call; no rectangle is cached.
         */
        public RectF getCropRect() {
            return frame(getWidth(), getHeight(), ratio);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF r = getCropRect();
            if (showFrame) {
                canvas.drawRect(r, paint);
            }
            if (showGrid) {
                // i is 1 and 2, drawing the two lines at each third.
                for (int i = 1; i < 3; i++) {
                    canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                    canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
                }
            }
        }

        public void setTargetAspectRatio(float ratio) {
            this.ratio = ratio;
            // Only the ratio setter invalidates. The colour, stroke, grid and frame setters take
            // effect on the next draw.
            invalidate();
        }

        public void setCropFrameColor(int color) {
            paint.setColor(color);
        }

        public void setCropFrameStrokeWidth(int width) {
            paint.setStrokeWidth(width);
        }

        public void setShowCropGrid(boolean show) {
            showGrid = show;
        }

        public void setShowCropFrame(boolean show) {
            showFrame = show;
        }
    }

    public static class CropImageView extends ImageView {
        public final OverlayView overlay;
        /**
         * The user's pans and zooms in view coordinates, applied after the fit. setImageUri and
         * setTargetAspectRatio keep it.
         */
        public final Matrix userMatrix = new Matrix();
        public float ratio = 1f;
        public Bitmap bitmap;
        public Uri outputUri;
        public final ScaleGestureDetector scaleDetector;
        public final GestureDetector gestureDetector;

        public CropImageView(Context context, OverlayView overlay) {
            super(context);
            this.overlay = overlay;
            // MATRIX scale type lets setImageMatrix alone place the bitmap.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Scaling about the focus point keeps the spot under the fingers fixed; zoom
                    // has no limits.
                    userMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    update();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // onScroll distances are old minus new positions, so they are negated to
                    // follow the finger.
                    userMatrix.postTranslate(-dx, -dy);
                    update();
                    return true;
                }
            });
        }

        public void setImageUri(Uri input, Uri output) throws Exception {
            // The Uri's path is read as a file path. If it can't be decoded the method throws and
            // outputUri stays as it was.
            bitmap = BitmapFactory.decodeFile(input.getPath());
            if (bitmap == null) {
                throw new IllegalArgumentException("cannot decode " + input);
            }
            outputUri = output;
            setImageBitmap(bitmap);
            // Does nothing before layout; onSizeChanged applies the matrix later.
            update();
        }

        public void setTargetAspectRatio(float ratio) {
            this.ratio = ratio;
            update();
        }

        /** The picture fills the frame (centre crop), then the user's moves and zoom apply. */
        private Matrix imageMatrix() {
            // For a 1000x800 view at ratio 1 the frame is (100,0,900,800). A 400x200 bitmap gets
            // scale max(2,4)=4, becomes 1600x800, and moves by (-300,0), so it spans x -300..1300
            // and covers the frame.
            RectF frame = frame(getWidth(), getHeight(), ratio);
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
            m.postConcat(userMatrix);
            return m;
        }

        private void update() {
            // Both a bitmap and a laid-out width are needed, since imageMatrix reads them.
            if (bitmap != null && getWidth() > 0) {
                setImageMatrix(imageMatrix());
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame depends on the view size, so a resize recomputes the placement.
            update();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Every event goes to both detectors, so pinch and drag can run in one gesture;
            // returning true keeps the events coming.
            return true;
        }

        public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
            try {
                RectF r;
                if (getWidth() > 0) {
                    Matrix inverse = new Matrix();
                    // The inverse maps view pixels to bitmap pixels. Continuing the example with
                    // no user moves, x' = (x+300)/4 turns the frame into (100,0,300,200), a
                    // 200x200 crop.
                    imageMatrix().invert(inverse);
                    r = frame(getWidth(), getHeight(), ratio);
                    inverse.mapRect(r);
                } else {
                    // Before layout there is no view frame, so the frame is centred on the bitmap
                    // itself and the user's moves are ignored: 400x200 at ratio 1 gives
                    // (100,0,300,200).
                    r = frame(bitmap.getWidth(), bitmap.getHeight(), ratio);
                }
                // Clamps the region inside the bitmap: a left of -10 becomes 0, and width and
                // height are cut to what remains. A region left with no size makes createBitmap
                // throw, which ends in onCropFailure.
                int x = Math.max(0, Math.round(r.left)), y = Math.max(0, Math.round(r.top));
                int w = Math.min(bitmap.getWidth() - x, Math.round(r.width())), h = Math.min(bitmap.getHeight() - y, Math.round(r.height()));
                Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
                // Decoding, file and compress errors all go to onCropFailure.
                OutputStream out = new FileOutputStream(outputUri.getPath());
                try {
                    cropped.compress(format, quality, out);
                } finally {
                    out.close();
                }
                // Called only after the file is closed, with the region's offset and size in
                // bitmap pixels.
                callback.onBitmapCropped(outputUri, x, y, w, h);
            } catch (Exception e) {
                callback.onCropFailure(e);
            }
        }
    }
}
