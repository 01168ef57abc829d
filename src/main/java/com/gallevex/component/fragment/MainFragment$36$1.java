/*
 * Handles a successful updateFamily call, the second step after an image upload: it loads the
 * uploaded url into mHeaderImage and hides updateFamilyBgIV. val$t holds the upload response and
 * val$url its url, both passed in by MainFragment$36.
 */
package com.gallevex.component.fragment;

import android.content.Context;
import android.view.View;

import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;

public class MainFragment$36$1 extends JsonConsumer<String> {
    public final MainFragment$36 observer;
    public final BaseResultEntity val$t;
    public final String val$url;
    
    public MainFragment$36$1(MainFragment$36 observer, Context context, BaseResultEntity entity, String url) {
        super(context);
        this.observer = observer;
        this.val$t = entity;
        this.val$url = url;
    }

    @Override
    public void onSuccess(String s) throws Exception {
        // The check is made on the upload response; the string returned by updateFamily is
        // ignored.
        if(this.val$t != null && this.val$t.getData() != null) {
            GlideUtil.loadImage(this.observer.fragment.mContext, this.val$url, this.observer.fragment.mHeaderImage, this.observer.fragment.mHeaderImage.getDrawable());
            this.observer.fragment.updateFamilyBgIV.setVisibility(View.INVISIBLE);
        }
    }
}
