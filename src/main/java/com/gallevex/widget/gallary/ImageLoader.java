/*
 * A callback that fills an ImageView from a url or a key string.
 */
package com.gallevex.widget.gallary;

import android.widget.ImageView;

public interface ImageLoader {
    void load(String url, ImageView imageView);
}
