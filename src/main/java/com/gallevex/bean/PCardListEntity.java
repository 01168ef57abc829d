/*
 * Groups one user's check-in events with that user's uid, nickname, avatar and appellation, and
 * parcels the whole set, reading the nested PCardEntity items through their CREATOR.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PCardListEntity implements Parcelable {
    public List<PCardEntity> events;
    public String uid;
    public String nickname;
    public String avatar;
    public String appellation;

    public String getAppellation() {
        return appellation;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<PCardEntity> getEvents() {
        return events;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEvents(List<PCardEntity> events) {
        this.events = events;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PCardListEntity{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", appellation='" + appellation + '\'' +
                ", events=" + events +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The four user strings go first and the event list last, and the constructor below reads
        // them in that same order.
        parcel.writeString(this.uid);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatar);
        parcel.writeString(this.appellation);
        // writeTypedList writes the element count and then each PCardEntity's own fields; a null
        // list is recorded as null, so it comes back null rather than empty.
        parcel.writeTypedList(this.events);
    }

    public static final Creator<PCardListEntity> CREATOR = new Creator<PCardListEntity>() {
        @Override
        public PCardListEntity createFromParcel(Parcel source) {
            return new PCardListEntity(source);
        }

        @Override
        public PCardListEntity[] newArray(int size) {
            return new PCardListEntity[size];
        }
    };

    /**
     * Leaves events null, so callers that iterate getEvents must handle that.
     */
    public PCardListEntity() {
    }

    public PCardListEntity(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.appellation = in.readString();
        // createTypedArrayList rebuilds each element with PCardEntity.CREATOR into a new
        // ArrayList, so the list read here is never the instance that was written.
        this.events = in.createTypedArrayList(PCardEntity.CREATOR);
    }
}
