/*
 * Robolectric tests cover voice rooms: an anchor creating and closing a room, a listener entering,
 * taking a seat and leaving, a category page listing rooms, refusals for a closed room or a
 * missing voice login, and reporting a room user. Rooms come either from
 * RtcRoomManager.createRtcRoom or straight from the backend Store through seedRoom. voiceLogin
 * signs in and logs the shared TRTCVoiceRoom into the voice service. Screens are launched with a
 * plain host activity as context, and open() builds the next launch recorded on it. Backend
 * replies are waited for with Backend.await, and seats are read from mSeatsLL by index.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Store;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.component.fragment.LivePageFragment;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Views;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.RtcRoomManager;
import com.tencent.liteav.trtcvoiceroom.constant.RtcUserSig;
import com.tencent.liteav.trtcvoiceroom.entity.CreateVoiceRoomResponse;
import com.tencent.liteav.trtcvoiceroom.entity.LiveCategoryBean;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.ui.base.TipOffUserEntity;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    /**
     * A fresh plain activity per test; launchers start screens from it, and open() reads those
     * launches off its shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Clears the stored user so each test's sign-in starts from nothing.
        UserConfigs.getInstance().clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Signs in and logs in to the voice service the way MainViewModel.activateFamily does. */
    private static String voiceLogin(String phone) {
        Backend.signIn(phone);
        // Drops the launch that sign-in records so it is not taken for a room screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String uid = UserConfigs.getInstance().getUid();
        // TRTCVoiceRoom is a shared instance, so this login is what the room screens see later;
        // the closed-room test clears its mUserId to undo it.
        TRTCVoiceRoom.sharedInstance(RuntimeEnvironment.getApplication()).login(RtcUserSig.SDKAPPID, uid, "sig", null);
        return uid;
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from the host's next recorded launch, so call it right after the
        // launcher with nothing started in between.
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String seat(VoiceRoomBaseActivity room, int i) {
        // Returns null for an index past the seats shown so far, letting awaits poll before the
        // seats are filled.
        return i < room.mSeatsLL.getChildCount() ? ((TextView) room.mSeatsLL.getChildAt(i)).getText().toString() : null;
    }

    /**
     * Writes a room straight into the backend store without the create call: category "2", a fixed
     * title, and the owner as both room uid and only mic holder.
     */
    private static Store.Room seedRoom(String ownerUid) {
        Store store = Backend.get().store;
        // The id comes from newId() through Integer.parseInt, so newId must return digits or this
        // throws.
        Store.Room room = new Store.Room(Integer.parseInt(store.newId()));
        room.category = "2";
        room.title = "一起唱歌";
        room.uid = ownerUid;
        room.mics.add(ownerUid);
        store.rooms.put(room.id, room);
        return room;
    }

    @Test
    public void aCreatedRoomOpensWithItsAnchorOnTheFirstSeatAndLeavingClosesIt() {
        String uid = voiceLogin("13800001511");
        AtomicReference<CreateVoiceRoomResponse> created = new AtomicReference<>();
        // The create call runs on the io scheduler and reports on the main thread; onSuccess
        // stores the response in an AtomicReference for the polling await below.
        RtcRoomManager.getInstance().createRtcRoom("1", "周末聊聊").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<CreateVoiceRoomResponse>(host) {
                    @Override
                    public void onSuccess(CreateVoiceRoomResponse response) {
                        created.set(response);
                    }
                }, new ThrowableConsumer(host));
        // Polls until the callback has stored the created room.
        Backend.await(() -> created.get() != null);
        CreateVoiceRoomResponse r = created.get();
        // The anchor screen is opened with the title, id and images the server returned for the
        // new room.
        VoiceRoomAnchorActivity.createRoom(host, "聊天", r.title, r.id, uid, "用户13800001511", "", r.coverImg, r.bgImg, r.shareUrl, 3, false, false);
        VoiceRoomAnchorActivity anchor = open(VoiceRoomAnchorActivity.class);
        // The anchor's own name fills seat 0 once the room is joined, while seat 1 stays empty.
        Backend.await(() -> "用户13800001511".equals(seat(anchor, 0)));
        assertEquals("周末聊聊", anchor.mTitleTV.getText().toString());
        assertEquals("空位", seat(anchor, 1));

        // Leaving as anchor closes the room, so the backend removes it from its rooms map.
        anchor.findViewById(R.id.tv_exit).performClick();
        Backend.await(anchor::isFinishing);
        assertFalse(Backend.get().store.rooms.containsKey(r.id));
    }

    @Test
    public void aListenerSeesTheRoomTakesAFreeSeatAndLeavesIt() {
        Backend.get().addUser("13800001513", Backend.PASSWORD, "房主");
        // The owner uid is looked up by account so the seeded room belongs to that user.
        Store.Room room = seedRoom(Backend.get().store.byAccount("13800001513").uid);
        String uid = voiceLogin("13800001512");
        VoiceRoomAudienceActivity.enterRoom(host, "唱歌", room.id, uid, "", "", "", "", 3);
        VoiceRoomAudienceActivity listener = open(VoiceRoomAudienceActivity.class);
        Backend.await(() -> "一起唱歌".equals(listener.mTitleTV.getText().toString()));
        assertEquals("房主", seat(listener, 0));
        // Both taps happen before any wait; after them the listener must show at index 1, the seat
        // after the owner.
        listener.mSeatsLL.getChildAt(0).performClick();
        listener.mSeatsLL.getChildAt(4).performClick();
        Backend.await(() -> "用户13800001512".equals(seat(listener, 1)));
        TRTCCloud cloud = listener.mTRTCVoiceRoom.mTRTCCloud; // the seat's taker is heard
        // Taking a seat must switch the TRTC role to anchor and turn on local audio; both are read
        // from private fields of the cloud object by reflection.
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, ReflectionHelpers.<TRTCCloudDef.TRTCParams>getField(cloud, "room").role);
        assertTrue(ReflectionHelpers.<Boolean>getField(cloud, "localAudio"));

        listener.findViewById(R.id.tv_exit).performClick();
        Backend.await(listener::isFinishing);
        // After leaving, the owner is the only one left on the room's mics list.
        assertEquals(Collections.singletonList(room.uid), room.mics);
    }

    @Test
    public void aCategoryPageListsItsRoomsAndATapEntersAsAListener() {
        Backend.get().addUser("13800001515", Backend.PASSWORD, "歌手");
        Store.Room room = seedRoom(Backend.get().store.byAccount("13800001515").uid);
        voiceLogin("13800001516");
        // Granted up front because the tap below must launch the listener screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ArrayList<LiveCategoryBean> categories = new ArrayList<>();
        categories.add(new LiveCategoryBean(1, "聊天"));
        categories.add(new LiveCategoryBean(2, "唱歌"));
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The seeded room is in category "2", and the page must end up listing just that room.
        LivePageFragment page = LivePageFragment.newInstance(categories, 1);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The list fills from the backend asynchronously, so it is polled until it holds exactly
        // one room.
        Backend.await(() -> page.liveListAdapter.getDataList().size() == 1);
        // Explicit measure and layout give the RecyclerView a size so its rows are created and can
        // be found.
        page.mRView.measure(0, 0);
        page.mRView.layout(0, 0, 1080, 1920);
        // Views.row finds the row that shows this title within the screen.
        Views.row(screen, "一起唱歌").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoiceRoomAudienceActivity.class.getName(), next.getComponent().getClassName());
        // The room id travels under VoiceRoomBaseActivity.ROOM_ID, with -1 as the fallback if it
        // is missing.
        assertEquals(room.id, next.getIntExtra(VoiceRoomBaseActivity.ROOM_ID, -1));
    }

    @Test
    public void aClosedRoomOrNoVoiceLoginShowsWhyAndCloses() {
        String uid = voiceLogin("13800001514");
        // No room with id 1 is seeded here, and the screen must close with a toast saying why.
        VoiceRoomAudienceActivity.enterRoom(host, "唱歌", 1, uid, "", "", "", "", 3);
        VoiceRoomAudienceActivity closed = open(VoiceRoomAudienceActivity.class);
        Backend.await(closed::isFinishing);
        assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());

        // Clearing the shared instance's user id undoes voiceLogin, so even a room that exists is
        // refused.
        TRTCVoiceRoom.sharedInstance(host).mUserId = null;
        VoiceRoomAudienceActivity.enterRoom(host, "唱歌", seedRoom(uid).id, uid, "", "", "", "", 3);
        // This refusal happens during setup, so unlike the closed-room case the screen is already
        // finishing without any wait.
        assertTrue(open(VoiceRoomAudienceActivity.class).isFinishing());
        assertEquals("语音服务未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingARoomUserConfirmsAndCloses() {
        TipOffUserEntity user = new TipOffUserEntity();
        user.setUserId("30001");
        user.setUserName("小李");
        // newInstance takes an ArrayList, so the single user is copied into one.
        TipOffActivity.newInstance(host, "周末聊聊", new ArrayList<>(Collections.singletonList(user)));
        TipOffActivity report = open(TipOffActivity.class);
        assertEquals("周末聊聊", report.roomNameTV.getText().toString());
        RecyclerView list = report.mRefreshView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView row = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.userNameTV);
        assertEquals("小李", row.getText().toString());
        // Tapping the row opens a confirm dialog whose button uses the base module's tv_confirm
        // id; the toast and finishing are checked right after, with no wait.
        list.getLayoutManager().findViewByPosition(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.gallevex.base.R.id.tv_confirm).performClick();
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
