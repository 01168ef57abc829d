/*
 * Fluent configuration contract for dialogs. Each setter returns B, the concrete builder type, so
 * calls can chain. create builds the window object of type W, and show displays it. D is the item
 * type handed to click listeners that return a result. View-level setters take a resource id to
 * pick the target view inside the layout.
 */
package com.cyteno.dialog.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.common.OnViewFetcher;

public interface Builder<D, B extends Builder, W> {

    W create();

    void show();

    B with(Context context);

    B layoutId(int layoutId);

    B size(float width, float height);

    B gravity(int gravity);

    B cancelable(boolean cancelable);

    B backCancelable(boolean backCancelable);

    B withShadow(boolean withShadow);

    B viewVisible(int resId, int visibility);

    B viewFetcher(int resId, OnViewFetcher listener);

    B viewText(int resId, CharSequence text);

    B viewTextColor(int resId, int color);

    B viewIcon(int resId, Bitmap drawable);

    B viewSvg(int resId, String svg);

    B viewSelected(int resId, boolean selected);

    B viewAnimation(int resId, int anim);

    B viewClickListener(int resId, OnClickListener listener);

    B viewClickWithResultListener(int resId, OnClickWithResultListener<D> listener);

    B anchor(View view);

    B outsideTouchable(boolean outsideTouchable);
}
