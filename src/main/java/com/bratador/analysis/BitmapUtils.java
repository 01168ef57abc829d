/*
 * Static bitmap helpers for rotating, scaling, resampling, capturing a View and converting between
 * bitmaps and Base64 text. The rotate and scale helpers recycle the source bitmap whenever a
 * different one is produced, so callers must use only the returned bitmap afterwards.
 */
package com.bratador.analysis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree){
        if (bitmap == null) {return null;}
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(rotateDegree);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        // createBitmap can return the source itself when nothing changes; recycling it in that
        // case would destroy the result.
        if (newBmp.equals(bitmap)) {return newBmp;}
        bitmap.recycle();
        return newBmp;
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height){
        Bitmap dst = Bitmap.createScaledBitmap(src, width, height, false);
        if (src != dst) {src.recycle();}
        return dst;
    }

    /**
     * Re-encodes the bitmap as quality-100 JPEG, reads only its bounds in a first decode pass,
     * then decodes the same bytes again with inSampleSize. For example, a 1000x800 image with
     * inSampleSize 2 decodes to about 500x400. The JPEG step drops any alpha channel.
     */
    public static Bitmap decodeSampledBitmap(Bitmap bmp, int inSampleSize, Bitmap.Config config) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;          // 设置了此属性一定要记得将值设置为false
        newOpts.inPreferredConfig = config;
        BitmapFactory.decodeStream(sbs, null, newOpts);
        newOpts.inJustDecodeBounds = false;         // 设置了此属性一定要记得将值设置为false
        newOpts.inSampleSize = inSampleSize;        //设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int rate = newOpts.inSampleSize;
        Logger2.debug(BitmapUtils.class, "newOpts.outWidth = " + w + "    newOpts.outHeight  = " + h + "  newOpts.inSampleSize  = " + rate);

        // A fresh stream is needed because the bounds pass already consumed the first one.
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    public static Bitmap decodeBase64Bitmap(String Base64String){
        try{
            // Flag 0 is Base64.DEFAULT; input that fails to decode returns null instead of
            // throwing.
            byte[] bitmapArray = Base64.decode(Base64String, 0);
            return BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapArray));
        }catch (Exception e){
            return null;
        }
    }

    public static String viewToBase64(View view){
       return encodeBitmapToBase64(captureView(view));
    }

    public static String encodeBitmapToBase64(Bitmap bitMap){
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect; the output uses Base64.DEFAULT
            // line wrapping.
            bitMap.compress(Bitmap.CompressFormat.PNG, 50, out);

            return new String(Base64.encode(out.toByteArray(), 0));
        }catch (Exception e){
            return "";
        }
    }

    public static Bitmap captureView(View view){
        // ARGB_4444 with a white fill makes transparent areas come out white; a view with zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
