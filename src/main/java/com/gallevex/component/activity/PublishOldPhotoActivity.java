/*
 * Lets the user publish a set of restored old photos to one or more families, with either a short
 * caption or a recorded voice note, plus any theme tag passed in at launch. Launch extras are
 * copied into the photo and tag lists in initParams, initViews builds the photo grid, caption box
 * and voice controls, and loadData attaches observers for the family list, the publish result and
 * the voice upload. Tapping upload checks that there are photos and that any attached voice note
 * has an upload id. It then either publishes straight to the stored home or opens a family picker,
 * and publishPhoto gathers all ids into one view-model call. viewModel is assigned only in
 * loadData, so every click path that uses it depends on loadData having run first.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.SelectedPhotoAdapter;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.ActivityManager;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopicker.PhotoManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.ui.IntelliCropActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.perm.PermManager;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.viewmodel.PublishViewModel;
import com.gallevex.widget.flow.FlowLayout;
import com.gallevex.widget.flow.TagUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.gallary.ImageContainerView;
import com.gallevex.widget.gallary.ImageLoader;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.LinearDivider;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListFragDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishOldPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code handed to startActivityForResult in recordAudio and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_AUDIO_RECORD = 2000;
    /**
     * Upper bound on grid photos; while the list is below it, the adapter carries one trailing
     * null entry that acts as the add cell.
     */
    public static final int MAX_PHOTO_COUNT = 20;

    /**
     * Photos to publish, seeded from the "RESULT" extra; entries that are null or have an id of 0
     * or less are dropped when publishing.
     */
    public List<OldPhotoEntity> oldPhotoList = new ArrayList<>();
    /**
     * Families delivered by the view model; after each load, the one matching the stored home id
     * is moved to index 0, and the list size decides the button label and whether the picker
     * opens.
     */
    public List<FamilyEntity> familyEntityList = new ArrayList<>();
    public EditText mEtInput;
    public RecyclerView mRvGallery;
    public TextView tvUpload;
    public SelectedPhotoAdapter oldPhotoAdapter;
    public PublishViewModel viewModel;
    /**
     * Family whose id equals the stored home id, used as the preselected row in the picker; stays
     * null when nothing matches or when there is only one family.
     */
    public FamilyEntity currentFamily;
    public FlowLayout mFlSelectedTagList;
    /**
     * Theme tags sent as tag ids; in this class it only ever gets the single "TAG_ENTITY" extra.
     */
    public List<ThemeEntity> selectedThemeList = new ArrayList<>();
    /**
     * Local path of the last recording, played back from the voice card.
     */
    public String audioPath;
    /**
     * Recording length from the recorder, shown on the voice card and sent with analytics events.
     */
    public int audioTime;
    /**
     * Server id of the uploaded recording; 0 means no usable upload, which blocks publishing while
     * the voice card is shown.
     */
    public int audioId;
    /**
     * flAudio's visibility is the flag for "a voice note is attached"; while visible it takes the
     * caption box's place.
     */
    public View flAudio,flRecord;
    public ImageView ivAudioAnim;
    public TextView tvAudioTime;

    @Override
    public Object layout() {
        return R.layout.activity_publish_old_photo;
    }

    public static void startSelf(Context context) {
        startSelf(context, null, null);
    }

    public static void startSelf(Context context, ThemeEntity entity) {
        startSelf(context, null, entity);
    }

    public static void startSelf(Context context, ArrayList<OldPhotoEntity> dataList) {
        startSelf(context, dataList, null);
    }

    /**
     * Both extras are optional; the shorter overloads pass null for whatever they lack.
     */
    public static void startSelf(Context context, ArrayList<OldPhotoEntity> dataList, ThemeEntity entity) {
        Intent intent = new Intent(context, PublishOldPhotoActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (entity != null) {
            // The cast picks the putExtra(String, Parcelable) overload.
            intent.putExtra("TAG_ENTITY", (Parcelable) entity);//主题
        }
        if (dataList != null) {
            intent.putParcelableArrayListExtra("RESULT", dataList);//选择的相册图片路径
        }
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // Each list is cleared before being filled, so running this again does not duplicate
        // photos or tags.
        super.initParams();
        if (getIntent() != null) {
            if (getIntent().hasExtra("RESULT")) {
                oldPhotoList.clear();
                // This local shadows the field; the field is reached through this.oldPhotoList
                // below.
                ArrayList<OldPhotoEntity> oldPhotoList = getIntent().getParcelableArrayListExtra("RESULT");
                if (oldPhotoList != null && !oldPhotoList.isEmpty()) {
                    this.oldPhotoList.addAll(oldPhotoList);
                }
            }
            if (getIntent().hasExtra("TAG_ENTITY")) {
                selectedThemeList.clear();
                ThemeEntity themeEntity = getIntent().getParcelableExtra("TAG_ENTITY");
                if (themeEntity != null) {
                    selectedThemeList.add(themeEntity);
                }
            }
        }
    }


    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("上传老照片");

        mEtInput = findViewById(R.id.et_input);
        // Lets the caption box scroll its own text when it grows past its height.
        mEtInput.setMovementMethod(ScrollingMovementMethod.getInstance());

        mFlSelectedTagList = findViewById(R.id.fl_tag_list);
        mFlSelectedTagList.setVisibility(View.VISIBLE);
        // Shows the launch theme tag, if any, in the flow layout.
        mFlSelectedTagList.setTagList(selectedThemeList, selectedThemeList, 0);
        tvUpload = findViewById(R.id.tv_upload);
        tvUpload.setOnClickListener(this);
        mRvGallery = findViewById(R.id.rv_gallery);

        // Three-column photo grid.
        mRvGallery.setLayoutManager(new GridLayoutManager(mContext, 3));
        oldPhotoAdapter = new SelectedPhotoAdapter(mContext, 1);
        mRvGallery.setAdapter(oldPhotoAdapter);
        // The adapter holds PreviewBean wrappers built from photo paths, so its positions line up
        // with oldPhotoList indexes only while the add cell stays last.
        oldPhotoAdapter.setDataList(getAdapterList(oldPhotoList));

        // Example: 5 photos give 6 adapter entries with index 5 as the add cell; 20 photos give no
        // add cell.
        if (oldPhotoList.size() < MAX_PHOTO_COUNT) {
            oldPhotoAdapter.add(oldPhotoList.size(), null);
        }
        oldPhotoAdapter.setOnDeleteListener(new SelectedPhotoAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int pos) {
                // Removes the same index from the backing list, so pos must point at a real photo
                // and not at the add cell.
                oldPhotoList.remove(pos);
                // The add cell is missing only when the list was full, so it is appended once when
                // the count drops from 20 to 19; at other sizes one already exists.
                if (PublishOldPhotoActivity.this.oldPhotoList.size() == MAX_PHOTO_COUNT - 1) {
                    oldPhotoAdapter.add(oldPhotoAdapter.getDataList().size(), null);
                }
            }
        });

        oldPhotoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null entry is the add cell.
                if (oldPhotoAdapter.getDataList().get(position) == null) {//添加
                    PhotoManager.startSelect(PublishOldPhotoActivity.this, false, 0,
                            new PhotoManager.Callback() {
                                @Override
                                public void onResult(List<AlbumFile> fileList) {
                                    // Only the first picked file is used: it is opened in the crop
                                    // screen and this screen closes.
                                    if (fileList != null && !fileList.isEmpty()) {
                                        AlbumFile albumFile = fileList.get(0);
                                        IntelliCropActivity.startSelf(mContext, albumFile.getPath());
                                        finish();
                                    }
                                }
                            }
                    );
                } else {
                    if (oldPhotoAdapter.getDataList() == null) {
                        return;
                    }
                    if (oldPhotoAdapter.getDataList().isEmpty()) {
                        return;
                    }
                    ArrayList<PreviewBean> previewBeans = new ArrayList<>();
                    // Rebuilds the preview list without the null add cell; because the add cell is
                    // always last, the tapped position still indexes the right photo.
                    for (PreviewBean previewBean : oldPhotoAdapter.getDataList()) {
                        if (previewBean == null) {
                            continue;
                        }
                        previewBeans.add(new PreviewBean(null, previewBean.getFilePath(), ""));
                    }
                    PreviewActivity.startSelf(mContext, previewBeans, position);
                }
            }
        });


        findViewById(R.id.ll_container).setOnClickListener(this);
        // A press on empty grid space hides the keyboard and returns true to take the gesture away
        // from the grid; presses that land on an item pass through.
        mRvGallery.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                final int action = e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        View childView = rv.findChildViewUnder(e.getX(), e.getY());
                        if (childView == null) {
                            CommonUtil.hideSoftInput(mContext, mEtInput);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The record button opens the recorder, and the audio card plays the recording back.
        flRecord = findViewById(R.id.fl_record);
        flRecord.setOnClickListener(this);
        flAudio = findViewById(R.id.fl_audio);
        flAudio.setOnClickListener(this);

        ivAudioAnim = findViewById(R.id.iv_audio_play);
        tvAudioTime = findViewById(R.id.tv_audio_length);
        // The close icon detaches the voice note.
        findViewById(R.id.iv_close).setOnClickListener(this);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The record button is enabled only while the caption is empty, so caption and
                // voice note exclude each other.
                flRecord.setEnabled(TextUtils.isEmpty(s));
                // Caps the caption at 64 characters: pasting 70 keeps the first 64, moves the
                // cursor to the end and shows a toast. The setText call re-enters this method with
                // 64 characters, which no longer exceeds the cap, so it stops there.
                if (!TextUtils.isEmpty(s) && s.length() > 64) {
                    mEtInput.setText(s.subSequence(0, 64));
                    mEtInput.setSelection(64);
                    AppToast.showShortText(mContext, "最多输入64个字，请修改后提交");
                }
            }
        });
    }

    /**
     * Wraps each photo path in a PreviewBean; null input gives an empty list.
     */
    private List<PreviewBean> getAdapterList(List<OldPhotoEntity> currentSelectedImageList) {
        List<PreviewBean> selectedList = new ArrayList<>();
        if (currentSelectedImageList != null) {
            for (OldPhotoEntity file : currentSelectedImageList) {
                selectedList.add(new PreviewBean(null, file.getPath(), null));
            }
        }

        return selectedList;
    }

    private void showAtLeastOnlyPhotoDialog() {
        // Shown when upload is tapped with no photos; its confirm button gets no handler here.
        FragDialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_at_least_only_photo)
                .size(0.9f, -2)
                .viewClickListener(R.id.tv_confirm, null)
                .show();
    }

    @Override
    public void loadData() {
        // The factory supplies the application to the view model, and ViewModelProviders keeps the
        // same instance across configuration changes.
        viewModel = ViewModelProviders.of(this,
                new PublishViewModel.Factory(getApplication())
        ).get(PublishViewModel.class);

        // The request is fired before observing; LiveData still delivers the latest value to an
        // observer once it becomes active.
        viewModel.loadFamilyList(mContext);
        viewModel.getFamilyListObservable().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(List<FamilyEntity> familyEntities) {
                // Each emission replaces the list; a null or empty result leaves it empty, which
                // makes the next upload tap reload families instead of publishing.
                familyEntityList.clear();
                if (familyEntities != null && familyEntities.size() > 0) {
                    familyEntityList.addAll(familyEntities);
                }

                // More than one family gives the share-to-family label, otherwise the plain
                // confirm label.
                PublishOldPhotoActivity.this.tvUpload.setText(
                        familyEntityList.size() > 1 ? "分享给家庭" : "确认上传"
                );
                // Example: families [A, B, C] with the home id matching C at index 2: remove(2)
                // returns C and add(0, C) gives [C, A, B], with currentFamily set to C. The break
                // matters because the list has just shifted.
                if (familyEntityList.size() > 1) {
                    String homeId = UserConfigs.getInstance().getHomeId();
                    for (int i = 0; i < familyEntityList.size(); i++) {
                        FamilyEntity familyEntity = familyEntityList.get(i);
                        if (homeId.equals(familyEntity.getFamilyId())) {
                            currentFamily = familyEntity;
                            //把当前选择的放在列表第一位
                            familyEntityList.add(0, familyEntityList.remove(i));
                            break;
                        }
                    }
                }
            }
        });

        viewModel.getPublishObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String jsonObject) {
                // Any emitted result, empty or not, re-enables the upload button that publishPhoto
                // disabled.
                tvUpload.setEnabled(true);
                // A non-empty string counts as success: stored old photos are deleted, the earlier
                // screens of the flow are closed by class name, and this screen finishes.
                if (!TextUtils.isEmpty(jsonObject)) {
                    RoomDb.getInstance(mContext).oldPhotoDao().deleteAll();
                    ActivityManager.getInstance().finish("com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity");
                    ActivityManager.getInstance().finish(IntelliCropActivity.class.getName());
                    ActivityManager.getInstance().finish("com.gallevex.gallery.ui.OldPhotoMainActivity");
                    PublishOldPhotoActivity.this.finish();
                    try {
                        // If "qd_share_num" is missing or the text is not JSON, the exception is
                        // caught and no broadcast goes out, though the screens are already closed.
                        JSONObject object = new JSONObject(jsonObject);
                        int qd_share_num = object.getInt("qd_share_num");

                        // The broadcast action is the package name plus ".Publish", and
                        // LocalBroadcastManager keeps it inside this process.
                        Intent intent = new Intent(getPackageName() + ".Publish");
                        intent.putExtra("COUNT", qd_share_num);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        viewModel.getUploadAudioObservable().observe(this, new Observer<UploadFileResponseBean>() {
            @Override
            public void onChanged(UploadFileResponseBean uploadFileResponseBean) {
                // An id above 0 counts as success. On failure audioId keeps its earlier value,
                // which the re-record and close paths have already set to 0, so publishing stays
                // blocked.
                if(uploadFileResponseBean != null && uploadFileResponseBean.getId() > 0) {
                    AppToast.makeShortToast(mContext,"语音上传成功");
                    audioId = uploadFileResponseBean.getId();
                }else {
                    AppToast.makeShortToast(mContext,"语音上传失败");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_audio:
                // Records a playback event with the voice length as a string.
                MobAgentUtils.addAgent(mContext, 3, "upload_play_voice",new Pair<>("voice_length",""+audioTime));
                // Plays the saved recording, passing the animation view along; only the error
                // callback acts, with a toast.
                SoundPlayerManager.getInstance().playRecorder(ivAudioAnim, audioPath, new SoundPlayerManager.PlaySoundListener() {
                    @Override
                    public void playStart() {

                    }

                    @Override
                    public void playComplete() {

                    }

                    @Override
                    public void playError() {
                        AppToast.makeShortToast(mContext,"播放错误");
                    }
                });
                break;
            case R.id.fl_record:
                // When a voice note is already attached, a confirm dialog comes first. Confirming
                // resets the same state as the close icon and then starts a new recording.
                if(flAudio.getVisibility() == View.VISIBLE) {
                    ADialog.newBuilder()
                            .with(mContext)
                            .size(0.8f,-2)
                            .layoutId(R.layout.dialog_operation_confirm)
                            .viewText(R.id.tv_title,"重新录音？")
                            .viewText(R.id.tv_des,"刚才说的不好？没关系，重新点击\n录音按钮再录一遍吧！")
                            .viewText(R.id.tv_return,"重新录音")
                            .viewClickListener(R.id.tv_cancel,null)
                            .viewClickListener(R.id.tv_return, new OnClickListener() {
                                @Override
                                public void onClick(View rootView, View currView) {
                                    flAudio.setVisibility(View.GONE);
                                    mEtInput.setVisibility(View.VISIBLE);
                                    flRecord.setEnabled(true);
                                    audioId = 0;
                                    MobAgentUtils.addAgent(mContext, 3, "upload_restart_voice");
                                    recordAudio();
                                }
                            })
                            .show();
                }else {
                    MobAgentUtils.addAgent(mContext, 3, "start_voice");
                    recordAudio();
                }
                break;
            case R.id.iv_close:
                // Detaching brings the caption box back, re-enables recording and zeroes audioId
                // so that no voice id is sent.
                flAudio.setVisibility(View.GONE);
                mEtInput.setVisibility(View.VISIBLE);
                flRecord.setEnabled(true);
                audioId = 0;
                break;
            case R.id.ll_container:
                CommonUtil.hideSoftInput(mContext, mEtInput);
                break;
            case R.id.tv_upload:
                // With no families loaded the tap only requests them again; the user has to tap
                // once more to publish.
                if (familyEntityList.size() <= 0) {
                    viewModel.loadFamilyList(mContext);
                } else {
                    if (oldPhotoList.size() <= 0) {
                        showAtLeastOnlyPhotoDialog();
                        return;
                    }
                    // A voice note whose upload has not returned an id makes the tap do nothing.
                    if(flAudio.getVisibility() == View.VISIBLE) {
                        //判断是否上传语音成功
                        if(audioId <= 0) {
                            break;
                        }
                    }
                    if (familyEntityList.isEmpty() || familyEntityList.isEmpty()) {
                        viewModel.loadFamilyList(mContext);
                    } else {
                        if (familyEntityList.size() == 1) {
                            // With one family the stored home id is used as the target rather than
                            // that family's own id.
                            publishPhoto(new String[]{UserConfigs.getInstance().getHomeId()});
                        } else {
                            showFamilyListDialog();
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    private void showFamilyListDialog() {
        // Picker listing families with name, member avatars and member count, with the home family
        // preselected and any number selectable.
        ListFragDialog.newBuilder(FamilyEntity.class)
                .with(mContext)
                .recyclerViewId(R.id.rv)
                .fillDatas(familyEntityList)
                .bindItem(R.layout.layout_item_family, new DataBinder<FamilyEntity>() {
                    @Override
                    public void bind(View rootView, RecyclerView.ViewHolder holder, FamilyEntity familyEntity) {
                        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
                        tvTitle.setText(familyEntity.getFamilyName());
                        List<FamiliesEntity> users = familyEntity.getUsers();
                        List<String> icons = new ArrayList<>();
                        // Collects one avatar per member for the image strip.
                        for (FamiliesEntity families : users) {
                            icons.add(families.getAvatar());
                        }
                        ImageContainerView icv = holder.itemView.findViewById(R.id.icv);
                        icv.setDatas(icons, 45, new ImageLoader() {
                            @Override
                            public void load(String path, ImageView imageView) {
                                // The "END" entry shows a more-icon; every other path loads
                                // through Glide with the default header image as fallback.
                                if ("END".equals(path)) {
                                    imageView.setImageResource(R.mipmap.icon_more_point);
                                } else {
                                    GlideUtil.loadImage(mContext, path, imageView, R.mipmap.default_header_icon);
                                }
                            }
                        });
                        TextView tvCount = holder.itemView.findViewById(R.id.tv_count);
                        // Count of members in that family.
                        tvCount.setText(String.format("共%d人", users.size()));
                        View tvNew = holder.itemView.findViewById(R.id.tv_new);
                    }
                })
                .itemDecoration(new LinearDivider(mContext, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#979797")))
                .maxRowsShow(2)
                .selectedData(currentFamily)
                .viewText(R.id.tv_share, "确认上传")
                .maxSelectedCount(familyEntityList.size())
                .layoutId(R.layout.dialog_family_for_select)
                .size(1, -2)
                .viewClickWithResultListener(R.id.tv_share, new OnClickWithResultListener<FamilyEntity>() {
                    @Override
                    public boolean onClick(View rootView, View currView, List<FamilyEntity> list) {
                        // An empty selection publishes nothing.
                        if (list == null || list.isEmpty()) {
                            return false;
                        }
                        String[] familyIds = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            FamilyEntity familyEntity = list.get(i);
                            // Builds the id array in selection order, e.g. picking B then C gives
                            // [B's id, C's id].
                            familyIds[i] = familyEntity.getFamilyId();
                        }
                        // Disables the share button so a second tap cannot publish twice.
                        currView.setEnabled(false);
                        publishPhoto(familyIds);
                        return false;
                    }
                })
                .show();
    }

    private void publishPhoto(String[] homeIds) {
        // Stays disabled until the publish observer re-enables it.
        tvUpload.setEnabled(false);
        ArrayList<String> fileIds = new ArrayList<>();
        // Only photos with a positive id are sent; ids [12, 0, 7] become ["12", "7"].
        for (OldPhotoEntity bean : oldPhotoList) {
            if (bean == null) {
                continue;
            }
            if (bean.getId() <= 0) {
                continue;
            }
            fileIds.add(String.valueOf(bean.getId()));
        }
        // The trimmed caption is sent even when empty, for example when a voice note is used
        // instead.
        String inputText = mEtInput.getText().toString().trim();
        if(!TextUtils.isEmpty(inputText)) {
            MobAgentUtils.addAgent(mContext,3,"upload_content_title",new Pair<>("text_num",""+inputText.length()));
        }
        if(flAudio.getVisibility() == View.VISIBLE) {
            MobAgentUtils.addAgent(mContext,3,"upload_content_voice",new Pair<>("voice_length",""+audioTime));
        }
        // Null tags are skipped; the rest contribute their tag ids.
        ArrayList<Integer> tagIds = new ArrayList<>();
        for (ThemeEntity bean : selectedThemeList) {
            if (bean == null) {
                continue;
            }
            tagIds.add(bean.getTagId());
        }
        if(!selectedThemeList.isEmpty()) {
            MobAgentUtils.addAgent(mContext,3,"upload_select_tag",new Pair<>("tag_id", TagUtil.getIds(selectedThemeList)),
                    new Pair<>("tag_name",TagUtil.getNames(selectedThemeList)));
        }
        // A single target logs the plain confirm event with tag details; several targets log the
        // share event.
        if(homeIds.length == 1) {
            MobAgentUtils.addAgent(mContext,3,"upload_confirm",new Pair<>("tag_id", TagUtil.getIds(selectedThemeList)),
                                                                                                new Pair<>("tag_name",TagUtil.getNames(selectedThemeList)));
        }else {
            MobAgentUtils.addAgent(mContext,3,"upload_share_family");
        }
        // The voice id is sent only while the voice card is visible, otherwise 0.
        viewModel.publishPhoto(mContext, 4, homeIds, inputText,
                tagIds.toArray(new Integer[0]), fileIds.toArray(new String[0]),
                flAudio.getVisibility() == View.VISIBLE ? audioId : 0,
                null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback so the recording does not keep playing after the screen is hidden.
        SoundPlayerManager.getInstance().stopCurrentPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if(resultCode != RESULT_OK || data == null) {
            return;
        }
        if(requestCode == REQUEST_CODE_AUDIO_RECORD) {
            // Saves the recording, starts its upload, and swaps the caption box for the voice
            // card; INVISIBLE keeps the caption's layout space.
            audioPath = data.getStringExtra("AUDIO_PATH");
            audioTime = data.getIntExtra("AUDIO_TIME",0);
            viewModel.uploadAudio(mContext,audioPath,audioTime);
            flAudio.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.INVISIBLE);
            // Pads single-digit lengths: 7 shows as "07'" and 12 as "12'".
            tvAudioTime.setText(String.format(audioTime < 10 ? "0%d'" :"%d'",audioTime));
        }
    }

    private void recordAudio() {
        // Asks for RECORD_AUDIO, and once it is granted opens the recorder for a result under
        // REQUEST_CODE_AUDIO_RECORD.
        PermManager.checkPerms(new PermManager.Callback() {
            @Override
            public void grantedResult(boolean granted, String permission) {
                // Refusing the microphone permission only skips the recording step.
                if(granted) {
                    startActivityForResult(new Intent(mContext, AudioRecordActivity.class),REQUEST_CODE_AUDIO_RECORD);
                }
            }
        },PublishOldPhotoActivity.this,Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onBackPressed() {
        // Back press needs confirmation. Only the keep-for-later button runs the default back
        // handling and closes the screen, and stored photos are deleted only after a successful
        // publish, not here.
        ADialog.newBuilder()
                .with(mContext)
                .size(0.8f,-2)
                .layoutId(R.layout.dialog_operation_confirm)
                .viewText(R.id.tv_title,"放弃上传老照片吗？")
                .viewText(R.id.tv_des,"将会为您保留已修复好的老照片\n可以稍后继续上传")
                .viewText(R.id.tv_return,"稍后上传")
                .viewClickListener(R.id.tv_cancel,null)
                .viewClickListener(R.id.tv_return, new OnClickListener() {
                        @Override
                        public void onClick(View rootView, View currView) {
                            PublishOldPhotoActivity.super.onBackPressed();
                            MobAgentUtils.addAgent(mContext, 3, "upload_cancel_btn");
                        }
                    })
                .show();
    }
}
