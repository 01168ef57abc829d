/*
 * Holds header names, header values and per-environment base URLs chosen by BuildConfig.HOST_ENV,
 * plus timeout settings for each request category. NetFileApi attaches the KEY_BASE_URL and
 * KEY_REQUEST_TYPE headers using the values defined here. CacheManager reads the KEY_BASE_URL
 * header and parses its value as a URL.
 */
package com.gallevex.net;

public class NetContants {

    /**
     * 请求参数
     */
    public static final String KEY_BASE_URL = "HOST_TYPE";
    /**
     * Header name whose values are the REQUEST_TYPE strings below.
     */
    public static final String KEY_REQUEST_TYPE = "REQUEST_TYPE";

    public static final String KEY_ALLOW_CACHE = "ALLOW_CACHE";
    public static final String DEVICE_TYPE = "Device-Type";
    public static final String CHANNEL_NAME = "Channel-Name";
    public static final String VERSION_CODE = "Version-Code";
    public static final String VERSION_NAME = "Version-Name";

    /**
     * baseURL
     */
    public static final class BASE_URL {
        /**
         * Values for the KEY_BASE_URL header.
         */
        public static final String LOG = "LOG";
        public static final String SHOW = "SHOW_BASE_URL";
        public static final String APP = "APP_BASE_URL";
    }

    /**
     * 请求类型
     */
    public static class REQUEST_TYPE {
        /**
         * Each request type has a matching TIME_OUT_ class below.
         */
        public static final String COMMON = "common";
        public static final String FAST = "fast";
        public static final String UPLOAD = "upload";
        public static final String DOWNLOAD = "download";
    }


    public static String getAppBaseURL() {
        String URL;
        // Any HOST_ENV outside the four listed cases falls back to the local address.
        switch (BuildConfig.HOST_ENV) {
            case "local":
                URL = "http://dev.app.apphost.example";
                break;
            case "test":
                URL = "http://test.app.apphost.example";
                break;
            case "pre":
                URL = "http://pre-app.apphost.example";
                break;
            case "release":
                URL = "https://app.apphost.example";
                break;
            default:    // local
                URL = "http://dev.app.apphost.example";
        }
        return URL;
    }

    public static String getShowBaseURL() {

        String URL;
        switch (BuildConfig.HOST_ENV) {
            case "local":
                URL = "http://dev.show.apphost.example";
                break;
            case "test":
                URL = "http://test.show.apphost.example";
                break;
            case "pre":
                URL = "http://pre-show.apphost.example";
                break;
            case "release":
                URL = "http://show.apphost.example";
                break;
            default:    // local
                URL = "http://dev.show.apphost.example";
        }
        return URL;
    }

    public static String getH5URL() {
        // The initial value serves as the default, so an unlisted HOST_ENV keeps the local
        // address.
        String URL = "http://h5.dev.apphost.example";
        switch (BuildConfig.HOST_ENV) {
            case "local":
                URL = "http://h5.dev.apphost.example";
                break;
            case "test":
                URL = "http://h5.test.apphost.example";
                break;
            case "pre":
                URL = "http://g5.apphost.example/pre";
                break;
            case "release":
                URL = "http://h5.apphost.example";
                break;
        }
        return URL;
    }

    public static String getZhiMakfUrl(String username, String openId, String imgurl) {
        String sysCode = "YOUR_SYS_CODE";
        // The three values are appended to the query as given, with no encoding step here.
        return "http://s.zhimakf.com/s/" + sysCode + "?nickName=" + username + "&openid=" + openId + "&avatarUrl=" + imgurl;
    }

    /**
     * Named the same as okhttp3.MediaType, so code that imports both must qualify one of them.
     */
    public static class MediaType {
        public static String TYPE_JSON = "application/json; charset=utf-8";

    }

    /**
     * The unit is set wherever these values are applied.
     */
    public static class TIME_OUT_COMMON {
        public static final int CONNECT = 6;
        public static final int READ = 6;
        public static final int WRITE = 6;

    }

    /**
     * Shorter limits than TIME_OUT_COMMON for quick calls.
     */
    public static class TIME_OUT_FAST {
        public static final int CONNECT = 3;
        public static final int READ = 3;
        public static final int WRITE = 3;

    }

    /**
     * Upload and download share a 25 connect limit and very large read and write limits.
     */
    public static class TIME_OUT_UPLOAD {
        public static final int CONNECT = 25;
        public static final int READ = 2147483;
        public static final int WRITE = 2147483;
    }

    public static class TIME_OUT_DOWNLOAD {
        public static final int CONNECT = 25;
        public static final int READ = 2147483;
        public static final int WRITE = 2147483;

    }


}
