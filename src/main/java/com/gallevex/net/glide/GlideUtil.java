/*
 * Wraps Glide to load images, icons and video thumbnails into ImageViews, to deliver decoded
 * bitmaps to callbacks, and to shrink bitmaps into JPEG bytes. Most load methods return silently
 * for a null host, a finishing or destroyed Activity, or a detached support Fragment with no
 * Activity. They then pick a RequestManager from an Activity, a support Fragment, or else a cast
 * to Context. Local video files are not passed to Glide directly: a thumbnail is extracted on the
 * AppExecutors IO executor and then loaded into the view on the main thread. The overloads funnel
 * into a few core methods that add placeholder and error ids only when non-zero.
 */
package com.gallevex.net.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.gallevex.base.R;
import com.gallevex.util.AppExecutors;
import com.gallevex.util.ThumbnailUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Glide封装
 *
 */
public class GlideUtil {


    /**
     * Uses the default header icon as both placeholder and error image.
     */
    public static void loadIcon(Object context, Object uri, ImageView imageView) {
        loadIcon(context, uri, imageView, R.mipmap.default_header_icon);
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     */
    public static void loadImage(Object context, Object uri, ImageView iv) {
        // A zero id leaves the request without placeholder or error image.
        loadImage(context, uri, iv, 0);
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     * @param defId   默认图片
     */
    public static void loadImage(Object context, Object uri, ImageView iv, int defId) {
        // Passes defId as both the placeholder and the error id.
        loadImage(context, uri, iv, defId, defId);
    }

    public static void loadImage(Object context, Object uri, ImageView iv, int defId, int errorId) {
        // Starts from high-priority center-cropped options; the core overload below adds the ids.
        loadImage(context, uri, new RequestOptions().priority(Priority.HIGH).centerCrop(), iv, defId, errorId);
    }


    public static void loadImage(Object context, Object uri, ImageView iv, int defId, BitmapTransformation transformation) {
        // Uses defId for both placeholder and error before the transformation is applied.
        loadImage(context, uri, iv, defId, defId, transformation);
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     * @param defId   默认图片
     */
    public static void loadImage(Object context, Object uri, ImageView iv, int defId, int errorId, BitmapTransformation transformation) {
        // The base options already carry the default header icon as placeholder and error; a
        // non-zero defId or errorId replaces it in the core overload, while zero keeps it.
        loadImage(context, uri, new RequestOptions().priority(Priority.HIGH)
                .placeholder(R.mipmap.default_header_icon)
                .error(R.mipmap.default_header_icon)
                .centerCrop(), iv, defId, errorId, transformation);
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     * @param defId   默认图片
     */
    public static void loadImageFitCenter(Object context, Object uri, ImageView iv, int defId, int errorId) {
        // Scales to fit inside the view instead of cropping, and caches the decoded result on
        // disk.
        loadImage(context, uri, new RequestOptions().priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter(), iv, defId, errorId);
    }

    public static void loadImageNone(Object context, Object uri, ImageView iv) {
        // No placeholder, error image or explicit crop is set.
        loadImage(context, uri, new RequestOptions().priority(Priority.HIGH), iv, 0, 0);
    }


    /**
     * Core loader for the int-id overloads: checks the host, adds the ids to the given options,
     * then loads either the uri or a video thumbnail.
     */
    public static void loadImage(Object context, Object uri, RequestOptions options, ImageView iv, int defId, int errorId) {
        if (null != context) {
            // Glide refuses to start a load for a destroyed Activity, so the request is dropped
            // instead.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            // A detached support Fragment, or one not yet attached to an Activity, gets no
            // request.
            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }
            if (0 != defId) {
                options = options.placeholder(defId);
            }

            if (0 != errorId) {
                options = options.error(errorId);
            }
            // Any host that is neither an Activity nor a support Fragment is cast to Context, so
            // other types throw ClassCastException.
            RequestManager requestManager = context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context));
            // Video files, judged by isVideo from the file extension, are turned into a thumbnail
            // here rather than by Glide.
            if (uri instanceof File && isVideo((File) uri)) {
                // Shows the placeholder at once while the thumbnail is extracted in the
                // background.
                iv.setImageResource(defId);
                final RequestOptions finalOptions = options;
                // Extraction runs on the IO executor; the Glide call is posted back to the main
                // thread, where Glide requires into() to run.
                AppExecutors.getInstance().computeIO().execute(new Runnable() {
                    @Override
                    public void run() {

                        final Bitmap bitmap = ThumbnailUtil.getThumbnailForVideo(((File) uri).getAbsolutePath());
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestManager.load(bitmap).apply(finalOptions).into(iv);
                            }
                        });

                    }
                });
            } else {
                // Any other model, such as a URL string, Uri, non-video File or resource id, goes
                // straight to Glide.
                requestManager.load(uri).apply(options).into(iv);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     * @param defId   默认图片
     */
    public static void loadIcon(Object context, Object uri, ImageView iv, int defId) {

        // A null host loads nothing; the Activity and Fragment checks match those in loadImage.
        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }

            RequestOptions options;

            // Unlike loadImage, defId serves as both placeholder and error image, and no priority
            // is set.
            if (0 != defId) {
                options = new RequestOptions().placeholder(defId).error(defId).centerCrop();
            } else {
                options = new RequestOptions().centerCrop();
            }


            RequestManager requestManager = context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context));

            if (uri instanceof File && isVideo((File) uri)) {
                iv.setImageResource(defId);
                // Copies into final locals so the anonymous runnables can capture them.
                final RequestManager finalRequestManager = requestManager;
                final RequestOptions finalOptions = options;
                AppExecutors.getInstance().computeIO().execute(new Runnable() {
                    @Override
                    public void run() {

                        final Bitmap bitmap = ThumbnailUtil.getThumbnailForVideo(((File) uri).getAbsolutePath());
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                finalRequestManager.load(bitmap).apply(finalOptions).into(iv);
                            }
                        });

                    }
                });
            } else {
                requestManager.load(uri)
                        .apply(options)
                        .into(iv);
            }

        }
    }


    /**
     * Loads the uri as a Bitmap with preload() and writes it into iv from the listener, so the
     * request has no view target of its own and the callback sees the same bitmap the view shows.
     */
    public static void loadIcon(Object context, Object uri, ImageView iv, int defId, final OnLoadCallback callback) {

        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }

            RequestOptions options;

            if (0 != defId) {
                options = new RequestOptions().placeholder(defId)
                        .error(defId)
                        .centerCrop();
            } else {
                options = new RequestOptions().centerCrop();
            }


            (context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context)))
                    .asBitmap()
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        boolean isFirst = true;

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the view shows defId; returning false lets Glide still
                            // report the failure to the preload target.
                            iv.setImageResource(defId);
                            return false;

                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is set on the view before the callback runs.
                            iv.setImageBitmap(resource);
                            // Returning true marks the resource as handled so Glide does not pass
                            // it on to the preload target; without a callback it returns false.
                            if (null != callback) {
                                callback.callback(resource);
                                return true;
                            }
                            return false;
                        }
                    })
                    .load(uri).preload();
        }
    }

    public static void loadImage(Object context, Object uri, ImageView iv, Drawable defId) {
        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }

            // The Drawable serves as both placeholder and error image; dontAnimate disables any
            // transition when the image arrives.
            RequestOptions options = new RequestOptions().priority(Priority.HIGH).dontAnimate()
                    .centerCrop()
                    .placeholder(defId)
                    .error(defId);

            final RequestManager requestManager = context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context));
            if (uri instanceof File && isVideo((File) uri)) {
                // Sets the Drawable directly since there is no resource id here.
                iv.setImageDrawable(defId);
                final RequestOptions finalOptions = options;
                AppExecutors.getInstance().computeIO().execute(new Runnable() {
                    @Override
                    public void run() {

                        final Bitmap bitmap = ThumbnailUtil.getThumbnailForVideo(((File) uri).getAbsolutePath());
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestManager.load(bitmap).apply(finalOptions).into(iv);
                            }
                        });

                    }
                });
            } else {
                requestManager.load(uri).apply(options).into(iv);
            }

        }
    }


    /**
     * Core loader for the transformation overloads; the transformation is added to the options
     * only at load time, after the placeholder and error ids are set.
     */
    public static void loadImage(Object context, Object uri, RequestOptions options, ImageView iv, int defId, int errorId, BitmapTransformation transformation) {
        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }

            if (0 != defId) {
                options = options.placeholder(defId);
            }
            if (0 != errorId) {
                options = options.error(errorId);
            }


            RequestManager requestManager = context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context));

            // Video thumbnails get the same transformation as ordinary images.
            if (uri instanceof File && isVideo((File) uri)) {
                iv.setImageResource(defId);
                final RequestOptions finalOptions = options;
                AppExecutors.getInstance().computeIO().execute(new Runnable() {
                    @Override
                    public void run() {

                        final Bitmap bitmap = ThumbnailUtil.getThumbnailForVideo(((File) uri).getAbsolutePath());
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                requestManager.load(bitmap)
                                        .apply(finalOptions.transform(transformation))
                                        .into(iv);
                            }
                        });

                    }
                });
            } else {
                requestManager.load(uri)
                        .apply(options.transform(transformation))
                        .into(iv);
            }

        }
    }

    /**
     * 加载图片
     *
     * @param context Context、Activity、Fragment
     */

    public static void loadThumbnail(Object context, Object uri, int target, final OnLoadCallback callback) {

        // Delivers a bitmap for the uri to the callback instead of a view, with the source data
        // cached on disk.
        if (null != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }

            if (context instanceof Fragment) {
                Fragment activity = (Fragment) context;
                if (activity.isDetached() || null == activity.getActivity()) {
                    return;
                }
            }

            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop();

            RequestManager requestManager = context instanceof Activity ? Glide.with((Activity) context)
                    : (context instanceof Fragment ? Glide.with((Fragment) context) : Glide.with((Context) context));
            RequestBuilder<Bitmap> loadRequest = requestManager.asBitmap()
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        // isFirst ensures the callback fires at most once for this listener,
                        // whether the load fails or succeeds.
                        boolean isFirst = true;

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (null != callback && isFirst) {
                                Resources resources;
                                // Resources come from the support Fragment or from the host cast
                                // to Context, and the launcher icon is decoded as the fallback
                                // bitmap.
                                if (context instanceof Fragment) {
                                    resources = ((Fragment) context).getResources();
                                } else {
                                    resources = ((Context) context).getResources();
                                }
                                callback.callback(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));
                                isFirst = false;
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != callback && isFirst) {
                                callback.callback(Bitmap.createBitmap(resource));
                                isFirst = false;
                                // Returning true after a delivery stops Glide from passing the
                                // bitmap to the preload target; later calls return false.
                                return true;
                            }
                            return false;
                        }
                    })

                    .load(uri);
            // A positive target preloads at target by target pixels, e.g. 200 gives 200x200; zero
            // or negative loads at the original size.
            if (target > 0) {
                loadRequest.preload(target, target);
            } else {
                loadRequest.preload();
            }
        }
    }

    public static boolean isVideo(File file) {
        String filename = Uri.fromFile(file).toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null && mimeType.contains("video")) {
            return true;
        }

        return false;
    }

    /**
     * Loads the path as a Bitmap with every disk cache layer enabled and no lifecycle checks, so
     * context must be a live Activity.
     */
    public static void loadImageFile(Activity context, String path, final OnLoadCallback onLoadCallback) {
        Glide.with(context).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Bitmap>() {
                    boolean isFirst = true;

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Failures pass null to the callback on every call, unlike success, which
                        // is delivered once.
                        if (null != onLoadCallback) {
                            onLoadCallback.callback(null);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (null != onLoadCallback && isFirst) {
                            onLoadCallback.callback(resource);
                            isFirst = false;
                            return true;
                        }
                        return false;
                    }
                })

                .load(path).preload();
    }

    /**
     * Receives decoded bitmaps; loadImageFile passes null when loading fails.
     */
    public interface OnLoadCallback {
        void callback(Bitmap resource);
    }

    /**
     * Receives JPEG bytes from compress, or null when the bitmap was null.
     */
    public interface OnCompressCallback {
        void callback(byte[] resource);
    }

    /**
     * Cancels any pending load for the view and frees its resources.
     */
    public static void clear(Context context, ImageView imageView) {
        Glide.with(context).clear(imageView);
    }

    public static void clearCacheAll(Context context) {

        // Empties Glide's memory cache, then its disk cache, using the application context.
        Glide.get(context.getApplicationContext()).clearMemory();
        Glide.get(context.getApplicationContext()).clearDiskCache();

    }


    /**
     * Encodes bitmap as JPEG and reports the bytes; size is a limit in KiB, so 100 means 102400
     * bytes. A null bitmap reports null, and a size of 0 encodes once at quality 100; both run
     * synchronously on the caller's thread. Any other size works on the IO executor and reports on
     * the main thread.
     */
    public static void compress(final Bitmap bitmap, final int size, final OnCompressCallback onCompressCallback) {
        if (null == bitmap) {
            onCompressCallback.callback(null);
            return;
        }

        if (0 == size) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            onCompressCallback.callback(byteArrayOutputStream.toByteArray());
            return;

        }

        AppExecutors.getInstance().computeIO().execute(new Runnable() {
            @Override
            public void run() {
                // Trace for a large image: it encodes at 100, then the loop re-encodes at 100, 90,
                // 80 and so on down to 0, stopping as soon as the output fits; after the 0 pass
                // quality becomes -10 and the loop ends even if the bytes still exceed the limit.
                int quality = 100;
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                // stop once the lowest valid JPEG quality has been tried
                while (byteArrayOutputStream.toByteArray().length > size * 1024 && quality >= 0) {
                    byteArrayOutputStream.reset();//重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                    quality -= 10;//每次都减少10
                }
                // Only this background path recycles the bitmap, so callers must not use it
                // afterwards; the size-0 path leaves it usable.
                bitmap.recycle();

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // byteArrayOutputStream is final so this runnable can read the last
                        // encoding.
                        onCompressCallback.callback(byteArrayOutputStream.toByteArray());
                    }
                });

            }
        });

    }
}
