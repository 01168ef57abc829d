// Stand-in for TUIKit's IMEventListener: IM connection events (the local IM never sends any).
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }
}
