/*
 * FragmentPagerAdapter that builds its fragments through a VpFactory and can show the factory's
 * pages as a long loop. When the factory loops, the pager sees MAX_COUNT positions, and each one
 * maps to a real page through position modulo totalCount; otherwise positions pass through
 * unchanged. Fragments currently instantiated are kept in fragmentHolders, keyed by pager
 * position, for lookup by callers. Setting a new factory bumps factoryGeneration, which is folded
 * into item ids, and forces every page to be rebuilt.
 */
package com.gallevex.widget.viewpager;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class VpFragmentAdapter extends FragmentPagerAdapter implements VpLoop {

    public VpFactory<Fragment> vpFactory;

    public final static int MAX_COUNT = 1000000;

    public final SparseArray<Fragment> fragmentHolders = new SparseArray<>();

    /**
     * Bumped on every factory change so that item ids, and therefore fragment tags, differ from
     * those of the previous factory.
     */
    private int factoryGeneration;

    public VpFragmentAdapter(FragmentManager fm, VpFactory<Fragment> vpFactory) {
        super(fm);
        this.vpFactory = vpFactory;
    }

    public void setVpFactory(VpFactory<Fragment> vpFactory) {
        this.vpFactory = vpFactory;
        factoryGeneration++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The generation fills the high 32 bits and the position fills the low 32 bits; for
        // example, generation 2 and position 5 give 0x200000005. Positions are non-negative, so
        // the low half holds the position alone.
        return ((long) factoryGeneration << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped together with the page, so fragmentHolders only holds instantiated
        // pages.
        fragmentHolders.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentHolders.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        int showPosition = getShowPosition(position);
        return vpFactory.createView(showPosition);
    }

    /**
     * Removes the reference from fragmentHolders and returns it, or returns null if none was held.
     */
    public Fragment removeFragment(int position) {
        Fragment fragment = fragmentHolders.get(position);
        if (null != fragment) {
            fragmentHolders.remove(position);
        }
        return fragment;
    }

    public Fragment getAttachedFragment(int position) {
        // When the factory loops, position is a real page. The first held pager position with the
        // same remainder wins; for example, with holders at 6, 7 and 8 and a totalCount of 3,
        // position 1 returns the fragment at 7.
        if (!vpFactory.loopInfinitly()) {
            return fragmentHolders.get(position);
        }
        for (int i = 0; i < fragmentHolders.size(); i++) {
            int fragmentPosition = fragmentHolders.keyAt(i);
            if (fragmentPosition % vpFactory.totalCount() == position) {
                return fragmentHolders.get(fragmentPosition);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return vpFactory.loopInfinitly() ? maxCount() : vpFactory.totalCount();
    }

    @Override
    public boolean loopInfinitly() {
        return vpFactory.loopInfinitly();
    }

    @Override
    public int getShowPosition(int position) {
        // With 3 real pages and looping on, pager position 7 shows page 1.
        return vpFactory.loopInfinitly() ? position % vpFactory.totalCount() : position;
    }

    @Override
    public int viewCount() {
        return vpFactory.totalCount();
    }

    @Override
    public int maxCount() {
        return MAX_COUNT;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return vpFactory.getTitle(position);
    }
}
