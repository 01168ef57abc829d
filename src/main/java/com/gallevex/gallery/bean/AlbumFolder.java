package com.gallevex.gallery.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class AlbumFolder implements Parcelable{

    public String name;
    public String thumbPath;
    public String date;
    public boolean isNew;
    /**
     * The list is never null after the default constructor, but createTypedArrayList can return
     * null when the parcel holds a null list.
     */
    public ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public AlbumFolder() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: name, thumbPath, date,
     * isNew as a byte, then the file list.
     */
    public AlbumFolder(Parcel in) {
        name = in.readString();
        thumbPath = in.readString();
        date = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false.
        isNew = in.readByte() > 0;
        albumFiles = in.createTypedArrayList(AlbumFile.CREATOR);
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

    public void addAlbumFile(AlbumFile albumFile) {
        albumFiles.add(albumFile);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumbPath);
        dest.writeString(date);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeTypedList(albumFiles);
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
        // Two folders are equal only when every field, including each contained AlbumFile, is
        // equal, so hashCode hashes the same fields.
        return isNew == that.isNew &&
                Objects.equals(name, that.name) &&
                Objects.equals(thumbPath, that.thumbPath) &&
                Objects.equals(date, that.date) &&
                Objects.equals(albumFiles, that.albumFiles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, thumbPath, date, isNew, albumFiles);
    }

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
