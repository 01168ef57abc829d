/*
 * Upload record that extends UploadEntity with two string ids, beautyId and filterId. The full
 * constructor hands the shared fields to the parent, then stores the two ids.
 */
package com.gallevex.repo.entity;

import android.support.annotation.NonNull;

public class UploadDecorateEntity extends UploadEntity {
    public String beautyId;
    public String filterId;

    public UploadDecorateEntity() {
    }

    public String getBeautyId() {
        return beautyId;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public UploadDecorateEntity(int id, @NonNull String media_px_path, int operateStatus,
                                double latitude, double longitude, int state, String beautyId, String filterId) {
        super(id, media_px_path, operateStatus, latitude, longitude, state);
        this.beautyId = beautyId;
        this.filterId = filterId;
    }
}
