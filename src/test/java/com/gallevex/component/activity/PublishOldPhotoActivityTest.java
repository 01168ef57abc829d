/*
 * Drives the publish screen for a repaired old photo against the in-process test backend. It seeds
 * one repaired-photo row in the local Room database and starts the screen through its own starter.
 * It then enters a caption and taps upload. Finally it checks three things: the family's gallery
 * post carries that caption, a picture for the post has the served URL, and the local old-photo
 * table is left empty.
 */
package com.gallevex.component.activity;

import static com.gallevex.gallery.GalleryTestSupport.familyOf;
import static com.gallevex.gallery.GalleryTestSupport.served;
import static com.gallevex.testutil.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.testutil.Backend;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishOldPhotoActivityTest {

    @Test
    public void postsTheRepairedPhotoToTheFamilyAndClearsTheDrafts() throws Exception {
        String family = familyOf("13921000001");
        // The id is passed through Integer.parseInt below, so the store must hand back a decimal
        // string that fits an int, or the test fails with NumberFormatException before any screen
        // starts.
        String id = Backend.get().store.newId(); // the repair endpoint's copy of the photo
        String url = served(id + ".jpg", new byte[]{1});
        // Nulling the shared instance keeps the next getInstance(host) call from handing back a
        // database held over from an earlier test.
        RoomDb.INSTANCE = null;
        OldPhotoEntity repaired = new OldPhotoEntity(Integer.parseInt(id), "/sdcard/old.jpg", url, url, 1);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The row is inserted before the screen starts so the assertion at the end can show that
        // publishing removed it rather than that it was never there.
        RoomDb.getInstance(host).oldPhotoDao().insert(repaired);
        ArrayList<OldPhotoEntity> list = new ArrayList<>();
        list.add(repaired);
        PublishOldPhotoActivity.startSelf(host, list);
        Parcel parcel = Parcel.obtain(); // delivered as on a device
        // Writing the started intent to a Parcel serializes its list extra the same way a real
        // activity start would.
        shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before createFromParcel, or reading starts past
        // the written data.
        parcel.setDataPosition(0);
        PublishOldPhotoActivity screen = Robolectric.buildActivity(PublishOldPhotoActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The upload button only reads "确认上传" once the screen has finished its startup work, so
        // the caption and tap must wait for it.
        await(() -> "确认上传".equals(screen.tvUpload.getText().toString()));
        screen.mEtInput.setText("爷爷年轻时");
        screen.findViewById(R.id.tv_upload).performClick();
        // The screen finishing is the signal that the upload round trip has completed and the
        // backend state can be checked.
        await(screen::isFinishing);

        GalleryRoutes.Post post = null;
        // The last post whose familyId matches wins; if none matches, post stays null and the next
        // line fails with a NullPointerException rather than an assertion message.
        for (GalleryRoutes.Post p : Backend.get().gallery.posts.values()) if (family.equals(p.familyId)) post = p;
        assertEquals("爷爷年轻时", post.fields.getString("title"));
        String postId = post.id;
        // The picture is tied to the post through contentId, and its url must be the one served at
        // the start.
        assertTrue(Backend.get().gallery.pics.values().stream().anyMatch(p -> postId.equals(p.contentId) && url.equals(p.url)));
        assertTrue(RoomDb.getInstance(host).oldPhotoDao().queryAll().isEmpty());
    }
}
