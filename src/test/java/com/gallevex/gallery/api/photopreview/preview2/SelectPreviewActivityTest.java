/*
 * Tests the drafts screen that lists rows of the old-photo table. setUp resets the RoomDb
 * singleton and inserts two rows, so each test starts with two drafts. `open` delivers the launch
 * intent through a parcel round trip, as a device would. One test deletes a draft and publishes
 * the rest. The other sets the repaired count equal to the allowed count and checks that repair
 * shows a dialog instead of starting a screen.
 */
package com.gallevex.gallery.api.photopreview.preview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectPreviewActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Nulling the singleton stops getInstance from returning the instance a previous test left
        // behind with its rows.
        RoomDb.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
        RoomDb.getInstance(app).oldPhotoDao().insert(new OldPhotoEntity(51, "/sdcard/a.jpg", "http://x/51.jpg", "http://x/51.jpg", 100));
        RoomDb.getInstance(app).oldPhotoDao().insert(new OldPhotoEntity(52, "/sdcard/b.jpg", "http://x/52.jpg", "http://x/52.jpg", 200));
    }

    private SelectPreviewActivity open() {
        // startSelf is called with the application as context, so the started intent is read from
        // the application's shadow.
        SelectPreviewActivity.startSelf(app, false);
        Parcel parcel = Parcel.obtain(); // delivered as on a device: its lists come as copies
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds the parcel so the intent is read back from the first byte written.
        parcel.setDataPosition(0);
        SelectPreviewActivity screen = Robolectric.buildActivity(SelectPreviewActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // Drains the main looper so that work queued during setup has run before the test reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void listsTheDraftsDeletesOneAndPublishesTheRest() {
        SelectPreviewActivity screen = open();
        // Two drafts were inserted in setUp.
        assertEquals("2", screen.tvCount.getText().toString());
        screen.mRecyclerView.getChildAt(0).findViewById(R.id.iv_flag).performClick();
        // Child 0's flag opens a confirm dialog. Its return button deletes that draft, leaving one
        // row and a count of "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_return).performClick();
        assertEquals(1, RoomDb.getInstance(app).oldPhotoDao().queryAll().size());
        assertEquals("1", screen.tvCount.getText().toString());

        // Saving starts the publish screen with the one remaining draft under "RESULT" and a TYPE
        // of 1.
        screen.findViewById(R.id.fl_save).performClick();
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals("com.gallevex.component.activity.PublishActivity", publish.getComponent().getClassName());
        ArrayList<AlbumFile> files = publish.getParcelableArrayListExtra("RESULT");
        assertEquals(1, files.size());
        assertEquals(1, publish.getIntExtra("TYPE", 0));
    }

    @Test
    public void onceTheRepairedCountReachesTheAllowedCountNoNewRepairStarts() {
        // The allowed count and the repaired count are both 2, so the limit has been reached.
        APPSharedUtils.setOldPhotoCanBeRepairedCount(app, 2);
        APPSharedUtils.setRepairedOldPhotoCount(app, 2);
        SelectPreviewActivity screen = open();
        assertTrue(screen.continueRepair.isSelected()); // shown locked
        screen.continueRepair.performClick();
        // The dialog with a confirm button stands in for the repair screen, so no activity may be
        // started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.gallevex.base.R.id.tv_confirm));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
