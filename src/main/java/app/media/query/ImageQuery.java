/*
 * Reads MediaStore image rows into AlbumFile objects of type 1. imageColumns fixes the column
 * order that parseCursor reads by position, and MediaRepository uses it as its image projection
 * too. queryImage returns the first match for any selection. queryImagesByExtras loads the images
 * named by a list of AlbumExtraEntity ids and attaches each entity's gather name.
 */
package app.media.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.gallevex.bean.AlbumFile;
import com.gallevex.repo.entity.AlbumExtraEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageQuery {

    /**
     * Order matters because parseCursor reads by index: 0 is _id, 1 _data, 8 width, 12 latitude,
     * 14 date taken and 18 orientation. Inserting or moving a column shifts every later index, and
     * VideoQuery's list shares the first 18 positions.
     */
    public static final String[] imageColumns = new String[]{
            "_id", "_data", "_size", "_display_name", MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Images.ImageColumns.DESCRIPTION,
            MediaStore.Images.ImageColumns.IS_PRIVATE, MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
            MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
            , MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * Date modified, MIME type, description, private flag and thumb magic are queried but not read.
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
        // Index 5 is date_added; it is read after the location columns but sits before them in the
        // projection.
        long addDate = cursor.getLong(5);
        long dateTaken = cursor.getLong(14);
        String bucketId = cursor.getString(16);
        String bucketDisplayName = cursor.getString(17);
        int orientation = cursor.getInt(18);

        // Type 1 marks an image row.
        AlbumFile item = new AlbumFile(1);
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
        item.setAddDate(addDate);
        item.setBucketId(bucketId);
        item.setBucketDisplayName(bucketDisplayName);
        item.setOrientation(orientation);
        return item;
    }

    public static AlbumFile findImageByPath(Context context, String path) {
        // Exact match on the stored file path; only the first matching row is returned.
        String selection = "_data=?";
        String[] selectionArgs = new String[]{path};

        return queryImage(context, selection, selectionArgs);
    }

    public static AlbumFile queryImage(Context context, String selection, String[] selectionArgs) {

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageColumns,
                    selection,
                    selectionArgs,
                    null);

            // A missing cursor or no rows gives null, and the finally block still closes the
            // cursor on this return.
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }

            AlbumFile item = parseCursor(cursor);

            return item;

        } catch (Exception e) {
            // Any query or parse error is printed, and null is returned below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public static List<AlbumFile> queryImagesByExtras(Context context, List<AlbumExtraEntity> entities) {

        List<AlbumFile> items = new ArrayList<>();

        // A null or empty list returns empty without a query, which also keeps the builder below
        // non-empty for deleteCharAt.
        if (entities == null || entities.isEmpty()) {
            return items;
        }

        StringBuilder sb = new StringBuilder();
        for (AlbumExtraEntity i : entities) {
            sb.append(i.getId());
            sb.append(",");
        }
        // Drops the trailing comma: ids 3, 7 and 12 build "3,7,12," and then "3,7,12".
        sb.deleteCharAt(sb.length() - 1);

        // The ids are joined straight into the selection text, for example "_id in (3,7,12)", so
        // no selectionArgs are passed.
        String selection = MediaStore.MediaColumns._ID + " in (" + sb.toString() + ")";

        Cursor cursor = null;
        try {
            // Sorted newest date taken first, and rows with equal dates by larger id.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageColumns,
                    selection,
                    null,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " DESC");

            if (cursor == null) {
                return items;
            }

            while (cursor.moveToNext()) {
                AlbumFile item = parseCursor(cursor);
                // Skips rows whose file is gone from disk even though the media store still lists
                // them.
                if (!new File(item.getPath()).exists()) {
                    continue;
                }

                // Matches the entity back by id to copy its gather name.
                AlbumExtraEntity extra = findExtraById(item.getId(), entities);
                if (extra != null) {
                    item.setGatherName(extra.getGatherName());
                }

                items.add(item);
            }

        } catch (Exception e) {
            // On an error the list keeps the rows added before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Linear search for the first entity with this id; returns null for a null list, an id of 0 or
     * below, or no match.
     */
    public static AlbumExtraEntity findExtraById(int id, List<AlbumExtraEntity> entities) {

        if (entities == null || id <= 0) {
            return null;
        }

        for (AlbumExtraEntity i : entities) {
            if (i.getId() == id) {
                return i;
            }
        }

        return null;
    }
}
