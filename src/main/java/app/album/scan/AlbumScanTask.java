/*
 * Builds the album home page's folder list on a background thread. It queries images, videos or
 * both according to the bits of mode. It adds one aggregate folder for each requested type, plus a
 * combined, date-sorted one when both are requested. It then places every file of the chosen list
 * into a per-directory folder found or created through findOrCreateFolder. onPreExecute stamps the
 * start time, doInBackground fills folders, and onPostExecute logs the total duration and hands
 * folders to the callback on the main thread.
 */
package app.album.scan;

import android.content.Context;
import android.os.AsyncTask;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.util.log.LogUtil;

import app.media.album.common.FolderPaths;
import app.media.scan.ScanCallback;
import app.media.query.MediaRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 扫描任务，用于相册首页按类型以及按文件夹的分组显示
 */
public class AlbumScanTask extends AsyncTask<Void, Void, Boolean> {
    public final MediaRepository mediaLoader;
    public List<AlbumFolder> folders;
    public long startTime;
    public ScanCallback<List<AlbumFolder>> callback;
    /**
     * Bit flags: 1 requests images, 2 requests videos, 3 requests both; the switch below only
     * handles these exact values.
     */
    public int mode;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Passed to the image query only; the video query does not take it.
     */
    public boolean includeHidden ;

    public AlbumScanTask(Context context, int mode, boolean includeHidden, ScanCallback<List<AlbumFolder>> callback) {
        mediaLoader = new MediaRepository(context);
        this.mode = mode;
        this.includeHidden = includeHidden ;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        List<AlbumFile> files = null;
        //image
        if ((mode & 1) > 0) {
            long start = System.currentTimeMillis();
            files = mediaLoader.queryImages(includeHidden);
            LogUtil.d("catlog_img_duration:" + (System.currentTimeMillis() - start));
        }
        //video
        List<AlbumFile> videos = null;
        if ((mode & 2) > 0) {
            long start = System.currentTimeMillis();
            videos = mediaLoader.queryVideos();
            LogUtil.d("catlog_video_duration:" + (System.currentTimeMillis() - start));
        }

        // Recreated on each run, so an empty list rather than null reaches the callback when
        // nothing was found.
        folders = new ArrayList<>();

        if ((files != null && !files.isEmpty()) || (videos != null && !videos.isEmpty())) {
            long start = System.currentTimeMillis();
            // all is the list later split by directory; each case points it at the list that
            // matches the mode.
            List<AlbumFile> all = files;
            switch (mode) {
                //图片
                case 1:
                    if (!files.isEmpty()) {
                        folders.add(newFolder("\u6240\u6709\u56fe\u7247", files));
                    }
                    break;
                //视频
                case 2:
                    all = videos;
                    if (!videos.isEmpty()) {
                        folders.add(newFolder("\u6240\u6709\u89c6\u9891", videos));
                    }
                    break;
                //图片+视频
                case 3:
                    all = new ArrayList<>();
                    all.addAll(files);
                    all.addAll(videos);
                    // DateComparator puts a larger dateTaken first, so dates 5, 9, 7 sort to 9, 7,
                    // 5. As a result the combined folder and each per-directory folder take their
                    // thumbnail and date from their newest file.
                    Collections.sort(all, new DateComparator());
                    if (!all.isEmpty()) {
                        folders.add(newFolder("\u56fe\u7247\u548c\u89c6\u9891", all));
                    }
                    if (!files.isEmpty()) {
                        folders.add(newFolder("\u6240\u6709\u56fe\u7247", files));
                    }
                    if (!videos.isEmpty()) {
                        folders.add(newFolder("\u6240\u6709\u89c6\u9891", videos));
                    }
                    break;
                default:
                    all = null;
                    break;
            }
            //按文件夹分组
            for (AlbumFile file : all) {
                AlbumFolder albumFolder = findOrCreateFolder(file, folders);
                albumFolder.getAlbumFiles().add(file);
            }

            LogUtil.d("catlog_folder_duration:" + (System.currentTimeMillis() - start));
        }
        return true;
    }

    @Override
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 创建包含全部文件的文件夹
     */
    public final AlbumFolder newFolder(String name, List<AlbumFile> all) {
        // Requires a non-empty list, because the first entry supplies the thumbnail and date;
        // callers check isEmpty first. The folder gets no bucket id or path.
        AlbumFolder img_folder = createFolder(all.get(0), null, name, null);
        // The folder holds the same list object the caller passed.
        img_folder.setAlbumFiles(all);
        return img_folder;
    }

    /**
     * 查询与创建一个分文件夹
     *
     * @param file 文件逇详细信息
     */
    public final AlbumFolder findOrCreateFolder(AlbumFile file, List<AlbumFolder> folders) {
        String path = new File(file.getPath()).getParent();
        String bucketDisplayName = file.getBucketDisplayName();
        String bucketId = file.getBucketId();
        //自带专辑
        if (file.getPath().toLowerCase().startsWith(FolderPaths.wechatDir.toLowerCase())) {
            bucketId = null;
            path = FolderPaths.wechatDir;
            bucketDisplayName = "\u5fae\u4fe1";
        } else
        if (file.getPath().toLowerCase().startsWith(FolderPaths.appDir.toLowerCase())) {
            bucketId = null;
            path = FolderPaths.appDir;
            bucketDisplayName = "Hdib";
        } else
            if (file.getPath().toLowerCase().startsWith(FolderPaths.cameraDir.toLowerCase())) {
            bucketId = null;
            path = FolderPaths.cameraDir;
            bucketDisplayName = "Camera";
        }
        // Probe built from bucket id and path only; indexOf finds an existing folder through
        // AlbumFolder.equals. A miss creates and appends a new folder, so the first file seen for
        // a folder sets its thumbnail and date.
        AlbumFolder tempFolder = new AlbumFolder(bucketId, path);
        int position = folders.indexOf(tempFolder);
        if (position < 0) {
            tempFolder = createFolder(file, bucketId, bucketDisplayName, path);
            folders.add(tempFolder);
        } else {
            tempFolder = folders.get(position);
        }
        return tempFolder;
    }

    /**
     * 创建一个新的文件夹
     *
     * @param file 文件
     */
    public final AlbumFolder createFolder(AlbumFile file, String bucketId, String bucketDisplayName, String path) {
        AlbumFolder folder = new AlbumFolder(bucketId, path);
        folder.setName(bucketDisplayName);
        folder.setPath(path);
        // The file's dateTaken formatted as yyyy-MM-dd in the default time zone.
        folder.setDate(dateFormat.format(new Date(file.getDateTaken())));
        folder.setThumbPath(file.getPath());
        return folder;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // Runs on the main thread after doInBackground; startTime was set in onPreExecute, so this
        // spans the whole task.
        LogUtil.d("catlog_duration:" + (System.currentTimeMillis() - startTime));
        if (callback != null) {
            callback.scanComplete(folders);
        }
    }

    public class DateComparator implements Comparator<AlbumFile> {

        @Override
        public int compare(AlbumFile o1, AlbumFile o2) {
            // Null entries sort before all others; non-null ones sort by dateTaken in descending
            // order, and equal times compare as 0.
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            return o1.getDateTaken() == o2.getDateTaken() ? 0 : (o1.getDateTaken() > o2.getDateTaken() ? -1 : 1);
        }
    }
}
