/*
 * Makes a Glide bitmap transformation that redraws the image into a bitmap of the same size with
 * rounded corners, using a radius converted from dp to pixels when an instance is constructed.
 */
package com.gallevex.base.component.glideTransform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundImage extends BitmapTransformation {
    /**
     * Static, so all instances share it, and each construction overwrites it for every instance.
     */
    public static float radius;

    public GlideRoundImage(Context context) {
        // Default radius of 4 dp.
        this(context, 4);
    }

    public GlideRoundImage(Context context, int radiusInDP) {
        super();
        // Uses the system display density, not the context's; at density 3.0 the default 4 dp
        // gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * radiusInDP;
    }

    /**
     * 继承自BitmapTransformation时需要实现这个方法，此处不写入任何内容
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform,
                            int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output keeps the source's dimensions.
        return roundCrop(pool, toTransform);
    }

    public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of matching size when one is available; otherwise a new one is
        // created below.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source at its own size, so the rounded rectangle shows it
        // unscaled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The same pixel radius is used on both axes, which gives circular corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

}
