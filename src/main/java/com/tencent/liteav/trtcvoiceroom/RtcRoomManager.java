/*
 * Keeps one shared instance that sends each voice room request through the IRtcVoiceApi interface
 * and passes back the raw response body as an Observable. Nothing here subscribes or parses, so
 * callers do both.
 */
package com.tencent.liteav.trtcvoiceroom;

import com.gallevex.net.RetrofitManager;
import com.tencent.liteav.trtcvoiceroom.net.IRtcVoiceApi;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

/**
 * The voice rooms' server calls, over {@link IRtcVoiceApi}; answers are {code, message, data} JSON.
 */
public class RtcRoomManager {
    private static final RtcRoomManager INSTANCE = new RtcRoomManager();

    public static RtcRoomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the interface proxy anew on every call from whatever Retrofit instance
     * RetrofitManager returns at that moment, so each request uses that instance's current
     * settings.
     */
    private IRtcVoiceApi api() {
        return RetrofitManager.getRetrofit().create(IRtcVoiceApi.class);
    }

    public Observable<ResponseBody> getLiveRoomCategory() {
        return api().getLiveRoomCategory();
    }

    public Observable<ResponseBody> getLiveRoomList(String category, int page, int size) {
        return api().getLiveRoomList(category, page, size);
    }

    /**
     * Takes the room type and title; the created room's details come back in the response body for
     * the caller to read.
     */
    public Observable<ResponseBody> createRtcRoom(String type, String title) {
        return api().createVoiceRoom(type, title);
    }

    public Observable<ResponseBody> destroyRtcRoom(int roomId) {
        return api().destroyVoiceRoom(roomId);
    }

    public Observable<ResponseBody> getLiveRoomInfo(int roomId) {
        return api().getLiveRoomInfo(roomId);
    }

    /**
     * upMic and downMic name the room by its numeric id and the seat's user by the micUid string.
     */
    public Observable<ResponseBody> upMic(int roomId, String micUid) {
        return api().upMic(roomId, micUid);
    }

    public Observable<ResponseBody> downMic(int roomId, String micUid) {
        return api().downMic(roomId, micUid);
    }
}
