/*
 * Check-in camera screen that lays the check-in's goal, streak, reward, creator avatar and current
 * time over a live camera preview, and fills in city and weather once location permission is
 * granted. A capture stops the camera and keeps two bitmaps: the photo and a snapshot of the
 * overlay container. The controls' back callback merges them into one JPEG on an IO executor,
 * saves and media-scans it, starts an upload, then posts a publish request. initViews must run
 * before loadData, which uses its views and view model. The camera is started in onResume and
 * runEnterAnim, and stopped in onPause and on capture. Leaving the screen opens the success screen
 * when the entity's status is "1".
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.controller.UploadStartController;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppExecutors;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.DensityUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.LocalManager;
import com.gallevex.util.MediaSC;
import com.gallevex.utils.OptAnimationLoader;
import com.gallevex.view.CameraControls;
import com.gallevex.viewmodel.CalendarViewModel;
import com.gallevex.widget.imageview.CircleImageView;
import com.wonderkiln.camerakit.CameraView;

import com.wonderkiln.camerakit.CameraKitImage;
import app.media.query.ImageQuery;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PCardCameraActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PCardCameraActivity";

    /**
     * Read from the "pCardEntity" intent extra in initParams; loadData and onBackPressed
     * dereference it without a null check, so the screen must be launched through newInstance.
     */
    public PCardEntity currentPCardEntity;

    public CameraView cameraView;
    public LinearLayout topbar;
    /**
     * Full captured frame, set by showCoverImage; onBack composites only when both this and
     * previewBitmap are non-null, that is, after a capture.
     */
    public Bitmap picBitmap;
    /**
     * Snapshot of camera_container taken at capture time, later scaled and drawn over picBitmap.
     */
    public Bitmap previewBitmap;
    public CameraControls cameraControls;
    public LinearLayout camera_container;
    public FrameLayout fl_controls_container;
    public TextView locationTV;
    public TextView weatherTV;
    public TextView timeTV;
    public TextView pCardDayCountTV;
    public CircleImageView headIV;
    public TextView pCardTypeTV;
    public TextView awardTV;
    public CalendarViewModel calendarViewModel;

    /**
     * 摄像头切换按钮
     */
    private void changeViewImageResource(final ImageView v, final @DrawableRes int drawableId, int rotation) {
        // Rotation is reset first so each click spins a full turn from the same start; the icon
        // swap is posted 120 ms into the 400 ms animation so it changes mid-spin.
        v.setRotation(0.0F);
        v.animate().rotationBy(rotation).setDuration(400L).setInterpolator(new OvershootInterpolator()).start();
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setImageResource(drawableId);
            }
        }, 120L);
    }

    private void checkLocationPermission() {
        // Weather is fetched only when the callback reports the permissions granted; otherwise a
        // toast shows the refused permission names it returns.
        String[] permis={Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionRequest.request(new PermissionCallback(){

            @Override
            public void onComplete(boolean isGranted, String cancelPermissionsNames) {
                if(!isGranted){
                    Toast.makeText(mContext, cancelPermissionsNames, Toast.LENGTH_SHORT).show();
                } else {
                    getWeather();
                }
            }
        },this, permis);
    }

    private void getWeather() {
        LocalManager.getInstance().getCurrentLocation(new LocalManager.LocationListener() {
            @Override
            public void onResult(double latitude, double longitude, String[] address) {
                // address[2] and address[1] are passed to the view model in that order; nothing is
                // requested when address[2] is empty, and the result arrives through the observer
                // set in initViews.
                if (!TextUtils.isEmpty(address[2])) {
                    calendarViewModel.getWeather(mContext, address[2], address[1]);
                }
            }
        });
    }

    public static void newInstance(Context mContext, PCardEntity pCardEntity) {
        // The extra key must match the one read in initParams.
        Intent intent = new Intent(mContext, PCardCameraActivity.class);
        intent.putExtra("pCardEntity", pCardEntity);
        mContext.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        currentPCardEntity = mIntent.getParcelableExtra("pCardEntity");
    }

    @Override
    public void initViews(View v) {
        setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.facing_button).setOnClickListener(this);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        topbar = (LinearLayout) findViewById(R.id.title_bar_container_ll);
        cameraControls = (CameraControls) findViewById(R.id.camera_controls);
        camera_container = (LinearLayout) findViewById(R.id.camera_container);
        fl_controls_container = (FrameLayout) findViewById(R.id.fl_controls_container);

        locationTV = (TextView) findViewById(R.id.locationTV);
        weatherTV = (TextView) findViewById(R.id.weatherTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        pCardDayCountTV = (TextView) findViewById(R.id.pCardDayCountTV);
        pCardTypeTV = (TextView) findViewById(R.id.pCardTypeTV);
        awardTV = (TextView) findViewById(R.id.awardTV);
        headIV = (CircleImageView) findViewById(R.id.headIV);

        // Preview setup: the zoom is set, captured output is cropped, and the flash is set to mode
        // 2.
        cameraView.setZoom(0.1F);
        cameraView.setCropOutput(true);
        cameraView.setFlash(2);

        calendarViewModel =
                ViewModelProviders.of(this,
                        new CalendarViewModel.Factory(getApplication())).get(CalendarViewModel.class);
        // The observer is tied to this activity's lifecycle; null values are ignored, otherwise
        // the city and "temperature℃ weather" text are shown.
        calendarViewModel.getWeatherObservable().observe(PCardCameraActivity.this, new Observer<WeatherEntity>() {
            @Override
            public void onChanged(@Nullable WeatherEntity weatherEntity) {
                if (weatherEntity == null) return;
                locationTV.setText(weatherEntity.getCity());
                weatherTV.setText(weatherEntity.getTemperature() + "℃ " + weatherEntity.getWeather());
            }
        });
    }

    @Override
    public Object layout() {
        // Portrait is requested before the layout is inflated, so the screen width and height read
        // during compositing are portrait sizes.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return R.layout.activity_pcard_camera;
    }

    @Override
    public void loadData() {
        // The weather loads asynchronously after the permission result; the rest of the header is
        // filled at once below.
        checkLocationPermission();
        // The pattern shows year, month and day, then 24-hour hours and minutes, using the default
        // locale and time zone.
        timeTV.setText(new SimpleDateFormat("yyyy年 MM月dd日 HH:mm").format(new Date(System.currentTimeMillis())));
        pCardDayCountTV.setText(currentPCardEntity.getUserCount());
        pCardTypeTV.setText("目标: " + currentPCardEntity.getTypeName() + "，连续打卡" + currentPCardEntity.getSuccessCount() + "天");
        // The creator label prefers the appellation and falls back to the nickname when it is
        // empty; reward type "1" adds the red-packet suffix, so content "5" becomes "5 元红包", and
        // any other type shows the content as is.
        awardTV.setText((TextUtils.isEmpty(currentPCardEntity.getCreateAppellation()) ? currentPCardEntity.getCreateNickname() : currentPCardEntity.getCreateAppellation()) + "奖励: " + ("1".equals(currentPCardEntity.getRewardType()) ? currentPCardEntity.getRewardContent() + " 元红包" : currentPCardEntity.getRewardContent()));
        GlideUtil.loadImage(mContext, currentPCardEntity.getCreateAvatar(), headIV, R.mipmap.default_header_icon);

        cameraControls.setOnCaptureImgListener(new CameraControls.OnCaptureImgCallBack() {
            @Override
            public void onCapture(final CameraKitImage cameraKitImage) {
                // A capture arriving while the activity finishes is dropped.
                if (isFinishing()) {
                    return;
                }
                // Stopping the camera freezes the preview; the snapshot is taken on the UI thread
                // whichever thread delivers the capture.
                cameraView.stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCoverImage(cameraKitImage.getBitmap());
                    }

                });

            }
        });
        cameraControls.setOnBackListener(new CameraControls.OnBackCallBack() {
            @Override
            public void onBack(boolean preButton) {
                // The controls are destroyed and the loading view is shown whether or not a photo
                // exists.
                cameraControls.destroy();

                getTitleBarHelper().showLoadingView(mContext);
                if (picBitmap != null && previewBitmap != null) {

                    // Compositing, saving and scanning run on the IO executor, off the main
                    // thread.
                    AppExecutors.getInstance().computeIO().execute(new Runnable() {
                        @Override
                        public void run() {

                            // The result matches the captured photo's size, and the photo is drawn
                            // first as the background.
                            Bitmap resultBitmap = Bitmap.createBitmap(picBitmap.getWidth(), picBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas resultCanvas = new Canvas(resultBitmap);
                            Paint mPaint = new Paint();
                            //背景
                            resultCanvas.drawBitmap(picBitmap, 0.0F, 0.0F, mPaint);


                            int screenWidth = DensityUtil.getScreenWidth(mContext);
                            int screenHeight = DensityUtil.getScreenHeight(mContext);

                            // Ratios map screen pixels to photo pixels: a 1080x1920 photo on a
                            // 540x960 screen gives 2.0 and 2.0, so the overlay is scaled to
                            // 980x1720 (100 and 200 pixels smaller) and drawn at offset 30,30 on
                            // the photo.
                            float ratioWidth = (float) picBitmap.getWidth() / screenWidth;
                            float ratioHeight = (float) picBitmap.getHeight() / screenHeight;

                            float nonDeadBorderScreenWidth = ratioWidth * 50.0F;
                            float nonDeadBorderScreenHeight = ratioHeight * 100.0F;
                            Bitmap scaledPreviewBitmap = Bitmap.createScaledBitmap(previewBitmap, picBitmap.getWidth() - (int) nonDeadBorderScreenWidth, picBitmap.getHeight() - (int) nonDeadBorderScreenHeight, false);

                            resultCanvas.drawBitmap(scaledPreviewBitmap, 30.0F, 30.0F, mPaint);
                            //保存图片
                            File storageDir = FileUtil.getStorageDir("吧吧吗吗");
                            // A new file with prefix "Image" and a .jpg extension is created in
                            // that storage directory.
                            File imageFile = FileUtil.getNewFile(storageDir, "Image", ".jpg");
                            BitmapUtil.saveBitmap(resultBitmap, imageFile);
                            // Scanning registers the file with the media store; the path it
                            // reports is used to look up the AlbumFile that is uploaded and whose
                            // id is published.
                            new MediaSC(mContext).scan(imageFile, new MediaSC.Callback<String>() {
                                @Override
                                public void scanComplete(String newPath) {
                                    AlbumFile img = ImageQuery.findImageByPath(mContext, newPath);
                                    UploadStartController.startUpload(mContext, img);

                                    Map<String, Object> param = new HashMap<>();
                                    // The family comes from the current home id; the label, detail
                                    // (the album file id as a string) and type are sent as arrays
                                    // or strings, as the API takes them.
                                    param.put("familys", new String[]{UserConfigs.getInstance().getHomeId()});
                                    param.put("labels", new int[]{35});
                                    param.put("detail", new String[]{"" + img.getId()});
                                    param.put("type", String.valueOf(4));
                                    // The request runs on the io scheduler and delivers results on
                                    // the main thread, because both handlers touch views.
                                    RetrofitManager.getRetrofit().create(IAppApi.class).publishPhoto(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new JsonConsumer<String>(mContext) {
                                        @Override
                                        public void onSuccess(String s) throws Exception {
                                            getTitleBarHelper().hideLoadingView();
                                            AppToast.showShortText(mContext, "打卡记录上传成功");
                                            // Going back here may open the success screen, through
                                            // onBackPressed.
                                            onBackPressed();
                                        }
                                    }, new ThrowableConsumer(mContext) {
                                        @Override
                                        public boolean onErrorAll(int code, String msg) throws Exception {
                                            // On any error the loading view is hidden and the
                                            // server message is shown; the return value is true
                                            // only for positive codes.
                                            getTitleBarHelper().hideLoadingView();
                                            AppToast.showShortText(mContext, msg);
                                            return code > 0;
                                        }
                                    });
                                }
                            });
                        }
                    });


                } else {
                    // With no capture yet, only the loading view is hidden and the screen stays
                    // open.
                    getTitleBarHelper().hideLoadingView();
                }
            }
        });
        runEnterAnim();
    }

    private void runEnterAnim() {
        // The camera is started only when not already running, since onResume also starts it; then
        // the controls and the top bar slide in.
        if (!cameraView.isStarted()) {
            cameraView.start();
        }
        Animation animation = OptAnimationLoader.loadAnimation(this, R.anim.camera_slip_enter);
        fl_controls_container.startAnimation(animation);
        topbar.startAnimation(OptAnimationLoader.loadAnimation(this,
                R.anim.camera_top_slip_in));
    }


    private void showCoverImage(Bitmap bitmap) {
        cameraControls.initUI(false, true);
        // The photo is stored before the overlay snapshot, so both are set together for onBack.
        this.picBitmap = bitmap;
        // Enable the drawing cache and get the screenshot.
        camera_container.setDrawingCacheEnabled(true);
        camera_container.buildDrawingCache();
        // The bitmap is built from the cache before the cache is disabled below.
        previewBitmap = Bitmap.createBitmap(camera_container.getDrawingCache());
        // Disable the drawing cache again.
        camera_container.setDrawingCacheEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.facing_button:
                // Facing switches to the opposite side each click; both branches play the same
                // icon spin with the same drawable.
                if (cameraView.isFacingFront()) {
                    cameraView.setFacing(0);
                    changeViewImageResource((ImageView) v, R.mipmap.icon_switch_facing, -360);
                } else {
                    cameraView.setFacing(1);
                    changeViewImageResource((ImageView) v, R.mipmap.icon_switch_facing, -360);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the start in onResume.
        cameraView.stop();
    }

    @Override
    public void onBackPressed() {
        // Status "1" opens the success screen before this one finishes; this covers the back key,
        // the back view and a successful upload.
        if ("1".equals(currentPCardEntity.getStatus())) {
            PCardSuccessActivity.newInstance(mContext, currentPCardEntity);
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!cameraView.isStarted()) {
            cameraView.start();
        }

        MobAgentUtils.pageStart("打卡发布记录页面");
    }

}
