/*
 * Defines the app's Room database over album-extra and old-photo entities, and hands out one
 * shared instance through getInstance. The first call builds it with main-thread queries allowed,
 * write-ahead logging, a creation callback and five migrations, each lifting a schema from one of
 * versions 1 to 5 straight to CURRENT_VERSION. Callers learn that the database exists by observing
 * getDatabaseCreated. That flag becomes true at once if the database file is already on disk, or
 * from the onCreate callback once Room creates the file. The DAO accessors are abstract and are
 * supplied by RoomDb_Impl.
 */
package com.gallevex.repo;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.gallevex.repo.dao.AlbumExtraDao;
import com.gallevex.repo.dao.OldPhotoDao;
import com.gallevex.repo.entity.AlbumExtraEntity;
import com.gallevex.repo.entity.OldPhotoEntity;

@Database(entities = {
        AlbumExtraEntity.class,
        OldPhotoEntity.class
}, version = RoomDb.CURRENT_VERSION)
public abstract class RoomDb extends RoomDatabase {
    // Every migration below ends at this version, and RoomDb_Impl's open helper is built with the
    // same number 6, so the two must change together.
    public static final int CURRENT_VERSION = 6;

    // The same name is passed to the Room builder and used for the on-disk existence check in
    // getInstance, so both always refer to one file.
    @VisibleForTesting
    public static final String DB_NAME = "happy_life.db";

    // Assigned once inside the synchronized block. The onCreate callback below reads it, so it has
    // to be set before Room first opens the database.
    public static RoomDb INSTANCE;

    /**
     * Get the singleton instance of the RoomDb.
     *
     * @param context The context.
     * @return The singleton instance of RoomDb.
     */
    public static RoomDb getInstance(final Context context) {
        // The outer null test skips the lock on later calls. The inner test stops two threads that
        // both saw null from each building a database.
        if (INSTANCE == null) {
            synchronized (RoomDb.class) {
                if (INSTANCE == null) {
                    // The application context is used so that the instance keeps no reference to a
                    // short-lived context passed by the caller.
                    Builder<RoomDb> roomDb = Room.databaseBuilder(
                            context.getApplicationContext(), RoomDb.class, DB_NAME);
                    // Lets DAO calls run on the main thread instead of Room rejecting them.
                    roomDb.allowMainThreadQueries();
                    // Write-ahead logging lets reads go on while a write is in progress.
                    roomDb.setJournalMode(JournalMode.WRITE_AHEAD_LOGGING);
                    // onCreate fires only when Room creates a new database file, not on later
                    // opens, so this is the fresh-install path for the flag.
                    roomDb.addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);
                            INSTANCE.setDatabaseCreated();
                        }

                        // Adds nothing beyond the base behaviour.
                        @Override
                        public void onOpen(@NonNull SupportSQLiteDatabase db) {
                            super.onOpen(db);
                        }
                    });
                    // Because every migration ends at version 6, a file at version N can only take
                    // MIGRATION_N_c. For example, a version-3 file runs MIGRATION_3_c and nothing
                    // else, and a version-6 file runs none.
                    roomDb.addMigrations(
                            MIGRATION_1_c
                            , MIGRATION_2_c
                            , MIGRATION_3_c
                            , MIGRATION_4_c
                            , MIGRATION_5_c
                    );

                    // build() does not open the database yet, which is why the file check below
                    // can still tell an existing install from a fresh one.
                    INSTANCE = roomDb.build();

                    // 检查是否已经存在数据库
                    boolean hasDb = context.getDatabasePath(DB_NAME).exists();
                    // On a fresh install the flag is not posted here; onCreate posts it once Room
                    // creates the file.
                    if (hasDb) {
                        INSTANCE.setDatabaseCreated();
                    }
                }
            }
        }
        return INSTANCE;
    }

    // Holds no value until setDatabaseCreated posts true, and nothing here ever posts false.
    public final MutableLiveData<Boolean> mIsDatabaseCreated = new MutableLiveData<>();

    // Adds url and cover_url directly in CREATE TABLE, since validateMigration expects url and
    // cover_url in table_old_photo after this step.
    public static final Migration MIGRATION_1_c = new Migration(1, CURRENT_VERSION) {
        // CREATE TABLE IF NOT EXISTS leaves a table that already exists untouched. Such a table
        // would keep its old columns and not gain url and cover_url.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'table_old_photo' ("
                    + "'_id' INTEGER PRIMARY KEY NOT NULL, "
                    + "'path' TEXT NOT NULL,"
                    + "'time' INTEGER NOT NULL,"
                    + "'url' TEXT,"
                    + "'cover_url' TEXT"
                    + ")");
            // Rows are keyed by the pair (_id, pos), so one _id can hold several rows with
            // different pos values. This table is not a Room entity, so validateMigration never
            // checks it.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'table_upload' ("
                    + "'_id' INTEGER NOT NULL,"
                    + "'pos' INTEGER NOT NULL, "
                    + "'path' TEXT NOT NULL,"
                    + "'mediaType' INTEGER NOT NULL,"
                    + "'latitude' REAL NOT NULL,"
                    + "'longitude' REAL NOT NULL,"
                    + "'status' INTEGER NOT NULL ,"
                    + "PRIMARY KEY('_id', 'pos')"
                    + ") "
            );
            // Album-extra rows are discarded rather than carried into version 6.
            database.execSQL("DELETE FROM 'table_album_extra'");
        }
    };

    public static final Migration MIGRATION_2_c = new Migration(2, CURRENT_VERSION) {
        // Rebuilds table_upload by creating the new shape under a temporary name, dropping the old
        // table and renaming. No rows are copied across, so existing upload rows are lost.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DELETE FROM 'table_album_extra'");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'table_upload_tmp' ("
                    + "'_id' INTEGER NOT NULL,"
                    + "'pos' INTEGER NOT NULL, "
                    + "'path' TEXT NOT NULL,"
                    + "'mediaType' INTEGER NOT NULL,"
                    + "'latitude' REAL NOT NULL,"
                    + "'longitude' REAL NOT NULL,"
                    + "'status' INTEGER NOT NULL ,"
                    + "PRIMARY KEY('_id', 'pos')"
                    + ") ");
            database.execSQL("DROP TABLE IF EXISTS  'table_upload'");
            database.execSQL("ALTER TABLE 'table_upload_tmp' rename to 'table_upload'");
            // SQLite rejects ADD COLUMN for a column that already exists, so this step needs a
            // table_old_photo without url and cover_url.
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'url' TEXT");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'cover_url' TEXT");
        }
    };

    public static final Migration MIGRATION_3_c = new Migration(3, CURRENT_VERSION) {
        // Runs the same statements as MIGRATION_2_c, here for a version-3 file.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DELETE FROM 'table_album_extra'");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'table_upload_tmp' ("
                    + "'_id' INTEGER NOT NULL,"
                    + "'pos' INTEGER NOT NULL, "
                    + "'path' TEXT NOT NULL,"
                    + "'mediaType' INTEGER NOT NULL,"
                    + "'latitude' REAL NOT NULL,"
                    + "'longitude' REAL NOT NULL,"
                    + "'status' INTEGER NOT NULL ,"
                    + "PRIMARY KEY('_id', 'pos')"
                    + ") ");
            database.execSQL("DROP TABLE IF EXISTS  'table_upload'");
            database.execSQL("ALTER TABLE 'table_upload_tmp' rename to 'table_upload'");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'url' TEXT");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'cover_url' TEXT");
        }
    };

    public static final Migration MIGRATION_4_c = new Migration(4, CURRENT_VERSION) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Empties table_upload without changing its shape, then adds the two url columns to
            // table_old_photo.
            database.execSQL("DELETE FROM 'table_upload'");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'url' TEXT");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'cover_url' TEXT");
        }
    };

    public static final Migration MIGRATION_5_c = new Migration(5, CURRENT_VERSION) {
        // Only the two url columns are added; every other table is left as it is.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'url' TEXT");
            database.execSQL("ALTER TABLE 'table_old_photo' ADD COLUMN 'cover_url' TEXT");
        }
    };

    // postValue hands the value over to the main thread, so this works from the builder's thread
    // and from Room's callback thread alike.
    private void setDatabaseCreated() {
        mIsDatabaseCreated.postValue(true);
    }

    // Exposed as read-only LiveData, so observers cannot set the flag themselves.
    public LiveData<Boolean> getDatabaseCreated() {
        return mIsDatabaseCreated;
    }


    // RoomDb_Impl implements this and the next accessor, creating each DAO lazily and at most once
    // per database instance.
    public abstract AlbumExtraDao albumExtraDao();

    public abstract OldPhotoDao oldPhotoDao();
}
