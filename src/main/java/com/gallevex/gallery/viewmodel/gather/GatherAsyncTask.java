/*
 * Groups media files into folders on a background thread and hands the folders to the callback on
 * the main thread. Files already stored in the database are read back through MediaReader, and the
 * scan list is cut down to the files before the first stored one. GatherFactory then groups those
 * new files together with the stored ones, using a filter on place and time.
 */
package com.gallevex.gallery.viewmodel.gather;

import android.content.Context;
import android.os.AsyncTask;

import app.media.album.scan.task.group.GeoUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.viewmodel.loader.Callback;
import com.gallevex.gallery.viewmodel.loader.MediaReader;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.AlbumExtraEntity;

import java.util.ArrayList;
import java.util.List;

public class GatherAsyncTask extends AsyncTask<Void, Void, List<AlbumFolder>> {
    public final RoomDb roomDb;
    public final MediaReader mediaReader;
    public List<AlbumFile> albumFileList = new ArrayList<>();
    public final Callback<AlbumFolder> callback;

    public GatherAsyncTask(Context context, List<AlbumFile> fileList, Callback<AlbumFolder> callback) {
        roomDb = RoomDb.getInstance(context);
        mediaReader = new MediaReader(context);
        if (null != fileList && !fileList.isEmpty()) this.albumFileList.addAll(fileList);
        this.callback = callback;
    }

    @Override
    public List<AlbumFolder> doInBackground(Void... params) {
        List<AlbumExtraEntity> dbImageFiles = roomDb.albumExtraDao().queryAll();
        List<AlbumFile> mediaFiles = mediaReader.getImageFile(dbImageFiles);
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            // Keeps only the scanned files ahead of the first stored file. A pos of 3 keeps
            // indices 0 to 2, while a pos of 0, or -1 when the file is not found, leaves no new
            // files.
            int pos = albumFileList.indexOf(mediaFiles.get(0));
            if (pos <= 0) {
                albumFileList.clear();
            } else {
                albumFileList = albumFileList.subList(0, pos);
            }
        }

        List<AlbumFolder> results = new GatherFactory(mediaFiles, albumFileList).getResult(new Filter<AlbumFile>() {
            // The anchor point of the current folder, shared across filter calls. A file with
            // coordinates moves the anchor, and a file at 0,0 does not.
            public double lastLatitude;
            public double lastLongitude;

            @Override
            public boolean filter(List<AlbumFile> lastList, AlbumFile cur) {
                // An empty folder always accepts its first file and takes that file's coordinates
                // as the anchor.
                if (lastList == null || lastList.isEmpty()) {
                    lastLatitude = cur.getLatitude();
                    lastLongitude = cur.getLongitude();
                    return true;
                }
                if (cur.getLatitude() != 0 || cur.getLongitude() != 0) {
                    float distance = GeoUtil.distance(lastLatitude, lastLongitude,
                            cur.getLatitude(), cur.getLongitude());
                    if (distance > 500) return false;

                    lastLatitude = cur.getLatitude();
                    lastLongitude = cur.getLongitude();
                }
                // The gap is measured from the folder's last file, not its first. A last date of
                // 10000 and a cur date of 8300 give 1700, so cur joins; a cur date of 8000 gives
                // 2000 and starts a new folder. A later cur gives a negative gap and passes.
                return lastList.get(lastList.size() - 1).getAddDate() - cur.getAddDate() < 1800; //30 minutes
            }
        });

        return results;
    }

    @Override
    public void onPostExecute(List<AlbumFolder> results) {
        if (callback != null) {
            callback.onScanCallback(results);
        }
    }
}
