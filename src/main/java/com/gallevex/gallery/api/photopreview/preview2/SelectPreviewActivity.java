/*
 * Shows the repaired old photos as a swipeable pager above a horizontal thumbnail strip, and lets
 * the user delete photos, start another repair, or hand the photos to the publish flow. Callers go
 * through startSelf, which puts the photo list into the intent twice: once as the pager photos and
 * once as the selected photos. initParams reads both lists back, and initViews then dereferences
 * them without null checks. The pager and the strip are kept in step by position: swiping
 * highlights the matching thumbnail, and tapping a thumbnail moves the pager. dealDel removes a
 * photo from both lists, the database and the pager, then re-syncs the title and counts.
 */
package com.gallevex.gallery.api.photopreview.preview2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.ActivityManager;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.NetAlbumFile;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.ui.IntelliCropActivity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.util.OldPhotoRepairLimitUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.viewpager.transformer.GalleryTransformer;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 老照片选择预览页
 */
public class SelectPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit on selected photos. At 20 or more, the continue-repair button is hidden and the full
     * notice is shown instead.
     */
    public static final int MAX_COUNT = 20;
    private static final String INTENT_KEY_SRC_PHOTOS = "Src_Photos";
    private static final String INTENT_KEY_BACK_NOW = "BackNow";
    private static final String INTENT_KEY_SELECTED_PHOTOS = "Selected_Photos";

    public View llFloat;
    public View flFloatSave;
    public TextView tvFloatCount;
    public ViewPager mViewPager;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public SelectedAdapter selectedAdapter;
    public SmartPreviewAdapter smartPreviewAdapter;
    //上传按钮
    public View mTvSave;
    public TextView tvCount;
    //重做生成修复
    public View continueRepair;
    public TextView mTvFull;

    /**
     * Every photo shown in the pager. The title and both count labels report its size.
     */
    public ArrayList<PreviewBean> mSrcPhotos;
    /**
     * Photos in the thumbnail strip and the ones sent on upload. They are read from their own
     * intent extra, and dealDel removes from this list and from mSrcPhotos separately.
     */
    public ArrayList<PreviewBean> mSelectedPhotos;
    /**
     * When true, back skips the exit dialog. It broadcasts the NewOldPhoto action and closes.
     */
    public boolean mBackNow;

    @Override
    public Object layout() {
        return R.layout.activity_select_preview;
    }

    @Override
    public void initParams() {
        super.initParams();
        Intent intent = getIntent();
        // Without an intent there are no photo lists, so the screen closes instead of building
        // views that would dereference them.
        if (intent == null) {
            finish();
            return;
        }
        mBackNow = intent.getBooleanExtra(INTENT_KEY_BACK_NOW, false);
        mSrcPhotos = intent.getParcelableArrayListExtra(INTENT_KEY_SRC_PHOTOS);
        mSelectedPhotos = intent.getParcelableArrayListExtra(INTENT_KEY_SELECTED_PHOTOS);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews(View root) {
        llFloat = root.findViewById(R.id.ll_float);
        flFloatSave = root.findViewById(R.id.fl_float_save);
        tvFloatCount = root.findViewById(R.id.tv_float_count);
        flFloatSave.setOnClickListener(this);
        llFloat.setOnClickListener(this);

        // The floating upload tip appears only on the first visit. The flag is stored straight
        // away so that later visits hide the tip.
        boolean first = APPSharedUtils.getFirstXX(mContext, "first_in_old_photo_craft");
        if (first) {
            llFloat.setVisibility(View.VISIBLE);
            APPSharedUtils.setFirstXX(mContext, "first_in_old_photo_craft");
        } else {
            llFloat.setVisibility(View.GONE);
        }

        // The pager starts on its first page, so 3 photos give the title 1/3.
        getTitleBarHelper().setTitle(String.format("%d/%d", 1, mSrcPhotos.size()));
        continueRepair = getRightView();
        getTitleBarHelper().addView(continueRepair, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener passed to check shares the old-photo link to WeChat when it is
                // clicked.
                boolean check = OldPhotoRepairLimitUtil.check(mContext, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View v) {
                        //分享
                        ShareUtils.shareUrlToWechat(mContext, APPSharedUtils.getOldPhotoShareUrl(mContext),
                                com.gallevex.base.R.drawable.old_photo_share_icon_default, "重现历史老照片",
                                "相簿中一张张老照片是属于家庭的一段段故事分享，让彼此更加了解", null);
                    }
                });
                // A true result means the repair limit blocks this action. Only the locked event
                // is logged and nothing else starts.
                if (check) {
                    MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_continue_lock");
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_continue");
                // Takes the first file of the named album and opens the cropping screen with its
                // path. This screen then closes, so the new repair replaces it.
                AlbumLoader.loadFirstAlbum(mContext, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> albumFiles) {
                        // A missing or empty album leaves this screen open with nothing started.
                        if (albumFiles == null || albumFiles.isEmpty()) {
                            return;
                        }
                        AlbumFile file = albumFiles.get(0);
                        IntelliCropActivity.startSelf(mContext, file.getPath());
                        SelectPreviewActivity.this.finish();
                    }
                });

            }
        });
        // Evaluated only here, against the selection size at launch.
        continueRepair.setVisibility(mSelectedPhotos.size() >= MAX_COUNT ? View.GONE : View.VISIBLE);
        //当前选中数量
        tvCount = root.findViewById(R.id.tv_count);
        // Both count labels show how many photos the pager holds.
        String str = String.valueOf(mSrcPhotos.size());
        tvCount.setText(str);
        tvFloatCount.setText(str);
        mViewPager = findViewById(R.id.preview_view_pager);
        //缓存2个，两边预览的
        mViewPager.setOffscreenPageLimit(2);
        // The gap between pages, in pixels.
        mViewPager.setPageMargin(40);
        smartPreviewAdapter = new SmartPreviewAdapter(getSupportFragmentManager(), mSrcPhotos);
        mViewPager.setAdapter(smartPreviewAdapter);
        mViewPager.setPageTransformer(false, new GalleryTransformer());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Positions are zero-based, so position 0 shows 1/N.
                getTitleBarHelper().setTitle((position + 1) + "/" + mSrcPhotos.size());
                selectedAdapter.setSelected(position);
                // The layout manager is created further down in initViews. This check skips strip
                // scrolling if a page event arrives before it exists.
                if (mLayoutManager != null) {
                    // Posted so that visibility is measured after the strip has laid out. The
                    // strip scrolls only when the thumbnail is not fully on screen. For example,
                    // with first=0 and last=4, position 6 scrolls but position 3 does not.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
                            if (position < first || position > last) {
                                mRecyclerView.scrollToPosition(position);
                            }
                        }
                    });
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRecyclerView = findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        selectedAdapter = new SelectedAdapter(mContext);
        // Thumbnail 0 starts highlighted to match the pager's first page.
        selectedAdapter.setSelected(0);
        selectedAdapter.setDataList(mSelectedPhotos);
        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Jumps to the tapped photo without the page animation.
                mViewPager.setCurrentItem(position, false);
                selectedAdapter.setSelected(position);
            }
        });

        selectedAdapter.setOnDeleteListener(new SelectedAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int pos) {
                //弹出提示是否删除
                ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm)
                        .viewText(R.id.tv_title, "不想发布这张照片？")
                        .viewText(R.id.tv_return, "确认删除")
                        .viewText(R.id.tv_des, "点击确认删除按钮后将会删除已经修复好的老照片")
                        .size(0.8f, -2.0f)
                        .viewClickListener(R.id.tv_return, new OnClickListener() {
                            @Override
                            public void onClick(View dialog, View v) {
                                // Deletion happens only after the user confirms in the dialog.
                                dealDel(pos);
                            }
                        })
                        .viewClickListener(R.id.tv_cancel, null)
                        .show();
            }
        });
        mRecyclerView.setAdapter(selectedAdapter);
        mTvSave = findViewById(R.id.fl_save);
        mTvFull = findViewById(R.id.tv_full);
        // Shown exactly when the continue-repair button is hidden, using the same 20-photo limit.
        mTvFull.setVisibility(mSelectedPhotos.size() >= MAX_COUNT ? View.VISIBLE : View.GONE);
        mTvSave.setOnClickListener(this);
    }

    /**
     * Takes pos as a strip position. The photo is removed from the strip and the selected list
     * first; the database row and pager page go only if it is found among the pager photos.
     */
    private void dealDel(int pos) {
        selectedAdapter.remove(pos);
        PreviewBean remove = mSelectedPhotos.remove(pos);
        // Finding the entry in the pager list depends on how PreviewBean compares for equality.
        int index = mSrcPhotos.indexOf(remove);
        if (index >= 0) {
            // The stored id is a numeric string, and parseInt throws if it is not.
            RoomDb.getInstance(mContext).oldPhotoDao().delete(Integer.parseInt(remove.getId()));
            // Deleting the only remaining photo leaves nothing to preview. A NewOldPhoto broadcast
            // is sent and the screen closes before the pager is touched.
            if (mSrcPhotos.size() == 1) {
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".NewOldPhoto"));
                finish();
                return;
            } else {
                // Removed by strip position pos, the same index used for the selected list.
                mSrcPhotos.remove(pos);
                // Clearing the selected state and the left icon drops the lock look that
                // getRightView may have set.
                continueRepair.setSelected(false);
                TextView tvContent = continueRepair.findViewById(R.id.tv_content);
                tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }
        }
        // Keeps the highlight in range when the last thumbnail was removed. With 3 photos and
        // position 2 deleted, the size becomes 2 and the highlight moves to 1.
        if (selectedAdapter.getSelectedPos() >= mSelectedPhotos.size()) {
            selectedAdapter.setSelected(mSelectedPhotos.size() - 1);
        }
        // A new adapter is built so the pager's page count and fragments come from the shortened
        // list.
        smartPreviewAdapter = new SmartPreviewAdapter(getSupportFragmentManager(), mSrcPhotos);
        mViewPager.setAdapter(smartPreviewAdapter);
        PreviewBean newSelect = selectedAdapter.getDataList().get(selectedAdapter.getSelectedPos());
        // The page is found through the highlighted photo rather than reused as a number, because
        // the two lists are indexed separately.
        final int selectPos = mSrcPhotos.indexOf(newSelect);
        // Posted so the page change runs after the pager has taken the new adapter.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(selectPos);
            }
        });
        // The title uses the found index; index 1 of 2 photos gives 2/2.
        getTitleBarHelper().setTitle(String.format("%d/%d", selectPos + 1, mSrcPhotos.size()));
        tvCount.setText(String.valueOf(mSrcPhotos.size()));
    }

    public static void startSelf(Context context, boolean backNow) {
        // Builds the preview list from every stored old photo. The id becomes a string and the URL
        // fills two fields of each PreviewBean.
        List<OldPhotoEntity> oldPhotoEntities = RoomDb.getInstance(context).oldPhotoDao().queryAll();
        ArrayList<PreviewBean> srcPhotos = new ArrayList<>();
        for (int i = 0; i < oldPhotoEntities.size(); i++) {
            OldPhotoEntity item = oldPhotoEntities.get(i);
            PreviewBean previewBean = new PreviewBean(String.valueOf(item.getId()), item.getUrl(), item.getPath(), item.getUrl(), "", "");
            srcPhotos.add(previewBean);
        }
        startSelf(context, srcPhotos, backNow);
    }

    public static void startSelf(Context context, ArrayList<PreviewBean> srcPhotos, boolean backNow) {
        // A null or empty list starts nothing, so the screen never opens without photos.
        if (srcPhotos == null || srcPhotos.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, SelectPreviewActivity.class);
        intent.putParcelableArrayListExtra(INTENT_KEY_SRC_PHOTOS, srcPhotos);
        intent.putExtra(INTENT_KEY_BACK_NOW, backNow);
        // The same list goes in as both the pager photos and the selected photos, so the screen
        // starts with every photo selected.
        intent.putParcelableArrayListExtra(INTENT_KEY_SELECTED_PHOTOS, srcPhotos);
        // Starting an activity from a context that is not an Activity requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View getRightView() {
        View titleRight = LayoutInflater.from(mContext).inflate(R.layout.titlebar_goto_upload, null, false);
        // onlyCheck reports whether the repair limit is reached. When it is, the view is marked
        // selected and gets a lock icon to the left of its text.
        boolean selected = OldPhotoRepairLimitUtil.onlyCheck(mContext);
        titleRight.setSelected(selected);
        if (selected) {
            TextView tvContent = titleRight.findViewById(R.id.tv_content);
            tvContent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lock, 0, 0, 0);
        }
        return titleRight;
    }

    @Override
    public void onBackPressed() {
        // Back closes at once here, without the confirm dialog.
        if (mBackNow) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".NewOldPhoto"));
            super.onBackPressed();
            return;
        }
        MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_back");
        // Otherwise back only opens a confirm dialog, and the screen stays open unless the user
        // confirms.
        ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm)
                .viewText(R.id.tv_title, "退出修复老照片？")
                .viewText(R.id.tv_return, "返回App首页")
                .viewVisible(R.id.tv_des, View.GONE)
                .size(0.8f, -2.0f)
                .viewClickListener(R.id.tv_return, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View v) {
                        // Confirming broadcasts the Close action, finishes the two related screens
                        // by class name and then performs the normal back.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".Close"));
                        MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_remake_notice_confirm");
                        ActivityManager.getInstance().finish("com.gallevex.gallery.ui.OldPhotoMainActivity");
                        ActivityManager.getInstance().finish("com.gallevex.gallery.ui.IntelliCropActivity");
                        SelectPreviewActivity.super.onBackPressed();
                    }
                })
                .viewClickListener(R.id.tv_cancel, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View v) {
                        // Cancelling only logs the event and leaves the screen as it is.
                        MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_remake_notice_cancel");
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_save || id == R.id.fl_float_save) {
            // The floating tip's button also dismisses the tip before uploading.
            if (id == R.id.fl_float_save) {
                llFloat.setVisibility(View.GONE);
            }
            //跳转上传
            MobAgentUtils.addAgent(mContext, 3, "oldphoto_drafts_upload");
            // Each photo in mSelectedPhotos becomes a NetAlbumFile. The ids must be numeric
            // strings, or parseInt throws.
            ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
            for (PreviewBean item : mSelectedPhotos) {
                NetAlbumFile file = new NetAlbumFile();
                file.setId(Integer.parseInt(item.getId()));
                file.setPath(item.getFilePath());
                file.setMediaType(1);
                file.setImageUrl(item.getImgUrl());
                selectedFiles.add(file);
            }
            PublishStartController.startPublish(mContext, 1, selectedFiles, new ThemeEntity(32, "老照片", ""));

        }else if (id == R.id.ll_float) {
            // Tapping the tip itself only hides it.
            llFloat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on first display.
        MobAgentUtils.addAgent(this, 1, "album_user");
    }
}
