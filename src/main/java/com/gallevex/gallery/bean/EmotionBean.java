/*
 * Parcelable pair of strings for an emotion bubble: an icon path and a title. writeToParcel and
 * the Parcel constructor must handle them in the same order, icon first and then title.
 */
package com.gallevex.gallery.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmotionBean implements Parcelable {

    /**
     * 心情气泡图path
     */
    public String mEmotionIcon;

    /**
     * 心情气泡文字
     */
    public String emotionTitle;

    public EmotionBean() {
    }

    public String getEmotionIcon() {
        return mEmotionIcon;
    }

    public String getEmotionTitle() {
        return emotionTitle;
    }

    /**
     * Sets the same field that getEmotionIcon returns.
     */
    public void setEmotionImg(String emotionIcon) {
        mEmotionIcon = emotionIcon;
    }

    public void setEmotionTitle(String emotionTitle) {
        this.emotionTitle = emotionTitle;
    }

    @Override
    public String toString() {
        return "EmotionBean{" +
                "mEmotionImg=" + mEmotionIcon +
                ", emotionTitle='" + emotionTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads the icon first, so swapping these two lines
        // would swap the values on the receiving side.
        dest.writeString(mEmotionIcon);
        dest.writeString(emotionTitle);
    }

    public EmotionBean(Parcel in) {
        this.mEmotionIcon = in.readString();
        this.emotionTitle = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<EmotionBean> CREATOR = new Creator<EmotionBean>() {
        @Override
        public EmotionBean createFromParcel(Parcel in) {
            return new EmotionBean(in);
        }

        @Override
        public EmotionBean[] newArray(int size) {
            return new EmotionBean[size];
        }
    };
}
