/*
 * A profile header that doubles as a pull-to-refresh header: dragging down stretches the
 * background image, slides the refresh icon into view and turns it. Releasing far enough starts a
 * spinning refresh. onMove, onRelease and setState share the measured resting sizes and mState (0
 * idle, 1 prepare, 2 refreshing, 3 completing), and all delayed steps run through one WeakHandler.
 * On the owner's own profile, tapping the background picks one album image, compresses it,
 * Base64-encodes and uploads it, and then saves the returned URL through the user-info API before
 * showing it.
 */
package com.gallevex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.bean.AlbumFile;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.http.HttpLoginPostAPI;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.util.WeakHandler;
import com.cyteno.dialog.common.ADialog;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;

import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class UserMomentHeader extends FrameLayout implements IRefreshHeader, View.OnClickListener {
    public Context mContext;
    /**
     * Posts every delayed step: the spin loop, the completion delay and the return to idle after a
     * reset.
     */
    public WeakHandler mHandler = new WeakHandler();
    public ImageView mHeaderView, mRefreshView;
    public int mState = 0; //当前状态
    public int mDeltaHeight; //header下面可视部分高度，不含header高度
    public int mHeaderViewHeight; //图片原始高度
    public float mRotateAngle; //图片旋转角度
    public float mRefreshShowTranslationY; //刷新view显示时的translationY
    public float mRefreshHideTranslationY; //刷新view隐藏时的translationY

    public CircleImageView userHeaderView;
    public TextView userNameTV, userBirthDayTV;
    public LinearLayout userInfoLL;
    public String bgImg;
    /**
     * Gates the background-change flow in onClick and the visibility of settingBGTV.
     */
    public boolean isYourSelf = true;
    public TextView settingBGTV;

    public UserMomentHeader(Context context) {
        this(context, null);
    }

    public UserMomentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private int getHeaderViewHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    /**
     * 常规动画回滚mHeaderView
     */
    private void headerRest() {
        // Animates from the current stretched height back to the resting height captured in
        // initView; setHeaderViewHeight clamps each frame, so the image never goes below that
        // height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height, mHeaderViewHeight);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the resting height is reached the animator is cancelled, so later frames do
                // not write the same height again.
                if (mHeaderView.getLayoutParams().height == mHeaderViewHeight) {
                    animation.cancel();
                } else {
                    int height = (Integer) animation.getAnimatedValue();
                    setHeaderViewHeight(height);
                }
            }
        });
    }

    private void initView() {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setPadding(0, 0, 0, 0);
        inflate(getContext(), R.layout.layout_user_moment_header, this);
        mHeaderView = (ImageView) findViewById(R.id.headerView);
        mRefreshView = (ImageView) findViewById(R.id.refreshView);

        userHeaderView = findViewById(R.id.userHeaderView);
        userNameTV = findViewById(R.id.userNameTV);
        userBirthDayTV = findViewById(R.id.userBirthDayTV);
        userInfoLL = findViewById(R.id.userInfoLL);
        settingBGTV = findViewById(R.id.settingBGTV);

        // Measures once at construction, so the resting image height, the space below it and the
        // refresh icon's travel range are fixed from the first layout of the inflated views.
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        mDeltaHeight = getMeasuredHeight() - mHeaderViewHeight;
        // With a 60 px icon, the hide offset is -80 and the show offset is 60, so the icon travels
        // 140 px.
        mRefreshHideTranslationY = -mRefreshView.getMeasuredHeight() - 20; //多20保证完全隐藏
        mRefreshShowTranslationY = mRefreshView.getMeasuredHeight();

        userInfoLL.setOnClickListener(this);
        mHeaderView.setOnClickListener(this);
        userHeaderView.setOnClickListener(this);
    }

    /**
     * 常规动画回滚mRefreshView
     */
    private void refreshRest() {
        // Slides the refresh icon from wherever it is back to the hidden offset.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mRefreshView.getTranslationY(), mRefreshHideTranslationY);
        // The 60 ms delay lets the header height animation start first.
        valueAnimator.setStartDelay(60);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mRefreshView.getTranslationY() == mRefreshHideTranslationY) {
                    animation.cancel();
                } else {
                    float translationY = (Float) animation.getAnimatedValue();
                    mRefreshView.setTranslationY(translationY);
                }
            }
        });
    }

    /**
     * 刷新View的translationY
     */
    private void refreshTranslation(int headerViewHeight, float deltaY) {
        //阻尼系数为2，下拉距离的一半用于下移
        if ((headerViewHeight - mHeaderViewHeight) / 2 < (mRefreshShowTranslationY - mRefreshHideTranslationY)) {
            // Pulling down gives a negative deltaY, so subtracting half of it moves the icon down
            // at half the finger speed. For example, deltaY -30 moves it 15 px.
            float translationY = mRefreshView.getTranslationY() - deltaY / 2;
            //控在范围之内
            if (translationY > mRefreshShowTranslationY) translationY = mRefreshShowTranslationY;
            else if (translationY < mRefreshHideTranslationY)
                translationY = mRefreshHideTranslationY;
            if (Math.abs(translationY) != mRefreshView.getTranslationY())
                mRefreshView.setTranslationY(translationY);
        }
        // Rotation builds up on every move, even after the icon has reached its clamped position,
        // so it keeps turning while the user drags.
        mRefreshView.setRotation(mRotateAngle -= deltaY); //按拖动距离旋转
    }

    /**
     * 刷新时将旋转效果应用在mRefreshView上
     */
    private void refreshing() {
        // Starts after 50 ms, so setState has already stored 2 in mState before the first check.
        // Each run turns the icon 8 degrees and re-posts itself.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loop stops by itself as soon as mState leaves 2. setState ignores repeated
                // 2s, so a second loop is never started.
                if (mState == 2) {
                    mRefreshView.setRotation(mRotateAngle += 8);
                    mHandler.post(this);
                }
            }
        }, 50);
    }

    /**
     * 设置头部高度，保证其最小高度
     */
    private void setHeaderViewHeight(int height) {
        // Keeps the image at least at its resting height, whatever the drag or animation asks for.
        if (height < mHeaderViewHeight) height = mHeaderViewHeight;
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        // Frame height minus the resting image height and mDeltaHeight. This is 0 at the resting
        // size and grows by the amount the image is stretched.
        return getHeight() - mHeaderViewHeight - mDeltaHeight;
    }

    @Override
    public int getVisibleWidth() {
        return 0;
    }

    public boolean isYourSelf() {
        return isYourSelf;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the background image has a branch here. setHeaderViewOnClickListener replaces
            // this listener on mHeaderView, and then this branch no longer runs.
            case R.id.headerView:
                if (isYourSelf()) {
                    // With no background yet, the album opens directly. Otherwise a dialog is
                    // shown first, offering to replace the existing one.
                    if (TextUtils.isEmpty(bgImg))
                        chooseBgImg();
                    else
                        showChooseBgImgDialog();
                }

                break;
        }
    }

    public void chooseBgImg() {
        // Scans for a single image. The chosen file is compressed, read as Base64 with its
        // extension, and passed to upLoadFile.
        AlbumLoader.loadFirstAlbum(mContext, "信息流个人详情页背景图", true, 1,
                new ScanCallback<List<AlbumFile>>() {
            @Override
            public void scanComplete(List<AlbumFile> results) {
                // Cancelling or an empty scan ends the flow quietly. A failed compression is only
                // logged, so the user sees no feedback.
                if (results == null || results.size() == 0)
                    return;
                final String imgUrl = results.get(0).getPath();
                BitmapUtil.compressImage(mContext, imgUrl, new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("压缩失败：" + imgUrl);
                    }

                    @Override
                    public void onStart() {
                        LogUtil.d("开始压缩：" + imgUrl);
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.d("压缩成功：" + imgUrl);
                        String extention = StringUtil.getExtension(file.getAbsolutePath());
                        String code = BitmapUtil.fileToBase64(file);
                        upLoadFile(code, extention);
                    }
                });
            }
        });
    }


    @Override
    public void onMove(float delta, float dragPercent) {
        int top = getTop();
        int headerViewHeight = getHeaderViewHeight();
        // A negative delta means a downward drag. For example, height 300 and delta -20 give 320.
        int newHeight = headerViewHeight - (int) delta;
        // The header only grows while it sits at the top of the list. If it has scrolled away (top
        // not 0), a downward drag does nothing here.
        if (delta < 0 && top == 0) { //继续下拉
            setHeaderViewHeight(newHeight);
            refreshTranslation(headerViewHeight, delta);
        } else if (delta > 0 && headerViewHeight > mHeaderViewHeight) { //上推时回缩
            // When pushing back up, the frame is laid out again at once to its shrunk height
            // (mDeltaHeight plus the new image height), so it follows the finger before the next
            // layout pass.
            layout(getLeft(), 0, getRight(), mDeltaHeight + newHeight); //设置拖动后的位置
            setHeaderViewHeight(newHeight);
            refreshTranslation(headerViewHeight, delta);
        }
    }

    @Override
    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        // Reads the current stretched height of the image.
        int count = mHeaderView.getLayoutParams().height;
        if (count > mHeaderViewHeight) {
            //拉伸高度的一半超过刷新view的移动范围且处于非刷新时，进入刷新状态
            if ((count - mHeaderViewHeight) / 2 > (mRefreshShowTranslationY - mRefreshHideTranslationY) && mState < 2) {
                // Refresh starts when half the stretch exceeds the icon's travel range. With a 140
                // px range, the image must be stretched more than 280 px. A release during a
                // refresh (mState 2) never starts another.
                setState(2);
                isOnRefresh = true;
            }
            // The image always springs back when stretched, whether or not a refresh started.
            headerRest();
        }
        // If no refresh started, the partly shown icon is hidden again. During a refresh it stays
        // at the show offset.
        if (!isOnRefresh && mRefreshView.getTranslationY() != mRefreshHideTranslationY)
            refreshRest();
        return isOnRefresh;
    }

    @Override
    public void onReset() {
        setState(0);
    }

    @Override
    public void refreshComplete() {
        // Waits 200 ms before state 3, so the spin stays visible briefly. Leaving state 2 also
        // ends the spin loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
            }
        }, 200);
    }

    @Override
    public int getType() {
        return 1;
    }

    //重置
    public void reset() {
        // Hides the icon, then returns to idle 500 ms later, after the 300 ms slide and its 60 ms
        // delay have finished.
        refreshRest();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    public void setHeaderViewOnClickListener(OnClickListener listener) {
        mHeaderView.setOnClickListener(listener);
    }

    public void setMHeaderView(String url) {
        // Records the URL so that onClick can choose between the picker and the replace dialog.
        bgImg = url;
        GlideUtil.loadImage(mContext, url, mHeaderView, R.mipmap.login_background);
    }

    //设置当前状态
    public void setState(int state) {
        // Repeated calls with the same state do nothing, so entering 2 twice never runs two spin
        // loops at double speed.
        if (state == mState) return;

        switch (state) {
            case 1:
                break;
            case 2:
                // Snaps the icon fully into view, even if the drag left it only partly shown.
                mRefreshView.setTranslationY(mRefreshShowTranslationY);
                refreshing();
                break;
            case 3:
                reset();
                break;
        }
        // Stored after the switch. The spin loop's first check is delayed 50 ms, so it still sees
        // 2.
        mState = state;
    }

    public void setUserBirthDayTV(String birthday) {
        userBirthDayTV.setText(birthday);
    }

    public void setUserHeaderView(String url) {
        GlideUtil.loadImage(mContext, url, userHeaderView, R.mipmap.default_header_icon);
    }

    public void setUserNameTV(String name) {
        userNameTV.setText(name);
    }

    public void setYourSelf(boolean yourSelf, String bgImg) {
        this.isYourSelf = yourSelf;
        if (yourSelf) {
            // The bgImg argument only drives this hint and is not stored. The bgImg field changes
            // only through setMHeaderView or a successful upload.
            if (TextUtils.isEmpty(bgImg)) settingBGTV.setVisibility(VISIBLE);
            else settingBGTV.setVisibility(GONE);
        } else {
            settingBGTV.setVisibility(GONE);
        }
    }

    public void showChooseBgImgDialog() {
        // A full-width bottom dialog. Its choose item restarts the album flow.
        ADialog.newBuilder().with(mContext)
                .withShadow(true)
                .layoutId(R.layout.dialog_choose_bgimg)
                .size(1.0F, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.chooseBgImgTV, (dialog, view) -> {
                    chooseBgImg();
                })
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(true).gravity(Gravity.BOTTOM)
                .create()
                .show();
    }

    public void upLoadFile(String code, String extention) {
        // The upload runs on an I/O thread and its results arrive on the main thread, so the
        // callbacks below may touch views.
        RetrofitManager.getRetrofit()
                .create(IAppApi.class).uploadFile(code, extention)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<UploadFileResponseBean>(mContext, true) {
                    @Override
                    public void onCodeError(BaseResultEntity<UploadFileResponseBean> entity) {
                        AppToast.makeShortToast(context, UserMomentHeader.this.getResources().getString(R.string.txt_toast_img_upload_failed));
                        LogUtil.e(entity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        LogUtil.e(e.getMessage());
                        if (netWork)
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.txt_network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccees(BaseResultEntity<UploadFileResponseBean> entity) {
                        // The new background is only saved when the upload returns data.
                        if (entity != null && entity.getData() != null) {
                            UploadFileResponseBean uploadFileResponseBean = entity.getData();
                            // The uploaded URL is sent to editUserInfo as its seventh argument,
                            // with the other fields left null.
                            String url = uploadFileResponseBean.getUrl();
                            //背景图上传成功后再提交用户信息
                            RetrofitManager.getRetrofit()
                                    .create(HttpLoginPostAPI.class)
                                    .editUserInfo(1, null, null, null, null, null, url, null, null)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new AppObserver<String>(mContext, false) {
                                        @Override
                                        public void onSuccees(BaseResultEntity<String> entity) {
                                            if (entity != null && entity.getData() != null) {
                                                // The field and the view change only after the
                                                // profile update succeeds, so a failed save leaves
                                                // the old background and the hint as they were.
                                                bgImg = url;
                                                settingBGTV.setVisibility(GONE);
                                                // The current drawable is the placeholder, so the
                                                // old background stays on screen until the new image
                                                // loads.
                                                GlideUtil.loadImage(mContext, url, mHeaderView, mHeaderView.getDrawable());
                                            }
                                        }

                                        @Override
                                        public void onCodeError(BaseResultEntity<String> entity) {
                                            AppToast.makeShortToast(mContext, entity.getMessage());
                                            LogUtil.e(entity.getMessage());
                                        }

                                        @Override
                                        public void onFailure(Throwable e, boolean netWork) {
                                            LogUtil.e(e.getMessage());
                                            if (netWork) {
                                                AppToast.makeShortToast(mContext, mContext.getResources().getString(R.string.txt_network_error));
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
