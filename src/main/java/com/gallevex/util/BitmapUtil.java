/*
 * Moves images between files, bitmaps and Base64 text. compressImage hands a path to Luban, which
 * reports back only through the listener. The Base64 encoders use NO_WRAP, so their output has no
 * line breaks, and both file writers create missing parent folders first. Failures show up as
 * null, false, or only a printed stack trace, depending on the method.
 */
package com.gallevex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Image file helpers: compress a picture before upload, read a file or a bitmap as Base64, write a bitmap as JPEG.
 */
public class BitmapUtil {

    public static void compressImage(Context context, String path, OnCompressListener listener) {
        // Compression runs inside Luban; results and errors arrive through the listener, not as a
        // return value.
        Luban.with(context).load(path).setCompressListener(listener).launch();
    }

    public static String fileToBase64(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(); the loop keeps reading because one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // End of stream before the buffer is full: only the bytes read are encoded, so a
                // file that shrank gives a shorter string.
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            // A missing or unreadable file gives null, not an empty string.
            return null;
        }
    }

    /** The bitmap as JPEG, Base64 encoded. */
    public static String bitmapToBase64(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, keeping the most detail at the largest size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        // The parent folder must exist first, or FileOutputStream cannot create the file.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A write failure is only printed; the caller cannot tell it happened.
            e.printStackTrace();
        }
    }

    /** Writes a Base64 picture (a data: URL prefix is skipped) to file; false when it cannot. */
    public static boolean base64ToFile(String base64, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Without a comma, indexOf gives -1 and substring(0) keeps the whole text;
            // "data:image/jpeg;base64,AB" keeps "AB".
            out.write(Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from Base64.decode on malformed text.
            return false;
        }
    }
}
