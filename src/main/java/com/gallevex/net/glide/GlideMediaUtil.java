/*
 * Loads images into views with Glide, tying each request to the lifecycle of whatever host object
 * the caller passes. getRequestManager maps that host to a RequestManager. The loadIcon overloads
 * fill in defaults, then build options that cache the decoded resource, add placeholder and error
 * drawables, and switch to GIF decoding when the source looks like a GIF.
 */
package com.gallevex.net.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.base.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideMediaUtil {

    public static void clear(Object context, ImageView imageView) {
        if (null != imageView) {
            GlideMediaUtil.getRequestManager(context).clear(imageView);
        }
    }

    /**
     * Subtypes are tested before their supertypes, since an Activity is also a Context; any other
     * type, null included, throws IllegalArgumentException.
     */
    public static RequestManager getRequestManager(Object context) {
        if (context instanceof Fragment) {
            return Glide.with((Fragment) context);
        } else if (context instanceof android.app.Fragment) {
            return Glide.with((android.app.Fragment) context);
        } else if (context instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return Glide.with((Activity) context);
        } else if (context instanceof Context) {
            return Glide.with((Context) context);
        } else if (context instanceof View) {
            return Glide.with((View) context);
        } else {
            throw new IllegalArgumentException("Context must be Context, Fragment or View");
        }
    }

    public static void loadIcon(Object context, Object url, ImageView iconIv) {
        loadIcon(context, url, R.mipmap.default_img, iconIv);
    }

    public static void loadIcon(Object context, Object url, int defaultId, ImageView iconIv) {
        loadIcon(context, url, defaultId, defaultId, iconIv);
    }

    public static void loadIcon(Object context, Object url, int placeId, int errorId, ImageView iconIv) {
        BaseRequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // Zero means no drawable, since 0 is never a valid resource id.
        if (placeId != 0) {
            options = ((RequestOptions) options).placeholder(placeId);
        }

        if (errorId != 0) {
            options = ((RequestOptions) options).error(errorId);
        }
        // A File counts as a GIF only by a case-sensitive .gif name suffix, and a String whenever
        // .gif appears anywhere, e.g. "a.gif?w=100"; other types such as Uri take the plain path.
        if (url instanceof File && ((File) url).getName().endsWith(".gif") ||
                (url instanceof String && ((String) url).contains(".gif"))) {

            getRequestManager(context).asGif()
                    .load(url)
                    .apply(options)
                    .into(iconIv);

        } else {

            getRequestManager(context).load(url)
                    .apply(options)
                    .into(iconIv);

        }

    }
}
