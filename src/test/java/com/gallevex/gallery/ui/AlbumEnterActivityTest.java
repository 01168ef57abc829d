/*
 * Checks the album entry screen. Six photos in a fake media store are gathered into a single time,
 * and one old-photo row makes the repaired count "1". The test then taps upload in the gather
 * adapter's header and checks that this opens the publish screen.
 */
package com.gallevex.gallery.ui;

import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.FakeMediaStore;
import com.gallevex.gallery.R;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumEnterActivityTest {

    @Test
    public void countsTheGatheredTimesAndTheRepairedPhotosThenOpensThePublishScreen() throws Exception {
        AlbumFile[] shots = new AlbumFile[6];
        // Six photos with ids 7400 to 7405 make up the fake store's whole content.
        for (int i = 0; i < shots.length; i++) shots[i] = photo(7400 + i);
        FakeMediaStore.install(shots);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resets the database singleton so that only the row inserted next is counted. This gives
        // the count of "1" asserted below.
        RoomDb.INSTANCE = null;
        RoomDb.getInstance(RuntimeEnvironment.getApplication()).oldPhotoDao().insert(new OldPhotoEntity(61, "/sdcard/c.jpg", null, null, 1));
        Activity home = Robolectric.setupActivity(Activity.class);
        AlbumEnterActivity.startSelf(home);
        AlbumEnterActivity screen = Robolectric.buildActivity(AlbumEnterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The text is compared in full and reports one gathered time, so any change to its wording
        // makes this wait fail.
        await(() -> "找到1段值得记录的时光".equals(screen.tvCount.getText().toString()));
        // With content found, llContent is expected to be centred in its FrameLayout.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) screen.llContent.getLayoutParams()).gravity);
        assertEquals("1", screen.tvOldPhotoCount.getText().toString());

        // The upload control lives in the header view held by gatherAdapter, not in the activity's
        // own layout.
        screen.gatherAdapter.headerView.findViewById(R.id.fl_click_to_upload).performClick();
        assertEquals("com.gallevex.component.activity.PublishActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
