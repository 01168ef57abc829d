/*
 * Shows a cropped old photo blurred, sends a compressed copy off for repair, and then lets the
 * user keep the result or request colorization, animating each new result over the previous one.
 * startSelf puts both paths in the intent and the point arrays in static fields, and initParams
 * reads them back. Once the image view has been laid out, loadData builds the blurred preview,
 * creates tmpAutoId and starts two jobs: repair of imagePath and upload of srcPath. The repair
 * response fills imageId, extension and showBitmap, which the color step then reads. Each result
 * is saved, recorded in Room and announced by broadcast. setState drives the tip text and button
 * visibility.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.renderscript.RSRuntimeException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity;
import com.gallevex.gallery.utils.FastBlur;
import com.gallevex.gallery.utils.RSBlur;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.util.AppExecutors;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.imageview.ScanImageView;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnClickListener;

import app.media.scan.ScanCallback;

import d.m.album.AlbumLoader;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

/**
 * Serves as the click listener for both of its own buttons, keep and color.
 */
public class RepairOldPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the cropped photo; a missing or empty value makes initParams finish the
     * activity.
     */
    public static final String IMAGE_PATH = "image_path";
    public static final String SRC_PATH = "src_path";
    public static final String AUTO_POINTS = "auto_points";
    public static final String MANUL_POINTS = "manul_points";
    public GalleryViewModel viewModel;
    public ScanImageView ivReady;
    public TextView tvTips;
    public View llColorBtns;
    public View tvKeep;
    public View tvColor;
    /**
     * 裁切后的老照片
     */
    public String imagePath;
    /**
     * 原始老照片
     */
    public String srcPath;

    public TextView tvTitle;
    /**
     * uid followed by the current time in milliseconds, sent with the repair upload, the source
     * upload and the colorization request.
     */
    public String tmpAutoId;
    /**
     * Id returned by the repair upload; it stays 0 until that response arrives and is then passed
     * to colourizePhoto.
     */
    public int imageId;
    /**
     * Repaired image scaled to the view; the colorization compare animates from this bitmap, so it
     * must be set before coloring starts.
     */
    public Bitmap showBitmap;
    /**
     * Written by both the source upload and the repair response, so whichever of them runs last
     * sets the value colourizePhoto receives.
     */
    public String extension;
    /**
     * Measured inside ivReady.post; both are 0 before layout, and getSuitableBitmap divides by
     * them.
     */
    public int ivReadyWidth;
    public int ivReadyHeight;
    public View flColorTips;
    /**
     * Set only when getFirstXX returns true for this key; it is the only thing that lets
     * setViewsVisible touch the color tip.
     */
    public boolean firstIn;

    /**
     * The point arrays go into static fields rather than the intent, so they are shared by the
     * whole process and overwritten by the next call. FLAG_ACTIVITY_NEW_TASK is added because
     * Android needs it to start an activity from a context that isn't an Activity.
     */
    public static void startSelf(Context context, String src, Point[] autoPoints, Point[] manualPoints,
                                 String imagePath) {
        Intent intent = new Intent(context, RepairOldPhotoActivity.class);
        intent.putExtra(SRC_PATH, src);
        RepairOldPhotoActivity.autoPoints = autoPoints;
        RepairOldPhotoActivity.manualPoints = manualPoints;
        intent.putExtra(IMAGE_PATH, imagePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra(IMAGE_PATH))) {
            finish();
            return;
        }
        srcPath = getIntent().getStringExtra(SRC_PATH);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        // When getFirstXX returns true, setFirstXX is called with the same key and firstIn is
        // turned on for this visit.
        if (APPSharedUtils.getFirstXX(mContext, "FIRSTINOLDPHOTOREPAIR")) {
            APPSharedUtils.setFirstXX(mContext, "FIRSTINOLDPHOTOREPAIR");
            firstIn = true;
        }
    }

    @Override
    public Object layout() {
        return R.layout.activity_repair_old_photo;
    }

    @Override
    public void initViews(View layoutView) {
        getTitleBarHelper().hideTitleBar();
        setStatusBar(false, Color.parseColor("#52000000"));
        ivReady = findViewById(R.id.iv_ready);
        tvTips = findViewById(R.id.tv_tips);
        flColorTips = findViewById(R.id.fl_color_tips);
        tvTitle = findViewById(R.id.tv_title);
        String content = "新增黑白老照片上色功能，一键让照片变彩色！";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F85D42"));
        // Colors the characters at indices 18 and 19 (the end index is exclusive); these offsets
        // must be updated whenever the text changes.
        builder.setSpan(redSpan, 18, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(builder);

        llColorBtns = findViewById(R.id.ll_color_btns);
        tvKeep = findViewById(R.id.tv_keep);
        tvColor = findViewById(R.id.tv_color);
        tvKeep.setOnClickListener(this);
        tvColor.setOnClickListener(this);
        // Starts with the tip text shown and the keep/color buttons hidden.
        setState(STATE_READY);
    }

    @Override
    public void loadData() {
        viewModel = ViewModelProviders.of(this, new GalleryViewModel.Factory(getApplication())).get(GalleryViewModel.class);

        // Receives the colorization result. A null response counts as failure: loading is hidden
        // and the keep/color buttons come back through STATE_REPAIR_OK.
        viewModel.getColorizeObservable().observe(this, new Observer<UploadFileResponseBean>() {
            @Override
            public void onChanged(@Nullable UploadFileResponseBean response) {
                if (response == null) {
                    getTitleBarHelper().hideLoadingView();
                    setState(STATE_REPAIR_OK);
                    return;
                }
                GlideUtil.loadImageFile(RepairOldPhotoActivity.this, response.getUrl(),
                        new GlideUtil.OnLoadCallback() {
                            @Override
                            public void callback(@Nullable final Bitmap bitmap) {
                                // A failed download hides loading and brings back the keep/color
                                // buttons.
                                if (bitmap == null) {
                                    getTitleBarHelper().hideLoadingView();
                                    setState(STATE_REPAIR_OK);
                                    LogUtil.d("failed------------上色下载失败----------" + response.getUrl());
                                    return;
                                }

                                // Saving, the Room insert and the broadcast run on the disk
                                // executor. Scaling also runs there, before control moves to the
                                // main thread for the view updates.
                                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The file is built from the same storage folder,
                                        // subfolder and source file name as in repairOldPhoto.
                                        File file =
                                                FileUtil.getNewFile(FileUtil.getStorageDir("吧吧吗吗"), "Repaired",
                                                        new File(imagePath).getName());
                                        BitmapUtil.saveBitmap(bitmap, file);
                                        RoomDb.getInstance(mContext).oldPhotoDao()
                                                .insert(new OldPhotoEntity(response.getId(), file.getAbsolutePath(),
                                                        response.getUrl(), response.getCover_url(),
                                                        System.currentTimeMillis()));
                                        LocalBroadcastManager.getInstance(getApplicationContext())
                                                .sendBroadcast(new Intent(getPackageName() + ".NewOldPhoto"));

                                        final Bitmap colorBitmap = getShowBitmap(bitmap);

                                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                getTitleBarHelper().hideLoadingView();
                                                ivReady.setImageBitmap(colorBitmap);
                                                // Animates from the repaired showBitmap to the
                                                // colored image. The buttons that start this step
                                                // only appear after the repair compare ends, so
                                                // showBitmap is set by then.
                                                ivReady.startCompare(showBitmap, R.mipmap.scan_ready,
                                                        new ScanImageView.CompareListener() {
                                                            @Override
                                                            public void compareFinish() {
                                                                setState(STATE_COLOR_OK);
                                                                // Waits 1500 ms after the compare, then opens the
                                                                // preview and closes this screen.
                                                                ivReady.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        SelectPreviewActivity.startSelf(mContext,
                                                                                false);
                                                                        finish();
                                                                    }
                                                                }, 1500);
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        });

        // Posting defers this work until the view has been laid out, so getWidth and getHeight
        // return real sizes instead of 0.
        ivReady.post(new Runnable() {
            @Override
            public void run() {
                ivReadyWidth = ivReady.getWidth();
                ivReadyHeight = ivReady.getHeight();
                // Decodes a downsampled copy, blurs it, then fits it to the view; the fitted blur
                // becomes the image that the repair compare starts from.
                Bitmap suitableBitmap = getSuitableBitmap(imagePath);
                Bitmap blurBitmap = getBlurBitmap(suitableBitmap);
                Bitmap blurShowBitmap = getShowBitmap(blurBitmap);
                ivReady.setImageBitmap(blurShowBitmap);
                getTitleBarHelper().showLoadingView(mContext, R.layout.dialog_repair);
                // Must be set before the two jobs below start, since both read tmpAutoId.
                tmpAutoId = UserConfigs.getInstance().getUid() + System.currentTimeMillis();
                // Both jobs start here, and only the repair job updates the UI. The source upload
                // just logs its result, and a compression failure there is ignored.
                compressThenRepairOldPhoto(blurShowBitmap);
                compressThenUploadSrcFile();
            }
        });
    }

    /**
     * Compresses the original, uncropped photo and uploads it as base64 together with the static
     * autoPoints.
     */
    private void compressThenUploadSrcFile() {
        BitmapUtil.compressImage(mContext, srcPath, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Overwrites the extension field with the one taken from srcPath.
                extension = StringUtil.getExtension(srcPath);
                Map<String, Object> params = new HashMap<>();
                params.put("extend", extension);
                params.put("drive", "oss");
                params.put("file", BitmapUtil.fileToBase64(file));
                params.put("filming_time", DateUtil.getCurrentDateWithTime());
                params.put("client", "2");
                params.put("oldPhotoUniCode", tmpAutoId);
                RetrofitManagerUD.getInstance().uploadBase64Common(params, autoPoints,
                        new JsonConsumer<UploadFileResponseBean>(mContext) {
                            @Override
                            public void onSuccess(UploadFileResponseBean response) throws Exception {
                                LogUtil.d("上传成功：" + srcPath);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.d("上传失败：" + srcPath);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * On compression failure the loading view is hidden and the re-choose dialog is shown; on
     * success the compressed file goes to repairOldPhoto.
     */
    private void compressThenRepairOldPhoto(Bitmap oldBlurBitmap) {
        BitmapUtil.compressImage(mContext, imagePath, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File resultFile) {
                repairOldPhoto(resultFile, oldBlurBitmap);
            }

            @Override
            public void onError(Throwable e) {
                getTitleBarHelper().hideLoadingView();
                LogUtil.d("failed-----------压缩失败-----------" + e.getMessage());
                showFailedDialog();
            }
        });
    }

    /**
     * Usual order: READY, COLOR_READY while the repair compare runs, REPAIR_OK, COLORING, then
     * COLOR_OK, or back to REPAIR_OK if colorization fails.
     */
    private static final int STATE_READY = 1;
    private static final int STATE_COLOR_READY = 2;
    private static final int STATE_REPAIR_OK = 3;
    private static final int STATE_COLORING = 4;
    private static final int STATE_COLOR_OK = 5;

    /**
     * Static, so they outlive this instance and are replaced by the next startSelf call.
     */
    public static Point[] autoPoints;
    public static Point[] manualPoints;

    /**
     * Values outside the five constants do nothing. COLOR_OK also puts an icon to the left of the
     * tip text.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_READY:
                tvTips.setText("准备美化照片，请稍后…");
                setViewsVisible(true);
                break;
            case STATE_COLOR_READY:
                tvTips.setText("正在美化照片细节...");
                setViewsVisible(true);
                break;
            case STATE_REPAIR_OK:
                setViewsVisible(false);
                break;
            case STATE_COLORING:
                setViewsVisible(true);
                tvTips.setText("正在黑白照片变彩色…");
                break;
            case STATE_COLOR_OK:
                setViewsVisible(true);
                tvTips.setText("老照片上色完成");
                tvTips.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.repair_ok, 0, 0, 0);
                break;
        }
    }

    /**
     * The tip and the buttons always take opposite visibility. For example, false gives tvTips
     * GONE and llColorBtns VISIBLE, plus flColorTips VISIBLE when firstIn is set. Each view is
     * changed only when its visibility actually differs.
     */
    private void setViewsVisible(boolean visible) {
        int tipsVisible = visible ? View.VISIBLE : View.GONE;
        if (tvTips.getVisibility() != tipsVisible) {
            tvTips.setVisibility(tipsVisible);
        }

        int visibility = visible ? View.GONE : View.VISIBLE;
        if (llColorBtns.getVisibility() != visibility) {
            llColorBtns.setVisibility(visibility);
        }
        if (firstIn && flColorTips.getVisibility() != visibility) {
            flColorTips.setVisibility(visibility);
        }
    }

    /**
     * 一键美化失败，重新选择
     */
    private void showFailedDialog() {
        MobAgentUtils.addAgent(mContext, 3, "oldphoto_fix_failure_notice");
        ivReady.setScanning(false);
        FragDialog.newBuilder()
                .with(mContext)
                .cancelable(false)
                .outsideTouchable(false)
                .backCancelable(false)
                .layoutId(R.layout.dialog_rechoose_photo)
                .size(0.9f, WindowManager.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View v, View v1) {
                        AlbumLoader.loadFirstAlbum(mContext, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                            @Override
                            public void scanComplete(List<AlbumFile> result) {
                                if (result != null && !result.isEmpty()) {
                                    AlbumFile albumFile = result.get(0);
                                    IntelliCropActivity.startSelf(mContext, albumFile.getPath());
                                }
                                finish();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Keep goes straight to the preview and finishes. Color shows the loading view and asks the
     * view model to colorize using imageId, extension and tmpAutoId; the outcome arrives through
     * the observer set in loadData.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_keep) {
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_keepcolor");
            SelectPreviewActivity.startSelf(mContext, false);
            finish();
        } else if (id == R.id.tv_color) {
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_coloring");
            setState(STATE_COLORING);
            getTitleBarHelper().showLoadingView(mContext, R.layout.dialog_repair);
            viewModel.colourizePhoto(mContext, imageId, extension, tmpAutoId);
        }
    }

    /**
     * Uploads the compressed crop as base64 with the static manualPoints. On success it stores
     * imageId and extension, then downloads the repaired image. A failed download or a failed
     * request both hide loading and show the re-choose dialog.
     */
    private void repairOldPhoto(File resultFile, final Bitmap oldBlurBitmap) {
        RetrofitManagerUD.getInstance()
                .uploadOldPhoto(BitmapUtil.fileToBase64(resultFile), tmpAutoId, manualPoints,
                        new JsonConsumer<UploadFileResponseBean>(mContext) {
                            @Override
                            public void onSuccess(final UploadFileResponseBean response) throws Exception {
                                imageId = response.getId();
                                extension = response.getExtension();

                                GlideUtil.loadImageFile(RepairOldPhotoActivity.this, response.getUrl(),
                                        new GlideUtil.OnLoadCallback() {
                                            @Override
                                            public void callback(@Nullable final Bitmap bitmap) {
                                                if (bitmap == null) {
                                                    getTitleBarHelper().hideLoadingView();
                                                    LogUtil.d(
                                                            "failed------------修复下载失败----------" + response.getUrl());
                                                    showFailedDialog();
                                                    return;
                                                }
                                                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        File file = FileUtil.getNewFile(
                                                                FileUtil.getStorageDir("吧吧吗吗"),
                                                                "Repaired", new File(imagePath).getName());
                                                        BitmapUtil.saveBitmap(bitmap, file);
                                                        // Adds one to the stored count of repaired photos
                                                        // for each successful repair download.
                                                        APPSharedUtils.setRepairedOldPhotoCount(mContext,
                                                                APPSharedUtils.getRepairedOldPhotoCount(mContext) + 1);
                                                        RoomDb.getInstance(mContext).oldPhotoDao().insert(
                                                                new OldPhotoEntity(response.getId(),
                                                                        file.getAbsolutePath(), response.getUrl(),
                                                                        response.getCover_url(),
                                                                        System.currentTimeMillis()));
                                                        LocalBroadcastManager.getInstance(getApplicationContext())
                                                                .sendBroadcast(new Intent(
                                                                        getPackageName() + ".NewOldPhoto"));

                                                        // Assigned on the disk thread and read on the main
                                                        // thread in the runnable below; colorization later
                                                        // uses it as its starting image.
                                                        showBitmap = getShowBitmap(bitmap);
                                                        AppExecutors.getInstance().mainThread()
                                                                .execute(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        getTitleBarHelper().hideLoadingView();
                                                                        setState(STATE_COLOR_READY);
                                                                        ivReady.setImageBitmap(showBitmap);
                                                                        // Animates from the blurred original to the repaired
                                                                        // image; when the compare finishes, REPAIR_OK
                                                                        // reveals the keep/color buttons.
                                                                        ivReady.startCompare(oldBlurBitmap,
                                                                                R.mipmap.scan_ready,
                                                                                new ScanImageView.CompareListener() {
                                                                                    @Override
                                                                                    public void compareFinish() {
                                                                                        setState(STATE_REPAIR_OK);
                                                                                    }
                                                                                });
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        });
                            }
                        }, new ThrowableConsumer(mContext) {
                            @Override
                            public boolean onErrorAll(int code, String msg) throws Exception {
                                getTitleBarHelper().hideLoadingView();
                                LogUtil.d("failed-----------修复失败-----------" + msg);
                                showFailedDialog();
                                return true;
                            }
                        });
    }

    /**
     * Fits the bitmap inside the view while keeping its aspect ratio. Comparing cross products
     * avoids floating-point division. For example, a 1000x500 bitmap in a 500x800 view gives
     * 800000 > 250000, so it is width-bound: height = 500*500/1000 = 250, and the result is
     * 500x250. Integer division truncates, and scaling uses no filtering.
     */
    private Bitmap getShowBitmap(Bitmap blurBitmap) {
        if (blurBitmap.getWidth() * ivReadyHeight > ivReadyWidth * blurBitmap.getHeight()) {
            int height = blurBitmap.getHeight() * ivReadyWidth / blurBitmap.getWidth();
            return Bitmap.createScaledBitmap(blurBitmap, ivReadyWidth, height, false);
        }
        int width = blurBitmap.getWidth() * ivReadyHeight / blurBitmap.getHeight();
        return Bitmap.createScaledBitmap(blurBitmap, width, ivReadyHeight, false);

    }

    /**
     * 防止图像过大导致oom，压缩后的bitmap
     */
    private Bitmap getSuitableBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width * ivReadyHeight > ivReadyWidth * height) {
            options.inSampleSize = width / ivReadyWidth;
        } else {
            options.inSampleSize = height / ivReadyHeight;
        }
        if (options.inSampleSize < 1) {
            options.inSampleSize = 1;
        }
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Tries RenderScript first and uses FastBlur when RenderScript throws RSRuntimeException.
     */
    private Bitmap getBlurBitmap(Bitmap srcBitmap) {
        try {
            return RSBlur.blur(mContext, srcBitmap, 1.1f);
        } catch (RSRuntimeException e) {
            return FastBlur.blur(srcBitmap, 1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records an event through MobAgentUtils on every resume, not just the first.
        MobAgentUtils.addAgent(this, 1, "album_user");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
