/*
 * Queues album files for upload to a server and reports each one's progress and outcome through a
 * single listener callback. upload wraps every file in an entity whose subtype follows the file's
 * subtype and adds the whole batch to the shared dataList. It then sends each entity either
 * through image compression or straight to uploadFileActually. uploadFileActually builds the
 * request fields, and its network callbacks remove the entity from dataList and report the result.
 * dataList therefore holds the uploads that have started but not yet finished.
 */
package com.gallevex.util;

import android.content.Context;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DecorateAlbumFile;
import com.gallevex.bean.DraftAlbumFile;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.repo.entity.UploadDecorateEntity;
import com.gallevex.repo.entity.UploadDraftEntity;
import com.gallevex.repo.entity.UploadEntity;
import com.gallevex.util.log.LogUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

public class UploadManager {

    /**
     * Entries are added in upload before any work starts. They are removed only on compression
     * failure, upload success or upload failure.
     */
    public ArrayList<UploadEntity> dataList = new ArrayList<>();

    /**
     * Shared instance returned by getInstance; the class does not stop other instances from being
     * made, and each keeps its own dataList.
     */
    public static UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Counts uploads that are queued, compressing or in flight, because finished ones are removed
     * from dataList.
     */
    public int getUploadingCount() {
        return dataList.size();
    }

    /**
     * Same as the three-argument form with no listener, so results reach nothing but the log.
     */
    public void upload(Context context, ArrayList<AlbumFile> fileArrayList) {
        upload(context, fileArrayList, null);
    }

    /**
     * Returns at once on a null or empty list. A file whose getLocation returns null or fewer than
     * two values throws in the loop, before any entity has been added to dataList.
     */
    public void upload(Context context, ArrayList<AlbumFile> fileArrayList, OnUploadProgressListener progressListener) {
        if (fileArrayList == null || fileArrayList.isEmpty()) {
            return;
        }
        List<UploadEntity> uploadingList = new ArrayList<>();
        for (int i = 0; i < fileArrayList.size(); i++) {
            AlbumFile albumFile = fileArrayList.get(i);
            double[] location = albumFile.getLocation();
            UploadEntity uploadEntity;
            // The first matching subtype wins; any other AlbumFile becomes a plain UploadEntity.
            if (albumFile instanceof DecorateAlbumFile) {
                DecorateAlbumFile decorateAlbumFile = (DecorateAlbumFile) albumFile;
                uploadEntity =
                        new UploadDecorateEntity(albumFile.getId(), albumFile.getPath(), albumFile.getMediaType(), location[0], location[1],
                                0, decorateAlbumFile.getBeautyId(), decorateAlbumFile.getFilterId());
            } else if (albumFile instanceof DraftAlbumFile) {
                DraftAlbumFile draftAlbumFile = (DraftAlbumFile) albumFile;
                uploadEntity = new UploadDraftEntity(draftAlbumFile.getHomeDraft(), albumFile.getId(), albumFile.getPath(),
                        albumFile.getMediaType(), location[0], location[1],
                        0);
            } else {
                uploadEntity = new UploadEntity(albumFile.getId(), albumFile.getPath(), albumFile.getMediaType(), location[0], location[1],
                        0);
            }
            uploadingList.add(uploadEntity);
        }
        // The whole batch is added before any upload starts, so getUploadingCount counts all of it
        // from this point.
        dataList.addAll(uploadingList);

        for (UploadEntity uploadEntity : uploadingList) {
            // images other than gifs are compressed before uploading
            if (uploadEntity.getMediaType() == 1 && !uploadEntity.getPath().toLowerCase().endsWith(".gif")) {
                compressThenUpload(context, uploadEntity, progressListener);
            } else {
                uploadFileActually(context, uploadEntity.getPath(), uploadEntity, progressListener);
            }
        }
    }

    /**
     * Compresses the image at the entity's path using the application context, then uploads the
     * compressed file instead of the original.
     */
    private void compressThenUpload(Context context, UploadEntity uploadEntity, OnUploadProgressListener progressListener) {
        BitmapUtil.compressImage(context.getApplicationContext(), uploadEntity.getPath(), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                LogUtil.d("压缩成功：" + uploadEntity.getPath() + ",size:" + file.length() / 1024);
                // The original path is kept so the extension and log lines come from the source
                // file, while setPath makes the request's file field point at the compressed
                // output.
                String originPath = uploadEntity.getPath();
                uploadEntity.setPath(file.getAbsolutePath());
                uploadFileActually(context.getApplicationContext(), originPath, uploadEntity, progressListener);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("压缩失败：" + uploadEntity.getPath());
                // Compression failure ends this upload: the entry leaves dataList and the listener
                // gets progress -1 with id 0 and no URLs, the same shape as an upload failure.
                dataList.remove(uploadEntity);
                if (progressListener != null) {
                    progressListener.onUploadComplete(uploadEntity.getId() + "", -1, uploadEntity.getMediaType(), 0, null, null);
                }
            }
        });
    }

    /**
     * path only feeds the extension and the log messages; the file sent is read from
     * uploadEntity.getPath(), which differs from path after compression.
     */
    private void uploadFileActually(Context context, String path, UploadEntity uploadEntity, OnUploadProgressListener progressListener) {
        String extension = StringUtil.getExtension(path);
        Map<String, Object> map = new HashMap<>();
        map.put("extend", extension);
        map.put("drive", "oss");
        map.put("file", new File(uploadEntity.getPath()));
        map.put("filming_time", DateUtil.getCurrentDateWithTime());
        map.put("lat", uploadEntity.getLatitude());
        map.put("log", uploadEntity.getLongitude());
        // The entity id as text is the key the listener receives in every call for this upload;
        // for example, id 42 gives "42".
        String uniquePic = "" + uploadEntity.getId();
        map.put("uniquePic", uniquePic);
        if (uploadEntity instanceof UploadDraftEntity) {
            UploadDraftEntity uploadDraftEntity = (UploadDraftEntity) uploadEntity;
            map.put("homeDraft", uploadDraftEntity.getHomeDraft());//首页草稿箱id
        }
        if (uploadEntity instanceof UploadDecorateEntity) {
            UploadDecorateEntity uploadDraftEntity = (UploadDecorateEntity) uploadEntity;
            map.put("beautyId", uploadDraftEntity.getBeautyId());//美化id
            map.put("filterId", uploadDraftEntity.getFilterId());//滤镜id
            // origin is 1 only for decorate entities and 2 for every other entity, drafts
            // included.
            map.put("origin", 1); //1经过编辑
        } else {
            map.put("origin", 2); //2没有经过编辑
        }

        RetrofitManagerUD.getInstance().uploadFileCommon(map,
                new OnProgressListener() {
                    @Override
                    public void onProgress(int progress, long total, long current) {
                        // Each progress report is passed on with id 0 and null URLs; only the
                        // success callback supplies the server id and URLs.
                        if (progressListener != null) {
                            progressListener.onUploadComplete(uniquePic, progress, uploadEntity.getMediaType(), 0, null, null);
                        }
                    }

                    @Override
                    public void onCompleted(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                }, new JsonConsumer<UploadFileResponseBean>(context) {

                    @Override
                    public void onSuccess(UploadFileResponseBean uploadFileResponseBean) throws Exception {
                        LogUtil.d("上传成功：" + path);
                        // The entry is removed before notifying, so getUploadingCount called from
                        // the listener already excludes this upload.
                        dataList.remove(uploadEntity);
                        if (progressListener != null) {
                            // Reports progress 100 together with the id, url and cover url from
                            // the server response.
                            progressListener.onUploadComplete(uniquePic, 100, uploadEntity.getMediaType(), uploadFileResponseBean.getId(),
                                    uploadFileResponseBean.getUrl(), uploadFileResponseBean.getCover_url());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or response failure also removes the entry and reports -1, so
                        // a listener can treat -1 as the end of a failed upload.
                        dataList.remove(uploadEntity);
                        if (progressListener != null) {
                            progressListener.onUploadComplete(uniquePic, -1, uploadEntity.getMediaType(), 0, null, null);
                        }
                        LogUtil.d("上传失败：" + path);
                    }
                });
    }

    /**
     * One callback carries progress, success and failure: -1 means the upload failed, and 100 with
     * the server's id and URLs means it finished. Values coming from onProgress arrive with id 0
     * and null URLs.
     */
    public interface OnUploadProgressListener {
        void onUploadComplete(String uniqueId, int progress, int mdeiaType, int id, String url, String coverUrl);
    }
}
