package app.media.album.scan.listener;

/**
 * Tap on a grid cell that asks for its preview.
 */
public interface OnPreviewListener {
    /**
     * position indexes the adapter's full list, placeholder cells included.
     */
    void onPreview(int position);
}
