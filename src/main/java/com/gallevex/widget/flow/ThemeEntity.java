/*
 * Tag model passed between screens as Parcelable or Serializable. The Parcel constructor reads the
 * four fields in the same order writeToParcel writes them. Equality and hashing use only tagId, so
 * collections treat tags with the same id as one.
 */
package com.gallevex.widget.flow;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A theme tag shown in a FlowLayout: id, name and the page it links to; tags are equal when their ids are.
 */
public class ThemeEntity implements Parcelable, Serializable {

    private int tagId;
    private String tagName;
    private String tagUrl;
    private String title;

    public ThemeEntity() {
    }

    /**
     * The title is left null here.
     */
    public ThemeEntity(int tagId, String tagName, String tagUrl) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagUrl = tagUrl;
    }

    /**
     * The order must match writeToParcel: id, name, url, title. Otherwise fields are read into the
     * wrong slots.
     */
    protected ThemeEntity(Parcel in) {
        tagId = in.readInt();
        tagName = in.readString();
        tagUrl = in.readString();
        title = in.readString();
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        // Name, URL and title are ignored: (5, "a") equals (5, "b").
        return o instanceof ThemeEntity && ((ThemeEntity) o).tagId == tagId;
    }

    @Override
    public int hashCode() {
        // Uses the id itself, matching equals.
        return tagId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagId);
        dest.writeString(tagName);
        dest.writeString(tagUrl);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Android rebuilds a parcelled ThemeEntity through this static CREATOR field.
     */
    public static final Creator<ThemeEntity> CREATOR = new Creator<ThemeEntity>() {
        @Override
        public ThemeEntity createFromParcel(Parcel in) {
            return new ThemeEntity(in);
        }

        @Override
        public ThemeEntity[] newArray(int size) {
            return new ThemeEntity[size];
        }
    };
}
