/*
 * Crops a single image from the file path in the launching Intent, either to a detected photo
 * outline or to corners the user drags. loadData waits for the layout, decodes a bitmap scaled to
 * fit the frame, and runs a TFLite classifier on it. A result labelled "1" sends the bitmap to the
 * view model, whose observer places the corners (falling back to SmartCropper.scan when none come
 * back). Any other result uses the full image. On confirm the cropped bitmap is saved, and the
 * corner sets are copied and scaled back to source pixels through rate. They are then passed with
 * the saved file to RepairOldPhotoActivity.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity;
import com.gallevex.gallery.ui.widget.CropImageView;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.util.AppExecutors;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.ThumbnailUtil;
import com.gallevex.util.log.LogUtil;
import com.cyteno.dialog.common.ADialog;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import image.classification.tflite.model.core.classifier.Classifier;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Description 智能裁切页面
 */
public class IntelliCropActivity extends BaseActivity implements View.OnClickListener
{
    public static final String SRC_FILE = "src_file";
    public String srcFilePath;
    public CropImageView ivCrop;
    public FrameLayout flCrop;
    public TextView tvNo,tvYes,tvOk,tvCount;
    /**
     * Decoded, scaled and rotated bitmap shown in ivCrop; every corner array here is in its pixel
     * space.
     */
    public Bitmap mBmp;
    /** 图片在屏幕上的宽度 */
    public int ivReadyWidth;
    /** 图片在屏幕上的高度 */
    public int ivReadyHeight;
    /** 图片原始尺寸和屏幕尺寸的比例 */
    public float rate;
    /**
     * Corners placed by detection or by the full-image default, read back from ivCrop; reset
     * whenever detection runs again.
     */
    public Point[] autoPoints;
    /**
     * Corners after the user's last drag; null until the first move and cleared again when
     * detection sets new corners.
     */
    public Point[] manulPoints;
    public LinearLayout llBtns,llRobot;

    public GalleryViewModel viewModel;
    public View viewIcon;
    public ImageView ivIcon;

    @Override
    public void initParams() {
        super.initParams();
        if (getIntent() == null) {
            this.finish();
            return;
        }

        // The Intent extra holds the file path that getShowBitmap decodes and whose file name the
        // saved crop reuses.
        srcFilePath = getIntent().getStringExtra(SRC_FILE);
        if (srcFilePath == null) this.finish();

        viewModel = ViewModelProviders.of(this, new GalleryViewModel.Factory(getApplication())).get(GalleryViewModel.class);
        // Fires after viewModel.guard is called from loadData, so mBmp is already decoded when
        // scan runs on it.
        viewModel.getGuardObservable().observe(this, new Observer<Point[]>() {
            @Override
            public void onChanged(@Nullable Point[] points) {
                if (points == null ) {
                    LogUtil.d("四点定位失败，使用本地智能识别");
                    points = SmartCropper.scan(mBmp);
                    ivCrop.setCropPoints(points);
                }else {
                    LogUtil.d("四点定位成功");
                    ivCrop.setCropPoints(points);
                }

                // Read back from the view rather than using points, so autoPoints holds whatever
                // ivCrop actually stored.
                autoPoints = ivCrop.getCropPoints();
                // A fresh detection discards any earlier manual corners, so only the current
                // outline is forwarded.
                manulPoints = null;
            }
        });
    }

    @Override
    public void initViews(View view) {
        viewIcon = LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar_icon,null,false);
        tvCount = viewIcon.findViewById(R.id.tv_count);
        ivIcon = viewIcon.findViewById(R.id.iv_icon);
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        tvOk = findViewById(R.id.tv_ok);

        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        ivCrop = findViewById(R.id.iv_crop);
        flCrop = findViewById(R.id.fl_crop);

        // Added at index 0 of the title bar; its click records 1 as the course source and opens
        // the course web page.
        View coureView = LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar_course, null);

        //加载课程
        getTitleBarHelper().addView(coureView, 0, true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APPSharedUtils.setOldPhotoCourseFrom(mContext, 1);

                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.gallevex.component.activity.WebActivity");
                intent.putExtra("Web", APPSharedUtils.getShareUrls(mContext).getFamilyPortraitCourseUrl());
                startActivity(intent);
            }
        });

        // Called while corners are dragged, so manulPoints always holds the latest manual outline.
        ivCrop.setOnMovePointListener(new CropImageView.OnMovePointListener() {
            @Override
            public void onMove() {
                manulPoints = ivCrop.getCropPoints();
                // The first move swaps the yes/no pair for the single OK button; later moves
                // enable OK only while canRightCrop allows a crop.
                if (tvOk.getVisibility() != View.VISIBLE) {
                    tvNo.setVisibility(View.GONE);
                    tvYes.setVisibility(View.GONE);
                    tvOk.setVisibility(View.VISIBLE);
                    tvOk.setEnabled(true);
                }else{
                    if (ivCrop.canRightCrop() && !tvOk.isEnabled()) {
                        tvOk.setEnabled(true);
                    }else if (!ivCrop.canRightCrop() && tvOk.isEnabled()) {
                        tvOk.setEnabled(false);
                    }
                }
            }
        });
        llBtns = (LinearLayout) findViewById(R.id.ll_btns);
        llRobot = (LinearLayout) findViewById(R.id.ll_robot);
    }

    @Override
    public Object layout() {
        return R.layout.activity_crop_intelli;
    }

    @Override
    public void loadData() {
        //等待UI树生成完成获取宽高
        flCrop.post(new Runnable() {
            @Override
            public void run() {
                // The usable area is the frame minus 30dp on each axis, converted with the current
                // density, e.g. 1080 - 90 = 990 px at density 3.
                ivReadyWidth = flCrop.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
                ivReadyHeight = flCrop.getHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
                // Decoding runs on the IO executor; all view updates are posted back to the main
                // thread below.
                AppExecutors.getInstance().computeIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        mBmp = getShowBitmap(srcFilePath);
                        if(null == mBmp){
                            finish();
                            return;
                        }
                        //图片压缩质量
                        int options = 90;
                        Bitmap guardBitmap = null;
                        try {
                            long length = mBmp.getByteCount();
                            ByteArrayOutputStream baos = null;
                            // Only a bitmap whose byte count exceeds 500 MiB enters this loop. It
                            // is JPEG-encoded at quality 90, 80, 70 and so on, until the encoded
                            // size drops under the limit or the quality reaches 0. Smaller bitmaps
                            // skip the loop, leave baos null, and are classified as they are.
                            while (length > 500 * 1024 * 1024 && options > 0) {
                                if (baos != null) {
                                    baos.flush();
                                    baos.close();
                                }

                                baos = new ByteArrayOutputStream();
                                mBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
                                length = baos.toByteArray().length;
                                options -= 10;
                            }

                            if (baos != null) {
                                // Decodes the last, smallest encoding; the original mBmp is still
                                // the one displayed.
                                guardBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If no re-encoding happened or decoding failed, the classifier and view
                        // model get the displayed bitmap itself.
                        if (guardBitmap == null)
                            guardBitmap = mBmp;

                        final Bitmap finalGuardBitmap = guardBitmap;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The image is shown before classification so the user sees it
                                // while corners are still pending.
                                ivCrop.setImageBitmap(mBmp);

                                try {

                                    MobAgentUtils.addAgent(mContext, 3, "app_4angle_oldphoto_check");

                                    // Builds a CPU classifier with 1 thread each time an image
                                    // loads; creation can throw IOException, which the catch below
                                    // only logs.
                                    Classifier classifier =
                                            Classifier.create(
                                                    IntelliCropActivity.this,
                                                    Classifier.Model.CONORIMAGE_CLASSIFICATION,
                                                    Classifier.Device.CPU,
                                                    1);

                                    Classifier.Result result = classifier.classify(finalGuardBitmap, 0);
                                    Log.d("Classifier", "id: " + result.getLabel() + " confidence: " + result.getConfidence());
                                    // Label "1" hands the bitmap to the view model; the corners
                                    // then arrive through the observer set up in initParams.
                                    if (result.getLabel().equals("1")) {
                                        //识别失败
                                        viewModel.guard(mContext, finalGuardBitmap);

                                    } else {
                                        //原图识别通过
                                        MobAgentUtils.addAgent(mContext, 3, "app_4angle_oldphoto_pass");

                                        // Any other label keeps the whole image: the four corners
                                        // run clockwise from the top-left in bitmap pixels.
                                        Point[] points = {
                                                new Point(0, 0),
                                                new Point(mBmp.getWidth(), 0),
                                                new Point(mBmp.getWidth(), mBmp.getHeight()),
                                                new Point(0, mBmp.getHeight()),
                                        };

                                        ivCrop.setCropPoints(points);
                                        autoPoints = ivCrop.getCropPoints();
                                        manulPoints = null;
                                    }


                                }catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /*
     * 计算缩放因子,适用于显示
     * */
    private int calculateSampleSize(int widthSrc, int heightSrc) {
        // The raw frame size is used here, without the 30dp inset applied to ivReadyWidth and
        // ivReadyHeight.
        int ivHeight = flCrop.getHeight();
        int ivWidth = flCrop.getWidth();
        int ivSampleSize = 1;
        if (heightSrc <= ivHeight && widthSrc <= ivHeight) {
            ivSampleSize = 1;
        } else {
            //纵数据
            if (heightSrc > widthSrc) {
                ivSampleSize = heightSrc / ivHeight;
            } else {
                //横向数据
                ivSampleSize = widthSrc / ivWidth;
            }
        }

        // Guards against a factor of 0 when the longer side is smaller than the frame on that
        // axis.
        if (ivSampleSize < 1) ivSampleSize = 1;
        return ivSampleSize;
    }

    private Bitmap getShowBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight without allocating
        // pixels; the flag is cleared so the second pass decodes for real.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;

        //常规的图片尺寸
        int widthSrc = options.outWidth;
        int heightSrc = options.outHeight;

        LogUtil.d("widthSrc:" + widthSrc + "heightSrc,:" + heightSrc);

        int ivSampleSize = calculateSampleSize(widthSrc, heightSrc);

        // BitmapFactory treats values below 1 as 1 and may round others down to a power of two, so
        // the decoded size is approximate.
        options.inSampleSize = ivSampleSize;
        // 实际显示的图片
        Bitmap showB = BitmapFactory.decodeFile(imagePath, options);
        if (showB == null) {
            return null;
        }
        // Cross-multiplying compares aspect ratios without division and fits the bitmap inside the
        // ready area. A 1333x1000 decode in 990x1410 gives 1333*1410 > 990*1000, so it is scaled
        // to 990 x 1000*990/1333 = 742.
        if (showB.getWidth() * ivReadyHeight > ivReadyWidth * showB.getHeight()) {
            showB = Bitmap.createScaledBitmap(showB, ivReadyWidth, showB.getHeight() * ivReadyWidth / showB.getWidth(), false);
        } else {
            showB = Bitmap.createScaledBitmap(showB, showB.getWidth() * ivReadyHeight / showB.getHeight(), ivReadyHeight, false);
        }


        // rate maps shown pixels back to source pixels through the width alone, e.g. 4000 / 990 ≈
        // 4.04. It is taken before the EXIF rotation below.
        rate = widthSrc * 1.0f / showB.getWidth();

        // Rotation is applied last, so ivCrop shows the image upright and the stored corners refer
        // to the rotated bitmap.
        showB = ThumbnailUtil.getRotateBitmap(srcFilePath, showB);
        return showB;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no) {
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_notat_btn");
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_notat_tutorial_notice");
            //提示移动外框
            ADialog.newBuilder().with(mContext)
                    .size(0.9f, WindowManager.LayoutParams.WRAP_CONTENT)
                    .layoutId(R.layout.dialog_move_ok)
                    .viewClickListener(R.id.tv_confirm, new com.cyteno.dialog.common.OnClickListener() {
                        @Override
                        public void onClick(View aDialog, View view) {
                            // The dialog only changes the buttons; OK appears still disabled until
                            // a corner move enables it in onMove.
                            tvNo.setVisibility(View.GONE);
                            tvYes.setVisibility(View.GONE);
                            tvOk.setVisibility(View.VISIBLE);
                        }
                    })
                    .show();

        }else if (v.getId() == R.id.tv_yes || v.getId() == R.id.tv_ok) {
            if (v.getId() == R.id.tv_yes){
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_at_btn");
            }else {
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_confirm");
            }

            // canRightCrop is checked before crop so an invalid outline shows a toast instead of
            // producing a bitmap.
            if (ivCrop.canRightCrop()) {
                //裁切保存图片
                Bitmap cropBmp = ivCrop.crop();
                // The crop goes to the app's OldPhoto directory under the source file's name, so
                // cropping the same file again targets the same path.
                File fileDir = FileUtil.getFileDir(mContext, "OldPhoto");
                File dstFile = new File(fileDir, new File(srcFilePath).getName());
                // The file is written before the storage permission result; only the hand-off to
                // RepairOldPhotoActivity waits for it.
                BitmapUtil.saveBitmap(cropBmp, dstFile);
                PermissionRequest.request(new PermissionCallback() {
                    @Override
                    public void onComplete(boolean success, String errorMessage) {
                        if (!success) {
                            AppToast.showShortText(mContext, errorMessage);
                            return;
                        }

                        // printPoints scales the arrays in place by rate, so these two calls turn
                        // copies of the view coordinates into source coordinates for
                        // RepairOldPhotoActivity. The stored corners stay in view coordinates.
                        Point[] srcAutoPoints = copyPoints(autoPoints);
                        Point[] srcManulPoints = copyPoints(manulPoints);
                        printPoints("autoPoints", srcAutoPoints);
                        printPoints("manulPoints", srcManulPoints);
                        RepairOldPhotoActivity.startSelf(mContext, srcFilePath, srcAutoPoints, srcManulPoints, dstFile.getAbsolutePath());
                    }
                }, this, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                AppToast.showShortText(mContext, "cannot crop correctly");
            }
        }
    }

    /**
     * new Point(Point) copies x and y, so scaling the copies in printPoints leaves autoPoints and
     * manulPoints unchanged; null stays null.
     */
    private Point[] copyPoints(Point[] points) {
        if (points == null) {
            return null;
        }
        Point[] copy = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new Point(points[i]);
        }
        return copy;
    }

    private void printPoints(String name, Point[] points) {
        // Null and empty arrays are logged as ":null" and left untouched, so a missing manual
        // outline is forwarded as null.
        if (points == null || points.length == 0) {
            LogUtil.d(name + ":null");
            return;
        } else {
            StringBuilder stringBuilder = new StringBuilder(name + ":[");
            for (int i = 0; i < points.length;i++) {
                Point p = points[i];
                // The compound assignment multiplies by the float rate and truncates back to int:
                // x = 100 with rate 4.04 becomes 404.
                p.x *= rate;
                p.y *= rate;
                stringBuilder.append("{x:" + p.x + ",y:" + p.y + "}");
                stringBuilder.append(",");
            }
            // Drops the trailing comma after the last point before closing the bracket.
            stringBuilder.deleteCharAt(stringBuilder.length()-1).append("]");
            LogUtil.d(stringBuilder.toString());
        }
    }

    public static void startSelf(Context context, String srcFile) {
        Intent intent = new Intent(context, IntelliCropActivity.class);
        intent.putExtra(SRC_FILE, srcFile);
        // A Context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start the screen from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            this.finish();
            return;
        }

        // A reused instance resets to the initial yes/no choice with OK hidden and disabled before
        // loading the new file.
        tvNo.setVisibility(View.VISIBLE);
        tvYes.setVisibility(View.VISIBLE);
        tvOk.setVisibility(View.GONE);
        tvOk.setEnabled(false);

        //传参数
        srcFilePath = intent.getStringExtra(SRC_FILE);
        if (srcFilePath == null) this.finish();

        // Reruns the whole layout-wait, decode and classify flow for the new path, which
        // overwrites mBmp, rate and both corner arrays.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.addAgent(this, 1, "album_user");
        // The badge shows how many saved old-photo records exist and is hidden when there are
        // none.
        List<OldPhotoEntity> all = RoomDb.getInstance(mContext).oldPhotoDao().queryAll();
        if (all == null || all.size() == 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(all.size()));
        }

        OldPhotoEntity oldPhotoEntity = RoomDb.getInstance(mContext).oldPhotoDao().queryRecent();
        if (oldPhotoEntity != null && !TextUtils.isEmpty(oldPhotoEntity.getPath())) {
            GlideUtil.loadIcon(mContext, oldPhotoEntity.getPath(), ivIcon);
            // A View can only have one parent, so the icon is detached before being added again on
            // every resume.
            if (viewIcon.getParent() != null) {
                ((ViewGroup)viewIcon.getParent()).removeView(viewIcon);
            }
            getTitleBarHelper().addView(viewIcon, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_drafts");
                    SelectPreviewActivity.startSelf( mContext, false);
                }
            });
        } else {
            // Without a recent record the placeholder icon is shown and the click listener is
            // null.
            ivIcon.setImageResource(R.mipmap.icon_kong);
            if (viewIcon.getParent() != null) {
                ((ViewGroup)viewIcon.getParent()).removeView(viewIcon);
            }
            getTitleBarHelper().addView(viewIcon, true, null);
        }
    }
    @Override
    public void onBackPressed() {
        MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_back");
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
