/*
 * Uploads the files of a list of album folders one at a time through AliyunManager, using a single
 * shared instance. currentA indexes the folder and currentB the file within it. startUpload sends
 * the file at that cursor, and each completion advances the cursor and starts the next upload. The
 * chain therefore runs inside the upload callbacks until the list ends, an error occurs or
 * isUploading is cleared. setDataList appends folders, and bindUI and unbindUI attach and detach
 * the recycler view used to look up progress views.
 */
package com.gallevex.gallery.viewmodel;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.net.aliyun.AliyunManager;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.imageview.MaskProgressImageView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadManager {

    public static UploadManager INSTANCE = new UploadManager();

    public LRecyclerView rv;
    public AtomicInteger currentA = new AtomicInteger();
    public AtomicInteger currentB = new AtomicInteger();
    public AtomicBoolean isUploading = new AtomicBoolean(false);

    /**
     * Synchronized because upload callbacks and UI calls can both touch it; setDataList appends,
     * so earlier folders stay and a finished chain resumes at the first appended folder.
     */
    public List<AlbumFolder> list = Collections.synchronizedList(new ArrayList<AlbumFolder>());

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null or empty input changes nothing. If the cursor had reached or passed the old end, as
     * after a finished chain, it moves to the first appended folder. With 3 folders and currentA
     * at 3, appending 2 sets currentA to 3 and currentB to 0; with currentA at 1, the cursor stays
     * where it is.
     */
    public void setDataList(List<AlbumFolder> fileFolderList) {
        if (fileFolderList == null || fileFolderList.isEmpty()) return;
        int start = list.size();
        list.addAll(fileFolderList);
        if (currentA.get() >= start) {
            currentA.set(start);
            currentB.set(0);
        }
    }

    public void bindUI(LRecyclerView recyclerView) {
        rv = recyclerView;
    }

    public void unbindUI() {
        rv = null;
    }

    public boolean isUploading() {
        return isUploading.get();
    }

    /**
     * Does nothing unless the cursor points at an existing folder that has files and at a file
     * that has a path. isUploading is set only after these checks, so a skipped start leaves the
     * flag as it was.
     */
    public void startUpload() {
        if (list == null || list.isEmpty()) return;
        if (currentA.get() >= list.size()) return;

        final AlbumFolder fileFolder = list.get(currentA.get());
        if (fileFolder == null) return;
        final ArrayList<AlbumFile> albumFiles = fileFolder.getAlbumFiles();
        if (albumFiles == null || albumFiles.isEmpty()) return;
        final AlbumFile fileEntity = albumFiles.get(currentB.get());
        if (fileEntity == null || fileEntity.getPath() == null) return;

        isUploading.set(true);

        // The folder index maps to adapter position currentA * 2 + 2, so folder 0 is position 2
        // and folder 1 is position 4.
        WeakReference<MaskProgressImageView> progressView = getProgressView(currentA.get() * 2 + 2, currentB.get());

        uploadFile(fileEntity, progressView);
    }

    /**
     * Clearing the flag first means a completion callback that still arrives stops at the
     * isUploading check instead of starting the next file.
     */
    public void stopUpload() {
        isUploading.set(false);
        AliyunManager.getInstance().cancelAllTask();
    }

    private void uploadFile(final AlbumFile fileEntity, final WeakReference<MaskProgressImageView> progressView) {
        AliyunManager.getInstance().upload(fileEntity.getPath(), new OnProgressListener() {
            @Override
            public void onProgress(int progress, long total, long speed) {
                LogUtil.d("progress:" + progress + ",total:" + total);
                if (null != progressView.get()) progressView.get().setProgress(progress);
            }

            @Override
            public void onCompleted(Object result) {
                LogUtil.d("上传成功：" + fileEntity.getPath());
                if (null != progressView.get()) progressView.get().setProgress(0);

                // Moves to the next file; past the last file it wraps to the next folder, and past
                // the last folder the chain ends and clears isUploading.
                if (currentB.incrementAndGet() >= list.get(currentA.get()).getAlbumFiles().size()) {
                    currentB.set(0);
                    AlbumFolder nextFolder;
                    do {
                        if (currentA.incrementAndGet() >= list.size()) {
                            isUploading.set(false);
                            return;
                        }
                        nextFolder = list.get(currentA.get());
                    } while (nextFolder == null || nextFolder.getAlbumFiles() == null || nextFolder.getAlbumFiles().isEmpty());
                }
                // A stop during an upload still lets the cursor advance past the finished file, so
                // the next startUpload resumes with the following one.
                if (!isUploading.get()) return;
                AlbumFile nextFile = list.get(currentA.get()).getAlbumFiles().get(currentB.get());
                if (nextFile == null || nextFile.getPath() == null) return;
                uploadFile(nextFile, getProgressView(currentA.get() * 2 + 2, currentB.get()));
            }

            @Override
            public void onError(Throwable t) {
                LogUtil.d("上传失败：" + fileEntity.getPath());
                isUploading.set(false);
            }
        });
    }

    private WeakReference<MaskProgressImageView> getProgressView(int adapterPosition, int imagePosition) {
        WeakReference<MaskProgressImageView> weakProgressView = new WeakReference<>(null);

        if (rv == null) return weakProgressView;

        rv.findViewHolderForAdapterPosition(adapterPosition);

        return weakProgressView;
    }
}
