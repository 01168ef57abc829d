package com.tencent.liteav.trtcvoiceroom.model;

public class TRTCVoiceRoomCallback {
    /**
     * Result of a voice room call: code 0 success, otherwise msg tells why.
     */
    public interface ActionCallback {
        /**
         * enterRoom answers -1 when the voice service is not logged in; the room screen shows msg
         * and closes.
         */
        void onCallback(int code, String msg);
    }
}
