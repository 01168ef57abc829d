/*
 * Adapts the gallery ImageLoader to GlideUtil, loading each URL into the given ImageView with the
 * handler activity's context and default_img as the placeholder.
 */
package com.gallevex.component.activity;

import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.gallary.ImageLoader;

public class WebActivityImageLoader2 implements ImageLoader {
	public final WebActivityHandler outer;

	public WebActivityImageLoader2(final WebActivityHandler handler) {
		outer = handler;
	}

	@Override
	public void load(String url, ImageView imageView) {
		GlideUtil.loadIcon(outer.activity.mContext, url, imageView, R.mipmap.default_img);
	}
}
