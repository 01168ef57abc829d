/*
 * Checks EnterActivity's two jobs. Its banner shows, in order, the effect images the backend
 * serves. Its pick-photo action opens GalleryActivity limited to 20 images and passes the choice
 * on to PublishActivity. MediaStoreFake supplies one camera image for the gallery. The test plays
 * each step by building the started activity from its intent and returning results with
 * receiveResult.
 */
package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyteno.media.scan.ui.GalleryActivity;
import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    @Test
    public void showsTheServersEffectBannerThenPicksUpToTwentyPhotosForTheEditor() {
        Backend.signIn("13912000014");
        String a = served("effect1.jpg", new byte[]{1}), b = served("effect2.jpg", new byte[]{2});
        Backend.get().publish.addEffect(a);
        Backend.get().publish.addEffect(b);
        MediaStoreFake.install();
        String path = MediaStoreFake.addImage("DCIM/Camera", "a.jpg", 40, 30, System.currentTimeMillis(), 39.9, 116.4);
        Activity host = Robolectric.setupActivity(Activity.class);
        EnterActivity.startSelf(host);
        EnterActivity screen = Robolectric.buildActivity(EnterActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the pager's adapter before reading picList, whose first two urls must match
        // the two effects in the order they were added.
        await(() -> screen.vvp.getAdapter() != null);
        assertEquals(List.of(a, b), List.of(screen.picList.get(0).getUrl(), screen.picList.get(1).getUrl()));

        screen.findViewById(R.id.ll_pick_photo).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(20, pick.getIntExtra("MAX_SELECT_IMAGE_COUNT", 0));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        RecyclerView grid = gallery.findViewById(com.cyteno.media.R.id.rv_files);
        // The image is expected at adapter position 1, so the wait needs more than one item.
        await(() -> grid.getAdapter().getItemCount() > 1);
        grid.measure(0, 0);
        // Laying out on a 600x3000 frame creates the holders that findViewHolderForAdapterPosition
        // looks up.
        grid.layout(0, 0, 600, 3000);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.cyteno.media.R.id.fl_select_state).performClick();
        gallery.findViewById(com.cyteno.media.R.id.tv_confirm).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        ArrayList<AlbumFile> picked = publish.getParcelableArrayListExtra("RESULT");
        // The single chosen image must be the camera image added to the fake media store.
        assertEquals(path, picked.get(0).getPath());
    }
}
