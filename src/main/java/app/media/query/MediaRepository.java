/*
 * Runs MediaStore queries through one ContentResolver and parses each cursor row into an AlbumFile
 * list. Three preset queries fix the selection, arguments and sort order for camera photos, videos
 * and all images. query maps its type argument to the matching parser: 1 for images, 2 for videos
 * and 4 for basic columns. Errors are printed rather than thrown, so callers always get a list,
 * which may be empty.
 */
package app.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public class MediaRepository {

    public final ContentResolver resolver;

    public MediaRepository(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Blocks on the content provider, so it is meant to run off the main thread.
     */
    @WorkerThread
    public List<AlbumFile> queryImages() {
        // Matches files over 8192 bytes whose lower-cased path contains "/dcim/camera/" and whose
        // MIME type is JPEG or PNG; a 20 KB ".../DCIM/Camera/IMG_1.jpg" matches.
        String selection = "_size>? AND LOWER(_data) LIKE ? AND (LOWER(mime_type)=? OR LOWER(mime_type)=?)";
        String[] selectionArgs = new String[]{"8192", "%/dcim/camera/%", "image/jpeg", "image/png"};
        // Newest date taken first; rows with equal dates fall back to the higher id.
        String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " DESC";

        return this.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageQuery.imageColumns,
                selection, selectionArgs, sortOrder, 1);
    }

    @WorkerThread
    public List<AlbumFile> queryVideos() {
        // Videos only need to pass the 8192-byte size floor; any MIME type and folder are
        // accepted.
        String selection = "_size>?";
        String[] selectionArgs = new String[]{"8192"};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " DESC";

        return this.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoQuery.videoColumns,
                selection, selectionArgs, sortOrder, 2);
    }

    @WorkerThread
    public List<AlbumFile> queryImages(boolean gif) {
        // The optional GIF clause adds one placeholder, and selectionArgs adds its value in step,
        // so the counts stay at 3 for false and 4 for true.
        String selection = "_size>? AND (LOWER(mime_type)=? OR LOWER(mime_type)=?" +
                (gif ? " OR LOWER(mime_type)=?" : "") + ")";
        String[] selectionArgs = gif ?
                new String[]{"8192", "image/jpeg", "image/png", "image/gif"} :
                new String[]{"8192", "image/jpeg", "image/png"};
        String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " DESC";

        return this.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageQuery.imageColumns,
                selection, selectionArgs, sortOrder, 1);
    }

    /**
     * type: 1 图片，2 视频，4 基础列
     */
    @WorkerThread
    public List<AlbumFile> query(Uri uri, String[] projection,
                                 String selection, String[] selectionArgs, String sortOrder, int type) {

        // The projection must list columns in the order the chosen parser reads them, such as
        // imageColumns for 1 and videoColumns for 2; an unknown type or an empty cursor returns an
        // empty list.
        Cursor cursor = null;
        List<AlbumFile> items = new ArrayList<>();

        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null && cursor.getCount() != 0) {

                AlbumFile item;
                switch (type) {
                    case 1: {
                        while (cursor.moveToNext()) {
                            item = ImageQuery.parseCursor(cursor);
                            items.add(item);
                        }
                        break;
                    }
                    case 2: {
                        while (cursor.moveToNext()) {
                            item = VideoQuery.parseCursor(cursor);
                            items.add(item);
                        }
                        break;
                    }
                    case 4: {
                        while (cursor.moveToNext()) {
                            item = BasicCursorParser.parseCursor(cursor);
                            items.add(item);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // An error stops parsing but keeps the rows already added.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }


}
