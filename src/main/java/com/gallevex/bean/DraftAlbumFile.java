/*
 * Wraps a gallery media item with an int draft marker, built by copying an AlbumFile's attributes
 * in createFrom.
 */
package com.gallevex.bean;

public class DraftAlbumFile extends AlbumFile {
    public int homeDraft;

    /**
     * albumFile must be non-null. getPxSize and getLocation are read at indexes 0 and 1, as
     * width/height and as latitude/longitude. Every other attribute is copied one by one.
     */
    public static DraftAlbumFile createFrom(int homeDraft, AlbumFile albumFile) {
        DraftAlbumFile file = new DraftAlbumFile();
        file.setHomeDraft(homeDraft);

        file.setMediaType(albumFile.getMediaType());
        file.setPath(albumFile.getPath());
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
     * Both objects must be exactly DraftAlbumFile, and then a non-zero id on this side equal to
     * the other's id, or equal non-null paths, make them equal. homeDraft plays no part, so two
     * entries for one file with different markers compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || DraftAlbumFile.class != o.getClass())
            return false;
        AlbumFile other = (AlbumFile) o;
        return (this.getId() != 0 && this.getId() == other.getId())
                || (this.getPath() != null && this.getPath().equals(other.getPath()));
    }

    public int getHomeDraft() {
        return homeDraft;
    }

    public void setHomeDraft(int homeDraft) {
        this.homeDraft = homeDraft;
    }


}
