/*
 * Drives PhotoManager's chooser and crop screens under Robolectric with a fake media store. Each
 * flow runs in the same order: start a request from a FragmentActivity host, build the screen from
 * the host's started intent with `open`, act on the screen's views, then return its result with
 * `answer` so the callback fills an AtomicReference. The first test ticks one photo and then crops
 * it. The second takes a camera shot through the grid's first cell and checks that the new photo
 * is shown ticked and is returned.
 */
package com.gallevex.gallery.api.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerTest {

    /** Runs the request the way PhotoManager's headless fragment does and hands the screen's answer back. */
    private static <A extends Activity> A open(FragmentActivity host, Class<A> screenClass) {
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(screenClass.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(screenClass, start).setup().get();
    }

    /**
     * Consumes the intent that `open` only peeked at and pairs it with the screen's result intent
     * as RESULT_OK. It then drains the looper so the PhotoManager callback has already run when
     * this returns.
     */
    private static void answer(FragmentActivity host, Activity screen) {
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the photo chooser from PhotoManager and waits until its grid shows the camera cell and the photos. */
    private static ChoosePhotoActivity chooser(FragmentActivity host, AtomicReference<List<AlbumFile>> picked, int cells) {
        // The callback stores the list PhotoManager hands back in picked, so a test reads its
        // result only after `answer`.
        PhotoManager.startMultiSelect(host, 1, 2, new ArrayList<>(), picked::set);
        ChoosePhotoActivity choose = open(host, ChoosePhotoActivity.class);
        RecyclerView grid = choose.findViewById(R.id.rv);
        // A RecyclerView creates no children until it is measured and laid out, so the check lays
        // the grid out on a 1080 x 1920 area each time it runs. `cells` counts the camera cell
        // plus one per photo, for example 3 for two images.
        Backend.await(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            return grid.getChildCount() == cells;
        });
        return choose;
    }

    @Test
    public void multiSelectReturnsTheTickedPhotosAndCropWritesTheCroppedImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreFake.install();
        // The test expects this image at grid child 1, just after the camera cell, and expects it
        // to be the one returned.
        String first = MediaStoreFake.addImage("DCIM/Camera", "a.jpg", 400, 300, 2000, 0, 0);
        MediaStoreFake.addImage("DCIM/Camera", "b.jpg", 300, 300, 1000, 0, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<List<AlbumFile>> picked = new AtomicReference<>();
        ChoosePhotoActivity choose = chooser(host, picked, 3);
        RecyclerView grid = choose.findViewById(R.id.rv);
        // Child 0 is the camera cell, so child 1 is the first photo. Clicking its flag view ticks
        // it.
        grid.getChildAt(1).findViewById(R.id.iv_flag).performClick();
        choose.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        answer(host, choose);
        assertEquals(1, picked.get().size());
        assertEquals(first, picked.get().get(0).getPath());

        // The crop reuses picked as its callback, so the list now holds the cropped file rather
        // than the chosen photo.
        PhotoManager.startCrop(host, first, 0, picked::set);
        CropActivity crop = open(host, CropActivity.class);
        crop.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        answer(host, crop);
        assertTrue(new File(picked.get().get(0).getPath()).length() > 0);
    }

    @Test
    public void theCameraCellsShotShowsPickedInTheGrid() throws Exception {
        MediaStoreFake.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreFake.addImage("DCIM/Camera", "old.jpg", 300, 300, 1000, 0, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<List<AlbumFile>> picked = new AtomicReference<>();
        ChoosePhotoActivity choose = chooser(host, picked, 2);
        RecyclerView grid = choose.findViewById(R.id.rv);

        // Clicking child 0, the camera cell, must start an image-capture request from the chooser
        // itself, not from the host.
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Intent shoot = shadowOf(choose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // the camera writes its shot through the provider's URI; the media scanner indexes it
        Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = choose.getContentResolver().openOutputStream(out)) {
            // A 64 x 48 JPEG at quality 90 is written through the URI as the camera's shot.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Turns the URI path into a file by dropping the "/external/" prefix and resolving the
        // rest under external storage. For example, /external/DCIM/x.jpg becomes <external
        // storage>/DCIM/x.jpg.
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        // The size passed here, 64 x 48, matches the bitmap written above.
        MediaStoreFake.index(shot, 64, 48, 2000, 0, 0);
        shadowOf(choose).receiveResult(shoot, Activity.RESULT_OK, null);
        // idleFor moves the looper clock ahead by 500 ms, so tasks scheduled up to that far ahead
        // also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Three children are now expected: the camera cell, the new shot at child 1 already
        // ticked, and the old photo.
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getChildAt(1).findViewById(R.id.iv_flag).isSelected());
        choose.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        answer(host, choose);
        assertEquals(shot.getAbsolutePath(), picked.get().get(0).getPath());
    }
}
