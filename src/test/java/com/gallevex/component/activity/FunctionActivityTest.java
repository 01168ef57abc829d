/*
 * Checks that FunctionActivity, started on tab index 1, shows three tabs. Its upload tab's
 * AlbumFragment must list photos from a FakeMediaStore, count a selection against 20, and open
 * PublishActivity with the chosen photo. Storage permissions are granted first so the album can
 * read the store.
 */
package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.FakeMediaStore;
import com.gallevex.gallery.fragment.AlbumFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

    @Test
    public void uploadTabPicksAPhotoAndOpensThePublishEditorWithIt() throws Exception {
        FakeMediaStore.install(photo(1301));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.setupActivity(Activity.class);
        FunctionActivity.startSelf(host, 1);
        FunctionActivity screen = Robolectric.buildActivity(FunctionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(List.of("时光相册", "上传照片", "拍摄"), screen.adapter.getDataList());

        AlbumFragment album = (AlbumFragment) screen.vpFragmentAdapter.getAttachedFragment(1);
        RecyclerView files = album.getView().findViewById(R.id.rv_files);
        // Measure and layout sit inside the waited condition, so each check lays the grid out
        // again and sees rows added since the previous check.
        await(() -> { files.measure(0, 0); files.layout(0, 0, 1000, 3000); return files.getAdapter() != null && files.getAdapter().getItemCount() > 0; });
        // Selects the cell at the last adapter position, after which the button label must show
        // one chosen out of twenty.
        files.findViewHolderForAdapterPosition(files.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.fl_select_state).performClick();
        assertEquals("(1/20)确认", album.tvPublish.getText().toString());

        album.tvPublish.performClick();
        // The start is read from the application's queue of started activities.
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.gallevex.component.activity.PublishActivity", publish.getComponent().getClassName());
        ArrayList<AlbumFile> picked = publish.getParcelableArrayListExtra("RESULT");
        // 1301 is the id given to photo() when the store was installed, so the editor receives
        // that same photo.
        assertEquals(1301, picked.get(0).getId());
    }
}
