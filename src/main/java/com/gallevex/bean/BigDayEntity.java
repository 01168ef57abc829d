/*
 * Holds one important day or festival as public string fields and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the twelve fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. A field that is
 * added, removed or moved must change both lists alike, or every later field gets the wrong value.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An important day of the family (or a festival): its type, whose it is, the date shown (solar or lunar), the
 * solar date, reminder minutes, remark, creator, and the days (and years) until its next turn.
 */
public class BigDayEntity implements Parcelable {
    public String importantdayId;
    public String typeName;
    public String name;
    public String title;
    public String date;
    public String solarDate;
    public String showCalendar;
    public String remind;
    public String remark;
    public String uid;
    /**
     * Day and year counts are strings, not numbers, so callers must parse them and handle null or
     * non-numeric text themselves.
     */
    public String distanceDay;
    public String distanceYear;

    public BigDayEntity() {
    }

    /**
     * Reads by position: each readString gets the value the matching writeString in writeToParcel
     * wrote, so the order here must match that method exactly; a null field written there comes
     * back as null.
     */
    protected BigDayEntity(Parcel in) {
        importantdayId = in.readString();
        typeName = in.readString();
        name = in.readString();
        title = in.readString();
        date = in.readString();
        solarDate = in.readString();
        showCalendar = in.readString();
        remind = in.readString();
        remark = in.readString();
        uid = in.readString();
        distanceDay = in.readString();
        distanceYear = in.readString();
    }

    public String getImportantdayId() { return importantdayId; }
    public String getTypeName() { return typeName; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getDate() { return date; }
    public String getSolarDate() { return solarDate; }
    public String getShowCalendar() { return showCalendar; }
    public String getRemind() { return remind; }
    public String getRemark() { return remark; }
    public String getUid() { return uid; }
    public String getDistanceDay() { return distanceDay; }
    public String getDistanceYear() { return distanceYear; }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(importantdayId);
        dest.writeString(typeName);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(solarDate);
        dest.writeString(showCalendar);
        dest.writeString(remind);
        dest.writeString(remark);
        dest.writeString(uid);
        dest.writeString(distanceDay);
        dest.writeString(distanceYear);
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<BigDayEntity> CREATOR = new Creator<BigDayEntity>() {
        @Override
        public BigDayEntity createFromParcel(Parcel in) { return new BigDayEntity(in); }

        @Override
        public BigDayEntity[] newArray(int size) { return new BigDayEntity[size]; }
    };
}
