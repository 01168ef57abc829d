/*
 * Describes one family (its name, cover, the viewer's role, several links, counters and members)
 * plus a local selected flag, and passes it through a Parcel. Equality and hashing use only
 * familyId. Two instances with different names or selection but the same id count as equal in
 * lists and sets, and any two families with a null id are equal to each other. writeToParcel and
 * the Parcel constructor must list the fields in the same order, with selected stored as one byte.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

/**
 * A family as the server describes one; equal by family id.
 */
public class FamilyEntity implements Parcelable {
    public String familyId;
    public String familyName;
    public String familyCover;
    public String currentRole;
    public String shareUrl;
    public String relationUrl;
    public String oldPhotoUrl;
    public int messageNum;
    public int integralReceiveCount;
    public List<FamiliesEntity> users;
    /**
     * Left out of equals and hashCode, so toggling it never moves an entry within a hash set or
     * map.
     */
    public boolean selected;

    public FamilyEntity() {
    }

    public FamilyEntity(Parcel in) {
        familyId = in.readString();
        familyName = in.readString();
        familyCover = in.readString();
        currentRole = in.readString();
        shareUrl = in.readString();
        relationUrl = in.readString();
        oldPhotoUrl = in.readString();
        messageNum = in.readInt();
        integralReceiveCount = in.readInt();
        users = in.createTypedArrayList(FamiliesEntity.CREATOR);
        // A byte of 0 reads as false and any other value as true; writeToParcel writes only 1 or
        // 0.
        selected = in.readByte() != 0;
    }

    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public String getFamilyCover() { return familyCover; }
    public String getCurrentRole() { return currentRole; }
    public String getShareUrl() { return shareUrl; }
    public String getRelationUrl() { return relationUrl; }
    public String getOldPhotoUrl() { return oldPhotoUrl; }
    public int getMessageNum() { return messageNum; }
    public int getIntegralReceiveCount() { return integralReceiveCount; }
    public List<FamiliesEntity> getUsers() { return users; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public boolean equals(Object o) { return o instanceof FamilyEntity && Objects.equals(familyId, ((FamilyEntity) o).familyId); }

    /**
     * Objects.hashCode gives 0 for a null id, which stays consistent with equals treating null ids
     * as equal.
     */
    @Override
    public int hashCode() { return Objects.hashCode(familyId); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(familyId);
        dest.writeString(familyName);
        dest.writeString(familyCover);
        dest.writeString(currentRole);
        dest.writeString(shareUrl);
        dest.writeString(relationUrl);
        dest.writeString(oldPhotoUrl);
        dest.writeInt(messageNum);
        dest.writeInt(integralReceiveCount);
        dest.writeTypedList(users);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<FamilyEntity> CREATOR = new Creator<FamilyEntity>() {
        @Override
        public FamilyEntity createFromParcel(Parcel in) { return new FamilyEntity(in); }

        @Override
        public FamilyEntity[] newArray(int size) { return new FamilyEntity[size]; }
    };
}
