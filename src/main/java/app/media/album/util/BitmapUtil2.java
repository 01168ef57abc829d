package app.media.album.util;

import android.content.Context;

import com.gallevex.util.AppToast;

/**
 * The picker's limit hint.
 */
public class BitmapUtil2 {

    /** type 1 images, 2 videos, 3 images and videos together. */
    public static void showSelectLimit(Context context, int type, int maxImage, int maxVideo) {
        // Mixed picks report maxImage, which is their shared limit; maxVideo is used only for type
        // 2.
        AppToast.showShortText(context, type == 2 ? String.format("最多只能选择%d个视频", maxVideo)
                : type == 1 ? String.format("最多只能选择%d张图片", maxImage)
                : String.format("最多只能选择%d个图片或视频", maxImage));
    }
}
