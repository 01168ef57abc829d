/*
 * Describes one book category: id, title, subtitle, parent id, level, image URLs, an unread flag
 * and an item total, with Parcelable support. FamilyBookMainAdapter reads id, title, total,
 * subtitle, cover_url and unread. It displays id 0 with a positive total differently from the
 * other categories.
 */
package com.gallevex.familybook.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookTypeInfo implements Parcelable {

    /**
     * FamilyBookMainAdapter gives id 0 its own count format and selected state.
     */
    public int id;
    public String title;
    public String parent_id;
    public String icon_url;
    public String cover_url;
    public String level;
    public String subtitle;
    public boolean unread;
    /**
     * A total above zero makes FamilyBookMainAdapter show a count in place of subtitle.
     */
    public int total;

    public BookTypeInfo() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.parent_id);
        parcel.writeString(this.level);
        parcel.writeString(this.icon_url);
        parcel.writeString(this.cover_url);
        parcel.writeInt(this.total);
        parcel.writeByte((byte) (this.unread ? 1 : 0));
    }

    public static final Creator<BookTypeInfo> CREATOR = new Creator<BookTypeInfo>() {
        @Override
        public BookTypeInfo createFromParcel(Parcel parcel) {
            return new BookTypeInfo(parcel);
        }

        @Override
        public BookTypeInfo[] newArray(int size) {
            return new BookTypeInfo[size];
        }
    };

    /**
     * The read order mirrors writeToParcel; reordering either side alone scrambles the restored
     * fields.
     */
    public BookTypeInfo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.parent_id = in.readString();
        this.level = in.readString();
        this.icon_url = in.readString();
        this.cover_url = in.readString();
        this.total = in.readInt();
        this.unread = in.readByte() != 0;
    }
}
