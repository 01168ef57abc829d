/*
 * Declares the operations on stored upload records: inserting, changing status by path, deleting
 * by id, by status or all, and listing rows.
 */
package com.gallevex.repo.dao;

import com.gallevex.repo.entity.UploadEntity;

import java.util.List;

public interface UploadDao {

    void insertAll(List<UploadEntity> albums);

    void insert(UploadEntity album);

    int updateStatus(String path, int status);

    int delete(int id);

    int deleteByStatus(int status);

    void deleteAll();

    List<UploadEntity> queryAll();

    List<UploadEntity> queryAllNotUpload();

    List<UploadEntity> queryAllFailedUpload();

}
