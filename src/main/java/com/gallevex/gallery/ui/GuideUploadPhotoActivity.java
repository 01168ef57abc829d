/*
 * Guides a new user to a first photo share. loadData asks for storage read permission, then scans
 * folders with GatherTask and shows them in a two-column grid under a header that gives their
 * count. Tapping a folder opens GatherChooseActivity in guide mode with that folder's files. The
 * empty-state button loads up to MAX_PHOTO_COUNT files through AlbumLoader and publishes them at
 * once to the home id. Either close button, or a finished publish, opens the top activity and
 * closes this screen; a ".Publish" local broadcast also closes it.
 */
package com.gallevex.gallery.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.controller.UploadStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.GatherAdapter;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.util.PushIntentUtils;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;
import com.gallevex.widget.listener.OnItemClickListener;
import app.album.scan.GatherTask;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideUploadPhotoActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView mRv;

    public GatherAdapter gatherAdapter;
    public ImageView ivClosed;

    public LinearLayout photoCountLL;
    public TextView tvCount;

    public FrameLayout bottomFL;


    @Override
    public Object layout() {
        return R.layout.activity_guide_photo;
    }

    @Override
    public void initParams() {
        super.initParams();
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Closes this guide once a publish from the chooser it opened sends the package's ".Publish"
     * broadcast.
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
    public void initViews(View rootView) {
        getTitleBarHelper().hideTitleBar();

        ivClosed = (ImageView) findViewById(R.id.iv_closed);
        bottomFL = (FrameLayout) findViewById(R.id.fl_guide_info);

        ivClosed.setOnClickListener(this);
        findViewById(R.id.ll_empty_upload_photo).setOnClickListener(this);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRv.setHasFixedSize(true);
        // Nested scrolling is turned off and the size is fixed, so the grid does not take part in
        // nested scrolling or resize when its data changes.
        mRv.setNestedScrollingEnabled(false);
        gatherAdapter = new GatherAdapter(mContext);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_photo_info, mRv, false);
        // The header is added before the adapter is attached. initHeader then binds its count
        // views and its own close button.
        gatherAdapter.addHeaderView(headerView);
        initHeader(headerView);
        mRv.setAdapter(gatherAdapter);

        gatherAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AlbumFolder albumFolder = gatherAdapter.getDataList().get(position);
                // A null folder at that position is ignored.
                if (albumFolder == null){
                    return;
                }

                MobAgentUtils.addAgent(mContext, 3, "new_photo_botton1");
                // Opens the chooser in guide mode with the folder's files and name, and no entity.
                GatherChooseActivity.startSelf(mContext,
                        gatherAdapter.getDataList().get(position).getAlbumFiles(),
                        null,
                        gatherAdapter.getDataList().get(position).getName(),
                        true);
            }
        });
    }

    /**
     * Takes its views from the inflated header, not the activity. Both this iv_close and the
     * activity's iv_closed go to onClick.
     */
    private void initHeader(View view) {
        photoCountLL = view.findViewById(R.id.photoCountLL);
        tvCount = view.findViewById(R.id.tv_count);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void loadData() {

        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean isSuccess, String message) {
                // When permission is refused, the message from the callback is shown and no scan
                // runs, so the grid stays empty.
                if (!isSuccess) {
                    AppToast.showShortText(mContext, message);
                } else {
                    getTitleBarHelper().showLoadingView(mContext);
                    new GatherTask(mContext, new ScanCallback<List<AlbumFolder>>() {
                        @Override
                        public void scanComplete(List<AlbumFolder> data) {
                            getTitleBarHelper().hideLoadingView();
                            // A null or empty result hides the count row, the grid and the bottom
                            // info, so only the empty-upload option is left.
                            if (data == null || data.isEmpty()) {
                                photoCountLL.setVisibility(View.GONE);
                                mRv.setVisibility(View.GONE);
                                bottomFL.setVisibility(View.GONE);
                                return;
                            }
                            // The header counts the folders found, for example "找到3段值得记录的时光" for
                            // three folders.
                            tvCount.setText(String.format("找到%d段值得记录的时光", data.size()));
                            gatherAdapter.setDataList(data);
                        }
                    }).execute();
                }
            }
        }, this, Manifest.permission.READ_EXTERNAL_STORAGE);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both close buttons record the same skip event, open the top activity at index 0 and
        // finish.
        if (id == R.id.iv_close || id == R.id.iv_closed) {
            MobAgentUtils.addAgent(v.getContext(), 3, "new_photo_skipbotton");
            PushIntentUtils.openTopActivity(mContext, 0);
            finish();
        } else if (id == R.id.ll_empty_upload_photo) {
            // Loads up to MAX_PHOTO_COUNT files under the "用户引导" label. The result is copied into
            // an ArrayList because publishPhoto takes one, and an empty or null result publishes
            // nothing.
            AlbumLoader.loadAlbumList(mContext, "用户引导", GatherChooseActivity.MAX_PHOTO_COUNT, new ScanCallback<List<AlbumFile>>() {
                @Override
                public void scanComplete(List<AlbumFile> data) {
                    if (data != null && data.size() > 0) {
                        ArrayList<AlbumFile> dataList = new ArrayList<AlbumFile>();
                        dataList.addAll(data);
                        publishPhoto(dataList, new String[]{UserConfigs.getInstance().getHomeId()});
                    }
                }
            });

            // Runs right after the load is requested and does not wait for its callback.
            MobAgentUtils.addAgent(v.getContext(), 3, "new_photo_botton2");
        }
    }

    private void publishPhoto(ArrayList<AlbumFile> albumFiles, String[] tags) {
        // Returns with no request and no loading view when there is nothing to publish.
        if (albumFiles == null || albumFiles.size() == 0) {
            return;
        }
        ArrayList<AlbumFile> selectedList = albumFiles;
        getTitleBarHelper().showLoadingView(mContext);
        ArrayList<String> pathList = new ArrayList<>();
        // Sends file ids, not paths, and leaves out null files and files whose id is not positive.
        for (AlbumFile file : selectedList) {
            if (file != null && file.getId() > 0) {
                pathList.add(String.valueOf(file.getId()));
            }
        }

        String title = "我在家里的第一次照片分享";

        if (!TextUtils.isEmpty(title)) {
            MobAgentUtils.addAgent(mContext, 3, "upload_content_title", new Pair<>("text_num", 12 + ""));
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", 4);
        map.put("familys", tags);
        map.put("title", title);
        map.put("detail", pathList.toArray(new String[0]));
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .publishPhoto(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(mContext) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        getTitleBarHelper().hideLoadingView();
                        // After success it opens the top activity at index 0 and then finishes,
                        // instead of going to the user-guide flow as the chooser does.
                        PushIntentUtils.openTopActivity(mContext, 0);
                        finish();
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int error, String msg) throws Exception {
                        getTitleBarHelper().hideLoadingView();
                        // A positive error code is shown as a toast and marked handled. Any other
                        // code returns false and is left to ThrowableConsumer.
                        if (error > 0) {
                            AppToast.showShortText(mContext, msg);
                            return true;
                        }
                        return false;
                    }
                });
        //自己的任务直接上传
        UploadStartController.startUpload(mContext, selectedList);

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
