package app.media.album.scan.listener;

import com.gallevex.gallery.bean.AlbumFolder;

/**
 * Host of the gallery grid: the shown folder changed, or the pick is done.
 */
public interface GallerySelectionListener {
    /**
     * Called when the grid switches to another folder, with that folder.
     */
    void onFolderChanged(AlbumFolder folder);

    void onSelectFinishd();
}
