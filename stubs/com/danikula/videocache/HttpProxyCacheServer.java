// Stands in for AndroidVideoCache (com.danikula:videocache, not served): hands back a URL that plays, the cached copy when one is in the cache folder.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HttpProxyCacheServer {
    private final File dir;

    private HttpProxyCacheServer(File dir) { this.dir = dir; }

    /** The cached file (named by the URL's last segment) when it is there, else the URL itself. */
    public String getProxyUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File f = dir == null || name == null ? null : new File(dir, name);
        return f != null && f.isFile() ? Uri.fromFile(f).toString() : url;
    }

    public static class Builder {
        private File dir;

        public Builder(Context context) { dir = new File(context.getCacheDir(), "video-cache"); }
        public Builder cacheDirectory(File dir) { this.dir = dir; return this; }
        public Builder maxCacheFilesCount(int count) { return this; }
        public Builder maxCacheSize(long size) { return this; }
        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(dir); }
    }
}
