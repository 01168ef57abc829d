/*
 * Models one album folder, found by its bucket id and path, with its display details and the
 * AlbumFile entries it holds. The class is Parcelable, so a folder and its files can travel in
 * Intents and Bundles. Equality and hashing use only bucketId and path, so two folders with the
 * same pair count as equal whatever files or names they carry.
 */
package com.gallevex.gallery.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumFolder implements Parcelable{

    public String bucketId;
    public String path;
    public String name;
    public String thumbPath;
    public String date;
    public boolean isNew;
    /**
     * Starts empty so that addAlbumFile works on a new folder; the Parcel constructor replaces it
     * with the list it reads back.
     */
    public ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public AlbumFolder() {
    }

    public AlbumFolder(String bucketId, String path) {
        this.bucketId = bucketId;
        this.path = path;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public AlbumFolder(Parcel in) {
        name = in.readString();
        thumbPath = in.readString();
        date = in.readString();
        // The boolean is stored as one byte, 1 for true.
        isNew = in.readByte() > 0;
        albumFiles = in.createTypedArrayList(AlbumFile.CREATOR);
        bucketId = in.readString();
        path = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void setAlbumFiles(List<AlbumFile> albumFiles) {
        // The list is kept as given, not copied, and must be an ArrayList because it is cast to
        // one.
        this.albumFiles = (ArrayList<AlbumFile>) albumFiles;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumbPath);
        dest.writeString(date);
        dest.writeByte((byte) (isNew ? 1 : 0));
        // Read back by createTypedArrayList with AlbumFile.CREATOR in the Parcel constructor.
        dest.writeTypedList(albumFiles);
        dest.writeString(bucketId);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumFolder that = (AlbumFolder) o;
        // Folders are one bucket at one path; AlbumScanTask finds a folder by a probe of the two.
        return Objects.equals(bucketId, that.bucketId) && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal folders land in the same
        // HashMap or HashSet bucket.
        return Objects.hash(bucketId, path);
    }

    /**
     * Rebuilds each folder through the Parcel constructor.
     */
    public static final Parcelable.Creator<AlbumFolder> CREATOR = new Parcelable.Creator<AlbumFolder>() {

        @Override
        public AlbumFolder createFromParcel(Parcel in) {
            return new AlbumFolder(in);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };

    @Override
    public String toString() {
        return "AlbumFolder{" +
                "name='" + name + '\'' +
                "thumbPath='" + thumbPath + '\'' +
                "date='" + date + '\'' +
                "isNew='" + isNew + '\'' +
                ", albumFiles=" + albumFiles +
                '}';
    }
}
