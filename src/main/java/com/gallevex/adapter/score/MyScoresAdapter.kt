/*
 * Pages a fixed list of fragments in a ViewPager: the page count is the list size, and each
 * position returns the fragment at that index.
 */
package com.gallevex.adapter.score

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

class MyScoresAdapter : FragmentPagerAdapter {
    var fragments: List<Fragment> = ArrayList()

    constructor(fm: FragmentManager) : super(fm)

    constructor(fm: FragmentManager, fragments: List<Fragment>) : this(fm) {
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * A position outside the list throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

}
