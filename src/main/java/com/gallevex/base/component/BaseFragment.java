package com.gallevex.base.component;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the content ({@link #layout()}) goes under the common title bar, then
 * {@link #initParams()}, {@link #initViews(View)} and {@link #loadData()} run; {@link #exeResume()} runs
 * each time the fragment is resumed while shown, and when it is shown again (unhidden, or its pager page selected).
 */
public class BaseFragment extends Fragment {
    public Context mContext;
    public View rootView;
    private TitleBarHelper titleBarHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // Runs on every view creation, so the helper and rootView are rebuilt each time.
        titleBarHelper = new TitleBarHelper(mContext, this, false, true);
        titleBarHelper.setContentView(layout());
        rootView = titleBarHelper.getRootView();
        // Same order as the activity: parameters, then views on rootView, then data.
        initParams();
        initViews(rootView);
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed. A hidden fragment and a pager page that is off screen are both
        // resumed without being shown.
        if (!isHidden() && getUserVisibleHint()) exeResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager page can be selected before the fragment is resumed. In that case onResume runs
        // exeResume instead, so it runs once.
        if (isVisibleToUser && isResumed()) exeResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show() brings no onResume, so a fragment shown again refreshes here.
        if (!hidden && isResumed()) exeResume();
    }

    public Object layout() {
        return null;
    }

    public void initParams() {
    }

    public void initViews(View view) {
    }

    public void loadData() {
    }

    public void exeResume() {
    }

    public TitleBarHelper getTitleBarHelper() {
        return titleBarHelper;
    }
}
