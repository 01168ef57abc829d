// Stand-in for the Tencent TRTC SDK's TRTCCloud: the real-time voice service; here no audio, only the room and microphone state.
package com.tencent.trtc;

import android.content.Context;

public class TRTCCloud {
    private static TRTCCloud sInstance;
    private TRTCCloudDef.TRTCParams room;
    private boolean localAudio;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) sInstance = new TRTCCloud();
        return sInstance;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        room = params;
    }

    public void exitRoom() {
        room = null;
    }

    public void switchRole(int role) {
        if (room != null) room.role = role;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }
}
