/*
 * Lists source tags for feed items: plain words such as "album" or "game", and in-app targets
 * built by prefixing a page name with APP_BASE. Each APP_ constant is a concatenation of
 * constants, so it is itself a compile-time constant and can appear as a switch case label.
 */
package com.gallevex.bean.infoflow.datastruct;

public class ItemFrom {
    public static final String ALBUM = "album";
    public static final String GAME = "game";
    public static final String SHOP = "shop";
    public static final String BOOK = "book";
    public static final String VIDEO = "video";
    public static final String HEALTH = "health";
    public static final String APP = "app";
    /**
     * APP is "app" while APP_BASE adds "://", so a value starting with APP_BASE also starts with
     * APP but not the reverse; a prefix check on APP alone also matches other text beginning with
     * "app".
     */
    public static final String APP_BASE = "app://";

    public static final String APP_HOME = APP_BASE + "home";
    public static final String APP_DISCOVER = APP_BASE + "discover";
    public static final String APP_MESSAGE = APP_BASE + "message";
    public static final String APP_ME = APP_BASE + "me";

    // 游戏
    public static final String APP_GAME = APP_BASE + "game";

    // 发现
    public static final String APP_DISCOVER_TOPIC = APP_BASE + "discover_topic";

    public static final String APP_SWITCH_HOME = APP_BASE + "home_switch";

    public static final String APP_PCARD = APP_BASE + "check";

    public static final String APP_CREATE_PCARD = APP_BASE + "check_create";

    public static final String APP_CALENDAR = APP_BASE + "bigday";

    public static final String APP_INVITE = APP_BASE + "invite";

    public static final String APP_USER_MEMBER = APP_BASE + "people";

    public static final String APP_CREDIT = APP_BASE + "integral";

    public static final String APP_ALBUM_OLDPHOTO = APP_BASE + "album_oldphoto";

    public static final String APP_ALBUM_OLDPHOTO_DRAFT = APP_BASE + "album_oldphoto_draft";

    public static final String APP_ALBUM_PUBLISH = APP_BASE + "album_publish";

    public static final String APP_ALBUM_RECOMMEND = APP_BASE + "album_recommend";

    public static final String APP_ALBUM_RELEASE = APP_BASE + "album_release";
    public static final String APP_ALBUM_AUTOGRAPH_LIST = APP_BASE + "album_autograph_list";
    public static final String APP_ALBUM_AUTOGRAPH = APP_BASE + "album_autograph";
    public static final String APP_CREATE_HOME = APP_BASE + "home_create";

}
