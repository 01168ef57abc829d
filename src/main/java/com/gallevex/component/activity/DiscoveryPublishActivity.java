/*
 * Provides a screen for composing and publishing a discovery post, which can hold a text body, an
 * optional title, a topic, a voice clip, and either a grid of media or a single photo-album card.
 * initParams copies intent extras into fields, and initViews depends on those fields to build the
 * widgets. loadData then attaches the view-model observers that finish the screen after a
 * successful publish. Media comes from one of two sources: the network list `list`, which takes
 * precedence, or the locally picked `selectedList`; getAdapterList turns whichever is active into
 * PreviewBean rows. isDynamicPublish decides whether the publish button is enabled and whether
 * leaving needs a confirmation, and it is re-checked after text edits and after every activity
 * result. startPublish uploads a recorded voice clip first when one is showing and only then calls
 * the view model's publish method.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.UploadService;
import com.gallevex.adapter.SelectedPhotoAdapter;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.controller.AlbumController;
import com.gallevex.controller.WebStartController;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.api.recorder.ShootActivity;
import com.gallevex.listener.OnItemTouchCallbackListener;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.util.NetMediaBean;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.view.CustomItemTouchHelperCallback;
import com.gallevex.viewmodel.DiscoveryPublishViewModel;
import com.gallevex.widget.edit.NestEditText;
import com.gallevex.widget.flow.TopicEntity;
import com.google.gson.Gson;
import com.cyteno.dialog.base.BasePopupWin;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.PopupWin;

import app.media.scan.MediaScanner;
import app.media.query.MediaQuery;
import permission.request.PermissionRequest;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryPublishActivity extends BaseActivity {

    /**
     * Media files picked on the device; it is used only while `list` is null or empty, and its
     * indexes line up one-to-one with adapter positions because the add slot always comes last.
     */
    public ArrayList<AlbumFile> selectedList = new ArrayList<>();

    public NestEditText titleInput;

    public TopicEntity topicEntity;
    public String voteTitle;

    public SelectedPhotoAdapter selectedPhotoAdapter;
    public ItemTouchHelper itemTouchHelper;

    public String content;
    /**
     * Media already on the server, passed in as "NET_LIST"; when it is non-empty it overrides
     * selectedList for display, deletion and publishing, and it disables per-item delete in the
     * adapter.
     */
    public ArrayList<NetMediaBean> list;
    public EditText mEtInput;
    public TextView mTvCount;
    /**
     * Media ids sent with the post, rebuilt from scratch on each startPublish; it stays null when
     * there is no media or when publishing a photo album.
     */
    public String[] details;
    public TextView uploadTv;
    public TextView topicTitleTv;
    public TextView topicHint;
    public LinearLayout voiceInputLl;
    public RelativeLayout audioPlayRl;
    public ImageView audioPlayIv;
    public TextView audioDurationTv;
    public ImageView audioRemoveIv;
    public LinearLayout recordVoiceLl;
    public TextView recordTv;
    /**
     * Local file of the last recording and its length, both taken from the AudioRecordActivity
     * result; audioTime is shown with a trailing mark and sent as "duration" with the upload.
     */
    public String audioPath;
    /**
     * Server id of an uploaded voice clip; 0 means none, and the re-record and remove actions
     * reset it to 0.
     */
    public int audioId;
    public int audioTime;
    public RelativeLayout photoAlbumRl;
    public ImageView photoAlbumIv;
    /**
     * Parsed "photoAlbumData" extra; when it is non-null the screen shows the album card instead
     * of the media grid, and publishing sends album fields instead of media ids.
     */
    public JSONObject photoAlbumObject;
    public RecyclerView mRvGallery;
    public DiscoveryPublishViewModel mViewModel;

    public static final int HAVE_TOPIC_RESULT = 1;
    public static final int NO_TOPIC_RESULT = 2;
    public static final int REQUEST_CODE_AUDIO_RECORD = 2000;
    /**
     * Upper limit on picked local files: once selectedList reaches 20, getAdapterList drops the
     * trailing add slot.
     */
    public static final int MAX_PIC_COUNT = 20;
    /**
     * Character limit that textWatcher enforces on the body text and shows in the counter.
     */
    public static final int MAX_TEXT_COUNT = 2000;

    /**
     * Opens the screen in photo-album mode; the JSON string is parsed in initParams, and a value
     * that fails to parse leaves the screen in normal media mode.
     */
    public static void startSelf(Context context, String photoAlbumData) {
        Intent intent = new Intent(context, DiscoveryPublishActivity.class);
        intent.putExtra("photoAlbumData", photoAlbumData);
        context.startActivity(intent);
    }

    /**
     * Shows a bottom sheet with four choices, and each publish choice passes the topic and vote
     * title on to the new screen as extras.
     */
    public static void startSelf(final Context context, final TopicEntity topicEntity, final String voteTitle) {
        ADialog.newBuilder().with(context)
                .layoutId(R.layout.dialog_discovery_publish)
                .size(1f, WindowManager.LayoutParams.WRAP_CONTENT)
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM)
                .viewClickListener(R.id.publishDynamicTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View bindView) {
                        MobAgentUtils.addAgent(context, 3, "discover_release_item");
                        Intent intent = new Intent(context, DiscoveryPublishActivity.class);
                        if (topicEntity != null) {
                            intent.putExtra("TOPIC", topicEntity);
                        }
                        intent.putExtra("vote_title", voteTitle);
                        context.startActivity(intent);
                    }
                })
                .viewClickListener(R.id.publishVideoTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View bindView) {
                        MobAgentUtils.addAgent(context, 3, "discover_release_video");
                        // Once shooting returns, an empty path opens the editor without media;
                        // otherwise the file is scanned first so that MediaQuery can find it as an
                        // AlbumFile.
                        ShootActivity.startSelf(context, videoPath -> {
                            Intent intent = new Intent(context, DiscoveryPublishActivity.class);
                            if (topicEntity != null) {
                                intent.putExtra("TOPIC", topicEntity);
                            }
                            intent.putExtra("vote_title", voteTitle);
                            if (TextUtils.isEmpty(videoPath)) {
                                context.startActivity(intent);
                            } else {
                                final ArrayList<AlbumFile> list = new ArrayList<>();
                                // The activity starts inside the scan callback, so the "LIST"
                                // extra holds the scanned video only after the scan has finished.
                                new MediaScanner(context).scan(new File(videoPath), path -> {
                                    AlbumFile albumFile = MediaQuery.findByPath(context, path);
                                    list.add(albumFile);
                                    intent.putParcelableArrayListExtra("LIST", list);
                                    context.startActivity(intent);
                                });
                            }
                        });
                    }
                })
                .viewClickListener(R.id.publishPhotographTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View bindView) {
                        MobAgentUtils.addAgent(context, 3, "discover_release_gallery");
                        AlbumController.startAlbum(context, true);
                    }
                })
                .viewClickListener(R.id.cancelTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View bindView) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void initParams() {
        super.initParams();
        // Reads every launch extra up front; initViews relies on content, list and
        // photoAlbumObject being set here.
        topicEntity = (TopicEntity) getIntent().getSerializableExtra("TOPIC");
        voteTitle = getIntent().getStringExtra("vote_title");
        content = getIntent().getStringExtra("CONTENT");
        list = getIntent().getParcelableArrayListExtra("NET_LIST");
        String photoAlbumData = getIntent().getStringExtra("photoAlbumData");
        if (!TextUtils.isEmpty(photoAlbumData)) {
            try {
                // If the JSON is malformed, the exception is only printed and photoAlbumObject
                // stays null, so the screen falls back to normal media mode.
                photoAlbumObject = new JSONObject(photoAlbumData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Preloads a file handed over by the video-shoot flow; an empty or missing extra leaves
        // selectedList empty.
        ArrayList<AlbumFile> albumFiles = getIntent().getParcelableArrayListExtra("LIST");
        if (albumFiles != null && !albumFiles.isEmpty()) {
            selectedList.addAll(albumFiles);
        }
    }

    @Override
    public Object layout() {
        return R.layout.activity_publish_discovery;
    }

    @Override
    public void initViews(View view) {
        // Builds the title-bar publish button in code; its 10/3 padding is scaled by
        // scaledDensity, so at a scaled density of 3 it becomes 30px by 9px.
        getTitleBarHelper().setTitle("编辑内容");
        uploadTv = new TextView(mContext);
        uploadTv.setTextColor(getResources().getColor(R.color.colorWhite));
        uploadTv.setTextSize(14f);
        uploadTv.setText("发布");
        float density = getResources().getDisplayMetrics().scaledDensity;
        uploadTv.setPadding(Math.round(10f * density), Math.round(3f * density), Math.round(10f * density), Math.round(3f * density));
        getTitleBarHelper().addView(uploadTv, true, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disables the button for 800 ms so that a quick double tap cannot start two
                // publishes.
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 800);
                if (topicEntity != null && !TextUtils.isEmpty(topicEntity.getTitle())) {
                    MobAgentUtils.addAgent(mContext, 3, "discover_release_finish", new Pair<String, String>("topic_name", topicEntity.getTitle()));
                } else {
                    MobAgentUtils.addAgent(mContext, 3, "discover_release_finish");
                }
                startPublish();
            }
        });
        topicTitleTv = (TextView) findViewById(R.id.topicTitleTv);
        topicHint = (TextView) findViewById(R.id.topicHint);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        voiceInputLl = (LinearLayout) findViewById(R.id.voiceInputLl);
        audioPlayRl = (RelativeLayout) findViewById(R.id.audioPlayRl);
        audioPlayIv = (ImageView) findViewById(R.id.audioPlayIv);
        audioDurationTv = (TextView) findViewById(R.id.audioDurationTv);
        audioRemoveIv = (ImageView) findViewById(R.id.audioRemoveIv);
        recordVoiceLl = (LinearLayout) findViewById(R.id.recordVoiceLl);
        recordTv = (TextView) findViewById(R.id.recordTv);
        mRvGallery = findViewById(R.id.rv_gallery);
        titleInput = findViewById(R.id.titleInput);
        photoAlbumRl = (RelativeLayout) findViewById(R.id.photoAlbumRl);
        photoAlbumIv = (ImageView) findViewById(R.id.photoAlbumIv);
        // Re-checks the publish button on every title edit, because a non-empty title alone is
        // enough to make the post publishable.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isDynamicPublish()) {
                    unEnableUploadBtn();
                } else {
                    enablehUploadBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows "0/2000" at first; textWatcher updates it after every edit, including the
        // prefilled content set just below.
        mTvCount.setText(String.format("0/%d", MAX_TEXT_COUNT));
        mEtInput = findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(content)) {
            mEtInput.setText(content);
        }
        mEtInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The watcher is attached after the prefilled text is set, so the counter and the record
        // button are not updated for that initial content until the user edits it.
        mEtInput.addTextChangedListener(textWatcher);
        // Sets the initial button state from any content passed in, such as media, prefilled text
        // or an album.
        if (!isDynamicPublish()) {
            unEnableUploadBtn();
        } else {
            enablehUploadBtn();
        }
        // A topic passed in is fixed and has no click listener; without one, the title row opens
        // PublishSelectTopicActivity and the choice returns through onActivityResult.
        if (topicEntity != null) {
            topicTitleTv.setText(topicEntity.getTitle());
            topicTitleTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.topic_title_tag), null, null, null);
            topicHint.setVisibility(View.GONE);
        } else {
            topicTitleTv.setText("选择话题");
            topicHint.setVisibility(View.VISIBLE);
            topicTitleTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.topic_title_tag), null, getResources().getDrawable(R.mipmap.topic_title_arrow), null);
            topicTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishSelectTopicActivity.startSelf(DiscoveryPublishActivity.this, SELECT_TOPIC_REQUEST_CODE);
                }
            });
        }
        mRvGallery.setLayoutManager(new GridLayoutManager(mContext, 3));
        selectedPhotoAdapter = new SelectedPhotoAdapter(mContext, 0);
        // Delete icons are allowed only when there is no server media list, since only local picks
        // may be removed here.
        selectedPhotoAdapter.setDelete(list == null || list.size() <= 0);
        mRvGallery.setAdapter(selectedPhotoAdapter);
        // Posting defers the tips bubble and animation until recordVoiceLl has been laid out,
        // because both need its measured size and position.
        recordVoiceLl.post(new Runnable() {
            @Override
            public void run() {
                checkBuble();
            }
        });
        if (photoAlbumObject != null) {
            photoAlbumRl.setVisibility(View.VISIBLE);
            mRvGallery.setVisibility(View.GONE);
            titleInput.setText(photoAlbumObject.optString("title"));
            String img = photoAlbumObject.optString("img");
            // Adds "&h=1200" to the album image URL unless an "&h=" part is already there; for
            // example, "...?id=5" becomes "...?id=5&h=1200".
            if (!img.contains("&h=")) {
                img += "&h=1200";
            }
            GlideUtil.loadImage(this, img, photoAlbumIv, R.mipmap.default_img);
            photoAlbumRl.setOnClickListener(view1 -> {
                WebStartController.startWeb(mContext, photoAlbumObject.optString("url"), false, true);
            });
        } else {
            photoAlbumRl.setVisibility(View.GONE);
            mRvGallery.setVisibility(View.VISIBLE);
            // Drag reordering is attached only in grid mode; in album mode the grid is hidden and
            // stays without data.
            itemTouchHelper = new ItemTouchHelper(touchCallBack);
            itemTouchHelper.attachToRecyclerView(mRvGallery);
            selectedPhotoAdapter.setDataList(getAdapterList());
        }
        addListener();
    }

    @Override
    public void loadData() {
        // The view model is scoped to this activity, and both observers are tied to its lifecycle,
        // so callbacks stop once the screen is destroyed.
        mViewModel = ViewModelProviders.of(this, new DiscoveryPublishViewModel.Factory(getApplication())).get(DiscoveryPublishViewModel.class);
        mViewModel.getPublishResultObservable().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                integer.intValue();
                // After a publish result, tells local listeners through
                // "<package>.DynamicPublish", opens MainActivity on tab 1 and closes this screen.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".DynamicPublish"));
                Intent intent = new Intent(DiscoveryPublishActivity.this, MainActivity.class);
                intent.putExtra("SWITCH_TO_TAB", 1);
                startActivity(intent);
                finish();
            }
        });
        mViewModel.getUploadAudioObservable().observe(this, new Observer<UploadFileResponseBean>() {
            @Override
            public void onChanged(UploadFileResponseBean responseBean) {
                // An id greater than 0 is treated as a successful voice upload and is kept in
                // audioId for a later publish.
                if (responseBean != null && responseBean.getId() > 0) {
                    AppToast.makeShortToast(mContext, "语音上传成功");
                    audioId = responseBean.getId();
                } else {
                    AppToast.makeShortToast(mContext, "语音上传失败");
                }
            }
        });
    }

    private void addListener() {
        audioPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the voice row plays the recorded local file, using audioPlayIv as the
                // play indicator.
                SoundPlayerManager.getInstance().playRecorder(audioPlayIv, audioPath, null);
            }
        });
        // Removes an item from whichever source is currently displayed and rebuilds the rows,
        // which brings back the add slot when a local pick drops below 20.
        selectedPhotoAdapter.setOnDeleteListener(position -> {
            if (list != null && !list.isEmpty()) {
                list.remove(position);
                selectedPhotoAdapter.setDataList(getAdapterList());
            } else {
                selectedList.remove(position);
                selectedPhotoAdapter.setDataList(getAdapterList());
            }
        });

        selectedPhotoAdapter.setOnItemClickListener((view, adapterPosition) -> {
            //跳转到图库选择
            PreviewBean previewBean = selectedPhotoAdapter.getDataList().get(adapterPosition);
            // A null row is the trailing add slot and opens the media chooser with the current
            // count; any other row opens a preview of all non-null rows at the tapped position.
            if (previewBean == null) {
                ChooseMediaActivity.startSelf(DiscoveryPublishActivity.this, selectedList.size(), GALLERY_REQUEST_CODE);
            } else {
                ArrayList<PreviewBean> beans = new ArrayList<>();
                List<PreviewBean> dataList = selectedPhotoAdapter.getDataList();
                for (PreviewBean bean : dataList) {
                    if (bean != null) {
                        beans.add(bean);
                    }
                }
                // The tapped adapter position is still right after the null filter, because the
                // only null entry is the last one.
                PreviewActivity.startSelf(mContext, beans, adapterPosition);
            }
        });
        mRvGallery.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch that begins on empty grid space hides the keyboard and is
                        // consumed; touches on items pass through to clicks and drags.
                        if (rv.findChildViewUnder(e.getX(), e.getY()) == null) {
                            CommonUtil.hideSoftInput(mContext, mEtInput);
                            return true;
                        }
                        break;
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

        // Any touch that starts on the scroll container hides the keyboard and consumes the down
        // event.
        findViewById(R.id.nsv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommonUtil.hideSoftInput(mContext, mEtInput);
                    return true;
                }
                return false;
            }
        });

        recordVoiceLl.setOnClickListener(view -> {
            // While a voice clip is showing, recording again needs confirmation; confirming clears
            // the clip state in the same way as the remove button does before starting a new
            // recording.
            if (voiceInputLl.getVisibility() == View.VISIBLE) {
                ADialog.newBuilder().with(mContext)
                        .size(0.8f, WindowManager.LayoutParams.WRAP_CONTENT)
                        .layoutId(R.layout.dialog_operation_confirm)
                        .viewText(R.id.tv_title, "重新录音？")
                        .viewText(R.id.tv_des, "刚才说的不好？没关系，重新点击\n录音按钮再录一遍吧！")
                        .viewText(R.id.tv_return, "重新录音")
                        .viewClickListener(R.id.tv_cancel, null)
                        .viewClickListener(R.id.tv_return, new OnClickListener() {
                            @Override
                            public void onClick(View view, View bindView) {
                                voiceInputLl.setVisibility(View.GONE);
                                mEtInput.setVisibility(View.VISIBLE);
                                recordVoiceLl.setEnabled(true);
                                recordVoiceLl.setClickable(true);
                                recordTv.setEnabled(recordVoiceLl.isEnabled());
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
        });
        // Removing the clip brings back the text input and re-enables recording; audioPath and
        // audioTime keep their old values but are no longer used, because isShown is now false.
        audioRemoveIv.setOnClickListener(view -> {
            voiceInputLl.setVisibility(View.GONE);
            mEtInput.setVisibility(View.VISIBLE);
            recordVoiceLl.setEnabled(true);
            recordVoiceLl.setClickable(true);
            recordTv.setEnabled(recordVoiceLl.isEnabled());
            audioId = 0;
        });
    }

    /**
     * 开始录音
     */
    final void recordAudio() {
        // Denying the microphone permission only skips the recording; the screen stays open.
        PermissionRequest.request((isGranted, deniedPermission) -> {
            if (!isGranted) {
                return;
            } else {
                // The result comes back in onActivityResult under REQUEST_CODE_AUDIO_RECORD with
                // the file path and duration.
                startActivityForResult(new Intent(mContext, AudioRecordActivity.class), REQUEST_CODE_AUDIO_RECORD);
            }
        }, this, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Uses the "FIRST_PUBLISH" flag so the tips popup appears once: when getFirstXX is true the
     * flag is set, the popup is shown, and the mic animation waits until it is dismissed;
     * otherwise the animation starts right away.
     */
    private void checkBuble() {
        if (!APPSharedUtils.getFirstXX(mContext, "FIRST_PUBLISH")) {
            startMicAnim();
        } else {
            APPSharedUtils.setFirstXX(mContext, "FIRST_PUBLISH");
            BasePopupWin popupWin = PopupWin.newBuilder().with(mContext)
                    .anchor(recordVoiceLl)
                    .layoutId(R.layout.dialog_discovery_record_voice_tips)
                    .viewText(R.id.tipsTv, "点击录音说两句")
                    .viewClickListener(R.id.ll, null)
                    .create();
            popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    startMicAnim();
                }
            });
            // tipsTop is 10dp in pixels, so the popup is shifted 12dp to the right and 5dp up; at
            // density 3 that gives offsets of 36px and -15px.
            float tipsTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            // Showing a popup on a finishing or destroyed activity would fail, so this check
            // covers the case where the screen closed before the posted runnable ran.
            if (!isDestroyed() && !isFinishing()) {
                popupWin.showAtRight((int) (tipsTop * 1.2), -(int) (tipsTop / 2));
            }
        }
    }

    /**
     * Narrows the record pill to 41dp over 2 seconds; the four identical start values split the
     * run into four 500 ms segments, so the width stays the same for about 1.5 s and shrinks only
     * in the last segment.
     */
    private void startMicAnim() {
        recordVoiceLl.post(new Runnable() {
            @Override
            public void run() {
                int width = recordVoiceLl.getWidth();
                ValueAnimator animator = ValueAnimator.ofInt(width, width, width, width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, getResources().getDisplayMetrics()));
                animator.setDuration(2000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The cast assumes the parent of recordVoiceLl is a FrameLayout; the new
                        // width is applied on each frame.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordVoiceLl.getLayoutParams();
                        layoutParams.width = (int) animation.getAnimatedValue();
                        recordVoiceLl.setLayoutParams(layoutParams);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Builds the adapter rows: server media returns early without an add slot, while local picks
     * get a trailing null add slot while fewer than MAX_PIC_COUNT are chosen, so 5 local files
     * give 6 rows.
     */
    private List<PreviewBean> getAdapterList() {
        List<PreviewBean> previewBeans = new ArrayList<>();
        if (this.list != null && !this.list.isEmpty()) {
            for (NetMediaBean previewBean : list) {
                // Type 2 entries use the five-argument PreviewBean, and for server media this
                // carries the cover URL; all other types use the three-argument form.
                if (previewBean.getType() == 2) {
                    previewBeans.add(new PreviewBean(previewBean.getUrl(), null, previewBean.getCover_url(), "", ""));
                } else {
                    previewBeans.add(new PreviewBean(previewBean.getUrl(), null, ""));
                }
            }
            return previewBeans;
        } else if (selectedList != null) {
            for (AlbumFile albumFile : selectedList) {
                if (albumFile.getMediaType() == 2) {
                    previewBeans.add(new PreviewBean(null, albumFile.getPath(), "", "", ""));
                } else {
                    previewBeans.add(new PreviewBean(null, albumFile.getPath(), ""));
                }
            }
        }
        // Only local picks reach this point; for example, 19 files still get an add slot, and 20
        // files do not.
        if (selectedList.size() < MAX_PIC_COUNT) {
            //增加一个加号功能符
            previewBeans.add(null);
        }
        return previewBeans;
    }

    @Override
    public void onBackPressed() {
        // Asks before discarding when any content has been entered; otherwise the screen closes at
        // once.
        if (isDynamicPublish()) {
            ADialog.newBuilder()
                    .with(mContext)
                    .layoutId(R.layout.dialog_discovery_back)
                    .size(0.8f, WindowManager.LayoutParams.WRAP_CONTENT)
                    .viewClickListener(R.id.tv_cancel, null)
                    .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                        @Override
                        public void onClick(View view, View bindView) {
                            DiscoveryPublishActivity.super.onBackPressed();
                        }
                    })
                    .outsideTouchable(false)
                    .gravity(Gravity.CENTER)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice playback when the screen is no longer visible, so audio does not keep
        // playing in the background.
        SoundPlayerManager.getInstance().stopCurrentPlay();
    }

    public static final int SELECT_TOPIC_REQUEST_CODE = 103;
    public static final int GALLERY_REQUEST_CODE = 102;

    /**
     * Watches the body text: it updates the publish button, allows recording only while the body
     * is empty, trims the text to MAX_TEXT_COUNT and refreshes the counter.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isDynamicPublish()) {
                unEnableUploadBtn();
            } else {
                enablehUploadBtn();
            }
            // Text and voice cannot be used together: typing anything disables the record button,
            // and clearing the text enables it again.
            recordVoiceLl.setEnabled(TextUtils.isEmpty(s.toString()));
            recordVoiceLl.setClickable(TextUtils.isEmpty(s.toString()));
            recordTv.setEnabled(recordVoiceLl.isEnabled());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detaches itself before calling setText so that trimming does not call this watcher
            // again in a loop, and re-attaches at the end.
            mEtInput.removeTextChangedListener(textWatcher);
            // For example, pasting text that brings the body to 2005 characters cuts it to the
            // first 2000, puts the cursor at the end and shows a toast; the counter then reads
            // "2000/2000".
            if (!TextUtils.isEmpty(s) && s.length() > MAX_TEXT_COUNT) {
                mEtInput.setText(s.subSequence(0, MAX_TEXT_COUNT));
                mEtInput.setSelection(MAX_TEXT_COUNT);
                AppToast.showShortText(mContext, String.format("最多输入%d个字，请修改后提交", MAX_TEXT_COUNT));
            }
            //每次限制后都重新设置下文本的数量
            mTvCount.setText(String.format("%d/%d", mEtInput.getText().length(), MAX_TEXT_COUNT));
            mEtInput.addTextChangedListener(textWatcher);
        }
    };

    private void startPublish() {
        // Reads both inputs now; the final copies are used later inside the upload callbacks.
        final String content = mEtInput.getText().toString();
        final String titleContent = titleInput.getText().toString();
        // Album mode sends the album fields as a map with no media ids and media type 0;
        // "is_homebook" defaults to "2" when the JSON lacks it.
        if (photoAlbumObject != null) {
            Map<String, String> map = new HashMap<>();
            map.put("is_homebook", photoAlbumObject.optString("is_homebook", "2"));
            map.put("cover_url", photoAlbumObject.optString("img"));
            map.put("homebook_id", photoAlbumObject.optInt("id") + "");
            map.put("homebook_family_id", photoAlbumObject.optString("familyId"));
            map.put("template_id", photoAlbumObject.optString("template_id"));
            //语音处理
            if (voiceInputLl.isShown()) {
                ProgressDialog.show(mContext, false, "发布中");
                final String extension = StringUtil.getExtension(audioPath);
                Map<String, Object> params = new HashMap<>();
                params.put("extend", extension);
                params.put("filming_time", DateUtil.getCurrentDateWithTime());
                params.put("duration", audioTime);
                params.put("file", new File(audioPath));
                RetrofitManagerUD.getInstance().uploadFileCommon(params, new JsonConsumer<UploadFileResponseBean>(mContext) {
                    @Override
                    public void onSuccess(UploadFileResponseBean responseBean) throws Exception {
                        // The topic id string must parse as an int, otherwise Integer.parseInt
                        // throws here; the final argument is false on this path, after an upload,
                        // and true on the direct path.
                        mViewModel.publish(mContext, titleContent, content, null, topicEntity != null ? new Integer[]{Integer.parseInt(topicEntity.getId())} : null, voteTitle, responseBean.getId(), map, 0, false);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ProgressDialog.cancel();
                        AppToast.makeShortToast(mContext, "语音上传失败");
                    }
                });
            } else {
                mViewModel.publish(mContext, titleContent, content, null, topicEntity != null ? new Integer[]{Integer.parseInt(topicEntity.getId())} : null, voteTitle, audioId, map, 0, true);
            }
        } else {
            details = null;
            // Server media takes precedence: its ids fill details and no upload is started.
            if (list != null && !list.isEmpty()) {
                //查询到的图片id
                details = new String[list.size()];
                for (int i = 0; details != null && i < list.size(); i++) {
                    details[i] = String.valueOf(list.get(i).getId());
                }
            } else if (selectedList != null && !selectedList.isEmpty()) {
                //手机上面选择的图片
                //查询到的图片id
                details = new String[selectedList.size()];
                // Local picks send their AlbumFile ids, and the files themselves are handed to
                // UploadService, which runs separately from the publish call below.
                for (int i = 0; details != null && i < selectedList.size(); i++) {
                    details[i] = String.valueOf(selectedList.get(i).getId());
                }
                //将手机上面选择的图片上传到服务器中
                UploadService.startSelf(mContext, selectedList);
            }
            final int finalMediaType;
            //语音处理
            if (voiceInputLl.isShown()) {
                ProgressDialog.show(mContext, false, "发布中");
                final String extension = StringUtil.getExtension(audioPath);
                Map<String, Object> params = new HashMap<>();
                params.put("extend", extension);
                params.put("filming_time", DateUtil.getCurrentDateWithTime());
                params.put("duration", audioTime);
                params.put("file", new File(audioPath));
                RetrofitManagerUD.getInstance().uploadFileCommon(params, new JsonConsumer<UploadFileResponseBean>(mContext) {
                    @Override
                    public void onSuccess(UploadFileResponseBean responseBean) throws Exception {
                        // Media type is 1 when server media is present and 0 otherwise, and it is
                        // worked out in the same way on both voice paths.
                        int mediaType = (list != null && !list.isEmpty()) ? 1 : 0;
                        mViewModel.publish(mContext, titleContent, content, details, topicEntity != null ? new Integer[]{Integer.parseInt(topicEntity.getId())} : null, voteTitle, responseBean.getId(), null, mediaType, false);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ProgressDialog.cancel();
                        AppToast.makeShortToast(mContext, "语音上传失败");
                    }
                });
            } else {
                finalMediaType = (list != null && !list.isEmpty()) ? 1 : 0;
                // Without a showing clip, audioId is sent as it is; after a reset it is 0.
                mViewModel.publish(mContext, titleContent, content, details, topicEntity != null ? new Integer[]{Integer.parseInt(topicEntity.getId())} : null, voteTitle, audioId, null, finalMediaType, true);
            }
        }
    }

    /**
     * Turns the publish button off, both functionally and visually; enablehUploadBtn below is its
     * exact opposite.
     */
    private void unEnableUploadBtn() {
        uploadTv.setEnabled(false);
        uploadTv.setClickable(false);
        uploadTv.setBackgroundResource(R.mipmap.discover_not_upload);
        uploadTv.setTextColor(getResources().getColor(R.color.color_808080));
    }

    private void enablehUploadBtn() {
        uploadTv.setEnabled(true);
        uploadTv.setClickable(true);
        uploadTv.setBackgroundResource(R.mipmap.discover_upload);
        uploadTv.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is a JSON array of AlbumFile that is added after the current picks,
        // and the grid is rebuilt so the add slot can disappear at 20.
        if (requestCode == GALLERY_REQUEST_CODE && data != null) {
            String result = data.getStringExtra("RESULT");
            if (!TextUtils.isEmpty(result)) {
                AlbumFile[] resultData = new Gson().fromJson(result, AlbumFile[].class);
                if (resultData != null && resultData.length > 0) {
                    selectedList.addAll(Arrays.asList(resultData));
                    selectedPhotoAdapter.setDataList(getAdapterList());
                }
            }
        } else if (requestCode == SELECT_TOPIC_REQUEST_CODE && data != null) {
            // Shows the chosen topic and hides the hint; this assumes a non-null "topic_data"
            // whenever the intent data is present.
            topicEntity = (TopicEntity) data.getSerializableExtra("topic_data");
            topicTitleTv.setText(topicEntity.getTitle());
            topicHint.setVisibility(View.GONE);
            //发现记录话题
            MobAgentUtils.addAgent(mContext, 3, "discover_release_select_topic", new Pair<String, String>("topic_name", topicEntity.getTitle()));
        } else if (requestCode == REQUEST_CODE_AUDIO_RECORD && data != null) {
            audioPath = data.getStringExtra("AUDIO_PATH");
            audioTime = data.getIntExtra("AUDIO_TIME", 0);
            // Shows the voice row and makes the text input INVISIBLE, not GONE, so the row takes
            // the input's place while the layout keeps its space.
            voiceInputLl.setVisibility(View.VISIBLE);
            mEtInput.setVisibility(View.INVISIBLE);
            audioDurationTv.setText(String.format("%d〃", audioTime));
        }
        // Runs for every result, including cancelled ones with null data, so the button always
        // matches the current content.
        if (!isDynamicPublish()) {
            unEnableUploadBtn();
        } else {
            enablehUploadBtn();
        }
    }

    /**
     * Returns false only when every source is empty: no local or server media, no visible voice
     * clip, empty body, empty title and no album; any single one of them makes the post
     * publishable.
     */
    private boolean isDynamicPublish() {
        if ((selectedList == null || !(selectedList.size() > 0))
                && (list == null || !(list.size() > 0))
                && !voiceInputLl.isShown()
                && TextUtils.isEmpty(mEtInput.getText().toString())
                && TextUtils.isEmpty(titleInput.getText().toString())
                && photoAlbumObject == null
        ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Drag handling for the grid: moves swap the adapter rows and, when there are local picks, the
     * same indexes in selectedList so that publish order follows the display.
     */
    public CustomItemTouchHelperCallback touchCallBack = new CustomItemTouchHelperCallback(new OnItemTouchCallbackListener() {
        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            LogUtil.d("touchCallBack fromPosition: " + srcPosition + " targetPosition: " + targetPosition);
            List<PreviewBean> dataList = selectedPhotoAdapter.getDataList();
            if (dataList != null && dataList.size() > 0) {
                //更换数据源中的数据Item的位置
                Collections.swap(dataList, srcPosition, targetPosition);
            }
            if (selectedList != null && selectedList.size() > 0) {
                //更换数据源中的数据Item的位置
                Collections.swap(selectedList, srcPosition, targetPosition);
            }
            //更新UI中的Item的位置，主要是给用户看到交互效果
            selectedPhotoAdapter.notifyItemMoved(srcPosition, targetPosition);
            return true;
        }

        // Blocks dragging of the last row unless the grid holds exactly MAX_PIC_COUNT items and
        // the last one is real media; with 3 picks plus the add slot, position 3 cannot be
        // dragged, while with 20 picks every position can.
        @Override
        public boolean currentPositionLongPressEnabled(int position) {
            //当列表的最后一项是加号添加按钮的时候，禁止拖拽；或者最后一项为图片
            int count = selectedPhotoAdapter.getDataList().size();
            Object bean = selectedPhotoAdapter.getDataList().get(count - 1);
            boolean isDragEnabled = true;
            if (bean == null || selectedPhotoAdapter.getDataList().size() != MAX_PIC_COUNT) {
                isDragEnabled = position != selectedPhotoAdapter.getDataList().size() - 1;
            }
            return isDragEnabled;
        }
    });

}
