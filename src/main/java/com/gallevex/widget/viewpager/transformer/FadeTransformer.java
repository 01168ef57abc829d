package com.gallevex.widget.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages stay in place and cross-fade: the outgoing page fades out as the incoming one fades in.
 */
public class FadeTransformer implements ViewPager.PageTransformer {

  @Override
  public void transformPage(View view, float position) {
    // Pages a full page or more away are hidden.
    if (position <= -1 || position >= 1) {
      view.setAlpha(0f);
    } else {
      // Cancels the pager's own slide so that both pages stay in place while they fade.
      view.setTranslationX(-position * view.getWidth());
      view.setAlpha(1 - Math.abs(position));
    }
  }
}
