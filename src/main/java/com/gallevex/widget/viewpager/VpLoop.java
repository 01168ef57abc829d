/*
 * Contract a pager adapter exposes so the pager can wrap endless raw positions.
 */
package com.gallevex.widget.viewpager;

public interface VpLoop {

  boolean loopInfinitly();

  int maxCount();

  int viewCount();

  int getShowPosition(int position);
}
