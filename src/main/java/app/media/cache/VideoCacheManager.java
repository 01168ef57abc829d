/*
 * Holds one process-wide HttpProxyCacheServer from the AndroidVideoCache library. The instance
 * comes from a holder class, so it is created when getInstance is first used. The proxy is built
 * lazily on the first init or getProxy call that has a Context, and every later caller gets that
 * same proxy field.
 */
package app.media.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * 视频缓存工具类
 */

public class VideoCacheManager {

    public HttpProxyCacheServer proxyServer;

    public VideoCacheManager() {
        // Inside the holder's initialiser the holder's INSTANCE is still null, so this check
        // passes that one time and any later direct construction throws.
        if (SingletonHolder.getInstance() != null) {
            throw new IllegalArgumentException("单例错误！");
        }
    }

    public static VideoCacheManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static VideoCacheManager INSTANCE = new VideoCacheManager();

        public static VideoCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public void init(Context context) {
        // Double-checked: only the first call builds the proxy, and later calls return at this
        // outer null check.
        if (proxyServer == null) {
            synchronized (HttpProxyCacheServer.class) {
                if (proxyServer == null) {
                    // Uses the application context so the long-lived server does not keep an
                    // Activity alive.
                    proxyServer = createProxy(context.getApplicationContext());
                }
            }
        }
    }

    public final HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        // Cache files live in "videoCache" under the app's external cache directory.
        builder.cacheDirectory(new File(context.getExternalCacheDir(), "videoCache"));
        builder.maxCacheFilesCount(30);
        // 1024 * 1024 * 1024 bytes is 1 GiB, which is 1,073,741,824 bytes.
        builder.maxCacheSize(1024 * 1024 * 1024L);
        return builder.build();
    }

    public HttpProxyCacheServer getProxy(Context context) {

        init(context);

        return proxyServer;
    }
}
