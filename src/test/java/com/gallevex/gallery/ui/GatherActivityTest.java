/*
 * Covers grouping camera photos into times and the picker that uploads them. The first test lets
 * GatherActivity find one time among six fake photos and opens that time's picker. The second
 * starts the picker on 22 photos with its last flag set, confirms, and checks that 20 pictures are
 * posted to the family. It then runs UploadService and checks that each picture gets a url. The
 * third reaches the same picker through the upload guide screen. All pictures and uploads go to
 * the fake backend from Backend.get().
 */
package com.gallevex.gallery.ui;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.UploadService;
import com.gallevex.bean.AlbumFile;
import com.gallevex.controller.GuideUploadPhotoController;
import com.gallevex.gallery.FakeMediaStore;
import com.gallevex.repo.RoomDb;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GatherActivityTest {

    @Test
    public void gathersTheCameraPhotosOfOneOutingIntoANewMemoryThatOpensItsPicker() throws Exception {
        AlbumFile[] shots = new AlbumFile[6];
        // Six photos with ids 7300 to 7305, which the prompt below expects to form one time.
        for (int i = 0; i < shots.length; i++) shots[i] = photo(7300 + i);
        FakeMediaStore.install(shots);
        RoomDb.INSTANCE = null; // no times gathered before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GatherActivity.startSelf(home);
        GatherActivity screen = Robolectric.buildActivity(GatherActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView prompt = screen.findViewById(R.id.tv_click_to_upload);
        // The prompt is compared in full and reports one new time.
        await(() -> "找到1个新时光，点击分享上传".equals(prompt.getText().toString()));

        // The list of timesFragment is laid out by hand so that view holders exist when
        // findViewHolderForAdapterPosition is called.
        RecyclerView folders = screen.timesFragment.mRv;
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 2000);
        // Row 0 is the single time. Its click must start GatherChooseActivity, which fills the
        // static dataList with the six photos.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(GatherChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(6, GatherChooseActivity.dataList.size());
    }

    @Test
    public void guidePickerTakesTheFirstTwentyPostsThemToTheFamilyAndUploadsThemIntoThatPost() throws Exception {
        String family = familyOf("13900007003");
        ArrayList<AlbumFile> shots = new ArrayList<>();
        // 22 photos with ids 7321 to 7342, more than the picker selects.
        for (int i = 1; i <= 22; i++) shots.add(photo(7320 + i));
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get();
        // With the last argument true, the picker starts with 20 of the 22 photos already
        // selected, as the index line below shows.
        GatherChooseActivity.startSelf(guide, shots, null, "一日生活", true);
        GatherChooseActivity screen = Robolectric.buildActivity(GatherChooseActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        assertEquals("已选择 20/20", ((TextView) screen.findViewById(R.id.tv_index)).getText().toString());

        screen.findViewById(R.id.tv_confirm).performClick();
        // Confirming starts UploadService with the 20 files under "FileList" and posts 20 pictures
        // to the family before the screen finishes.
        Intent upload = shadowOf(screen).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(20, upload.getParcelableArrayListExtra("FileList").size());
        await(screen::isFinishing);
        List<GalleryRoutes.Pic> posted = new ArrayList<>();
        // Only pictures whose familyId matches this test's family are counted, so pictures from
        // other tests are ignored.
        for (GalleryRoutes.Pic p : Backend.get().gallery.pics.values()) if (family.equals(p.familyId)) posted.add(p);
        assertEquals(20, posted.size());

        // The service is not run on its own. Building it from the captured intent and calling
        // startCommand runs the upload, and isStoppedBySelf marks its end.
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        // Once the service has stopped, every posted picture must have a non-null url.
        assertTrue(posted.stream().allMatch(p -> p.url != null));
    }

    @Test
    public void theGuideListsAScannedMemoryWhoseRowOpensItsPicker() throws Exception {
        AlbumFile[] shots = new AlbumFile[5];
        // Five photos with ids 2700 to 2704, which the guide must group into one memory.
        for (int i = 0; i < shots.length; i++) shots[i] = photo(2700 + i);
        FakeMediaStore.install(shots);
        RoomDb.INSTANCE = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GuideUploadPhotoController.startGuideUploadPhoto(home);
        GuideUploadPhotoActivity screen = Robolectric.buildActivity(GuideUploadPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // gatherAdapter's data list reaches one entry once the scan has found the single time.
        await(() -> screen.gatherAdapter.getDataList().size() == 1);
        assertEquals("找到1段值得记录的时光", screen.tvCount.getText().toString());

        // Scrolling to position 1 and then laying the list out makes that position's view holder
        // available.
        screen.mRv.scrollToPosition(1);
        screen.mRv.measure(0, 0);
        screen.mRv.layout(0, 0, 1000, 2000);
        screen.mRv.findViewHolderForAdapterPosition(1).itemView.performClick(); // the header, then the memory
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(GatherChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(5, GatherChooseActivity.dataList.size());
    }
}
