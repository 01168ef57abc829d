/*
 * Names icon kinds as string constants whose values match their field names exactly, for example
 * likeIcon holds "likeIcon"; the trailing comments give each icon's Chinese label.
 */
package com.gallevex.bean.infoflow.datastruct;

public class IconType {

    /**
     * These are compile-time constants, so code using them embeds the value; changing a value
     * needs those callers recompiled, and comparisons should use equals rather than ==.
     */
    public static final String likeIcon = "likeIcon";//喜欢
    public static final String uploadPicIcon = "uploadPicIcon";//传图
    public static final String joinIcon = "joinIcon";//加入
    public static final String makePhotoIcon = "makePhotoIcon";//拍照
    public static final String viewIcon = "viewIcon";//查看
    public static final String comeOnIcon = "comeOnIcon";//加油
    public static final String buyGiftIcon = "buyGiftIcon";//买礼物
    public static final String blessingIcon = "blessingIcon";//生日祝福
    public static final String commemorateIcon = "commemorateIcon";//纪念日
    public static final String welcomeIcon = "welcomeIcon";//欢迎回家
    public static final String congratulateIcon = "congratulateIcon";//恭喜
    public static final String greetSomebodyIcon = "greetSomebodyIcon";//问候
    public static final String shareIcon = "shareIcon";//分享
    public static final String commentIcon = "commentIcon";//点评
    public static final String sendCardIcon = "sendCardIcon";//发送卡片
    public static final String playGameIcon = "playGameIcon";//完成游戏
    public static final String activeLuckyIcon = "activeLuckyIcon";//发动运气
}
