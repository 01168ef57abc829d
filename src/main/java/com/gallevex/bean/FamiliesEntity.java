/*
 * Describes one member of a family group, with ids, display name, avatar, roles, birthdays, last
 * wake time and a join flag, and moves between Android components as a Parcelable. Identity is the
 * uid alone: equals and hashCode look only at uid. Two entries with the same uid but different
 * roles or names therefore count as one in sets and as map keys. toString lists every field.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class FamiliesEntity  implements Parcelable {

    public String uid;
    public String nickname;
    public String careUid;
    public String familyId;
    public String unionid;
    public String avatar;
    public String role;
    public String accountType;
    public String adminRole;
    public String birthday;
    public String lunarBirthday;
    public String appellation;
    public long lastWakeTime;
    /**
     * isJoin crosses a Parcel as a single byte rather than a boolean.
     */
    public boolean isJoin;


    /**
     * 根据uid判断是否一样
     * @param obj 比较的参数
     * @return 是否相等
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // Throws NullPointerException when this uid is null and the argument is a FamiliesEntity;
        // hashCode is overridden to agree with this.
        return obj instanceof FamiliesEntity && this.uid.equals(((FamiliesEntity) obj).getUid());
    }

    /**
     * A null uid hashes to 0 instead of throwing. Otherwise this is String.hashCode, so equal uids
     * give equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }


    /**
     * Android looks up this CREATOR by name when reading a FamiliesEntity from a Parcel, and it
     * hands each read to the Parcel constructor.
     */
    public static final Creator<FamiliesEntity> CREATOR = new Creator<FamiliesEntity>() {
        @Override
        public FamiliesEntity createFromParcel(Parcel in) {
            return new FamiliesEntity(in);
        }

        @Override
        public FamiliesEntity[] newArray(int size) {
            return new FamiliesEntity[size];
        }
    };

    public FamiliesEntity() {
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAdminRole() {
        return adminRole;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCareUid() {
        return careUid;
    }

    public String getFamilyId() {
        return familyId;
    }


    public long getLastWakeTime() {
        return lastWakeTime;
    }

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRole() {
        return role;
    }

    public String getUid() {
        return uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAdminRole(String adminRole) {
        this.adminRole = adminRole;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCareUid(String careUid) {
        this.careUid = careUid;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setLastWakeTime(long lastWakeTime) {
        this.lastWakeTime = lastWakeTime;
    }

    public void setLunarBirthday(String lunarBirthday) {
        this.lunarBirthday = lunarBirthday;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Each string field is wrapped in single quotes, so a null field prints as 'null', which looks
     * the same as the text null.
     */
    @Override
    public String toString() {
        return "FamiliesEntity{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", careUid='" + careUid + '\'' +
                ", familyId='" + familyId + '\'' +
                ", unionid='" + unionid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", role='" + role + '\'' +
                ", accountType='" + accountType + '\'' +
                ", adminRole='" + adminRole + '\'' +
                ", birthday='" + birthday + '\'' +
                ", lunarBirthday='" + lunarBirthday + '\'' +
                ", appellation='" + appellation + '\'' +
                ", lastWakeTime=" + lastWakeTime +
                ", isJoin=" + isJoin +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve strings, one long and one byte in a fixed order. The Parcel constructor must
     * read the same sequence: a Parcel has no field names, so one shift moves every later value
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.careUid);
        dest.writeString(this.familyId);
        dest.writeString(this.unionid);
        dest.writeString(this.avatar);
        dest.writeString(this.role);
        dest.writeString(this.accountType);
        dest.writeString(this.adminRole);
        dest.writeString(this.birthday);
        dest.writeString(this.lunarBirthday);
        dest.writeString(this.appellation);
        dest.writeLong(this.lastWakeTime);
        // true is written as 1 and false as 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isJoin ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in writeToParcel's order. Parcel's writeString and readString keep null, so an
     * entity parcelled with a null uid has a null uid here too.
     */
    public FamiliesEntity(Parcel in) {
         uid = in.readString();
         nickname = in.readString();
         careUid = in.readString();
         familyId = in.readString();
         unionid = in.readString();
         avatar = in.readString();
         role = in.readString();
         accountType = in.readString();
         adminRole = in.readString();
         birthday = in.readString();
         lunarBirthday = in.readString();
         appellation = in.readString();
         lastWakeTime = in.readLong();
         isJoin = in.readByte() != 0;
    }

}
