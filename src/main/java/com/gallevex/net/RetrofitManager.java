/*
 * Builds a single OkHttp client and Retrofit instance when the class loads and exposes them
 * through static accessors. Every call goes through CommonInterceptor first and the logging
 * interceptor second, so the log shows the rewritten URL and the added headers. Retrofit's base
 * URL is the app host, but CommonInterceptor can still send each request to another host according
 * to its header. Calls come back as RxJava2 types, and bodies are converted with FastJson.
 */
package com.gallevex.net;

import android.util.Log;

import com.gallevex.net.http.fastjsonconvert.FastJsonConverterFactory;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitManager {

    /**
     * Created eagerly, but the constructor is public, so any further instance gets its own client
     * and connection pool.
     */
    public static RetrofitManager INSTANCE = new RetrofitManager();
    public Retrofit retrofit;
    public final OkHttpClient okHttpClient;

    public RetrofitManager() {
        //设置连接池属性：最大空闲连接数:5；空闲回收时间：5分钟
        ConnectionPool pool = new ConnectionPool(5, 5, TimeUnit.MINUTES);//5分钟

        // These defaults are the "common" profile, and CommonInterceptor overrides them for each
        // request that names another type.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(NetContants.TIME_OUT_COMMON.CONNECT, TimeUnit.SECONDS)
                .readTimeout(NetContants.TIME_OUT_COMMON.READ, TimeUnit.SECONDS)
                .writeTimeout(NetContants.TIME_OUT_COMMON.WRITE, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(pool)
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(getHttpLoggingInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(NetContants.getAppBaseURL())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FastJsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }


    /**
     * 设置Log拦截器
     */
    private HttpLoggingInterceptor getHttpLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = Log.isLoggable("RxRetrofit", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("RxRetrofit", "Retrofit====Message:" + message);
            }
        });
        // The level is read once at construction, so bodies are logged only if the "RxRetrofit"
        // tag allowed DEBUG at that moment; a later change has no effect on this client.
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }


    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public static Retrofit getRetrofit() {
        return getInstance().retrofit;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

}
