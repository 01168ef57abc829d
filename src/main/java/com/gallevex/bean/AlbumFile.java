/*
 * Carries one media-store entry between screens and the upload service as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so a new field must
 * be added at the same place in both. Two files are equal when they share a non-zero id or an
 * equal path. Sorting goes by addDate.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local photo or video from the media store; mediaType 1 image, 2 video, 16/32 grid placeholders.
 */
public class AlbumFile implements Parcelable, Comparable<AlbumFile> {
    /**
     * Media-store row id. When it is 0, equals falls back to comparing paths.
     */
    public int id;
    public String path;
    public long size;
    public String displayName;
    public String title;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public long dateTaken;
    public String bucketId;
    public String bucketDisplayName;
    /**
     * Rotation in degrees. The values 90 and 270 swap width and height in getPxSize.
     */
    public int orientation;
    public int duration;
    public int mediaType;
    public String gatherName;
    public String folderName;
    public String mimeType;
    public long addDate;
    public String fileName;

    /**
     * Leaves every field at its default, for code that fills the fields one by one.
     */
    public AlbumFile() {
    }

    /**
     * Used for grid placeholder items that carry only a type, such as new AlbumFile(16). Every
     * other field keeps its default.
     */
    public AlbumFile(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Must read in the same order that writeToParcel writes. Reading a string where an int was
     * written shifts every field after it.
     */
    public AlbumFile(Parcel in) {
        id = in.readInt();
        path = in.readString();
        size = in.readLong();
        displayName = in.readString();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        dateTaken = in.readLong();
        bucketId = in.readString();
        bucketDisplayName = in.readString();
        orientation = in.readInt();
        duration = in.readInt();
        mediaType = in.readInt();
        gatherName = in.readString();
        folderName = in.readString();
        mimeType = in.readString();
        addDate = in.readLong();
        fileName = in.readString();
    }

    /**
     * String fields may be null, and writeString/readString carry null across the parcel
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(dateTaken);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeInt(orientation);
        dest.writeInt(duration);
        dest.writeInt(mediaType);
        dest.writeString(gatherName);
        dest.writeString(folderName);
        dest.writeString(mimeType);
        dest.writeLong(addDate);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this Creator to rebuild files from a parcel, for example the "FileList" extra
     * read by UploadService.
     */
    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel source) {
            return new AlbumFile(source);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumFile other = (AlbumFile) o;
        // Either a shared non-zero id or equal non-null paths makes two files equal. For example,
        // id 5 with path /a.jpg equals id 0 with path /a.jpg through the path. Two files with id 0
        // and null paths are equal only when they are the same object.
        return (id != 0 && id == other.id) || (path != null && path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** Older (added earlier) files sort first. */
    @Override
    public int compareTo(AlbumFile o) {
        // Long.compare avoids the overflow that subtracting two longs could cause. For example,
        // addDate 100 against 200 gives a negative result, so 100 sorts first.
        return Long.compare(addDate, o.addDate);
    }

    public double[] getLocation() {
        // Builds a new two-element array on each call, latitude first. Changing the array does not
        // change the file.
        return new double[]{latitude, longitude};
    }

    /** Width and height as shown, swapped for a picture rotated by 90 or 270 degrees. */
    public int[] getPxSize() {
        // For example, a 4000x3000 photo with orientation 90 gives {3000, 4000}, while orientation
        // 180 keeps {4000, 3000}.
        return orientation == 90 || orientation == 270 ? new int[]{height, width} : new int[]{width, height};
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public String getBucketId() { return bucketId; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getBucketDisplayName() { return bucketDisplayName; }
    public void setBucketDisplayName(String bucketDisplayName) { this.bucketDisplayName = bucketDisplayName; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public String getGatherName() { return gatherName; }
    public void setGatherName(String gatherName) { this.gatherName = gatherName; }
    public String getFolderName() { return folderName; }
    public void setFolderName(String folderName) { this.folderName = folderName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    /** Seconds since the epoch, as the media store's date_added. */
    public long getAddDate() { return addDate; }
    public void setAddDate(long addDate) { this.addDate = addDate; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
