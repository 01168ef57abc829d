/*
 * Lists album folders in a two-column grid with the title "推荐上传" and shows a prompt with the
 * number of new items. Tapping a folder opens GatherChooseActivity with that folder's files, its
 * name and the optional ThemeEntity taken from the launch intent. In initParams the entity is read
 * and a local receiver is registered; that receiver finishes the screen on the package's
 * ".Publish" action and is unregistered in onDestroy. loadData observes two AlbumViewModel
 * streams, shows the loading view and then starts syncAlbumInfo.
 */
package com.gallevex.gallery.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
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
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

public class RecomendActivity extends BaseActivity {

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
     */
    public static void startSelf(Context mContext) {
        Intent intent = new Intent(mContext, RecomendActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static void startSelf(Context mContext, ThemeEntity entity) {
        Intent intent = new Intent(mContext, RecomendActivity.class);
        // The entity is stored as a Parcelable under "TAG_ENTITY", which initParams reads back
        // with getParcelableExtra.
        intent.putExtra("TAG_ENTITY", (Parcelable) entity);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static final int MAX_PHOTO_COUNT = 20;

    public AlbumViewModel viewModel;
    public GatherAdapter gatherAdapter;
    public RecyclerView mRv;
    public TextView mTvClickToUpload;
    public ThemeEntity mEntity;

   public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action that reaches the receiver is logged before it is checked.
            LogUtil.d(intent.getAction());
            if ((RecomendActivity.this.getPackageName() + ".Publish")
                .equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        // This balances the registration made in initParams.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public Object layout() {
        return R.layout.acitivity_recomend;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Without the extra, as with the one-argument startSelf, mEntity stays null and is passed
        // on as null when a folder is tapped.
        if (getIntent().hasExtra("TAG_ENTITY")) {
            mEntity = (ThemeEntity)getIntent().getParcelableExtra("TAG_ENTITY");
        }
        IntentFilter filter = new IntentFilter(this.getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View parent) {
        getTitleBarHelper().setTitle("推荐上传");
        mTvClickToUpload = findViewById(R.id.tv_click_to_upload);
        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        gatherAdapter = new GatherAdapter(mContext);
        mRv.setAdapter(gatherAdapter);
        gatherAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // album_num is the tapped folder's file count, turned into a string by
                // concatenation.
                MobAgentUtils.addAgent(mContext,
                    3, "local_time_album",
                    new Pair<String, String>("album_num",
                        (gatherAdapter.getDataList().get(position)).getAlbumFiles().size() + ""));
                GatherChooseActivity.startSelf(mContext,
                    gatherAdapter.getDataList().get(position).getAlbumFiles(), mEntity,
                    gatherAdapter.getDataList().get(position).getName());
            }
        });
    }

    @Override
    public void loadData() {
        viewModel =
            ViewModelProviders.of(this, new AlbumViewModel.Factory(getApplication())).get(AlbumViewModel.class);
        viewModel.getObservableNewGagher().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer newCount) {
                // A count of zero hides the prompt; a count of 5 formats 5 into the text and shows
                // it.
                if (newCount == 0) {
                    mTvClickToUpload.setVisibility(View.GONE);
                } else {
                    mTvClickToUpload.setText(
                        String.format("找到%d个新的回忆，点击分享上传", newCount));
                    mTvClickToUpload.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.getObservableAlbumGagher().observe(this, new Observer<List<AlbumFolder>>() {
            @Override
            public void onChanged(List<AlbumFolder> albumFolders) {
                getTitleBarHelper().hideLoadingView();
                // The adapter's list is replaced by the emitted list as is, with no placeholder
                // added.
                gatherAdapter.setDataList(albumFolders);
            }
        });
        // The loading view is shown after both observers are attached, and the album-list observer
        // hides it once data is emitted.
        getTitleBarHelper().showLoadingView(mContext);
        viewModel.syncAlbumInfo();
    }
}
