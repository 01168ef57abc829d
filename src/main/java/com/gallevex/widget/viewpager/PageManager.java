/*
 * Keeps a row of tab buttons in step with a ViewPager, with one button in the selected state at
 * currentSelectedPage. Tapping a button reads the button's index from its tag, lets an optional
 * OnPreClickListener cancel the switch, moves the selection, jumps the pager to that page without
 * animation and then notifies onChangeListener. Swiping the pager reaches refreshBtns through
 * onPageSelected, so both paths share the same selection state. The button list is copied, so
 * later changes to the caller's list have no effect here.
 */
package com.gallevex.widget.viewpager;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理VP切换的顶部Btn
 */

public class PageManager {

    public final ViewPager mVp;

    public List<View> btns = new ArrayList<>();

    /**
     * Index into btns of the selected button. refreshBtns reads it as the old button, so it must
     * stay a valid index.
     */
    public int currentSelectedPage;

    public OnPreClickListener onPreClickListener;

    public interface OnPreClickListener{
        boolean preClick(int pos);
    }

    public PageManager(ViewPager vp, List<View> btns, int currentSelectedPage) {
        this(vp, btns, currentSelectedPage, null);
    }

    public PageManager(final ViewPager vp, List<View> btns, int currentSelectedPage, OnPreClickListener onPreClickListener) {
        this.currentSelectedPage = currentSelectedPage;
        this.btns.clear();
        this.btns.addAll(btns);
        mVp = vp;
        this.onPreClickListener = onPreClickListener;
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (PageManager.this.btns != null && !PageManager.this.btns.isEmpty())
                    refreshBtns(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each button's tag and click listener are overwritten here. Only the selected state is
        // set at this point; the typeface is first changed by refreshBtns.
        for (int m = 0; m < btns.size(); m++) {
            View view = btns.get(m);
            view.setTag(String.valueOf(m));
            view.setOnClickListener(onClickListener);
            view.setSelected(m == currentSelectedPage);
        }
    }


    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tapped button is disabled for 500 ms, so a quick second tap on it is ignored.
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);
            // The tag holds the button's index as text; for example, "2" becomes page 2.
            String tag = v.getTag().toString();
            if (TextUtils.isEmpty(tag)){
                return;
            }
            int page = Integer.parseInt(tag);
            // When preClick returns false, nothing changes: there is no selection change, no
            // paging and no callback. The button is still re-enabled after the delay.
            if (onPreClickListener != null){
                if (!onPreClickListener.preClick(page)){
                    return;
                }
            }
            refreshBtns(page);

            // When the page changes, setCurrentItem fires onPageSelected, which runs refreshBtns
            // again for the same page and leaves the same state.
            if (mVp!=null)mVp.setCurrentItem(page, false);
            if (onChangeListener != null) {
                onChangeListener.onChange(page);
            }
        }
    };

    /**
     * The page must be an index within btns. The old button is cleared before the new one is set,
     * so when page equals currentSelectedPage the button still ends up selected and bold.
     */
    private void refreshBtns(int page) {
        View viewOld = btns.get(currentSelectedPage);
        if (viewOld != null) {
            viewOld.setSelected(false);
            setBold(viewOld);
        }
        View viewNew = btns.get(page);
        if (viewNew != null) {
            viewNew.setSelected(true);
            setBold(viewNew);
        }
        currentSelectedPage = page;
    }

    /**
     * Sets the first child of a ViewGroup button to bold if that child is a TextView, using the
     * button's selected state. Any other view is left unchanged.
     */
    private void setBold(View viewNew){
        if (viewNew instanceof ViewGroup){
            View firstView = ((ViewGroup) viewNew).getChildAt(0);
            if (firstView instanceof TextView){
                ((TextView) firstView).setTypeface(viewNew.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    public OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int pos);
    }
}
