/*
 * Preview screen for a freshly captured file: it shows a photo in a zoomable view or loops a video
 * on a texture, then lets the user discard or keep it. The ratio pair from the launching intent
 * picks the mode, and 0 with 0 means photo. In video mode loadData creates a MediaPlayer on the
 * file, the surface listener gives it the texture's surface, and startPlay prepares it
 * asynchronously and starts looping playback. onPause, onResume and onDestroy then pause, restart
 * and release that player. Keeping the file runs it through MediaScanner before it is published.
 */
package com.gallevex.gallery.api.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DecorateAlbumFile;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.R;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.util.AppToast;
import com.cyteno.media.widget.preview.PhotoView;

import app.media.scan.MediaScanner;
import app.media.scan.ScanCallback;
import app.media.query.ImageQuery;
import app.media.query.VideoQuery;

import java.io.File;
import java.io.IOException;

public class MeishePreviewActivity extends BaseActivity implements View.OnClickListener {
    public AutoFitTextureView mTextureView;
    public PhotoView mPhotoView;
    public boolean isVideo;
    public String filePath, beautyId, filterId;
    /**
     * Both 0 selects photo mode. Any other pair, for example 9 and 16, selects video and becomes
     * the texture view's aspect.
     */
    public int widthRatio, heightRatio;
    /**
     * Created only in video mode, so it stays null for photos; it is released in onDestroy.
     */
    public MediaPlayer mMediaPlayer;

    /**
     * These extra keys must match the ones read in initParams; passing 0 and 0 as ratios opens
     * photo mode.
     */
    public static void startSelf(Context context, String file, String beautyId, String filterId, int widthRatio, int heightRatio) {
        Intent intent = new Intent(context, MeishePreviewActivity.class);
        intent.putExtra("PATH", file);
        intent.putExtra("BEAUTYID", beautyId);
        intent.putExtra("FILTERID", filterId);
        intent.putExtra("WIDTHRATIO", widthRatio);
        intent.putExtra("HEIGHTRATIO", heightRatio);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        filePath = getIntent().getStringExtra("PATH");
        beautyId = getIntent().getStringExtra("BEAUTYID");
        filterId = getIntent().getStringExtra("FILTERID");
        // A missing ratio extra reads as 0, so an intent without ratios falls into photo mode.
        widthRatio = getIntent().getIntExtra("WIDTHRATIO", 0);
        heightRatio = getIntent().getIntExtra("HEIGHTRATIO", 0);
    }

    @Override
    public void initViews(View root) {
        super.setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();

        mTextureView = findViewById(R.id.textureView);
        mTextureView.setKeepScreenOn(true);
        // This runs before the mode is known. With 0 and 0 the view keeps its default measuring
        // and is hidden anyway, but a negative ratio throws here.
        mTextureView.setAspectRatio(widthRatio, heightRatio);
        mPhotoView = findViewById(R.id.pv);

        // Both values must be 0 for photo mode, so a pair such as 9 and 0 still counts as video.
        if (widthRatio == 0 && heightRatio == 0) {
            isVideo = false;
            mTextureView.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.VISIBLE);
            mPhotoView.setMinimumScale(0.6f);
        } else {
            isVideo = true;
            mTextureView.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_redo).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_meishe_preview;
    }

    @Override
    public void loadData() {
        // Relies on isVideo and on the views that initViews set up.
        if (!isVideo) {
            GlideMediaUtil.loadIcon(mContext, new File(filePath), mPhotoView);
        } else {
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(filePath);
                // The listener is attached only after the data source is set, so when the surface
                // arrives the player is ready to be prepared.
                mTextureView.setSurfaceTextureListener(textureListener);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_redo) {
            MobAgentUtils.addAgent(mContext, 3, "camera_photo_back");
            // With an empty path the tap does nothing, not even closing the screen. Otherwise the
            // file is deleted if it exists, and then the screen finishes.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                finish();
            }
        } else if (id == R.id.tv_confirm) {
            MobAgentUtils.addAgent(mContext, 3, "camera_photo_sure");
            if (!TextUtils.isEmpty(filePath)) {
                // The album lookup, publishing, toast and finish all wait inside the scan
                // callback, so the screen stays open until the scan reports back.
                new MediaScanner(mContext).scan(new File(filePath), new ScanCallback<String>() {
                    @Override
                    public void scanComplete(String s) {
                        AlbumFile albumFile;
                        // The same ratio-based mode decides whether the path is looked up as a
                        // video or as an image, and the result is wrapped with the beauty and
                        // filter ids for publishing.
                        if (isVideo) {
                            albumFile = VideoQuery.findVideoByPath(mContext, filePath);
                        } else {
                            albumFile = ImageQuery.findImageByPath(mContext, filePath);
                        }

                        PublishStartController.startPublish(mContext, DecorateAlbumFile.createFrom(beautyId, filterId, albumFile));

                        AppToast.showCustomText1(mContext, "已保存至手机相册");
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is null in photo mode, so only video mode stops and releases one.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        super.onDestroy();
    }

    private void startPlay() {
        try {
            // Looping and start are set in the prepared callback because prepareAsync returns
            // before the player is able to play.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //设置循环播放
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Photo mode has no player, so the method returns before touching mMediaPlayer.
        if (!isVideo) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isVideo) {
            return;
        }
        // When the surface is still available, the player is resumed directly. Otherwise the
        // listener is attached again, so playback starts once a new surface appears.
        if (mTextureView.isAvailable()) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } else {
            mTextureView.setSurfaceTextureListener(textureListener);
        }
    }


    public TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mMediaPlayer == null) {
                return;
            }
            // Skips binding a surface to a screen that is already being closed.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            mMediaPlayer.setSurface(new Surface(surface));
            startPlay();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true tells TextureView that no more rendering should go into this texture.
            surface.release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
}
