/*
 * Registers a ContentProvider under the "media" authority that answers image queries from a static
 * list of AlbumFile objects. Any URI whose path contains "/images/" gets one row per photo, in the
 * order given to install. Every other URI gets an empty cursor with the requested columns. The
 * selection, arguments and sort order are not used, and all writes do nothing.
 */
package com.gallevex.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.gallevex.bean.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's MediaStore with the given photos (every images query lists them all, newest first). */
public class FakeMediaStore extends ContentProvider {
    /**
     * The list is static, so it is shared by the provider instance Robolectric creates and the
     * install call. Each install replaces its contents.
     */
    private static final List<AlbumFile> photos = new ArrayList<>();

    public static void install(AlbumFile... files) {
        photos.clear();
        photos.addAll(Arrays.asList(files));
        // Registers the provider under "media", so MediaStore URIs resolve to it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.getPath().contains("/images/")) return cursor;
        for (AlbumFile f : photos) {
            Object[] row = new Object[projection.length];
            // Each requested column is filled from the photo by name, so the row matches the
            // caller's projection order.
            for (int i = 0; i < projection.length; i++) row[i] = value(f, projection[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(AlbumFile f, String column) {
        switch (column) {
            case "_id": return f.getId();
            case "_data": return f.getPath();
            // Reports the file length plus 8192; for example, a 2000-byte file is reported as
            // 10192.
            case "_size": return new File(f.getPath()).length() + 8192;
            case "_display_name": case "title": return new File(f.getPath()).getName();
            case "mime_type": return "image/jpeg";
            // date_added and date_modified are in seconds and datetaken is in milliseconds. For
            // example, a dateTaken of 1500 ms gives 1 for the first two columns.
            case "date_added": case "date_modified": return f.getDateTaken() / 1000;
            case "datetaken": return f.getDateTaken();
            case "width": case "height": return 30;
            case "bucket_id": return "camera";
            case "bucket_display_name": return "Camera";
            // Any column without a case reads as 0.
            default: return 0;
        }
    }

    /**
     * onCreate returns true, so registration succeeds with no setup.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
