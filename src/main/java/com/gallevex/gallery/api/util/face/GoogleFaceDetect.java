/*
 * Finds faces in an image file off the main thread and returns a copy with a red box drawn around
 * each confident face. detectFace starts a FaceDetectTask. The task decodes the file, trims it to
 * an even width, runs android.media.FaceDetector for up to five faces and draws rectangles on a
 * mutable copy. onPostExecute then hands the result, or null, to the Callback. The one Paint built
 * in the constructor is shared by every task started from that instance.
 */
package com.gallevex.gallery.api.util.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.AsyncTask;

public class GoogleFaceDetect {

    public static final int    FACE_MAX_COUNT = 5;
    /**
     * Red stroke 6 pixels wide, set once in the constructor and passed by reference to each task,
     * so changing it affects any task that draws afterwards.
     */
    public final        Paint  mPaint         = new Paint();
    /**
     * Shared instance returned by getInstance; the public constructor still allows separate
     * instances, each with its own Paint.
     */
    public static final GoogleFaceDetect INSTANCE = new GoogleFaceDetect();


    public GoogleFaceDetect() {
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
    }

    public static GoogleFaceDetect getInstance() {
        return INSTANCE;
    }



    /**
     * Detects faces in the image at the given path in the background; the callback gets a copy
     * with the faces outlined, or null if no face was found.
     */
    public void detectFace(String path, final Callback callback) {
        // A new task is needed for each call because an AsyncTask instance can be executed only
        // once; execute runs doInBackground on a background thread.
        FaceDetectTask task = new FaceDetectTask(mPaint, callback);
        task.execute(path);
    }

    public static class FaceDetectTask extends AsyncTask<String, Void, Bitmap> {

        public final Callback callback;
        public final Paint    paint;

        public FaceDetectTask(Paint paint, Callback callback) {
            this.callback = callback;
            this.paint = paint;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // FaceDetector works on RGB_565 bitmaps, so the file is decoded straight into that
            // config.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(strings[0], options);
            // decodeFile gives null for a missing or undecodable file, and the callback then
            // receives null.
            if (bitmap == null) {
                return null;
            }

            // FaceDetector only accepts an even width, so an odd-width image drops its last column.
            if ((bitmap.getWidth() & 1) != 0) {
                // Trimming a 1-pixel-wide image would leave width 0, so it is treated as having no
                // faces.
                if (bitmap.getWidth() == 1) {
                    bitmap.recycle();
                    return null;
                }
                // Example: a 641x480 image becomes a 640x480 copy, and the original is recycled
                // right after.
                Bitmap evenBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth() - 1, bitmap.getHeight());
                bitmap.recycle();
                bitmap = evenBitmap;
            }

            FaceDetector detector = new FaceDetector(
                    bitmap.getWidth(), bitmap.getHeight(),
                    FACE_MAX_COUNT);

            FaceDetector.Face[] faces = new FaceDetector.Face[FACE_MAX_COUNT];
            int findFaces = detector.findFaces(bitmap, faces);
            if (findFaces <= 0) {
                return null;
            }

            // Decoded bitmaps are immutable, so drawing needs a mutable copy; the source is
            // recycled once it has been copied.
            Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();

            Canvas canvas = new Canvas(mutableBitmap);


            for (int i = 0; i < findFaces; i++) {
                FaceDetector.Face face  = faces[i];
                PointF midPoint = new PointF();
                float  eyesDis  = 0f;

                // Faces below this confidence are counted by findFaces but get no box, so if all
                // of them are skipped the copy comes back unmarked rather than null.
                if (face.confidence() < 0.3f) {
                    continue;
                }
                face.getMidPoint(midPoint);
                eyesDis = face.eyesDistance();
                // Example: midpoint (100, 200) with eye distance 40 gives left 60, top 160, right
                // 140 and bottom 260.
                float top = midPoint.y - eyesDis;
                float bottom = (float) (midPoint.y + eyesDis * 1.5);
                float left = midPoint.x - eyesDis;
                float right = midPoint.x + eyesDis;

                canvas.drawRect(left, top, right, bottom, paint);
            }

            return mutableBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; with a null callback the result is simply dropped.
            if (callback != null) {
                callback.result(bitmap);
            }
        }
    }

}
