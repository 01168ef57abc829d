/*
 * Room-style implementation of AlbumExtraDao over table_album_extra: insert writes one entity
 * through a prepared INSERT OR REPLACE inside a transaction, and queryAll reads every row, newest
 * add_time first, back into new entities. Columns map to fields as _id to id, add_time to
 * dateTaken, media_type to mediaType, location_gather to gatherName and url to path.
 */
package com.gallevex.repo.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.gallevex.repo.entity.AlbumExtraEntity;

import java.util.ArrayList;
import java.util.List;

public class AlbumExtraDao_Impl implements AlbumExtraDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<AlbumExtraEntity> __insertionAdapterOfAlbumExtraEntity;

    public AlbumExtraDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Built once per DAO, so the compiled insert statement is reused on each call.
        this.__insertionAdapterOfAlbumExtraEntity = new EntityInsertionAdapter<AlbumExtraEntity>(__db) {
            @Override
            public String createQuery() {
                // The five placeholders are bound in this column order by bind below; adding a
                // column means changing both.
                return "INSERT OR REPLACE INTO `table_album_extra`(`_id`,`add_time`,`media_type`,`location_gather`,`url`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlbumExtraEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDateTaken());
                stmt.bindLong(3, value.getMediaType());
                // Null values are bound as SQL NULL explicitly rather than passed to bindString.
                if (value.getGatherName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGatherName());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPath());
                }
            }
        };
    }

    @Override
    public void insert(AlbumExtraEntity entity) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAlbumExtraEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AlbumExtraEntity> queryAll() {
        final String _sql = "SELECT * FROM table_album_extra ORDER BY add_time DESC";
        // The query has no arguments, hence 0; the statement comes from Room's pool and is
        // released in the finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, so the order SELECT * returns them in does not matter; a
            // missing column throws before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfDateTaken = _cursor.getColumnIndexOrThrow("add_time");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
            final int _cursorIndexOfGatherName = _cursor.getColumnIndexOrThrow("location_gather");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("url");
            // An empty table gives an empty list, not null.
            final List<AlbumExtraEntity> _result = new ArrayList<AlbumExtraEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AlbumExtraEntity _item = new AlbumExtraEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
                _item.mediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _item.gatherName = _cursor.getString(_cursorIndexOfGatherName);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
