/*
 * Starts camera, crop or gallery screens and hands their result back through a ScanCallback. Each
 * static launcher builds an ImagePicker that holds the request's settings and callback. It adds
 * that picker to a headless PhotoFragmentV4 tagged "PHOTO" on the caller's FragmentActivity. That
 * fragment is passed to start, which opens the screen, and to handleResult, which turns the
 * returned Intent into AlbumFile results. Request code 10 is the gallery, 1111 the shoot screen
 * and 2222 the crop screen, and each branch of handleResult that finishes removes the fragment.
 */
package app.media.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.util.AppToast;
import com.google.gson.Gson;
import com.gallevex.gallery.api.photopicker.CropActivity;
import com.cyteno.media.manager.PhotoFragmentV4;
import com.cyteno.media.scan.ui.GalleryActivity;

import com.gallevex.util.FileUtil;
import app.media.query.MediaQuery;
import app.media.scan.MediaScanner;
import app.media.scan.ScanCallback;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片选择类
 */

public class ImagePicker {

    /**
     * Single-result callback set by the camera and crop constructors; it answers request codes
     * 1111 and 2222.
     */
    public ScanCallback<AlbumFile> callback;
    /**
     * List callback set only by the gallery constructor; when it is set, start opens the gallery.
     */
    public ScanCallback<List<AlbumFile>> multiCallback;

    /**
     * Album filter prefix handed to the gallery screen.
     */
    public String albumPath;
    public int maxCount;
    public int minCount;
    public boolean showCamera;
    public boolean singleChoice;
    public boolean cropEnabled;
    public int cropRatio;
    /**
     * When non-empty, start goes straight to cropping this file instead of shooting.
     */
    public String imagePath;

    /**
     * Where a shot is stored; when null, handleResult takes the path from the shoot screen's
     * "PATH" extra.
     */
    public File outputFile;
    public boolean withVideo = true;

    /**
     * 调用拍摄页面
     */
    public static void launchCamera(final Context context, ScanCallback<AlbumFile> callback) {
        // Allows video capture by default.
        launchCamera(context, true, callback);
    }

    /**
     * 调用拍摄页面，withVideo 作为 WithVideo 参数传入
     */
    public static void launchCamera(final Context context, boolean withVideo, ScanCallback<AlbumFile> callback) {

        // A null callback starts nothing, because no result could be delivered.
        if (callback == null) {
            return;
        }

        // The context must be a FragmentActivity, since it is cast to one to add the fragment.
        PhotoFragmentV4 fragment = new PhotoFragmentV4();
        // No output file and no cropping, so the shot's path comes back in the result intent and
        // is scanned into the media store; unlike the other launchers, this one requests no
        // storage permission first.
        fragment.setImagePicker(new ImagePicker(null, withVideo, false, 0, callback));

        ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "PHOTO")
                .commitAllowingStateLoss();
    }

    /**
     * Constructor for the shooting flow; multiCallback stays null, so start takes the shoot or
     * crop branch.
     */
    public ImagePicker(File outputFile, boolean withVideo, boolean cropEnabled, int cropRatio,
                        ScanCallback<AlbumFile> callback) {

        this.outputFile = outputFile;
        this.callback = callback;
        this.cropEnabled = cropEnabled;
        this.withVideo = withVideo;
        this.cropRatio = cropRatio;
    }


    /**
     * 相机拍照
     */
    public static void launchCameraCrop(final Context context, final String imagePath, final int cropRatio,
                                        final ScanCallback<AlbumFile> callback) {
        if (callback == null) {
            return;
        }

        // Write and read storage permissions are requested first; on denial the reason is shown as
        // a toast and the callback receives null.
        PermissionRequest.request(new PermissionCallback() {

                    @Override
                    public void onComplete(boolean success, String desc) {
                        if (!success) {
                            AppToast.showShortText(context, desc);
                            callback.scanComplete(null);
                            return;
                        }

                        PhotoFragmentV4 fragment = new PhotoFragmentV4();

                        // An output file in the "Image" storage directory is created only when an
                        // image path is given; with an empty path, start opens the shoot screen
                        // and the path comes from its result.
                        File outputFile = TextUtils.isEmpty(imagePath) ? null : FileUtil.getNewFile(
                                FileUtil.getStorageDir("Image"), "Image", ".jpg");
                        // This constructor leaves withVideo at true and cropEnabled at false.
                        fragment.setImagePicker(new ImagePicker(outputFile, imagePath,
                                cropRatio, callback));

                        ((FragmentActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .add(fragment, "PHOTO")
                                .commitAllowingStateLoss();
                    }
                },
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public ImagePicker(File outputFile, String imagePath, int cropRatio,
                        ScanCallback<AlbumFile> callback) {

        this.outputFile = outputFile;
        this.callback = callback;
        this.cropRatio = cropRatio;
        this.imagePath = imagePath;
    }

    /**
     * 拉起相册
     */
    public static void pickAlbum(final Context context, final String filterPrefix, final int maxCount,
                                 final int minCount, boolean showCamera, final ScanCallback<List<AlbumFile>> callback) {
        // Multi-choice mode; see pickAlbumFiltered.
        pickAlbumFiltered(context, filterPrefix, maxCount, minCount, showCamera, false, callback);
    }

    /**
     * @param singleChoice true表示为单选模式
     */
    public static void pickAlbumFiltered(final Context context, final String filterPrefix, final int maxCount,
                                         final int minCount, final boolean showCamera, final boolean singleChoice,
                                         final ScanCallback<List<AlbumFile>> callback) {

        if (callback == null) {
            return;
        }

        // Browsing the gallery needs only read permission.
        PermissionRequest.request(new PermissionCallback() {

                    @Override
                    public void onComplete(boolean success, String desc) {
                        if (!success) {
                            AppToast.showShortText(context, desc);
                            callback.scanComplete(null);
                            return;
                        }

                        PhotoFragmentV4 fragment = new PhotoFragmentV4();

                        // filterPrefix becomes albumPath, and cropping stays off with ratio 0.
                        fragment.setImagePicker(new ImagePicker(filterPrefix, maxCount, minCount, showCamera,
                                singleChoice, false, 0, callback));

                        ((FragmentActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .add(fragment, "PHOTO")
                                .commitAllowingStateLoss();
                    }
                },
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public ImagePicker(String albumPath, int maxCount, int minCount, boolean showCamera,
                        boolean singleChoice, boolean cropEnabled, int cropRatio,
                        ScanCallback<List<AlbumFile>> callback) {

        this.albumPath = albumPath;
        this.maxCount = maxCount;
        this.minCount = minCount;
        this.showCamera = showCamera;
        this.singleChoice = singleChoice;
        this.cropEnabled = cropEnabled;
        this.cropRatio = cropRatio;
        this.multiCallback = callback;
    }

    /**
     * Picks the screen by which callback is set: a list callback opens the gallery (code 10);
     * otherwise an empty imagePath opens the shoot screen (1111) and a set one opens cropping
     * (2222).
     */
    public void start(PhotoFragmentV4 fragment) {

        Context context = fragment.getContext();

        if (multiCallback != null) {

            GalleryActivity.start(fragment, albumPath, maxCount, minCount, showCamera, singleChoice, 10);

        } else {
            if (TextUtils.isEmpty(imagePath)) {
                Intent intent = new Intent();
                intent.putExtra("WithVideo", withVideo);

                String pkg = context.getPackageName();
                // The shoot screen is addressed by class name inside the app's own package, and
                // "WithVideo" tells it whether video capture is allowed.
                intent.setClassName(pkg, "com.gallevex.gallery.api.recorder.ShootActivity");
                fragment.startActivityForResult(intent, 1111);
            } else {
                CropActivity.start(fragment, 2222, imagePath, cropRatio);
            }
        }
    }

    /**
     * Results are told apart only by requestCode: 1111 is a shot, 2222 a crop and 10 a gallery
     * pick.
     */
    public void handleResult(final FragmentActivity activity, final Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Anything other than RESULT_OK, including cancel, ends with no callback call.
        if (resultCode != Activity.RESULT_OK) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else if (requestCode == 1111) {

            // Relies on the shoot screen returning its file path in "PATH" when no output file was
            // chosen beforehand.
            if (outputFile == null) {
                outputFile = new File(data.getStringExtra("PATH"));
            }

            // With cropping on, the fragment stays attached, because the crop result arrives later
            // under code 2222.
            if (cropEnabled) {
                CropActivity.start(fragment, 2222, outputFile.getAbsolutePath(), cropRatio);
            } else {
                // The shot is scanned first so it gets a media-store row. findByPath then looks it
                // up as an image and then as a video, and the callback may receive null if neither
                // query finds it.
                new MediaScanner(activity).scan(outputFile, new ScanCallback<String>() {

                    @Override
                    public void scanComplete(String path) {
                        AlbumFile item = MediaQuery.findByPath(activity, path);
                        if (callback != null) {
                            callback.scanComplete(item);
                        }
                        // The fragment is removed only after the scan, whose callback runs on the
                        // main thread.
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .remove(fragment)
                                .commitAllowingStateLoss();
                    }
                });
            }
        } else if (requestCode == 2222 && data != null) {

            // The crop screen returns the finished file as a Parcelable under "image_file".
            AlbumFile item = data.getParcelableExtra("image_file");

            if (callback != null) {
                callback.scanComplete(item);
            }

            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else if (requestCode == 10 && data != null) {

            // The gallery returns its selection as a JSON array of AlbumFile.
            String json = data.getStringExtra("RESULT");

            if (multiCallback != null) {
                AlbumFile[] items = new Gson().fromJson(json, AlbumFile[].class);
                // A missing RESULT extra makes Gson return null, so the callback then gets an
                // empty list instead of null; Arrays.asList gives a fixed-size list.
                multiCallback.scanComplete(items == null ? new ArrayList<AlbumFile>() : Arrays.asList(items));
            }

            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } else {
            // Unknown codes, and codes 2222 and 10 without data, only detach the fragment and call
            // no callback.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }


}
