/*
 * Full-screen intro screen that plays a bundled video once, after marking the first-entry flag.
 * When the video completes, or the skip view is tapped, it opens PCardActivity and finishes. The
 * video is stopped in onDestroy if it is still playing.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.util.log.LogUtil;

public class PCardDescActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PCardDescActivity";

    public VideoView mVideoView;

    public static void newInstance(Context mContext) {
        Intent intent = new Intent(mContext, PCardDescActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initViews(View v) {
        getTitleBarHelper().hideTitleBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        findViewById(R.id.jumpTV).setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_pcard_desc;
    }

    @Override
    public void loadData() {
        // The FIRST_PCARD_ENTER flag is recorded before playback starts.
        APPSharedUtils.setFirstXX(mContext, "FIRST_PCARD_ENTER");
        startVideo();
        // When playback completes, the screen leaves by the same path as the skip button.
        mVideoView.setOnCompletionListener(mp -> {
            LogUtil.d(TAG + "播放完成");
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        // Every exit, including the system back key, opens PCardActivity before this screen
        // finishes.
        PCardActivity.newInstance(mContext);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jumpTV:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped only when the video is still playing at destroy time.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("打卡视频介绍页面");
    }

    public void startVideo() {
        // MATCH_PARENT plus alignment to all four parent edges stretches the video view over the
        // whole RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.setLayoutParams(layoutParams);
        // The video is played from a raw resource in this app's package, addressed by an
        // android.resource URI.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.pcard_desc_movie;
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.start();
    }
}
