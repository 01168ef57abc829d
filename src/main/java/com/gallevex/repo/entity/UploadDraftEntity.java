/*
 * Upload record that extends UploadEntity with one extra int, homeDraft, which the constructor
 * sets after the parent fields.
 */
package com.gallevex.repo.entity;

import android.support.annotation.NonNull;

public class UploadDraftEntity extends UploadEntity {
    public int homeDraft;

    public UploadDraftEntity() {
    }

    public int getHomeDraft() {
        return homeDraft;
    }

    public void setHomeDraft(int homeDraft) {
        this.homeDraft = homeDraft;
    }

    /**
     * homeDraft is the first argument, ahead of the fields forwarded to UploadEntity.
     */
    public UploadDraftEntity(int homeDraft, int id, @NonNull String media_px_path, int operateStatus, double latitude,
                             double longitude, int state) {
        super(id, media_px_path, operateStatus, latitude, longitude, state);
        this.homeDraft = homeDraft;
    }
}
