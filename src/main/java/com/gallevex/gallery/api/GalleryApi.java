/*
 * Declares the Retrofit endpoints for the family album and feed, each returning the raw
 * ResponseBody as an RxJava Observable for the caller to parse. Every method carries the APP
 * header. Form-encoded methods send their fields as a form body. publishPhoto and pushAlbum send
 * their argument as the request body through Retrofit's converter. The template and beauty list
 * queries send no parameters.
 */
package com.gallevex.gallery.api;

import com.gallevex.gallery.bean.PushAlbumRequest;
import com.gallevex.net.NetContants;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Family album requests: posts to the family feed, pictures of the family albums, templates and presets.
 */
public interface GalleryApi {
    String APP = NetContants.KEY_BASE_URL + ":" + NetContants.BASE_URL.APP;

    /** Mood, text or voice post to the family feed. */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/v1/feed/publish")
    Observable<ResponseBody> upload(@FieldMap Map<String, String> map);

    /**
     * The whole map becomes the request body, without form encoding.
     */
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/content/save")
    Observable<ResponseBody> publishPhoto(@Body Map<String, Object> map);

    /**
     * A photo is named by its picId together with its content and family ids; tipOffImage takes
     * the same three fields.
     */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photo/delete")
    Observable<ResponseBody> deleteImage(@Field("picId") String picId, @Field("contentId") String contentId, @Field("familyId") String familyId);

    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photo/complaint")
    Observable<ResponseBody> tipOffImage(@Field("picId") String picId, @Field("contentId") String contentId, @Field("familyId") String familyId);

    /** Likes the post, or takes the like back; data.status 1 = liked now. */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/content/praise")
    Observable<ResponseBody> praise(@Field("contentId") String contentId, @Field("familyId") String familyId, @Field("type") String type);

    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/content/comment")
    Observable<ResponseBody> comment(@Field("contentId") String contentId, @Field("familyId") String familyId, @Field("content") String content, @Field("type") String type);

    /**
     * picIds is a single field, so several ids must reach it already joined into one string.
     */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/cate/select-list")
    Observable<ResponseBody> fetchSelectAlbums(@Field("familyId") String familyId, @Field("picIds") String picIds);

    /**
     * The image travels as a base64 string in the file field.
     */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photo/quard")
    Observable<ResponseBody> quard(@Field("file") String base64);

    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photo/colourize")
    Observable<ResponseBody> colourizePhoto(@Field("fileType") int fileType, @Field("drive") String drive, @Field("name") String name, @Field("url") String url);

    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/cate/push")
    Observable<ResponseBody> pushAlbum(@Body PushAlbumRequest request);

    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photograph/beauty-list")
    Observable<ResponseBody> getSkinCareList();

    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/template/list")
    Observable<ResponseBody> getTemplateList();

    /**
     * Pages through a family's photos, one page per call.
     */
    @FormUrlEncoded
    @Headers(APP)
    @POST("/api/proxyalbum/api/v3/photo/list")
    Observable<ResponseBody> getPicList(@Field("familyId") String familyId, @Field("page") int page);
}
