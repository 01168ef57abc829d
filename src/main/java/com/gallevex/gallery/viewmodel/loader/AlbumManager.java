/*
 * Starts one background media scan at a time: syncAlbum cancels any running MediaReadTask, then
 * builds a new one over a fresh MediaReader and runs it.
 */
package com.gallevex.gallery.viewmodel.loader;

import android.content.Context;

import com.gallevex.bean.AlbumFile;

public class AlbumManager {
    public final Context context;
    public MediaReadTask mMediaReadTask;

    public AlbumManager(Context context) {
        this.context = context;
    }

    /**
     * Start reading the media data.
     */
    public void syncAlbum(int funcType,int mediaType, Callback<AlbumFile> callback) {
        // Cancelling first stops an older scan from delivering stale results to its callback after
        // a newer scan has started.
        clear();
        mMediaReadTask = new MediaReadTask(funcType,mediaType, new MediaReader(context), callback);
        mMediaReadTask.execute();
    }

    /**
     * Cancel the read task.
     */
    public void clear() {
        if (mMediaReadTask != null) {
            mMediaReadTask.cancel(true);
            mMediaReadTask = null;
        }
    }
}
