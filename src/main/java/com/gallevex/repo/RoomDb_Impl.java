/*
 * Room's generated implementation of RoomDb, which Room.databaseBuilder instantiates by name.
 * createOpenHelper wires a RoomOpenHelper delegate for schema version 6. On a fresh file the
 * delegate creates both entity tables plus Room's master table, and it forwards create and open
 * events to the callbacks registered in RoomDb. After a migration it checks that both entity
 * tables have exactly the expected shape. The invalidation tracker watches the same two tables,
 * clearAllTables empties them, and the two DAO accessors build their objects lazily and reuse
 * them.
 */
package com.gallevex.repo;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.gallevex.repo.dao.AlbumExtraDao;
import com.gallevex.repo.dao.AlbumExtraDao_Impl;
import com.gallevex.repo.dao.OldPhotoDao;
import com.gallevex.repo.dao.OldPhotoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class RoomDb_Impl extends RoomDb {
  /**
   * volatile, so that a DAO assigned inside the lock is seen fully built by threads that read it
   * outside the lock.
   */
  public volatile AlbumExtraDao _albumExtraDao;

  public volatile OldPhotoDao _oldPhotoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(6) has to match RoomDb.CURRENT_VERSION. RoomOpenHelper writes this version to a new
    // file and compares it with an existing file's version to decide whether migrations run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when a new file is created, so it writes the full version-6 shape directly and
        // no migration is involved.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_album_extra` (`_id` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `location_gather` TEXT, `url` TEXT, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_old_photo` (`_id` INTEGER NOT NULL, `path` TEXT NOT NULL, `url` TEXT, `cover_url` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // The master table holds one row, id 42, storing the schema's identity hash.
        // RoomOpenHelper checks this row against the hash strings passed below when an existing
        // file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ce8a503d9cf913b1ce82b7e67af73fd8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table and table_upload are left in place.
        _db.execSQL("DROP TABLE IF EXISTS `table_album_extra`");
        _db.execSQL("DROP TABLE IF EXISTS `table_old_photo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to the callbacks in registration order. This is how RoomDb's onCreate callback
        // gets to post the database-created flag.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the callbacks run, so a
        // callback that queries or observes tables already sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are the name, SQL type, not-null flag and position in the primary key,
        // where 1 marks the first key column and 0 means not part of the key. Columns are keyed by
        // name, so their order in a migration's CREATE TABLE does not matter.
        final HashMap<String, TableInfo.Column> _columnsTableAlbumExtra = new HashMap<String, TableInfo.Column>(5);
        _columnsTableAlbumExtra.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTableAlbumExtra.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0));
        _columnsTableAlbumExtra.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsTableAlbumExtra.put("location_gather", new TableInfo.Column("location_gather", "TEXT", false, 0));
        _columnsTableAlbumExtra.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAlbumExtra = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAlbumExtra = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAlbumExtra = new TableInfo("table_album_extra", _columnsTableAlbumExtra, _foreignKeysTableAlbumExtra, _indicesTableAlbumExtra);
        final TableInfo _existingTableAlbumExtra = TableInfo.read(_db, "table_album_extra");
        // Any difference in columns, foreign keys or indices fails the open with an
        // IllegalStateException that prints both shapes. For example, a table_old_photo still
        // missing cover_url would stop here.
        if (! _infoTableAlbumExtra.equals(_existingTableAlbumExtra)) {
          throw new IllegalStateException("Migration didn't properly handle table_album_extra(com.gallevex.repo.entity.AlbumExtraEntity).\n"
                  + " Expected:\n" + _infoTableAlbumExtra + "\n"
                  + " Found:\n" + _existingTableAlbumExtra);
        }
        // The same check for table_old_photo. The table_upload table that the migrations create is
        // never compared.
        final HashMap<String, TableInfo.Column> _columnsTableOldPhoto = new HashMap<String, TableInfo.Column>(5);
        _columnsTableOldPhoto.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsTableOldPhoto.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsTableOldPhoto.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTableOldPhoto.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0));
        _columnsTableOldPhoto.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableOldPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableOldPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableOldPhoto = new TableInfo("table_old_photo", _columnsTableOldPhoto, _foreignKeysTableOldPhoto, _indicesTableOldPhoto);
        final TableInfo _existingTableOldPhoto = TableInfo.read(_db, "table_old_photo");
        if (! _infoTableOldPhoto.equals(_existingTableOldPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle table_old_photo(com.gallevex.repo.entity.OldPhotoEntity).\n"
                  + " Expected:\n" + _infoTableOldPhoto + "\n"
                  + " Found:\n" + _existingTableOldPhoto);
        }
      }
    }, "ce8a503d9cf913b1ce82b7e67af73fd8", "7999360ec6b4b7a386be53a45a700533");
    // The built helper opens the file named in the configuration and routes every create, upgrade
    // and open event through _openCallback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _helperConfig = _sqliteConfig.build();
    return configuration.sqliteOpenHelperFactory.create(_helperConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes notify observers such as LiveData queries; table_upload is not
    // tracked.
    return new InvalidationTracker(this, "table_album_extra","table_old_photo");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_album_extra`");
      _db.execSQL("DELETE FROM `table_old_photo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even when a delete threw. The FULL checkpoint copies the write-ahead log
      // back into the main file, and the cursor is closed at once because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open. Otherwise VACUUM shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AlbumExtraDao albumExtraDao() {
    // Fast path without locking once the DAO exists. The second null check inside the lock stops
    // two threads from each creating a DAO.
    if (_albumExtraDao != null) {
      return _albumExtraDao;
    } else {
      synchronized(this) {
        if(_albumExtraDao == null) {
          _albumExtraDao = new AlbumExtraDao_Impl(this);
        }
        return _albumExtraDao;
      }
    }
  }

  @Override
  public OldPhotoDao oldPhotoDao() {
    // Same lazy, once-per-database creation as albumExtraDao.
    if (_oldPhotoDao != null) {
      return _oldPhotoDao;
    } else {
      synchronized(this) {
        if(_oldPhotoDao == null) {
          _oldPhotoDao = new OldPhotoDao_Impl(this);
        }
        return _oldPhotoDao;
      }
    }
  }
}
