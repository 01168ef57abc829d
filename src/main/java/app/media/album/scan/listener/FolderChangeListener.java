package app.media.album.scan.listener;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;

/**
 * Told of every change of the picked items; type 0 none, 1 images, 2 videos, 3 both.
 */
public interface FolderChangeListener {
    /**
     * albumFiles is the adapter's live selection list, not a copy.
     */
    void onChanged(ArrayList<AlbumFile> albumFiles, int type);
}
