package com.gallevex.repo.dao;

import com.gallevex.repo.entity.OldPhotoEntity;

import java.util.List;

/**
 * The repaired old photos, newest first.
 */
public interface OldPhotoDao {

    /**
     * Same id replaces the stored row.
     */
    void insert(OldPhotoEntity entity);

    /**
     * Returns the number of rows removed, 0 when no row has this id.
     */
    int delete(int id);

    /**
     * Empties the table in one statement.
     */
    void deleteAll();

    /**
     * Empty list when there are none, never null.
     */
    List<OldPhotoEntity> queryAll();

    /** The newest one, or null. */
    OldPhotoEntity queryRecent();
}
