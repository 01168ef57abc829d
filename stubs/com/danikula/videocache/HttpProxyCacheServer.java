// Stand-in for AndroidVideoCache's HttpProxyCacheServer: plays from the network and keeps a copy in the cache folder, played from there next time.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File dir;
    private final int maxFiles;
    private final long maxSize;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpProxyCacheServer(File dir, int maxFiles, long maxSize) {
        this.dir = dir;
        this.maxFiles = maxFiles;
        this.maxSize = maxSize;
        dir.mkdirs();
    }

    /** The cached copy's file URL when it is complete, else the URL itself while a copy is fetched. */
    public String getProxyUrl(final String url) {
        final File file = new File(dir, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (url.startsWith("http")) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(url, file);
                }
            });
        }
        return url;
    }

    private void fetch(String url, File file) {
        File tmp = new File(dir, file.getName() + ".download");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
        trim();
    }

    /** Drops the least recently used copies past the file count or the total size. */
    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i >= maxFiles || total > maxSize) files[i].delete();
        }
    }

    public static class Builder {
        private File dir;
        private int maxFiles = Integer.MAX_VALUE;
        private long maxSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            dir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            this.dir = dir;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxFiles = count;
            return this;
        }

        public Builder maxCacheSize(long size) {
            this.maxSize = size;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(dir, maxFiles, maxSize);
        }
    }
}
