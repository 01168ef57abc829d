package d.m.album;

import android.content.Context;

import com.gallevex.bean.AlbumFile;

import app.media.picker.ImagePicker;
import app.media.scan.ScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers around ImagePicker; results always arrive through the caller's ScanCallback.
 */
public class AlbumLoader {

    /**
     * 获取一个媒体文件，非视频文件可再经裁剪后返回
     *
     * @param context 关联Activity
     * @param crop    是否裁剪图片
     * @param OLD     裁剪尺寸
     * @param callback 回调监听
     */
    public static void scanFirstMedia(final Context context, final boolean crop, final int OLD, final ScanCallback<AlbumFile> callback) {
        // With no callback the result could not be delivered, so the camera is never opened.
        if (callback == null) return;

            ImagePicker.launchCamera(context, false, new ScanCallback<AlbumFile>() {

                        @Override
                        public void scanComplete(AlbumFile result) {
                            // Media type 2 is never cropped; with crop off, the raw capture is
                            // returned unchanged.
                            if (crop && result.getMediaType() != 2) {

                                ImagePicker.launchCameraCrop(
                                        context, result.getPath(), OLD,callback);
                            } else {
                                callback.scanComplete(result);
                            }
                        }
                    });

    }

    /**
     * 扫描媒体 返回AlbumFile类对象集合
     *
     * @param context     关联的Activity
     * @param path        路径
     * @param multiple    个数
     */
    public static void loadAlbums(Context context, String path, int multiple, ScanCallback<List<AlbumFile>> callback) {
        // Passes 0 and true as the fixed fourth and fifth arguments to pickAlbum.
        ImagePicker.pickAlbum(context, path, multiple,0,true, callback);
    }

    /**
     * 扫描媒体 返回AlbumFile类对象集合
     *
     * @param context     关联的Activity
     * @param path        路径
     * @param multiple    个数
     * @param isAll       是否显示全部媒体
     * @param callback    回调
     */
    public static void loadAlbumsOptional(Context context, String path, int multiple, boolean isAll, ScanCallback<List<AlbumFile>> callback) {
        // Same as loadAlbumList except that isAll is passed through.
        ImagePicker.pickAlbumFiltered(context, path, multiple,0, false,isAll, callback);
    }


    /**
     * 扫描媒体 返回AlbumFile类对象集合
     *
     * @param context   关联的Activity
     * @param path      路径
     * @param multiple    个数
     * @param callback    集合回调
     */
    public static void loadAlbumList(Context context, String path, int multiple, ScanCallback<List<AlbumFile>> callback) {
        // Fixed isAll of false; otherwise identical to loadAlbumsOptional.
        ImagePicker.pickAlbumFiltered(context, path, multiple, 0, false, false, callback);
    }


    /**
     * 从相册中加载第一份媒体文件
     *
     * @param context    关联Activity
     * @param path       路径
     * @param first      true - 裁剪第一份后返回
     * @param OLD        裁剪尺寸
     * @param callback   扫描回调
     */
    public static void loadFirstAlbum(final Context context, final String path, final boolean first, final int OLD, final ScanCallback<List<AlbumFile>> callback) {
        // Returns before any picker opens when there is no one to hand the result to.
        if (callback == null) return;

        // Asks for a single item, so at most the first result is ever cropped.
        ImagePicker.pickAlbum(
                context, path, 1,0, false,new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> result) {
                        if (!first) {
                            callback.scanComplete(result);
                        } else if (result != null && !result.isEmpty()) {
                            ImagePicker.launchCameraCrop(
                                    context,
                                    result.get(0).getPath(), OLD,new ScanCallback<AlbumFile>() {
                                        @Override
                                        public void scanComplete(AlbumFile albumFile) {
                                            // Wraps the single cropped file in a list to fit the
                                            // list callback.
                                            List<AlbumFile> results = new ArrayList<>();
                                            results.add(albumFile);
                                            callback.scanComplete(results);
                                        }
                                    });
                        } else {
                            callback.scanComplete(result);
                        }
                    }
                });


    }
}
