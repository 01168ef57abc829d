/*
 * Runs the album picker end to end against the test backend. The test seeds a family with one
 * picture and two albums, then opens SelectAlbumActivity through its own start helper. It picks
 * the second listed album and confirms. It then reads the backend's album objects directly to
 * check that the picture went into the picked album only.
 */
package com.gallevex.gallery.ui;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.me;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.testutil.Backend;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectAlbumActivityTest {

    @Test
    public void listsTheFamilyAlbumsAndConfirmPushesThePictureIntoThePickedOne() throws Exception {
        String family = familyOf("13900007006");
        GalleryRoutes.Pic pic = Backend.get().gallery.addPicture(Backend.get().store, family, me().uid, served("p7f.jpg", new byte[]{1}), null);
        // This album is not picked, and the final assertion expects the family's first album to
        // end up with no pictures.
        Backend.get().gallery.addAlbum(Backend.get().store, family, "旅行");
        GalleryRoutes.Album kids = Backend.get().gallery.addAlbum(Backend.get().store, family, "孩子");
        // startSelf needs a context to start from, and the intent it starts is captured on this
        // plain activity's shadow.
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAlbumActivity.Companion.startSelf(preview, pic.id);
        // Built from the intent startSelf recorded, so the screen gets the picture id exactly as
        // the helper packs it.
        SelectAlbumActivity screen = Robolectric.buildActivity(SelectAlbumActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.selectAlbumRv);
        // The list fills only after the backend answers, so the main looper is run until both
        // albums are in the adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay views out by itself, and without a measure and layout no rows
        // are bound, so findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 1 is the second album added.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("孩子", ((TextView) second.itemView.findViewById(R.id.themeNameTv)).getText().toString());
        second.itemView.performClick();
        screen.findViewById(R.id.confirmTv).performClick();
        await(screen::isFinishing);
        // kids is the object the backend keeps, so this checks the server side rather than
        // anything the screen shows.
        assertEquals(Collections.singletonList(pic.id), kids.picIds);
        assertTrue(Backend.get().gallery.albums.get(family).get(0).picIds.isEmpty());
    }
}
