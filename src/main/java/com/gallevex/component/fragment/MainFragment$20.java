package com.gallevex.component.fragment;

import android.content.Context;

import com.gallevex.R;
import com.gallevex.http.AppObserver;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import com.opensource.svgaplayer.SVGAParser;

/**
 * Observer for the request whose success plays "get_credit.svga" on mSVGAIV.
 */
public class MainFragment$20 extends AppObserver<String> {
    public final MainFragment this$0;
    
    public MainFragment$20(MainFragment fragment, Context context, boolean z) {
        super(context, z);
        this.this$0 = fragment;
    }

    @Override
    public void onCodeError(BaseResultEntity<String> entity) {
        // The server message is both toasted and logged with the "getPerformTask:" prefix.
        AppToast.makeShortToast(this.context, entity.getMessage());
        LogUtil.e("getPerformTask:" + entity.getMessage());
    }

    @Override
    public void onFailure(Throwable throwable, boolean z) {
        // The network error toast appears only when z is true.
        if(z) {
            AppToast.makeShortToast(this.context, this.context.getResources().getString(R.string.txt_network_error));
        }
    }

    @Override
    public void onSuccees(BaseResultEntity<String> entity) {
        new SVGAParser(this.this$0.mSVGAIV.getContext()).parse("get_credit.svga", new MainFragment$20$1(this));
    }
}
