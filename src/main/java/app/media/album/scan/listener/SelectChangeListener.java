package app.media.album.scan.listener;

/**
 * Tap on a placeholder cell of the grid (type 16 or 32).
 */
public interface SelectChangeListener {
    void onClick(int type);
}
