/*
 * Builds one preview page per PreviewBean, a video page for media type 2 and an image page
 * otherwise. Before choosing, an entry whose file url is set but does not start with "http" is
 * looked up on the device, and on success gets its local path and an empty url. The list is held
 * by reference, so remove changes the caller's list too.
 */
package com.gallevex.gallery.api.photopreview.preview1;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.api.photopreview.ImageFragment;
import com.gallevex.gallery.api.photopreview.VideoFragment;
import com.gallevex.widget.viewpager.VpFactory;

import app.media.query.MediaQuery;
import app.media.query.VideoQuery;

import java.util.List;

public class PreviewVpFactory extends VpFactory<Fragment> {

    public final Context context;
    public List<PreviewBean> datas;
    public final int type;

    public PreviewVpFactory(Context context, List<PreviewBean> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    public void remove(int index) {
        // An index past the end is ignored.
        if (null != datas && index < datas.size()) {
            datas.remove(index);
        }
    }

    @Override
    public int totalCount() {
        // A null list counts as no pages.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public Fragment createView(int position) {
        PreviewBean previewBean = datas.get(position);
        // local entries carry a media id instead of a remote url; resolve them to a file path
        if (previewBean.getMediaType() == 2) {
            if (!TextUtils.isEmpty(previewBean.getFileUrl()) && !previewBean.getFileUrl().startsWith("http")) {
                AlbumFile albumFile = VideoQuery.findVideoById(context, previewBean.getFileUrl());
                if (null != albumFile) {
                    previewBean.setFilePath(albumFile.getPath());
                    previewBean.setFileUrl("");
                }
            }
        } else if(previewBean.getMediaType() == 1) {
            if (!TextUtils.isEmpty(previewBean.getFileUrl()) && !previewBean.getFileUrl().startsWith("http")) {
                AlbumFile albumFile = MediaQuery.findById(context, previewBean.getFileUrl());
                if (null != albumFile) {
                    // The device entry's media type replaces type 1, so such an item may end up
                    // shown as a video.
                    previewBean.setMediaType(albumFile.getMediaType());
                    previewBean.setFilePath(albumFile.getPath());
                    // Clearing the url makes later createView calls for this item skip the lookup.
                    previewBean.setFileUrl("");
                }
            }
        }
        if (previewBean.getMediaType() == 2) {
            return VideoFragment.newInstance(previewBean);
        } else {
            // type is only used by image pages.
            return ImageFragment.newInstance(previewBean, type);
        }
    }


}
