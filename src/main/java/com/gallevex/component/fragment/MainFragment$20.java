/*
 * Handles the String result of a request made by MainFragment. A server error code toasts and logs
 * the message, and a failure toasts only for network errors. A success parses "get_credit.svga"
 * with a parser built on mSVGAIV's context, and MainFragment$20$1 plays or hides the animation.
 */
package com.gallevex.component.fragment;

import android.content.Context;

import com.gallevex.R;
import com.gallevex.http.AppObserver;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import com.opensource.svgaplayer.SVGAParser;

public class MainFragment$20 extends AppObserver<String> {
    public final MainFragment fragment;
    
    public MainFragment$20(MainFragment fragment, Context context, boolean isShowDialog) {
        super(context, isShowDialog);
        this.fragment = fragment;
    }

    @Override
    public void onCodeError(BaseResultEntity<String> entity) {
        AppToast.makeShortToast(this.context, entity.getMessage());
        LogUtil.e("getPerformTask:" + entity.getMessage());
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetWorkError) {
        // The network error toast appears only when isNetWorkError is true.
        if(isNetWorkError) {
            AppToast.makeShortToast(this.context, this.context.getResources().getString(R.string.txt_network_error));
        }
    }

    @Override
    public void onSuccees(BaseResultEntity<String> entity) {
        // The response data is not read, so every success plays the same animation.
        new SVGAParser(this.fragment.mSVGAIV.getContext()).parse("get_credit.svga", new MainFragment$20$1(this));
    }
}
