/*
 * Plays one fixed introduction video full screen through a local caching proxy and closes the
 * screen when playback completes. The player pauses and resumes with the activity, and its saved
 * progress for the proxy URL is cleared on destroy.
 */
package com.gallevex.familybook.ui;

import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.familybook.R;
import app.media.cache.VideoCacheManager;
import com.cyteno.media.widget.CustomJzvdStd1;

public class FamilyBookIntroduceActivity extends BaseActivity {

    public CustomJzvdStd1 jzvdStd;
    public String proxyUrl;
    public static final String VIDEO_URL = "http://cdn.videohost.example/book/commemorative_advertising_video.mp4";
    @Override
    public void initViews(View v) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        jzvdStd = findViewById(R.id.jz_video);
        // Reaching the end of the video finishes the activity.
        jzvdStd.setPlayProgressListener(new CustomJzvdStd1.OnCompletedListener() {
            @Override
            public void onCompleted() {
                finish();
            }
        });

    }

    @Override
    public Object layout() {
        return R.layout.acitivity_introduce;
    }

    @Override
    public void loadData() {
        // The player receives a proxy URL rather than VIDEO_URL itself, so playback goes through
        // the video cache.
        proxyUrl = VideoCacheManager.getInstance().getProxy(mContext).getProxyUrl(VIDEO_URL);
        jzvdStd.setUp(proxyUrl
                , "");
        jzvdStd.startVideo();
    }

    @Override
    public void onDestroy() {
        // Clears progress saved under the proxy URL, the same key setUp received.
        JZUtils.clearSavedProgress(this, proxyUrl);
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }
}
