package com.tencent.liteav.trtcvoiceroom.model;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

/**
 * The voice of a voice room over TRTC: the user logs in once (after the IM login), then enters a room as
 * anchor (microphone on) or listener, a listener who takes a seat switches to anchor, and exits it.
 */
public class TRTCVoiceRoom {
    private static TRTCVoiceRoom sInstance;

    public TRTCCloud mTRTCCloud;
    public int mSdkAppId;
    public String mUserId;
    public String mUserSig;
    public String mUserName;
    public String mUserAvatar;
    /**
     * The room the user is in, 0 when none.
     */
    public int mRoomId;

    private TRTCVoiceRoom(Context context) {
        mTRTCCloud = TRTCCloud.sharedInstance(context);
    }

    public static synchronized TRTCVoiceRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCVoiceRoom(context.getApplicationContext());
        }
        return sInstance;
    }

    public void login(int sdkAppId, String userId, String userSig, TRTCVoiceRoomCallback.ActionCallback callback) {
        mSdkAppId = sdkAppId;
        mUserId = userId;
        mUserSig = userSig;
        callback(callback, 0, "login success");
    }

    public void setSelfProfile(String userName, String avatarURL, TRTCVoiceRoomCallback.ActionCallback callback) {
        mUserName = userName;
        mUserAvatar = avatarURL;
        callback(callback, 0, "set profile success");
    }

    public void enterRoom(int roomId, boolean anchor, TRTCVoiceRoomCallback.ActionCallback callback) {
        if (mUserId == null) {
            callback(callback, -1, "语音服务未登录");
            return;
        }
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(mSdkAppId, mUserId, mUserSig, roomId, "", "");
        params.role = anchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
        if (anchor) {
            mTRTCCloud.startLocalAudio();
        }
        mRoomId = roomId;
        callback(callback, 0, "enter room success");
    }

    /**
     * A listener who has taken a seat speaks from then on, as an anchor.
     */
    public void switchToAnchor() {
        mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
        mTRTCCloud.startLocalAudio();
    }

    public void exitRoom(TRTCVoiceRoomCallback.ActionCallback callback) {
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        mRoomId = 0;
        callback(callback, 0, "exit room success");
    }

    private static void callback(TRTCVoiceRoomCallback.ActionCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code, msg);
        }
    }
}
