/*
 * Tests a picker with two pages: family-album pictures from the fake backend and photos from the
 * fake media store. One backend picture and one local photo are ticked, and the index line must
 * count both. Confirming puts them into the result's "RESULT" list, the network entry first as a
 * NetPicEntity and then the local AlbumFile.
 */
package com.gallevex.gallery.ui;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.photo;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.FakeMediaStore;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetAndLocalMediaActivityTest {

    /**
     * Finds a page's file list and lays it out on 1000 x 3000 so its view holders exist. Each call
     * lays the list out again, so a wait can call it on every check.
     */
    private static RecyclerView shown(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_files);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void picksOneFamilyAlbumPictureAndOneLocalPhotoAndReturnsBoth() throws Exception {
        String family = familyOf("13900007005");
        GalleryRoutes.Pic pic = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7e.jpg", new byte[]{1}), null);
        FakeMediaStore.install(photo(7500));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        // The result is read from the screen's own result intent rather than delivered back to the
        // launcher.
        NetAndLocalMediaActivity.startSelfForResult(album, 9, false, true);
        Intent start = shadowOf(album).getNextStartedActivityForResult().intent;
        NetAndLocalMediaActivity screen = Robolectric.buildActivity(NetAndLocalMediaActivity.class, start).setup().get();
        // Page 0 of the pager adapter is the network fragment.
        GalleryNetFragment net = (GalleryNetFragment) screen.vpAdapter.getAttachedFragment(0);
        // Waits for the one picture posted to the family.
        await(() -> net.galleryNetAdapter.getDataList().size() == 1);
        shown(net).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_select_state).performClick();

        // Switches to the local tab before page 1 is read from the adapter.
        screen.findViewById(R.id.tv_local).performClick();
        Fragment local = screen.vpAdapter.getAttachedFragment(1);
        // The adapter may be null before the local page has loaded, so it is checked before the
        // item count.
        await(() -> shown(local).getAdapter() != null && shown(local).getAdapter().getItemCount() > 0);
        RecyclerView files = shown(local);
        // Ticks the last item of the local list, which the result check expects to be photo 7500.
        files.findViewHolderForAdapterPosition(files.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.fl_select_state).performClick();
        assertEquals("已选择2/20", ((TextView) screen.findViewById(R.id.tv_index)).getText().toString());

        screen.findViewById(R.id.tv_confirm).performClick();
        ArrayList<AlbumFile> picked = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("RESULT");
        // Index 0 holds the network picture, with the backend's pic id, and index 1 holds the
        // local photo with id 7500.
        assertEquals(pic.id, ((NetPicEntity) picked.get(0)).getPic_id());
        assertEquals(7500, picked.get(1).getId());
    }
}
