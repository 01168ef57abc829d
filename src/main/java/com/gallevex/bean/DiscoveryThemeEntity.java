/*
 * Describes one discovery topic, with its id, name, text, images and type, plus vote state and
 * participant count. It can travel both by Java serialization and as an Android Parcelable, and
 * the two forms carry different amounts. Serialization covers every field. An instance rebuilt
 * from a Parcel has type, isVoted, sumNum, votedItemId, discussions and items at their defaults.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class DiscoveryThemeEntity implements Parcelable, Serializable {

    public int cateId;
    public String name;
    public String title;
    public String cateContent;
    public String backImg;
    public String thumbnail;
    public int type; //话题类型
    public boolean isVoted;
    public int sumNum;
    public int votedItemId;
    /**
     * discussions is a String here, unlike the int field of the same name in
     * DiscoveryDynamicEntity, so a value cannot be copied between the two without conversion.
     */
    public String discussions; // 参与人数
    public List<VoteEntity> items;

    public String getBackImg() {
        return backImg;
    }

    public String getCateContent() {
        return cateContent;
    }

    public int getCateId() {
        return cateId;
    }

    public String getDiscussions() {
        return discussions;
    }

    public List<VoteEntity> getItems() {
        return items;
    }

    /**
     * getName adds "#" in front of the stored name, so "travel" reads back as "#travel", and a
     * null name yields "#null" through string concatenation. getSrcName returns the raw value. Use
     * it when writing the name back, or the prefix will double.
     */
    public String getName() {
        return "#" + name;
    }

    public String getSrcName() {
        return name;
    }

    public int getSumNum() {
        return sumNum;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVotedItemId() {
        return votedItemId;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setCateContent(String cateContent) {
        this.cateContent = cateContent;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setDiscussions(String discussions) {
        this.discussions = discussions;
    }

    public void setItems(List<VoteEntity> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoted(boolean voted) {
        isVoted = voted;
    }

    public void setVotedItemId(int votedItemId) {
        this.votedItemId = votedItemId;
    }




    /**
     * Android uses this CREATOR to rebuild instances and arrays when reading from a Parcel, and it
     * hands each read to the Parcel constructor.
     */
    public static final Creator<DiscoveryThemeEntity> CREATOR = new Creator<DiscoveryThemeEntity>() {

        @Override
        public DiscoveryThemeEntity createFromParcel(Parcel source) {
            return new DiscoveryThemeEntity(source);
        }

        @Override
        public DiscoveryThemeEntity[] newArray(int size) {
            return new DiscoveryThemeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the basic theme fields are parcelled; vote state is not.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order cateId, name, title, cateContent, backImg, thumbnail must match the read
        // order in the Parcel constructor. A Parcel has no field names, so a swap would put values
        // into the wrong fields.
        dest.writeInt(this.cateId);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.cateContent);
        dest.writeString(this.backImg);
        dest.writeString(this.thumbnail);

    }

    public DiscoveryThemeEntity() {
    }

    /**
     * Reads the six values in the order writeToParcel wrote them. Every other field keeps its
     * default of 0, false or null.
     */
    public DiscoveryThemeEntity(Parcel source) {
        this.cateId = source.readInt();
        this.name = source.readString();
        this.title = source.readString();
        this.cateContent = source.readString();
        this.backImg = source.readString();
        this.thumbnail = source.readString();

    }

}
