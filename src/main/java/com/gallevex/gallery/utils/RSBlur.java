/*
 * Blurs a copy of a bitmap with RenderScript's intrinsic blur and leaves the source untouched. Any
 * runtime or linkage failure comes out as an RSRuntimeException, so callers have one exception
 * type to catch.
 */
package com.gallevex.gallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * RenderScript blur; throws RSRuntimeException where RenderScript cannot run, so callers fall back to FastBlur.
 */
public class RSBlur {

    public static Bitmap blur(Context context, Bitmap src, float radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values throw a subtype
            // of RSRuntimeException, which the first catch passes on.
            blur.setRadius(radius);
            blur.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (RSRuntimeException e) {
            // This is already the declared type, so it is passed on unchanged rather than wrapped.
            throw e;
        } catch (RuntimeException | LinkageError e) {
            throw new RSRuntimeException(String.valueOf(e));
        } finally {
            // The RenderScript context is destroyed on every path, success or failure.
            if (rs != null) rs.destroy();
        }
    }
}
