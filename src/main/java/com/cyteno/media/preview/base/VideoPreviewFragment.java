/*
 * Previews one video in a CustomJzvdStd inside a pager. A local path is preferred, and a remote
 * URL is played through the local caching proxy. The thumbnail is loaded from the local file or
 * from the thumbnail URL, and taps on blank areas go to an ItemClickListener from the host. Saved
 * progress is keyed by the same path-or-proxied-URL string that is passed to setUp. onProxyResume
 * uses that key to pick a fresh start or a resume, and onDestroyView clears it. All three
 * expressions must stay in step.
 */
package com.cyteno.media.preview.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.net.glide.GlideMediaUtil;
import com.cyteno.media.R;
import com.cyteno.media.base.BaseFragment;

import app.media.cache.VideoCacheManager;
import app.media.cache.ItemClickListener;

import java.io.File;

public class VideoPreviewFragment extends BaseFragment {
    private CustomJzvdStd player;

    private String thumbnail;
    private String path;
    private String url;

    private ItemClickListener clickListener;

    /**
     * Declared to return Fragment; callers cast if they need VideoPreviewFragment members.
     */
    public static Fragment newInstance(String path, String url, String thumbnail) {
        Bundle b = new Bundle();
        b.putString("PATH", path);
        b.putString("URL", url);
        b.putString("THUMBNAIL", thumbnail);
        Fragment fragment = new VideoPreviewFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public boolean initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString("PATH");
            url = bundle.getString("URL");
            // The path is never proxied. Only a non-empty URL is rewritten, so url holds the proxy
            // address from here on and serves as the progress key.
            if (!TextUtils.isEmpty(url)) {
                // play remote videos through the local caching proxy
                url = VideoCacheManager.getInstance().getProxy(mContext).getProxyUrl(url);
            }
            thumbnail = bundle.getString("THUMBNAIL");
        }
        return false;
    }

    @Override
    public void initViews(View view) {
        player = view.findViewById(R.id.cjs);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_gallery_preview_video;
    }

    @Override
    public void loadData() {
        // With a local path the first frame of the file is used as the cover; otherwise the
        // thumbnail string, which may be null, is loaded.
        GlideMediaUtil.loadIcon(mContext, TextUtils.isEmpty(path) ? thumbnail : new File(path), player.thumbImageView);
        player.setUp(TextUtils.isEmpty(path) ? url : path, "");
        // Always returns true, so a blank tap never toggles the player controls; it only notifies
        // the host when one is set.
        player.setOnBlankClickListener(new OnBlankClickListener() {
            @Override
            public boolean onClick(View view) {
                if (clickListener != null) clickListener.onClick();
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ItemClickListener) {
            clickListener = (ItemClickListener) getActivity();
        } else if(getParentFragment() instanceof ItemClickListener){
            clickListener = (ItemClickListener) getParentFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the resume position under the same key used for setUp, so reopening the item
        // starts from the beginning.
        JZUtils.clearSavedProgress(mContext, TextUtils.isEmpty(path) ? url : path);
    }

    @Override
    public void onProxyPause() {
        // Pauses whichever Jzvd is currently playing, not only this fragment's player.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onProxyResume() {
        // A saved progress of 0 means nothing to resume, so playback starts anew with sound on;
        // any other value continues from the paused position.
        if (JZUtils.getSavedProgress(mContext, TextUtils.isEmpty(path) ? url : path) == 0) {
            player.startVideo(true);
        } else {
            Jzvd.goOnPlayOnResume();
        }

    }
}
