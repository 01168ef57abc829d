/*
 * Implements the upload-record operations with Room against table_upload, where each row holds id,
 * path, media type, latitude, longitude and status. The constructor builds one insertion adapter
 * and four shared statements once. Each update or delete borrows its statement, runs it inside a
 * database transaction and hands it back in a finally block. Each read builds a fresh query, maps
 * every cursor row into a new UploadEntity and closes the cursor before returning. The state
 * shared between calls lives only in the database handle and these prepared-statement holders.
 */
package com.gallevex.repo.dao;

import android.database.Cursor;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.gallevex.repo.entity.UploadEntity;

import java.util.ArrayList;
import java.util.List;

public class UploadDao_Impl implements UploadDao {
    /**
     * Database handle used by every method for transactions and queries; it is passed in by the
     * caller and is not opened or closed here.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole entities through the compiled INSERT, once per entity given.
     */
    public final EntityInsertionAdapter<UploadEntity> __insertionAdapterOfUploadEntity;

    /**
     * Holders for the compiled update and delete statements; each acquire() is matched by a
     * release() so later calls can reuse the compiled statement.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UploadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUploadEntity = new EntityInsertionAdapter<UploadEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a record whose _id already exists overwrites the stored row
                // instead of failing. The placeholders are numbered 1 to 6 in the column order
                // listed here, and bind() must follow that order.
                return "INSERT OR REPLACE INTO `table_upload`(`_id`,`path`,`mediaType`,`latitude`,`longitude`,`status`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadEntity value) {
                // The entity's id goes into _id as is, so the stored row takes whatever id the
                // entity carries.
                stmt.bindLong(1, value.getId());
                // A null path is stored as SQL NULL, since bindString rejects null.
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
                stmt.bindLong(3, value.getMediaType());
                // Latitude and longitude are written as doubles, though the query methods read
                // them back with getFloat.
                stmt.bindDouble(4, value.getLatitude());
                stmt.bindDouble(5, value.getLongitude());
                stmt.bindLong(6, value.getStatus());
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the new status and the second is the path to match,
                // which is the order updateStatus binds them in.
                return "update table_upload set status=? where path=?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_upload WHERE _id=?";
            }
        };
        this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_upload WHERE status=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_upload";
            }
        };
    }

    @Override
    public void insertAll(List<UploadEntity> albums) {
        // One transaction makes the batch all-or-nothing: if the third of three entities throws,
        // endTransaction runs without the success mark and the first two are rolled back as well.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUploadEntity.insert(albums);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(UploadEntity album) {
        __db.beginTransaction();
        try {
            // A single insert follows the same pattern, so a failure leaves the table unchanged.
            __insertionAdapterOfUploadEntity.insert(album);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateStatus(String path, int status) {
        // The statement is borrowed before the transaction opens and released only after it ends,
        // in the finally block, so it is returned even when binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) status);
            _argIndex = 2;
            // A null path binds NULL, and because path=NULL is never true in SQL, no row matches
            // and the method returns 0.
            if (path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, path);
            }
            // The result is the number of rows changed; every row sharing the path is updated, so
            // two rows with the same path give a result of 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public int delete(int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) id);
            // Returns the count of rows whose _id equals id, or 0 when none does.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public int deleteByStatus(int status) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Removes every row with this status and returns how many were removed, or 0 if none
            // had it.
            _stmt.bindLong(_argIndex, (long) status);
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByStatus.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The affected row count is discarded, since deleteAll returns nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<UploadEntity> queryAll() {
        // Reads every row with no filter; an empty table gives an empty list, never null.
        final String _sql = "SELECT * FROM table_upload";
        // The query has no placeholders, so it takes zero bound arguments. The query object is
        // pooled and is given back by release() in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The read runs without an explicit transaction, unlike the write methods.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            // Sizing the list to the cursor's row count avoids regrowth while items are added.
            final List<UploadEntity> _result = new ArrayList<UploadEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UploadEntity _item;
                _item = new UploadEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                // getString returns null for a NULL path, so a path stored as null comes back as
                // null.
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final int _tmpMediaType;
                _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(_tmpMediaType);
                final float _tmpLatitude;
                // Coordinates are read as float, so only float precision of the stored value is
                // kept.
                _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final float _tmpLongitude;
                _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UploadEntity> queryAllNotUpload() {
        // Same mapping as queryAll, limited to rows with status 0.
        final String _sql = "SELECT * FROM table_upload WHERE status=0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final List<UploadEntity> _result = new ArrayList<UploadEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UploadEntity _item;
                _item = new UploadEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final int _tmpMediaType;
                _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(_tmpMediaType);
                final float _tmpLatitude;
                _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final float _tmpLongitude;
                _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<UploadEntity> queryAllFailedUpload() {
        // Same mapping as queryAll, limited to rows with status 2.
        final String _sql = "SELECT * FROM table_upload WHERE status=2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
            final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
            final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final List<UploadEntity> _result = new ArrayList<UploadEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UploadEntity _item;
                _item = new UploadEntity();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final int _tmpMediaType;
                _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _item.setMediaType(_tmpMediaType);
                final float _tmpLatitude;
                _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final float _tmpLongitude;
                _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
