/*
 * Retrofit interface for file upload and download calls, each returning an RxJava Observable of
 * the raw ResponseBody. Multipart methods take parts built by BodyUtil. Most methods use a
 * @Headers entry to tag the request with its base-URL key and upload type. downloadFile carries
 * only the download type, and uploadFile carries neither header.
 */
package com.gallevex.net;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetFileApi {

    /**
     * 单文件上传接口
     */
    @Multipart
    @POST("http://192.168.12.139/hfs")
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part file);

    /**
     * 批量上传图片，使用公用上传接口
     */
    @Multipart
    @Headers({NetContants.KEY_BASE_URL + ":" + NetContants.BASE_URL.APP, NetContants.KEY_REQUEST_TYPE + ":" + NetContants.REQUEST_TYPE.UPLOAD})
    @POST("/api/v1/files/upload")
    Observable<ResponseBody> uploadFileCommon(@Part List<MultipartBody.Part> partList);

    /**
     * Form-encoded variant: map entries become fields, and each array element is sent as a
     * separate "auto[]" field.
     */
    @FormUrlEncoded
    @Headers({NetContants.KEY_BASE_URL + ":" + NetContants.BASE_URL.APP, NetContants.KEY_REQUEST_TYPE + ":" + NetContants.REQUEST_TYPE.UPLOAD})
    @POST("/api/v1/files/upload")
    Observable<ResponseBody> uploadBase64Common(@FieldMap Map<String, Object> maps, @Field("auto[]") String[] partList);

    /**
     * 老照片修复上传接口
     */
    @FormUrlEncoded
    @Headers({NetContants.KEY_BASE_URL + ":" + NetContants.BASE_URL.APP, NetContants.KEY_REQUEST_TYPE + ":" + NetContants.REQUEST_TYPE.UPLOAD})
    @POST("/api/proxyalbum/api/v3/photo/photo-old-repair")
    Observable<ResponseBody> uploadOldPhoto(@FieldMap(encoded = false) Map<String, Object> maps, @Field("manual[]") String[] partList);


    /**
     * 多图文件上传接口
     */
    @Headers({NetContants.KEY_BASE_URL + ":" + NetContants.BASE_URL.APP, NetContants.KEY_REQUEST_TYPE + ":" + NetContants.REQUEST_TYPE.UPLOAD})
    @Multipart
    @POST("/api/proxyalbum/api/v3/files/images")
    Observable<ResponseBody> uploadFileH5(@Part List<MultipartBody.Part> partList);


    /**
     * 单文件下载接口
     */
    @Streaming
    @Headers(NetContants.KEY_REQUEST_TYPE + ":" + NetContants.REQUEST_TYPE.DOWNLOAD)
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);


}
