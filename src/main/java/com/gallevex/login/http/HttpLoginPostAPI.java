package com.gallevex.login.http;

import com.gallevex.bean.FamilyEntity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.net.http.base.BaseResultEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit service for sign-in and the user's own profile, on the app host like IAppApi. Null arguments
 * are left out of the form, so editUserInfo changes only the fields that are passed.
 */
public interface HttpLoginPostAPI {

    /** Account/password sign-in; data is the signed-in user with token, uid and current family (homeId). */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/user/login")
    Observable<BaseResultEntity<LoginResponseBean>> login(@Field("loginType") int loginType,
                                                          @Field("device") String device,
                                                          @Field("deviceId") String deviceId,
                                                          @Field("client") int client,
                                                          @Field("registrationId") String registrationId,
                                                          @Field("account") String account,
                                                          @Field("password") String password,
                                                          @Field("channel") String channel,
                                                          @Field("version") String version);

    /**
     * Each non-null argument overwrites that profile field, and null leaves it unchanged. client
     * is an int, so it is always in the form. data is plain text.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/user/edit")
    Observable<BaseResultEntity<String>> editUserInfo(@Field("client") int client,
                                                      @Field("nickname") String nickname,
                                                      @Field("avatar") String avatar,
                                                      @Field("birthday") String birthday,
                                                      @Field("lunarBirthday") String lunarBirthday,
                                                      @Field("gender") String gender,
                                                      @Field("bgimg") String bgimg,
                                                      @Field("phone") String phone,
                                                      @Field("lifeShowName") String lifeShowName);

    /**
     * Creates a family with the signed-in user as its admin, for CreateFamilyActivity (IAppApi has no such
     * call); data carries familyId and familyName.
     */
    @FormUrlEncoded
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    @POST("/api/v1/family/create")
    Observable<BaseResultEntity<FamilyEntity>> createFamily(@Field("name") String name);
}
