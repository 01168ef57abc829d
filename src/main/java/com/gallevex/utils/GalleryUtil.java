package com.gallevex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.bean.infoflow.ImgEntity;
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
        if (play != null) {
            play.setVisibility(TextUtils.isEmpty(imgEntity.getVideoUrl()) ? View.GONE : View.VISIBLE);
        }
        if (mode != 0 && width > 0 && container != null) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = mode == 1 ? width : width * 4 / 3;
                container.setLayoutParams(params);
            }
        }
        GlideUtil.loadImage(context, imgEntity.getImgUrl(), imageView, R.mipmap.default_img);
    }
}
