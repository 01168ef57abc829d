/*
 * Serves a fixed list of fragments to a pager: position i gives the i-th fragment, and the page
 * count is the list size.
 */
package com.gallevex.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, in their order.
 */
public class FilterPageAdapter extends FragmentPagerAdapter {
    /**
     * The list is held as given, not copied, so the caller's list is the page source.
     */
    public final List<Fragment> fragments;

    public FilterPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
