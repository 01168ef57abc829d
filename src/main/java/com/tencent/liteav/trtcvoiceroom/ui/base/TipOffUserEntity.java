/*
 * Holds one room member's id, name and avatar URL as a Parcelable, so that an ArrayList of them
 * can travel in an Intent extra to the report screen and be rebuilt there.
 */
package com.tencent.liteav.trtcvoiceroom.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TipOffUserEntity implements Parcelable {
    public String userId;
    public String userName;
    public String userAvatar;

    public TipOffUserEntity() {
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, name, avatar. The Parcel constructor reads them back
        // in that same order, so a new field must be added at the same position in both places or
        // the values shift.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
    }

    public TipOffUserEntity(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and typed arrays when the list is read back with
     * getParcelableArrayListExtra.
     */
    public static final Parcelable.Creator<TipOffUserEntity> CREATOR = new Parcelable.Creator<TipOffUserEntity>() {
        @Override
        public TipOffUserEntity createFromParcel(Parcel source) {
            return new TipOffUserEntity(source);
        }

        @Override
        public TipOffUserEntity[] newArray(int size) {
            return new TipOffUserEntity[size];
        }
    };
}
