package com.cyteno.media.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the media library's fragments: inflates {@link #layoutId()}, then runs {@link #initParams()},
 * {@link #initViews(View)} and {@link #loadData()}; resume and pause are handed on as
 * {@link #onProxyResume()} and {@link #onProxyPause()}.
 */
public class BaseFragment extends Fragment {
    public Context mContext;

    /**
     * mContext is set only here, so it is null until the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        return inflater.inflate(layoutId(), container, false);
    }

    /** Runs once the view is the fragment's, so getView() (the Kotlin subclasses' view properties) finds it. */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initViews(view);
        loadData();
    }

    /**
     * The proxy hooks run after the super call, both on resume and on pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        onProxyResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onProxyPause();
    }

    /**
     * Subclasses must return a real layout, because the default 0 names no resource.
     */
    public int layoutId() {
        return 0;
    }

    public boolean initParams() {
        return false;
    }

    public void initViews(View view) {
    }

    public void loadData() {
    }

    public void onProxyResume() {
    }

    public void onProxyPause() {
    }
}
