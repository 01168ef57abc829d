/*
 * Keeps one lazily built video caching proxy server for the app: getInstance returns the
 * holder-class singleton, and getProxy builds the server on first use, caching under the external
 * cache directory's videoCache folder with at most 30 files and 1 GiB (1024 x 1024 x 1024 bytes).
 */
package com.gallevex.gallery.utils;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class HttpProxyCacheManager {
    public HttpProxyCacheServer httpProxyCacheServer;

    public static class SingletonHolder {
        public static HttpProxyCacheManager singleton = new HttpProxyCacheManager();
    }

    public static HttpProxyCacheManager getInstance() {
        return SingletonHolder.singleton;
    }

    private HttpProxyCacheManager() {
        // While the holder class initializes, its field is still null, so the first construction
        // passes and any later one throws.
        if (SingletonHolder.singleton != null) {
            throw new IllegalArgumentException("单例错误！");
        }
    }

    private HttpProxyCacheServer newProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.cacheDirectory(new File(context.getExternalCacheDir(), "videoCache"));//缓存路径
        builder.maxCacheFilesCount(30);
        builder.maxCacheSize(1024L * 1024 * 1024);
        return builder.build();
    }

    public HttpProxyCacheServer getProxy(Context context) {
        init(context);
        return this.httpProxyCacheServer;
    }

    public void init(Context context) {
        if (this.httpProxyCacheServer == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two servers.
            synchronized (HttpProxyCacheServer.class) {
                if (this.httpProxyCacheServer == null) {
                    // The application context is stored, so the server does not keep the caller's
                    // Activity.
                    this.httpProxyCacheServer = newProxy(context.getApplicationContext());
                }
            }
        }
    }
}
