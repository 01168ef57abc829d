/*
 * Lets the user crop one image given by file path and returns the cropped JPEG. initParams reads
 * the source path and crop style. initViews styles the crop frame, fixes the aspect ratio, creates
 * a fresh destination file and loads the image into UCropView. The confirm button crops and saves
 * into that file, then returns its path under CROP_IMAGE_PATH plus an AlbumFile holding the crop's
 * size.
 */
package com.gallevex.gallery.api.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import android.support.v4.app.Fragment;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.gallery.R;
import com.gallevex.util.FileUtil;
import com.gallevex.widget.crop.BitmapCropCallback;
import com.gallevex.widget.crop.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缩放裁剪
 */

public class CropActivity extends BaseActivity {
    /**
     * Intent key used both for the source path passed in and for the cropped file path passed
     * back.
     */
    public static final String CROP_IMAGE_PATH = "crop_image_path";
    public static final String CROP_STYLE = "crop_style";
    public String mSrcImagePath;
    public UCropView mCv;
    /**
     * Destination for the crop, created in initViews and reported in the result; it must be set
     * before confirm is tapped.
     */
    public File dstFile;
    public int mCropStyle;

    /** ImagePicker's way in; the result also carries the crop as an AlbumFile in "image_file". */
    public static void start(Fragment fragment, int requestCode, String path, int cropStyle) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CropActivity.class)
                .putExtra(CROP_IMAGE_PATH, path).putExtra(CROP_STYLE, cropStyle), requestCode);
    }

    @Override
    public Object layout() {
        return R.layout.activity_crop;
    }

    @Override
    public void initParams() {
        super.initParams();
        mSrcImagePath = getIntent().getStringExtra(CROP_IMAGE_PATH);
        mCropStyle = getIntent().getIntExtra(CROP_STYLE, 0);
        if (TextUtils.isEmpty(mSrcImagePath)) {
            finish();
        }
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("裁剪");
        getTitleBarHelper().addTextView("确定", "SURE", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves as JPEG at quality 100 to the destination URI given in setImageUri.
                mCv.getCropImageView().cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        Intent data = new Intent();
                        data.putExtra(CROP_IMAGE_PATH, dstFile.getAbsolutePath());
                        AlbumFile file = new AlbumFile(1);
                        file.setPath(dstFile.getAbsolutePath());
                        file.setWidth(imageWidth);
                        file.setHeight(imageHeight);
                        data.putExtra("image_file", file);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        // There is no setResult here, so the caller receives RESULT_CANCELED with
                        // no data.
                        finish();
                    }
                });
            }
        });
        StatusBarUtil.setUi(getWindow(), false, getResources().getColor(R.color.gray_1e1e1e));
        mCv = (UCropView) findViewById(R.id.cv);
        mCv.getOverlayView().setCropFrameColor(Color.WHITE);
        mCv.getOverlayView().setCropFrameStrokeWidth(1);
        mCv.getOverlayView().setShowCropGrid(false);
        mCv.getOverlayView().setShowCropFrame(true);

        // 1:1  4:3
        switch (mCropStyle) {
            case 1:
                mCv.getOverlayView().setTargetAspectRatio(4 / 3f);
                mCv.getCropImageView().setTargetAspectRatio(4 / 3f);
                break;
            case 0:
                mCv.getOverlayView().setTargetAspectRatio(1f);
                mCv.getCropImageView().setTargetAspectRatio(1f);
                break;
        }
        // A new .jpg in the app's external "Crop" folder, created each time this view setup runs.
        dstFile = FileUtil.getNewFile(FileUtil.getExternalFileDir(mContext, "Crop"), "Image", ".jpg");
        try {
            // Failures here are only printed, and the screen stays open.
            mCv.getCropImageView().setImageUri(Uri.fromFile(new File(mSrcImagePath)), Uri.fromFile(dstFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Writes the bitmap as a quality-100 JPEG. The stream is closed in finally even if opening or
     * compressing fails, and errors are only printed.
     */
    private void saveBitmap(Bitmap bitmap, File imgFile) {
        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

}
