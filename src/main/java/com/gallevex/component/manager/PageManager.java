/*
 * Keeps a row of tab views in step with a ViewPager so that one tab shows as selected. The
 * constructor tags each view with its index, sends its clicks to a shared click listener and hooks
 * the pager's page-change callback. Both paths end in refreshBtns, which moves the selected state
 * and records currentSelectedPage. A tap also moves the pager and notifies OnChangeListener, while
 * a swipe only updates the tabs.
 */
package com.gallevex.component.manager;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.gallevex.widget.flag.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换页面切换icon管理
 */

public class PageManager {

    public final ViewPager mVp;
    /**
     * Index of the tab now marked selected; refreshBtns reads it as a list index, so it must stay
     * within btns.
     */
    public int currentSelectedPage;
    public List<View> btns = new ArrayList<>();
    public OnChangeListener onChangeListener;

    public PageManager(final ViewPager vp, List<Tab> btns, int selectPage) {
        currentSelectedPage = selectPage;
        this.btns.clear();
        this.btns.addAll(btns);
        mVp = vp;
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (PageManager.this.btns == null || PageManager.this.btns.isEmpty()) {
                    return;
                }
                refreshBtns(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onClickListener is already set here even though it is declared below, because field
        // initializers run before the constructor body.
        for (int i = 0; i < btns.size(); i++) {
            View v = btns.get(i);
            v.setTag(String.valueOf(i));
            v.setOnClickListener(onClickListener);
            v.setSelected(i == selectPage);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String currentPage = v.getTag().toString();
            if (TextUtils.isEmpty(currentPage)) {
                return;
            }
            // The tag was written as String.valueOf(index) in the constructor, so parsing it gives
            // back the tab's position; for example, tag "2" selects the third tab.
            int pos = Integer.parseInt(currentPage);
            refreshBtns(pos);

            if (mVp != null) {
                // When this changes the page, onPageSelected also fires and calls refreshBtns
                // again with the same position; that second pass just clears and resets the same
                // view.
                mVp.setCurrentItem(pos);
            }

            if(onChangeListener != null){
                onChangeListener.onChange(pos);
            }
        }
    };

    /**
     * Clears the old tab before selecting the new one; when pos equals currentSelectedPage the
     * view still ends selected because the set to true comes last.
     */
    private void refreshBtns(int pos) {
        View view = btns.get(currentSelectedPage);
        if (view != null) {
            view.setSelected(false);
        }
        view = btns.get(pos);
        if (view != null) {
            view.setSelected(true);
        }
        currentSelectedPage = pos;
    }

    public interface OnChangeListener{
        void onChange(int position);
    }
}
