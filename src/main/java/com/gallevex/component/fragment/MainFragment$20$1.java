/*
 * Plays the parsed credit animation in the owning fragment's mSVGAIV once SVGAParser finishes,
 * reaching that fragment through the observer's fragment field. A parse succeeds by showing the
 * view, wrapping the entity in an SVGADrawable and starting it; a parse error hides the view.
 */
package com.gallevex.component.fragment;

import com.opensource.svgaplayer.SVGADrawable;
import android.view.View;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class MainFragment$20$1 implements SVGAParser.ParseCompletion{
    public final MainFragment$20 observer;
    
    public MainFragment$20$1(MainFragment$20 observer) {
        this.observer = observer;
    }
    
    @Override
    public void onComplete(SVGAVideoEntity videoEntity) {
        this.observer.fragment.mSVGAIV.setVisibility(View.VISIBLE);
        SVGADrawable drawable = new SVGADrawable(videoEntity);
        this.observer.fragment.mSVGAIV.setImageDrawable(drawable);
        this.observer.fragment.mSVGAIV.startAnimation();
    }

    @Override
    public void onError() {
        this.observer.fragment.mSVGAIV.setVisibility(View.GONE);
    }
}
