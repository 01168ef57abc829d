package com.gallevex.base.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: the content ({@link #layout()}, a layout id or a View) goes under the common
 * title bar of {@link TitleBarHelper}; then {@link #initParams()}, {@link #initViews(View)} and
 * {@link #loadData()} run in that order.
 */
public class BaseActivity extends AppCompatActivity {
    public Context mContext;
    public Intent mIntent;
    /** Time of the last back press, for screens that ask for a second press before leaving. */
    public long mLasttime;
    private TitleBarHelper titleBarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mIntent = getIntent();
        // Runs before the content is set. Screens get a white bar with dark icons unless
        // needSetStatusBar() returns false.
        if (needSetStatusBar()) setStatusBar(true, Color.WHITE);
        titleBarHelper = new TitleBarHelper(this, true, true);
        titleBarHelper.setContentView(layout());
        setContentView(titleBarHelper.getRootView());
        // The order matters: parameters from mIntent come first, then views on the built root,
        // then data. That way loadData can rely on both.
        initParams();
        initViews(titleBarHelper.getRootView());
        loadData();
    }

    /**
     * Override to return a layout id or a View for the content.
     */
    public Object layout() {
        return null;
    }

    public void initParams() {
    }

    public void initViews(View root) {
    }

    public void loadData() {
    }

    public boolean needSetStatusBar() {
        return true;
    }

    public void setStatusBar(boolean darkFont, int color) {
        StatusBarUtil.setUi(getWindow(), darkFont, color);
    }

    public TitleBarHelper getTitleBarHelper() {
        return titleBarHelper;
    }
}
