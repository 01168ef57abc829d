/*
 * Fades and shrinks each page by its offset from the centre. Neighbours fade toward half alpha and
 * shrink to no less than 0.9 scale, and pages farther out sit at both minimums.
 */
package com.gallevex.widget.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {

  public static final float MAX_SCALE = 0.9f;
  public static final float MAX_ALPHA = 0.5f;

  @Override
  public void transformPage(View view, float position) {
    if (position < -1 || position > 1) {
      view.setAlpha(MAX_ALPHA);
      view.setScaleX(MAX_SCALE);
      view.setScaleY(MAX_SCALE);
    } else if (position <= 0) {
      view.setAlpha(MAX_ALPHA + (1 + position) * MAX_ALPHA);
    } else {
      view.setAlpha(MAX_ALPHA + (1 - position) * MAX_ALPHA);
    }

    if (!(position < -1 || position > 1)) {
      // Scale falls with offset but stops at MAX_SCALE, so offset 0.05 gives 0.95.
      float scale = Math.max(MAX_SCALE, 1 - Math.abs(position));
      view.setScaleX(scale);
      view.setScaleY(scale);
    }
  }
}
