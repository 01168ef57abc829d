/*
 * Robolectric tests of RoomDb's migrations. Each test writes an old-version SQLite file by hand
 * under RoomDb.DB_NAME, closes it, and clears the cached singleton. It then opens the file through
 * getInstance, so Room has to migrate it, and checks table_old_photo through oldPhotoDao.
 */
package com.gallevex.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gallevex.repo.entity.OldPhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomDbTest {

    @Test
    public void aVersion5DatabaseIsMigratedAndKeepsRepairedPhotos() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(RoomDb.DB_NAME), null);
        old.execSQL("CREATE TABLE `table_album_extra` (`_id` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `location_gather` TEXT, `url` TEXT, PRIMARY KEY(`_id`))");
        old.execSQL("CREATE TABLE 'table_old_photo' ('_id' INTEGER PRIMARY KEY NOT NULL, 'path' TEXT NOT NULL, 'time' INTEGER NOT NULL)");
        // Row 7 has time 100, older than the row the test inserts later.
        old.execSQL("INSERT INTO table_old_photo VALUES (7, '/sdcard/old.jpg', 100)");
        old.setVersion(5);
        old.close();
        // Must come after close. Without it, getInstance would hand back a database opened by an
        // earlier test instead of the file just written.
        RoomDb.INSTANCE = null;

        RoomDb db = RoomDb.getInstance(context);
        db.oldPhotoDao().insert(new OldPhotoEntity(8, "/sdcard/new.jpg", "http://x/8.jpg", "http://x/8c.jpg", 200));
        assertEquals("http://x/8.jpg", db.oldPhotoDao().queryRecent().getUrl());
        // Two rows show that the version-5 row survived the migration.
        assertEquals(2, db.oldPhotoDao().queryAll().size());
        db.oldPhotoDao().delete(8);
        // With row 8 (time 200) gone, row 7 is the most recent again.
        assertEquals("/sdcard/old.jpg", db.oldPhotoDao().queryRecent().getPath());
        db.oldPhotoDao().deleteAll();
        assertNull(db.oldPhotoDao().queryRecent());
    }

    @Test
    public void aVersion1DatabaseIsMigratedAndTakesRepairedPhotos() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(RoomDb.DB_NAME), null);
        // A version-1 file has no table_old_photo, so the migration has to create it with the
        // cover URL column.
        old.execSQL("CREATE TABLE `table_album_extra` (`_id` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `location_gather` TEXT, `url` TEXT, PRIMARY KEY(`_id`))");
        old.setVersion(1);
        old.close();
        RoomDb.INSTANCE = null;

        RoomDb db = RoomDb.getInstance(context);
        db.oldPhotoDao().insert(new OldPhotoEntity(8, "/sdcard/new.jpg", "http://x/8.jpg", "http://x/8c.jpg", 200));
        assertEquals("http://x/8c.jpg", db.oldPhotoDao().queryRecent().getCoverUrl());
    }
}
