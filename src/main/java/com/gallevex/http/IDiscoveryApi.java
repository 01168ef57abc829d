/*
 * Declares the discovery community's HTTP calls for Retrofit: feed lists, comments and replies,
 * likes, votes, follows, reports, blocking, sharing and publishing. Every call is a POST that
 * carries the HOST_TYPE header with value APP_BASE_URL. All calls except getFans return the raw
 * ResponseBody for the caller to parse; getFans is decoded into a BaseResultEntity of
 * FollowEntity. A request is made only when its Observable is subscribed.
 */
package com.gallevex.http;

import com.gallevex.bean.FollowEntity;
import com.gallevex.net.http.base.BaseResultEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** Retrofit service of the discovery community. */
public interface IDiscoveryApi {

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/lists")
    Observable<ResponseBody> getDiscoveryInfo(@Field("page") int page, @Field("type") int type);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/works")
    Observable<ResponseBody> getWorksList(@Field("uid") String uid, @Field("type") int type, @Field("page") int page);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/theme")
    Observable<ResponseBody> getThemePageInfo(@Field("awesome_id") int awesomeId, @Field("type") int type, @Field("page") int page);

    /**
     * Every map entry becomes a form field, so the caller picks the field names; Retrofit throws
     * on a null key or value.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/comment")
    Observable<ResponseBody> comment(@FieldMap Map<String, String> map);

    /**
     * Same form as comment: the caller's map supplies all fields of the reply.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/reply")
    Observable<ResponseBody> replyComment(@FieldMap Map<String, String> map);

    /**
     * Ids here and in praiseComment are sent as strings, while vote, deleteComment and
     * reportComment take ints.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/praise")
    Observable<ResponseBody> praise(@Field("id") String momentId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/comment/praise")
    Observable<ResponseBody> praiseComment(@Field("id") String commentId);

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/quick-reply")
    Observable<ResponseBody> quickReplyList();

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/nickname")
    Observable<ResponseBody> createLifeShowName(@Field("type") int type, @Field("lifeShowName") String lifeShowName);

    /**
     * limit is sent as a form field; how many topics come back is up to the server.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/topics")
    Observable<ResponseBody> fetchTopicList(@Field("limit") int limit);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/vote")
    Observable<ResponseBody> vote(@Field("id") int id, @Field("voteId") int voteId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/delete")
    Observable<ResponseBody> deleteDynamic(@Field("id") String id);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/share")
    Observable<ResponseBody> share(@Field("id") String id);

    /**
     * type and target_id are both ints sent as form fields; this call takes its target id as an
     * int, while deleteDynamic and reportDynamic take ids as strings.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/block")
    Observable<ResponseBody> blockUserOrDynamic(@Field("type") int type, @Field("target_id") int targetId);

    /**
     * reason is sent as free text next to the post id.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/report")
    Observable<ResponseBody> reportDynamic(@Field("id") String id, @Field("reason") String reason);

    /**
     * Like quickReplyList, a POST with no form body.
     */
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/report-types")
    Observable<ResponseBody> fetchReportTypeList();

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/banner")
    Observable<ResponseBody> getRecommendBanner();

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/ads-hit")
    Observable<ResponseBody> adsHit(@Field("url") String url);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/follow")
    Observable<ResponseBody> followAddOrCancel(@Field("uid") String uid, @Field("followUid") String followUid);

    /**
     * Values of this Object map are sent in their string form, and the reply goes through the
     * converter into a typed result instead of a ResponseBody.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/fans")
    Observable<BaseResultEntity<FollowEntity>> getFans(@FieldMap Map<String, Object> params);

    /**
     * Paged by page and per_page, both sent as form fields together with id and comment_id.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/comments")
    Observable<ResponseBody> getAllCommentsOrReply(@Field("id") int id, @Field("comment_id") int commentId, @Field("page") int page, @Field("per_page") int perPage);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/comment/delete")
    Observable<ResponseBody> deleteComment(@Field("id") int id);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/comment/report")
    Observable<ResponseBody> reportComment(@Field("id") int id);

    /**
     * Every entry of the map becomes a form field, with each value sent in its string form.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/discovery/publish")
    Observable<ResponseBody> publish(@FieldMap Map<String, Object> map);
}
