/*
 * Plain mutable state for one mic seat: whether it is taken, muted or closed, plus the occupant's
 * name, avatar and id.
 */
package com.tencent.liteav.trtcvoiceroom.ui.base;

public class VoiceRoomSeatEntity {

    public boolean isAudioAvailable = true;    // 音频是否开启
    public boolean isUsed;                     //麦位是否被占（false代表空麦位）
    public boolean isMute;                     //麦克风是否静音
    public boolean isClose;                    //是否关闭麦位
    public String  userName;                    //被占麦位的用户名称
    public String  userAvatar;                  //被占麦位的用户头像
    public String  userId;                  //被占麦位的用户Id

}
