/*
 * Shows a swipeable full-screen preview of a list of photos and videos, starting at a given index,
 * with an optional menu to move, publish, report, delete, download or share the current item.
 * Callers go through startSelf, which fills the static list before launching; initViews relies on
 * needMore having been read by initParams, and loadData binds a PreviewAdapter over that same list
 * object, so removals made by the adapter are seen here too. currentPos tracks the selected page
 * and drives the title and the menu actions. Deleting takes two steps: confirming records the item
 * in mDeletingBean and calls the view model, and the delete observer later removes it and
 * broadcasts the change locally.
 */
package com.gallevex.gallery.api.photopreview.preview1;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import cn.jzvd.Jzvd;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.ui.SelectAlbumActivity;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WBUtil;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.util.AppToast;
import com.gallevex.util.DateUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.NetMediaBean;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.PopupWin;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:预览
 */
public class PreviewActivity extends BaseActivity {

    public PreviewAdapter mAdapter;
    /**
     * Index of the shown page in mPreviewDataList, taken from the "POS" extra and updated on each
     * page selection.
     */
    public int currentPos;
    public ViewPager mViewPager;
    public View mTvMoreTips;
    /**
     * When false, no menu icon is added, the tip is hidden and the "n/total" title is never used.
     */
    public boolean needMore;
    /**
     * Last item shown by initTitle; the report action reads its id.
     */
    public PreviewBean previewEntity;
    /**
     * Static so startSelf can hand the items over without putting them in the Intent; each
     * startSelf call clears and refills it, and PreviewAdapter removes entries from this same
     * list.
     */
    public static List<PreviewBean> mPreviewDataList = new ArrayList<>();
    public String contentId;
    public GalleryViewModel viewModel;
    public String uid;
    /**
     * Item confirmed for deletion, kept so the delete result can find it by indexOf even after the
     * user has paged to another item.
     */
    private PreviewBean mDeletingBean;


    /**
     * Opens the preview without the menu.
     */
    public static void startSelf(Context context, ArrayList<PreviewBean> previewDatas, int pos) {
        startSelf(context, previewDatas, pos, false);
    }

    /**
     * With no content id, the report and delete entries stay hidden even when the menu is shown.
     */
    public static void startSelf(Context context, ArrayList<PreviewBean> previewDatas, int pos, boolean needMore) {
        startSelf(context, previewDatas, pos, needMore, null, null);
    }

    public static void startSelf(Context context, ArrayList<PreviewBean> previewDatas, int pos, boolean needMore, String contentId, String uid) {
        // A null or empty list leaves the preview with no items.
        mPreviewDataList.clear();
        if (null != previewDatas && !previewDatas.isEmpty()) {
            mPreviewDataList.addAll(previewDatas);
        }
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("POS", pos);
        intent.putExtra("MORE", needMore);
        intent.putExtra("UID", uid);
        // Only a non-empty content id is added, so getStringExtra in initParams returns null for
        // both a missing and an empty one.
        if (!TextUtils.isEmpty(contentId)) {
            intent.putExtra("CONTENT_ID", contentId);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void initParams() {
        super.initParams();
        // Missing extras mean the first item and no menu.
        currentPos = getIntent().getIntExtra("POS", 0);
        needMore = getIntent().getBooleanExtra("MORE", false);
        contentId = getIntent().getStringExtra("CONTENT_ID");
        uid = getIntent().getStringExtra("UID");
    }

    @Override
    public void initViews(View rootView) {
        setStatusBar(false, getResources().getColor(R.color.gray_1e1e1e));
        getTitleBarHelper().setDarkStyle();
        mTvMoreTips = findViewById(R.id.tv_more_tips);
        mViewPager = (ViewPager) findViewById(R.id.preview_view_pager);
        if (needMore) {
            // Tapping the menu icon also hides the tip for good on this screen before opening the
            // menu.
            getTitleBarHelper().addImageView(R.mipmap.more, "MORE", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更多操作
                    if (mTvMoreTips.getVisibility() != View.GONE) {
                        mTvMoreTips.setVisibility(View.GONE);
                    }
                    showMorePopWin();
                }
            });

            // The tip keeps its layout visibility only when getFirstXX reports true for this key,
            // and setFirstXX is then called for the same key; otherwise it is hidden.
            if (APPSharedUtils.getFirstXX(mContext, "FIRSTINPREVIEWWITHINFO")) {
                APPSharedUtils.setFirstXX(mContext, "FIRSTINPREVIEWWITHINFO");
            } else {
                mTvMoreTips.setVisibility(View.GONE);
            }

        } else {
            mTvMoreTips.setVisibility(View.GONE);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPos in step with swipes and programmatic jumps, so the title and
                // menu act on the visible item.
                currentPos = position;
                initTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public Object layout() {
        return R.layout.activity_preview;
    }

    @Override
    public void loadData() {
        // The factory gives the view model the Application; the observers below are bound to this
        // activity's lifecycle.
        viewModel = ViewModelProviders.of(this, new GalleryViewModel.Factory(this.getApplication())).get(GalleryViewModel.class);
        viewModel.getObservableDelete().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // A failed delete leaves the list and the pager unchanged.
                if (!success) {
                    return;
                }
                // Looks up the item whose delete was confirmed, which may no longer be the shown page.
                int delPos = mPreviewDataList.indexOf(mDeletingBean);
                // The item is no longer in the list, so there is nothing to remove.
                if (delPos < 0) {
                    return;
                }
                // Removing the only item would leave an empty pager, so listeners are told
                // everything for this content id is gone and the screen closes.
                if (mPreviewDataList.size() == 1) {
                    //删除了所有的，发广播同步
                    Intent intent = new Intent(getPackageName() + ".DeleteAll");
                    intent.putExtra("CONTENT_ID", contentId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getPackageName() + ".DeleteOne");
                    intent.putExtra("CONTENT_ID", contentId);
                    // The id is read before mAdapter.remove, which drops the entry from the shared
                    // list.
                    intent.putExtra("PIC_ID", mPreviewDataList.get(delPos).getId());
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    mAdapter.remove(delPos);
                    // Example: three items, currentPos 2, the item at 2 deleted; the list shrinks
                    // to 2, so 2 is out of range and the pager's current item is taken instead.
                    if (currentPos >= mPreviewDataList.size()) {
                        currentPos = mViewPager.getCurrentItem();
                    }
                    initTitle();
                }
            }
        });

        viewModel.getObservableTipOff().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (!success) {

                }
            }
        });

        // The adapter gets the static list itself, with type 0 passed on to image pages.
        mAdapter = new PreviewAdapter(mContext, getSupportFragmentManager(), mPreviewDataList, 0);
        mViewPager.setAdapter(mAdapter);
        // Posted so the jump runs after the adapter is attached and the pager is laid out; false
        // skips the scroll animation.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(currentPos, false);
            }
        });
        // Moving to page 0 from page 0 is no page change, so onPageSelected would not set the
        // title; other start positions get it from that listener.
        if (currentPos == 0) {
            initTitle();
        }
    }

    /**
     * Title is the shoot time when the item has a description, otherwise "n/total" in menu mode;
     * for example currentPos 1 of 5 items gives "2/5". Also stores the shown item in
     * previewEntity.
     */
    private void initTitle() {
        if (null != mPreviewDataList && mPreviewDataList.size() != 0) {
            PreviewBean entity = previewEntity = mPreviewDataList.get(currentPos);
            if (null != entity && !TextUtils.isEmpty(entity.getDes())) {
                getTitleBarHelper().setTitle(getShootTime(entity.getDes()));
            } else if (needMore) {
                getTitleBarHelper().setTitle(String.format("%d/%d", currentPos + 1, mPreviewDataList.size()));
            }
        }
    }

    private String getShootTime(String des) {
        String validDate;
        try {
            // des holds seconds since the epoch, multiplied by 1000 for milliseconds; a value that
            // is not a number, such as text, gives an empty title.
            validDate = DateUtil.convertDate(new Date(Long.parseLong(des) * 1000), DateUtil.YYYY1MM2DD3HHMM);
        } catch (Exception e) {
            validDate = "";
        }
        return validDate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and frees every video player when the screen goes away.
        Jzvd.releaseAllVideos();
    }


    private void showMorePopWin() {
        // currentPos can be past the end right after a delete, so the menu is not opened then.
        if (currentPos >= mPreviewDataList.size()) {
            return;
        }
        // Captured when the menu opens, so move, publish and share act on this item even if the
        // page changes while it is shown.
        final PreviewBean previewBean = mPreviewDataList.get(currentPos);
        PopupWin.newBuilder()
                .with(mContext)
                .withShadow(true)
                .size(1f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .layoutId(R.layout.layout_dialog_image_preview_operation)
                .viewVisible(R.id.tv_tip_off, !TextUtils.isEmpty(contentId) && !UserConfigs.getInstance().getUid().equals(uid) ? View.VISIBLE : View.GONE)
                .viewVisible(R.id.tv_delete, TextUtils.isEmpty(contentId) || (!UserConfigs.getInstance().getUid().equals(uid) && !"2".equals(UserConfigs.getInstance().getRole())) ? View.GONE : View.VISIBLE)
                .viewVisible(R.id.qqZoneTv,View.GONE)
                .viewClickListener(R.id.pushAlbumTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_move");
                        SelectAlbumActivity.Companion.startSelf(mContext, previewBean.getId());
                    }
                })
                .viewClickListener(R.id.communityTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_discover");
                        ArrayList<NetMediaBean> mediaList = new ArrayList<>();
                        mediaList.add(new NetMediaBean(previewBean.getId(), previewBean.getMediaType(), previewBean.getFileUrl(), previewBean.getImgUrl()));
                        PublishStartController.startDiscoveryPublish(mContext, mediaList);
                    }
                })
                .viewClickListener(R.id.tv_tip_off, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_more_report");
                        // Reports previewEntity, the item last set by initTitle, not the item
                        // captured for this menu.
                        viewModel.tipOffImage(mContext, previewEntity.getId(), contentId, UserConfigs.getInstance().getHomeId());
                    }
                })
                .viewClickListener(R.id.tv_delete, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_delete");
                        deleteFile();
                    }
                })
                .gravity(Gravity.BOTTOM)
                .viewClickListener(R.id.tv_cancel, null)
                .viewClickListener(R.id.tv_download, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        downloadFile();
                    }
                })
                .viewClickListener(R.id.wechatTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_more_share_wechat");
                        // Items of media type 2, the ones shown as videos, are not shared; a toast
                        // is shown instead.
                        if (previewBean.getMediaType() == 2) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        ShareUtils.shareImgToWechat(mContext, previewBean.getFileUrl());
                    }
                })
                .viewClickListener(R.id.wechatMomentsTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        MobAgentUtils.addAgent(mContext,3,"bigphoto_more_share_pyq");
                        if (previewBean.getMediaType() == 2) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        ShareUtils.shareImgToWechatMoments(mContext, previewBean.getFileUrl());
                    }
                })
                .viewClickListener(R.id.weiboTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        if (previewBean.getMediaType() == 2){
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        WBUtil.shareImgToWB(mContext, previewBean.getFileUrl());
                    }
                })
                .viewClickListener(R.id.qqTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        if (previewBean.getMediaType() == 2){
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        QQUtil.shareImgToQQChat((Activity) mContext, previewBean.getFileUrl());
                    }
                })
                .viewClickListener(R.id.cancelTV,null)
                .show();
    }

    /**
     * Asks for confirmation; the item to delete is read at currentPos only when the user confirms.
     */
    private void deleteFile() {
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_operation_confirm)
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewText(R.id.tv_title, "确认要删除此照片？")
                .viewVisible(R.id.tv_des, View.GONE)
                .viewText(R.id.tv_return, "确认删除")
                .viewClickListener(R.id.tv_cancel, null)
                .viewClickListener(R.id.tv_return, new OnClickListener() {
                    @Override
                    public void onClick(View view, View rootView) {
                        PreviewBean previewBean = mPreviewDataList.get(currentPos);
                        // Must be set before deleteImage so the delete observer can locate the
                        // item by identity.
                        mDeletingBean = previewBean;
                        viewModel.deleteImage(mContext, previewBean.getId(), contentId, UserConfigs.getInstance().getHomeId());
                    }
                }).show();
    }

    /**
     * Kept in a field so the download completion callback can name the file to scan.
     */
    public File destFile;

    private void downloadFile() {
        // Asks for storage write permission; when it is denied nothing happens.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean granted, String permission) {
                if (granted) {
                    PreviewBean previewBean = mPreviewDataList.get(currentPos);
                    String url = previewBean.getFileUrl();
                    // Videos get a "Video" file ending in .mp4 and everything else an "Image" file
                    // ending in .jpg, both in the "DemoAlbum" storage directory.
                    if (previewBean.getMediaType() == 2) {
                        File dest = FileUtil.getStorageDir("DemoAlbum");
                        destFile = FileUtil.getNewFile(dest, "Video", ".mp4");
                    } else {
                        File dest = FileUtil.getStorageDir("DemoAlbum");
                        destFile = FileUtil.getNewFile(dest, "Image", ".jpg");
                    }
                    RetrofitManagerUD.getInstance().donwloadFile(url, destFile, new OnProgressListener() {
                        @Override
                        public void onProgress(int percent, long current, long contentLength) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            AppToast.showCustomText(mContext, R.mipmap.failed, "请重试");
                        }

                        @Override
                        public void onCompleted(Object obj) {
                            // Asks the media scanner to index the new file so gallery apps can
                            // list it.
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                            AppToast.showCustomText(mContext, R.mipmap.success, "下载成功");
                        }
                    });
                }
            }
        }, mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event each time the screen comes to the front.
        MobAgentUtils.addAgent(this,1,"album_user");
    }
}
