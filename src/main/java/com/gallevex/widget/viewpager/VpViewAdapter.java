/*
 * View pager adapter that builds plain views from a factory. When the factory loops, it reports a
 * count of MAX_COUNT so paging seems endless. instantiateItem reduces the raw position modulo the
 * factory total, creates the view, adds it to the container and records it in viewHolders under
 * the raw position, and destroyItem removes both. getAttachedView looks up a live view by real
 * page index.
 */
package com.gallevex.widget.viewpager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class VpViewAdapter extends PagerAdapter implements VpLoop {
  public static final int MAX_COUNT = 1000000;
  public final VpFactory<View> vpFactory;
  /**
   * One map per instance, keyed by raw position.
   */
  public final SparseArray<View> viewHolders = new SparseArray<>();

  public VpViewAdapter(VpFactory<View> factory) {
    this.vpFactory = factory;
  }

  @Override
  public boolean loopInfinitly() {
    return vpFactory.loopInfinitly();
  }

  @Override
  public int maxCount() {
    // Unlike the fragment adapter, the full MAX_COUNT (1000000) is reported here.
    return MAX_COUNT;
  }


  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    viewHolders.remove(position);
    container.removeView((View) object);
  }


  public View getAttachedView(int showPosition) {
    if (!vpFactory.loopInfinitly()) {
      return viewHolders.get(showPosition);
    } else {
      for (int i = 0; i < viewHolders.size(); i++) {
        int key = viewHolders.keyAt(i);
        // Keys are raw positions, so they are matched by remainder: with 4 pages, key 500002 gives
        // page 2. The first match in ascending key order wins.
        if (key % vpFactory.totalCount() == showPosition) {
          return viewHolders.get(key);
        }
      }
    }
    return null;
  }

  @Override
  public int getCount() {
    return vpFactory.loopInfinitly() ? maxCount() : vpFactory.totalCount();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // A new view is built for every raw position, so with 3 pages, raw positions 4 and 7 each get
    // their own view of page 1.
    View view = vpFactory.createView(getShowPosition(position));
    viewHolders.put(position, view);
    container.addView(view);
    return view;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object objects) {
    // instantiateItem returns the view itself, so an identity check is enough.
    return view == objects;
  }

  @Override
  public int viewCount() {
    return vpFactory.totalCount();
  }

  @Override
  public int getShowPosition(int position) {
    return vpFactory.loopInfinitly() ? position % vpFactory.totalCount() : position;
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    return vpFactory.getTitle(position);
  }
}
