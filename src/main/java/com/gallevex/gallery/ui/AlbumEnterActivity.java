/*
 * Shows the local photo albums as a two-column grid under a header of action tiles for uploading,
 * repairing old photos and creating a family album, and closes itself when a local broadcast with
 * the action package name plus ".Publish" arrives. The receiver is registered in initParams and
 * unregistered in onDestroy. loadData gets the AlbumViewModel, observes its album list, shows the
 * loading view and then starts syncAlbumInfo. The observer hides the loading view and sets the
 * layout and the count label. onResume reloads the old-photo count from the Room database, and
 * every click is routed through onClick by view id.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.content.LocalBroadcastManager;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.GatherAdapter;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.viewmodel.AlbumViewModel;
import com.gallevex.net.NetContants;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

public class AlbumEnterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android refuses to
     * start an activity from such a context without it.
     */
    public static void startSelf(Context mContext) {
        Intent intent = new Intent(mContext, AlbumEnterActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public AlbumViewModel viewModel;
    public GatherAdapter gatherAdapter;
    public RecyclerView mRv;
    public TextView tvCount;
    public TextView tvOldPhotoCount;
    public LinearLayout llContent;

    @Override
    public void initParams() {
        super.initParams();
        // The action is built from the package name, so it only matches broadcasts sent for this
        // app, and it must equal the string checked in the receiver.
        IntentFilter filter = new IntentFilter(this.getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in initParams, so the
        // LocalBroadcastManager drops the receiver once this activity is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This repeats the filter's action check, so only the ".Publish" broadcast closes the
            // screen.
            if ((AlbumEnterActivity.this.getPackageName() + ".Publish").equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public Object layout() {
        return R.layout.activity_album_enter;
    }

    @Override
    public void initViews(View parent) {
        setStatusBar(true, Color.TRANSPARENT);
        getTitleBarHelper().hideTitleBar();
        findViewById(R.id.iv_close).setOnClickListener(this);
        llContent = findViewById(R.id.ll_content);
        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRv.setHasFixedSize(true);
        mRv.setNestedScrollingEnabled(false);
        gatherAdapter = new GatherAdapter(mContext);

        // Passing mRv as parent with attachToRoot false gives the header RecyclerView layout
        // params without attaching it; the adapter places it as a header.
        View headerView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_publish_func, mRv, false);
        gatherAdapter.addHeaderView(headerView);
        // initHeader sets tvCount and tvOldPhotoCount, which the observer in loadData and onResume
        // later dereference, so it has to run during initViews.
        initHeader(headerView);
        mRv.setAdapter(gatherAdapter);
        gatherAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // The null check skips the placeholder entry that the observer appends when there
                // are fewer than four folders.
                AlbumFolder folder = gatherAdapter.getDataList().get(position);
                if (folder == null)
                    return;
                // album_num is the number of files in the tapped folder, sent as a string.
                MobAgentUtils.addAgent(mContext, 3, "local_time_album",
                    new Pair<>("album_num", "" + folder.getAlbumFiles().size()));
                GatherChooseActivity
                    .startSelf(mContext, gatherAdapter.getDataList().get(position).getAlbumFiles(),
                        null, gatherAdapter.getDataList().get(position).getName());
            }

        });
    }

    private void initHeader(View headerView) {
        tvCount = headerView.findViewById(R.id.tv_count);
        tvOldPhotoCount = headerView.findViewById(R.id.tv_old_photo_count);
        headerView.findViewById(R.id.fl_click_to_upload).setOnClickListener(this);
        headerView.findViewById(R.id.fl_repair_photo).setOnClickListener(this);
        headerView.findViewById(R.id.fl_create_happy_family).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The factory receives the Application, which the view model is built with.
        viewModel = ViewModelProviders.of(this, new AlbumViewModel.Factory(getApplication())).get(AlbumViewModel.class);
        viewModel.getObservableAlbumGagher().observe(this, new Observer<List<AlbumFolder>>() {

            @Override
            public void onChanged(List<AlbumFolder> albumFolders) {

                getTitleBarHelper().hideLoadingView();
                FrameLayout.LayoutParams param =
                    (FrameLayout.LayoutParams)llContent.getLayoutParams();
                // When the list is null or empty, the content is centred, the count label is
                // hidden and the adapter's list is left as it was.
                if (albumFolders == null || albumFolders.size() == 0) {
                    param.gravity = Gravity.CENTER;
                    llContent.setLayoutParams(param);
                    tvCount.setVisibility(View.GONE);
                } else {

                    // For example, one folder keeps the content centred, while three folders move
                    // it to the bottom.
                    param.gravity =
                        albumFolders.size() >= 2 ? Gravity.BOTTOM : Gravity.CENTER;
                    llContent.setLayoutParams(param);
                    tvCount.setVisibility(View.VISIBLE);
                    // The folder count is formatted into the label, so three folders put 3 into
                    // the text.
                    tvCount.setText(String.format("找到%d段值得记录的时光", albumFolders.size()));
                    gatherAdapter.setDataList(albumFolders);
                    // 如果图集个数小于4，占位符
                    if (albumFolders.size() < 4) {
                        // Only one null is appended, at the end of the list: with three folders it
                        // becomes index 3, and with one folder it becomes index 1.
                        gatherAdapter.add(albumFolders.size(), null);
                    }
                }

            }
        });
        // The loading view is shown after the observer is attached, and the observer's first
        // hideLoadingView call ends it.
        getTitleBarHelper().showLoadingView(mContext);
        viewModel.syncAlbumInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is queried again on every resume, so the badge reflects old photos that changed
        // while another screen was in front; an empty or null result hides it.
        List<OldPhotoEntity> oldPhotos = RoomDb.getInstance(mContext).oldPhotoDao().queryAll();
        if (oldPhotos == null || oldPhotos.isEmpty()) {
            tvOldPhotoCount.setVisibility(View.GONE);
        } else {
            tvOldPhotoCount.setText(String.valueOf(oldPhotos.size()));
            tvOldPhotoCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_click_to_upload) {
            MobAgentUtils.addAgent(mContext, 3, "upload_photo");
            Intent intent = new Intent();
            // PublishActivity is started by its class-name string rather than a class reference.
            intent.setClassName(this.getPackageName(), "com.gallevex.component.activity.PublishActivity");
            startActivity(intent);
        } else if (id == R.id.fl_repair_photo) {//修复老照片
            MobAgentUtils.addAgent(mContext, 3, "fix_oldphoto");
            OldPhotoMainActivity.startSelf(mContext);
        } else if (id == R.id.fl_create_happy_family) {//创建合家欢相册
            MobAgentUtils.addAgent(mContext, 3, "create_familyphoto_list");
            Intent familyIntent = new Intent();
            familyIntent.setClassName(this.getPackageName(), "com.gallevex.component.activity.WebActivity");
            // The page URL is NetContants.getH5URL() plus the family-list path and a version
            // query, passed to WebActivity under the "Web" extra.
            familyIntent.putExtra("Web", NetContants.getH5URL() + "/album/pages/family-list/family-list" + "?version=9");
            startActivity(familyIntent);
        } else if (id == R.id.iv_close) {
            finish();
        }
    }
}
