/*
 * Holds one queued upload as a plain row: id, file path, media type, latitude, longitude and
 * status, as public fields with matching getters and setters, so callers can use either.
 */
package com.gallevex.repo.entity;

/**
 * A file waiting for upload, a row of table_upload; status 0 waits, others are set by the uploader.
 */
public class UploadEntity {
    public int id;
    public String path;
    public int mediaType;
    public double latitude;
    public double longitude;
    public int status;

    /**
     * Fields keep Java defaults here: id, mediaType and status 0, path null, both coordinates 0.0.
     */
    public UploadEntity() {
    }

    /**
     * Sets all six fields in one call; nothing is checked or converted.
     */
    public UploadEntity(int id, String path, int mediaType, double latitude, double longitude, int status) {
        this.id = id;
        this.path = path;
        this.mediaType = mediaType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.status = status;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
