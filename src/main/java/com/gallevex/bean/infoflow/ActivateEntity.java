/*
 * Carries activation data as public fields with getters and setters: a clock-in count, an int
 * switch for the say-hello feature, a monthly maximum, a Surprise holding image entries, and a
 * user signature string.
 */
package com.gallevex.bean.infoflow;

import java.util.List;

public class ActivateEntity {

    public int clockInNum;    //签到次数
    public int showSayHello;   //是否开启打招呼 0 关闭  1 开启
    public int oldPhotoMaxNum; //每月最大的回忆笔记的数

    public Surprise surprise; //兑换惊喜图片
    public String usersig; //用户的usersig腾讯云

    public int getClockInNum() {
        return clockInNum;
    }

    public int getOldPhotoMaxNum() {
        return oldPhotoMaxNum;
    }

    public int getShowSayHello() {
        return showSayHello;
    }

    public Surprise getSurprise() {
        return surprise;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setClockInNum(int clockInNum) {
        this.clockInNum = clockInNum;
    }

    public void setOldPhotoMaxNum(int oldPhotoMaxNum) {
        this.oldPhotoMaxNum = oldPhotoMaxNum;
    }

    public void setShowSayHello(int showSayHello) {
        this.showSayHello = showSayHello;
    }

    public void setSurprise(Surprise surprise) {
        this.surprise = surprise;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    /**
     * Static nested class, so it can be created without an ActivateEntity instance; imgs stays
     * null until set.
     */
    public static class Surprise {
        public List<ImgEntity> imgs;

        public List<ImgEntity> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImgEntity> imgs) {
            this.imgs = imgs;
        }
    }

}
