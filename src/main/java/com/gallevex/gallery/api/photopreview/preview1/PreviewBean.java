/*
 * Holds one preview page and passes between activities as a Parcelable. The constructor used sets
 * the kind: the forms without a cover give a picture (mediaType 1), and the forms with a cover url
 * and path give a video (mediaType 2). Reading from a parcel must follow the same field order as
 * writeToParcel. equals and hashCode use only id, fileUrl and filePath, so two pages with the same
 * file but a different cover or time are equal.
 */
package com.gallevex.gallery.api.photopreview.preview1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One page of a preview: a picture (fileUrl or filePath), or a video (fileUrl or filePath) with its cover
 * (imgUrl or imgPath); des is the shooting time in seconds. mediaType 1 = picture, 2 = video.
 */
public class PreviewBean implements Parcelable {
    private String id, fileUrl, filePath, imgUrl, imgPath, des;
    private int mediaType;

    public PreviewBean(String fileUrl, String filePath, String des) {
        this(null, fileUrl, filePath, des);
    }

    /**
     * Sets mediaType 1; the video constructor calls this one and then overwrites the value with 2.
     */
    public PreviewBean(String id, String fileUrl, String filePath, String des) {
        this.id = id;
        this.fileUrl = fileUrl;
        this.filePath = filePath;
        this.des = des;
        mediaType = 1;
    }

    public PreviewBean(String fileUrl, String filePath, String imgUrl, String imgPath, String des) {
        this(null, fileUrl, filePath, imgUrl, imgPath, des);
    }

    /**
     * Delegates to the picture constructor for the shared fields, then adds the cover and switches
     * mediaType to 2.
     */
    public PreviewBean(String id, String fileUrl, String filePath, String imgUrl, String imgPath, String des) {
        this(id, fileUrl, filePath, des);
        this.imgUrl = imgUrl;
        this.imgPath = imgPath;
        mediaType = 2;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected PreviewBean(Parcel in) {
        id = in.readString();
        fileUrl = in.readString();
        filePath = in.readString();
        imgUrl = in.readString();
        imgPath = in.readString();
        des = in.readString();
        mediaType = in.readInt();
    }

    public String getId() { return id; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getImgUrl() { return imgUrl; }
    public String getImgPath() { return imgPath; }
    public String getDes() { return des; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fileUrl);
        dest.writeString(filePath);
        dest.writeString(imgUrl);
        dest.writeString(imgPath);
        dest.writeString(des);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() { return 0; }

    /** The same page: lists handed on through an Intent hold copies, found again by value. */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof PreviewBean)) return false;
        PreviewBean b = (PreviewBean) o;
        return Objects.equals(id, b.id) && Objects.equals(fileUrl, b.fileUrl) && Objects.equals(filePath, b.filePath);
    }

    @Override
    public int hashCode() { return Objects.hash(id, fileUrl, filePath); }

    /**
     * Android uses this to rebuild pages from a parcel, as when a list is read back with
     * getParcelableArrayListExtra.
     */
    public static final Creator<PreviewBean> CREATOR = new Creator<PreviewBean>() {
        @Override
        public PreviewBean createFromParcel(Parcel in) { return new PreviewBean(in); }

        @Override
        public PreviewBean[] newArray(int size) { return new PreviewBean[size]; }
    };
}
