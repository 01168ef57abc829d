/*
 * Declares the family-book HTTP endpoints as a Retrofit interface, where each method issues a POST
 * and hands back the raw response as an RxJava Observable of ResponseBody. All calls except
 * getHelpPics are form-encoded, and publish and saveDraft take a whole field map built by the
 * caller. Every call sends a HOST_TYPE header, and only the category list also sends
 * ALLOW_CACHE:true.
 */
package com.gallevex.familybook;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * FamilyBookViewModel creates proxies from this interface through RetrofitManager's Retrofit on
 * every request and subscribes to the returned Observable itself, so nothing is sent until that
 * subscription happens.
 */
public interface FamilyBookApi {

    // 家书——分类列表
    @Headers({"HOST_TYPE:APP_BASE_URL", "ALLOW_CACHE:true"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/home")
    Observable<ResponseBody> getFamilyBookTypeInfos(@Field("familyId") String familyId);

    // 家书——分类列表文章列表
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/home-cate")
    Observable<ResponseBody> getFamilyBooks(@Field("familyId") String familyId, @Field("cateId") String cateId, @Field("page") int page);

    //G-家书-发布
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/save")
    Observable<ResponseBody> publish(@FieldMap Map<String, Object> map);

    // G-家书-文本检查
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/text-check")
    Observable<ResponseBody> textCheck(@Field("text") String text);

    // G-家书-草稿箱删除
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/del-draft")
    Observable<ResponseBody> deleteDraft(@Field("id") int id);

    // G-家书-查询草稿
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/query-draft")
    Observable<ResponseBody> getDraft(@Field("id") int id);

    // G-家书-帮助图片
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/homebook/tutorial")
    Observable<ResponseBody> getHelpPics();

    // G-家书-编辑页标签
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/cate-auth")
    Observable<ResponseBody> getTags(@Field("id") int id);

    // G-家书-保存草稿
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @FormUrlEncoded
    @POST("/api/proxyalbum/api/v3/homebook/save-draft")
    Observable<ResponseBody> saveDraft(@FieldMap Map<String, Object> map);

}
