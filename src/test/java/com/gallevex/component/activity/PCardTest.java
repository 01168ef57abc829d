/*
 * Covers the check-in goal flow: choosing a type and an executor to create a goal, keeping a
 * custom type, the first-visit intro followed by a camera check-in whose photo is uploaded and
 * posted, and the records of finished goals. Screens are never started directly. Each click lets
 * the app start its next screen, and open takes that started intent, checks its target class and
 * builds the activity from it. family resets the session and seeds a family of the user and a
 * second member. goal creates a goal through PCardViewModel, so tests that need one skip the
 * creation screens.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.GalleryRoutes;

import com.gallevex.R;
import com.gallevex.UploadService;
import com.gallevex.util.UploadManager;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.PCardEntity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.MediaStoreFake;
import com.gallevex.testutil.Views;
import com.gallevex.testutil.Wheels;
import com.gallevex.widget.picker.WheelView;
import com.gallevex.viewmodel.PCardViewModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PCardTest {
    /**
     * A plain activity passed as caller to the newInstance launchers; the activities it starts are
     * recorded on the application's shadow, where open reads them.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Consumes the application's next started intent, so it must follow the one click that starts
     * `type`. The class-name assert makes a wrong screen fail clearly, and a start that never
     * happened fails on the null intent.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Signs in and seeds the user's family with grandma; returns grandma's uid. */
    private static String family(String phone) {
        // Clearing UserConfigs first keeps the previous test's uid and home id out of this
        // session.
        UserConfigs.getInstance().clear();
        Backend.signIn(phone);
        // Grandma's phone is the user's phone with a leading "1", so each test's distinct phone
        // also gives a distinct second user; for example "13911000001" gives "113911000001".
        String grandma = Backend.get().addUser("1" + phone, Backend.PASSWORD, "奶奶");
        String me = UserConfigs.getInstance().getUid();
        // The family holds the user and grandma and is made the home, so goal and the screens both
        // use its id.
        UserConfigs.getInstance().setHomeId(Backend.get().store.addFamily("李家", me, grandma).id);
        return grandma;
    }

    /** A goal set through the app's view model: running for the given days, a 20 yuan red packet. */
    private static PCardEntity goal(String executor, String days) {
        PCardViewModel model = new PCardViewModel(RuntimeEnvironment.getApplication());
        Map<String, String> map = new HashMap<>();
        map.put("executorUid", executor);
        // Type "4" is the type whose name, 运动, the camera screen shows in the check-in test.
        map.put("typeId", "4");
        map.put("familyId", UserConfigs.getInstance().getHomeId());
        map.put("rewardContent", "20");
        map.put("rewardType", "1");
        // successCount is the number of days; with "1", a single check-in completes the goal, as
        // the success status "1" and the record "累计打卡1天" later show.
        map.put("successCount", days);
        model.addPCard(RuntimeEnvironment.getApplication(), map);
        // addPCard answers asynchronously; the observable turns non-null once the created entity
        // arrives, and that entity is returned.
        Backend.await(() -> model.getAddPCardObservable().getValue() != null);
        return model.getAddPCardObservable().getValue();
    }

    @Test
    public void createsAGoalForGrandmaFromATypeOfTheList() {
        family("13911000001");
        CreatePCardActivity1.newInstance(caller, null);
        CreatePCardActivity1 types = open(CreatePCardActivity1.class);
        // Two type groups are listed before any custom type exists; adding one makes a third.
        Backend.await(() -> types.adapter.getItemCount() == 2);
        // Views.text finds the view showing that text in the window, here the 运动 type.
        Views.text(types.getWindow().getDecorView(), "运动").performClick();
        CreatePCardActivity2 form = open(CreatePCardActivity2.class);
        // The form loads the family's members asynchronously; the executor picker needs all three
        // entries before it opens.
        Backend.await(() -> form.mFamiliesEntities.size() == 3);
        form.findViewById(R.id.pCardUNameTV).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Dragging the wheel one row up moves the choice off the first entry; the success screen
        // then names grandma as the executor.
        Wheels.dragOneUp((WheelView) dialog.findViewById(R.id.repeatWV));
        dialog.findViewById(R.id.confirmTV).performClick();
        // 21 days and a 20 yuan red packet; the success screen's award text is built from this
        // amount.
        form.pCardDayCountEV.setText("21");
        form.pCardRedPacketEV.setText("20");
        form.findViewById(R.id.createPCardTV).performClick();
        // The form finishes only after the create request succeeds, and it then starts the success
        // screen that open takes next.
        Backend.await(form::isFinishing);
        CreatePCardSuccessActivity done = open(CreatePCardSuccessActivity.class);
        assertEquals("运动", ((TextView) done.findViewById(R.id.pCardTypeTV)).getText().toString());
        assertEquals("奶奶", done.uName);
        assertEquals("20 元红包", done.award);
    }

    @Test
    public void aCustomTypeIsKeptAndGoesOnToTheSecondScreen() {
        family("13911000002");
        CreatePCardActivity1.newInstance(caller, null);
        CreatePCardActivity1 types = open(CreatePCardActivity1.class);
        // addPCardLL opens a dialog with a text field for a new type name.
        types.findViewById(R.id.addPCardLL).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.valueET)).setText("练字");
        dialog.findViewById(R.id.confirmTV).performClick();
        // The custom-type observable is set once the server has stored the type; then the form
        // opens with that type's name.
        Backend.await(() -> types.pCardViewModel.getCustomTypeObservable().getValue() != null);
        CreatePCardActivity2 form = open(CreatePCardActivity2.class);
        assertEquals("练字", form.typeName);
        // Opening the type list again must show a third group whose first item has the id the form
        // received, which shows the server kept the custom type.
        CreatePCardActivity1.newInstance(caller, null);
        CreatePCardActivity1 again = open(CreatePCardActivity1.class);
        Backend.await(() -> again.adapter.getItemCount() == 3);
        assertEquals(form.typeId, again.mData.get(2).getLists().get(0).getId());
    }

    @Test
    @Config(shadows = BinderScanner.class)
    public void firstVisitShowsTheIntroThenACheckInPublishesTheCameraPhoto() throws Exception {
        // Installs the media store that BinderScanner's scanFile indexes the camera photo into.
        MediaStoreFake.install();
        family("13911000003");
        // A one-day goal for the user, so a single check-in finishes it.
        goal(UserConfigs.getInstance().getUid(), "1");
        PCardActivity.newInstance(caller);
        // On a first visit the intro screen PCardDescActivity opens; jumpTV skips ahead to the
        // goal list.
        open(PCardDescActivity.class).findViewById(R.id.jumpTV).performClick();
        PCardActivity list = open(PCardActivity.class);
        // One group, for the one goal.
        Backend.await(() -> list.adapter.getGroupCount() == 1);
        TextView checkIn = Views.text(list.getWindow().getDecorView(), "立即打卡");
        checkIn.performClick();
        // The check-in dialog is recognized by its closeIV and appears only after a request, so
        // the test polls the shown dialogs.
        Backend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.closeIV) != null));
        // Permissions are granted before the dialog's confirm, which then starts the camera
        // screen.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dialog is picked by its closeIV rather than taken as the latest, then confirmed.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.closeIV) != null).findFirst().get().findViewById(R.id.confirmTV).performClick();
        PCardCameraActivity camera = open(PCardCameraActivity.class);
        // The camera screen shows the day count and the goal line built from the type name and the
        // one day.
        assertEquals("1", camera.pCardDayCountTV.getText().toString());
        assertEquals("目标: 运动，连续打卡1天", camera.pCardTypeTV.getText().toString());
        camera.findViewById(R.id.captureButton).performClick();
        // picBitmap is set only after the captured frame has been processed, so the wait covers
        // that step; previewBitmap must be set too.
        Backend.await(() -> camera.picBitmap != null);
        assertNotNull(camera.previewBitmap);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.backButton).getVisibility());
        // After capture the back button is visible; its click ends in UploadService being started,
        // which the next lines pick up.
        camera.findViewById(R.id.backButton).performClick();
        // The one-element array lets the polling lambda keep the service intent it fetched.
        Intent[] upload = new Intent[1];
        Backend.await(() -> (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // The service is built and started by hand with that intent, because Robolectric records a
        // started service without running it.
        Robolectric.buildService(UploadService.class, upload[0]).create().startCommand(0, 1);
        String home = UserConfigs.getInstance().getHomeId();
        // Three conditions end the wait: the camera screen finishing, a post with the uploaded
        // picture, and no uploads left in UploadManager.
        Backend.await(() -> camera.isFinishing() && posted(home) != null && UploadManager.getInstance().getUploadingCount() == 0);
        // The post's labels field is compared as the raw string the app sent.
        assertEquals("[35]", posted(home).fields.getString("labels"));
        // Waits at most one second for the thread that delivered onScanCompleted; it must have
        // ended by then.
        BinderScanner.binder.join(1000);
        assertFalse(BinderScanner.binder.isAlive()); // the scanner's thread is handed back
        // The success screen's goal carries status "1".
        assertEquals("1", open(PCardSuccessActivity.class).currentPCardEntity.getStatus());
    }

    /** The family's post whose picture the upload has filled in, or null. */
    private static GalleryRoutes.Post posted(String family) {
        // State is read while holding g's monitor, so this loop never runs alongside other code
        // that holds the same lock.
        GalleryRoutes.State g = Backend.get().gallery;
        synchronized (g) {
            // Returns the post of the first pic of this family that has a url; a pic without a url
            // has not been filled in by the upload yet.
            for (GalleryRoutes.Pic p : g.pics.values()) if (family.equals(p.familyId) && p.url != null) return g.posts.get(p.contentId);
        }
        return null;
    }

    /** The media scanner of the Android the app targets (9): it adds the file to the media store and answers on a binder thread. */
    @Implements(MediaScannerConnection.class)
    public static class BinderScanner {
        /**
         * The thread started by the last scanFile; static so the test can join it after the shadow
         * instance is gone.
         */
        static Thread binder;
        /**
         * Robolectric injects the MediaScannerConnection this shadow stands behind.
         */
        @RealObject MediaScannerConnection real;

        /**
         * The client is read by reflection from the private mClient field, since the shadow must
         * call it back.
         */
        private MediaScannerConnection.MediaScannerConnectionClient client() {
            return ReflectionHelpers.getField(real, "mClient");
        }

        @Implementation
        protected void connect() {
            // The connected callback runs at once, on the thread that called connect.
            client().onMediaScannerConnected();
        }

        @Implementation
        protected void scanFile(String path, String mimeType) {
            // Indexes the file at the current time with zeros for the other values and returns the
            // new row id, which becomes the last segment of the content uri handed back.
            long id = MediaStoreFake.index(new File(path), 0, 0, System.currentTimeMillis(), 0, 0);
            // onScanCompleted runs on a new thread rather than the caller's.
            binder = new Thread(() -> client().onScanCompleted(path, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
            // As a daemon, the thread cannot keep the JVM alive if it is left running.
            binder.setDaemon(true);
            binder.start();
        }
    }

    @Test
    public void recordsListFinishedGoalsAndOpenTheirCard() {
        family("13911000004");
        PCardEntity e = goal(UserConfigs.getInstance().getUid(), "1");
        PCardViewModel model = new PCardViewModel(RuntimeEnvironment.getApplication());
        // The first check-in for the goal succeeds and sets the observable.
        model.pCard(caller, e.getEventId());
        Backend.await(() -> model.getPCardObservable().getValue() != null);
        // A second check-in on the same day sets the observable back to null and shows the toast
        // "今天已经打过卡了".
        model.pCard(caller, e.getEventId());
        Backend.await(() -> model.getPCardObservable().getValue() == null);
        assertEquals("今天已经打过卡了", ShadowToast.getTextOfLatestToast());
        PCardRecordActivity.newInstance(caller);
        PCardRecordActivity records = open(PCardRecordActivity.class);
        // One group, for the one finished goal.
        Backend.await(() -> records.adapter.getGroupCount() == 1);
        View root = records.getWindow().getDecorView();
        // The summary line counts one challenge and one day checked in.
        assertNotNull(Views.text(root, "共挑战1次, 累计打卡1天"));
        // shareTV opens the success screen for the goal in that row, the same eventId that goal
        // created.
        root.findViewById(R.id.shareTV).performClick();
        assertEquals(e.getEventId(), open(PCardSuccessActivity.class).currentPCardEntity.getEventId());
    }
}
