/*
 * Collects the keys for a stored access token, refresh token, open id, scope and album count, and
 * the names of two preference files in the nested class.
 */
package com.gallevex.util.sp;

public class SpContants {

    public static String WX_ACCESS_TOKEN = "wx_access_token";

    public static String WX_REFRESH_TOKEN = "wx_refresh_token";
    public static String WX_OPEN_ID = "wx_openId";
    public static String WX_SCOPE = "wx_scope";

    public static String ALBUM_NEW_GATHER_COUNT = "album_new_gather_count";// 采集的无主儿的数量

    public static class SpName {
        public static String SP_NAME_WX = "netfamily_wx.pref";
        public static String SP_NAME_ALBUM = "netfamily_album.pref";

    }
}
