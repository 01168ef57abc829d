package com.gallevex.repo.dao;

import com.gallevex.repo.entity.AlbumExtraEntity;

import java.util.List;

/**
 * The memory ("gather") name kept for each scanned photo.
 */
public interface AlbumExtraDao {

    /** Replaces the row of the same id. */
    void insert(AlbumExtraEntity entity);

    /**
     * Newest first by add_time; an empty list when there are no rows.
     */
    List<AlbumExtraEntity> queryAll();
}
