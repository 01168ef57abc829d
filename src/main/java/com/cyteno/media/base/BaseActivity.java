/*
 * Screen base whose onCreate fixes the setup order: the layout comes first, then parameters, views
 * and data, so each hook can use what the earlier ones prepared.
 */
package com.cyteno.media.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallevex.base.component.StatusBarUtil;

/**
 * Base of the media library's screens: shows {@link #layoutId()}, then runs {@link #initParams()},
 * {@link #initViews()} and {@link #loadData()}.
 */
public class BaseActivity extends FragmentActivity {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so the hooks can use mContext.
        mContext = this;
        // A subclass must override layoutId to return a real layout, because the default 0 names
        // no resource.
        setContentView(layoutId());
        initParams();
        initViews();
        loadData();
    }

    public int layoutId() {
        return 0;
    }

    /**
     * onCreate ignores the return values of this hook and of the two below.
     */
    public boolean initParams() {
        return false;
    }

    public boolean initViews() {
        return false;
    }

    public boolean loadData() {
        return false;
    }

    public void setStatusBar(boolean darkFont, int color) {
        StatusBarUtil.setUi(getWindow(), darkFont, color);
    }
}
