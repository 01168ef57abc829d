/*
 * Runs one MediaReader query off the main thread and hands the resulting list to the callback on
 * the main thread. The media type picks which query runs, and the function type is passed through
 * unchanged to the reader.
 */
package com.gallevex.gallery.viewmodel.loader;

import android.os.AsyncTask;

import com.gallevex.bean.AlbumFile;

import java.util.List;

public class MediaReadTask extends AsyncTask<Void, Void, List<AlbumFile>> {
    public final int mFuncType;
    public final int mMediaType;
    public final MediaReader mMediaReader;
    public final Callback<AlbumFile> mCallback;

    public MediaReadTask(int funcType,int mediaType, MediaReader reader, Callback<AlbumFile> callback) {
        this.mFuncType = funcType;
        this.mMediaType = mediaType;
        this.mMediaReader = reader;
        this.mCallback = callback;
    }

    @Override
    public List<AlbumFile> doInBackground(Void... params) {
        List<AlbumFile> imageFiles;
        // 1 reads images, 2 reads videos and 4 reads both; any other value throws AssertionError
        // inside the background thread instead of producing a list.
        switch (mMediaType) {
            // images
            case 1: {
                imageFiles = mMediaReader.getImages(mFuncType);
                break;
            }
            // videos
            case 2: {
                imageFiles = mMediaReader.getVideos(mFuncType);
                break;
            }
            // images and videos
            case 4: {
                imageFiles = mMediaReader.getAlbums(mFuncType);
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
        return imageFiles;
    }

    @Override
    public void onPostExecute(List<AlbumFile> imageFiles) {
        // The list may be null when the reader found no rows; a task cancelled through
        // AlbumManager.clear gets onCancelled instead and never reaches this method.
        if (mCallback != null) mCallback.onScanCallback(imageFiles);
    }
}
