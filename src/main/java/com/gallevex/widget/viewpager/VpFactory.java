/*
 * Abstract page source for VpFragmentAdapter: creates pages, gives the real count, titles and the
 * looping flag.
 */
package com.gallevex.widget.viewpager;

/**
 * 通用循环VP adapter用的的工厂类
 */

public abstract class VpFactory<T> {

    public abstract T createView(int position);

    /** 是否无限循环 */
    public boolean loopInfinitly() {
        return false;
    }

    public abstract int totalCount();

    public String getTitle(int pos) {
        return "";
    }
}
