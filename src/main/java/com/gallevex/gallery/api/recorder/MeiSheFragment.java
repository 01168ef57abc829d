/*
 * Runs a camera screen on the Meishe streaming SDK in which every shot starts as a recording.
 * Pressing the ring button or a volume key writes an mp4, and the durations reported to
 * onCaptureRecordingDuration decide whether the take is delivered as a video or as a still photo
 * cut from the clip's first frame. The streaming context is acquired in initCapture after
 * permissions are granted or on resume, and it is torn down on pause and destroy. Beauty and
 * filter choices arrive through changeMode from child panels shown in fragmentFl. Finished shots
 * go to a PageControlListener, and isRecording, mCurrentRecordType and currentRecordDuration are
 * shared between touch handlers and SDK callbacks.
 */
package com.gallevex.gallery.api.recorder;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.animator.AutoFocuseAnimatorManager;
import com.gallevex.gallery.animator.LightLayoutAnimatorManager;
import com.gallevex.gallery.animator.RecordLayoutAnimatorManager;
import com.gallevex.gallery.bean.SkinCareBean;
import com.gallevex.gallery.fragment.FilterParentFragment;
import com.gallevex.gallery.fragment.SkinCareFragment;
import com.gallevex.gallery.meishe.NvAsset;
import com.gallevex.gallery.meishe.PathUtils;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.DensityUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.SystemUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.RingProgressView;
import com.cyteno.media.base.BaseFragment;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;

import com.gallevex.util.BitmapUtil;
import com.gallevex.util.FileUtil;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiSheFragment extends BaseFragment implements View.OnClickListener, MeiSheListener, NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.CaptureRecordingDurationCallback, NvsStreamingContext.CaptureRecordingStartedCallback {

    /**
     * Flash states handled by changeLightState's switch; any other value leaves the views and
     * flash untouched but is still stored as the current state.
     */
    public static final int LIGHT_STATE_OPEN = 1;
    public static final int LIGHT_STATE_CLOSE = 3;
    public static final int RECORD_TYPE_VIDEO = 1;// 拍视频
    public static final int RECORD_TYPE_PHOTO = 2;// 拍照片

    /**
     * Both limits are multiplied by 1000 before being compared with durations from the recording
     * callback: 15 * 1000 * 1000 = 15000000 is the progress maximum and 500 * 1000 = 500000 is the
     * video threshold.
     */
    public static final int MAX_RECORD_DURATION = 15 * 1000;
    public static final int MIN_RECORD_DURATION = (int) (0.5f * 1000);

    public static final int CHOOSE_VIEW_TYPE_FACE = 1;
    public static final int CHOOSE_VIEW_TYPE_FILTER = 2;



    public ImageView ivLight;
    public ImageView ivClose;
    public RingProgressView rpv;
    public boolean hasPermission;

    public NvsCaptureVideoFx mFilterFx;
    public LightLayoutAnimatorManager lightLayoutAnimatorManager;
    public RecordLayoutAnimatorManager recordLayoutAnimatorManager;
    public AutoFocuseAnimatorManager autoFocuseAnimatorManager;//对焦动画管理类

    public int mCurrentLightState = LIGHT_STATE_CLOSE;
    public NvsStreamingContext mStreamingContext;
    public View tvLightOpen;
    public View tvLightClose;

    public View llLight;
    public View ivSwitchFacing;
    public View tvFace;
    public View tvFilter;
    public TextView tvTips;

    public NvsLiveWindow liveWindow;

    public int mCurrentDeviceIndex;
    public boolean mIsSwitchingCamera;
    public NvsCaptureVideoFx mBeautyFx;
    public NvsStreamingContext.CaptureDeviceCapability mCapability;
    public ImageView ivAutofocuseRect;

    /**
     * Set to VIDEO on every press and changed to PHOTO by a short release or a volume key; the
     * duration callback reads it to decide when to cut a photo.
     */
    public int mCurrentRecordType = RECORD_TYPE_VIDEO;//当前录制类型
    /**
     * True from a successful startRecording until stopRecording; a new press or volume key while
     * it is true is ignored, so one file is written at a time.
     */
    public boolean isRecording = false;
    public boolean mSupportAutoFocus;
    public PageControlListener pageControlListener;
    public FilterParentFragment filterParentFragment;
    /**
     * Output of the current recording, created anew at each start; it becomes the video result, or
     * it is deleted after a photo frame has been taken from it.
     */
    public File videoFile;
    /**
     * Last duration reported by the recording callback, reset to 0 at each start and after a photo
     * is cut; the release handler compares it with the minimum.
     */
    public long currentRecordDuration;
    public File imgFile;
    /**
     * Read from the WithVideo argument; when false, every recording is turned into a photo once it
     * passes 40000, whatever the press length.
     */
    public boolean withVideo = true;
    public SkinCareFragment skinCareFragment;
    public FrameLayout fragmentFl;
    /**
     * Last beauty preset and filter applied through changeMode; their ids go into each ShootBean,
     * or an empty string when none is set.
     */
    public SkinCareBean currentSkinCareBean;
    public NvAsset currentNvAsset;
    public ImageView filterPointIv;

    /**
     * 改变闪光灯状态
     */
    private void changeLightState(int mState, boolean isSet) {
        // A repeated click on the current state does nothing; isSet forces the views and flash to
        // be reapplied, which initViews uses to sync the initial closed state.
        if (!isSet && mCurrentLightState == mState) {
            return;
        }
        switch (mState) {
            case LIGHT_STATE_OPEN:
                tvLightClose.setSelected(false);
                tvLightOpen.setSelected(true);
                ivLight.setImageResource(R.mipmap.icon_light);
                // Flash is toggled only when its state differs and only once a streaming context
                // exists; before that, only the views change.
                if (mStreamingContext != null && !mStreamingContext.isFlashOn()) {
                    mStreamingContext.toggleFlash(true);
                }
                break;
            case LIGHT_STATE_CLOSE:
                tvLightOpen.setSelected(false);
                tvLightClose.setSelected(true);
                ivLight.setImageResource(R.mipmap.icon_light_close);
                if (mStreamingContext != null && mStreamingContext.isFlashOn()) {
                    mStreamingContext.toggleFlash(false);
                }
                break;
        }
        mCurrentLightState = mState;
    }

    /**
     * Without arguments, as with the no-argument newInstance, withVideo keeps its default of true;
     * with arguments but no WithVideo key, getBoolean yields false.
     */
    @Override
    public boolean initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            withVideo = arguments.getBoolean("WithVideo");
        }
        return false;
    }

    @Override
    public void initViews(View v) {
        ivClose = (ImageView) v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        ivSwitchFacing = v.findViewById(R.id.iv_switch_facing);
        ivSwitchFacing.setOnClickListener(this);

        tvTips = v.findViewById(R.id.tv_tips);
        tvTips.setText(withVideo ? "轻触拍照，长按摄像" : "轻触拍照");
        rpv = (RingProgressView) v.findViewById(R.id.rpv);

        tvFace = v.findViewById(R.id.tv_skin_care);
        tvFace.setOnClickListener(this);
        tvFilter = v.findViewById(R.id.tv_filter);
        filterPointIv = v.findViewById(R.id.filterPointIv);
        tvFilter.setOnClickListener(this);
        llLight = v.findViewById(R.id.ll_light);
        ivLight = (ImageView) v.findViewById(R.id.iv_light);
        ivLight.setOnClickListener(this);

        ivAutofocuseRect = (ImageView) v.findViewById(R.id.iv_autofocus_rect);
        liveWindow = (NvsLiveWindow) v.findViewById(R.id.liveWindow);
        tvLightClose = v.findViewById(R.id.tv_light_close);
        tvLightClose.setOnClickListener(this);
        tvLightOpen = v.findViewById(R.id.tv_light_open);
        fragmentFl = (FrameLayout) v.findViewById(R.id.fragmentFl);
        tvLightOpen.setOnClickListener(this);

        liveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The focus rectangle moves only if, centred on the touch, it fits wholly inside
                // the live window; with a 100 px rectangle half is 50, so a touch at x = 30 is
                // ignored because 30 - 50 < 0.
                int halfWidth = ivAutofocuseRect.getWidth() / 2;
                if (event.getX() - halfWidth >= 0 && event.getX() + halfWidth <= liveWindow.getWidth() &&
                        event.getY() - halfWidth >= 0 && event.getY() + halfWidth <= liveWindow.getHeight()) {
                    ivAutofocuseRect.setX(event.getX() - halfWidth);
                    ivAutofocuseRect.setY(event.getY() - halfWidth);
                    RectF rect = new RectF();
                    rect.set(ivAutofocuseRect.getX(), ivAutofocuseRect.getY(), ivAutofocuseRect.getX() + ivAutofocuseRect.getWidth(), ivAutofocuseRect.getY() + ivAutofocuseRect.getHeight());
                    if (autoFocuseAnimatorManager != null)
                        autoFocuseAnimatorManager.startAnim(null);
                    // Focus is requested only if the current device reported autofocus support in
                    // updateSettingsWithCapability.
                    if (mSupportAutoFocus) {
                        mStreamingContext.startAutoFocus(new RectF(rect));
                    }
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        // Runs before the animator managers are built and forces the closed flash state onto the
        // views.
        changeLightState(LIGHT_STATE_CLOSE, true);
        lightLayoutAnimatorManager = new LightLayoutAnimatorManager(mContext, llLight, ivLight, false);
        recordLayoutAnimatorManager = new RecordLayoutAnimatorManager(mContext, rpv);
        autoFocuseAnimatorManager = new AutoFocuseAnimatorManager(ivAutofocuseRect);
        rpv.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture flags: hasTakeVideo keeps the progress-complete path and the release
            // path from both delivering the same video; needHidePannel keeps what
            // initThenStartProgress returned, so the controls are restored only if the panel was
            // hidden.
            public boolean hasTakeVideo;
            public boolean needHidePannel;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasTakeVideo = false;
                        // Every press starts as a video; a short release later turns it into a
                        // photo while the recording keeps running.
                        mCurrentRecordType = RECORD_TYPE_VIDEO;
                        if (!hasPermission) {
                            return true;
                        }
                        if (isRecording) {
                            return true;
                        }
                        videoFile = FileUtil.getNewFile(FileUtil.getStorageDir("Video"), "Video", ".mp4");
                        if (videoFile == null) {
                            return true;
                        }
                        // Recording starts on press, not on release, so photos and videos both
                        // come from this file; if startRecording fails, isRecording stays false
                        // and nothing else changes.
                        if (mStreamingContext.startRecording(videoFile.getAbsolutePath())) {
                            isRecording = true;
                            currentRecordDuration = 0;
                            // When the progress ring completes, the clip is finished as a video
                            // even while the finger is still down.
                            needHidePannel = recordLayoutAnimatorManager.initThenStartProgress(new RecordLayoutAnimatorManager.ProgressListener() {
                                @Override
                                public void onComplete() {
                                    mCurrentRecordType = RECORD_TYPE_VIDEO;
                                    if (!hasTakeVideo) {
                                        hasTakeVideo = true;
                                        if (needHidePannel) {
                                            extraLayoutVisiable(true);
                                        }
                                        stopRecording();
                                        takeVideo();
                                    }
                                }
                            });
                            if (needHidePannel) {
                                hidePannel();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!hasPermission) {
                            return true;
                        }
                        // clearProgress reports whether it cleared a running progress; only then
                        // are the bottom controls shown again.
                        if (recordLayoutAnimatorManager.clearProgress()) {// 执行了清空进度
                            extraLayoutVisiable(true);
                        }

                        // Above 500000 the take is finished as a video at once. At or below it,
                        // the type becomes PHOTO and the recording continues, so
                        // onCaptureRecordingDuration cuts a photo once the duration passes 40000;
                        // a release at 300000 therefore yields a photo on the next report.
                        if (currentRecordDuration > MIN_RECORD_DURATION * 1000) {
                            mCurrentRecordType = RECORD_TYPE_VIDEO;
                            if (!hasTakeVideo) {
                                hasTakeVideo = true;
                                stopRecording();
                                takeVideo();
                            }
                        } else {
                            mCurrentRecordType = RECORD_TYPE_PHOTO;
                        }
                        break;
                }
                return true;
            }
        });

    }

    @Override
    public int layoutId() {
        return R.layout.fragment_meishe_video;
    }

    @Override
    public void loadData() {
        // Capture is set up only when all three permissions are granted; on refusal hasPermission
        // stays false, and the touch handlers, volume key, facing switch and panels then do
        // nothing.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean success, String resultCode) {
                hasPermission = success;
                if (!success) {
                    AppToast.showShortText(mContext, resultCode);
                } else {
                    if (!APPSharedUtils.getFilterRemoveTag(mContext) &&
                            SystemUtil.getVersion(mContext).equals("2.4")) {//2.4版本首次运行时清理已下载的素材
                        // The tag is stored after the deletion, so later launches skip the
                        // cleanup.
                        PathUtils.deleteDirectoryFile(new File(PathUtils.getAssetDownloadPath(2)));
                        APPSharedUtils.setFilterRemoveTag(mContext, true);
                    }
                    initCapture();
                    initCaptureData();
                }
            }
        }, getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Volume keys act as a photo shutter: recording starts already typed as PHOTO, so the duration
     * callback stops it and cuts a frame after 40000. Other keys are ignored, as is any key
     * without permission or while a recording runs.
     */
    public void caputreKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) || !hasPermission) {
            return;
        }
        if (isRecording) {
            return;
        }
        videoFile = FileUtil.getNewFile(FileUtil.getStorageDir("Video"), "Video", ".mp4");
        if (videoFile == null) {
            return;
        }
        if (mStreamingContext.startRecording(videoFile.getAbsolutePath())) {
            isRecording = true;
            mCurrentRecordType = RECORD_TYPE_PHOTO;
            hidePannel();
            // Clears any progress left from an earlier press; the controls are shown again only if
            // something was cleared.
            if (recordLayoutAnimatorManager.clearProgress()) {
                extraLayoutVisiable(true);
            }
        }
    }

    /**
     * A positive translationY means the panel is already off screen, so a second call does
     * nothing. Otherwise fragmentFl slides down by its own height in 300 ms, and only after that
     * are the child panels hidden, so they stay visible during the slide.
     */
    private void hidePannel() {
        if (fragmentFl.getTranslationY() > 0) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fragmentFl, "translationY", 0, fragmentFl.getHeight()).setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (filterParentFragment != null)
                    getChildFragmentManager().beginTransaction().hide(filterParentFragment).commitAllowingStateLoss();
                if (skinCareFragment != null)
                    getChildFragmentManager().beginTransaction().hide(skinCareFragment).commitAllowingStateLoss();
            }
        });
        objectAnimator.start();
    }

    /**
     * The analytics event is sent before the permission check. The listener gets the kept video
     * path with the current beauty and filter ids, plus 9 and 16 where takePhoto passes 0 and 0.
     */
    private void takeVideo() {
        MobAgentUtils.addAgent(mContext, 3, "camera_shoot", new Pair<String, String>("shoottype", "video"));
        if (!hasPermission) {
            return;
        }
        if (pageControlListener != null) {
            pageControlListener.complete(new ShootBean(videoFile.getAbsolutePath(), currentSkinCareBean == null ? "" : currentSkinCareBean.getId(), currentNvAsset == null ? "" : currentNvAsset.getId(), 9, 16));
        }
    }

    /**
     * Builds the photo from the recorded clip: a frame at the given time, retrieved at the
     * device's real screen height, is written to a new jpg and passed on. The retriever is
     * released and the clip deleted whether or not a bitmap came back.
     */
    private void takePhoto(long time) {
        MobAgentUtils.addAgent(mContext, 3, "camera_shoot", new Pair<String, String>("shoottype", "photo"));
        if (!hasPermission) {
            return;
        }
        if (videoFile != null) {
            NvsVideoFrameRetriever retriever = mStreamingContext.createVideoFrameRetriever(videoFile.getAbsolutePath());
            if (retriever == null) {
                return;
            }
            Bitmap bitmap = retriever.getFrameAtTimeWithCustomVideoFrameHeight(time, DensityUtil.getRealScreenHeight(getContext()));
            if (bitmap != null) {
                imgFile = FileUtil.getNewFile(FileUtil.getStorageDir("Image"), "Image", ".jpg");
                BitmapUtil.saveBitmap(bitmap, imgFile);
                if (pageControlListener != null) {
                    pageControlListener.complete(new ShootBean(imgFile.getAbsolutePath(), currentSkinCareBean == null ? "" : currentSkinCareBean.getId(), currentNvAsset == null ? "" : currentNvAsset.getId(), 0, 0));
                }
            }
            retriever.release();
            videoFile.delete();
        }
    }

    public static MeiSheFragment newInstance() {
        return new MeiSheFragment();
    }

    /**
     * The only factory that sets WithVideo; newInstance() leaves the arguments null.
     */
    public static MeiSheFragment newInstance(boolean withVideo) {
        MeiSheFragment fragment = new MeiSheFragment();
        Bundle args = new Bundle();
        args.putBoolean("WithVideo", withVideo);
        fragment.setArguments(args);
        return fragment;
    }

    public static int FXMODE_PACKAGE = 1;
    public static int FXMODE_BUILTIN = 0;

    /**
     * style 0 applies a beauty preset to mBeautyFx, and style 1 or 2 replaces the capture filter;
     * any other style is ignored. value is a percentage used only for filters.
     */
    @Override
    public void changeMode(int style, Object data, int value) {
        if (style == 0) {// 美肤
            if (mBeautyFx == null || data == null)
                return;
            currentSkinCareBean = (SkinCareBean) data;
            MobAgentUtils.addAgent(mContext, 3, "camera_beauty_detail", new Pair<String, String>("beautyid", TextUtils.isEmpty(currentSkinCareBean.getName()) ? "无" : currentSkinCareBean.getName()));
            // params is a JSON object whose keys are beauty parameter names, each set to its
            // number; for example, a Strength key of 0.5 sets Strength to 0.5. An empty string
            // resets the six listed parameters to 0.
            String params = currentSkinCareBean.getParams();
            if (TextUtils.isEmpty(params)) {
                mBeautyFx.setFloatVal("Strength", 0f);
                mBeautyFx.setFloatVal("Whitening", 0f);
                mBeautyFx.setFloatVal("Reddening", 0f);
                mBeautyFx.setFloatVal("Default Beauty Enabled", 0f);
                mBeautyFx.setFloatVal("Default Intensity", 0f);
                mBeautyFx.setFloatVal("Default Sharpen Enabled", 0f);
            } else {
                try {
                    JSONObject json = new JSONObject(params);
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        float aDouble = (float) json.optDouble(next);
                        mBeautyFx.setFloatVal(next, aDouble);
                    }

                } catch (JSONException e) {
                    // Only a malformed string throws here, in the constructor, before any value is
                    // set; the effect is left as it was and the error is only logged.
                    e.printStackTrace();
                }
            }
        } else if (style == 1||style==2) {// 滤镜
            // Filters are cleared before anything is appended, so the new one replaces earlier
            // ones; null data leaves no filter and clears currentNvAsset.
            FilterManager.removeAllFilterFx(mStreamingContext);
            if (data == null) {
                currentNvAsset = null;
                return;
            }
            NvAsset nvAsset =(NvAsset) data;
            currentNvAsset=nvAsset;
            // The built-in effect named by the asset is tried first, then the packaged effect by
            // uuid; if both fail, no filter is applied, yet currentNvAsset still names the asset.
            mFilterFx = mStreamingContext.appendBuiltinCaptureVideoFx(nvAsset.name);
            if (mFilterFx == null) {
                if (!TextUtils.isEmpty(nvAsset.uuid)) {
                    mFilterFx = mStreamingContext.appendPackagedCaptureVideoFx(nvAsset.uuid);
                }
            }
            if (mFilterFx != null) {
                // value is scaled from a percentage: 75 gives an intensity of 0.75.
                mFilterFx.setFilterIntensity(value * 1f / 100);
            }

        }
    }

    /**
     * Slides the panel away and restores the controls only after the record button's reverse scale
     * animation ends.
     */
    @Override
    public void closeView() {
        hidePannel();
        recordLayoutAnimatorManager.toggleScaleWithTranslate(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                extraLayoutVisiable(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                close();
                break;
            case R.id.iv_switch_facing:
                switchFacing();
                break;
            case R.id.tv_skin_care:
                MobAgentUtils.addAgent(mContext, 3, "camera_beauty");
                showChooseView(CHOOSE_VIEW_TYPE_FACE);
                break;
            case R.id.tv_filter:
                MobAgentUtils.addAgent(mContext, 3, "camera_filter");
                showChooseView(CHOOSE_VIEW_TYPE_FILTER);
                break;
            case R.id.tv_light_open:
                changeLightState(LIGHT_STATE_OPEN, false);
                break;
            case R.id.tv_light_close:
                changeLightState(LIGHT_STATE_CLOSE, false);
                break;
            case R.id.iv_light:
                if (lightLayoutAnimatorManager != null) {
                    lightLayoutAnimatorManager.toggleLightLayout();
                }
                break;
        }
    }

    /**
     * The parent fragment takes precedence, and the activity is used only if the parent does not
     * implement PageControlListener; with neither, results and close requests are dropped.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() instanceof PageControlListener) {
            pageControlListener = (PageControlListener) getParentFragment();
        }
        /**activity*/
        if (pageControlListener == null && (getActivity() instanceof PageControlListener)) {
            pageControlListener = (PageControlListener) getActivity();
        }
    }

    /**
     * ****************************************
     * 美摄
     */
    private void setStreamingCallback(boolean isSet) {
        // isSet true clears all three SDK callbacks, which teardown does before dropping the
        // context; false registers this fragment for them.
        mStreamingContext.setCaptureDeviceCallback(isSet ? null : this);
        mStreamingContext.setCaptureRecordingDurationCallback(isSet ? null : this);
        mStreamingContext.setCaptureRecordingStartedCallback(isSet ? null : this);
    }

    private int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * Calls the SDK when isRestart is true, as after a camera switch, or when the engine is not
     * already previewing; otherwise it returns true without a call. A failed start is only logged.
     */
    private boolean startCapturePreview(boolean isRestart) {
        // 引擎状态1: 已在采集预览
        if (isRestart || getCurrentEngineState() != 1) {
            boolean startSuccess = mStreamingContext.startCapturePreview(mCurrentDeviceIndex, 2, 44, null);
            if (startSuccess) {
                return true;
            } else {
                LogUtil.e("Failed to start capture preview!");
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * isRecording is cleared even without a context, so a later press can start again.
     */
    private void stopRecording() {
        isRecording = false;
        if (mStreamingContext != null) {
            mStreamingContext.stopRecording();
        }
    }

    /**
     * Ends the switching window opened by switchFacing, so the next tap can switch again.
     */
    @Override
    public void onCaptureDevicePreviewStarted(int deviceIndex) {
        mIsSwitchingCamera = false;
    }

    /**
     * Capabilities of a device other than the selected one are ignored, for example a late report
     * from the camera just switched away from.
     */
    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {
        if (deviceIndex != mCurrentDeviceIndex) {
            return;
        }
        updateSettingsWithCapability(deviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {

    }

    @Override
    public void onCaptureDeviceError(int deviceIndex, int errorCode) {
        LogUtil.e("onCaptureDeviceError: initCapture failed,under 6.0 device may has no access to camera");
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean isFocusSuccess) {
    }

    @Override
    public void onCaptureDeviceStopped(int deviceIndex) {
    }

    /**
     * Flash controls are made invisible, keeping their layout space, when unsupported; a null
     * capability keeps the earlier settings, including mSupportAutoFocus.
     */
    private void updateSettingsWithCapability(int deviceIndex) {
        mCapability = mStreamingContext.getCaptureDeviceCapability(deviceIndex);
        if (mCapability == null) {
            return;
        }
        if (mCapability.supportFlash) {
            llLight.setVisibility(View.VISIBLE);
        } else {
            llLight.setVisibility(View.INVISIBLE);
        }

        mSupportAutoFocus = mCapability.supportAutoFocus;
    }

    /**
     * Toggles between device indexes 0 and 1 and forces a preview restart; further taps are
     * ignored until onCaptureDevicePreviewStarted clears mIsSwitchingCamera.
     */
    private void switchFacing() {
        if (!hasPermission) {
            return;
        }
        if (mIsSwitchingCamera) {
            return;
        }
        if (mCurrentDeviceIndex == 0) {
            mCurrentDeviceIndex = 1;
        } else {
            mCurrentDeviceIndex = 0;
        }
        mIsSwitchingCamera = true;
        startCapturePreview(true);
    }

    @Override
    public void onCaptureRecordingError(int deviceIndex) {

    }

    @Override
    public void onCaptureRecordingStarted(int deviceIndex) {

    }

    @Override
    public void onCaptureRecordingFinished(int deviceIndex) {

    }

    /**
     * Drives the progress ring against 15000000. In photo mode, or whenever video is disabled, the
     * recording is stopped once it passes 40000, and the frame at time 0 becomes the photo,
     * because currentRecordDuration is zeroed before takePhoto reads it.
     */
    @Override
    public void onCaptureRecordingDuration(int deviceIndex, long recordingDuration) {
        recordLayoutAnimatorManager.updateProgress(recordingDuration, MAX_RECORD_DURATION * 1000);
        currentRecordDuration = recordingDuration;
        LogUtil.d("l:" + recordingDuration);
        if (!withVideo || mCurrentRecordType == RECORD_TYPE_PHOTO) {
            if (currentRecordDuration > 40000) {
                recordLayoutAnimatorManager.clearProgress();
                currentRecordDuration = 0;
                stopRecording();
                takePhoto(currentRecordDuration);
            }
        }
    }

    /**
     * Same engine teardown as onProxyPause, plus animator cleanup; with the context set to null,
     * stopRecording and changeLightState skip the SDK.
     */
    @Override
    public void onDestroy() {
        if (autoFocuseAnimatorManager != null) {
            autoFocuseAnimatorManager.clear();
        }
        if (lightLayoutAnimatorManager != null) {
            lightLayoutAnimatorManager.clearAnimator();
        }
        if (recordLayoutAnimatorManager != null) {
            recordLayoutAnimatorManager.clearProgress();
        }
        if (mStreamingContext != null) {
            mStreamingContext.removeAllCaptureVideoFx();
            mStreamingContext.stop();

            setStreamingCallback(true);
            mStreamingContext = null;
        }
        super.onDestroy();
    }

    /**
     * The red dot is refreshed even without permission. With permission, a context dropped by
     * onProxyPause is rebuilt and its effects reapplied before the preview starts; exceptions are
     * logged, so resume carries on.
     */
    @Override
    public void onProxyResume() {
        filterPointIv.setVisibility(APPSharedUtils.getFilterEffectTabPoint(mContext)?View.VISIBLE:View.GONE);
        if (!hasPermission) {
            return;
        }
        try {
            if (!hasInited) {
                initCapture();
                initCaptureData();
            }
            startCapturePreview(false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("startCapturePreviewException: initCapture failed,under 6.0 device may has no access to camera");
        }
    }

    /**
     * Stops and releases the engine, then clears hasInited so the next resume runs initCapture and
     * initCaptureData again.
     */
    @Override
    public void onProxyPause() {
        if (mStreamingContext != null) {
            mStreamingContext.removeAllCaptureVideoFx();
            mStreamingContext.stop();

            setStreamingCallback(true);
            mStreamingContext = null;
        }
        hasInited = false;
    }

    /**
     * Set at the very start of initCapture, so an early return there, such as no devices or a
     * failed window connection, still counts as initialized.
     */
    public boolean hasInited;

    /**
     * Gets the shared context, registers the callbacks and binds the preview to liveWindow,
     * defaulting to device 0; the facing switch is enabled only with more than one device. The
     * preview itself is started by startCapturePreview.
     */
    private void initCapture() {
        hasInited = true;
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            return;
        }
        setStreamingCallback(false);
        int deviceCount = mStreamingContext.getCaptureDeviceCount();
        if (deviceCount == 0) {
            return;
        }
        boolean captureSuccess = mStreamingContext.connectCapturePreviewWithLiveWindow(liveWindow);
        if (!captureSuccess) {
            LogUtil.e("Failed to connect capture preview with livewindow!");
            return;
        }
        mCurrentDeviceIndex = 0;
        ivSwitchFacing.setEnabled(mStreamingContext.getCaptureDeviceCount() > 1);
    }

    /**
     * Expects mStreamingContext from initCapture. Removes every capture effect and appends a fresh
     * beauty effect with its lookup files from assets, so earlier filters and presets are gone
     * until changeMode runs again.
     */
    private void initCaptureData() {
        mStreamingContext.removeAllCaptureVideoFx();
        mBeautyFx = mStreamingContext.appendBeautyCaptureVideoFx();
        mBeautyFx.setStringVal("Default Beauty Lut File", "assets:/skincare/preset.mslut");
        mBeautyFx.setStringVal("Whitening Lut File", "assets:/skincare/filter.png");
        mBeautyFx.setBooleanVal("Whitening Lut Enabled", true);
        mBeautyFx.setBooleanVal("Default Sharpen Enabled", false);
    }

    private void close() {
        if (pageControlListener != null) {
            pageControlListener.close();
        }
    }

    /**
     * Hides the controls and moves the record button, adds the chosen panel on first use or shows
     * it again, then slides fragmentFl up from its height to 0 in 300 ms.
     */
    private void showChooseView(int type) {
        if (!hasPermission) {
            return;
        }
        extraLayoutVisiable(false);
        recordLayoutAnimatorManager.toggleScaleWithTranslate(true, null);
        switch (type) {
            case CHOOSE_VIEW_TYPE_FACE:
                if (skinCareFragment == null) {
                    skinCareFragment = SkinCareFragment.newInstance();
                    getChildFragmentManager().beginTransaction().add(R.id.fragmentFl, skinCareFragment).commitAllowingStateLoss();

                } else {
                    getChildFragmentManager().beginTransaction().show(skinCareFragment).commitAllowingStateLoss();
                }
                break;
            case CHOOSE_VIEW_TYPE_FILTER:
                if (filterParentFragment == null) {
                    filterParentFragment = FilterParentFragment.newInstance();
                    getChildFragmentManager().beginTransaction().add(R.id.fragmentFl, filterParentFragment).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().show(filterParentFragment).commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
        ObjectAnimator fragemtAnim = ObjectAnimator.ofFloat(fragmentFl, "translationY", fragmentFl.getHeight(), 0);
        fragemtAnim.setDuration(300);
        fragemtAnim.start();

    }

    /**
     * Toggles the bottom bar, face, filter and tips views together; the filter dot shows only when
     * the controls are visible and the stored flag is set.
     */
    private void extraLayoutVisiable(boolean visiable) {
        if (pageControlListener != null) {
            pageControlListener.showBottomBar(visiable);
        }
        tvFace.setVisibility(visiable ? View.VISIBLE : View.GONE);
        tvFilter.setVisibility(visiable ? View.VISIBLE : View.GONE);
        tvTips.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if (visiable && APPSharedUtils.getFilterEffectTabPoint(mContext)) {
            filterPointIv.setVisibility(View.VISIBLE);
        } else {
            filterPointIv.setVisibility(View.GONE);
        }
    }
}
