/*
 * Fragment pager adapter that pages through fragments made by a factory, optionally over a large
 * fake count so swiping seems endless. Each raw pager position is reduced modulo the factory's
 * total count before the factory is asked for a fragment. Every live fragment is kept in
 * fragmentHolders under its raw position from instantiateItem until destroyItem. That lets callers
 * find the fragment now showing a given real page.
 */
package com.gallevex.widget.viewpager;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class VpStateFragmentAdapter extends FragmentStatePagerAdapter implements VpLoop {
  public static final int MAX_COUNT = 1000000;
  public VpFactory<Fragment> vpFactory;
  public final SparseArray<Fragment> fragmentHolders = new SparseArray<>();

  public VpStateFragmentAdapter(FragmentManager fm, VpFactory<Fragment> factory) {
    super(fm);
    this.vpFactory = factory;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    fragmentHolders.remove(position);
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount() {
    // When looping, the count is maxCount(), which is half of MAX_COUNT (500000), not the factory
    // total.
    return vpFactory.loopInfinitly() ? maxCount() : vpFactory.totalCount();
  }

  public Fragment getAttachedFragment(int showPosition) {
    if (!vpFactory.loopInfinitly()) {
      return fragmentHolders.get(showPosition);
    } else {
      // While looping, keys are raw positions, so they are matched by remainder: with 3 pages, key
      // 250001 gives page 2. The first match in ascending key order is returned.
      for (int i = 0; i < fragmentHolders.size(); i++) {
        int key = fragmentHolders.keyAt(i);
        if (key % vpFactory.totalCount() == showPosition) {
          return fragmentHolders.get(key);
        }
      }
    }
    return null;
  }


  @Override
  public Fragment getItem(int position) {
    return vpFactory.createView(getShowPosition(position));
  }

  @Override
  public boolean loopInfinitly() {
    return vpFactory.loopInfinitly();
  }

  @Override
  public int viewCount() {
    return vpFactory.totalCount();
  }

  @Override
  public int getShowPosition(int position) {
    return vpFactory.loopInfinitly() ? position % vpFactory.totalCount() : position;
  }

  @Override
  public int getItemPosition(Object object) {
    // Reporting every page as gone makes notifyDataSetChanged rebuild all shown pages, which is
    // what lets setVpFactory take effect on screen.
    return POSITION_NONE;
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // The title is asked for with the raw position, not the reduced one.
    return vpFactory.getTitle(position);
  }

  @Override
  public int maxCount() {
    return MAX_COUNT / 2;
  }

  /**
   * Only drops the recorded reference and returns it, or returns null when nothing is held at that
   * raw position.
   */
  public Fragment removeFragment(int position) {
    Fragment fragment = fragmentHolders.get(position);
    if (fragment != null) {
      fragmentHolders.remove(position);
    }
    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Recording here rather than in getItem also covers fragments the base class hands back
    // without calling getItem.
    Fragment f = (Fragment) super.instantiateItem(container, position);
    fragmentHolders.put(position, f);
    return f;
  }

  public void setVpFactory(VpFactory<Fragment> vpFactory) {
    this.vpFactory = vpFactory;
    notifyDataSetChanged();
  }
}
