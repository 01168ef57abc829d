package com.tencent.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * IM user service: the service name picks the call, answers are {@link com.tencent.bean.BaseBean}s.
 */
public interface IChatApi {

    /**
     * 拉黑 / 取消拉黑 (User.setBlack): info[0] is {"isblack": 1 or 0}
     */
    @GET("/api/public/")
    Observable<ResponseBody> blackIt(@Query("service") String service, @Query("touid") String touid);

    /**
     * 是否拉黑 (User.checkBlack): info[0] is a BlackBean
     */
    @GET("/api/public/")
    Observable<ResponseBody> checkBlack(@Query("service") String service, @Query("touid") String touid);

    /**
     * 黑名单 (User.getBlackList): one BlackUserBean per info entry
     */
    @GET("/api/public/")
    Observable<ResponseBody> getBlackList(@Query("service") String service, @Query("p") int page);
}
