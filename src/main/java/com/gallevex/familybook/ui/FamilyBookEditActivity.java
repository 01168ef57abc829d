/*
 * Edits a book chapter draft made of a header (cover media, title, date, location, second-level
 * tag) and a list of media sections held by DraftEditAdapter. The screen opens either from a
 * stored BookEntity, rebuilt in initBook, or empty, in which case the media picker opens at once
 * and its result becomes sections in onActivityResult. Local files go to UploadManager, and
 * onUploadProgressListener writes the returned ids and URLs back into the sections and, for the
 * cover, into the folder fields that loadFolder renders and saveDraft sends. A Timer auto-saves
 * every 30 seconds on the UI thread, and the ViewModel's LiveData observers react to save, delete,
 * publish and tag-list results. Publishing waits until no section has failed and every section
 * with picType 2 has a URL.
 */
package com.gallevex.familybook.ui;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.DraftAlbumFile;
import com.gallevex.bean.NearLocation;
import com.gallevex.familybook.FamilyBookViewModel;
import com.gallevex.familybook.R;
import com.gallevex.familybook.Util;
import com.gallevex.familybook.adapter.DraftEditAdapter;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.familybook.entity.PublishEntity;
import com.gallevex.familybook.entity.SectionEntity;
import com.gallevex.familybook.entity.TagList;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.gallery.ui.NetAndLocalMediaActivity;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.LocalManager;
import com.gallevex.util.UploadManager;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.picker.DatePickerDialog;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.LinearDivider;
import com.cyteno.dialog.list.ListADialog;
import com.cyteno.dialog.list.ListAdapter;
import com.cyteno.dialog.list.OnItemClickListener;
import com.cyteno.media.preview.base.CustomJzvdStd;

import app.media.query.MediaQuery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter's row callbacks (onDelete, onFolderChanged, onReupload, onTagSelect), so
 * row actions feed back into saving, cover selection and uploads here.
 */
public class FamilyBookEditActivity extends BaseActivity implements View.OnClickListener,
        DraftEditAdapter.OnChangedListener {
    /**
     * 草稿 ID
     */
    public int draftId;
    /**
     * 主题 ID
     */
    public int firstTagId;
    /**
     * 主题名称
     */
    public String firstTagName;

    /**
     * Set only when opened with an existing book; null means a new draft whose media come from the
     * picker launched in loadData.
     */
    public BookEntity bookEntity;


    /**
     * When true the book is edited as a copy: initBook keeps draftId as read from the intent (0 by
     * default) instead of the book id, and publish passes the book id as its first argument.
     */
    public boolean redoSave;
    public FamilyBookViewModel viewModel;
    public DraftEditAdapter draftEditAdapter;
    public ListADialog<NearLocation> addressDialog;
    public View tvPublish;
    public RecyclerView mRv;
    public TextView mTvSaveTips;
    public TextView tvDate;
    public TextView tvLocation;
    public TextView tvSecondTag;
    public EditText etTitle;
    public ImageView ivHeaderBg;
    /**
     * Created with the activity and cancelled in onDestroy; a cancelled Timer cannot schedule
     * again, so auto-saving lasts only as long as this screen.
     */
    public Timer timer = new Timer();
    public CustomJzvdStd cjs;

    /**
     * Local media waiting for upload. Non-null only between being filled (initBook or
     * onActivityResult) and being handed to UploadManager, either directly or by the save observer
     * once a save result arrives.
     */
    public ArrayList<AlbumFile> localList;
    public static final int REQUEST_CODE_FOR_SELECT = 1000;
    public int secondTagId;
    /**
     * Second-level tags from the tag-list response, shared by the header tag picker and each
     * section's tag picker; positions from those dialogs index into this list.
     */
    public List<ThemeEntity> secondTagList = new ArrayList<>();
    public ThemeEntity currentSecondTag;


    public static void startSelf(Context context, BookEntity entity) {
        startSelf(context, entity, false);
    }

    /**
     * Opens an existing book; the draft and tag extras are absent, so initParams reads 0 and null
     * for them and initBook fills them from the book.
     */
    public static void startSelf(Context context, BookEntity entity, boolean redoSave) {
        Intent intent = new Intent(context, FamilyBookEditActivity.class);
        intent.putExtra("BOOK", entity);
        intent.putExtra("REDO_SAVE", redoSave);
        context.startActivity(intent);
    }

    public static void startSelf(Context context, int tagId, String tagName) {
        startSelf(context, 0, tagId, tagName);
    }

    /**
     * Opens a new or saved draft under a first-level tag; without a BOOK extra, loadData starts
     * the media picker at once. A draftId of 0 means nothing has been saved yet.
     */
    public static void startSelf(Context context, int draftId, int tagId, String tagName) {
        Intent intent = new Intent(context, FamilyBookEditActivity.class);
        intent.putExtra("DRAFT_ID", draftId);
        intent.putExtra("TAG_ID", tagId);
        intent.putExtra("TAG_NAME", tagName);
        context.startActivity(intent);
    }

    /**
     * An unsaved draft (id 0) only closes the screen; otherwise the result arrives through
     * getDeleteDraftObservable, whose observer broadcasts a list refresh and finishes.
     */
    private void deleteDraft() {
        if (draftId == 0) {
            finish();
        } else {
            viewModel.deleteDraft(mContext, draftId, true);
        }
    }

    /**
     * A progress of -1 is what onUploadComplete stores for a failed upload; any such section
     * blocks publishing.
     */
    private boolean hasFailed() {
        for (SectionEntity entity : draftEditAdapter.getDataList()) {
            if (entity.getProgress() == -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object layout() {
        return R.layout.activity_familybook_edit;
    }

    /**
     * Reads both launch forms; absent extras give 0, null or false.
     */
    @Override
    public void initParams() {
        draftId = getIntent().getIntExtra("DRAFT_ID", 0);
        firstTagId = getIntent().getIntExtra("TAG_ID", 0);
        firstTagName = getIntent().getStringExtra("TAG_NAME");

        bookEntity = getIntent().getParcelableExtra("BOOK");
        redoSave = getIntent().getBooleanExtra("REDO_SAVE", false);
    }

    @Override
    public void initViews(View view) {
        if (firstTagName != null) {
            getTitleBarHelper().setTitle(firstTagName);
        }
        // The delete button asks for confirmation before calling deleteDraft.
        getTitleBarHelper().addImageView(R.mipmap.icon_delete, "DELETE",
                true, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        MobAgentUtils.addAgent(mContext, 3 ,"familyletter_delete_draft");

                        ADialog.newBuilder()
                                .with(mContext)
                                .layoutId(R.layout.dialog_operation_confirm_f)
                                .viewText(R.id.tv_title, "确认删除纪念册篇章？")
                                .viewText(R.id.tv_confirm, "确认删除")
                                .size(0.8f, -2.0f)
                                .viewClickListener(R.id.tv_confirm, new OnClickListener() {
                                    @Override
                                    public void onClick(View dialogView, View v) {
                                        deleteDraft();
                                    }
                                })
                                .viewClickListener(R.id.tv_cancel, null)
                                .show();
                    }
                });


        mTvSaveTips = (TextView) findViewById(R.id.tv_save_tips);
        findViewById(R.id.tv_add).setOnClickListener(this);
        tvPublish = findViewById(R.id.tv_publish);
        tvPublish.setOnClickListener(this);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        draftEditAdapter = new DraftEditAdapter(mContext);

        // Inflated with mRv as parent but not attached; as the adapter's header it takes adapter
        // position 0, which is why scroll targets add 1 to a data index.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_familybook_edit_header, mRv, false);
        initHeader(headerView);
        draftEditAdapter.addHeaderView(headerView);
        draftEditAdapter.setOnChangedListener(this);
        mRv.setAdapter(draftEditAdapter);
        // Watches layout changes to notice the soft keyboard closing; removed while a publish is
        // in flight and re-added when publishing fails.
        getTitleBarHelper().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void initHeader(View headerView) {
        ivHeaderBg = (ImageView) headerView.findViewById(R.id.iv_bg);
        cjs = (CustomJzvdStd) headerView.findViewById(R.id.cjs);
        tvSecondTag = (TextView) headerView.findViewById(R.id.tv_tag);
        etTitle = (EditText) headerView.findViewById(R.id.et_content);
        tvDate = (TextView) headerView.findViewById(R.id.tv_date);
        tvLocation = (TextView) headerView.findViewById(R.id.tv_location);

        if (firstTagName != null) {
            //设置二级分类的提示语
            tvSecondTag.setHint(String.format("选择%s标签", firstTagName));
        }
        tvDate.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvSecondTag.setOnClickListener(this);

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Trims to 15 characters and puts the cursor at the end; setText fires
                    // afterTextChanged again, but then the length is exactly 15 and nothing more
                    // happens. Pasting 20 characters keeps the first 15.
                    if (s.length() > 15) {
                        AppToast.showShortText(mContext, "最多15个字");
                        etTitle.setText(s.subSequence(0, 15));
                        etTitle.setSelection(15);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // initBook runs before viewModel exists. This works because the timer's first save (delay
        // 0) starts on the Timer thread and reaches the UI thread through runOnUiThread, which
        // queues it behind the rest of this method, so viewModel and all observers are in place
        // first.
        if (bookEntity != null) {
            initBook(bookEntity);
        }
        viewModel = ViewModelProviders.of(this, new FamilyBookViewModel.Factory(getApplication())).get(FamilyBookViewModel.class);
        viewModel.getPublishObservable().observe(this, new Observer<PublishEntity>() {
            @Override
            public void onChanged(@Nullable PublishEntity entity) {
                // A null result means publishing did not succeed: the keyboard listener removed in
                // publishFamilyBook is re-added and the button re-enabled.
                if (entity == null) {
                    getTitleBarHelper().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                    tvPublish.setEnabled(true);
                } else {
                    // On success other screens are told via a local broadcast, the book list opens
                    // with the returned URL, and super.onBackPressed closes this screen without
                    // the draft save the overridden onBackPressed would do.
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(getPackageName() + ".Publish"));

                        BookListActivity.startSelf(mContext, firstTagId, firstTagName, entity.getUrl());

                    FamilyBookEditActivity.super.onBackPressed();
                }
            }
        });
        viewModel.getDeleteDraftObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent(getPackageName() + ".Refresh.BookList"));
                    finish();
                }
            }
        });
        viewModel.getSaveObservable().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer drafId) {
                // Pending local files are uploaded only after a save returns, so a brand-new draft
                // (draftId still 0 here) can first stamp each DraftAlbumFile with the new id.
                // draftId is updated after this check for the same reason.
                if (localList != null) {
                    if (draftId == 0) {
                        for (AlbumFile f : localList) {
                            if (f instanceof DraftAlbumFile) {
                                ((DraftAlbumFile) f).setHomeDraft(drafId);
                            }
                        }
                    }
                    UploadManager.getInstance().upload(mContext, localList, onUploadProgressListener);
                    localList = null;
                }
                if (drafId != null) {
                    draftId = drafId;
                }
                // The tip stays for two seconds; runnable hides it, and onDestroy removes the
                // pending callback.
                mTvSaveTips.setText(drafId == null ? "保存失败" : "保存成功");
                mTvSaveTips.postDelayed(runnable, 2000);
            }
        });
        viewModel.getTagListObservable().observe(this, new Observer<TagList>() {
            @Override
            public void onChanged(@Nullable TagList taglist) {
                // The response toggles which header fields are shown and whether rows show a tag;
                // its list feeds both tag pickers.
                if (taglist != null) {
                    secondTagList.addAll(taglist.getList());
                    tvDate.setVisibility(taglist.getOpen_time() ? View.VISIBLE : View.GONE);
                    tvLocation.setVisibility(taglist.getOpen_location() ? View.VISIBLE : View.GONE);
                    tvSecondTag.setVisibility(taglist.getOpen_chapter() ? View.VISIBLE : View.GONE);

                    draftEditAdapter.setShowTag(taglist.getOpen_section());
                }
            }
        });


        // Uses firstTagId, which initBook may already have replaced with the book's first category
        // id.
        viewModel.getTagList(mContext, firstTagId);

        // A new draft starts straight in the picker; its result comes back in onActivityResult.
        if (bookEntity == null) {
            NetAndLocalMediaActivity.startSelfForResult(this, REQUEST_CODE_FOR_SELECT);
        }
    }

    private void initBook(BookEntity bookEntity) {
        // For a copy the draft id stays as read from the intent, so saves carry that id instead of
        // the book's.
        if (!redoSave) {
            draftId = bookEntity.getId();
        }
        firstTagId = bookEntity.getFirst_cate_id();
        firstTagName = bookEntity.getFirst();
        if (firstTagName != null) {
            //设置二级分类的提示语
            tvSecondTag.setHint(String.format("选择%s标签", firstTagName));
        }

        getTitleBarHelper().setTitle(bookEntity.getFirst());
        etTitle.setText(bookEntity.getTitle());
        localList = new ArrayList<>();
        List<SectionEntity> datas = bookEntity.getList();
        boolean shouldLoad = false;
        // Removing an entry shifts the rest left, so i-- makes the next step revisit the same
        // index. Example: with sections A, B, C and B's file gone, B is removed at i=1 and C is
        // read next at i=1.
        for (int i = 0; i < datas.size(); i++) {
            SectionEntity sectionEntity = bookEntity.getList().get(i);
            if (sectionEntity.getPicType() == 2) {
                // shouldLoad then makes initBook return before uploading, leaving localList for
                // the save observer to upload after the first auto-save. Example: a unique of
                // "12_3" becomes "12".
                if (sectionEntity.getUnique() != null && sectionEntity.getUnique().contains("_")) {
                    // 带后缀的标识只保留"_"之前的部分，本次不立即上传
                    shouldLoad = true;
                    sectionEntity.setUnique(sectionEntity.getUnique().split("_")[0]);
                }
                // Sections whose local media can't be found, or whose file is gone, are dropped
                // from the book before the adapter sees the list.
                AlbumFile localMedia = MediaQuery.findById(mContext, sectionEntity.getUnique());
                if (localMedia == null || !new File(localMedia.getPath()).exists()) {
                    // 本地文件已不存在，移除后下一项落在当前下标
                    bookEntity.getList().remove(i);
                    i--;
                    continue;
                }
                DraftAlbumFile localMedia1 = DraftAlbumFile.createFrom(draftId, localMedia);
                localMedia1.setHomeDraft(draftId);
                // The unique is reset to the id the media lookup returns, so the cover check below
                // and later upload callbacks match on that form.
                sectionEntity.setUnique(localMedia.getId() + "");
                localList.add(localMedia1);
            }
            // The cover is matched against either key, so it is found whether saved as a local id
            // or an uploaded picture id; the matching row becomes the cover position and its URLs
            // are copied onto the book for the folder fields below.
            if (bookEntity.getCover().equals(sectionEntity.getUnique()) || bookEntity.getCover().equals(sectionEntity.getPicId())) {
                draftEditAdapter.setFolderPosition(i);
                bookEntity.setImg_url(sectionEntity.getImgUrl());
                bookEntity.setVideo_url(sectionEntity.getVideoUrl());
            }

        }


        // Cover type 1 mirrors saveDraft, which writes type 1 when a folderId exists; any other
        // type treats the cover as a local unique for loadFolder to look up.
        if (bookEntity.getCover_type() == 1) {
            folderId = bookEntity.getCover();
            folderImgUrl = bookEntity.getImg_url();
            folderVideoUrl = bookEntity.getVideo_url();
        } else {
            folderUnique = bookEntity.getCover();
        }
        loadFolder();
        // Stored location and time are applied after loadFolder, so they replace the date and
        // location it set from the cover file.
        location = bookEntity.getOccur_location();
        tvLocation.setText(location);
        // occur_time holds seconds; multiplying by 1000L in long arithmetic matters because an int
        // product would pass Integer.MAX_VALUE for any value above 2,147,483.
        dateStamp = !TextUtils.isEmpty(bookEntity.getOccur_time()) ?
                Integer.parseInt(bookEntity.getOccur_time()) : 0;
        if (dateStamp > 0) {
            tvDate.setText(sdf.format(new Date(dateStamp * 1000L)));
        }

        if (!TextUtils.isEmpty(bookEntity.getSecond())) {
            tvSecondTag.setHint("");
            tvSecondTag.setText(bookEntity.getSecond());
            secondTagId = bookEntity.getSecond_cate_id();
            currentSecondTag = new ThemeEntity(secondTagId, bookEntity.getSecond(), "");
        }

        draftEditAdapter.setDataList(bookEntity.getList());
        // Auto-saves now and every 30 seconds with the tip shown (mode 0).
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveAndRefreshUI(0);
                    }
                });
            }
        }, 0, 30000);


        if (shouldLoad) {
            return;
        }
        // Without deferred entries, local files upload now; localList is cleared so the save
        // observer doesn't upload them a second time.
        if (!localList.isEmpty()) {
            UploadManager.getInstance().upload(mContext, localList, onUploadProgressListener);
            localList = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_SELECT) {
            // An empty or missing result closes the screen only when it was opened as a new draft
            // and still has no sections; cancelling a later add keeps the current draft.
            if (data == null) {
                if (bookEntity == null && draftEditAdapter.getDataList().isEmpty()) {
                    finish();
                }
                return;
            }
            ArrayList<AlbumFile> albumFiles = data.getParcelableArrayListExtra("RESULT");
            if (albumFiles == null || albumFiles.isEmpty()) {
                if (bookEntity == null && draftEditAdapter.getDataList().isEmpty()) {
                    finish();
                }
                return;
            }


            List<SectionEntity> datas = new ArrayList<>();

            localList = new ArrayList<>();
            for (int i = 0; i < albumFiles.size(); i++) {
                AlbumFile albumFile = albumFiles.get(i);

                SectionEntity entity;
                // Picked network pictures already carry ids and URLs, and get 2 in the fifth
                // argument when a video URL is present, else 1. Local files get no URLs, are keyed
                // by their media id and are queued in localList for upload.
                if (albumFile instanceof NetPicEntity) {
                    NetPicEntity entity1 = (NetPicEntity) albumFile;
                    entity = new SectionEntity(entity1.getPic_id(), null, 0, i,
                            TextUtils.isEmpty(entity1.getVideo_url()) ? 1 : 2,
                            null, entity1.getImg_url(), entity1.getVideo_url(), 1, null);
                } else {
                    DraftAlbumFile localMedia = DraftAlbumFile.createFrom(draftId, albumFile);
                    localList.add(localMedia);
                    entity = new SectionEntity(null, null, 0, i, albumFile.getMediaType(),
                            null, null, null, 2, albumFile.getId() + "");
                }

                datas.add(entity);
            }

            // First batch on an empty list: its first item becomes the cover and the auto-save
            // timer starts; the timer's immediate save also leads the save observer to upload
            // localList.
            if (draftEditAdapter.getDataList().isEmpty()) {

                draftEditAdapter.setFolderPosition(0);

                SectionEntity dsp = datas.get(0);
                folderUnique = dsp.getUnique();
                folderId = dsp.getPicId();
                // A network cover takes its URLs; a local cover clears them so loadFolder reads
                // the local file through folderUnique.
                if (!TextUtils.isEmpty(folderId)) {
                    folderImgUrl = dsp.getImgUrl();
                    folderVideoUrl = dsp.getVideoUrl();
                } else {
                    folderImgUrl = null;
                    folderVideoUrl = null;
                }
                loadFolder();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveAndRefreshUI(0);
                            }
                        });
                    }
                }, 0, 30000);
            }

            draftEditAdapter.addAll(datas);

            // Runs only when rows existed before this batch. With the header at adapter position
            // 0, position size - datas.size() is the last old row: 3 old rows plus 2 new gives 5,
            // so adapter position 3, the third old row, gets the NOTIFY_TAG payload.
            if (draftEditAdapter.getDataList().size() > Math.max(datas.size(), 0)) {
                draftEditAdapter.notifyItemChanged(draftEditAdapter.getDataList().size() - datas.size(), "NOTIFY_TAG");
            }


            // A first batch returns here because the timer already saves. Later batches save at
            // once (mode 1: async, no tip), which also uploads localList via the save observer,
            // then scroll to the first new row: 5 - 2 + 1 = 4, data index 3.
            if (draftEditAdapter.getDataList().size() <= datas.size()) {
                return;
            }
            saveAndRefreshUI(1);
            // +1 跳过头部视图
            scrollToPosition(draftEditAdapter.getDataList().size() - datas.size() + 1);

        }
    }

    @Override
    public void onBackPressed() {
        // Saves with async false (mode 2) before the screen closes.
        saveAndRefreshUI(2);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add) {
            MobAgentUtils.addAgent(mContext, 3 ,"familyletter_add_photo");
            NetAndLocalMediaActivity.startSelfForResult(this, REQUEST_CODE_FOR_SELECT);
        } else if (id == R.id.tv_publish) {
            // Disabled at once to block repeat taps; each failing path of publishFamilyBook or the
            // publish observer re-enables it.
            tvPublish.setEnabled(false);
            MobAgentUtils.addAgent(mContext, 3 ,"familyletter_publish");
            publishFamilyBook();
        } else if (id == R.id.tv_date) {
            MobAgentUtils.addAgent(mContext, 3 ,"familyletter_choose_time");
            showDateDialog();
        } else if (id == R.id.tv_location) {
            MobAgentUtils.addAgent(mContext, 3 ,"familyletter_choose_location");
            showAddressDialog();
        } else if (id == R.id.tv_tag) {
            MobAgentUtils.addAgent(mContext, 3 ,"familyletter_choose_tag");
            // The chosen tag becomes the chapter's second-level tag, sent with each save and
            // publish.
            showTagsDialog(secondTagList, currentSecondTag, new com.gallevex.widget.listener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    currentSecondTag = secondTagList.get(position);
                    secondTagId = currentSecondTag.getTagId();
                    tvSecondTag.setHint("");
                    tvSecondTag.setText(currentSecondTag.getTagName());
                }
            });
        }
    }

    @Override
    public void onDelete(int position) {
        // Deleting the last section deletes the whole draft; otherwise the shortened list is saved
        // with async false.
        if (draftEditAdapter.getDataList().isEmpty()) {
            deleteDraft();
        } else {
            saveAndRefreshUI(2);
        }
    }

    @Override
    public void onDestroy() {
        // Stops further auto-save ticks.
        timer.cancel();
        tvPublish.removeCallbacks(null);
        if (mTvSaveTips != null) {
            mTvSaveTips.removeCallbacks(runnable);
        }
        // Releases any header video playback started by loadFolder.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onFolderChanged(int position) {
        MobAgentUtils.addAgent(mContext, 3 ,"familyletter_set_cover");
        // All four folder fields are copied from the row; loadFolder then picks the local file, a
        // remote video or the image, in that order, and saveDraft prefers folderId when set.
        SectionEntity sectionEntity = draftEditAdapter.getDataList().get(position);
        folderUnique = sectionEntity.getUnique();
        folderId = sectionEntity.getPicId();
        folderVideoUrl = sectionEntity.getVideoUrl();
        folderImgUrl = sectionEntity.getImgUrl();
        loadFolder();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the header video while the screen is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onReupload(SectionEntity sectionEntity) {
        // Retries one section by looking up its local media again; if the media or file is gone
        // nothing happens. Results come through the same onUploadProgressListener.
        String localId = sectionEntity.getUnique();
        AlbumFile localMedia = MediaQuery.findById(mContext, localId);
        if (localMedia == null ||
                TextUtils.isEmpty(localMedia.getPath()) ||
                !new File(localMedia.getPath()).exists()) {
            return;
        }
        ArrayList<AlbumFile> localMedie = new ArrayList<>();
        localMedie.add(localMedia);
        UploadManager.getInstance().upload(mContext, localMedie, onUploadProgressListener);
    }

    @Override
    public void onTagSelect(final int pos, ThemeEntity themeEntity) {
        MobAgentUtils.addAgent(mContext, 3, "familyletter_choose_photo_tag");

        // pos is captured so the chosen tag goes to the row that opened the dialog; the row stores
        // the tag id and the name without its first character.
        showTagsDialog(secondTagList, themeEntity, new com.gallevex.widget.listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ThemeEntity themeEntity = secondTagList.get(position);
                SectionEntity entity = draftEditAdapter.getDataList().get(pos);
                entity.setCateId(themeEntity.getTagId());
                entity.setCateName(themeEntity.getTagName().substring(1));
                draftEditAdapter.notifyItemTag(pos);
            }
        });
    }

    /**
     * Formats header dates as year-month-day; dateStamp holds the same moment in seconds.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Seconds since the epoch, 0 when unset; set by initBook, loadFolder (cover file's date) and
     * the date picker, and sent with save and publish.
     */
    public int dateStamp;
    public String location;
    public String folderImgUrl;
    public String folderVideoUrl;
    /**
     * folderUnique is the cover's local key and folderId its uploaded id; saveDraft sends folderId
     * with type 1 when set, else folderUnique with type 2.
     */
    public String folderUnique;
    public String folderId;

    /**
     * Uses a gap between thresholds: the keyboard counts as shown above a height of 300 and as
     * hidden below 200, so heights in between change nothing. Example: 0 then 800 marks it shown,
     * then 150 marks it hidden and sends the focused EditText's non-empty text to
     * viewModel.textCheck.
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public boolean isShowing;

        @Override
        public void onGlobalLayout() {
            int height = CommonUtil.getCurrentSoftInputHeight(getWindow());
            if (height > 300 && !isShowing) {
                isShowing = true;
            }
            if (height < 200 && isShowing) {
                View view = getTitleBarHelper().getRootView().findFocus();
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    if (!TextUtils.isEmpty(editText.getText()) && viewModel != null) {
                        viewModel.textCheck(mContext, editText.getText().toString());
                    }
                }
                isShowing = false;

            }
        }
    };


    /**
     * Hides the save tip; posted two seconds after each save result.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mTvSaveTips.setVisibility(View.GONE);
        }
    };

    private void publishFamilyBook() {
        // Missing title: scroll to the header (position 0) and re-enable publish after three
        // seconds.
        if (TextUtils.isEmpty(etTitle.getText())) {
            AppToast.showCustomText1(mContext, "请输入标题");
            scrollToPosition(0);
            tvPublish.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvPublish.setEnabled(true);
                }
            }, 3000);
            return;
        }
        tvPublish.removeCallbacks(null);
        // Any failed upload opens a dialog whose OK scrolls to the first picType 2 section still
        // without URLs (index + 1 for the header); publish is re-enabled whenever the dialog
        // closes.
        if (hasFailed()) {
            Dialog dialog = ADialog.newBuilder()
                    .with(mContext)
                    .cancelable(false)
                    .backCancelable(false)
                    .outsideTouchable(false)
                    .layoutId(R.layout.dialog_operation_tips_f)
                    .size(0.8f, -2.0f)
                    .viewClickListener(R.id.iv_close, null)
                    .viewClickListener(R.id.tv_ok, new OnClickListener() {
                        @Override
                        public void onClick(View dialogView, View v) {
                            List<SectionEntity> data = draftEditAdapter.getDataList();
                            for (int i = 0; i < data.size(); i++) {
                                SectionEntity sectionEntity = data.get(i);
                                if (sectionEntity.getPicType() == 2) {
                                    if (sectionEntity.getImgUrl() == null && sectionEntity.getVideoUrl() == null) {
                                        scrollToPosition(i + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    tvPublish.setEnabled(true);
                }
            });
            dialog.show();
            return;
        }

        // Sections still waiting for upload (picType 2 with no image or video URL) also block
        // publishing, with the button re-enabled after three seconds.
        for (SectionEntity sectionEntity : draftEditAdapter.getDataList()) {
            if (sectionEntity.getPicType() == 2) {
                if (TextUtils.isEmpty(sectionEntity.getImgUrl()) && TextUtils.isEmpty(sectionEntity.getVideoUrl())) {
                    AppToast.showShortText(mContext, "媒体资源上传中，请稍后发布");
                    tvPublish.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvPublish.setEnabled(true);
                        }
                    }, 3000);
                    return;
                }

            }
        }

        tvPublish.removeCallbacks(null);
        // The keyboard listener is removed so textCheck cannot start while publishing; the publish
        // observer adds it back on failure.
        getTitleBarHelper().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        // The first argument is the book id only for a redoSave copy, else 0; the cover sent is
        // folderId, which is set only for uploaded or network covers.
        viewModel.publish(mContext, redoSave && bookEntity != null ? bookEntity.getId() : 0,
                folderId, etTitle.getText().toString(), firstTagId, draftId, draftEditAdapter.getDataList(),
                secondTagId, dateStamp, location, true);
    }

    /**
     * Defers the scroll to the next pre-draw, after pending adapter changes are laid out, and
     * removes itself so it runs once; returning true lets the frame draw.
     */
    private void scrollToPosition(final int position) {
        mRv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                mRv.getViewTreeObserver().removeOnPreDrawListener(this);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(position);
                }
                return true;
            }
        });
    }

    /**
     * Modes: 0 shows the auto-save tip and saves async, 1 saves async silently, 2 saves with async
     * false. The timer passes 0, a later media pick 1, back and delete 2.
     */
    private void saveAndRefreshUI(int clean) {
        if (clean == 0) {
            mTvSaveTips.setText("自动保存中...");
            mTvSaveTips.setVisibility(View.VISIBLE);
        }
        saveDraft(clean < 2);
    }

    public UploadManager.OnUploadProgressListener onUploadProgressListener = new UploadManager.OnUploadProgressListener() {

        @Override
        public void onUploadComplete(String fileUnique, int progress, int fileMimeType, int id, String imgUrlOrVideoUrl, String second) {
            List<SectionEntity> datas = draftEditAdapter.getDataList();
            for (int i = 0; i < datas.size(); i++) {
                SectionEntity entity = datas.get(i);
                // Takes the first section without a picId whose unique equals the file's; uploaded
                // sections are skipped, so a repeated success for the same file changes nothing
                // more.
                if (!TextUtils.isEmpty(entity.getPicId()) || !fileUnique.equals(entity.getUnique())) {
                    continue;
                }
                // Progress is written and shown for every update, including failure (-1); only a
                // success with a URL turns the section into an uploaded one with progress 100.
                entity.setProgress(progress);
                draftEditAdapter.notifyItemProgress(i);
                if (progress != -1 && !TextUtils.isEmpty(imgUrlOrVideoUrl)) {
                    entity.setProgress(100);
                    entity.setPicType(1);
                    entity.setPicId(id + "");
                    // For videos the main URL is the video and second is stored as its image;
                    // other types keep only the image URL.
                    if (fileMimeType == 2) {
                        entity.setVideoUrl(imgUrlOrVideoUrl);
                        entity.setImgUrl(second);
                    } else {
                        entity.setImgUrl(imgUrlOrVideoUrl);
                    }
                    draftEditAdapter.set(i, entity);
                    // When the uploaded file is the cover, the folder fields switch to the remote
                    // id and URLs, so the next saveDraft sends folderId with type 1.
                    if (fileUnique.equals(folderUnique)) {
                        folderId = id + "";
                        if (fileMimeType == 2) {
                            folderImgUrl = second;
                            folderVideoUrl = imgUrlOrVideoUrl;
                        } else {
                            folderImgUrl = imgUrlOrVideoUrl;
                            folderVideoUrl = null;
                        }
                        loadFolder();
                    }
                }
                // Stops after the first match, so at most one section changes per callback.
                break;
            }
        }
    };

    private void saveDraft(final boolean async) {
        // Sends the whole current state each time: book id or 0, draftId (0 until the save
        // observer sets it), cover key and type, title, date, location, tags and all sections.
        viewModel.saveDraft(mContext, async, bookEntity != null ? bookEntity.getId() : 0, draftId,
                !TextUtils.isEmpty(folderId) ? folderId : folderUnique, !TextUtils.isEmpty(folderId) ? 1 : 2,
                etTitle.getText().toString(), dateStamp, location, firstTagId, secondTagId, draftEditAdapter.getDataList());
    }

    /**
     * Null until the nearby search in the address dialog returns; the dialog's search key treats
     * null as still searching, and item clicks index into it.
     */
    public List<NearLocation> currLocations = null;

    private void loadFolder() {
        // Branch order: a local cover whose file exists, then a remote video URL, then the image
        // URL.
        if (!TextUtils.isEmpty(folderUnique)) {
            AlbumFile album = MediaQuery.findById(mContext, folderUnique);
            if (album != null && new File(album.getPath()).exists()) {
                // Date taken is in milliseconds; dividing by 1000 gives seconds for dateStamp.
                dateStamp = (int) (album.getDateTaken() / 1000);
                tvDate.setText(sdf.format(new Date(album.getDateTaken())));
                double[] location = album.getLocation();
                // The place lookup runs only when both coordinates are positive; its callback
                // overwrites location and its label.
                if (location[0] > 0 && location[1] > 0) {
                    LocalManager.getInstance().getLocationBy(mContext, location[0], location[1], new LocalManager.Callback<String>() {
                        @Override
                        public void onResult(String s) {
                            FamilyBookEditActivity.this.location = s;
                            tvLocation.setText(s);
                        }
                    });
                }
                if (album.getMediaType() == 2) {
                    // When the player's URL already equals this path, the view is left as is.
                    if (cjs.getUrl().equals(album.getPath())) {
                        return;
                    }

                    ivHeaderBg.setVisibility(View.GONE);
                    cjs.setVisibility(View.VISIBLE);

                    int widthPixels = getResources().getDisplayMetrics().widthPixels;
                    int[] size = album.getPxSize();
                    // Height follows size[1] / size[0] at full screen width: 1080 wide with a 1920
                    // by 1080 size gives 1080 * 1080 / 1920 = 607 in integer division; with no
                    // size, 3:4 gives 810.
                    if (size[0] > 0 && size[1] > 0) {
                        cjs.setSize(widthPixels, widthPixels * size[1] / size[0]);
                    } else {
                        cjs.setSize(widthPixels, widthPixels * 3 / 4);
                    }

                    GlideMediaUtil.loadIcon(mContext, new File(album.getPath()), R.mipmap.default_img, cjs.thumbImageView);
                    cjs.setUp(album.getPath(), "");
                    cjs.startVideo();
                } else {
                    ivHeaderBg.setVisibility(View.VISIBLE);
                    cjs.setVisibility(View.GONE);
                    Jzvd.releaseAllVideos();
                    GlideMediaUtil.loadIcon(mContext, new File(album.getPath()), R.mipmap.default_img, ivHeaderBg);
                }

            } else if (!TextUtils.isEmpty(folderVideoUrl)) {
                if (cjs.getUrl().equals(folderVideoUrl)) {
                    return;
                }
                // Posted to run after the view's pending layout, so getWidth reflects its measured
                // width.
                cjs.post(new Runnable() {
                    @Override
                    public void run() {
                        int widthPixels = cjs.getWidth();
                        // The size is parsed from the URL; the same 3:4 fallback applies when it
                        // gives no positive pair.
                        int[] size = Util.parseImageSizeFromUrl(folderVideoUrl);
                        if (size[0] > 0 && size[1] > 0) {
                            cjs.setSize(widthPixels, (widthPixels * size[1]) / size[0]);
                        } else {
                            cjs.setSize(widthPixels, (widthPixels * 3) / 4);
                        }

                        ivHeaderBg.setVisibility(View.GONE);
                        cjs.setVisibility(View.VISIBLE);

                        GlideMediaUtil.loadIcon(mContext, folderVideoUrl, R.mipmap.default_img, cjs.thumbImageView);
                        cjs.setUp(folderVideoUrl, "");
                        cjs.startVideo();
                    }
                });

            } else {
                ivHeaderBg.setVisibility(View.VISIBLE);
                cjs.setVisibility(View.GONE);
                Jzvd.releaseAllVideos();
                GlideMediaUtil.loadIcon(mContext, folderImgUrl, R.mipmap.default_img, ivHeaderBg);
            }
        } else if (!TextUtils.isEmpty(folderVideoUrl)) {
            if (cjs.getUrl().equals(folderVideoUrl)) {
                return;
            }
            cjs.post(new Runnable() {
                @Override
                public void run() {
                    int widthPixels = cjs.getWidth();
                    int size[] = Util.parseImageSizeFromUrl(folderVideoUrl);
                    if (size[0] > 0 && size[1] > 0) {
                        cjs.setSize(widthPixels, widthPixels * size[1] / size[0]);
                    } else {
                        cjs.setSize(widthPixels, widthPixels * 3 / 4);
                    }

                    ivHeaderBg.setVisibility(View.GONE);
                    cjs.setVisibility(View.VISIBLE);

                    GlideMediaUtil.loadIcon(mContext, folderVideoUrl, R.mipmap.default_img, cjs.thumbImageView);
                    cjs.setUp(folderVideoUrl, "");
                    cjs.startVideo();
                }
            });

        } else {
            ivHeaderBg.setVisibility(View.VISIBLE);
            cjs.setVisibility(View.GONE);
            Jzvd.releaseAllVideos();
            GlideMediaUtil.loadIcon(mContext, folderImgUrl, R.mipmap.default_img, ivHeaderBg);
        }
    }

    private void showAddressDialog() {
        final View rootView = getTitleBarHelper().getRootView();
        // The keyboard is hidden first and the dialog built 50 ms later, as in the date and tag
        // dialogs.
        CommonUtil.hideSoftInput(mContext, rootView);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addressDialog = ListADialog.newBuilder(NearLocation.class)
                        .with(mContext)
                        .layoutId(R.layout.dialog_address_list)
                        .gravity(Gravity.BOTTOM)
                        .recyclerViewId(R.id.rv)
                        .fillDatas(currLocations)
                        .viewAnimation(R.id.iv_loading, R.anim.rotate_linear)
                        .itemDecoration(new LinearDivider(mContext, 1, 1, getResources().getColor(R.color.gray_f0f0f0)))
                        .viewFetcher(R.id.et_input, new OnViewFetcher() {
                            @Override
                            public void onFetcher(final View dialogView, final View searchEtView) {
                                final RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.rv);
                                final EditText et;
                                (et = (EditText) searchEtView).setOnKeyListener(new View.OnKeyListener() {
                                    @Override
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        // Enter on key-up searches by keyword only once the nearby
                                        // list has arrived (currLocations non-null) and the text
                                        // is not empty; every case consumes the key.
                                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                                            if (currLocations != null) {
                                                if (!TextUtils.isEmpty(et.getText())) {
                                                    LocalManager.getLocationAsync(mContext,
                                                            et.getText().toString().trim(),
                                                            new LocalManager.Callback<List<NearLocation>>() {
                                                                @Override
                                                                public void onResult(List<NearLocation> nearLocationList) {
                                                                    currLocations = nearLocationList;
                                                                    ((ListAdapter) rv.getAdapter()).setDatas(currLocations);
                                                                    View loadingView = dialogView.findViewById(R.id.iv_loading);
                                                                    loadingView.clearAnimation();
                                                                    loadingView.setVisibility(View.GONE);
                                                                }
                                                            });
                                                    CommonUtil.hideSoftInput(mContext, searchEtView);
                                                    return true;
                                                }
                                                AppToast.showShortText(mContext, "搜索内容不能为空");
                                                return true;
                                            }
                                            AppToast.showShortText(mContext, "附近地点搜索中...");
                                            return true;

                                        }
                                        return false;
                                    }
                                });
                                // On opening, the current position is looked up and nearby places
                                // fill the list and hide the loading view.
                                LocalManager.getInstance().getCurrentLocation(new LocalManager.LocationListener() {
                                    @Override
                                    public void onResult(double latitude, double longitude, String[] nameArr) {
                                        LocalManager.getLocationAsync(mContext, latitude, longitude, new LocalManager.Callback<List<NearLocation>>() {
                                            @Override
                                            public void onResult(List<NearLocation> nearLocationList) {
                                                currLocations = nearLocationList;
                                                ((ListAdapter) rv.getAdapter()).setDatas(currLocations);
                                                View loadingView = dialogView.findViewById(R.id.iv_loading);
                                                loadingView.clearAnimation();
                                                loadingView.setVisibility(View.GONE);
                                            }
                                        });

                                    }
                                });
                            }
                        })
                        .viewClickListener(R.id.tv_cancel, null)
                        .bindItem(R.layout.layout_item_address, new DataBinder<NearLocation>() {
                            @Override
                            public void bind(View dialogView, RecyclerView.ViewHolder holder, NearLocation data) {
                                TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
                                TextView tvTitleInfo = (TextView) holder.itemView.findViewById(R.id.tv_title_info);
                                tvTitle.setText(data.getName());
                                tvTitleInfo.setText(String.format("%s", data.getAddress()));
                            }
                        })
                        .size(1.0f, -2.0f)
                        .viewClickListener(R.id.tv_confirm, null)
                        .withOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Takes the place name for the header, hides the keyboard and
                                // closes the dialog.
                                location = currLocations.get(position).getName();
                                tvLocation.setText(location);
                                CommonUtil.hideSoftInput(mContext, addressDialog.findViewById(R.id.et_input));
                                addressDialog.dismissDialog();
                            }
                        })
                        .create();
                addressDialog.show();
            }
        }, 50);

    }

    private void showDateDialog() {
        final View rootView = getTitleBarHelper().getRootView();
        CommonUtil.hideSoftInput(mContext, rootView);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DatePickerDialog.newBuilder(mContext, new DatePickerDialog.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(Date selectedDate) {
                        // Future dates are rejected with a toast and leave the current value;
                        // otherwise the date is stored in seconds and shown.
                        if (selectedDate.after(Calendar.getInstance().getTime())) {
                            AppToast.showShortText(mContext, "不能选择未来时间");
                            return;
                        }
                        dateStamp = (int) (selectedDate.getTime() / 1000);
                        tvDate.setText(sdf.format(selectedDate));

                    }
                })
                        .layoutId(R.layout.layout_date_choose)
                        .widthRatio(1.0f)
                        .colorRight(getResources().getColor(R.color.gray_4d4d4d))
                        .colorLeft(getResources().getColor(R.color.gray_808080))
                        .type("yyyy-MM-dd")
                        .gravity(Gravity.BOTTOM)
                        .show();
            }
        }, 50);
    }

    /**
     * Shared by the header tag and per-section tags: dataList is secondTagList, defaultSelect
     * preselects the current tag, and clickListener receives a position into dataList. The dialog
     * is titled with the first tag's name.
     */
    private void showTagsDialog(final List<ThemeEntity> dataList, final ThemeEntity defaultSelect,
            final com.gallevex.widget.listener.OnItemClickListener clickListener) {
        final View rootView = getTitleBarHelper().getRootView();
        CommonUtil.hideSoftInput(mContext, rootView);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TagListDialog.newBuilder()
                        .onItemClickListener(clickListener)
                        .viewFetcher(R.id.fl_tag_list, null)
                        .bindDatas(dataList)
                        .selectedData(defaultSelect)
                        .with(mContext)
                        .layoutId(R.layout.dialog_tag_list)
                        .size(1.0f, -2.0f)
                        .gravity(Gravity.BOTTOM)
                        .viewVisible(R.id.tv_confirm, View.GONE)
                        .viewText(R.id.tv_title, firstTagName)
                        .show();
            }
        }, 50);
    }
}
