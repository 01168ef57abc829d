package com.gallevex.http;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The user's score records: type 1 income, 2 expense, paged from page 1. */
public interface MyScoreApi {
    @FormUrlEncoded
    @POST("/api/v2/integral/records")
    @Headers({"HOST_TYPE:APP_BASE_URL"})
    Observable<ResponseBody> fetchScoreRecord(@Field("type") int type, @Field("page") int page, @Field("pageSize") int pageSize);
}
