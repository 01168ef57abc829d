/*
 * Holds one picker row, a title and a chosen flag, and passes it through a Parcel so rows can be
 * sent between components. The flag travels as one byte: writeToParcel writes 1 for true and 0 for
 * false, and the reader treats any nonzero byte as true.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a picker list: its title and whether it is chosen.
 */
public class SelectDataEntity implements Parcelable {
    public String title;
    public boolean selected;

    public SelectDataEntity(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    /**
     * Protected, so code outside this package and its subclasses can rebuild rows from a Parcel
     * only through CREATOR.
     */
    protected SelectDataEntity(Parcel in) {
        title = in.readString();
        selected = in.readByte() != 0;
    }

    public String getTitle() { return title; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<SelectDataEntity> CREATOR = new Creator<SelectDataEntity>() {
        @Override
        public SelectDataEntity createFromParcel(Parcel in) { return new SelectDataEntity(in); }

        @Override
        public SelectDataEntity[] newArray(int size) { return new SelectDataEntity[size]; }
    };
}
