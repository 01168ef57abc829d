/*
 * Adds a video URL and an image URL to AlbumFile and carries them through a Parcel after the
 * parent's fields. The constructor and writeToParcel must handle the two strings in the same
 * order.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video of the family album on the server, picked beside local files.
 */
public class NetAlbumFile extends AlbumFile {
    public String videoUrl;
    public String imageUrl;

    public NetAlbumFile() {
    }

    public NetAlbumFile(Parcel in) {
        // The parent reads its own fields first, so the two URLs must follow in the order
        // writeToParcel writes them.
        super(in);
        videoUrl = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoUrl);
        dest.writeString(imageUrl);
    }

    /**
     * This CREATOR builds NetAlbumFile objects, so the URLs survive unparceling when this type's
     * CREATOR is used.
     */
    public static final Parcelable.Creator<NetAlbumFile> CREATOR = new Parcelable.Creator<NetAlbumFile>() {
        @Override
        public NetAlbumFile createFromParcel(Parcel in) {
            return new NetAlbumFile(in);
        }

        @Override
        public NetAlbumFile[] newArray(int size) {
            return new NetAlbumFile[size];
        }
    };

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
