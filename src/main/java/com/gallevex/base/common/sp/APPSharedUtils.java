/*
 * Static getters and setters persist app state (account data, one-time flags, counters,
 * coordinates, dates and share links) by passing each read or write to SpManager.getInstance, with
 * a file name from SpContants.SpName and a key from SpContants. Every method looks the manager up
 * again and the class has no fields, so the only shared state is the preference files themselves.
 * That state is split across the common, album, user-info, message-type and device-record files. A
 * getter sees what its setter wrote only when both name the same file and the same key. logout is
 * the one method that skips SpManager and opens a file through the Context directly.
 */
package com.gallevex.base.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.gallevex.bean.ShareUrlEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class APPSharedUtils {
    /**
     * The key constant VERSION_NAME stores its entry under the string UPDATA_DIALOG_SHOW, so any
     * code using that literal in the common file shares this value.
     */
    public static String getVersionName(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.VERSION_NAME);
    }

    public static void setVersionName(Context context, String versionName) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.VERSION_NAME, versionName);
    }

    /**
     * The login data sits in the USER_INFO file under a key with the same text, USERINFO; logout
     * opens and clears a file by that literal name.
     */
    public static String getUserInfo(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getString(SpContants.USER_INFO);
    }

    public static void setUserInfo(Context context, String userInfo) {
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putString(SpContants.USER_INFO, userInfo);
    }

    /**
     * Only a stored value equal to the empty literal counts as absent; because the literal is the
     * receiver of equals, a null result counts as present and cannot throw here.
     */
    public static boolean hasUserInfo(Context context) {
        return !"".equals(APPSharedUtils.getUserInfo(context));
    }

    public static String getInviteFamiliesUrl(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getString(SpContants.INVITE_FAMILIES_URL);
    }

    public static void setInviteFamiliesUrl(Context context, String userInfo) {
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putString(SpContants.INVITE_FAMILIES_URL, userInfo);
    }

    /**
     * The family count is kept as an int in the user-info file beside the login data, not in the
     * common file.
     */
    public static int getCurrentFamiliesCount(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getInt(SpContants.CURRENT_FAMILIES_COUNT);
    }

    public static void setCurrentFamiliesCount(Context context, int familiesCount) {
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putInt(SpContants.CURRENT_FAMILIES_COUNT, familiesCount);
    }

    public static boolean getFirstPublishBook(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.FIRST_PUBLISH_FAMILY_BOOK);
    }

    public static void setFirstPublishBook(Context context, boolean firstPublishBook) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.FIRST_PUBLISH_FAMILY_BOOK, firstPublishBook);
    }

    public static boolean getFirstShowPublishBookDialog(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.FIRST_SHOW_PUBLISH_FAMILY_BOOK_DIALOG);
    }

    public static void setFirstShowPublishBookDialog(Context context, boolean firstPublishBook) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.FIRST_SHOW_PUBLISH_FAMILY_BOOK_DIALOG, firstPublishBook);
    }

    /**
     * The refresh flag and the join-family message type live in the MESSAGE_TYPE file, so
     * remove(), which targets the common file, and logout, which clears USERINFO, both leave them
     * as they are.
     */
    public static boolean needRefresh(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.MESSAGE_TYPE).getBoolean(SpContants.NEED_REFRESH);
    }

    public static void setNeedRefresh(Context context, boolean needRefresh) {
        SpManager.getInstance(context, SpContants.SpName.MESSAGE_TYPE).putBoolean(SpContants.NEED_REFRESH, needRefresh);
    }

    public static int getJoinFamilyMessageType(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.MESSAGE_TYPE).getInt(SpContants.JOIN_FAMILY_MESSAGE_TYPE);
    }

    public static void setJoinFamilyMessageType(Context context, int messageType) {
        SpManager.getInstance(context, SpContants.SpName.MESSAGE_TYPE).putInt(SpContants.JOIN_FAMILY_MESSAGE_TYPE, messageType);
    }

    /**
     * The key is the caller's code rather than a constant, so each code gets its own entry in the
     * user-info file; a code equal to a fixed key there, such as USERINFO or RELATIONURL, would
     * share and overwrite that entry.
     */
    public static String getUserSign(Context context, String code) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getString(code);
    }

    public static void setUserSign(Context context, String code, String sign) {
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putString(code, sign);
    }

    public static String getRelationUrl(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getString(SpContants.RELATION_URL);
    }

    public static void setRelationUrl(Context context, String relationUrl) {
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putString(SpContants.RELATION_URL, relationUrl);
    }


    /**
     * Opens the file by the literal USERINFO, the same text as SpContants.SpName.USER_INFO, and
     * removes every key in it; apply() updates the in-memory copy at once, writes to disk in the
     * background and reports no failure.
     */
    public static void logout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Inverted read: returns false once setFirstXX has stored true under spKey in the
     * device-record file, and true while the stored flag is not true; for a key never written, the
     * result follows SpManager's default for the one-argument getBoolean.
     */
    public static boolean getFirstXX(Context context, String spKey) {
        return !SpManager.getInstance(context, SpContants.SpName.DEVICE_RECORD).getBoolean(spKey);
    }

    /**
     * Only ever writes true, and no method here clears the device-record file (remove works on the
     * common file, logout on USERINFO), so within this class each flag is one-way.
     */
    public static void setFirstXX(Context context, String spKey) {
        SpManager.getInstance(context, SpContants.SpName.DEVICE_RECORD).putBoolean(spKey, true);
    }

    /**
     * Acts only on the common file; a key kept in the album, user-info, message-type or
     * device-record file is not affected.
     */
    public static void remove(Context context, String spKey) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).remove(spKey);
    }

    public static String getSyncDate(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.SYNC_DATE);
    }

    public static void setSyncDate(Context context, String currentDate) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.SYNC_DATE, currentDate);
    }

    /**
     * Unlike most boolean getters here, it passes an explicit default of true, so an install that
     * never called setFirstDownloadXQD reads true.
     */
    public static boolean getFirstDownloadXQD(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.FIRST_DOWNLOAD_XQD, true);
    }

    public static void setFirstDownloadXQD(Context context, boolean firstDownloadXQD) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.FIRST_DOWNLOAD_XQD, firstDownloadXQD);
    }

    public static String getClipboardContent(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.CLIP_BOARD_CONTENT);
    }

    public static void setClipboardContent(Context context, String clipboardContent) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.CLIP_BOARD_CONTENT, clipboardContent);
    }


    public static String getLoginClipboardFromId(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.LOGIN_CLIP_BOARD_FROMID);
    }

    public static void setLoginClipboardFromId(Context context, String clipboardFromId) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.LOGIN_CLIP_BOARD_FROMID, clipboardFromId);
    }

    public static String getLoginClipboardChannel(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.LOGIN_CLIP_BOARD_CHANNEL);
    }

    public static void setLoginClipboardChannel(Context context, String clipboardChannel) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.LOGIN_CLIP_BOARD_CHANNEL, clipboardChannel);
    }

    /**
     * Parses the JSON text written by setLocationXY and returns latitude at index 0 and longitude
     * at index 1; a stored {"lat":31.2,"lon":121.5} yields [31.2, 121.5]. optDouble gives NaN for
     * a missing or non-numeric field, while text that is not a JSON object goes to the catch.
     */
    public static double[] getLocationXY(Context context) {
        try {
            SpManager spManager = SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON);
            String coordinate = spManager.getString(SpContants.LOCATIONXY);
            JSONObject jsonObject = new JSONObject(coordinate);
            double[] values = {jsonObject.optDouble("lat"), jsonObject.optDouble("lon")};
            return values;
        } catch (JSONException e) {
            // When parsing fails, a new two-element array is returned, so both values are 0.0
            // rather than NaN.
            return new double[2];
        }
    }

    /**
     * Both coordinates go into one JSON string under LOCATIONXY, so they are always written
     * together. org.json's put rejects NaN and infinite doubles with JSONException; in that case
     * putString never runs and the earlier value stays stored.
     */
    public static void setLocationXY(Context context, double latitude, double longitude) {
        try {
            SpManager spManager = SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", latitude);
            jsonObject.put("lon", longitude);
            spManager.putString(SpContants.LOCATIONXY, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //旧照片转化结果显示 传递课程id
    public static int getOldPhotoCourseFrom(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getInt(SpContants.OLD_PHTOTO_COURSE_FROM);
    }

    //旧照片转化结果显示 传递课程id
    public static void setOldPhotoCourseFrom(Context context, int businessId) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putInt(SpContants.OLD_PHTOTO_COURSE_FROM, businessId);
    }

    // 旧照片修复 是否显示引导视频
    public static void setOldPhotoShowGuideVideo(Context context, boolean showGuideVideo) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.OLD_PHOTO_SHOW_GUIDE_VIDEO, showGuideVideo);
    }

    public static boolean getOldPhotoShowGuideVideo(Context context) {
        // Explicit default true: until setOldPhotoShowGuideVideo writes false, this reads true.
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.OLD_PHOTO_SHOW_GUIDE_VIDEO, true);
    }

    /**
     * 新增收集照片个数
     */
    public static void setNewGatherCount(Context context, int count) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).putInt(SpContants.ALBUM_NEW_GATHER_COUNT, count);
    }

    /**
     * 获取新增收集数量
     */
    public static int getNewGatherCount(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).getInt(SpContants.ALBUM_NEW_GATHER_COUNT);
    }

    /**
     * 记住album最新的datetaken
     */
    public static void setNewGatherLastDateTaken(Context context, long lastDateTaken) {
        // The long is stored and returned unchanged, with no unit conversion here; readers get
        // back exactly what was written.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).putLong(SpContants.ALBUM_NEW_GATHER_LAST_DATETAKEN, lastDateTaken);
    }

    /**
     * 获取album最新的datetaken
     */
    public static long getNewGatherLastDateTaken(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).getLong(SpContants.ALBUM_NEW_GATHER_LAST_DATETAKEN);
    }

    /**
     * 旧照片修复，记录已点击过卡片
     */
    public static void setHasClickedOldPhotoCard(Context context) {
        // The click is recorded as the int 1 rather than a boolean, and no method writes any other
        // value, so after the first call the getter returns 1 and before it whatever SpManager's
        // int default is.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).putInt(SpContants.ALBUM_HAS_CLICKED_OLD_PHOTO_CARD, 1);
    }

    /**
     * 获取旧照片修复，是否有点击过卡片
     */
    public static int getHasClickedOldPhotoCard(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).getInt(SpContants.ALBUM_HAS_CLICKED_OLD_PHOTO_CARD);
    }

    /**
     * 获取最后一次存在sp中的日期戳
     *
     * @return datestamp
     */
    public static long getLastPhotoDateStamp(Context context) {
        // Unlike the gather timestamps, this stamp lives in the common file under the key string
        // LAST_PHOTO_DATE_STAMP_NEW; the getter and setter must keep naming the same file.
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getLong(SpContants.LAST_PHOTO_DATE_STAMP);
    }

    /**
     * 存放最新一次照片的时间戳
     */
    public static void setLastPhotoDateStamp(Context context, long datestamp) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putLong(SpContants.LAST_PHOTO_DATE_STAMP, datestamp);
    }

    /**
     * 常用城市
     */
    public static void setUsualCity(Context context, String city) {
        // Written to the album file, so any reader must use SP_NAME_ALBUM with USUAL_CITY to find
        // it.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).putString(SpContants.USUAL_CITY, city);
    }

    /**
     * 设置用户选择模式
     */
    public static void setLastMode(Context context, boolean mode) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.LAST_MODE, mode);
    }

    /**
     * 获取用户选择的模式
     *
     * @return boolean
     */
    public static boolean getLastMode(Context context) {
        // Explicit default true, so the mode reads true until setLastMode stores false.
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.LAST_MODE, true);
    }

    /**
     * 今天是否还未收集过照片（今日日期晚于记录的日期）
     */
    public static boolean isFirstGatherToday(Context context) {
        // The stored value is the yyyy-MM-dd text written by signGatherToday. That pattern is
        // fixed-width and zero-padded, so string order matches calendar order: a later day
        // compares positive and gives true, and the same day compares 0 and gives false.
        String lastDate = SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).getString(SpContants.FIRST_GATHER_TODAY);
        // The current day comes from the device clock in the default time zone. A new
        // SimpleDateFormat is built on each call, so no instance of that non-thread-safe class is
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(lastDate) > 0;
    }

    /**
     * 记录今日已收集照片
     */
    public static void signGatherToday(Context context) {
        // Must use the same pattern as isFirstGatherToday, or the string comparison there stops
        // following date order.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_ALBUM).putString(SpContants.FIRST_GATHER_TODAY, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * 存放护肤信息
     */
    public static void saveSkinCareInfo(Context context, String skinCareInfo) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.SKIN_CARE_INFO, skinCareInfo);
    }

    /**
     * 获取skininfo
     */
    public static String getSkinCareInfo(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.SKIN_CARE_INFO);
    }

    /**
     * 存放上传图片列表
     */
    public static void saveUploadPicList(Context context, String uploadPicList) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.UPLOAD_PIC_LIST, uploadPicList);
    }

    /**
     * 获取上传图片列表
     */
    public static String getUploadPicList(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.UPLOAD_PIC_LIST);
    }

    /**
     * 存放上傳方式是智能上傳還是魔法上傳
     *
     * @param publishType 上傳類型
     */
    public static void setPublishType(Context context, int publishType) {
        // No range check happens here; getPublishType returns whatever int was last stored.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putInt(SpContants.UPLOAD_PUBLISH_TYPE, publishType);
    }

    /**
     * 獲取上傳方式是智能上傳還是魔法上傳
     *
     * @return PUB_TYPE
     */
    public static int getPublishType(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getInt(SpContants.UPLOAD_PUBLISH_TYPE);
    }

    /**
     * 弹窗是否显示过
     *
     * @return Boolean
     */
    public static boolean getCreditPopIsShowing(Context context) {
        // Explicit default false, so a popup never recorded reads as not shown.
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.CREDIT_POP_ISSHOWING, false);
    }

    /**
     * 记录弹窗是否显示过
     */
    public static void setCreditPopIsShowing(Context context, boolean isShow) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.CREDIT_POP_ISSHOWING, isShow);
    }

    /**
     * 设置当前日期
     */
    public static void setCreditDate(Context context, String currentDate) {
        // The text is stored as given; unlike signGatherToday, no format is imposed, so every
        // reader must expect the format the caller chose.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.CREDIT_DATE, currentDate);
    }

    /**
     * 获取记录的日期
     */
    public static String getCreditDate(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.CREDIT_DATE);
    }

    /**
     * 设置特效tab小红点
     */
    public static void setFilterEffectTabPoint(Context context, boolean value) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.FILTER_EFFECT_TAB_POINT, value);
    }

    /**
     * 获取特效tab小红点
     */
    public static boolean getFilterEffectTabPoint(Context context) {
        // Defaults to true until set false, while getFilterRemoveTag below defaults to false.
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.FILTER_EFFECT_TAB_POINT, true);
    }

    public static void setFilterRemoveTag(Context context, boolean value) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.FILTER_REMOVE_TAG, value);
    }

    public static boolean getFilterRemoveTag(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.FILTER_REMOVE_TAG, false);
    }

    /**
     * 设置拍摄tab小红点
     */
    public static void setMeisheCaptureTabPoint(Context context, boolean value) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putBoolean(SpContants.CAPTURE_TAB_POINT, value);
    }

    /**
     * 获取拍摄tab小红点
     */
    public static boolean getMeisheCaptureTabPoint(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getBoolean(SpContants.CAPTURE_TAB_POINT, true);
    }

    //设置已修复的旧照片个数
    public static void setRepairedOldPhotoCount(Context context, int value) {
        // The repaired count and the repairable count are separate entries; nothing here ties one
        // to the other or keeps them in range.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putInt(SpContants.REPAIRED_OLD_PHOTO_COUNT, value);
    }

    //获取已修复的旧照片个数
    public static int getRepairedOldPhotoCount(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getInt(SpContants.REPAIRED_OLD_PHOTO_COUNT);
    }

    //设置旧照片可修复的个数
    public static void setOldPhotoCanBeRepairedCount(Context context, int value) {
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putInt(SpContants.OLD_PHOTO_CAN_BE_REPAIRED_COUNT, value);
    }

    //获取旧照片可修复的个数
    public static int getOldPhotoCanBeRepairedCount(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getInt(SpContants.OLD_PHOTO_CAN_BE_REPAIRED_COUNT);
    }

    //保存分享链接
    public static void setShareUrls(Context context, ShareUrlEntity value) {
        // fastjson turns the whole ShareUrlEntity into one string, and getShareUrls parses it back
        // with the same library, so both directions follow the properties fastjson sees on that
        // class.
        SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).putString(SpContants.SHARE_URLS, JSON.toJSONString(value));
    }

    //获取分享链接
    public static ShareUrlEntity getShareUrls(Context context) {
        String urls = SpManager.getInstance(context, SpContants.SpName.SP_NAME_COMMON).getString(SpContants.SHARE_URLS);
        // Each call parses a new object from the stored text, so changing the returned entity
        // changes nothing on disk until setShareUrls runs again.
        return JSON.parseObject(urls, ShareUrlEntity.class);
    }

    //保存旧照片的分享链接
    public static void setOldPhotoShareUrl(Context context, String value) {
        // Unlike setShareUrls, this link is kept in the user-info file with the account data, not
        // with the common share links.
        SpManager.getInstance(context, SpContants.SpName.USER_INFO).putString(SpContants.OLD_SHARE_URL, value);
    }

    //获取旧照片的分享链接
    public static String getOldPhotoShareUrl(Context context) {
        return SpManager.getInstance(context, SpContants.SpName.USER_INFO).getString(SpContants.OLD_SHARE_URL);
    }

}
