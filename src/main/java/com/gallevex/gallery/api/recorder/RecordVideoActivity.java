/*
 * Screen that opens only after camera, microphone and storage permissions are requested, hosts
 * RecordVideoFragment and acts as its PageControlListener. A completed shot is forwarded to
 * MeishePreviewActivity. A local broadcast whose action is the package name plus .Publish closes
 * the screen; the receiver is registered in initParams and unregistered in onDestroy.
 */
package com.gallevex.gallery.api.recorder;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

/**
 * Description  梅社美拍页面
 */
public class RecordVideoActivity extends BaseActivity implements PageControlListener {

    public static void startSelf(Activity context) {
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean complete, String failedPermission) {
                // Only a true complete flag starts the screen; otherwise nothing else happens.
                if (complete) {
                    Intent action = new Intent(context, RecordVideoActivity.class);
                    context.startActivity(action);
                }
            }
        }, context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }



    @Override
    public void initParams() {
        // The action is built from the package name and must equal the string checked in
        // onReceive.
        IntentFilter filter = new IntentFilter(getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View root) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        super.setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();
        // 默认跳转到美拍页面
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new RecordVideoFragment()).commit();
    }

    @Override
    public Object layout() {
        return R.layout.activity_record_video;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void showBottomBar(boolean show) {

    }

    @Override
    public void close() {
        // Goes through the normal back handling rather than finishing directly.
        onBackPressed();
    }

    @Override
    public void complete(ShootBean bean) {
        // The bean's ratio tells the preview a video (9:16) from a photo (0/0).
        MeishePreviewActivity.startSelf(mContext, bean.getPath(), bean.getBeautyId(), bean.getFilterId(), bean.getWidthRatio(), bean.getHeightRatio());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that initParams registered, so the destroyed
        // screen no longer reacts to the broadcast.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again even though the filter admits only this one.
            if ((mContext.getPackageName() + ".Publish").equals(action)) {
                finish();
            }
        }
    };
}
