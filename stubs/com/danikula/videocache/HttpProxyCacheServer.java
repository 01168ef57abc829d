// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula, not served): hands back a file URL for a
// video already in the cache directory, else the source URL itself, which the player streams.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheRoot, Integer.toHexString(url.hashCode()) + "." + Uri.parse(url).getLastPathSegment());
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }

    public static class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) { cacheRoot = file; return this; }
        public Builder maxCacheFilesCount(int count) { return this; }
        public Builder maxCacheSize(long bytes) { return this; }
        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(cacheRoot); }
    }
}
