/*
 * A pull-to-refresh header that stretches a background image as the user drags and spins a refresh
 * icon. On click, it lets the owner pick a new background from the album; the image is compressed,
 * uploaded as Base64, and the returned URL is saved to the profile. The refresh library drives it
 * through onPrepare, onMove, onRelease, onRefreshing and refreshComplete, which set mState to 1, 2
 * and 3, with 0 meaning idle. setState ignores repeated values, starts the spin loop on 2 and the
 * reset sequence on 3. The header's current height lives in the image's layout params and is never
 * set below the height measured at construction.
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
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.util.WeakHandler;
import com.cyteno.dialog.common.ADialog;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;

import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class MainHeader extends FrameLayout implements IRefreshHeader,View.OnClickListener {

    public ImageView mRefreshView; //刷新视图
    public ImageView mHeaderView;
    public TextView settingBGTV;
    /**
     * Accumulated rotation shared by dragging and the refresh spin; it is never reset, so the icon
     * resumes from its last angle.
     */
    public float mRotateAngle = 0;

    /**
     * The container's measured height minus the image's height, used to place the header bottom
     * while pushing up and to compute the visible height.
     */
    public int mDeltaHeight;//头部高度变化量
    public float mRefreshHideTranslationY;//头部完全收起时,刷新视图位置
    public float mRefreshShowTranslationY;//头部完全出来时,刷新视图位置
    /**
     * 0 idle, 1 after onPrepare, 2 refreshing, 3 completing; only setState changes it.
     */
    public int mState = 0;//刷新状态
    /**
     * Runs the spin loop and the delayed state changes in refreshComplete and reset.
     */
    public WeakHandler mHandler = new WeakHandler();

    /**
     * 当前View原始高度
     */
    public int mHeaderViewHeight;
    public Context mContext;
    public boolean isYourSelf=true;
    /**
     * The current background URL; when it is empty, a click opens the album directly instead of
     * showing the dialog.
     */
    public String bgImg;


    public MainHeader(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public MainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    /**
     * 头布局当前高度
     * @return
     */
    private int getHeaderViewHeight() {
        // Reads the layout-param height that setHeaderViewHeight writes, not the measured height.
        ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
        int height = layoutParams.height;
        return height;
    }

    /**
     * 重置为头布局
     */
    private void headerRest() {
        // Animates the image height from its current value back to the original over 300 ms. The
        // listener cancels the animation once the height already equals the original.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height, mHeaderViewHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mHeaderView.getLayoutParams().height == mHeaderViewHeight) {
                    valueAnimator.cancel();
                    return;
                }
                setHeaderViewHeight((Integer) valueAnimator.getAnimatedValue());
            }
        });
    }

    /**
     * Init View
     */
    private void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);    //view本身的边距
        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);
        FrameLayout.inflate(getContext(), R.layout.layout_main_header, this);
        mHeaderView = findViewById(R.id.headerView);
        mRefreshView = findViewById(R.id.refreshView);
        settingBGTV = findViewById(R.id.settingBGTV);
        // A single measure at construction gives the original image height, the extra container
        // height and the icon's travel range before any layout pass.
        measure(-2, -2);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        mDeltaHeight = getMeasuredHeight() - mHeaderViewHeight;
        // The icon hides above the header by its own height plus 20 px and shows at its own
        // height; for example, a 60 px icon gives -80 and 60, a travel range of 140.
        mRefreshHideTranslationY = -mRefreshView.getMeasuredHeight() - 20;
        mRefreshShowTranslationY = mRefreshView.getMeasuredHeight();
        mHeaderView.setOnClickListener(this);
    }
    /**
     * 刷新图标复位
     */
    private void refreshRest() {
        // After a 60 ms delay, slides the icon back to the hidden position over 300 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(mRefreshView.getTranslationY(), mRefreshHideTranslationY);
        animator.setStartDelay(60);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mRefreshView.getTranslationY() == mRefreshHideTranslationY) {
                    valueAnimator.cancel();
                    return;
                }
                mRefreshView.setTranslationY((Float) valueAnimator.getAnimatedValue());
            }
        });
    }

    /**
     * 刷新图标平移以及旋转
     * @param height 头部高度
     * @param translationY
     */
    private void refreshTranslation(int height, float translationY) {
        // The icon moves only while half of the header's growth stays under the travel range; for
        // example, with travel 140 and 200 px of growth, 100 < 140, so it still moves.
        if ((height - mHeaderViewHeight) / 2 < mRefreshShowTranslationY - mRefreshHideTranslationY) {
            // The icon moves by half the finger delta. Because pulling down gives a negative
            // offset, subtracting it moves the icon down, and the next line clamps the result to
            // the hidden–shown range.
            float tempTranslationY = mRefreshView.getTranslationY() - (translationY / 2);
            //规范translationY不大于mRefreshShowTranslationY，不小于mRefreshHideTranslationY
            tempTranslationY = (tempTranslationY > mRefreshShowTranslationY) ? mRefreshShowTranslationY : (tempTranslationY < mRefreshHideTranslationY) ? mRefreshHideTranslationY : tempTranslationY;
            if (Math.abs(tempTranslationY) != mRefreshView.getTranslationY()) {
                mRefreshView.setTranslationY(tempTranslationY);
            }
        }
        //旋转角度
        mRefreshView.setRotation(mRotateAngle -= translationY);

    }

    /**
     * 刷新进行中
     */
    private void refreshing() {
        // After 50 ms, adds 8 degrees and re-posts itself with no delay for as long as mState
        // stays 2; any other state ends the loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == 2) {
                    mRefreshView.setRotation(mRotateAngle += 8);
                    //循环
                    mHandler.post(this);
                }
            }
        }, 50);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onPrepare() {
        setState(1);
    }

    @Override
    public void onMove(float offset, float totalOffset) {
        //当前头部View-布局高度，设置头部高度
        int currentHeight = getHeaderViewHeight();
        // A downward pull has a negative offset, so the height grows; for example, current 300 and
        // offset -10 give a target of 310.
        int targetHeight = currentHeight - (int) offset;
        // The header grows only while it sits at the top of its parent.
        if (offset < 0 && getTop() == 0) {//下拉且view本身没有滚动
            //头部布局高度
            setHeaderViewHeight(targetHeight);
            //刷新动画效果
            refreshTranslation(currentHeight, offset);

        } else if (offset > 0 && currentHeight > mHeaderViewHeight) {
            //向上头部动画
            layout(getLeft(), 0, getRight(), mDeltaHeight + targetHeight);
            //头部高度动画
            setHeaderViewHeight(targetHeight);

            //刷新动画效果
            refreshTranslation(currentHeight, offset);
        }
    }

    @Override
    public boolean onRelease() {
        boolean isRefreshing = false;
        int height = getHeaderViewHeight();
        if (height > mHeaderViewHeight) {
            //刷新回调：当超过刷新视图距离时回调onRefresh
            if ((height - mHeaderViewHeight) / 2 > mRefreshShowTranslationY - mRefreshHideTranslationY && mState < 2) {
                isRefreshing = true;
                setState(2);
            }
            // The header always shrinks back after a stretched release, whether or not a refresh
            // started.
            headerRest();
        }
        //刷新视图复位
        if (!isRefreshing) {
            // When a refresh started, the icon stays in its shown position to spin; otherwise it
            // slides back into hiding.
            if (mRefreshView.getTranslationY() != mRefreshHideTranslationY) {
                refreshRest();
            }
        }
        // True tells the refresh library that a refresh has begun.
        return isRefreshing;
    }

    @Override
    public void onReset() {
        setState(0);
    }

    @Override
    public void onRefreshing() {
        setState(2);
    }

    @Override
    public void refreshComplete() {
        // Waits 200 ms before state 3; setState then calls reset, which hides the icon and returns
        // to 0 after a further 500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(3);
            }
        }, 200);
    }

    @Override
    public int getVisibleHeight() {
        // The height added by dragging beyond the header's full original size, which is 0 at rest.
        return getHeight() - (mHeaderViewHeight + mDeltaHeight);
    }

    @Override
    public int getVisibleWidth() {
        return 0;
    }

    /**
     * 重置为初始状态
     */
    public void reset() {
        // The spin loop has already stopped because the state is no longer 2; this only animates
        // the icon away before going idle.
        refreshRest();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    /**
     * header view高度
     *
     * @param height 当前高度
     */
    private void setHeaderViewHeight(int height) {
        // Clamps to the original height so that pushing up never shrinks the image below its
        // measured size.
        height = height < mHeaderViewHeight ? mHeaderViewHeight : height;
        ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
        layoutParams.height = height;
        mHeaderView.requestLayout();
    }

    /**
     * 设置RefreshView背景图
     * @param res 背景图地址
     */
    public void setMHeaderView(String res) {
        this.bgImg=res;
        // The mipmap is used as the placeholder while the URL loads.
        GlideUtil.loadImage(mContext,res,mHeaderView,R.mipmap.login_background);
    }

    /**
     * 设置刷新状态
     * @param state 刷新状态
     */
    public void setState(int state) {
        // Ignoring repeated states keeps a second spin loop from starting when both onRelease and
        // onRefreshing set state 2.
        if (state == mState){
            return;
        }
        if (state == 2) {//refreshing...
            //刷新视图移至显示位置
            mRefreshView.setTranslationY(mRefreshShowTranslationY);
            refreshing();
        } else if (state == 3) {
            reset();
        }
        mState = state;
    }
    public boolean isYourSelf() {
        return isYourSelf;
    }

    /**
     * The bgImg argument only decides whether the "set background" prompt shows, and it shows only
     * on the user's own page with no background. The field that onClick reads is set by
     * setMHeaderView or by a successful upload.
     */
    public void setYourSelf(boolean yourSelf,String bgImg) {
        isYourSelf = yourSelf;
        if(yourSelf){
            if(TextUtils.isEmpty(bgImg)){
                settingBGTV.setVisibility(View.VISIBLE);
            }else{
                settingBGTV.setVisibility(View.GONE);
            }
        }else {
            settingBGTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.headerView:
                // Clicks do nothing on other users' pages.
                if(isYourSelf()){
                    if(TextUtils.isEmpty(bgImg)){
                        chooseBgImg();
                    }else{
                        showChooseBgImgDialog();
                    }
                }
                break;
        }
    }

    public void showChooseBgImgDialog() {
        // A bottom-anchored dialog whose choose action reruns the album picker; cancel has no
        // handler of its own.
        ADialog.ABuilder aBuilder = ADialog.newBuilder()
                .with(mContext)
                .withShadow(true)
                // 对话框样式
                .layoutId(R.layout.dialog_choose_bgimg)
                // 视图宽高  占父布局宽度，高度自适应
                .size(1, -2)
                .viewClickListener(R.id.chooseBgImgTV, (view, aDialog) -> {
                    chooseBgImg();
                })
                .viewClickListener(R.id.cancelTV, null);
        aBuilder.outsideTouchable(true);
        // 底部弹出
        aBuilder.gravity(Gravity.BOTTOM)

                .create()
                .show();
    }

    public void chooseBgImg(){
        AlbumLoader.loadFirstAlbum(mContext, "信息流个人详情页背景图", true, 1, new ScanCallback<List<AlbumFile>>() {
            @Override
            public void scanComplete(List<AlbumFile> albumFiles) {
                // A null or empty result leaves the background unchanged.
                if(null==albumFiles||albumFiles.size()==0){
                    return;
                }
                // Only the first returned file is used.
                String imgUrl = albumFiles.get(0).getPath();
                //压缩图片并且转换成base64
                BitmapUtil.compressImage(mContext, imgUrl, new OnCompressListener() {
                    @Override
                    public void onError(Throwable e) {
                        //压缩失败
                        LogUtil.d("压缩失败："+imgUrl);
                    }

                    @Override
                    public void onStart() {
                        //开始压缩
                        LogUtil.d("开始压缩："+imgUrl);
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功
                        LogUtil.d("压缩成功："+imgUrl);
                        String extension = StringUtil.getExtension(file.getAbsolutePath());
                        String imgData = BitmapUtil.fileToBase64(file);
                        upLoadFile(imgData,extension);
                    }
                });
            }
        } );
    }

    /**
     * 上传文件
     */
    public void upLoadFile(String imgData,String format) {
        // Uploads on the IO scheduler and delivers results on the main thread; a successful
        // response with a URL moves on to the profile update.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .uploadFile(imgData,format)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<UploadFileResponseBean>(mContext,true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UploadFileResponseBean> data) {
                        if (data != null && data.getData() != null) {
                            String url = data.getData().getUrl();
                            //更换背景和头像时需要传url
                            editUserInfo(url);
                        }
                    }




                    @Override
                    public void onCodeError(BaseResultEntity<UploadFileResponseBean> t) {
                        AppToast.makeShortToast(context,getResources().getString(R.string.txt_toast_img_upload_failed));
                        LogUtil.e(t.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkError) {
                        LogUtil.e(e.getMessage());
                        if (isNetWorkError) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.txt_network_error),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 修改个人资料
     * @param two_upload_avatar 大图
     */
    private void editUserInfo( String two_upload_avatar) {
        // Saves the uploaded URL through the seventh argument of editUserInfo, passing null for
        // every other field.
        RetrofitManager.getRetrofit().create(HttpLoginPostAPI.class)
                .editUserInfo(1,null,null,null,null,null,two_upload_avatar,null,null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(mContext,false) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> data) {
                        if (data != null && data.getData() != null) {
                            // Once saved, bgImg is non-empty, so later clicks open the dialog
                            // instead of the picker directly.
                            bgImg = two_upload_avatar;
                            settingBGTV.setVisibility(View.GONE);
                            // The current drawable serves as the placeholder, so the old
                            // background stays visible until the new one loads.
                            GlideUtil.loadImage(mContext,two_upload_avatar,mHeaderView,mHeaderView.getDrawable());
                        }
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> t) {
                        AppToast.makeShortToast(mContext,t.getMessage());
                        LogUtil.e(t.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkError) {
                        LogUtil.e(e.getMessage());
                        if (isNetWorkError) {
                            AppToast.makeShortToast(mContext,mContext.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }
}
