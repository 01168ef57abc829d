/*
 * Launches photo capture, album selection or cropping for an activity and hands the resulting
 * files to a Callback. Each static entry point first asks PermManager for the permissions it
 * needs. When they are granted it calls start, which stores the request in a new PhotoManager and
 * adds that manager to the activity through a fragment with no view, tagged "PHOTO". operationType
 * doubles as the request code: 1000 shoots, 1002 opens the album picker and 1004 crops.
 * startInFragment launches the matching screen. dealActivityResult turns its result into AlbumFile
 * lists, or switches operationType to 1004 and returns false so the same manager can chain a crop.
 */
package com.gallevex.gallery.api.photopicker;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.gallevex.bean.AlbumFile;
import com.gallevex.perm.PermManager;
import com.gallevex.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PhotoManager {

    public final int from = 2;
    /**
     * operationType is also the request code given to startActivityForResult, and
     * dealActivityResult rewrites it to 1004 when a shot or a selection has to be cropped next.
     */
    public int operationType, mediaType, selectCount;
    public Callback callback;
    /**
     * Paths already chosen, sent to the picker as "Selected_Photos"; startCrop, startShoot and
     * startSelect all pass null here.
     */
    public final ArrayList<String> selectedList;
    public boolean needCrop = false;
    public int cropStyle = 0;
    /**
     * Source image for cropping, given by startCrop or filled in by dealActivityResult from the
     * shot file or the first selected photo before a crop is chained.
     */
    public String imgPath;
    /**
     * Set only by getShootIntent, so the 1000 branch of dealActivityResult needs the shoot intent
     * to have been built by this same instance.
     */
    public File imgFile;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    public PhotoManager(Callback callback, int operationType, boolean needCrop, int cropStyle,
                        int mediaType, int selectCount, ArrayList<String> selectedList, String imgPath) {
        this.callback = callback;
        this.operationType = operationType;
        this.selectCount = selectCount;
        this.selectedList = selectedList;
        this.needCrop = needCrop;
        this.cropStyle = cropStyle;
        this.imgPath = imgPath;
        this.mediaType = mediaType;
    }

    public static void startCrop(android.app.Fragment fragment, String imgPath, int cropStyle, Callback callback) {
        startCrop(fragment.getActivity(), imgPath, cropStyle, callback);
    }

    /**
     * start crop photo
     *
     * @param imgPath   pic
     * @param cropStyle style
     * @param callback  Result Callback
     */

    public static void startCrop(final Activity context, String imgPath, int cropStyle, Callback callback) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermManager.checkPerms(new PermManager.Callback() {
            @Override
            public void grantedResult(boolean granted, String tips) {
                // On denial the request ends here: only the tips are shown, and the callback is
                // never called.
                if (!granted) {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Crop requests fix mediaType at 1 and the count at 0, pass no selection, and use
                // imgPath as the crop source.
                start(context, 1004, false, cropStyle, 1, 0, null, imgPath, callback);
            }
        }, context, perms);

    }

    public static void startShoot(android.support.v4.app.Fragment fragment,
                                  boolean needcrop, int cropstyle, Callback callback) {
        startShoot(fragment.getActivity(), needcrop, cropstyle, callback);
    }

    public static void startShoot(android.app.Fragment fragment,
                                  boolean needcrop, int cropstyle, Callback callback){
        startShoot(fragment.getActivity(), needcrop, cropstyle, callback);
    }

    /**
     * start shoot
     *
     * @param needcrop  crop or not
     * @param cropstyle crop style
     * @param callback  callback
     */

    public static void startShoot(final Activity context, final boolean needcrop, final int cropstyle,
                                  Callback callback) {
        // Camera permission to shoot, plus write storage because the shot is saved under the
        // Camera storage directory.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermManager.checkPerms(new PermManager.Callback() {
            @Override
            public void grantedResult(boolean granted, String tips) {
                if (!granted) {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // There is no imgPath yet; the capture file is picked when the shoot intent is
                // built.
                start(context, 1000, needcrop, cropstyle, 1, 0, null, null, callback);
            }
        }, context, perms);
    }

    public static void startSelect(android.support.v4.app.Fragment fragment, boolean needCrop, int cropStyle, Callback callback) {
        startSelect(fragment.getActivity(), needCrop, cropStyle, callback);
    }

    public static void startSelect(android.app.Fragment fragment, boolean needCrop, int cropStyle, Callback callback) {
        startSelect(fragment.getActivity(), needCrop, cropStyle, callback);
    }

    /**
     * start select
     *
     * @param needCrop  crop or not
     * @param cropStyle crop style
     * @param callback  callback
     */
    public static void startSelect(final Activity context, final boolean needCrop, final int cropStyle,
                                   Callback callback) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        PermManager.checkPerms(new PermManager.Callback() {
            @Override
            public void grantedResult(boolean granted, String tips) {
                if (!granted) {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Single selection, with mediaType 1 and a count of 1; with needCrop the chosen
                // photo goes on to the crop screen.
                start(context, 1002, needCrop, cropStyle, 1, 1, null, null, callback);
            }
        }, context, perms);
    }

    public static void startMultiSelect(android.support.v4.app.Fragment fragment, int mediaType, int maxSelectCount, ArrayList<String> list, Callback callback) {
        startMultiSelect(fragment.getActivity(), mediaType, maxSelectCount, list, callback);
    }

    public static void startMultiSelect(android.app.Fragment fragment, int mediaType, int maxSelectCount, ArrayList<String> list, Callback callback) {
        startMultiSelect(fragment.getActivity(), mediaType, maxSelectCount, list, callback);
    }

    /**
     * start select
     */
    public static void startMultiSelect(final Activity context, final int mediaType, final int selectCount,
                                        final ArrayList<String> list, Callback callback) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        PermManager.checkPerms(new PermManager.Callback() {
            @Override
            public void grantedResult(boolean granted, String tips) {
                if (!granted) {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Multi-select never crops, so dealActivityResult returns the whole selection.
                start(context, 1002, false, 0, mediaType, selectCount, list, null, callback);
            }
        }, context, perms);
    }

    public static void start(Activity context, int operationType, boolean needCrop, int cropStyle,
                             int mediaType, int selectCount, ArrayList<String> selectedList,
                             String imgPath, Callback callback) {
        // A FragmentActivity gets the support-library fragment and any other Activity gets the
        // framework one; both are added without a container, so they have no view.
        if (context instanceof FragmentActivity) {
            PhotoFragmentV4 fragment = new PhotoFragmentV4();
            fragment.setPhotoManager(new PhotoManager(
                    callback, operationType, needCrop, cropStyle, mediaType, selectCount, selectedList, imgPath));
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment,
                    "PHOTO").commit();
        } else {
            PhotoFragment fragment = new PhotoFragment();
            fragment.setPhotoManager(new PhotoManager(
                    callback, operationType, needCrop, cropStyle, mediaType, selectCount, selectedList, imgPath));
            context.getFragmentManager().beginTransaction().add(fragment, "PHOTO")
                    .commit();
        }
    }

    // ---- inner method ----

    private Intent getShootIntent(Context context) {
        // A new .jpg under the Camera storage directory; its path is kept in imgFile because the
        // camera result intent is never read for it.
        imgFile = FileUtil.getNewFile(FileUtil.getStorageDir("Camera"), "Image", ".jpg");
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", imgFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        }
        return getImageByCamera;
    }

    /**
     * selectCount, cropStyle, the preselected paths (which may be null) and mediaType go to
     * ChoosePhotoActivity as extras.
     */
    private Intent getAlbumIntent(Context context) {
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra("Count", selectCount);
        intent.putExtra("CropStyle", cropStyle);
        intent.putExtra("Selected_Photos", selectedList);
        intent.putExtra("MediaType", mediaType);
        return intent;
    }

    /**
     * The crop input travels under "crop_image_path", the same key from which dealActivityResult
     * reads the cropped output path.
     */
    private Intent getCropIntent(Context activity) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("crop_image_path", imgPath);
        intent.putExtra("crop_style", cropStyle);
        return intent;
    }

    /**
     * Does nothing for an operationType other than 1000, 1002 or 1004; the request code sent is
     * the operationType, which dealActivityResult later switches on.
     */
    public void startInFragment(android.support.v4.app.Fragment fragment) {
        switch (operationType) {
            case 1000:
                fragment.startActivityForResult(getShootIntent(fragment.getActivity()),
                        operationType);
                break;
            case 1002:
                fragment.startActivityForResult(getAlbumIntent(fragment.getActivity()),
                        operationType);
                break;
            case 1004:
                fragment.startActivityForResult(getCropIntent(fragment.getActivity()),
                        operationType);
                break;
        }
    }

    /**
     * Same dispatch as the support-library overload, for framework fragments.
     */
    public void startInFragment(Fragment fragment) {
        switch (operationType) {
            case 1000:
                fragment.startActivityForResult(getShootIntent(fragment.getActivity()),
                        operationType);
                break;
            case 1002:
                fragment.startActivityForResult(getAlbumIntent(fragment.getActivity()),
                        operationType);
                break;
            case 1004:
                fragment.startActivityForResult(getCropIntent(fragment.getActivity()),
                        operationType);
                break;
        }
    }

    /**
     * @return is photo request ended
     */
    public boolean dealActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // With no callback there is nothing to report, so the request counts as ended.
        if (callback == null) {
            return true;
        }
        // Any non-OK result, a cancel included, ends the request with a null result before
        // requestCode is looked at.
        if (resultCode != Activity.RESULT_OK) {
            callback.onResult(null);
            return true;
        }
        List<AlbumFile> photos = new ArrayList<>();
        String path;
        switch (requestCode) {
            case 1000:
                // Chains a crop of the captured file instead of reporting it; false tells the
                // caller the request goes on, and the next startInFragment opens the crop screen
                // because operationType is now 1004.
                if (needCrop) {
                    operationType = 1004;
                    imgPath = imgFile.getAbsolutePath();
                    return false;
                }
                // Asks the media scanner to index the new shot so that other apps can see it.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(imgFile)));
                AlbumFile albumFile = new AlbumFile();
                // Not from the media store yet: a negative id (ChoosePhotoActivity reads it back by path).
                albumFile.setId(-1);
                albumFile.setPath(imgFile.getAbsolutePath());
                photos.add(albumFile);
                callback.onResult(photos);
                break;
            case 1002:
                // Without a result intent there is no selection to read.
                if (data == null) {
                    callback.onResult(null);
                    return true;
                }
                ArrayList<AlbumFile> selected = data.getParcelableArrayListExtra("selected_photos");
                // Only the first selected photo is cropped; a missing or empty selection skips the
                // crop and is reported as it is, possibly null.
                if (needCrop && selected != null && !selected.isEmpty()) {
                    operationType = 1004;
                    imgPath = selected.get(0).getPath();
                    return false;
                }
                callback.onResult(selected);
                break;
            case 1004:
                // An empty or missing output path is reported as a null result.
                path = data.getStringExtra("crop_image_path");
                if (TextUtils.isEmpty(path)) callback.onResult(null);
                else {
                    AlbumFile photo = new AlbumFile();
                    photo.setPath(path);
                    photos.add(photo);
                    callback.onResult(photos);
                }
                break;
            // An unknown request code ends the request without calling back.
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the "_data" column of the first row for uri. Returns null when the query gives no
     * cursor, gives no rows or throws, and the finally block closes the cursor on every path, the
     * early returns included.
     */
    private String getImagePathFromUri(Context context, Uri uri, String[] projection) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || cursor.getCount() == 0) return null;
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Callback
     */
    public interface Callback {
        /**
         * Gets null on cancel or when no file results, and otherwise the chosen or produced files;
         * it is not called on permission denial or for an unknown request code.
         */
        void onResult(List<AlbumFile> result);
    }

}
