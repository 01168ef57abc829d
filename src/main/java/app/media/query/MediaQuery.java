/*
 * Looks a media item up by id or by path, trying the image table first and the video table only
 * when no image matches. Null or empty keys and misses give null.
 */
package app.media.query;

import android.content.Context;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;

public class MediaQuery {

    public static AlbumFile findById(Context context, String id) {

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        String selection = "_id=?";
        String[] selectionArgs = new String[]{id};

        // An image match wins, so the video table is queried only when no image row has this id.
        AlbumFile item = ImageQuery.queryImage(context, selection, selectionArgs);
        if (item != null) {
            return item;
        }

        return VideoQuery.queryVideo(context, selection, selectionArgs);
    }

    public static AlbumFile findByPath(Context context, String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String selection = "_data=?";
        String[] selectionArgs = new String[]{path};

        AlbumFile item = ImageQuery.queryImage(context, selection, selectionArgs);
        if (item != null) {
            return item;
        }

        return VideoQuery.findVideoByPath(context, path);
    }
}
