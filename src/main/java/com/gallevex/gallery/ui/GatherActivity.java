/*
 * Hosts the time-photo fragment and shows a banner counting new folders once the fragment reports
 * its scan. initViews finds the fragment tagged "TIMES" or makes one, then places it in
 * fl_content. When the scan ends, onComplete counts the new folders at the head of the list and
 * shows or hides tvUpload. A local receiver for the package's ".Publish" action closes the screen
 * once a publish has happened.
 */
package com.gallevex.gallery.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.recorder.PageControlListener;
import com.gallevex.gallery.api.recorder.ShootBean;
import com.gallevex.gallery.fragment.ScanListener;
import com.gallevex.gallery.fragment.TimePhotoFragment;

import java.util.List;

public class GatherActivity extends BaseActivity implements PageControlListener, ScanListener {
    public TimePhotoFragment timesFragment;
    public TextView tvUpload;

    /**
     * Counts only the run of new folders at the start of the list and stops at the first folder
     * that is not new. For example [new, new, old, new] gives 2. A null list gives 0.
     */
    private int getNewCount(List<AlbumFolder> dataList) {
        if (dataList == null) {
            return 0;
        }

        int count = 0;
        for (AlbumFolder albumFolder : dataList) {
            if (albumFolder.isNew()) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Reuses the fragment still registered under "TIMES", for example after the activity is
     * recreated, so no second copy is made; otherwise it builds a new one with argument 0.
     */
    private TimePhotoFragment getTimesFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TIMES");
        if (fragment instanceof TimePhotoFragment) {
            return (TimePhotoFragment) fragment;
        }
        return TimePhotoFragment.newInstance(0);
    }

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, GatherActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes this screen when another screen sends the package-scoped ".Publish" local broadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getPackageName() + ".Publish").equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public Object layout() {
        return R.layout.acitivity_recomend;
    }

    @Override
    public void initParams() {
        // The action string must match the one checked in onReceive and the one the sender uses,
        // or the screen will never close on publish.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");
        // The receiver is registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void initViews(View rootView) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        tvUpload = findViewById(R.id.tv_click_to_upload);
        timesFragment = getTimesFragment();
        // Runs the transaction at once, so the fragment is attached before initViews returns;
        // allowing state loss keeps it from throwing if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, timesFragment, "TIMES").commitNowAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void showBottomBar(boolean isShow) {
    }

    @Override
    public void close() {
        finish();
    }


    @Override
    public void onComplete(List<AlbumFolder> dataList) {
        // tvUpload is set in initViews, so this callback relies on the views having been built
        // first.
        int newCount = getNewCount(dataList);
        if (newCount == 0) {
            // Zero new folders, including a null list, hides the banner instead of showing a count
            // of 0.
            tvUpload.setVisibility(View.GONE);
        } else {
            tvUpload.setText(String.format("找到%d个新时光，点击分享上传",newCount));
            tvUpload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void complete(ShootBean shootData) {

    }
}
