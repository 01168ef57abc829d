/*
 * Carries a gallery media item together with the beauty and filter choices applied to it. It is
 * built by copying an existing AlbumFile through createFrom, and it moves between Android
 * components as a Parcelable. The parcel form holds the AlbumFile's own fields followed by the two
 * ids. Equality is decided by id or path alone.
 */
package com.gallevex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DecorateAlbumFile extends AlbumFile implements Parcelable {
    /**
     * beautyId and filterId hold whatever createFrom, the setters or the parcel reader give them,
     * including null.
     */
    public String beautyId;
    public String filterId;

    public DecorateAlbumFile() {

    }
    /**
     * albumFile must be non-null. getPxSize and getLocation are read at indexes 0 and 1, as
     * width/height and as latitude/longitude. Every other attribute is copied one by one, so a new
     * AlbumFile attribute must be added here too or the copy will lack it.
     */
    public static DecorateAlbumFile createFrom(String beautyId,String filterId, AlbumFile albumFile) {
        DecorateAlbumFile file = new DecorateAlbumFile();
        file.setBeautyId(beautyId);
        file.setFilterId(filterId);

        file.setMediaType(albumFile.getMediaType());
        file.setId(albumFile.getId());
        file.setPath(albumFile.getPath());
        file.setSize(albumFile.getSize());
        file.setDisplayName(albumFile.getDisplayName());
        file.setTitle(albumFile.getTitle());
        int[] size = albumFile.getPxSize();
        file.setWidth(size[0]);
        file.setHeight(size[1]);
        file.setGatherName(albumFile.getGatherName());
        double[] location = albumFile.getLocation();
        file.setLatitude(location[0]);
        file.setLongitude(location[1]);
        file.setDateTaken(albumFile.getDateTaken());
        file.setOrientation(albumFile.getOrientation());
        file.setDuration(albumFile.getDuration());

        return file;
    }

    /**
     * Both objects must be exactly DecorateAlbumFile. Then a non-zero id on this side that equals
     * the other's id wins, or else equal non-null paths do. Example: ids 7 and 7 with different
     * paths are equal, and ids 0 and 0 with "/a" as both paths are equal through the path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || DecorateAlbumFile.class != o.getClass())
            return false;
        AlbumFile other = (AlbumFile) o;
        return (this.getId() != 0 && this.getId() == other.getId())
                || (this.getPath() != null && this.getPath().equals(other.getPath()));
    }

    @Override
    public int hashCode() {
        // Like equals, this ignores both ids, so two copies of one file with different filters
        // hash alike.
        return super.hashCode();
    }

    public String getBeautyId() {
        return beautyId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public static final Creator<DecorateAlbumFile> CREATOR = new Creator<DecorateAlbumFile>() {
        @Override
        public DecorateAlbumFile createFromParcel(Parcel source) {
            return new DecorateAlbumFile(source);
        }
        @Override
        public DecorateAlbumFile[] newArray(int size) {
            return new DecorateAlbumFile[size];
        }
    };
    /**
     * Superclass fields go first, then beautyId, then filterId. The Parcel constructor reads in
     * exactly this order, so any added field must be written and read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.beautyId);
        dest.writeString(this.filterId);

    }
    public DecorateAlbumFile(Parcel source) {
        super(source);

        this.beautyId = source.readString();
        this.filterId = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
