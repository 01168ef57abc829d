/*
 * Robolectric tests that drive PreviewActivity against the in-process test backend. Each test
 * seeds pictures into a family through Backend.get().gallery, then launches the screen the way the
 * app does: startSelf is called from a bare host activity, and the intent it records is used to
 * build the real screen. The tests act through the popup that `more` opens and through the confirm
 * dialog. They check both the screen (the title counter and the static mPreviewDataList) and the
 * backend's pics map. `more` has to be called again before each action, because every call opens a
 * new popup.
 */
package com.gallevex.gallery.api.photopreview;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.gallery.GalleryTestSupport.toast;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.testutil.Backend;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Clicks the view tagged "MORE" and returns the content of the most recently shown popup. The
     * popup is read right after the click with no idling, so the click has to show it on the spot;
     * otherwise an older popup or null would be returned.
     */
    private static View more(PreviewActivity screen) {
        screen.getWindow().getDecorView().findViewWithTag("MORE").performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void previewDownloadsAPictureAndDeletesOneFromTheFamilyAfterTheConfirm() throws Exception {
        String family = familyOf("13900007001");
        byte[] jpeg = {1, 2, 3, 4};
        // The last argument is null, so this picture carries no video, while the clip below gets a
        // cover picture plus a video URL.
        GalleryRoutes.Pic photo = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7a.jpg", jpeg), null);
        String video = served("v7a.mp4", new byte[]{9});
        GalleryRoutes.Pic clip = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("c7a.jpg", jpeg), video);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Start index 0 opens on the photo. The second bean uses the six-argument constructor with
        // the video URL and the clip's picture URL.
        PreviewActivity.startSelf(host, new ArrayList<>(Arrays.asList(new PreviewBean(photo.id, photo.url, null, ""),
                new PreviewBean(clip.id, video, null, clip.url, null, ""))), 0, true, photo.contentId, me().uid);
        // Under Robolectric, startSelf only records the intent on the host, so the test builds the
        // real screen from it. The two beans give a counter of "1/2".
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = screen.findViewById(R.id.titlebar_tv_title);
        assertEquals("1/2", title.getText().toString());

        // Granted before the click, so the download is not held up asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        more(screen).findViewById(R.id.tv_download).performClick();
        // Polls until the toast reads "download succeeded", because the save finishes
        // asynchronously.
        await(() -> "下载成功".equals(toast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DemoAlbum").listFiles();
        // saved[0] expects the single download to be the only file in DemoAlbum. Equal bytes mean
        // the served {1, 2, 3, 4} were written unchanged.
        assertArrayEquals(jpeg, Files.readAllBytes(saved[0].toPath()));

        more(screen).findViewById(R.id.tv_delete).performClick();
        // Delete asks first, and tv_return is the button that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_return).performClick();
        // Two beans minus the deleted one leaves "1/1". This is awaited because the counter
        // changes only once the backend answers.
        await(() -> "1/1".equals(title.getText().toString()));
        assertFalse(Backend.get().gallery.pics.containsKey(photo.id));
        // Only the previewed photo may go; the clip on the other page must stay.
        assertTrue(Backend.get().gallery.pics.containsKey(clip.id));
    }

    @Test
    public void aDeleteAnsweredAfterASwipeDropsTheDeletedPicture() throws Exception {
        String family = familyOf("13900007002");
        GalleryRoutes.Pic photo = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7b.jpg", new byte[]{1, 2}), null);
        GalleryRoutes.Pic other = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7c.jpg", new byte[]{3, 4}), null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewActivity.startSelf(host, new ArrayList<>(Arrays.asList(new PreviewBean(photo.id, photo.url, null, ""),
                new PreviewBean(other.id, other.url, null, ""))), 0, true, photo.contentId, me().uid);
        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        more(screen).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_return).performClick();
        // The swipe happens before the delete reply is handled. If the reply removed whatever sits
        // at the current page (index 1), `other` would be dropped instead, and the check on it
        // would fail.
        screen.mViewPager.setCurrentItem(1, false);
        // mPreviewDataList is static, so the test reads the screen's list directly.
        await(() -> PreviewActivity.mPreviewDataList.size() == 1);
        assertEquals(other.id, PreviewActivity.mPreviewDataList.get(0).getId());
        assertFalse(Backend.get().gallery.pics.containsKey(photo.id));
    }
}
