/*
 * Holds one check-in event as one user sees it: its creator, tallies, reward and challenge
 * settings, all as string fields. It can pass between Android components as a Parcelable. Values
 * arrive through the public setters or by direct field access, and nothing here checks or converts
 * them. writeToParcel and the Parcel constructor must list the same 25 fields in the same order,
 * because a Parcel carries no field names and a shifted read puts each value into its neighbour.
 * PCardListEntity nests a list of these and parcels them through CREATOR.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public and may be null, so the getters and setters add no checks, and a null
 * field comes back through a parcel as null.
 */
public class PCardEntity implements Parcelable {
    //id	primary key
    //url	url
    //event_id	事件id
    //uid	用户id
    //type	打卡类型
    //type_name	自定义打卡类型-名称
    //created_uid	活动创建人
    //create_nickname	创建人昵称
    //create_appellation	创建人称谓
    //create_avatar	创建人头像
    //success_count	打卡成功count
    //user_count	参与人数
    //user_total	参与总数
    //success_total	打卡成功总数
    //fail_total	挑战失败总数
    //status	状态
    //reward_type	奖励类型
    //reward_content	奖励内容
    //is_clock_in	是否打卡
    //challenges	挑战天数-多个逗号隔开
    public String id;
    public String url;
    public String eventId;
    public String uid;
    public String type;
    public String typeName;
    public String createdUid;
    public String createNickname;
    public String createAppellation;
    public String createAvatar;
    /**
     * The counts and totals from here down to failTotal are strings, so any arithmetic needs
     * parsing first; a null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String successCount;
    public String userCount;
    public String userTotal;
    public String successTotal;
    public String failTotal;
    public String status;
    public String rewardType;
    public String rewardContent;
    public String isClockIn;
    /**
     * Nothing in this class splits the days. A caller that needs them splits on commas, so "7,21"
     * gives "7" and "21".
     */
    public String challenges;
    /**
     * icon, bgUrl, qrUrl, createdData and updatedData have no entry in the key list above, but
     * they are still parcelled after challenges, in this order.
     */
    public String icon;
    public String bgUrl;
    public String qrUrl;
    public String createdData;
    public String updatedData;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getEventId() {
        return eventId;
    }

    public String getUid() {
        return uid;
    }

    public String getCreatedData() {
        return createdData;
    }

    public String getUpdatedData() {
        return updatedData;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCreatedUid() {
        return createdUid;
    }

    public String getCreateNickname() {
        return createNickname;
    }

    public String getCreateAppellation() {
        return createAppellation;
    }

    public String getCreateAvatar() {
        return createAvatar;
    }

    public String getSuccessCount() {
        return successCount;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUserTotal() {
        return userTotal;
    }

    public String getSuccessTotal() {
        return successTotal;
    }

    public String getFailTotal() {
        return failTotal;
    }

    public String getStatus() {
        return status;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getRewardContent() {
        return rewardContent;
    }

    /**
     * @return 当天是否已打卡
     */
    public String getIsClockIn() {
        // Returned as the raw string rather than a boolean, so callers must compare it themselves;
        // null means it was never set.
        return isClockIn;
    }

    public String getChallenges() {
        return challenges;
    }

    public String getIcon() {
        return icon;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreatedData(String createdData) {
        this.createdData = createdData;
    }

    public void setUpdatedData(String updatedData) {
        this.updatedData = updatedData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCreatedUid(String createdUid) {
        this.createdUid = createdUid;
    }

    public void setCreateNickname(String createNickname) {
        this.createNickname = createNickname;
    }

    public void setCreateAppellation(String createAppellation) {
        this.createAppellation = createAppellation;
    }

    public void setCreateAvatar(String createAvatar) {
        this.createAvatar = createAvatar;
    }

    public void setSuccessCount(String successCount) {
        this.successCount = successCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setUserTotal(String userTotal) {
        this.userTotal = userTotal;
    }

    public void setSuccessTotal(String successTotal) {
        this.successTotal = successTotal;
    }

    public void setFailTotal(String failTotal) {
        this.failTotal = failTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setIsClockIn(String isClockIn) {
        this.isClockIn = isClockIn;
    }

    public void setChallenges(String challenges) {
        this.challenges = challenges;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    @Override
    public String toString() {
        // Produces text for logs only; the Parcel methods below, not this string, carry the data
        // between components.
        return "PCardEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", eventId='" + eventId + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", createdUid='" + createdUid + '\'' +
                ", createNickname='" + createNickname + '\'' +
                ", createAppellation='" + createAppellation + '\'' +
                ", createAvatar='" + createAvatar + '\'' +
                ", successCount='" + successCount + '\'' +
                ", userCount='" + userCount + '\'' +
                ", userTotal='" + userTotal + '\'' +
                ", successTotal='" + successTotal + '\'' +
                ", failTotal='" + failTotal + '\'' +
                ", status='" + status + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", rewardContent='" + rewardContent + '\'' +
                ", isClockIn=" + isClockIn +
                ", challenges='" + challenges + '\'' +
                ", icon='" + icon + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits because every field is a
        // plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not used. Nulls are written as they are, since
        // Parcel.writeString accepts null and readString returns it as null.
        parcel.writeString(this.id);
        parcel.writeString(this.url);
        parcel.writeString(this.eventId);
        parcel.writeString(this.uid);
        parcel.writeString(this.type);
        parcel.writeString(this.typeName);
        parcel.writeString(this.createdUid);
        parcel.writeString(this.createNickname);
        parcel.writeString(this.createAppellation);
        parcel.writeString(this.createAvatar);
        parcel.writeString(this.successCount);
        parcel.writeString(this.userCount);
        parcel.writeString(this.userTotal);
        parcel.writeString(this.successTotal);
        parcel.writeString(this.failTotal);
        parcel.writeString(this.status);
        parcel.writeString(this.rewardType);
        parcel.writeString(this.rewardContent);
        parcel.writeString(this.isClockIn);
        parcel.writeString(this.challenges);
        parcel.writeString(this.icon);
        parcel.writeString(this.bgUrl);
        parcel.writeString(this.qrUrl);
        // createdData and updatedData go last here and must stay last in the constructor too; a
        // new field has to be appended at the same position in both places.
        parcel.writeString(this.createdData);
        parcel.writeString(this.updatedData);
    }

    /**
     * Android looks up this exact static field by name when it unparcels a PCardEntity, including
     * inside PCardListEntity's typed list, so renaming or removing it breaks reading.
     */
    public static final Creator<PCardEntity> CREATOR = new Creator<PCardEntity>() {
        @Override
        public PCardEntity createFromParcel(Parcel source) {
            return new PCardEntity(source);
        }

        @Override
        public PCardEntity[] newArray(int size) {
            // Array slots start as null; newArray only sizes the array for Parcel's array helpers.
            return new PCardEntity[size];
        }
    };

    /**
     * Leaves all 25 fields null until they are set.
     */
    public PCardEntity() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, from id through updatedData; any
     * mismatch silently swaps values between fields rather than failing.
     */
    public PCardEntity(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.eventId = in.readString();
        this.uid = in.readString();
        this.type = in.readString();
        this.typeName = in.readString();
        this.createdUid = in.readString();
        this.createNickname = in.readString();
        this.createAppellation = in.readString();
        this.createAvatar = in.readString();
        this.successCount = in.readString();
        this.userCount = in.readString();
        this.userTotal = in.readString();
        this.successTotal = in.readString();
        this.failTotal = in.readString();
        this.status = in.readString();
        this.rewardType = in.readString();
        this.rewardContent = in.readString();
        this.isClockIn = in.readString();
        this.challenges = in.readString();
        this.icon = in.readString();
        this.bgUrl = in.readString();
        this.qrUrl = in.readString();
        this.createdData = in.readString();
        this.updatedData = in.readString();
    }
}
