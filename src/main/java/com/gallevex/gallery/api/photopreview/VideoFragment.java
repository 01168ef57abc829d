/*
 * Previews one video with a cover image, playing from a local path if one is set and otherwise
 * from the URL, which is rewritten through the video cache proxy. The arguments built by
 * newInstance are read in initParams, and the tap listener is found in onActivityCreated. onResume
 * loads the cover into the player's thumbnail. onProxyResume starts or resumes playback, and
 * onProxyPause pauses it. The same "path, else URL" string is the key both for the player source
 * and for saved progress.
 */
package com.gallevex.gallery.api.photopreview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import com.gallevex.gallery.ui.widget.CustomJzvdStd;
import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import app.media.cache.VideoCacheManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.ThumbnailUtil;
import com.cyteno.media.base.BaseFragment;

import app.media.cache.ItemClickListener;

import java.io.File;

/**
 * 类 描 述：视频预览
 */
public class VideoFragment extends BaseFragment {

    /*文件链接Url*/
    public String mFileUrl;
    /*文件链接Path*/
    public String mFilePath;
    /*封面链接Url*/
    public String mImgUrl;
    /*封面链接Path*/
    public String mImgPath;
    /**
     * Player view; its thumbImageView shows the cover.
     */
    public CustomJzvdStd jzvdStd;
    public ItemClickListener onClickBlankListener;

    /**
     * 获取实例
     *
     * @return Fragment
     */
    public static Fragment newInstance(PreviewBean previewBean) {
        Fragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", previewBean.getFileUrl());
        bundle.putString("filePath", previewBean.getFilePath());
        bundle.putString("imgUrl", previewBean.getImgUrl());
        bundle.putString("imgPath", previewBean.getImgPath());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化参数
     */
    @Override
    public boolean initParams() {
        mFileUrl = getArguments().getString("fileUrl");
        if (!TextUtils.isEmpty(mFileUrl)) {
            // From here on mFileUrl holds the proxy URL, so playback and the saved-progress key
            // both use it rather than the original link.
            mFileUrl = VideoCacheManager.getInstance().getProxy(mContext).getProxyUrl(mFileUrl);
        }

        mFilePath = getArguments().getString("filePath");
        mImgUrl = getArguments().getString("imgUrl");
        mImgPath = getArguments().getString("imgPath");
        return false;
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews(View view) {
        jzvdStd = view.findViewById(R.id.jz_video);

        // Taps on the player's blank area go to the host's listener. Returning true is passed back
        // to the player's blank-click handling.
        jzvdStd.setOnBlankClickListener(new OnBlankClickListener() {
            @Override
            public boolean onClick(View v) {
                if (onClickBlankListener != null)
                    onClickBlankListener.onClick();
                return true;
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_preview_video;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity first, then parent fragment; otherwise blank taps are ignored.
        if (getActivity() instanceof ItemClickListener) {
            onClickBlankListener = (ItemClickListener) getActivity();
        } else if (getParentFragment() instanceof ItemClickListener) {
            onClickBlankListener = (ItemClickListener) getParentFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears saved progress under the same key that onProxyResume checks, so the next visit to
        // this video starts from the beginning.
        JZUtils.clearSavedProgress(mContext, TextUtils.isEmpty(mFilePath) ? mFileUrl : mFilePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        Object videoImg = null;
        // Cover order is local cover file, then cover URL, then a thumbnail taken from mFilePath.
        // With only a video URL and no cover, ThumbnailUtil receives a null path.
        if (!TextUtils.isEmpty(mImgPath)) {
            videoImg = new File(mImgPath);
        } else if (!TextUtils.isEmpty(mImgUrl)) {
            videoImg = mImgUrl;
        } else {
            videoImg = ThumbnailUtil.getThumbnailForVideo(mFilePath);
        }

        // default_img serves as both the placeholder and the error image.
        GlideUtil.loadImageFitCenter(this, videoImg, jzvdStd.thumbImageView, R.mipmap.default_img, R.mipmap.default_img);
    }

    @Override
    public void onProxyPause() {
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onProxyResume() {
        // A saved progress of 0 means there is nothing to resume, so the source is set up and
        // started fresh. Otherwise the paused player is resumed.
        if (JZUtils.getSavedProgress(mContext, TextUtils.isEmpty(mFilePath) ? mFileUrl : mFilePath) == 0) {
            jzvdStd.setUp(TextUtils.isEmpty(mFilePath) ? mFileUrl : mFilePath, "");
            jzvdStd.startVideo(true);
        } else {
            Jzvd.goOnPlayOnResume();
        }
    }
}
