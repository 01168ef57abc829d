/*
 * Reads MediaStore video rows into AlbumFile objects of type 2. videoColumns is the projection
 * that parseCursor reads by position. findVideoByPath and findVideoById build an exact-match
 * selection, and queryVideo returns the first matching row. It returns null when nothing matches
 * or the query fails.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;

public class VideoQuery {

    /**
     * The first 18 names match ImageQuery.imageColumns position for position, so indices 0 to 17
     * mean the same in both parsers, and index 18 is duration.
     */
    public static final String[] videoColumns = new String[]{
            "_id", "_data", "_size", "_display_name", MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Images.ImageColumns.DESCRIPTION,
            MediaStore.Images.ImageColumns.IS_PRIVATE, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.BOOKMARK,
            MediaStore.Video.VideoColumns.ARTIST, MediaStore.Video.VideoColumns.ALBUM,
            "resolution", "language", "tags"
    };

    /**
     * Unlike ImageQuery.parseCursor, this sets duration and leaves add date and orientation unset.
     */
    public static AlbumFile parseCursor(Cursor cursor) {
        int id = cursor.getInt(0);
        String path = cursor.getString(1);
        long fileSize = cursor.getLong(2);
        String displayName = cursor.getString(3);
        String title = cursor.getString(4);
        int width = cursor.getInt(8);
        int height = cursor.getInt(9);
        double latitude = cursor.getDouble(12);
        double longitude = cursor.getDouble(13);
        long dateTaken = cursor.getLong(14);
        String bucketId = cursor.getString(16);
        String bucketDisplayName = cursor.getString(17);
        // Duration as MediaStore stores it, in milliseconds, read into an int.
        int duration = cursor.getInt(18);

        AlbumFile item = new AlbumFile(2);
        item.setId(id);
        item.setPath(path);
        item.setSize(fileSize);
        item.setDisplayName(displayName);
        item.setTitle(title);
        item.setWidth(width);
        item.setHeight(height);
        item.setLatitude(latitude);
        item.setLongitude(longitude);
        item.setDateTaken(dateTaken);
        item.setBucketId(bucketId);
        item.setBucketDisplayName(bucketDisplayName);
        item.setDuration(duration);

        return item;
    }

    /**
     * Callers handle empty paths; MediaQuery.findByPath returns before reaching here.
     */
    public static AlbumFile findVideoByPath(Context context, String path) {

        String selection = "_data=?";
        String[] selectionArgs = new String[]{path};

        return queryVideo(context, selection, selectionArgs);
    }

    public static AlbumFile findVideoById(Context context, String id) {

        // An empty or null id returns null without a query.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        String selection = "_id=?";
        String[] selectionArgs = new String[]{id};

        return queryVideo(context, selection, selectionArgs);
    }

    public static AlbumFile queryVideo(Context context, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoColumns,
                    selection,
                    selectionArgs,
                    null);

            // Only the first row is used; a missing cursor or no rows gives null, and finally
            // still closes the cursor.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }

            AlbumFile item = parseCursor(cursor);

            return item;

        } catch (Exception e) {
            // Errors are printed and fall through to the null below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
