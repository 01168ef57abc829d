/*
 * Declares the voice-room HTTP endpoints as a Retrofit interface. Each method is a POST that
 * Retrofit turns into an RxJava Observable of the raw response body, so JSON parsing and threading
 * are left to whoever subscribes. Every endpoint carries the same HOST_TYPE header, and the ones
 * with parameters send them as form-encoded fields.
 */
package com.tencent.liteav.trtcvoiceroom.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Nothing is sent until a returned Observable is subscribed. starTranscribe and stopTranscribe
 * send the room id as a string under roomId, while the other room calls send an int under id.
 * getLiveRoomCategory has no fields, so it has no form annotation. getLiveRoomList pages with page
 * and number alongside a category filter.
 */
public interface IRtcVoiceApi {

    /**
     * 获取语音房间列表
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/lists")
    Observable<ResponseBody> getLiveRoomList(@Field("category") String category, @Field("page") int page, @Field("number") int number);


    /**
     * 获取语音房间房间分类
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @POST("/api/v2/chatroom/category")
    Observable<ResponseBody> getLiveRoomCategory();

    /**
     * 新建语音房
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/add")
    Observable<ResponseBody> createVoiceRoom(@Field("category") String category, @Field("title") String title);

    /**
     * 关闭语音房
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/close")
    Observable<ResponseBody> destroyVoiceRoom(@Field("id") int roomId);

    /**
     * 下麦
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/down-mic")
    Observable<ResponseBody> downMic(@Field("id") int id, @Field("micUid") String micUid);

    /**
     * 获取语音房信息
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/info")
    Observable<ResponseBody> getLiveRoomInfo(@Field("id") int id);

    /**
     * 上麦
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/up-mic")
    Observable<ResponseBody> upMic(@Field("id") int id, @Field("micUid") String micUid);

    /**
     * 开始转写
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/start-transcribe")
    Observable<ResponseBody> starTranscribe(@Field("roomId") String id);

    /**
     * 停止转写
     */
    @Headers("HOST_TYPE:APP_BASE_URL")
    @FormUrlEncoded
    @POST("/api/v2/chatroom/stop-transcribe")
    Observable<ResponseBody> stopTranscribe(@Field("roomId") String id);
}
