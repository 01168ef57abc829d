package com.gallevex.component.fragment;

import com.opensource.svgaplayer.SVGADrawable;
import android.view.View;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Parse callback for the credit animation. It shows the animation view on success and hides it on
 * error.
 */
public class MainFragment$20$1 implements SVGAParser.ParseCompletion{
    public final MainFragment$20 this$1;
    
    public MainFragment$20$1(MainFragment$20 observer) {
        this.this$1 = observer;
    }
    
    @Override
    public void onComplete(SVGAVideoEntity videoEntity) {
        // 0 is View.VISIBLE.
        this.this$1.this$0.mSVGAIV.setVisibility(View.VISIBLE);
        SVGADrawable drawable = new SVGADrawable(videoEntity);
        this.this$1.this$0.mSVGAIV.setImageDrawable(drawable);
        this.this$1.this$0.mSVGAIV.startAnimation();
    }

    @Override
    public void onError() {
        // 8 is View.GONE, so a failed parse leaves no empty space.
        this.this$1.this$0.mSVGAIV.setVisibility(View.GONE);
    }
}
