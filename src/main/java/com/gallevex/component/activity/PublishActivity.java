/*
 * Drives a screen where the user gathers photos or already-uploaded media, adds text or one voice
 * clip, tags up to three themes and publishes to one or more families. Intent extras seed the
 * shared lists. The grid adapter is always rebuilt from those lists by getAdapterList, and drags
 * and deletes edit the lists directly. The confirm button runs a chain of checks and then
 * uploadThenPublish. That call uploads local files through UploadManager when needed, fills
 * netPicList and calls publishPhoto. PublishViewModel answers through LiveData observers set up in
 * loadData, which load themes and families, run the text check, upload the voice clip and publish.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.adapter.SelectedPhotoAdapter;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.ActivityManager;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.NetAlbumFile;
import com.gallevex.bean.PicToH5;
import com.gallevex.controller.WebStartController;
import com.gallevex.dialog.TagListDialog;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.ui.IntelliCropActivity;
import com.gallevex.listener.OnItemTouchCallbackListener;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.NetContants;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.repo.RoomDb;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.NetMediaBean;
import com.gallevex.util.OldPhotoRepairLimitUtil;
import com.gallevex.util.UploadManager;
import com.gallevex.util.log.LogUtil;
import com.gallevex.view.CustomItemTouchHelperCallback;
import com.gallevex.viewmodel.PublishViewModel;
import com.gallevex.widget.flow.FlowLayout;
import com.gallevex.widget.flow.TagUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.gallary.ImageLayout;
import com.gallevex.widget.gallary.ImageLoader;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.LinearDivider;
import com.cyteno.dialog.base.BasePopupWin;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.common.PopupWin;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListFragDialog;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen with two modes chosen by mType: the common upload and the old-photo upload. Its fields
 * are shared between the view callbacks, the ViewModel observers and the upload listener, so most
 * of them are public and mutable.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tag dialog is capped at this many themes. refreshThemeList uses the same limit, written
     * as the literal 3.
     */
    public static final int MAX_TAG_COUNT = 3;

    public TextView mTvCount;
    public static final int MAX_TEXT_COUNT = 300;
    public static final int REQUEST_CODE_AUDIO_RECORD = 2000;
    public EditText mEtInput;
    public FlowLayout mFlSelectedTagList;
    public RecyclerView mRvGallery;
    /**
     * Local files picked on this device. The grid shows them only while netMediaBeans is empty.
     */
    public ArrayList<AlbumFile> currentSelectedImageList = new ArrayList<>();
    /**
     * Media that already exist on the server, passed in through "NET_LIST". When this list is not
     * empty it takes priority over currentSelectedImageList in getAdapterList, onDelete, onMove
     * and publishPhoto.
     */
    public ArrayList<NetMediaBean> netMediaBeans = new ArrayList<>();
    public TextView tvUpload;
    public View llRobot;
    public PublishViewModel viewModel;
    public List<ThemeEntity> themeList = new ArrayList<>();
    public List<FamilyEntity> familyEntityList = new ArrayList<>();
    public List<ThemeEntity> selectedThemeList = new ArrayList<>();
    public FamilyEntity currentFamily;
    /**
     * With fewer than this many local files the grid gets a trailing null "add" slot. For example,
     * 19 files give 20 grid entries and 20 files give 20 with no add slot.
     */
    public static final int MAX_PHOTO_COUNT = 20;
    public static final int PUBLISH_COMMON_TYPE = 0;
    public static final int PUBLISH_OLD_PHOTO_TYPE = 1;
    /**
     * PUBLISH_COMMON_TYPE or PUBLISH_OLD_PHOTO_TYPE. It sets the title, whether the robot row
     * shows, how the add slot behaves, which branch uploadThenPublish takes and what the publish
     * observer cleans up.
     */
    public int mType = PUBLISH_COMMON_TYPE;
    /**
     * Filled by uploadThenPublish with one PicToH5 per published image. On success the publish
     * observer saves it to shared preferences as JSON before opening the web page.
     */
    public List<PicToH5> netPicList = new ArrayList<>();
    public String groupName;
    /**
     * isFirstIn lets selectPhotoCallback close the screen when the first picker returns nothing.
     * isGatherPublish is set only when a GROUP_NAME extra arrived.
     */
    public boolean isFirstIn, isGatherPublish;
    /**
     * Set in old-photo mode when any image has no remote URL. After publishing, the screen then
     * just finishes without saving netPicList or opening the web page.
     */
    public boolean hasDataError;

    @Override
    public void initParams() {
        super.initParams();
        // Read by selectPhotoCallback. It must be true before loadData can launch the first
        // picker.
        isFirstIn = true;
        if (getIntent() != null) {
            if (getIntent().hasExtra("NET_LIST")) {
                ArrayList<NetMediaBean> netMediaBeanArrayList = getIntent().getParcelableArrayListExtra("NET_LIST");
                if (netMediaBeanArrayList != null && !netMediaBeanArrayList.isEmpty()) {
                    netMediaBeans.addAll(netMediaBeanArrayList);
                }
            }
            if (getIntent().hasExtra("RESULT")) {
                // Clearing first means the intent's RESULT list replaces any earlier selection
                // rather than adding to it.
                currentSelectedImageList.clear();
                ArrayList<AlbumFile> albumFileArrayList = getIntent().getParcelableArrayListExtra("RESULT");
                if (albumFileArrayList != null && !albumFileArrayList.isEmpty()) {
                    currentSelectedImageList.addAll(albumFileArrayList);
                }
            }
            if (getIntent().hasExtra("TAG_ENTITY")) {
                selectedThemeList.clear();
                ThemeEntity themeEntity = getIntent().getParcelableExtra("TAG_ENTITY");
                if (themeEntity != null) {
                    selectedThemeList.add(themeEntity);
                }
            }
            if (getIntent().hasExtra("GROUP_NAME")) {
                //只有聚合过来的才有组名
                groupName = getIntent().getStringExtra("GROUP_NAME");
                isGatherPublish = true;
            }
            if (getIntent().hasExtra("TYPE")) {
                mType = getIntent().getIntExtra("TYPE", PUBLISH_COMMON_TYPE);
            }
        }
    }

    @Override
    public void initViews(View view) {
        if (mType == PUBLISH_COMMON_TYPE) {
            getTitleBarHelper().setTitle("上传");
        } else {
            getTitleBarHelper().setTitle("上传老照片");
        }
        // Confirm-button checks run in this order. No media shows a dialog. A visible voice clip
        // with audioId still at or below zero blocks publishing. Then, with no families known, the
        // families are only reloaded and the user must tap again. With exactly one family the post
        // goes straight to the current home id. With several families and no text the family
        // picker opens directly. Otherwise the text is checked first, and the text-check observer
        // opens the picker.
        getTitleBarHelper().addView(getRightView(), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netMediaBeans.isEmpty() && currentSelectedImageList.isEmpty()) {
                    showAtLeastOnlyPhotoDialog();
                    return;
                }
                if (flAudio.getVisibility() == View.VISIBLE && audioId <= 0) {
                    AppToast.showShortText(mContext, "语音未上传完毕，不能发布！");
                    return;
                }
                // An empty theme list is reloaded in the background. It does not hold back
                // publishing.
                if (themeList.isEmpty()) {
                    viewModel.loadThemeList(mContext, UserConfigs.getInstance().getHomeId());
                }
                if (familyEntityList == null || familyEntityList.isEmpty()) {
                    viewModel.loadFamilyList(mContext);
                } else if (familyEntityList.size() == 1) {
                    uploadThenPublish(new String[]{UserConfigs.getInstance().getHomeId()});
                } else if (TextUtils.isEmpty(mEtInput.getText())) {
                    showFamilyListDialog();
                } else {
                    viewModel.textCheck(mContext, mEtInput.getText().toString());
                }
            }
        });
        mTvCount = (TextView) findViewById(R.id.tv_count);
        // The counter starts at "0/300". The text watcher keeps it in step with the input
        // afterwards.
        mTvCount.setText(String.format("0/%d", MAX_TEXT_COUNT));
        mEtInput = (EditText) findViewById(R.id.et_input);
        // A scrolling movement method lets a long multi-line text scroll inside the input box.
        mEtInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        mFlSelectedTagList = (FlowLayout) findViewById(R.id.fl_tag_list);
        mFlSelectedTagList.setVisibility(View.VISIBLE);
        // Tapping a chip with tagId -1 (the "add" placeholder from refreshThemeList) opens the tag
        // dialog. Tapping a real chip first removes that theme from the selection, redraws the
        // chips and then opens the dialog.
        mFlSelectedTagList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                ThemeEntity clickTheme = mFlSelectedTagList.getDatas().get(pos);
                if (clickTheme.getTagId() == -1) {
                    showTagListDialog(false);
                } else {
                    selectedThemeList.remove(clickTheme);
                    refreshThemeList();
                    showTagListDialog(false);
                }
            }
        });
        refreshThemeList();

        llRobot = findViewById(R.id.ll_robot);
        if (mType == PUBLISH_OLD_PHOTO_TYPE) {
            llRobot.setVisibility(View.VISIBLE);
        }
        mRvGallery = (RecyclerView) findViewById(R.id.rv_gallery);
        mRvGallery.setLayoutManager(new GridLayoutManager(mContext, 3));
        selectedPhotoAdapter = new SelectedPhotoAdapter(mContext, mType);
        // OldPhotoRepairLimitUtil.onlyCheck decides whether the adapter shows its lock state.
        selectedPhotoAdapter.setLock(OldPhotoRepairLimitUtil.onlyCheck(mContext));
        selectedPhotoAdapter.setDelete(true);
        mRvGallery.setAdapter(selectedPhotoAdapter);
        // The item touch helper is what drag reordering of the grid goes through. touchCallBack is
        // a field initializer, so it already exists here.
        itemTouchHelper = new ItemTouchHelper(touchCallBack);
        itemTouchHelper.attachToRecyclerView(mRvGallery);
        selectedPhotoAdapter.setDataList(getAdapterList());
        if (!isGatherPublish) {
            if (currentSelectedImageList.size() < 20) {
                selectedPhotoAdapter.setDataList(getAdapterList());
            }
        }
        // Server media are removed from netMediaBeans and the grid is fully rebuilt. For local
        // files, a rebuild when the count drops to MAX_PHOTO_COUNT - 1 (from 20 to 19) brings back
        // the trailing add slot that getAdapterList leaves out at 20.
        selectedPhotoAdapter.setOnDeleteListener(new SelectedPhotoAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                if (!netMediaBeans.isEmpty()) {
                    netMediaBeans.remove(pos);
                    selectedPhotoAdapter.setDataList(getAdapterList());
                    return;
                }
                currentSelectedImageList.remove(pos);
                if (!isGatherPublish) {
                    if (currentSelectedImageList.size() == MAX_PHOTO_COUNT - 1) {
                        selectedPhotoAdapter.setDataList(getAdapterList());
                    }
                }
            }
        });

        selectedPhotoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int pos) {
                // A null entry is the trailing add slot. Any other entry is a real item and opens
                // the preview.
                if (selectedPhotoAdapter.getDataList().get(pos) == null) {
                    if (mType == PUBLISH_COMMON_TYPE) {
                        selectImageCommon();
                    } else {
                        // When check returns true the tap stops here. The listener passed to it
                        // shares the old-photo page link with a fixed title, description and icon.
                        if (OldPhotoRepairLimitUtil.check(mContext, new OnClickListener() {
                            @Override
                            public void onClick(View o, View view) {
                                ShareUtils.shareUrlToWechat(mContext, APPSharedUtils.getOldPhotoShareUrl(mContext), R.drawable.old_photo_share_icon_default, "重现历史老照片", "相簿中一张张老照片是属于家庭的一段段故事分享，让彼此更加了解", null);
                            }
                        })) {
                            return;
                        }
                        // Instead of adding to this screen, old-photo mode takes the first item of
                        // the first album. It opens the crop screen with that file's path and
                        // finishes this screen.
                        AlbumLoader.loadFirstAlbum(mContext, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                            @Override
                            public void scanComplete(List<AlbumFile> data) {
                                if (data != null && !data.isEmpty()) {
                                    AlbumFile albumFile = data.get(0);
                                    IntelliCropActivity.startSelf(mContext, albumFile.getPath());
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // Null slots are dropped before previewing. The add slot only ever sits at the
                    // end, so pos still points at the same item in the filtered list.
                    ArrayList<PreviewBean> previewBeanList = new ArrayList<>();
                    for (PreviewBean previewBean : selectedPhotoAdapter.getDataList()) {
                        if(previewBean!=null){
                            previewBeanList.add(previewBean);
                        }
                    }
                    PreviewActivity.startSelf(mContext, previewBeanList, pos);
                }
            }
        });
        findViewById(R.id.ll_container).setOnClickListener(this);
        mRvGallery.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A touch-down on empty grid space hides the keyboard. Returning true makes the
                // grid take over the rest of that gesture.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && rv.findChildViewUnder(e.getX(), e.getY()) == null) {
                    CommonUtil.hideSoftInput(mContext, mEtInput);
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        findViewById(R.id.nsv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on the scroll container hides the keyboard. Returning true consumes
                // the down event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonUtil.hideSoftInput(mContext, mEtInput);
                    return true;
                }
                return false;
            }
        });
        llRecord = findViewById(R.id.ll_record);
        tvRecord = findViewById(R.id.tv_record);
        llRecord.setOnClickListener(this);
        flAudio = findViewById(R.id.fl_audio);
        flAudio.setOnClickListener(this);
        ivAudioAnim = findViewById(R.id.iv_audio_play);
        tvAudioTime = findViewById(R.id.tv_audio_length);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The watcher also enables or disables the record button, so text and voice cannot both be
        // entered.
        mEtInput.addTextChangedListener(textWatcher);
        // Posted so the record row is laid out before checkBuble anchors a popup to it or reads
        // its width.
        llRecord.post(new Runnable() {
            @Override
            public void run() {
                checkBuble();
            }
        });
    }

    public View flAudio, tvRecord;
    public LinearLayout llRecord;
    public TextView tvAudioTime;
    public ImageView ivAudioAnim;

    @Override
    public Object layout() {
        return R.layout.activity_publish;
    }

    /**
     * Builds the grid data from whichever source is active. Server media map to PreviewBean by URL
     * and local files by path. Entries whose media type is 2 use the five-argument constructor,
     * with the cover URL when the item is on the server. For example, 5 local files give 6
     * entries, the sixth being the null add slot. Server media never get an add slot.
     */
    private List<PreviewBean> getAdapterList() {
        List<PreviewBean> previewBeanList = new ArrayList<>();
        if (!netMediaBeans.isEmpty()) {
            for (NetMediaBean netMediaBean : netMediaBeans) {
                if (netMediaBean.getType() == 2) {
                    previewBeanList.add(new PreviewBean(netMediaBean.getUrl(), null, netMediaBean.getCover_url(),"",""));
                } else {
                    previewBeanList.add(new PreviewBean(netMediaBean.getUrl(), null,""));
                }
            }
        } else {
            for (AlbumFile albumFile : currentSelectedImageList) {
                if (albumFile.getMediaType() == 2) {
                    previewBeanList.add(new PreviewBean(null, albumFile.getPath(),"","",""));
                } else {
                    previewBeanList.add(new PreviewBean(null, albumFile.getPath(),""));
                }
            }
            if (previewBeanList.size() < PublishActivity.MAX_PHOTO_COUNT) {
                previewBeanList.add(null);
            }
        }
        return previewBeanList;
    }

    public SelectedPhotoAdapter selectedPhotoAdapter;


    @Override
    public void loadData() {
        // Opens the picker straight away only for a common upload that started with no media. Its
        // result comes back through selectPhotoCallback.
        if (mType == PUBLISH_COMMON_TYPE && netMediaBeans.isEmpty() && currentSelectedImageList.isEmpty()) {
            selectImageCommon();
        }
        viewModel = ViewModelProviders.of(this, new PublishViewModel.Factory(getApplication())).get(PublishViewModel.class);
        // A true result from the text check continues the confirm flow at the family picker. False
        // or null stops the flow.
        viewModel.getTextCheckObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                if (!b)
                    return;
                showFamilyListDialog();
            }
        });
        // An empty or null result keeps the previous theme list, so a failed reload does not wipe
        // the chips the dialog shows.
        viewModel.getThemeListObservable().observe(this, new Observer<List<ThemeEntity>>() {
            @Override
            public void onChanged(@Nullable List<ThemeEntity> themeEntities) {
                if (themeEntities == null || themeEntities.size() <= 0)
                    return;
                themeList.clear();
                themeList.addAll(themeEntities);
            }
        });
        viewModel.loadThemeList(mContext, UserConfigs.getInstance().getHomeId());
        // A newly created theme closes the name dialog, is added to the end of themeList, and
        // reopens the tag dialog with toEnd set to true.
        viewModel.getThemeCreateObservable().observe(this, new Observer<ThemeEntity>() {
            @Override
            public void onChanged(@Nullable ThemeEntity themeEntity) {
                if (themeEntity == null)
                    return;
                if (null != aDialog && aDialog.isShowing()) {
                    aDialog.dismissDialog();
                    aDialog = null;
                }
                AppToast.showCustomText1(mContext, "成功新增主题");
                themeList.add(themeEntity);
                showTagListDialog(true);
            }
        });


        // Replaces the family list. The button label depends on whether there is more than one
        // family. The current home is moved to the front and remembered as currentFamily. For
        // example, [A, B, C] with B current becomes [B, A, C].
        viewModel.getFamilyListObservable().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(@Nullable List<FamilyEntity> familyEntities) {
                familyEntityList.clear();
                if (familyEntities != null && familyEntities.size() > 0) {
                    familyEntityList.addAll(familyEntities);
                }
                tvUpload.setText(familyEntityList.size() > 1 ? "选择家庭" : "确认上传");
                if (familyEntityList.size() > 0) {
                    String currentHomId = UserConfigs.getInstance().getHomeId();
                    for (int i = 0; i < familyEntityList.size(); i++) {
                        FamilyEntity entity = familyEntityList.get(i);
                        if (currentHomId.equals(entity.getFamilyId())) {
                            currentFamily = entity;
                            familyEntityList.add(0, familyEntityList.remove(i));
                            break;
                        }
                    }
                }
            }
        });
        viewModel.loadFamilyList(mContext);

        // The publish button is re-enabled on every answer. Only a non-empty response is treated
        // as success.
        viewModel.getPublishObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                tvUpload.setEnabled(true);
                if (!TextUtils.isEmpty(s)) {
                    // Old-photo mode clears the stored old photos and closes the earlier screens
                    // of that flow by class name.
                    if (mType == PUBLISH_OLD_PHOTO_TYPE) {
                        RoomDb.getInstance(mContext).oldPhotoDao().deleteAll();
                        ActivityManager.getInstance().finish("com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity");
                        ActivityManager.getInstance().finish("com.gallevex.gallery.ui.IntelliCropActivity");
                        ActivityManager.getInstance().finish("com.gallevex.gallery.ui.OldPhotoMainActivity");
                    }
                    try {
                        // The qd_share_num value from the response is sent in a local broadcast
                        // whose action is the package name plus ".Publish". A JSONException skips
                        // only the broadcast; the flow still goes on.
                        int count = new JSONObject(s).getInt("qd_share_num");
                        Intent intent = new Intent(getPackageName() + ".Publish");
                        intent.putExtra("COUNT", count);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The short delay runs the navigation after this callback returns. The screen
                    // finishes whether or not the web page was opened.
                    tvUpload.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasDataError) {
                                APPSharedUtils.saveUploadPicList(mContext, JSON.toJSONString(netPicList));
                                WebStartController.startWeb(mContext, NetContants.getH5URL() + "/album/pages/template-change/index?backName=跳过影集", false, true);

                            }
                            finish();
                        }
                    }, 50);
                }
            }
        });
        viewModel.getUploadAudioObservable().observe(this, new Observer<UploadFileResponseBean>() {
            @Override
            public void onChanged(@Nullable UploadFileResponseBean bean) {
                // Only an id greater than zero counts as a successful voice upload. audioId then
                // lets the confirm button through and is passed to publishPhoto.
                if (bean != null && bean.getId() > 0) {
                    AppToast.makeShortToast(mContext, "语音上传成功");
                    audioId = bean.getId();
                } else {
                    AppToast.makeShortToast(mContext, "语音上传失败");
                }
            }
        });
    }

    /**
     * audioTime is in whole units from the recorder. audioId stays 0 until an upload succeeds and
     * is reset to 0 when the clip is removed.
     */
    public int audioTime, audioId;
    /**
     * Set when a recording returns and cleared in onResume, which starts the upload.
     */
    public boolean needUploadAudio;
    public String audioPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished recording hides the text input and shows the clip. The upload is left to
        // onResume, which runs after this callback.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_AUDIO_RECORD) {
            audioPath = data.getStringExtra("AUDIO_PATH");
            audioTime = data.getIntExtra("AUDIO_TIME", 0);
            needUploadAudio = true;
            flAudio.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.INVISIBLE);
            // Single-digit lengths get a leading zero. For example, 7 shows as 07" and 12 shows as
            // 12".
            tvAudioTime.setText(String.format(audioTime < 10 ? "0%d\"" : "%d\"", audioTime));
        }
    }

    @Override
    public void onBackPressed() {
        MobAgentUtils.addAgent(mContext, 3, "upload_cancel_btn");
        if (mType == PUBLISH_COMMON_TYPE) {
            // A common upload exits at once only when there is no text, no local file and no
            // visible clip. Otherwise the user must confirm leaving. Old-photo mode always asks.
            if (TextUtils.isEmpty(mEtInput.getText()) && currentSelectedImageList.isEmpty() && !flAudio.isShown()) {
                super.onBackPressed();
            } else {
                ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm)
                        .viewText(R.id.tv_title, "有内容未发布\n要删除内容退出发布吗？")
                        .viewVisible(R.id.tv_des, View.GONE)
                        .viewText(R.id.tv_return, "确认").size(0.8f, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .viewClickListener(R.id.tv_return, new OnClickListener() {
                            @Override
                            public void onClick(View o, View thisView) {
                                // Calling the superclass here skips this override, so the dialog
                                // is not shown again.
                                PublishActivity.super.onBackPressed();
                            }
                        }).viewClickListener(R.id.tv_cancel, null).show();
            }
        } else {
            ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_operation_confirm)
                    .viewText(R.id.tv_des, "将会为您保留已美化好的老照片\n可以稍后继续上传")
                    .viewText(R.id.tv_title, "放弃上传老照片吗？")
                    .viewText(R.id.tv_return, "稍后上传").size(0.8f, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .viewClickListener(R.id.tv_return, new OnClickListener() {
                        @Override
                        public void onClick(View o, View thisView) {
                            PublishActivity.super.onBackPressed();
                        }
                    }).viewClickListener(R.id.tv_cancel, null).show();
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is removed while it edits, so the setText below does not call
            // afterTextChanged again. It is added back at the end.
            mEtInput.removeTextChangedListener(this);
            // Recording is allowed only while the input is empty.
            llRecord.setEnabled(TextUtils.isEmpty(s));
            tvRecord.setEnabled(llRecord.isEnabled());
            // Text over the limit is cut back. For example, pasting to 305 characters leaves 300,
            // puts the cursor at 300 and shows "300/300".
            if (!TextUtils.isEmpty(s) && s.length() > MAX_TEXT_COUNT) {
                //如果长度超出限制，直接截掉
                mEtInput.setText(s.subSequence(0, MAX_TEXT_COUNT));
                //将光标移动到末尾
                mEtInput.setSelection(MAX_TEXT_COUNT);
                AppToast.showShortText(mContext, String.format("最多输入%d个字，请修改后提交", MAX_TEXT_COUNT));
            }
            mTvCount.setText(String.format("%d/%d", mEtInput.getText().length(), MAX_TEXT_COUNT));
            mEtInput.addTextChangedListener(this);
        }
    };

    private void selectImageCommon() {
        MobAgentUtils.addAgent(mContext, 3, "upload_select_photo");
        // mSelectedDatas is built but not passed on. Only the remaining count reaches the picker.
        ArrayList<String> mSelectedDatas = new ArrayList<>();
        for (AlbumFile albumFile : currentSelectedImageList) {
            mSelectedDatas.add(albumFile.getPath());
        }
        // The number of files still allowed. For example, 7 already picked lets the picker return
        // up to 13.
        int remindCount = MAX_PHOTO_COUNT - currentSelectedImageList.size();
        AlbumLoader.loadAlbums(this, "上传页", remindCount, selectPhotoCallback);
    }

    public ItemTouchHelper itemTouchHelper;
    /**
     * Picked files are added to the local list and the grid is rebuilt. An empty or null result
     * while isFirstIn is set clears the flag. It also closes a common upload that still has no
     * files, which covers cancelling the picker that loadData opened.
     */
    public ScanCallback<List<AlbumFile>> selectPhotoCallback = new ScanCallback<List<AlbumFile>>() {
        @Override
        public void scanComplete(List<AlbumFile> data) {
            if (data != null && !data.isEmpty()) {
                currentSelectedImageList.addAll(data);
                selectedPhotoAdapter.setDataList(getAdapterList());
            } else {
                if (isFirstIn) {
                    isFirstIn = false;
                    if (mType == PUBLISH_COMMON_TYPE && currentSelectedImageList.isEmpty()) {
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Denying the microphone permission only skips the recording; the screen stays open.
     */
    private void recordAudio() {
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean result, String deniedPermission) {
                if (!result) {
                    return;
                } else {
                    startActivityForResult(new Intent(mContext, AudioRecordActivity.class), REQUEST_CODE_AUDIO_RECORD);
                }
            }
        }, this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting so a later resume does not upload the same clip
        // twice. The 30 ms delay runs the upload after resume work already queued on the main
        // thread.
        if (needUploadAudio) {
            needUploadAudio = false;
            llRecord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewModel.uploadAudio(mContext, audioPath, audioTime);
                }
            }, 30);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Voice playback stops whenever the screen is no longer visible.
        SoundPlayerManager.getInstance().stopCurrentPlay();
    }

    /**
     * Inflates the title-bar confirm button and keeps its label in tvUpload, which other code
     * disables while publishing and relabels by family count.
     */
    private View getRightView() {
        View mInflate = LayoutInflater.from(mContext).inflate(R.layout.layout_btn_confirm, null, false);
        tvUpload = (TextView) mInflate.findViewById(R.id.tv_confirm);
        return mInflate;
    }

    private void checkBuble() {
        // Once the FIRST_PUBLISH flag has been recorded, only the mic animation runs. The first
        // time, the flag is recorded and a tip popup is anchored to the record row, and the
        // animation starts when the popup closes.
        if (!APPSharedUtils.getFirstXX(mContext, "FIRST_PUBLISH")) {
            startMicAnim();
        } else {
            APPSharedUtils.setFirstXX(mContext, "FIRST_PUBLISH");
            BasePopupWin VoiceGuideDialog = PopupWin.newBuilder()
                    .with(mContext)
                    .anchor(llRecord)
                    .layoutId(R.layout.dialog_record_voice_tips)
                    .viewClickListener(R.id.ll, null)
                    .create();
            VoiceGuideDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startMicAnim();
                }
            });
            // This is 10dp in pixels. At a display density of 3.0 it is 30 px, which puts the
            // popup 36 px to the right and 15 px up.
            float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
            // The check skips the popup if the screen is already going away by the time the posted
            // call runs.
            if (!isDestroyed() && !isFinishing()) {
                VoiceGuideDialog.showAtRight((int) (density * 1.2), -(int) (density / 2));
            }
        }
    }

    /**
     * Changes the record row's width. Three of the four animation segments hold the measured
     * width, and only the last moves it to 41dp, over 2000 ms in total.
     */
    private void startMicAnim() {
        llRecord.post(new Runnable() {
            @Override
            public void run() {
                int width = llRecord.getWidth();
                ValueAnimator valueAnimator = ValueAnimator.ofInt(width, width, width, width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, getResources().getDisplayMetrics()))
                        .setDuration(2000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llRecord.getLayoutParams();
                        layoutParams.width = (Integer) animation.getAnimatedValue();
                        llRecord.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.start();
            }
        });
    }


    /**
     * Drag reordering swaps the same two positions in the adapter's list and in whichever source
     * list has items, so publish order follows grid order.
     */
    public CustomItemTouchHelperCallback touchCallBack = new CustomItemTouchHelperCallback(new OnItemTouchCallbackListener() {
        @Override
        public boolean onMove(int fromPosition, int targetPosition) {
            LogUtil.d("touchCallBack fromPosition: " + fromPosition + " targetPosition: " + targetPosition);
            List<PreviewBean> previewBeanList = selectedPhotoAdapter.getDataList();
            if (previewBeanList != null && previewBeanList.size() > 0) {
                Collections.swap(previewBeanList, fromPosition, targetPosition);
            }
            if (netMediaBeans != null && netMediaBeans.size() > 0) {
                Collections.swap(netMediaBeans, fromPosition, targetPosition);
            }
            if (currentSelectedImageList != null && currentSelectedImageList.size() > 0) {
                Collections.swap(currentSelectedImageList, fromPosition, targetPosition);
            }
            selectedPhotoAdapter.notifyItemMoved(fromPosition, targetPosition);
            return true;
        }

        // If the last grid entry is a real item and the grid holds MAX_PHOTO_COUNT entries, every
        // cell can be dragged. Otherwise the last cell, which is the add slot, cannot. For
        // example, 5 files give 6 entries and position 5 is locked.
        @Override
        public boolean currentPositionLongPressEnabled(int position) {
            //选满时都可排序，否则禁用最后一位排序
            int index = selectedPhotoAdapter.getDataList().size() - 1;
            if (selectedPhotoAdapter.getDataList().get(index) != null && selectedPhotoAdapter.getDataList().size() == MAX_PHOTO_COUNT) {
                return true;
            }
            return position != selectedPhotoAdapter.getDataList().size() - 1;
        }
    });

    /**
     * Chooses among three paths. A common upload of local files uploads them first and publishes
     * once every file has reported. Old-photo mode publishes the existing remote URLs at once.
     * Server media publish their cover or URL at once. The family ids in strings go unchanged to
     * publishPhoto.
     */
    private void uploadThenPublish(final String[] strings) {
        netPicList.clear();
        hasDataError = false;
        if (mType == PUBLISH_COMMON_TYPE && netMediaBeans.isEmpty() && !currentSelectedImageList.isEmpty()) {
            getTitleBarHelper().showLoadingView(mContext, "生成影集中...");
            // A copy serves as the pending set, so reported files can be removed without touching
            // the grid's list.
            final ArrayList<AlbumFile> localFileList = new ArrayList<>();
            localFileList.addAll(currentSelectedImageList);
            UploadManager.getInstance().upload(mContext, localFileList, new UploadManager.OnUploadProgressListener() {
                public boolean hasFailed = false;

                @Override
                public void onUploadComplete(String localId, int type, int progress, int netMediaId, String netMediaUrl, String coverUrl) {
                    // -1 counts as a failure. 100 with a nonzero media id counts as done and adds
                    // a picture, using the cover URL when there is one. Any other code, or 100
                    // with id 0, returns early so the file stays pending.
                    if (type == -1) {
                        hasFailed = true;
                    } else if (type == 100) {
                        if (netMediaId != 0) {
                            netPicList.add(new PicToH5(TextUtils.isEmpty(coverUrl) ? netMediaUrl : coverUrl, 0, String.valueOf(netMediaId)));
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Every pending file whose id matches localId is removed. Stepping i back
                    // after a removal keeps the next element from being skipped.
                    for (int i = 0; i < localFileList.size(); i++) {
                        if (localId.equals(String.valueOf(localFileList.get(i).getId()))) {
                            localFileList.remove(i);
                            i--;
                        }
                    }
                    // When nothing is left pending, the loading view closes. Publishing happens
                    // only if at least one file succeeded. If any failed, a toast says the failed
                    // photos were removed.
                    if (localFileList.isEmpty()) {
                        getTitleBarHelper().hideLoadingView();
                        if (hasFailed) {
                            AppToast.showCustomText1(mContext, "上传失败的照片已移除");
                        }
                        if (!netPicList.isEmpty()) {
                            publishPhoto(strings);
                        }
                    }
                }
            });
        } else if (mType == PUBLISH_OLD_PHOTO_TYPE && !currentSelectedImageList.isEmpty()) {
            // This branch needs every entry of currentSelectedImageList to really be a
            // NetAlbumFile; the raw cast checks nothing until each element is read. Each file path
            // is also sent to the media scanner.
            for (NetAlbumFile bean : (ArrayList<NetAlbumFile>) (ArrayList) currentSelectedImageList) {
                netPicList.add(new PicToH5(bean.getImageUrl(), 1, String.valueOf(bean.getId())));
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(bean.getPath()))));
                if (TextUtils.isEmpty(bean.getImageUrl())) {
                    hasDataError = true;
                }
            }
            publishPhoto(strings);
        } else if (!netMediaBeans.isEmpty()) {
            for (NetMediaBean bean : netMediaBeans) {
                // Server media are published by their own string id, with the cover URL in place
                // of the URL when it exists.
                netPicList.add(new PicToH5(TextUtils.isEmpty(bean.getCover_url()) ? bean.getUrl() : bean.getCover_url(), 1, bean.getId()));
            }
            if (!netPicList.isEmpty()) {
                publishPhoto(strings);
            }
        }
    }

    private String[] getFileIds(List<PicToH5> netPicList) {
        ArrayList<String> fileIdList = new ArrayList<>();
        if (!netPicList.isEmpty()) {
            for (PicToH5 picToH5 : netPicList) {
                if (picToH5 != null) {
                    if (!TextUtils.isEmpty(picToH5.getId())) {
                        fileIdList.add(picToH5.getId());
                    }
                }
            }
            return fileIdList.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    public ADialog aDialog;

    /**
     * The name dialog stays open after confirm. The theme-create observer closes it and clears
     * aDialog when the server returns the new theme.
     */
    private void showNewThemeDialog() {
        aDialog = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_new_theme)
                .size(0.8f, LinearLayout.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.tv_cancel, null)
                .create();
        aDialog.show();
        aDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etThemeName = (EditText) aDialog.findViewById(R.id.et_input);
                String themeName = etThemeName.getText().toString();
                MobAgentUtils.addAgent(mContext, 3, "upload_create_tag", new Pair<>("tag_name", themeName));
                viewModel.createTheme(mContext, UserConfigs.getInstance().getHomeId(), themeName);
            }
        });
    }

    private void publishPhoto(String[] strings) {
        if (mType == PUBLISH_OLD_PHOTO_TYPE) {
            AppToast.showCustomText(mContext, R.mipmap.success, "已保存至手机\n系统相册");
        }
        // The button stays disabled until the publish observer gets an answer.
        tvUpload.setEnabled(false);
        ArrayList<String> attach_file_list = new ArrayList<>();
        // Attachment ids come from server media when there are any. Otherwise they come from local
        // files with an id above zero, and in old-photo mode those files are also sent to the
        // media scanner.
        if (!netMediaBeans.isEmpty()) {
            for (NetMediaBean netMediaBean : netMediaBeans) {
                if (netMediaBean != null && !TextUtils.isEmpty(netMediaBean.getId())) {
                    attach_file_list.add(netMediaBean.getId());
                }
            }
        } else {
            for (AlbumFile albumFile : currentSelectedImageList) {
                if (albumFile != null && albumFile.getId() > 0) {
                    attach_file_list.add(String.valueOf(albumFile.getId()));
                    if (mType == PUBLISH_OLD_PHOTO_TYPE) {
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(albumFile.getPath()))));
                    }
                }
            }
        }
        // The text is trimmed before sending, so whitespace-only input is sent as an empty string.
        String inputText = mEtInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputText)) {
            MobAgentUtils.addAgent(mContext, 3, "upload_content_title", new Pair<>("text_num", "" + inputText.length()));
        }
        if (flAudio.getVisibility() == View.VISIBLE) {
            MobAgentUtils.addAgent(mContext, 3, "upload_content_voice", new Pair<>("voice_length", "" + audioTime));
        }
        ArrayList<Integer> tagList = new ArrayList<>();
        for (ThemeEntity theme : selectedThemeList) {
            if (theme != null) {
                tagList.add(theme.getTagId());
                // Certain fixed tag ids set the first-publish-book flag, but only when both that
                // flag and the related dialog flag are still false.
                if (!APPSharedUtils.getFirstPublishBook(mContext) && !APPSharedUtils.getFirstShowPublishBookDialog(mContext) && (theme.getTagId() == 9 || theme.getTagId() == 27 || theme.getTagId() == 31 || theme.getTagId() == 32 || theme.getTagId() == 36 || theme.getTagId() == 37)) {
                    APPSharedUtils.setFirstPublishBook(mContext, true);
                }
            }
        }
        if (!selectedThemeList.isEmpty()) {
            MobAgentUtils.addAgent(mContext, 3, "upload_select_tag", new Pair<>("tag_id", TagUtil.getIds(selectedThemeList)), new Pair<>("tag_name", TagUtil.getNames(selectedThemeList)));
        }
        // A single family id is logged as a plain confirm. More than one is logged as sharing to
        // several families.
        if (strings.length == 1) {
            MobAgentUtils.addAgent(mContext, 3, "upload_confirm", new Pair<>("tag_id", TagUtil.getIds(selectedThemeList)), new Pair<>("tag_name", TagUtil.getNames(selectedThemeList)));
        } else {
            MobAgentUtils.addAgent(mContext, 3, "upload_share_family");
        }
        viewModel.publishPhoto(mContext, 4, strings, inputText,
                tagList.toArray(new Integer[0]),
                attach_file_list.toArray(new String[0]),
                flAudio.getVisibility() == View.VISIBLE ? audioId : 0,
                groupName,
                !netMediaBeans.isEmpty() || mType == PUBLISH_OLD_PHOTO_TYPE);
    }

    private void showAtLeastOnlyPhotoDialog() {
        FragDialog.newBuilder().with(mContext).layoutId(R.layout.dialog_at_least_only_photo).size(0.9f, LinearLayout.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.tv_confirm, null).show();
    }

    /**
     * Opens the family picker with the current family preselected and no limit below the family
     * count. Share collects the non-null family ids, disables the share button against repeat taps
     * and starts uploadThenPublish. An empty result does nothing.
     */
    private void showFamilyListDialog() {
        ListFragDialog.newBuilder(FamilyEntity.class)
                .with(mContext)
                .recyclerViewId(R.id.rv)
                .fillDatas(familyEntityList)
                .bindItem(R.layout.layout_item_family, new DataBinder<FamilyEntity>() {
                    @Override
                    public void bind(View view, RecyclerView.ViewHolder holder, FamilyEntity o) {
                        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
                        tvTitle.setText(o.getFamilyName());

                        List<FamiliesEntity> users = o.getUsers();
                        List<String> urls = new ArrayList<>();
                        for (FamiliesEntity user : users) {
                            urls.add(user.getAvatar());
                        }
                        ImageLayout icv = holder.itemView.findViewById(R.id.icv);
                        icv.setDatas(urls, new ImageLoader() {
                            @Override
                            public void load(String imageUrl, ImageView iv) {
                                // The avatar list may end in the "END" marker, which shows a
                                // "more" icon instead of loading an image.
                                if (!"END".equals(imageUrl)) {
                                    GlideUtil.loadImage(mContext, imageUrl, iv, R.mipmap.default_header_icon);
                                } else {
                                    iv.setImageResource(R.mipmap.icon_more_point);
                                }
                            }
                        });
                        TextView tvUserCount = holder.itemView.findViewById(R.id.tv_count);
                        tvUserCount.setText(String.format("共%d人", users.size()));
                        TextView tvNew = holder.itemView.findViewById(R.id.tv_new);

                    }
                })
                .itemDecoration(new LinearDivider(mContext, 1, 1, Color.parseColor("#979797")))
                .maxRowsShow(2)
                .selectedData(currentFamily)
                .maxSelectedCount(familyEntityList.size())
                .layoutId(R.layout.dialog_family_for_select)
                .size(1f, LinearLayout.LayoutParams.WRAP_CONTENT)
                .viewClickWithResultListener(R.id.tv_share, new OnClickWithResultListener<FamilyEntity>() {
                    @Override
                    public boolean onClick(View o, View thisView, List<FamilyEntity> results) {
                        if (results != null && !results.isEmpty()) {
                            List<String> homeIds = new ArrayList<>();
                            for (int i = 0; i < results.size(); i++) {
                                FamilyEntity entity = results.get(i);
                                if (entity != null) {
                                    homeIds.add(entity.getFamilyId());
                                }
                            }
                            thisView.setEnabled(false);
                            uploadThenPublish(homeIds.toArray(new String[0]));
                        }
                        return false;
                    }
                })
                .show();
    }


    /**
     * With no themes loaded this only requests them and returns. The user must tap again once the
     * list arrives.
     */
    private void showTagListDialog(boolean toEnd) {
        if (themeList.isEmpty()) {
            viewModel.loadThemeList(mContext, UserConfigs.getInstance().getHomeId());
            return;
        }
        TagListDialog.newBuilder()
                .onItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // -1 opens the new-theme dialog and -2 shows the three-theme limit toast.
                        // Any other position toggles that theme by the view's selected state,
                        // after a bounds check against themeList.
                        if (pos == -1) {
                            showNewThemeDialog();
                        } else if (pos == -2) {
                            AppToast.showShortText(view.getContext(), String.format("最多可选%d个主题", MAX_TAG_COUNT));
                        } else {
                            if (pos >= themeList.size())
                                return;
                            ThemeEntity themeEntity = themeList.get(pos);
                            if (view.isSelected()) {
                                selectedThemeList.add(themeEntity);
                            } else {
                                selectedThemeList.remove(themeEntity);
                            }
                            refreshThemeList();
                        }
                    }
                }).toEnd(toEnd)
                .viewFetcher(R.id.fl_tag_list, null)
                .bindDatas(themeList)
                .selectedDatas(selectedThemeList)
                .maxSelectedCount(MAX_TAG_COUNT)
                .with(mContext)
                .size(1f, LinearLayout.LayoutParams.WRAP_CONTENT)
                .gravity(Gravity.BOTTOM)
                .layoutId(R.layout.dialog_tag_list)
                .viewClickListener(R.id.tv_shrink, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View thisView) {
                        MobAgentUtils.addAgent(mContext, 3, "upload_packup_tag");
                    }
                })
                .viewClickListener(R.id.tv_confirm, null)
                .show();
    }

    private void refreshThemeList() {
        // Below three selected themes, a placeholder chip with tagId -1 is added so the user can
        // open the picker. At three there is no placeholder, and a real chip must be tapped to
        // change the choice.
        if (selectedThemeList.size() < 3) {
            mFlSelectedTagList.setTagListWithAddTag(selectedThemeList, selectedThemeList, 0, new ThemeEntity(-1, "选择主题", ""), 2);
        } else {
            mFlSelectedTagList.setTagList(selectedThemeList, selectedThemeList, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container:
                CommonUtil.hideSoftInput(mContext, mEtInput);
                break;
            case R.id.ll_record:
                // A clip that already exists must be confirmed before re-recording. Confirming
                // resets the input, the record button and audioId before the permission request.
                if (flAudio.getVisibility() == View.VISIBLE) {
                    //已经录音，重新录音
                    ADialog.newBuilder()
                            .with(mContext)
                            .size(0.8f, LinearLayout.LayoutParams.WRAP_CONTENT)
                            .layoutId(R.layout.dialog_operation_confirm)
                            .viewText(R.id.tv_title, "重新录音？")
                            .viewText(R.id.tv_des, "刚才说的不好？没关系，重新点击\n录音按钮再录一遍吧！")
                            .viewText(R.id.tv_return, "重新录音")
                            .viewClickListener(R.id.tv_cancel, null)
                            .viewClickListener(R.id.tv_return, new OnClickListener() {
                                @Override
                                public void onClick(View dialog, View thisView) {
                                    flAudio.setVisibility(View.GONE);
                                    mEtInput.setVisibility(View.VISIBLE);
                                    llRecord.setEnabled(true);
                                    tvRecord.setEnabled(true);
                                    audioId = 0;
                                    MobAgentUtils.addAgent(mContext, 3, "upload_restart_voice");
                                    recordAudio();
                                }
                            })
                            .show();
                } else {
                    MobAgentUtils.addAgent(mContext, 3, "start_voice");
                    recordAudio();
                }
                break;
            case R.id.fl_audio:
                MobAgentUtils.addAgent(mContext, 3, "upload_play_voice", new Pair<>("voice_length", "" + audioTime));
                // Plays the local recording, not the uploaded copy, with ivAudioAnim passed to the
                // player.
                SoundPlayerManager.getInstance().playRecorder(ivAudioAnim, audioPath, new SoundPlayerManager.PlaySoundListener() {
                    @Override
                    public void playStart() {

                    }

                    @Override
                    public void playError() {
                        AppToast.makeShortToast(mContext, "播放错误");
                    }

                    @Override
                    public void playComplete() {

                    }
                });
                break;
            case R.id.iv_close:
                // Removing the clip sets audioId to 0, so publishPhoto sends no voice and the
                // confirm check no longer waits for an upload.
                flAudio.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                llRecord.setEnabled(true);
                tvRecord.setEnabled(true);
                audioId = 0;
                break;
        }
    }
}
