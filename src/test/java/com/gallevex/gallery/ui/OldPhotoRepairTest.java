/*
 * Exercises old-photo repair with native graphics. A synthetic grey photo on a white sheet is
 * written to the cache directory, and the crop screen gets corner points with a signed-in backend.
 * The repair screen saves its output into the old-photo table. The first test drags a corner,
 * confirms, and checks that the saved image is darkened on the left and the repaired counter is 1.
 * The second colourises directly and checks that a second, warmer row is saved and the drafts
 * screen opens. `run` drives the main looper with its clock moving until a condition holds.
 */
package com.gallevex.gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.testutil.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPhotoRepairTest {
    private Application app;

    @Before
    public void setUp() {
        // Resetting the singleton lets each test start without rows from earlier tests, which the
        // counts of 1 and 2 below depend on.
        RoomDb.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void cropTakesTheServersCornersAndTheRepairIsSaved() throws IOException {
        Backend.signIn("13913000001");
        // Drops intents started earlier so the next intent read is the one from
        // IntelliCropActivity.startSelf.
        shadowOf(app).clearNextStartedActivities();
        String path = photo("old1.jpg");
        IntelliCropActivity.startSelf(app, path);
        IntelliCropActivity crop = Robolectric.buildActivity(IntelliCropActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        run(() -> crop.autoPoints != null);
        // The loaded bitmap may be scaled from the 400-wide file, so the expected corners are
        // multiplied by width / 400. For example, a 200-wide mBmp gives a scale of 0.5 and a left
        // edge at 50. The checks allow 2 pixels of error.
        float scale = crop.mBmp.getWidth() / 400f; // the photo lies at 100..300 x 50..250 on a white sheet
        assertEquals(100 * scale, crop.autoPoints[0].x, 2);
        assertEquals(250 * scale, crop.autoPoints[2].y, 2);

        float[] corner = {crop.autoPoints[0].x, crop.autoPoints[0].y}; // the user drags the top-left corner in
        // Touch events arrive in view coordinates, so the corner is mapped from bitmap space
        // through the image matrix.
        crop.ivCrop.getImageMatrix().mapPoints(corner);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Action 0 is ACTION_DOWN and lands on the corner itself. The move and the up land 10
            // px to the right and 10 px lower, which drags the corner inward.
            crop.ivCrop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, corner[0] + (action == 0 ? 0 : 10), corner[1] + (action == 0 ? 0 : 10), 0));
        }
        assertEquals(View.VISIBLE, crop.tvOk.getVisibility());
        // The drag must show tvOk and leave the manual top-left corner to the right of the
        // automatic one.
        assertTrue(crop.manulPoints[0].x > crop.autoPoints[0].x);
        crop.tvOk.performClick();
        RepairOldPhotoActivity repair = Robolectric.buildActivity(RepairOldPhotoActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        // Visible colour buttons mark that the repair has finished.
        run(() -> repair.findViewById(R.id.ll_color_btns).getVisibility() == View.VISIBLE);
        List<OldPhotoEntity> saved = RoomDb.getInstance(app).oldPhotoDao().queryAll();
        assertEquals(1, saved.size());
        Bitmap out = BitmapFactory.decodeFile(saved.get(0).getPath());
        // Two pixels in from the cropped left edge at mid-height lies in the 90-grey half.
        assertTrue(Color.red(out.getPixel(2, out.getHeight() / 2)) < 40); // grey 90 stretched towards black
        assertEquals(1, APPSharedUtils.getRepairedOldPhotoCount(app));
    }

    @Test
    public void colourisingSavesAWarmCopyAndOpensTheDrafts() throws IOException {
        Backend.signIn("13913000002");
        shadowOf(app).clearNextStartedActivities();
        String path = photo("old2.jpg");
        // Starting repair directly skips the crop. The path is passed first and last, with nulls
        // between, as the shown call takes them.
        RepairOldPhotoActivity.startSelf(app, path, null, null, path);
        RepairOldPhotoActivity repair = Robolectric.buildActivity(RepairOldPhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        run(() -> repair.findViewById(R.id.ll_color_btns).getVisibility() == View.VISIBLE);
        repair.findViewById(R.id.tv_color).performClick();
        // Colourising starts the next screen later, so the test waits until an intent is queued
        // before consuming it.
        run(() -> shadowOf(repair).peekNextStartedActivity() != null);
        Intent drafts = shadowOf(repair).getNextStartedActivity();
        assertEquals(SelectPreviewActivity.class.getName(), drafts.getComponent().getClassName());
        // queryRecent returns the coloured copy. The table holds two rows after this single
        // repair.
        OldPhotoEntity coloured = RoomDb.getInstance(app).oldPhotoDao().queryRecent();
        Bitmap out = BitmapFactory.decodeFile(coloured.getPath());
        int p = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        // A red channel more than 30 above blue at the centre shows the warm tint.
        assertTrue(Color.red(p) > Color.blue(p) + 30);
        assertEquals(2, RoomDb.getInstance(app).oldPhotoDao().queryAll().size());
    }

    /** A grey two-tone photo (90 | 150) at 100..300 x 50..250 on a white 400 x 300 sheet. */
    static String photo(String name) throws IOException {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(90, 90, 90));
        c.drawRect(100, 50, 200, 250, paint);
        paint.setColor(Color.rgb(150, 150, 150));
        c.drawRect(200, 50, 300, 250, paint);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getAbsolutePath();
    }

    /** Runs the main looper, with its clock moving, until the condition holds (20 s at most). */
    static void run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
