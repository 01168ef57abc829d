/*
 * Room entity for the "table_album_extra" table that can also be passed between Android components
 * as a Parcelable. Room builds rows through the no-argument constructor and the public fields. The
 * five-argument constructor is for app code. The Parcel constructor and writeToParcel carry the
 * same five fields. The getters and setters read and write those public fields directly.
 */
package com.gallevex.repo.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

@Entity(tableName = "table_album_extra")
public class AlbumExtraEntity implements Parcelable {

    /**
     * Android uses this Creator to rebuild instances from a Parcel. It delegates to the Parcel
     * constructor, so any new field must also be handled there and in writeToParcel.
     */
    public static final Parcelable.Creator<AlbumExtraEntity> CREATOR = new Parcelable.Creator<AlbumExtraEntity>() {
        @Override
        public AlbumExtraEntity createFromParcel(Parcel source) {
            return new AlbumExtraEntity(source);
        }

        @Override
        public AlbumExtraEntity[] newArray(int size) {
            return new AlbumExtraEntity[size];
        }
    };
    /**
     * Column names differ from field names: dateTaken is stored as "add_time", path as "url" and
     * gatherName as "location_gather". SQL queries must use the column names.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "_id")
    public int id;
    @ColumnInfo(name = "media_type")
    public int mediaType;
    @ColumnInfo(name = "location_gather")
    public String gatherName;
    @ColumnInfo(name = "add_time")
    public long dateTaken;
    @ColumnInfo(name = "url")
    public String path;

    public AlbumExtraEntity() {
    }

    @Ignore
    public AlbumExtraEntity(int id,long dateTaken, int mediaType, String gatherName, String path) {
        this.id = id;
        this.dateTaken = dateTaken;
        this.mediaType = mediaType;
        this.gatherName = gatherName;
        this.path = path;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, mediaType, gatherName, path, dateTaken.
     * Swapping two reads of the same type would silently put values in the wrong fields.
     */
    public AlbumExtraEntity(Parcel in) {
        this.id = in.readInt();
        this.mediaType = in.readInt();
        this.gatherName = in.readString();
        this.path = in.readString();
        this.dateTaken = in.readLong();
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getGatherName() {
        return gatherName;
    }

    public int getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setGatherName(String gatherName) {
        this.gatherName = gatherName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.mediaType);
        dest.writeString(this.gatherName);
        dest.writeString(this.path);
        dest.writeLong(this.dateTaken);
    }
}
