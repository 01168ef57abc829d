/*
 * Shows a guide screen for old-photo repair with an autoplaying intro video, then sends the user
 * to the crop screen with the first photo of the first album. startSelf decides whether the guide
 * appears at all, based on a stored flag that this screen's checkbox writes; when the guide is
 * skipped, the same limit check and album load run directly. A true result from checkLimit stops
 * each path into repair. loadData starts the video player, and the lifecycle methods pause, resume
 * and release it.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.gallevex.gallery.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import app.media.cache.VideoCacheManager;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.util.OldPhotoRepairLimitUtil;
import com.cyteno.dialog.common.OnClickListener;

import app.media.scan.ScanCallback;
import d.m.album.AlbumLoader;

import java.util.List;

public class OldPhotoMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reports the start event, then returns the result of OldPhotoRepairLimitUtil.check; callers
     * treat true as blocked and stop. When the listener passed in is clicked, it shares the
     * old-photo page URL with a fixed title, text and icon.
     */
    public static boolean checkLimit(final Context context){
        MobAgentUtils.addAgent(context, 3, "oldphoto_start_btn");
        return OldPhotoRepairLimitUtil.check(context, new OnClickListener() {
            @Override
            public void onClick(View v, View root) {
                ShareUtils.shareUrlToWechat(context, APPSharedUtils.getOldPhotoShareUrl(context), com.gallevex.base.R.drawable.old_photo_share_icon_default, "重现历史老照片", "相簿中一张张老照片是属于家庭的一段段故事分享，让彼此更加了解", null);
            }
        });
    }

    public static void startSelf(Context context) {
        if (APPSharedUtils.getOldPhotoShowGuideVideo(context)) {
            Intent intent = new Intent(context, OldPhotoMainActivity.class);
            // A non-Activity context has no task to start into, so NEW_TASK is required there.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }else {
            if (checkLimit(context)) {
                return;
            }
            // The first file of the loaded album is opened for cropping; a null or empty result
            // does nothing.
            AlbumLoader.loadFirstAlbum(context, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                @Override
                public void scanComplete(List<AlbumFile> data) {
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    AlbumFile albumFile = data.get(0);
                    IntelliCropActivity.startSelf(context, albumFile.getPath());
                }
            });
        }
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initViews(View contentView) {
        setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_to_repair).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.tv_to_learn).setOnClickListener(this);
        findViewById(R.id.checkTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box stores the show-guide flag as false, so the next startSelf skips
                // this screen.
                isChecked = !isChecked;
                TextView tv = findViewById(R.id.checkTv);
                tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(isChecked ? R.mipmap.icon_selected_small : R.mipmap.icon_unselected_small), null, null, null);
                APPSharedUtils.setOldPhotoShowGuideVideo(OldPhotoMainActivity.this, !isChecked);
            }
        });

        jzvdStd = findViewById(R.id.jz_video);
    }

    public boolean isChecked;

    @Override
    public Object layout() {
        return R.layout.activity_old_photo_main;
    }

    public JzvdStd jzvdStd;
    public String proxyUrl;
    public static final String VIDEO_URL = "https://media-bucket.example/videos/2019/12/25/video-2019-12-26-19%3A40%3A20-537.mp4";

    @Override
    public void loadData() {
        // Plays through the cache proxy; proxyUrl is kept so onDestroy clears saved progress for
        // that same URL.
        proxyUrl = VideoCacheManager.getInstance().getProxy(mContext).getProxyUrl(VIDEO_URL);
        jzvdStd.setUp(proxyUrl, "");
        jzvdStd.startVideo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_back");
            onBackPressed();
        } else if (id == R.id.tv_to_repair || id == R.id.tv_skip) {
            if (checkLimit(mContext)) {
                return;
            }
            AlbumLoader.loadFirstAlbum(mContext, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                @Override
                public void scanComplete(List<AlbumFile> data) {
                    if (data == null || data.isEmpty()) {
                        return;
                    }
                    AlbumFile albumFile = data.get(0);
                    IntelliCropActivity.startSelf(mContext, albumFile.getPath());
                    finish();
                }
            });
        } else if (id == R.id.tv_to_learn) {
            APPSharedUtils.setOldPhotoCourseFrom(mContext, 0);
            Intent intent = new Intent();
            // The web screen is named by a string, so a rename of that class is not caught at
            // compile time.
            intent.setClassName(getPackageName(), "com.gallevex.component.activity.WebActivity");
            intent.putExtra("Web", APPSharedUtils.getShareUrls(mContext).getFamilyPortraitCourseUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Saved progress is cleared so the guide video starts from the beginning on the next
        // visit.
        JZUtils.clearSavedProgress(this, proxyUrl);
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing and resuming the shared player along with the activity stops the video from
        // playing while this screen is hidden.
        Jzvd.goOnPlayOnPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.addAgent(this, 1, "album_user");
        Jzvd.goOnPlayOnResume();
    }
}
