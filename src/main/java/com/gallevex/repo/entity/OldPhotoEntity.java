/*
 * Room entity for table_old_photo that is also Parcelable, so one photo can be written to a Parcel
 * and rebuilt from it, as a Bundle or Intent extra does. The parcel order matches the
 * constructor's argument order, and both the DAO and CREATOR build entities only through that
 * constructor.
 */
package com.gallevex.repo.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A repaired old photo: the server's id, the saved file, the server's picture and cover, when.
 */
@Entity(tableName = "table_old_photo")
public class OldPhotoEntity implements Parcelable {
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public int id;
    @NonNull
    @ColumnInfo(name = "path")
    public String path;
    @ColumnInfo(name = "url")
    public String url;
    @ColumnInfo(name = "cover_url")
    public String coverUrl;
    @ColumnInfo(name = "time")
    public long time;

    public OldPhotoEntity(int id, @NonNull String path, String url, String coverUrl, long time) {
        this.id = id;
        this.path = path;
        this.url = url;
        this.coverUrl = coverUrl;
        this.time = time;
    }

    public int getId() { return id; }
    @NonNull
    public String getPath() { return path; }
    public String getUrl() { return url; }
    public String getCoverUrl() { return coverUrl; }
    public long getTime() { return time; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel: id, path, url, coverUrl, time.
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeLong(time);
    }

    public static final Creator<OldPhotoEntity> CREATOR = new Creator<OldPhotoEntity>() {
        @Override
        public OldPhotoEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the order written
            // above.
            return new OldPhotoEntity(in.readInt(), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public OldPhotoEntity[] newArray(int size) { return new OldPhotoEntity[size]; }
    };
}
