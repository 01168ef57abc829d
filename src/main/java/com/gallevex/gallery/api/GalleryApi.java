package com.gallevex.gallery.api;

import com.gallevex.gallery.bean.PushAlbumRequest;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The gallery's calls to the app backend; each answers {code, message, data}.
 */
public interface GalleryApi {

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/pic/delete")
    Observable<ResponseBody> deleteImage(@Field("picId") String picId, @Field("reason") String reason, @Field("operate") String operate);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/pic/complaint")
    Observable<ResponseBody> tipOffImage(@Field("picId") String picId, @Field("reason") String reason, @Field("operate") String operate);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/pic/praise")
    Observable<ResponseBody> praise(@Field("picId") String picId, @Field("homeId") String homeId, @Field("type") String type);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/pic/comment")
    Observable<ResponseBody> comment(@Field("picId") String picId, @Field("homeId") String homeId, @Field("content") String content, @Field("type") String type);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/album/select")
    Observable<ResponseBody> fetchSelectAlbums(@Field("homeId") String homeId, @Field("picIds") String picIds);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/oldphoto/quard")
    Observable<ResponseBody> quard(@Field("image") String base64);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/oldphoto/colourize")
    Observable<ResponseBody> colourizePhoto(@Field("fileType") int fileType, @Field("drive") String drive, @Field("name") String name, @Field("url") String url);

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/album/push")
    Observable<ResponseBody> pushAlbum(@Body PushAlbumRequest request);

    /** The camera's beauty presets. */
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/camera/skincare/list")
    Observable<ResponseBody> getSkinCareList();

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/album/template/list")
    Observable<ResponseBody> getTemplateList();

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/album/pic/list")
    Observable<ResponseBody> getPicList(@Field("homeId") String homeId, @Field("page") int page);
}
