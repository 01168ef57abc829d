/*
 * Runs one voice room screen on top of TRTCVoiceRoom and the room server reached through
 * RtcRoomManager. initParams reads the room and user from the intent, and initViews fills in the
 * title and cover. loadData enters the audio room; after that, refreshRoom pulls the seat list
 * from the server and showSeats draws it. Seat changes and closing go through call, which reloads
 * the room or finishes the screen once the server answers. mSeatEntities is rebuilt on each
 * refresh and is what isOnSeat and the seat taps read, so both reflect the last reply.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.RtcRoomManager;
import com.tencent.liteav.trtcvoiceroom.entity.LiveRoomBean;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.liteav.trtcvoiceroom.ui.base.VoiceRoomSeatEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * A voice room screen: title, cover, the mic seats and leave. The anchor takes the first seat and closes
 * the room on leaving; a listener takes a free seat by tapping it and leaves it on leaving.
 */
public class VoiceRoomBaseActivity extends BaseActivity {
    /**
     * Intent extra keys; only ROOM_ID, USER_ID, ROOM_TITLE and ROOM_COVER are read here.
     */
    public static final String ROOM_ID = "room_id", ROOM_TITLE = "room_title", ROOM_COVER = "room_cover",
            USER_ID = "user_id", USER_NAME = "user_name", USER_AVATAR = "user_avatar", CATEGORY = "category",
            BG_IMG = "bg_img", SHARE_URL = "share_url", AUDIO_QUALITY = "audio_quality", NEED_REQUEST = "need_request",
            RE_ENTER = "re_enter";
    /**
     * showSeats always draws this many seats, whatever number of users the server sends.
     */
    public static final int MAX_SEAT_SIZE = 8;

    /**
     * Decides the role on entering, whether upMic follows entering, and what leave asks of the
     * server.
     */
    public boolean mIsAnchor;
    public int mRoomId;
    public String mUserId;
    public TextView mTitleTV;
    public ImageView mCoverIV;
    public LinearLayout mSeatsLL;
    public List<VoiceRoomSeatEntity> mSeatEntities = new ArrayList<>();
    public TRTCVoiceRoom mTRTCVoiceRoom;

    @Override
    public Object layout() {
        return R.layout.trtcvoiceroom_activity_main;
    }

    @Override
    public void initParams() {
        // 0 when the extra is missing.
        mRoomId = getIntent().getIntExtra(ROOM_ID, 0);
        mUserId = getIntent().getStringExtra(USER_ID);
        // The shared instance must already be logged in, or enterRoom answers -1 and loadData
        // closes the screen.
        mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(this);
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBar();
        mTitleTV = findViewById(R.id.tv_room_name);
        mCoverIV = findViewById(R.id.iv_cover);
        mSeatsLL = findViewById(R.id.ll_seats);
        mTitleTV.setText(getIntent().getStringExtra(ROOM_TITLE));
        GlideUtil.loadImage(mContext, getIntent().getStringExtra(ROOM_COVER), mCoverIV);
        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    @Override
    public void loadData() {
        // enterRoom answers through the callback before returning; a non-zero code shows its
        // message and closes the screen.
        mTRTCVoiceRoom.enterRoom(mRoomId, mIsAnchor, new TRTCVoiceRoomCallback.ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code != 0) {
                    AppToast.showShortText(mContext, msg);
                    finish();
                } else if (mIsAnchor) {
                    // The anchor first takes a seat on the server; call then reloads the room so
                    // that the seat shows.
                    call(RtcRoomManager.getInstance().upMic(mRoomId, mUserId), false);
                } else {
                    refreshRoom();
                }
            }
        });
    }

    /**
     * Runs a room call, then reloads the room (or, when finish is set, closes the screen).
     */
    public void call(Observable<ResponseBody> request, final boolean finish) {
        // The request runs on the io scheduler and its reply comes back on the main thread, where
        // the views are touched.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<Object>(mContext) {
                    @Override
                    public void onSuccess(Object o) throws Exception {
                        if (finish) {
                            finish();
                        } else {
                            refreshRoom();
                        }
                    }
                }, new ThrowableConsumer(mContext));
    }

    public void refreshRoom() {
        RtcRoomManager.getInstance().getLiveRoomInfo(mRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<LiveRoomBean>(mContext) {
                    @Override
                    public void onSuccess(LiveRoomBean room) throws Exception {
                        // The reply overwrites the title and cover taken from the intent.
                        mTitleTV.setText(room.title);
                        GlideUtil.loadImage(mContext, room.coverImg, mCoverIV);
                        showSeats(room.users);
                        if (!mIsAnchor && isOnSeat()) {
                            // A listener the server has put on a seat is heard from now on.
                            mTRTCVoiceRoom.switchToAnchor();
                        }
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // A room closed by its anchor can no longer be listened to.
                        AppToast.showShortText(mContext, msg);
                        mTRTCVoiceRoom.exitRoom(null);
                        finish();
                        return true;
                    }
                });
    }

    /**
     * Rebuilds the seats and their views from scratch each time: server users fill seats from the
     * first in order, users past the eighth are not shown, and a null list gives eight empty
     * seats.
     */
    private void showSeats(List<LiveRoomBean.UserBean> users) {
        mSeatEntities.clear();
        mSeatsLL.removeAllViews();
        for (int i = 0; i < MAX_SEAT_SIZE; i++) {
            VoiceRoomSeatEntity seat = new VoiceRoomSeatEntity();
            LiveRoomBean.UserBean user = users != null && i < users.size() ? users.get(i) : null;
            seat.isUsed = user != null;
            if (user != null) {
                seat.userId = user.uid;
                seat.userName = user.nickname;
                seat.userAvatar = user.avatar;
            }
            mSeatEntities.add(seat);
            TextView seatTV = new TextView(mContext);
            seatTV.setText(seat.isUsed ? seat.userName : "空位");
            seatTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seat is found by the tapped view's position in the row, which matches
                    // mSeatEntities because both are filled in the same loop. A tap acts only for
                    // a user not yet seated who taps a free seat, and upMic is sent no seat index.
                    if (!isOnSeat() && !mSeatEntities.get(mSeatsLL.indexOfChild(v)).isUsed) {
                        call(RtcRoomManager.getInstance().upMic(mRoomId, mUserId), false);
                    }
                }
            });
            mSeatsLL.addView(seatTV);
        }
    }

    public boolean isOnSeat() {
        for (VoiceRoomSeatEntity seat : mSeatEntities) {
            // Matches by user id against the last reply; before the first refresh the list is
            // empty, so the result is false.
            if (seat.isUsed && seat.userId.equals(mUserId)) {
                return true;
            }
        }
        return false;
    }

    public void leave() {
        // The audio room is left before the server is told anything.
        mTRTCVoiceRoom.exitRoom(null);
        if (mIsAnchor) {
            // The anchor closes the room and a seated listener gives up the seat; both finish only
            // once the server answers, while a listener without a seat leaves at once.
            call(RtcRoomManager.getInstance().destroyRtcRoom(mRoomId), true);
        } else if (isOnSeat()) {
            call(RtcRoomManager.getInstance().downMic(mRoomId, mUserId), true);
        } else {
            finish();
        }
    }
}
