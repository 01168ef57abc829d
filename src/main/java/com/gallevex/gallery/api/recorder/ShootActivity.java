/*
 * Capture screen that hosts MeiSheFragment and acts as its PageControlListener. A finished shot
 * goes to MeishePreviewActivity when TO_PREVIEW is true. Otherwise the path goes back to the
 * caller, both through the static sShootListener and as a RESULT_OK result, and then the screen
 * finishes. A local broadcast named the package name plus .Publish also closes the screen, and
 * key-up events are forwarded to the fragment.
 */
package com.gallevex.gallery.api.recorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;
import com.gallevex.util.log.LogUtil;

public class ShootActivity extends BaseActivity implements PageControlListener {
    /**
     * When the screen is rebuilt, this is reused from the fragment manager by the tag MeiShe, so
     * the same fragment is not added twice.
     */
    public MeiSheFragment meiSheFragment;
    /**
     * Static and shared by every instance. It is only set by the listener overload of startSelf
     * and is cleared when the screen finishes, so no later shoot calls it.
     */
    public static volatile OnShootListener sShootListener;
    /**
     * True sends the shot to the preview screen; false returns the path to the caller.
     */
    public boolean toPreview;
    /**
     * Defaults to true when the WithVideo extra is absent, and neither startSelf overload sets
     * that extra.
     */
    public boolean withVideo;

    public static void startSelf(Context context, @Nullable OnShootListener onShootListener) {
        Intent intent = new Intent(context, ShootActivity.class);
        intent.putExtra("TO_PREVIEW", false);
        context.startActivity(intent);
        // The static is assigned after the intent is sent. This overload always turns preview off,
        // so the listener is the one that receives the path.
        sShootListener = onShootListener;
    }

    /**
     * Leaves sShootListener as it is.
     */
    public static void startSelf(Context context, boolean toPreview) {
        Intent intent = new Intent(context, ShootActivity.class);
        intent.putExtra("TO_PREVIEW", toPreview);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        toPreview = getIntent().getBooleanExtra("TO_PREVIEW", false);
        withVideo = getIntent().getBooleanExtra("WithVideo", true);
        IntentFilter filter = new IntentFilter(getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View root) {
        super.setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();

        meiSheFragment = getMeiSheFragment();
        // Committing now attaches the fragment at once, and allowing state loss avoids an
        // exception if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, meiSheFragment, "MeiShe").commitNowAllowingStateLoss();
    }

    @Override
    public Object layout() {
        return R.layout.activity_container;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void showBottomBar(boolean show) {

    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void complete(ShootBean bean) {
        if (toPreview) {
            MeishePreviewActivity.startSelf(mContext, bean.getPath(), bean.getBeautyId(), bean.getFilterId(), bean.getWidthRatio(), bean.getHeightRatio());
        } else {
            // Both the listener and the activity result receive the path, so a caller using either
            // route gets it.
            if (sShootListener != null) {
                sShootListener.onComplete(bean.getPath());
            }
            Intent intent = new Intent();
            intent.putExtra("PATH", bean.getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        // Cleared only when the screen is really finishing, so a rebuild after a configuration
        // change keeps the listener.
        if (isFinishing()) {
            sShootListener = null;
        }
    }

    private MeiSheFragment getMeiSheFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MeiShe");
        if (fragment instanceof MeiSheFragment) {
            return (MeiSheFragment) fragment;
        }
        return MeiSheFragment.newInstance(withVideo);
    }

    public interface OnShootListener {
        void onComplete(String path);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((getPackageName() + ".Publish").equals(action)) {
                finish();
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d("onKeyDown keyCode: " + keyCode);
        // Every key-up reaches the fragment, and the returned value still comes from the default
        // handling.
        if (meiSheFragment != null) {
            meiSheFragment.caputreKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
