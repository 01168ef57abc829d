/*
 * A voice room category, its id and name, which can be put into an Intent or Bundle as a
 * Parcelable and rebuilt on the receiving side.
 */
package com.tencent.liteav.trtcvoiceroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice room category (tab); travels to the room pages as a Parcelable.
 */
public class LiveCategoryBean implements Parcelable {
    public int id;
    public String name;

    /**
     * The empty constructor leaves id at 0 and name null.
     */
    public LiveCategoryBean() {
    }

    public LiveCategoryBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, then name; createFromParcel reads them back in the same order, so both sides
        // must change together.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<LiveCategoryBean> CREATOR = new Creator<LiveCategoryBean>() {
        @Override
        public LiveCategoryBean createFromParcel(Parcel source) {
            return new LiveCategoryBean(source.readInt(), source.readString());
        }

        @Override
        public LiveCategoryBean[] newArray(int size) {
            return new LiveCategoryBean[size];
        }
    };
}
