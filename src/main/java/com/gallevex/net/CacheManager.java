/*
 * Keeps one process-wide OkHttp disk cache and uses reflection to reach its InternalCache, so
 * responses can be stored and looked up by hand outside the normal interceptor flow. Entries are
 * keyed as body-less GET requests, and for POST form requests the fields are appended as a query
 * string. initCache must run before getCache or wirteCache; until then getCache returns null and
 * wirteCache hands the response back untouched. wirteCache wraps the response body so that bytes
 * are copied into the cache as the caller reads them.
 */
package com.gallevex.net;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

public class CacheManager {

    public Cache cache = null;
    /**
     * Null until initCache succeeds, and stays null if the reflective lookup fails, which makes
     * both cache paths no-ops.
     */
    public InternalCache internalCache = null;
    public Context context;


    /**
     * The instance is created when this holder class is first initialised, on the first
     * getInstance call.
     */
    public static class CacheManagerHolder {
        public static CacheManager instance = new CacheManager();
    }

    public Context getContext() {
        return context;
    }

    private CacheManager() {

    }

    /**
     * 获得单例
     */
    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    /**
     * 初始化缓存设置
     */
    public void initCache(Context context) {
        // The context is replaced on every call, but the cache itself is only created once.
        this.context = context;
        if (cache == null) {
            // 50 * 1024 * 1024 = 52,428,800 bytes in the app's cache directory.
            cache = new Cache(context.getCacheDir(), 50 * 1024 * 1024);
            Field field = null;
            try {
                field = cache.getClass().getDeclaredField("internalCache");
                field.setAccessible(true);
                internalCache = (InternalCache) field.get(cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param request 获取缓存参数
     */
    public String attachString(Request request) {
        // Example: a POST form with a=1 and b=2 gives "?a=1&b=2". A GET, a non-form body or an
        // empty form gives "".
        StringBuilder stringBuilder = new StringBuilder();
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    stringBuilder.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + "&");
                }
                if (stringBuilder.length() > 0) {
                    // Drops the trailing '&' left by the loop.
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                    return "?" + stringBuilder.toString();
                }
            }
        }
        return "";
    }

    /**
     * @param request 获取网络缓存
     */
    public Response getCache(Request request) {
        if (cache != null && internalCache != null) {
            try {
                // The lookup key applies the base-URL rewrite and then appends the form query.
                String url = transformCacheURL(request)+attachString(request);
                Request.Builder builder = new Request.Builder()
                        .method("GET", null)
                        .url(url);
                // Returns null when no entry matches.
                return internalCache.get(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 转换缓存的url
     *
     * @param request request
     * @return String
     */
    public String transformCacheURL(Request request) {
        HttpUrl httpUrl = request.url();
        String baseUrl = request.header(NetContants.KEY_BASE_URL);
        if (baseUrl == null || baseUrl.isEmpty()) {
            return httpUrl.toString();
        }
        HttpUrl tempUrl = HttpUrl.parse(baseUrl);
        HttpUrl newUrl = httpUrl.newBuilder()
                .scheme(tempUrl.scheme())
                .host(tempUrl.host())
                .port(tempUrl.port())
                .build();
        return newUrl.toString();
    }

    /**
     * 在Response返回时，写入缓存
     */
    public Response wirteCache(Response response) {
        if (cache == null || internalCache == null) {
            return response;
        }
        Request request = response.request();
        // Keys on the request URL as sent plus the form query, with no base-URL rewrite.
        HttpUrl httpUrl = HttpUrl.parse(request.url().toString() + attachString(request));
        Request.Builder builder = new Request.Builder()
                .method("GET", null)
                .url(httpUrl);
        // Dereferenced directly, so the response must have come from the network.
        Response cacheResponse = response.networkResponse();
        Response respNoBody = cacheResponse.newBuilder()
                .request(builder.build())
                .build();

        // Both this response and its network response are pointed at the GET request, because
        // Cache.put only stores GET requests and reads vary headers from the network response's
        // request.
        Response recordResponse = response.newBuilder()
                .request(builder.build())
                .networkResponse(respNoBody) //基于缓存的响应
                .build();
        try {
            // A null CacheRequest means the cache declined to store the entry; the response then
            // comes back with its body unwrapped.
            CacheRequest cacheRequest = internalCache.put(recordResponse);
            Response cacheWritingResponse = cacheWritingResponse(cacheRequest, recordResponse);
            return cacheWritingResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 写入缓存
     */
    private Response cacheWritingResponse(final CacheRequest cacheRequest, Response response)
            throws IOException {
        // Wraps the body in a tee: each read forwards the bytes to the caller and appends the same
        // bytes to the cache entry. The entry is committed only when the caller reads through to
        // end of stream.
        if (cacheRequest == null) {
            return response;
        }
        Sink cacheBodyUnbuffered = cacheRequest.body();
        if (cacheBodyUnbuffered == null) {
            return response;
        }

        final BufferedSource source = response.body().source();
        final BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);

        Source cacheWritingSource = new Source() {
            // Ensures the entry is either committed or aborted once, whichever happens first.
            public boolean cacheRequestClosed;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        // A read failure leaves a partial entry, so it is aborted before the
                        // exception is rethrown.
                        cacheRequest.abort(); // Failed to write a complete cache response.
                    }
                    throw e;
                }
                if (bytesRead == -1) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        // Closing the cache sink at end of stream commits the entry.
                        cacheBody.close(); // The cache response is complete!
                    }
                    return -1;
                }

                // The new bytes sit at the end of the caller's buffer. Example: a sink holding 100
                // bytes that reads 50 more copies offsets 100 to 149, since 150 - 50 = 100.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return source.timeout();
            }

            @Override
            public void close() throws IOException {
                // Closing early first tries to drain the rest within 100 ms. If the drain does not
                // finish, the incomplete entry is aborted.
                if (!cacheRequestClosed
                        && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
                    cacheRequestClosed = true;
                    cacheRequest.abort();
                }
                source.close();
            }
        };
        String type = response.header("Content-Type");
        long length = response.body().contentLength();
        // Keeps the original content type and length, so only the source behind the body changes.
        return response.newBuilder()
                .body(new RealResponseBody(type, length, Okio.buffer(cacheWritingSource)))
                .build();
    }

}
