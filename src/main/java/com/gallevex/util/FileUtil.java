package com.gallevex.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files, and new file names in them.
 */
public class FileUtil {

    /** A file that does not exist yet: prefix, time, suffix (the suffix may be a whole name). */
    public static File getNewFile(File dir, String prefix, String suffix) {
        // Time is in milliseconds, as in "img_<millis>.jpg". Two calls in the same millisecond
        // give the same name.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + suffix);
    }

    /** A folder of the app's private files. */
    public static File getFileDir(Context context, String name) {
        // The folder is created when missing.
        return mkdirs(new File(context.getFilesDir(), name));
    }

    /** A folder on shared storage, where the gallery sees what is saved. */
    public static File getStorageDir(String name) {
        // The folder is created when missing.
        return mkdirs(new File(Environment.getExternalStorageDirectory(), name));
    }

    public static File getExternalFileDir(Context context, String name) {
        // When external storage is unavailable, this is null and the app's private files are used
        // instead.
        File dir = context.getExternalFilesDir(name);
        return dir == null ? getFileDir(context, name) : mkdirs(dir);
    }

    /**
     * A null or already closed cursor is ignored.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            // The mkdirs result is not checked. The File is returned either way.
            dir.mkdirs();
        }
        return dir;
    }
}
