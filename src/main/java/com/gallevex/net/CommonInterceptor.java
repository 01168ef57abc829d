/*
 * Rewrites every outgoing request before it reaches the network. Two control headers drive it: one
 * picks the host, whose scheme, host and port replace the request's own while path and query stay;
 * the other picks a timeout profile that is applied to the chain. It then adds token, uid and
 * assistUid from UserConfigs where the URL lacks them, logs the URL without the token, removes the
 * control headers and adds device, channel and version headers. Requests without the control
 * headers keep their original host and the client's default timeouts.
 */
package com.gallevex.net;

import android.text.TextUtils;
import android.util.Log;

import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.UserConfigs;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        //获取请求头中URL的值
        String base = request.header(NetContants.KEY_BASE_URL);
        String baseUrl = null;
        // A missing or empty header leaves baseUrl null, so the request keeps the host it was
        // built with.
        if (!TextUtils.isEmpty(base)) {
            switch (base) {
                case NetContants.BASE_URL.SHOW:
                    baseUrl = NetContants.getShowBaseURL();
                    break;
                case NetContants.BASE_URL.APP:
                    baseUrl = NetContants.getAppBaseURL();
                    break;
                case NetContants.BASE_URL.LOG:
                    baseUrl = "https://log.apphost.example";
                    break;
                default:
                    // 未知类型按APP处理
                    baseUrl = NetContants.getAppBaseURL();
                    break;
            }

        }

        HttpUrl httpUrl = request.url();
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Only scheme, host and port come from the chosen base URL, and any path in it is ignored.
        // For example, a request for /user/info sent with the SHOW header goes to the show host
        // but still asks for /user/info with its original query.
        if (baseUrl != null && !baseUrl.isEmpty()) {
            HttpUrl newUrl = HttpUrl.parse(baseUrl);
            // 修改请求的URL后要把原有的token和uid都补上
            builder.scheme(newUrl.scheme()).host(newUrl.host()).port(newUrl.port());
        }
        // Each value is added only when the URL has no non-empty value for that name, so a value
        // the caller already set always takes precedence.
        if (TextUtils.isEmpty(httpUrl.queryParameter("token"))) {
            builder.addEncodedQueryParameter("token", UserConfigs.getInstance().getToken());
        }
        if (TextUtils.isEmpty(httpUrl.queryParameter("uid"))) {
            builder.addEncodedQueryParameter("uid", UserConfigs.getInstance().getUid());
        }
        if (TextUtils.isEmpty(httpUrl.queryParameter("assistUid"))) {
            builder.addEncodedQueryParameter("assistUid", UserConfigs.getInstance().getAssistUid());
        }
        httpUrl = builder.build();
        // 日志中不输出token
        Log.d("login", httpUrl.newBuilder().removeAllQueryParameters("token").build().toString());
        // A missing or unrecognised type changes nothing here, so the request runs with the
        // client-wide timeouts set in RetrofitManager.
        String requestType = request.header(NetContants.KEY_REQUEST_TYPE);
        if ("common".equals(requestType)) {
            chain = chain.withConnectTimeout(NetContants.TIME_OUT_COMMON.CONNECT, TimeUnit.SECONDS)
                    .withReadTimeout(NetContants.TIME_OUT_COMMON.READ, TimeUnit.SECONDS)
                    .withWriteTimeout(NetContants.TIME_OUT_COMMON.WRITE, TimeUnit.SECONDS);
        } else if ("fast".equals(requestType)) {
            chain = chain.withConnectTimeout(NetContants.TIME_OUT_FAST.CONNECT, TimeUnit.SECONDS)
                    .withReadTimeout(NetContants.TIME_OUT_FAST.READ, TimeUnit.SECONDS)
                    .withWriteTimeout(NetContants.TIME_OUT_FAST.WRITE, TimeUnit.SECONDS);
        } else if ("upload".equals(requestType)) {
            chain = chain.withConnectTimeout(NetContants.TIME_OUT_UPLOAD.CONNECT, TimeUnit.SECONDS)
                    .withReadTimeout(NetContants.TIME_OUT_UPLOAD.READ, TimeUnit.SECONDS)
                    .withWriteTimeout(NetContants.TIME_OUT_UPLOAD.WRITE, TimeUnit.SECONDS);
        } else if ("download".equals(requestType)) {
            chain = chain.withConnectTimeout(NetContants.TIME_OUT_DOWNLOAD.CONNECT, TimeUnit.SECONDS)
                    .withReadTimeout(NetContants.TIME_OUT_DOWNLOAD.READ, TimeUnit.SECONDS)
                    .withWriteTimeout(NetContants.TIME_OUT_DOWNLOAD.WRITE, TimeUnit.SECONDS);
        }
        // The control headers are removed so they are never sent to the server. addHeader appends
        // rather than replaces, so a header of the same name that is already on the request stays
        // as well.
        Request newReuqest = request.newBuilder()
                .removeHeader(NetContants.KEY_BASE_URL)
                .removeHeader(NetContants.KEY_REQUEST_TYPE)
                .addHeader(NetContants.DEVICE_TYPE, "1")
                .addHeader(NetContants.CHANNEL_NAME, AnalyticsConfig.getChannel(APPConfigs.getInstance().getAppContext()))
                .addHeader(NetContants.VERSION_CODE, String.valueOf(33))
                .addHeader(NetContants.VERSION_NAME, "2.9.0")
                .url(httpUrl)
                .build();
        // Proceeding on the reassigned chain is what makes the per-type timeouts take effect for
        // this call.
        return chain.proceed(newReuqest);
    }
}
