/*
 * Network picture or video record that adds string fields to NetAlbumFile: ids, owner, text,
 * creation time and media URLs. It can travel through a Parcel. Identity rests on pic_id and cid
 * alone. The media type depends on whether video_url is empty. Parceling writes the superclass
 * state first and then ten strings, and reads them back in the same order.
 */
package com.gallevex.gallery.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gallevex.bean.NetAlbumFile;

public class NetPicEntity extends NetAlbumFile implements Parcelable {


    public String cid;
    public String pic_id;
    public String uid;
    public String content_id;
    public String created_at;
    public String  home_id;
    public String  content;
    public String  audio_id;
    public String video_url;
    public String img_url;

    public String getCid() {
        return cid;
    }

    public String getPic_id() {
        return pic_id;
    }

    public String getUid() {
        return uid;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getHome_id() {
        return home_id;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    // 2 for video, 1 for image
    @Override
    public int getMediaType() {
        // TextUtils.isEmpty counts null and "" alike, so an entity with no video_url reports 1 and
        // any other reports 2.
        if (TextUtils.isEmpty(video_url)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires an exact class match, so a subclass instance never equals a NetPicEntity, even
        // with the same ids.
        if (obj == null || NetPicEntity.class != obj.getClass()) return false;
        NetPicEntity other = (NetPicEntity) obj;
        // TextUtils.equals treats two nulls as equal, so two entities whose pic_id and cid are
        // both null compare equal.
        return TextUtils.equals(this.pic_id, other.getPic_id()) && TextUtils.equals(this.cid, other.getCid());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Example: both null gives 0; only cid null gives
        // pic_id.hashCode() * 31.
        int result = pic_id != null ? pic_id.hashCode() : 0;
        return 31 * result + (cid != null ? cid.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first because the Parcel constructor reads it first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.cid);
        dest.writeString(this.pic_id);
        dest.writeString(this.uid);
        dest.writeString(this.content_id);
        dest.writeString(this.created_at);
        dest.writeString(this.home_id);
        dest.writeString(this.content);
        dest.writeString(this.audio_id);
        // Empty URL fields are replaced by the superclass values. After a round trip, video_url
        // may therefore be set, and getMediaType can report 2 where the sender reported 1.
        dest.writeString(TextUtils.isEmpty(this.video_url) ? getVideoUrl() : this.video_url);
        dest.writeString(TextUtils.isEmpty(this.img_url) ? getImageUrl() : this.img_url);
    }

    /**
     * Leaves every field declared here null.
     */
    public NetPicEntity() {
    }

    public NetPicEntity(Parcel in) {
        super(in);
        this.cid = in.readString();
        this.pic_id = in.readString();
        this.uid = in.readString();
        this.content_id = in.readString();
        this.created_at = in.readString();
        this.home_id = in.readString();
        this.content = in.readString();
        this.audio_id = in.readString();
        this.video_url = in.readString();
        // Keeps the superclass URL in step with the field that was just read back.
        setVideoUrl(this.video_url);
        this.img_url = in.readString();
        setImageUrl(this.img_url);
    }

    public static final Parcelable.Creator<NetPicEntity> CREATOR = new Parcelable.Creator<NetPicEntity>() {
        @Override
        public NetPicEntity createFromParcel(Parcel source) {
            return new NetPicEntity(source);
        }

        @Override
        public NetPicEntity[] newArray(int size) {
            return new NetPicEntity[size];
        }
    };
}
