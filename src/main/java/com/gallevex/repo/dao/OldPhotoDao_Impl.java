/*
 * Room-style implementation of OldPhotoDao over table_old_photo. The constructor builds three
 * reusable statements: an INSERT OR REPLACE for insert, and two SharedSQLiteStatements for delete
 * by id and delete all. Each write runs in its own transaction, and both reads go through one
 * private query helper that maps each row to an OldPhotoEntity through its constructor.
 */
package com.gallevex.repo.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.gallevex.repo.entity.OldPhotoEntity;

import java.util.ArrayList;
import java.util.List;

public class OldPhotoDao_Impl implements OldPhotoDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<OldPhotoEntity> __insertionAdapterOfOldPhotoEntity;

    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public OldPhotoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOldPhotoEntity = new EntityInsertionAdapter<OldPhotoEntity>(__db) {
            @Override
            public String createQuery() {
                // A photo whose _id is already stored replaces the old row, so saving the same
                // server id twice keeps one row.
                return "INSERT OR REPLACE INTO `table_old_photo`(`_id`,`path`,`url`,`cover_url`,`time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OldPhotoEntity value) {
                stmt.bindLong(1, value.getId());
                // path is bound without a null check because the entity marks it @NonNull; url and
                // cover_url may be stored as NULL.
                stmt.bindString(2, value.getPath());
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCoverUrl());
                }
                stmt.bindLong(5, value.getTime());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_old_photo WHERE _id=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_old_photo";
            }
        };
    }

    @Override
    public void insert(OldPhotoEntity entity) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfOldPhotoEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(int id) {
        // acquire hands out the shared compiled statement, and release in the finally returns it
        // even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, id);
            // Returns the number of rows removed: 0 when no photo has that id, 1 otherwise, since
            // _id is the primary key.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of removed rows is dropped; deleteAll returns nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<OldPhotoEntity> queryAll() {
        return query("SELECT * FROM table_old_photo ORDER BY time DESC");
    }

    @Override
    public OldPhotoEntity queryRecent() {
        // LIMIT 1 with the same time ordering gives the newest photo; an empty table yields an
        // empty list, hence null. Two photos with equal time may come back in either order.
        final List<OldPhotoEntity> _result = query("SELECT * FROM table_old_photo ORDER BY time DESC LIMIT 1");
        return _result.isEmpty() ? null : _result.get(0);
    }

    /**
     * Shared by queryAll and queryRecent; the SQL must select all five columns by these names,
     * since each is looked up with getColumnIndexOrThrow.
     */
    private List<OldPhotoEntity> query(String _sql) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("cover_url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final List<OldPhotoEntity> _result = new ArrayList<OldPhotoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the constructor's order: id, path, url, coverUrl, time.
                _result.add(new OldPhotoEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfPath),
                        _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfCoverUrl), _cursor.getLong(_cursorIndexOfTime)));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
