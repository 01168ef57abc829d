package app.media.album.scan.listener;

import com.gallevex.bean.AlbumFile;

import java.util.ArrayList;

/**
 * Asked by the gallery after a camera capture: true hands the selection over at once.
 */
public interface CameraAutoJumpListener {
    boolean isCameraAutoJump();

    /**
     * albumFiles is the adapter's live selection list, with the new capture already picked.
     */
    void cameraAutoJump(ArrayList<AlbumFile> albumFiles);
}
