/*
 * Serves the device media store for tests from an in-memory SQLite database. The provider is
 * registered under MediaStore's authority. install must come first. It resets the database and the
 * id counter, builds image and video tables from the columns the app's queries ask for, and grants
 * storage permissions. addImage writes a real JPEG file and passes it to index, which inserts a
 * row as the scanner would. Only query is served, and it picks the table from the URI path.
 */
package com.gallevex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.media.query.ImageQuery;
import app.media.query.VideoQuery;

/**
 * The device's media store for tests: a provider on authority "media" over SQLite tables of
 * images and videos, filled with real files made on the test's external storage.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * Static, so the static helpers and the provider instance Robolectric creates share one
     * database.
     */
    private static SQLiteDatabase db;
    private static int nextId;

    /** Registers the store and grants the storage permissions the pickers ask for. */
    public static void install() {
        // Each install starts from an empty database.
        if (db != null) db.close();
        // A null path gives an in-memory database.
        db = SQLiteDatabase.create(null);
        nextId = 1;
        // Columns shared by the image and video queries are kept once, in order. _id is removed
        // because it is declared as the primary key.
        Set<String> cols = new LinkedHashSet<>();
        for (String c : ImageQuery.imageColumns) cols.add(c);
        for (String c : VideoQuery.videoColumns) cols.add(c);
        cols.remove("_id");
        StringBuilder sql = new StringBuilder("(_id INTEGER PRIMARY KEY");
        // With NUMERIC affinity, values that read as numbers are stored as numbers and other text,
        // such as file paths, stays text.
        for (String c : cols) sql.append(", ").append(c).append(" NUMERIC");
        sql.append(")");
        // Both tables get the same schema. The name video matches the table query picks.
        db.execSQL("CREATE TABLE images " + sql);
        db.execSQL("CREATE TABLE video " + sql);
        // Creates the provider instance and registers it for the media authority.
        Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A JPEG of w x h under external storage dir/name (padded past the store's 8 KB floor); returns its path. */
    public static String addImage(String dir, String name, int w, int h, long dateTaken, double lat, double lng) {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The 9000 appended bytes push even a tiny JPEG past the 8 KB (8192-byte) floor.
            out.write(new byte[9000]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        index(file, w, h, dateTaken, lat, lng);
        return file.getAbsolutePath();
    }

    /** Puts a picture file into the store as the media scanner does; returns its row id. */
    public static long index(File file, int w, int h, long dateTaken, double lat, double lng) {
        ContentValues v = new ContentValues();
        // The id is assigned here so that ids count up from 1 after each install.
        v.put("_id", nextId++);
        v.put("_data", file.getAbsolutePath());
        // The recorded size includes the padding.
        v.put("_size", file.length());
        v.put("_display_name", file.getName());
        v.put("mime_type", "image/jpeg");
        v.put("width", w);
        v.put("height", h);
        v.put("latitude", lat);
        v.put("longitude", lng);
        v.put("datetaken", dateTaken);
        // The date is in seconds, where dateTaken is in milliseconds, for example 1500000 ms gives
        // 1500.
        v.put("date_added", dateTaken / 1000);
        // Files in the same directory get the same bucket id, because it is the hash of the parent
        // path.
        v.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        v.put("bucket_display_name", file.getParentFile().getName());
        return db.insert("images", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any path containing "video" reads the video table, and all other paths read images.
        // There is no grouping.
        return db.query(uri.getPath().contains("video") ? "video" : "images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are added through index, not through the resolver.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
