/*
 * Shows one image in a preview, loaded from a local file path if one is given and otherwise from a
 * URL. newInstance packs the values into arguments, initParams reads them back, and layoutId then
 * picks the layout from mType. onActivityCreated finds a tap listener on the host activity or the
 * parent fragment, and onResume (re)loads the image on every resume.
 */
package com.gallevex.gallery.api.photopreview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.net.glide.GlideUtil;
import com.cyteno.media.base.BaseFragment;

import app.media.cache.ItemClickListener;

import java.io.File;

/**
 * 类 描 述：图片预览
 */
public class ImageFragment extends BaseFragment implements View.OnClickListener {
    /*文件链接Url*/
    public String mFileUrl;
    /*文件链接Path*/
    public String mFilePath;
    /* 0:点击关闭页面, 1:使用preview1布局，点击回调监听 */
    public int mType;
    /**
     * Image view found in either layout; both it and the root view send taps to onClick.
     */
    public ImageView mSsiv;
    public ItemClickListener onClickBlankListener;

    /**
     * 获取实例
     *
     * @return Fragment
     */
    public static Fragment newInstance(PreviewBean previewBean, int type) {
        // Values go into the arguments Bundle, which Android keeps when it recreates the fragment.
        Fragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", previewBean.getFileUrl());
        bundle.putString("filePath", previewBean.getFilePath());
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 初始化参数
     */
    @Override
    public boolean initParams() {
        mFileUrl = getArguments().getString("fileUrl");
        mFilePath = getArguments().getString("filePath");
        mType = getArguments().getInt("type");

        return false;
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews(View view) {
        view.setOnClickListener(this);

        mSsiv = view.findViewById(R.id.ssiv);
        mSsiv.setOnClickListener(this);
    }

    @Override
    public int layoutId() {
        // Only type 1 picks the preview1 layout; any other value uses the default. Both layouts
        // must contain R.id.ssiv for initViews to work.
        return mType == 1 ? R.layout.fragment_preview1_image : R.layout.fragment_preview_image;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity takes precedence over the parent fragment. If neither implements the
        // interface, the listener stays null and taps do nothing unless mType is 0.
        if (getActivity() instanceof ItemClickListener) {
            onClickBlankListener = (ItemClickListener) getActivity();
        } else if (getParentFragment() instanceof ItemClickListener) {
            onClickBlankListener = (ItemClickListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // Type 0 closes the hosting activity; every other type forwards the tap to the listener
        // instead.
        if (mType == 0 && getActivity() != null) {
            getActivity().finish();
        } else if (onClickBlankListener != null) {
            onClickBlankListener.onClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A local path wins over the URL. If both are empty, the view is left as it is.
        if (!TextUtils.isEmpty(mFilePath)) {
            GlideUtil.loadImageFitCenter(this, new File(mFilePath), mSsiv, 0, R.mipmap.default_img);
        } else if (!TextUtils.isEmpty(mFileUrl)) {
            GlideUtil.loadImageFitCenter(this, mFileUrl, mSsiv, 0, R.mipmap.default_img);
        }
    }
}
