/*
 * Holds the preference-file names and the keys under which values are stored. SpName lists the
 * file names passed to SpManager.getInstance, and the outer constants are keys inside those files.
 * The string values, not the field names, are what end up on disk, so changing a value leaves data
 * stored under the old string unreachable. Several values differ from their field names, for
 * example VERSION_NAME, which stores under UPDATA_DIALOG_SHOW.
 */
package com.gallevex.base.common.sp;

public class SpContants {
    /**
     * Only file names are defined here; the same key string can exist independently in two of
     * these files.
     */
    public static class SpName {
        /**
         * getFirstXX and setFirstXX read and write caller-chosen keys in this file.
         */
        public static final String DEVICE_RECORD = "FIRSTENTERUSER";//设备首次进入记录
        public final static String MESSAGE_TYPE = "MESSAGE_TYPE";//消息通知相关记录

        /**
         * logout opens and clears a file through this same literal, USERINFO.
         */
        public final static String USER_INFO = "USERINFO";//用户登录信息
        /**
         * These three are plain static fields, not final constants, so their values are read at
         * run time instead of being inlined where they are used.
         */
        public static String SP_NAME_COMMON = "netfamily_common.pref";
        public static String SP_NAME_ALBUM = "netfamily_album.pref";
        public static String SP_NAME_WX = "netfamily_wx.pref";
    }

    /**
     * The same text as SpName.USER_INFO, used here as the key of the login data inside that file.
     */
    public static final String USER_INFO = "USERINFO";//用户登录信息
    public static final String CURRENT_FAMILIES_COUNT = "CURRENTFAMILIESCOUNT";//用户拥有家庭的数量
    public static final String INVITE_FAMILIES_URL = "INVITEFAMILIESURL";//邀请家庭的域名
    public static final String NEED_REFRESH = "NEEDREFRESH";//是否获取到加入家庭的消息
    public static final String JOIN_FAMILY_MESSAGE_TYPE = "JOINFAMILYMESSAGETYPE";//加入家庭消息通知类型
    /**
     * The field name and the stored string differ: the entry on disk is named UPDATA_DIALOG_SHOW.
     */
    public static final String VERSION_NAME = "UPDATA_DIALOG_SHOW";//版本信息
    public static final String CLIP_BOARD_CONTENT = "CLIP_BOARD_CONTENT";//粘贴板内容
    public static final String LOGIN_CLIP_BOARD_FROMID = "LOGIN_CLIP_BOARD_FROMID";//粘贴板内容，从粘贴板拿到fromid
    public static final String LOGIN_CLIP_BOARD_CHANNEL = "LOGIN_CLIP_BOARD_CHANNEL";//粘贴板内容，从粘贴板拿到channel
    public static final String RELATION_URL = "RELATIONURL";//关联亲人域名
    public static final String FIRST_REGISTER = "FIRST_REGISTER";//判断用户是否首次注册
    public static final String FIRST_MAIN = "FIRST_MAIN";//第一次进入主页
    public static final String FIRST_ENTER_INVIDE = "FIRSTENTERINVIDE";//第一次进入好友电波界面
    public final static String FIRST_PUBLISH_FAMILY_BOOK = "FIRST_PUBLISH_FAMILY_BOOK";//第一次发布家谱
    public final static String FIRST_SHOW_PUBLISH_FAMILY_BOOK_DIALOG = "FIRST_SHOW_PUBLISH_FAMILY_BOOK_DIALOG";//第一次显示发布家谱弹窗
    public static final String FIRST_IN_PREVIEW_WITH_INFO = "FIRSTINPREVIEWWITHINFO";//第一次在预览页显示设置信息弹窗
    public static final String FIRST_IN_OLD_PHOTO_REPAIR = "FIRSTINOLDPHOTOREPAIR";//第一次进入旧照片修复
    public static final String FIRST_ENTER_PHOTO = "FIRST_ENTER_PHOTO";//第一次进入已上传照片界面
    public static final String FIRST_HEALTH = "FIRST_HEALTH";//第一次进入看护模块
    public static final String FIRST_ENTER = "FIRST_ENTER";//app第一次进入
    public static final String FIRST_APP = "FIRST_APP";//第一次进入首页
    public static final String FIRST_FAMILY_BOOK = "FIRST_FAMILY_BOOK";//第一次发布家谱
    public static final String FIRST_FAMILY_BOOK_INTRODUCE = "FIRST_FAMILY_BOOK_INTRODUCE";//第一次显示家谱介绍
    public static final String FIRST_IMPORT_WX_MEDIAS = "FIRST_IMPORT_WX_MEDIAS";//第一次导入微信照片
    public static final String FIRST_LITTLE_SURPRISE = "FIRST_LITTLE_SURPRISE";//第一次进入小惊喜
    public static final String NEWUSER_INVATE = "NEWUSER_INVATE";//新用户邀请码
    public static final String NEWUSER_UPLOAD = "NEWUSER_UPLOAD";//新用户是否保存过头像
    public static final String FIRST_GALLERY = "FIRST_GALLERY";//第一次进入我的相册
    public static final String FIRST_CALENDAR = "FIRST_CALENDAR";//第一次进入日历
    public static final String FIRST_INVALID = "FIRST_INVALID";//第一次进入家谱失效页面
    public static final String FIRST_CHUNJIE = "FIRST_CHUNJIE";//第一次进入春节专题
    public static final String FIRST_SHOP = "FIRST_SHOP";//第一次进入商城
    public static final String FIRST_CREDIT = "FIRST_CREDIT";
    public static final String FIRST_PCARD_ENTER = "FIRST_PCARD_ENTER";//第一次点击电子证件展览入口
    public static final String FIRST_GAME = "FIRST_GAME";//第一次进入游戏专区
    public static final String FIRST_OLD_PHOTO_FUNC_ENTER = "FIRST_OLD_PHOTO_FUNC_ENTER";//第一次点击旧照片功能入口
    public static final String FIRST_ENTER_GUIDE_WX = "FIRST_ENTER_GUIDE_WX";//首页导流微信公众号
    public static final String FIRST_ENTER_GUIDE_PCARD = "FIRST_ENTER_GUIDE_PCARD";//启动页面导流证件展
    public static final String LIFE_SHOW_NAME = "LIFESHOWNAME";
    public static final String LIFE_SHOW_NAME_ISEDIT = "LIFESHOWNAMEISEDIT";
    public final static String FIRST_IN_OLD_PHOTO_CRAFT = "first_in_old_photo_craft";//老照片转为工艺是否已经显示过
    /**
     * Its value is a JSON object with lat and lon fields, written by setLocationXY and parsed by
     * getLocationXY.
     */
    public final static String LOCATIONXY = "LOCATIONXY";//存放经纬度
    public static final String OLD_SHARE_URL = "OLD_SHARE_URL";//老照片分享链接
    /**
     * Holds a yyyy-MM-dd string that isFirstGatherToday compares as text with today's date.
     */
    public static final String FIRST_GATHER_TODAY = "FIRST_GATHER_TODAY";//收集照片今日首次签到
    public static final String CREDIT_DATE = "CREDIT_DATE";//日期戳
    /**
     * Stored under LAST_PHOTO_DATE_STAMP_NEW, not under the field's own name.
     */
    public static final String LAST_PHOTO_DATE_STAMP = "LAST_PHOTO_DATE_STAMP_NEW";//获取最新一次存在sp中的照片时间戳

    public static final String ALBUM_NEW_GATHER_COUNT = "album_new_gather_count";//新增收集照片个数
    public static final String ALBUM_NEW_GATHER_LAST_DATETAKEN = "album_new_gather_last_datetaken";//收集照片最新的datetaken
    /**
     * Set to the int 1 once the card has been clicked, not to a boolean.
     */
    public static final String ALBUM_HAS_CLICKED_OLD_PHOTO_CARD = "ALBUM_HAS_CLICKED_OLD_PHOTO_CARD";//旧照片修复，是否有点过卡片
    public static final String USUAL_CITY = "usual_city";//常用城市
    public final static String LAST_MODE = "LAST_MODE"; //上次选择的mode，智能模式或普通模式

    public final static String UPLOAD_PIC_LIST = "UPLOAD_PIC_LIST";//上传图片列表
    public final static String SKIN_CARE_INFO = "SKIN_CARE_INFO";//皮肤护理详情
    public final static String UPLOAD_PUBLISH_TYPE = "UPLOAD_PUBLISH_TYPE";//上传方式选择智能还是魔法
    public final static String CREDIT_POP_ISSHOWING = "CREDIT_POP_ISSHOWING";//弹窗是否显示过
    /**
     * Like the file names in SpName, this and the next few keys are non-final statics read at run
     * time.
     */
    public static String FILTER_EFFECT_TAB_POINT = "filter_effect_tab_point";//编辑页面特效tab小红点
    public static String FILTER_REMOVE_TAG = "filter_remove_tag";
    public static String CAPTURE_TAB_POINT = "capture_tab_point";//拍摄tab小红点


    /**
     * Read and written as an int in the common file by getOldPhotoCourseFrom and
     * setOldPhotoCourseFrom.
     */
    public static String OLD_PHTOTO_COURSE_FROM = "old_photo_course_from";//旧照片转化结果展示 传递的courseid
    /**
     * getOldPhotoShowGuideVideo reads this with a default of true, so it is true until false is
     * stored.
     */
    public static String OLD_PHOTO_SHOW_GUIDE_VIDEO = "show_guide_video";//老照片修复是否显示引导视频

    public final static String REPAIRED_OLD_PHOTO_COUNT = "REPAIRED_OLD_PHOTO_COUNT";//已修复的旧照片个数
    /**
     * The stored string drops the field name's underscores: OLDPHOTOCANBEREPAIREDCOUNT.
     */
    public static final String OLD_PHOTO_CAN_BE_REPAIRED_COUNT = "OLDPHOTOCANBEREPAIREDCOUNT";//旧照片可修复的个数

    public final static String SYNC_DATE = "SYNC_DATE";//同步日期
    public final static String FIRST_DOWNLOAD_XQD = "FIRST_DOWNLOAD_XQD";//第一次下载XQD

    /**
     * WeChat's sign-in answer, kept in the SP_NAME_WX file by WXUtil.ParseResultHandler.storeToSp.
     */
    public static String WX_ACCESS_TOKEN = "wx_access_token";//access_token
    /**
     * These keys sit beside the access token in the same WX file, so remove() in APPSharedUtils,
     * which targets the common file, does not reach them.
     */
    public static String WX_REFRESH_TOKEN = "wx_refresh_token";//refresh_token，续期token用
    public static String WX_OPEN_ID = "wx_openId";//用户openId
    public static String WX_SCOPE = "wx_scope";//授权范围
    public static String VIDEO_SCORE_RECORD = "video_score_record";
    /**
     * Holds the fastjson text of a whole ShareUrlEntity, written by setShareUrls and parsed by
     * getShareUrls.
     */
    public final static String SHARE_URLS = "share_urls";//分享链接

}
