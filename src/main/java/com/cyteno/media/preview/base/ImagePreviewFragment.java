/*
 * Shows one image in a zoomable PhotoView for a preview pager. newInstance stores a local path and
 * a URL in the arguments, initParams reads them back, and loadData loads the local file when a
 * path is given and falls back to the URL otherwise. Taps on the photo and on the surrounding root
 * layout both go to one ItemClickListener. That listener is taken from the host activity or the
 * parent fragment once the activity is created.
 */
package com.cyteno.media.preview.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.net.glide.GlideMediaUtil;
import com.cyteno.media.R;
import com.cyteno.media.base.BaseFragment;
import com.cyteno.media.widget.preview.PhotoView;

import com.gallevex.widget.preview.OnPhotoTapListener;
import app.media.cache.ItemClickListener;

import java.io.File;

public class ImagePreviewFragment extends BaseFragment {
    private PhotoView photoView;

    private String path;
    private String url;

    private ItemClickListener clickListener;

    @Override
    public boolean initParams() {
        // Without arguments both path and url stay null; loadData then passes a null URL to the
        // loader.
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString("PATH");
            url = bundle.getString("URL");
        }
        return false;
    }

    @Override
    public void initViews(View view) {
        photoView = view.findViewById(R.id.pv);
        // Taps on the image and taps on the margin around it both reach the same listener, so
        // either closes or toggles the preview in the same way.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.fl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        super.initViews(view);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_gallery_preview_image;
    }

    @Override
    public void loadData() {
        // TextUtils.isEmpty treats null and "" alike. With path "/sdcard/a.jpg" the File wins even
        // when a URL is also set; with path null the URL string is loaded.
        GlideMediaUtil.loadIcon(mContext, TextUtils.isEmpty(path) ? url : new File(path), photoView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity takes priority over a parent fragment. If neither implements
        // ItemClickListener, clickListener stays null and taps do nothing.
        if (getActivity() instanceof ItemClickListener) {
            clickListener = (ItemClickListener) getActivity();
        } else if(getParentFragment() instanceof ItemClickListener){
            clickListener = (ItemClickListener) getParentFragment();
        }
    }

    public static ImagePreviewFragment newInstance(String path, String url) {
        Bundle b = new Bundle();
        b.putString("PATH", path);
        b.putString("URL", url);

        ImagePreviewFragment imageFragment = new ImagePreviewFragment();
        imageFragment.setArguments(b);
        return imageFragment;
    }
}
