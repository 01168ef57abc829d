/*
 * Declares the app's backend calls as a Retrofit service interface, so a Retrofit instance builds
 * the implementation and each method only describes one POST request. Every method sends the
 * header HOST_TYPE:APP_BASE_URL, and two also send ALLOW_CACHE:true. Calls that return
 * ResponseBody hand the raw reply to the caller to parse, while those returning BaseResultEntity
 * are parsed by the configured converter into the wrapped type. Each returned Observable is cold:
 * no request is made until it is subscribed, and every subscription sends a new request.
 */
package com.gallevex.http;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.bean.BlessingEntity;
import com.gallevex.bean.CalendarListEntity;
import com.gallevex.bean.CareAccountFamilyEntity;
import com.gallevex.bean.CreditEntity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyHomeEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.LunarDateEntity;
import com.gallevex.bean.MessageListEntity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.bean.UserPersonalEntity;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.http.base.BaseResultEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IAppApi {

    /**
     * Paths with a leading slash resolve from the host root and drop any path in the base URL.
     * getShareUrls has no leading slash, so its path is appended under the base URL's path
     * instead. This overload posts only familyId, while the three-argument one at the same path
     * adds coordinates.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/activate")
    Observable<ResponseBody> activateFamily(@Field("familyId") String familyId);

    //获取应用分享参数
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("api/v1/share/urls")
    Observable<ResponseBody> getShareUrls();

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/member/info")
    Observable<ResponseBody> getUserInfo(@Field("uid") String uid);

    /**
     * This call and getThemeList are the only ones that add ALLOW_CACHE:true next to the host
     * header. It has no fields, so it has no form encoding.
     */
    @Headers({"HOST_TYPE:APP_BASE_URL", "ALLOW_CACHE:true"})
    @POST("/api/v1/family/lists")
    Observable<ResponseBody> getFamilyList();

    /**
     * No fields, so the POST goes out with an empty body. The reply comes back unparsed as
     * ResponseBody, which the subscriber must read or close to release the connection.
     */
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/helper/read-help")
    Observable<ResponseBody> readHelp();

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/message/in-site-list")
    Observable<BaseResultEntity<MessageListEntity>> getMessageList(@FieldMap Map<String, String> map);

    /**
     * Edit and add post to different paths but take the same kind of map; no keys are checked
     * here.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/importantday/edit")
    Observable<BaseResultEntity<String>> updateBigDay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/importantday/add")
    Observable<BaseResultEntity<String>> newBigDay(@FieldMap Map<String, String> map);

    /**
     * Deletes by the pair familyId and importantdayId, the same two fields getImportantDay sends
     * to read one entry.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/importantday/del")
    Observable<BaseResultEntity<String>> deleteBigDay(@Field("familyId") String familyId, @Field("importantdayId") String importantdayId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/importantday/info")
    Observable<ResponseBody> getImportantDay(@Field("familyId") String familyId, @Field("importantdayId") String importantdayId);

    /**
     * hasClicked is an int and goes out as its decimal text, so 1 is sent as "1". client is a
     * String here, while getChannelList takes it as an int.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/feed/sticky-card-v2")
    Observable<ResponseBody> getStickyCard(@Field("client") String client, @Field("familyId") String familyId, @Field("hasClicked") int hasClicked);

    /**
     * The reply is returned raw, so its field names are known only to the caller that parses it.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/info")
    Observable<ResponseBody> getFamilyDetail(@Field("familyId") String familyId);

    /**
     * Sends the family id under the form key home_id. createTheme takes the same key as an int,
     * and both produce the same form text: 12 and "12" each send home_id=12.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL", "ALLOW_CACHE:true"})
    @POST("/api/proxyalbum/api/v3/cate/list")
    Observable<ResponseBody> getThemeList(@Field("home_id") String familyId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/cate/add")
    Observable<ResponseBody> createTheme(@Field("home_id") int familyId, @Field("name") String name);

    /**
     * cateId is an int sent as decimal text under the key id.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/homebook/query-album-cate")
    Observable<ResponseBody> getCateById(@Field("id") int cateId);

    /**
     * If cover or name is passed as null, it is left out of the form body, so a call can send just
     * the fields it has.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/update-info")
    Observable<ResponseBody> updateFamily(@Field("familyId") String familyId, @Field("cover") String cover, @Field("name") String name);

    /**
     * Removes the member given by uid from familyId; updateFamilyRole uses the same pair plus
     * role.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/deluser")
    Observable<ResponseBody> deleteFamilyMember(@Field("familyId") String familyId, @Field("uid") String uid);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/uprole")
    Observable<ResponseBody> updateFamilyRole(@Field("familyId") String familyId, @Field("uid") String uid, @Field("role") String role);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/quit")
    Observable<ResponseBody> exitFamily(@Field("familyId") String familyId);

    /**
     * date is passed through as text, and no format is checked here.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/getluckyday")
    Observable<BaseResultEntity<LunarDateEntity>> getLunarDate(@Field("date") String date);

    /**
     * Parsed straight into CalendarListEntity inside BaseResultEntity, unlike the raw calls, so a
     * converter failure arrives as onError on this Observable.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/aggregate")
    Observable<BaseResultEntity<CalendarListEntity>> getCalendarList(@Field("familyId") String familyId, @Field("date") String date);

    /**
     * The family is sent as homeId here, while the calendar aggregate call names it familyId. The
     * reply is an ArrayList of task entries.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/getmatters")
    Observable<BaseResultEntity<ArrayList<FamilyTaskEntity>>> getFamilyTaskList(@Field("homeId") String homeId, @Field("date") String date);

    /**
     * Reads one task by cid for the given date, sent together with homeId.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/getmatter")
    Observable<ResponseBody> getMatter(@Field("homeId") String homeId, @Field("cid") String cid, @Field("date") String date);

    /**
     * The new and edit task calls take free-form maps, with the same null rules as getMessageList.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/addmatters")
    Observable<BaseResultEntity<String>> newFamilyTask(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/editmatter")
    Observable<BaseResultEntity<String>> updateFamilyTask(@FieldMap Map<String, String> map);

    /**
     * Delete needs cid and homeId; finishFamilyTask also needs date.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/delmatter")
    Observable<BaseResultEntity<String>> deleteFamilyTask(@Field("cid") String cid, @Field("homeId") String homeId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/calendar/finishmatter")
    Observable<BaseResultEntity<String>> finishFamilyTask(@Field("cid") String cid, @Field("date") String date, @Field("homeId") String homeId);

    /**
     * type is an int sent as decimal text next to the content id.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/content/share")
    Observable<ResponseBody> share(@Field("contentId") String contentId, @Field("type") int type);

    /**
     * Two feed fetches: this one sends familyId, an int time and uid, while getFlowInfo2 sends
     * familyId and an int start instead.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/feed/events")
    Observable<ResponseBody> getFlowInfo1(@Field("familyId") String familyId, @Field("time") int time, @Field("uid") String uid);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v2/feed/lists")
    Observable<ResponseBody> getFlowInfo2(@Field("familyId") String familyId, @Field("start") int start);

    /**
     * Only familyId is posted, and the reply body is returned raw.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/feed/say-hello")
    Observable<ResponseBody> sayhello(@Field("familyId") String familyId);

    /**
     * Map values are Objects, so Retrofit's string conversion turns each one into text, falling
     * back to toString(). A null value throws before anything is sent.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/feed/like")
    Observable<ResponseBody> praise(@FieldMap Map<String, Object> map);

    /**
     * Same Object-map rules as praise.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/feed/comment")
    Observable<ResponseBody> comment(@FieldMap Map<String, Object> map);

    /**
     * The file goes as a plain form-encoded text field, not a multipart part, so the caller must
     * already have turned it into a String. The reply is parsed into UploadFileResponseBean.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/files/upload")
    Observable<BaseResultEntity<UploadFileResponseBean>> uploadFile(@Field("file") String params, @Field("extend") String extend);

    /**
     * platform and version are sent as given, and the raw reply is returned for the caller to
     * interpret.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/sys/upgrade")
    Observable<ResponseBody> upGrade(@Field("platform") String platform, @Field("version") String version);

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/photograph/effect")
    Observable<ResponseBody> getEffectList();

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/user/location")
    Observable<ResponseBody> getUsualLocation();

    /**
     * Overloaded with the one-argument getChannelList, which posts to a different path. Java picks
     * by argument list, so passing a String and an int hits sys/channel-list, while a single
     * String hits v2/sys/header.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/sys/channel-list")
    Observable<ResponseBody> getChannelList(@Field("homeId") String homeId, @Field("client") int client);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v2/sys/header")
    Observable<ResponseBody> getChannelList(@Field("familyId") String familyId);

    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/proxyalbum/api/v3/content/save")
    Observable<ResponseBody> publishPhoto(@Body Map<String, Object> map);

    /**
     * Same path as the one-argument activateFamily, but it also posts latitude and longitude as
     * strings. A null coordinate is simply omitted.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/activate")
    Observable<ResponseBody> activateFamily(@Field("familyId") String familyId, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Activation on the v2 path, with the same one- and three-argument shapes as activateFamily.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v2/home/activate")
    Observable<ResponseBody> activateFamily2(@Field("familyId") String familyId);

    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v2/home/activate")
    Observable<ResponseBody> activateFamily2(@Field("familyId") String familyId, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * uid is an int here, unlike the String uid in other calls. status is also an int sent as
     * decimal text.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/approve")
    Observable<BaseResultEntity<String>> applyFamilyInvate(@Field("uid") int uid, @Field("familyId") String familyId, @Field("status") int status, @Field("messageId") String messageId);

    /**
     * client is an int here; clearMessage and getMessageUnreadCount send the same homeId and
     * client pair.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/message/empty")
    Observable<BaseResultEntity<String>> clearMessage(@Field("homeId") String homeId, @Field("client") int client);

    /**
     * The unread count comes back as a raw body for the caller to parse.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/message/unread-count")
    Observable<ResponseBody> getMessageUnreadCount(@Field("homeId") String homeId, @Field("client") int client);


    /**
     * 用户卡片集合
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/clock-in/list")
    Observable<BaseResultEntity<List<PCardListEntity>>> getPCardList(@FieldMap Map<String, String> map);

    /**
     * 用户卡片类型
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/clock-in/types")
    Observable<BaseResultEntity<List<PCardTypeSEntity>>> getPCardTypeList(@FieldMap Map<String, String> map);

    /**
     * 打卡
     *
     * @param eventId 打卡事件 id
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/clock-in/clock-in")
    Observable<BaseResultEntity<PCardEntity>> pCard(@Field("eventId") String eventId);

    /**
     * 新建卡片
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/clock-in/add-event")
    Observable<BaseResultEntity<PCardEntity>> addPCardEvent(@FieldMap Map<String, String> map);

    /**
     * 添加卡包类型
     *
     * @param type 卡包类型
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/clock-in/add-type")
    Observable<BaseResultEntity<String>> addPCardType(@Field("typeName") String type);

    @POST("/api/v2/my/home")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<ResponseBody> getMyValue();

    /**
     * Parsed into CreditEntity. There are no fields, so there is no form encoding.
     */
    @POST("/api/v2/integral/tasks")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<CreditEntity>> getCreditInfo();

    /**
     * The perform-task, task-status and receive-task-rewards calls each post a single id and get a
     * String result wrapped in BaseResultEntity. Rewards take recordId rather than taskId.
     */
    @FormUrlEncoded
    @POST("/api/v2/integral/perform-task")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> getPerformTask(@Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("/api/v2/integral/task-status")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> getTaskStatus(@Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("/api/v2/integral/receive-task-rewards")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> getReceiveTask(@Field("recordId") String recordId);

    /**
     * Returns a parsed list of FamilyHomeEntity for the given familyId.
     */
    @FormUrlEncoded
    @POST("/api/v2/family/recent")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<List<FamilyHomeEntity>>> getFamilyHomeList(@Field("familyId") String familyId);

    /**
     * Posts both uid and familyId. A null one is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/api/v1/personal/home")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<UserPersonalEntity>> getUserMemberDetail(@Field("uid") String uid, @Field("familyId") String familyId);

    /**
     * 祝福语列表
     */
    @POST("/api/v1/personal/blessing-config")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<List<BlessingEntity>>> getBlessingList();

    /**
     * 发送祝福语
     * HOST_TYPE:APP_BASE_URL
     */
    @FormUrlEncoded
    @POST("/api/v1/personal/send-blessing")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> sendBlessing(@Field("familyId") String familyId,
                                                   @Field("receiveUid") String receiveUid,
                                                   @Field("blessingConfigId") String cardId,
                                                   @Field("blessing") String blessing);

    /**
     * 发送督促语
     *
     * @param receiveUid 接收人uid
     * @param familyId   家庭id
     */
    @FormUrlEncoded
    @POST("/api/v1/personal/send-urge")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> sendUrge(@Field("familyId") String familyId,
                                               @Field("receiveUid") String receiveUid,
                                               @Field("position") String position,
                                               @Field("weather") String weather);

    /**
     * 切换照护号登录
     *
     * @param uid      照护号uid
     * @param familyId 家庭id
     */
    @FormUrlEncoded
    @POST("/api/v1/care/switch")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<LoginResponseBean>> switchLogin(@Field("uid") String uid,
                                                             @Field("familyId") String familyId);

    /**
     * 获取天气
     *
     * @param adcode  code
     * @param address 地址
     */
    @FormUrlEncoded
    @POST("/api/v1/tool/weather")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<WeatherEntity>> getWeather(@Field("adcode") String adcode,
                                                        @Field("address") String address);

    /**
     * 创建照护号
     */
    @FormUrlEncoded
    @POST("/api/v1/care/create")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> createCareNumber(@FieldMap Map<String, String> map);

    /**
     * 修改照护号信息
     */
    @FormUrlEncoded
    @POST("/api/v1/care/edit")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> updateCareNumber(@Field("careUid") String careUid,
                                                       @Field("type") String type,
                                                       @Field("nickname") String nickname,
                                                       @Field("avatar") String avatar,
                                                       @Field("gender") String gender,
                                                       @Field("birthday") String birthday,
                                                       @Field("lunarBirthday") String lunarBirthday,
                                                       @Field("bgimg") String bgimg,
                                                       @Field("password") String password);

    /**
     * 删除照护号
     */
    @FormUrlEncoded
    @POST("/api/v1/care/del")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> deleteCareNumber(@Field("careUid") String careUid);

    /**
     * 照护号列表
     */
    @FormUrlEncoded
    @POST("/api/v1/care/lists")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<List<FamiliesEntity>>> getCareNumberList(@Field("familyId") String familyId);
    /**
     * 获取家庭群列表
     * HOST_TYPE:APP_BASE_URL
     */
    @FormUrlEncoded
    @POST("/api/v1/clock-in/family-users")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<List<FamiliesEntity>>> getFamiliesList(
                                                    @Field("uid") String uid,
                                                    @Field("familyId") String familyId);

    /**
     * 照护号账户信息
     */
    @FormUrlEncoded
    @POST("/api/v1/care/info")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<UserInfoBean>> getCareNumberInfo(@Field("careUid") String careUid);

    /**
     * 照护号家庭群
     */
    @FormUrlEncoded
    @POST("/api/v1/care/familys")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<List<CareAccountFamilyEntity>>> getCareNumberFamilys(@Field("careUid") String careUid);

    /**
     * 修改照护号所在家庭
     */
    @FormUrlEncoded
    @POST("/api/v1/care/family")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> editCareNumberFamily(
            @Field("method") String method,
            @Field("careUid") String careUid,
            @Field("familyId") String familyId);

    /**
     * 修改管理员
     */
    @FormUrlEncoded
    @POST("/api/v1/care/manager")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> editCareNumberFamilies(
            @Field("managerUid") String managerUid,
            @Field("careUid") String careUid,
            @Field("familyId") String familyId);

    /**
     * 加入家庭
     */
    @FormUrlEncoded
    @POST("/api/v1/family/join")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<BaseResultEntity<String>> joinFamily(@FieldMap Map<String, Object> map);

    /**
     * 家务助手列表
     */
    @FormUrlEncoded
    @POST("/api/v1/helper/list")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<ResponseBody> familyTaskList(@Field("familyId") String familyId);

}
