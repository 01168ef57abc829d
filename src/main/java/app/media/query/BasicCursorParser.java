/*
 * Turns a MediaStore cursor row into an AlbumFile of type 4, the basic-columns kind that
 * MediaRepository.query parses for type 4.
 */
package app.media.query;

import android.database.Cursor;

import com.gallevex.bean.AlbumFile;

public class BasicCursorParser {

    static {
        // 列定义，未被使用
        String[] columns = new String[]{
                "_id", "_data", "_size", "_display_name", "title",
                "date_added", "date_modified", "mime_type",
                "width", "height", "duration",
                "bookmark", "artist", "album",
                "composer"
        };
    }

    /**
     * The cursor must already sit on a row whose columns follow the order of the static list.
     * Positions 0 to 4 hold id, path, size, display name and title, 8 and 9 hold width and height,
     * and 10 holds duration.
     */
    public static AlbumFile parseCursor(Cursor cursor) {
        int id = cursor.getInt(0);
        String path = cursor.getString(1);
        long fileSize = cursor.getLong(2);
        String displayName = cursor.getString(3);
        String title = cursor.getString(4);
        int width = cursor.getInt(8);
        int height = cursor.getInt(9);
        int duration = cursor.getInt(10);

        AlbumFile item = new AlbumFile(4);
        item.setId(id);
        item.setPath(path);
        item.setSize(fileSize);
        item.setDisplayName(displayName);
        item.setTitle(title);
        item.setWidth(width);
        item.setHeight(height);
        item.setDuration(duration);
        return item;
    }
}
