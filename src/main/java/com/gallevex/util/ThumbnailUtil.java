/*
 * Makes bitmap thumbnails for image files and videos. Image decoding reads the bounds first, picks
 * a sample size from them, decodes with that size and retries at coarser sizes on failure. JPEGs
 * are then rotated by their EXIF orientation. Video thumbnails come straight from the platform's
 * MINI_KIND extractor, and the one-argument overloads use THUMBNAIL_SIZE for both dimensions.
 */
package com.gallevex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ThumbnailUtil {
    /**
     * Default target width and height for the one-argument overloads.
     */
    public static final int THUMBNAIL_SIZE = 360;

    /**
     * 获取图片缩略图
     *
     * @param src
     * @param width
     * @param height
     * @return
     */
    @Nullable
    public static Bitmap getThumbnialForImage(String src, int width, int height) {
    	File f = new File(src);
    	// A missing file returns null; any I/O error below also ends in null.
    	if (!f.exists()) {
    		return null;
    	}
    	try {
    		// 计算图片的尺寸
    		BufferedInputStream is = new BufferedInputStream(new FileInputStream(f));
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		// A bounds-only pass fills outWidth and outHeight without allocating pixels, so the
    		// sample size can be chosen before the real decode.
    		opt.inJustDecodeBounds = true;
    		BitmapFactory.decodeStream(is, null, opt);
    		is.close();
    		opt.inJustDecodeBounds = false;
    		opt.inSampleSize = computeSampleSize(opt, width, height);
    		// 开始解码图片
    		boolean isBreak = false;
    		Bitmap bitmap = null;
    		// Each failure, including OutOfMemoryError, doubles the sample size and reopens the
    		// stream, for example 8 becomes 16 and the pixel count drops to a quarter, until a
    		// decode returns.
    		while(!isBreak) {
    			is = new BufferedInputStream(new FileInputStream(f));
    			try {
    				bitmap = BitmapFactory.decodeStream(is, null, opt);
    				isBreak = true;
    			} catch (Exception e) {
    				opt.inSampleSize *= 2;
    			} catch (OutOfMemoryError e) {
    				opt.inSampleSize *= 2;
    			}
    			is.close();
    		}
    		String filepath = src.toLowerCase();
    		// Only JPEG paths get the EXIF rotation; the extension test ignores case.
    		if (filepath.endsWith(".jpg") || filepath.endsWith(".jpeg")) {
                Bitmap rotateBitmap = getRotateBitmap(src, bitmap);
                return rotateBitmap;
            }
    		return bitmap;
    	} catch (Exception e) {
    	}
    	return null;
    }

    /**
     * 重新计算文件旋转角度
     *
     * @param src
     * @param bitmap
     * @return
     */
    public static Bitmap getRotateBitmap(String src, Bitmap bitmap) {
        Bitmap res = bitmap;
        int degree = computeDegree(src);
        // Rotates only for 90, 180 or 270; a degree of 0 returns the input bitmap untouched.
        if (degree > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The input is recycled only when a new bitmap was created, so after a rotation the
            // caller must not use the bitmap it passed in.
            if (res != bitmap) {
                bitmap.recycle();
            }
        }
        return res;
    }

    /**
     * 获取图片缩略图
     *
     * @param data
     * @return
     */
    public static Bitmap getThumbnialForImage(String data) {
    	return getThumbnialForImage(data, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    @Nullable
    @WorkerThread
    public static Bitmap getThumbnailForVideo(String src, int width, int height) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        // The MINI_KIND constant sets the size, not the width and height arguments.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(src, MediaStore.Video.Thumbnails.MINI_KIND);
        return bitmap;
    }

    /**
     * 获取视频缩略图
     *
     * @param src
     * @return
     */
    public static Bitmap getThumbnailForVideo(String src) {
        return getThumbnailForVideo(src, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * 计算图片缩放后的尺寸
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int inSampleSize = 1;
    // Example: 4000x3000 against 360x360 gives round(11.1)=11 and round(8.3)=8, so the sample size
    // is 8 and the decode is about 500x375; an image within both limits stays at 1.
    if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
        final int widthRadio = Math.round((float) options.outWidth / (float) reqWidth);
        final int heightRadio = Math.round((float) options.outHeight / (float) reqHeight);
        // Taking the smaller ratio keeps the decoded image at roughly the requested size or larger
        // on at least one side.
        inSampleSize = Math.min(widthRadio, heightRadio);
    }
    return inSampleSize;
}

/**
 * 计算文件旋转角度
 *
 * @param src
 * @return
 */
public static int computeDegree(String src) {
    int degree = 0;
    try {
        ExifInterface exif = new ExifInterface(src);
        // A missing orientation reads as normal; mirrored and other values fall to the default and
        // give 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
    } catch (Exception ignored) {
    }
    // Unreadable files and EXIF errors also give 0, so no rotation is applied.
    return degree;
}
}
