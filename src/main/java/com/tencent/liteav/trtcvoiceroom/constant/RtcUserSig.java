package com.tencent.liteav.trtcvoiceroom.constant;

/**
 * The voice service's app id; the user signature itself comes from the server (activate answer).
 */
public class RtcUserSig {
    /**
     * The app's SDKAppID is not in the tree; 0 until it is configured.
     */
    public static final int SDKAPPID = 0;
}
