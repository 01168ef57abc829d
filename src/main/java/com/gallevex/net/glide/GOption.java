/*
 * Keeps one shared Glide option set that caches only the fetched source data on disk.
 */
package com.gallevex.net.glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GOption {

    public static RequestOptions iconOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
}
