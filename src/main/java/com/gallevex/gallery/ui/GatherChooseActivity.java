/*
 * Lets the user confirm which photos of one time album to share, with up to MAX_PHOTO_COUNT picked
 * at the start. startSelf fills the static dataList and passes the title, entity and guide flag as
 * extras, which initParams reads back. initViews builds the grid and selects the first min(size,
 * 20) files. The title-bar toggle, the preview screen and the adapter's change listener all end in
 * updateSelectBtn, which keeps the counter, the toggle label and the confirm button in step. On
 * confirm, guide mode publishes straight to the home id through publishPhoto; otherwise the
 * selection goes to PublishStartController.
 */
package com.gallevex.gallery.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.controller.PublishStartController;
import com.gallevex.controller.UploadStartController;
import com.gallevex.controller.UserGuideController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.GatherAlbumAdapter;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.widget.flow.ThemeEntity;
import com.cyteno.media.preview.PreviewForSelectActivity;

import com.gallevex.widget.listener.OnItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 时光相册时，自动添加上
 */
public class GatherChooseActivity extends BaseActivity {

    /**
     * 添加上传图片的最大数量
     */
    public static final int MAX_PHOTO_COUNT = 20;

    /**
     * Static, so the file list reaches the activity without going through the Intent. Every screen
     * of this class reads the same list, and each startSelf call empties it and fills it again.
     */
    public static ArrayList<AlbumFile> dataList = new ArrayList<>();

    /**
     * 判断是否直接上传
     */
    public boolean isGuide;

    /**
     * 选中的list
     */
    public ArrayList<AlbumFile> selectedList = new ArrayList<>();

    public GatherAlbumAdapter mChooseAlbumAdapter;

    public RecyclerView mRv;
    public TextView mTvIndex;
    public TextView tvSelect;
    public ThemeEntity mEntity;

    public View tvConfirm;
    public String groupName;
    public TextView tvCount;
    public static final int REQUEST_CODE_FOR_PREVIEW = 10000;

    public static void startSelf(Context context, ArrayList<AlbumFile> albumFiles, ThemeEntity entity, String name) {
        startSelf(context, albumFiles, entity, name, false);
    }

    /**
     * Empties dataList before filling it, so files from an earlier launch never carry over. A null
     * or empty albumFiles leaves it empty. The entity and name extras are only added when present,
     * which is why initParams checks hasExtra.
     */
    public static void startSelf(Context context, ArrayList<AlbumFile> albumFiles, ThemeEntity entity, String name, boolean guide) {
        dataList.clear();
        Intent intent = new Intent(context, GatherChooseActivity.class);
        intent.putExtra("GUIDE", guide);
        if (albumFiles != null && !albumFiles.isEmpty()) {
            dataList.addAll(albumFiles);
        }
        if (entity != null) {
            intent.putExtra("TAG_ENTITY", (Parcelable) entity);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("GROUP_NAME", name);
        }
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        // Stops at once if there is no launching Intent, since the title, entity and guide flag
        // all come from it.
        if (getIntent() == null) {
            finish();
            return;
        }
        if (getIntent().hasExtra("GROUP_NAME")) {
            groupName = getIntent().getStringExtra("GROUP_NAME");
        }

        if (getIntent().hasExtra("TAG_ENTITY")) {
            mEntity = getIntent().getParcelableExtra("TAG_ENTITY");
        }

        isGuide = getIntent().getBooleanExtra("GUIDE", false);

        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void initViews(View rootView) {
        // The cap on what is picked at the start and on the counter's denominator. With 35 files,
        // count is 20; with 0 files it is 0, and subList(0, 0) is empty.
        final int count = Math.min(dataList.size(), MAX_PHOTO_COUNT);
        getTitleBarHelper().setTitle(groupName);
        View view = LayoutInflater.from(mContext).inflate(R.layout.titlebar_multi_selected, (ViewGroup) getTitleBarHelper().getRootView(), false);
        tvSelect = view.findViewById(R.id.tv_content);
        getTitleBarHelper().addView(view, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: with nothing picked it picks the first count files, and with
                // anything picked it clears the whole selection.
                if (selectedList.isEmpty()) {
                    selectedList.addAll(dataList.subList(0, count));
                } else {
                    selectedList.clear();
                }
                mChooseAlbumAdapter.notifyDataSetChanged();
                updateSelectBtn(selectedList.size());
            }
        });
        mTvIndex = findViewById(R.id.tv_index);
        mRv = findViewById(R.id.rv);
        // The list is shown as a grid three columns wide.
        mRv.setLayoutManager(new GridLayoutManager(this, 3));

        //默认选择全部
        selectedList.addAll(dataList.subList(0, count));
        mChooseAlbumAdapter = new GatherAlbumAdapter(GatherChooseActivity.this, selectedList, count);
        mChooseAlbumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the preview at the tapped position with the full list, the current
                // selection and the 20 limit; the result comes back in onActivityResult.
                PreviewForSelectActivity.startForResult(GatherChooseActivity.this, GatherChooseActivity.MAX_PHOTO_COUNT, 0, false, REQUEST_CODE_FOR_PREVIEW, dataList, selectedList, position);
            }
        });
        mChooseAlbumAdapter.setChangedListener(new GatherAlbumAdapter.SelectedChangedListener() {
            @Override
            public void changed(int count) {
                updateSelectBtn(count);
            }
        });
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_tv_tips, mRv, false);
        tvCount = headerView.findViewById(R.id.tv_count);
        // Shows the full size of dataList, not the capped count, so 35 files reads as 35 even
        // though at most 20 are picked at the start.
        tvCount.setText(String.format("此时光相册内包含%d张照片", dataList.size()));

        mChooseAlbumAdapter.addHeaderView(headerView);
        mRv.setAdapter(mChooseAlbumAdapter);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(mContext, 3, "upload_recommend_confirm_btn");
                // Guide mode publishes the selection straight to the user's home id. Otherwise the
                // selection, entity and group name go to PublishStartController.
                if (isGuide) {
                    //直接上传
                    publishPhoto(new String[]{UserConfigs.getInstance().getHomeId()});
                } else {
                    MobAgentUtils.addAgent(mContext, 3, "select_confirm", new Pair<>("page_name", "时光相册"));
                    PublishStartController.startPublish(mContext, selectedList, mEntity, groupName);
                }
            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_gather_choose;
    }

    /**
     * Uses mChooseAlbumAdapter and the views built in initViews, so it must run after them. With
     * an empty list the adapter gets no data and the counter is not refreshed.
     */
    @Override
    public void loadData() {
        if (!dataList.isEmpty()) {
            mChooseAlbumAdapter.setDataList(dataList);
            updateSelectBtn(selectedList.size());
        }
    }

    /**
     * Writes the counter as "已选择 count/cap", for example "已选择 5/20" with 5 picked from 35 files.
     * When nothing is picked it sets the toggle to its pick-all label and disables confirm;
     * otherwise it shows the cancel label and enables confirm. Each view is changed only if it
     * differs.
     */
    private void updateSelectBtn(int count) {
        mTvIndex.setText(String.format("已选择 %d/%d", count, Math.min(dataList.size(), MAX_PHOTO_COUNT)));
        if (count <= 0) {
            if (!"一键多选".equals(tvSelect.getText().toString())) {
                tvSelect.setText("一键多选");
            }
            if (tvConfirm.isEnabled()) {
                tvConfirm.setEnabled(false);
            }
        } else {
            if (!"取消选择".equals(tvSelect.getText().toString())) {
                tvSelect.setText("取消选择");
            }
            if (!tvConfirm.isEnabled()) {
                tvConfirm.setEnabled(true);
            }
        }
    }

    private void publishPhoto(String[] tags) {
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
        // The request runs on the IO scheduler and its callbacks come back on the main thread, so
        // they can touch the views and finish the activity.
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .publishPhoto(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(mContext) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        getTitleBarHelper().hideLoadingView();
                        // After a successful publish, the selection is passed to the user-guide
                        // flow and this screen closes.
                        UserGuideController.startUserGuideInvalidNew(mContext, selectedList, false);
                        finish();
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int error, String msg) throws Exception {
                        getTitleBarHelper().hideLoadingView();
                        // A positive error code is shown as a toast and marked handled by
                        // returning true. Any other code returns false and is left to
                        // ThrowableConsumer's own handling.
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the preview refreshes the grid and the counter; a cancelled
        // preview leaves them as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_PREVIEW) {
            mChooseAlbumAdapter.notifyDataSetChanged();
            updateSelectBtn(selectedList.size());
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getPackageName() + ".Publish").equals(intent.getAction())) {
                finish();
            }
        }
    };
}
