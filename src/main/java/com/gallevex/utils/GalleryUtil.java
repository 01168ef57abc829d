package com.gallevex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.gallevex.R;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.api.photopreview.preview3.PreviewEntity;
import com.gallevex.net.glide.GlideUtil;

/**
 * Loads a feed picture into its cell.
 */
public class GalleryUtil {

    /**
     * mode 0: the cell keeps its size (square grid cell); 1: the cell is width wide and square;
     * 2: a single picture, width wide and 3:4 tall. A video shows the play icon over its cover.
     */
    public static void loadImage(Context context, ImgEntity imgEntity, View container, ImageView imageView, ImageView play, int width, int mode) {
        // The play icon shows only when the entry has a video URL.
        if (play != null) {
            play.setVisibility(TextUtils.isEmpty(imgEntity.getVideoUrl()) ? View.GONE : View.VISIBLE);
        }
        // Mode 0, a width of 0 or less, or no container leaves the cell's size as it is.
        if (mode != 0 && width > 0 && container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params != null) {
                params.width = width;
                // Integer division: width 300 gives 400, and 301 gives 401.
                params.height = mode == 1 ? width : width * 4 / 3;
                container.setLayoutParams(params);
            }
        }
        // The placeholder shows while loading and when the URL fails.
        GlideUtil.loadImage(context, imgEntity.getImgUrl(), imageView, R.mipmap.default_img);
    }

    /** A pager page: the picture fills its view; a video shows the play icon. */
    public static void loadImage(Context context, ImgEntity imgEntity, ImageView imageView, View play) {
        if (play != null) {
            play.setVisibility(TextUtils.isEmpty(imgEntity.getVideoUrl()) ? View.GONE : View.VISIBLE);
        }
        GlideUtil.loadImage(context, imgEntity.getImgUrl(), imageView, R.mipmap.default_img);
    }

    /** Opens the feed's pictures and videos full screen at position. */
    public static void toPreview(Context context, List<ImgEntity> imgEntities, int position) {
        ArrayList<PreviewBean> previews = new ArrayList<>();
        for (ImgEntity entity : imgEntities) {
            // For a video, the video URL goes first and the picture serves as its cover.
            previews.add(TextUtils.isEmpty(entity.getVideoUrl()) ? new PreviewBean(entity.getImgUrl(), "", "")
                    : new PreviewBean(entity.getVideoUrl(), null, entity.getImgUrl(), "", ""));
        }
        PreviewActivity.startSelf(context, previews, position, true);
    }

    /** A web page's pictures: urls, or entries with a path and, for a video, its url. */
    public static void toWebPreview(Context context, List<?> items, int position) {
        ArrayList<PreviewBean> previews = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PreviewEntity) {
                PreviewEntity entity = (PreviewEntity) item;
                previews.add(TextUtils.isEmpty(entity.getVideo_url()) ? new PreviewBean(entity.getPath(), "", "")
                        : new PreviewBean(entity.getVideo_url(), null, entity.getPath(), "", ""));
            } else {
                // Anything else is taken as a URL by its string form. A null item becomes "null".
                previews.add(new PreviewBean(String.valueOf(item), "", ""));
            }
        }
        PreviewActivity.startSelf(context, previews, position);
    }
}
