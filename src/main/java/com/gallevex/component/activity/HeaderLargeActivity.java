/*
 * Shows a single image, given by the "avatarUrl" extra, fitted inside one image view, and closes
 * on a tap or a back press. Both opening and closing suppress the window transition animation.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.net.glide.GlideUtil;

/**
 * 头像查看大图
 */

public class HeaderLargeActivity extends BaseActivity {

    public ImageView photoViewIv;
    public String avatarUrl;

    @Override
    public Object layout() {
        return R.layout.activity_header_large;
    }


    @Override
    public void initParams() {
        super.initParams();
        avatarUrl = mIntent.getStringExtra("avatarUrl");

    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().hideTitleBar();
        setStatusBar(false,getResources().getColor(R.color.transparent));
        getTitleBarHelper().getRootView().setBackgroundColor(getResources().getColor(R.color.transparent96));
        photoViewIv = (ImageView) rootView.findViewById(R.id.photoViewIv);

        GlideUtil.loadImageFitCenter(this, avatarUrl, photoViewIv, 0, R.mipmap.default_img);

        // The tap goes through onBackPressed, so it closes the same way, without animation.
        photoViewIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The override must follow finish so that the closing animation is removed.
        overridePendingTransition(0,0);
    }

    @Override
    public void loadData() {

    }

    /**
     * context must be an Activity, because it is cast to cancel the opening animation right after
     * the start request.
     */
    public static void startSelf(Context context, String avatarUrl) {
        Intent intent = new Intent(context, HeaderLargeActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0,0);

    }
}
