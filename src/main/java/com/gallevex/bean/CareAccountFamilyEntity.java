/*
 * Carries the family a care account belongs to, with its id, name and member list, through a
 * Parcel. writeToParcel writes the id, the name, then the typed member list. The Parcel
 * constructor reads them back in that order and rebuilds each member through
 * FamiliesEntity.CREATOR.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A family a care account belongs to, with its members.
 */
public class CareAccountFamilyEntity implements Parcelable {
    public String id;
    public String name;
    public List<FamiliesEntity> users;

    public CareAccountFamilyEntity() {
    }

    public CareAccountFamilyEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        // createTypedArrayList must use the same element type that writeTypedList wrote; a null
        // list written there reads back as null.
        users = in.createTypedArrayList(FamiliesEntity.CREATOR);
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<FamiliesEntity> getUsers() { return users; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(users);
    }

    public static final Creator<CareAccountFamilyEntity> CREATOR = new Creator<CareAccountFamilyEntity>() {
        @Override
        public CareAccountFamilyEntity createFromParcel(Parcel in) { return new CareAccountFamilyEntity(in); }

        @Override
        public CareAccountFamilyEntity[] newArray(int size) { return new CareAccountFamilyEntity[size]; }
    };
}
