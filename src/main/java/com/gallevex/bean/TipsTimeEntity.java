/*
 * Models one reminder-offset choice (a title, an offset in minutes and a selection flag) and
 * supplies the fixed option lists for all-day and timed events. The two static builders return
 * fresh, unselected entries on each call. getTipsTimeSelected and getTipsTimeSelectedPosition map
 * a stored minute value back to a label, or to that entry's index in the matching list.
 * getTipsTimeSelecteds turns a comma-separated string of minute values into joined labels, and
 * entries can be sent through a Parcel and sorted by minutes.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TipsTimeEntity implements Parcelable, Comparable<TipsTimeEntity> {
    /**
     * Selection state for a picker; both builders start every entry at false.
     */
    public boolean isSelect;
    public String title;
    /**
     * Offset in minutes; 0 is the no-reminder entry and, under compareTo, sorts first.
     */
    public int minutes;

    /**
     * Builds the four all-day options in ascending order: 0, 1440, 2880 and 10080 minutes. Their
     * indices 0 to 3 are what getTipsTimeSelectedPosition returns in its all-day branch, so adding
     * or reordering entries here needs that switch changed to match.
     */
    public static ArrayList<TipsTimeEntity> getAllDayTimeType() {
        ArrayList<TipsTimeEntity> timeTypes = new ArrayList<>();

        TipsTimeEntity time1 = new TipsTimeEntity();
        time1.setTitle("设置成无提醒");
        time1.setMinutes(0);
        time1.setSelect(false);
        timeTypes.add(time1);
        TipsTimeEntity time2 = new TipsTimeEntity();
        time2.setTitle("1天前 (9:00)");
        time2.setMinutes(24 * 60);
        time2.setSelect(false);
        timeTypes.add(time2);
        TipsTimeEntity time3 = new TipsTimeEntity();
        time3.setTitle("2天前 (9:00)");
        time3.setMinutes(24 * 60 * 2);
        time3.setSelect(false);
        timeTypes.add(time3);
        TipsTimeEntity time4 = new TipsTimeEntity();
        time4.setTitle("1周前 (9:00)");
        // Six days plus one day: 8640 + 1440 = 10080 minutes, the one-week value the all-day
        // switches match.
        time4.setMinutes((24 * 60 * 6) + (24 * 60));
        time4.setSelect(false);
        timeTypes.add(time4);

        return timeTypes;
    }

    /**
     * Builds the seven timed options at 0, 1, 5, 15, 30, 60 and 1440 minutes, indices 0 to 6. The
     * 15-minute entry at index 3 has no case of its own in the lookup switches and is reached
     * through their shared fallback.
     */
    public static ArrayList<TipsTimeEntity> getNotAllDayTimeType() {
        ArrayList<TipsTimeEntity> timeTypes = new ArrayList<>();

        TipsTimeEntity time0 = new TipsTimeEntity();
        time0.setTitle("设置成无提醒");
        time0.setMinutes(0);
        time0.setSelect(false);
        timeTypes.add(time0);
        TipsTimeEntity time1 = new TipsTimeEntity();
        time1.setTitle("开始时提醒我");
        // Stored as 1, not 0, because 0 already means no reminder in the lookup switches.
        time1.setMinutes(1);
        time1.setSelect(false);
        timeTypes.add(time1);
        TipsTimeEntity time2 = new TipsTimeEntity();
        time2.setTitle("5分钟前");
        time2.setMinutes(5);
        time2.setSelect(false);
        timeTypes.add(time2);
        TipsTimeEntity time3 = new TipsTimeEntity();
        time3.setTitle("15分钟前");
        time3.setMinutes(15);
        time3.setSelect(false);
        timeTypes.add(time3);
        TipsTimeEntity time4 = new TipsTimeEntity();
        time4.setTitle("30分钟前");
        time4.setMinutes(30);
        time4.setSelect(false);
        timeTypes.add(time4);
        TipsTimeEntity time5 = new TipsTimeEntity();
        time5.setTitle("一小时前");
        time5.setMinutes(60);
        time5.setSelect(false);
        timeTypes.add(time5);
        TipsTimeEntity time6 = new TipsTimeEntity();
        time6.setTitle("一天前");
        time6.setMinutes(24 * 60);
        time6.setSelect(false);
        timeTypes.add(time6);
        return timeTypes;
    }

    /**
     * Splits selecteds on commas, parses each piece with Integer.parseInt and joins the labels
     * from getTipsTimeSelected with '、', with no separator after the last. For example, isAllDay
     * false with "0,1440" yields the no-reminder label, '、', then the one-day label. A non-numeric
     * or empty piece, including an empty selecteds, throws NumberFormatException.
     */
    public static String getTipsTimeSelecteds(boolean isAllDay, String selecteds) {

        String[] splitWeek = selecteds.split(",");
        StringBuffer weekBuffer = new StringBuffer();
        for (int i = 0; i < splitWeek.length; i++) {
            if (i == splitWeek.length - 1) {
                weekBuffer.append(getTipsTimeSelected(isAllDay, Integer.parseInt(splitWeek[i])));
            } else {
                weekBuffer.append(getTipsTimeSelected(isAllDay, Integer.parseInt(splitWeek[i])) + "、");
            }
        }
        return weekBuffer.toString();
    }

    public int getMinutes() {
        return minutes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TipsTimeEntity{" +
                "title='" + title + '\'' +
                ", minutes=" + minutes +
                ", isSelect=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, minutes, then isSelect as one byte; the Parcel constructor must read in this
     * same order or the fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.minutes);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public TipsTimeEntity() {
    }

    /**
     * Reads title, minutes and the flag byte in writeToParcel's order; any nonzero byte reads as
     * selected.
     */
    public TipsTimeEntity(Parcel in) {
        this.title = in.readString();
        this.minutes = in.readInt();
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Used by Android's Parcelable mechanism to rebuild single entries and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TipsTimeEntity> CREATOR = new Parcelable.Creator<TipsTimeEntity>() {
        @Override
        public TipsTimeEntity createFromParcel(Parcel source) {
            return new TipsTimeEntity(source);
        }

        @Override
        public TipsTimeEntity[] newArray(int size) {
            return new TipsTimeEntity[size];
        }
    };

    /**
     * Orders entries by ascending minutes, so a sorted list from either builder has no-reminder
     * first and the longest offset last.
     */
    @Override
    public int compareTo(TipsTimeEntity o) {
        return this.getMinutes() - o.getMinutes();
    }

    /**
     * Maps a minute value to its display label. In the all-day branch only 0, 2880 and 10080 have
     * their own cases, and every other value, 1440 included, gets the one-day label. In the timed
     * branch, values without a case, 15 among them, leave the switch and reach the final return,
     * so 15 and any unknown value get the 15-minute label.
     */
    public static String getTipsTimeSelected(boolean isAllDay, int minuts) {
        if (isAllDay) {
            switch (minuts) {
                case 0:
                    return "设置成无提醒";
                case 2880:
                    return "2天前";
                case 10080:
                    return "1周前";
                default:
                    return "1天前";
            }
        } else {
            switch (minuts) {
                case 0:
                    return "设置成无提醒";
                case 1:
                    return "开始时提醒我";
                case 5:
                    return "5分钟前";
                case 30:
                    return "30分钟前";
                case 60:
                    return "一小时前";
                case 1440:
                    return "1天前";
            }
        }
        return "15分钟前";
    }

    /**
     * Returns a minute value's index in the matching builder's list, following the same branch
     * rules as getTipsTimeSelected. For example, all-day 2880 gives 2, timed 30 gives 4, and a
     * timed 15 or an unlisted value falls through to 3, the 15-minute slot.
     */
    public static int getTipsTimeSelectedPosition(boolean isAllDay, int minuts) {
        if (isAllDay) {
            switch (minuts) {
                case 0:
                    return 0;
                case 2880:
                    return 2;
                case 10080:
                    return 3;
                default:
                    return 1;
            }
        } else {
            switch (minuts) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 5:
                    return 2;
                case 30:
                    return 4;
                case 60:
                    return 5;
                case 1440:
                    return 6;
            }
        }
        return 3;
    }
}
