// Stand-in for Tencent TUIKit's entry point: logs in to the local in-memory IM and keeps event listeners.
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    private static final List<IMEventListener> listeners = new ArrayList<>();

    public static void login(String userId, String userSig, IUIKitCallBack callback) {
        if (userId == null || userId.isEmpty()) {
            if (callback != null) callback.onError("TUIKit", 6017, "invalid userId");
            return;
        }
        // Ignores userSig and succeeds at once, unlike TUIKit, which checks the signature with the
        // server before calling back.
        V2TIMManager.getInstance().loginUser = userId;
        if (callback != null) callback.onSuccess(null);
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().loginUser = null;
        if (callback != null) callback.onSuccess(null);
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }
}
