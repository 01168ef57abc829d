/*
 * Plays one video, local or remote, on a screen opened through the startSelf overloads. Those
 * overloads pack the video URL, cover URL, fullscreen flag, skip flag and seconds into Intent
 * extras. initParams reads the extras back, initViews styles the bars and shows or hides the skip
 * text, and loadData loads the cover, sets up the player and starts it. Remote sources are played
 * through a proxy URL from VideoCacheManager, and the lifecycle callbacks pause, resume and
 * release the player.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.ui.widget.CustomJzvdStd;
import app.media.cache.VideoCacheManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.ThumbnailUtil;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {
    /**
     * Passed by the shorter overloads, and used as the fallback when the SECONDS extra is absent.
     */
    public static final int DEFAULT_SECONDS = 90;
    public CustomJzvdStd jzVideo;
    public TextView jumpTV;
    public String videoUrl;
    public String imgUrl;
    public boolean fullScreen;
    public boolean jump;
    public int seconds;

    /**
     * 打开新界面
     */
    public static void startSelf(Context c, String fileUrl, String imgUrl) {
        startSelf(c, fileUrl, imgUrl, false);
    }

    /**
     * 视频播放界面
     */
    public static void startSelf(Context c, String fileUrl, String imgUrl, boolean fullScreen) {
        // Delegates with jump off, so the skip text stays hidden.
        startSelf(c, fileUrl, imgUrl, fullScreen, false, DEFAULT_SECONDS);
    }

    /**
     * 视频播放界面
     */
    public static void startSelf(Context c, String fileUrl, String imgUrl, boolean fullScreen, boolean jump, int seconds) {
        // These extra keys must match the ones read in initParams, or the values arrive as
        // defaults.
        Intent intent = new Intent(c, VideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", fileUrl);
        intent.putExtra("IMG_URL", imgUrl);
        intent.putExtra("FULLSCREEN", fullScreen);
        intent.putExtra("JUMP", jump);
        intent.putExtra("SECONDS", seconds);
        c.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        videoUrl = getIntent().getStringExtra("VIDEO_URL");
        imgUrl = getIntent().getStringExtra("IMG_URL");
        fullScreen = getIntent().getBooleanExtra("FULLSCREEN", false);
        jump = getIntent().getBooleanExtra("JUMP", false);
        // Missing extras fall back to false, null or DEFAULT_SECONDS.
        seconds = getIntent().getIntExtra("SECONDS", DEFAULT_SECONDS);
    }

    @Override
    public void initViews(View rootView) {
        // Fullscreen gets a transparent status bar and no title bar; otherwise the bars take a
        // dark style.
        if (fullScreen) {
            setStatusBar(false, Color.TRANSPARENT);
            getTitleBarHelper().hideTitleBar();
        } else {
            setStatusBar(false, Color.parseColor("#1E1E1E"));
            getTitleBarHelper().setDarkStyle();
        }
        jzVideo = findViewById(R.id.jz_video);
        jumpTV = findViewById(R.id.jumpTV);
        jumpTV.setVisibility(jump ? View.VISIBLE : View.GONE);
        // Tapping the skip text just closes the screen, so playback is released in onDestroy.
        jumpTV.setOnClickListener((v) -> finish());
    }

    @Override
    public Object layout() {
        return R.layout.video_play_activity;
    }

    @Override
    public void loadData() {
        // 加载封面
        Object coverUrl = !TextUtils.isEmpty(imgUrl) ? imgUrl : ThumbnailUtil.getThumbnailForVideo(videoUrl);
        // When imgUrl is null or empty, a thumbnail from ThumbnailUtil is used as the cover;
        // default_img serves as both placeholder and error image.
        GlideUtil.loadImageFitCenter(this, coverUrl, jzVideo.thumbImageView, R.mipmap.default_img, R.mipmap.default_img);
        // 加载视频
        if (videoUrl.startsWith("http")) {
            // Any URL starting with "http", https included, is routed through the cache proxy;
            // other paths go to the player unchanged.
            VideoCacheManager httpProxyCacheManager = VideoCacheManager.getInstance();
            String proxyUrl = httpProxyCacheManager.getProxy(mContext).getProxyUrl(videoUrl);
            jzVideo.setUp(proxyUrl, "");
        } else {
            jzVideo.setUp(videoUrl, "");
        }
        // Must follow setUp, since the player needs its source before it starts.
        jzVideo.startVideo(true);
        if (fullScreen) {
            // Only in fullscreen does completion close the screen and progress update the skip
            // text.
            jzVideo.setPlayProgressListener(new CustomJzvdStd.PlayProgressListener() {
                @Override
                public void onStartPlay() {

                }

                @Override
                public void onPausePlay() {

                }

                @Override
                public void onCompleted() {
                    finish();
                }

                @Override
                public void onProgress(int percent, long currentPosition, long duration) {
                    // Each term is truncated to whole seconds first; for example, duration 30500
                    // ms and position 12800 ms give 30 - 12 = 18, shown as "18秒 跳过".
                    long sec = (duration / 1000) - (currentPosition / 1000);
                    jumpTV.setText(sec + "秒 跳过");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Saved progress is cleared and all players are released before super.onDestroy runs.
        JZUtils.clearSavedProgress(this, null);
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with goOnPlayOnResume, so playback pauses while the screen is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }
}
