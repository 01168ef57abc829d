/*
 * Checks the camera-crop flow from start to finish. A fake media store holds a 400 x 300 image,
 * and ImagePicker launches the crop screen from a plain FragmentActivity host. The test confirms
 * the crop and hands the screen's result back to the host by hand. It then decodes the file given
 * to the callback and checks that the output is square.
 */
package com.gallevex.gallery.api.photopicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.gallevex.bean.AlbumFile;
import com.gallevex.testutil.MediaStoreFake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.media.picker.ImagePicker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Test
    public void cropWritesASquareImageAndHandsItBack() {
        MediaStoreFake.install();
        String path = MediaStoreFake.addImage("DCIM/Camera", "a.jpg", 400, 300, 1000, 0, 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda keep the callback's file, because a lambda may only
        // capture effectively final locals.
        AlbumFile[] cropped = new AlbumFile[1];
        ImagePicker.launchCameraCrop(host, path, 0, file -> cropped[0] = file);
        // Drains the main looper so that work queued by the launch has run before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        CropActivity screen = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        // The confirm control is found by its view tag, not by an id.
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        // Robolectric does not pass results between activities, so the crop screen's result intent
        // is delivered to the host as RESULT_OK by hand. Draining the looper afterwards lets the
        // callback fill cropped[0].
        shadowOf(host).receiveResult(start, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        Bitmap out = BitmapFactory.decodeFile(cropped[0].getPath());
        assertEquals(300, out.getWidth()); // 1:1 out of 400 x 300
        assertEquals(300, out.getHeight());
    }
}
