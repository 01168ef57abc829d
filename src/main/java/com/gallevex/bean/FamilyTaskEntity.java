/*
 * Holds a family task and passes it through a Parcel. It stores the owner, content, link, start
 * and end, the all-day, reminder, repeat, finished and visibility values, and the members. Every
 * field is a string except the member list. The two-argument constructor fills only the start and
 * end dates, leaving every other field null. writeToParcel writes sixteen values, and the Parcel
 * constructor reads them in the same order.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A family task on the calendar, or a suggested task: times, content, reminder, repeat, members and state.
 */
public class FamilyTaskEntity implements Parcelable {
    public String id;
    public String uid;
    public String nickname;
    public String from;
    public String content;
    public String content_type;
    public String jump_link;
    public String start_date;
    public String end_date;
    /**
     * Flags such as all-day, finished, visibility and family-all are strings, not booleans, so
     * callers compare text; this class fixes no set of allowed values.
     */
    public String is_all_day;
    public String remind;
    public String repeat;
    public String finished;
    public String family_visible;
    public String is_family_all;
    public List<FamiliesEntity> users;

    public FamilyTaskEntity() {
    }

    /**
     * Sets only the two date strings, so id, content, users and the rest stay null. Code that
     * reads them must allow for that, and writeToParcel writes those nulls as they are.
     */
    public FamilyTaskEntity(String start, String end) {
        start_date = start;
        end_date = end;
    }

    public FamilyTaskEntity(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        from = in.readString();
        content = in.readString();
        content_type = in.readString();
        jump_link = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        is_all_day = in.readString();
        remind = in.readString();
        repeat = in.readString();
        finished = in.readString();
        family_visible = in.readString();
        is_family_all = in.readString();
        // Members are rebuilt with FamiliesEntity.CREATOR, matching the type that writeTypedList
        // wrote last; a null list comes back as null.
        users = in.createTypedArrayList(FamiliesEntity.CREATOR);
    }

    public String getId() { return id; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getFrom() { return from; }
    public String getContent() { return content; }
    public String getContent_type() { return content_type; }
    public String getJump_link() { return jump_link; }
    public String getStart_date() { return start_date; }
    public String getEnd_date() { return end_date; }
    public String getIs_all_day() { return is_all_day; }
    public String getRemind() { return remind; }
    public String getRepeat() { return repeat; }
    public String getFinished() { return finished; }
    public String getFamily_visible() { return family_visible; }
    public String getIs_family_all() { return is_family_all; }
    public List<FamiliesEntity> getUsers() { return users; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(from);
        dest.writeString(content);
        dest.writeString(content_type);
        dest.writeString(jump_link);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(is_all_day);
        dest.writeString(remind);
        dest.writeString(repeat);
        dest.writeString(finished);
        dest.writeString(family_visible);
        dest.writeString(is_family_all);
        dest.writeTypedList(users);
    }

    /**
     * Android looks up this field by name to unparcel the class, so its name and modifiers must
     * not change.
     */
    public static final Creator<FamilyTaskEntity> CREATOR = new Creator<FamilyTaskEntity>() {
        @Override
        public FamilyTaskEntity createFromParcel(Parcel in) { return new FamilyTaskEntity(in); }

        @Override
        public FamilyTaskEntity[] newArray(int size) { return new FamilyTaskEntity[size]; }
    };
}
