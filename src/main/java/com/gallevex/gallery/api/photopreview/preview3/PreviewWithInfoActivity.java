/*
 * Shows a swipeable pager of photos and videos with an overlay of author avatar, date, place,
 * tags, text, like count and comment count for the current item, and lets the user like, comment,
 * delete, report, download, share or open album selection or details for it. Items live in two
 * static parallel lists filled by startSelf and addDataList before the activity starts; the pager
 * renders mPreviewDataList while the overlay reads mDataList at the same index, currentPos. Each
 * page change calls initFloat, which refreshes the overlay and, on the last item, posts a request
 * for the next page built from the static url and argsMap; parseData appends the results and
 * rebuilds the adapter on the UI thread. Like, comment and delete results arrive through
 * GalleryViewModel live data observed in loadData. Local broadcasts tell other screens about
 * deletes and detail requests, and a ".Publish" broadcast closes this screen.
 */
package com.gallevex.gallery.api.photopreview.preview3;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.controller.PublishStartController;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewAdapter;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.ui.SelectAlbumActivity;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WBUtil;
import com.gallevex.net.NetContants;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.util.AppToast;
import com.gallevex.util.CommentInputManager;
import com.gallevex.util.FileUtil;
import com.gallevex.util.NetMediaBean;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.PopupWin;

import app.media.cache.ItemClickListener;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片预览界面，带信息浮层
 */

public class PreviewWithInfoActivity extends BaseActivity
        implements View.OnClickListener, ItemClickListener {




    /**
     * Registered in initParams and unregistered in onDestroy; it closes the preview when a
     * broadcast with the package-prefixed ".Publish" action arrives through LocalBroadcastManager.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            if ((getPackageName() + ".Publish").equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Static, so the lists outlive any one activity instance and are shared across launches;
     * startSelf clears both before refilling. Index i of mDataList and index i of mPreviewDataList
     * describe the same item, and both are indexed by currentPos.
     */
    public static List<PreviewEntity> mDataList = new ArrayList<>();
    public static List<PreviewBean> mPreviewDataList = new ArrayList<>();
    public int currentPos;

    public View mRlTitleBar;
    public ViewPager mViewPager;
    public PreviewAdapter mAdapter;
    public TextView mTvTitle;
    public View mFloat;

    public ImageView mRrivHeader;
    public TextView mTvDate;
    public TextView mTvAddress;
    public TextView mTvInfo;
    public View mLlPraise;
    public TextView mTvPraise;
    public View mLlComment;
    public TextView mTvComment;
    public View tvTips;
    public View tvMoreTips;
    public GalleryViewModel viewModel;


    /**
     * Appends to both lists in step so their indexes stay aligned; a null or empty argument leaves
     * both untouched. An entity without a video URL becomes a three-argument image bean from its
     * path, and one with a video URL becomes a five-argument bean carrying the video URL and the
     * path.
     */
    public static void addDataList(List<PreviewEntity> dataList) {
        if (dataList == null || dataList.isEmpty()) return;
        mDataList.addAll(dataList);
        for (PreviewEntity entity : dataList) {
            if (TextUtils.isEmpty(entity.getVideo_url())) {
                mPreviewDataList.add(new PreviewBean(entity.getPath(), null,""));
            } else {
                mPreviewDataList.add(new PreviewBean(entity.getVideo_url(), null, entity.getPath(),"",""));
            }
        }
    }

    /**
     * pos becomes the starting pager index and page the last page already loaded; initParams reads
     * them back under the keys "POS" and "PAGE".
     */
    public static void start(Context context, int pos,int page, int requestCode) {
        Intent intent = new Intent(context, PreviewWithInfoActivity.class);
        intent.putExtra("POS", pos);
        intent.putExtra("PAGE", page);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. An Activity
        // with requestCode above zero starts for a result and returns early; an Activity with
        // requestCode zero or less falls through to a plain startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        context.startActivity(intent);
    }

    public static String url;
    public static Map<String,Object> argsMap;
    /**
     * The static url and argsMap are kept for loadMore, which posts argsMap as form fields to that
     * url. argsMap must hold an Integer under "page", because the cast on the start call unboxes
     * it.
     */
    public static void startSelf(Context context, List<PreviewEntity> dataList, int currentPos,String url, Map<String,Object> argsMap) {
        PreviewWithInfoActivity.url = url;
        PreviewWithInfoActivity.argsMap = argsMap;
        mDataList.clear();
        mPreviewDataList.clear();
        addDataList(dataList);
        // requestCode 0 means start always takes the plain startActivity path from here.
        start(context, currentPos, (int)argsMap.get("page"),0);
    }

    public int currentPage;

    @Override
    public void initParams() {
        super.initParams();
        // Reads the extras written by start; missing extras default to the first item and page 0.
        currentPos = getIntent().getIntExtra("POS", 0);
        currentPage = getIntent().getIntExtra("PAGE", 0);
        // currentPage now names the next page to request. For example, a caller that already shows
        // page 1 passes 1, so the first loadMore asks for page 2.
        currentPage += 1;

        // Same action string that receiver matches in onReceive, so only publish broadcasts reach
        // it.
        IntentFilter inte = new IntentFilter(getPackageName() + ".Publish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, inte);

    }

    @Override
    public void initViews(View view) {
        setStatusBar(false, 0);
        getTitleBarHelper().hideTitleBar();
        tvTips = findViewById(R.id.tv_tips);
        tvMoreTips = findViewById(R.id.tv_more_tips);
        // 新特性引导
        if (APPSharedUtils.getFirstXX(mContext, "FIRSTINPREVIEWWITHINFO")) {
            //第一次
            APPSharedUtils.setFirstXX(mContext, "FIRSTINPREVIEWWITHINFO");
        } else {
            // When getFirstXX reports true, the key is stored and the more-menu hint stays until
            // iv_more hides it; otherwise the hint is hidden at once.
            tvMoreTips.setVisibility(View.GONE);
        }
        mRlTitleBar = findViewById(R.id.fl_title_bar);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        //浮层
        mRrivHeader = (ImageView) findViewById(R.id.rriv_header);
        mFloat = findViewById(R.id.ll_float);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mLlPraise = findViewById(R.id.ll_praise);
        mTvPraise = (TextView) findViewById(R.id.tv_praise);
        mLlComment = findViewById(R.id.ll_comment);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mLlPraise.setOnClickListener(this);
        mLlComment.setOnClickListener(this);
        findViewById(R.id.ll_detail).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.preview_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPos follows the pager so that every overlay action and observer works on
                // the item in view; initFloat then redraws the overlay for it.
                currentPos = position;
                initFloat();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_preview_info;
    }

    @Override
    public void loadData() {
        // Built over the shared mPreviewDataList, so the pager shows the same items, in the same
        // order, that mDataList describes.
        mAdapter = new PreviewAdapter(mContext, getSupportFragmentManager(), mPreviewDataList, 2);
        mViewPager.setAdapter(mAdapter);
        // Setting the pager to the item it already shows fires no onPageSelected, so position 0
        // needs an explicit initFloat. Any other position reaches initFloat through the page
        // listener.
        if (currentPos == 0) {
            initFloat();
        } else {
            mViewPager.setCurrentItem(currentPos);
        }
        viewModel = ViewModelProviders.of(this, new GalleryViewModel.Factory(this.getApplication())).get(GalleryViewModel.class);
        viewModel.getObservableDelete().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean value) {
                // Only a true emission counts as a finished delete; false leaves the lists and the
                // pager as they are.
                if (!value) return;
                // 删除成功的逻辑。
                if (currentPos < mDataList.size()) {
                    mDataList.remove(currentPos);
                }
                // Deleting the last remaining item broadcasts ".DeleteAll" and closes the screen.
                // Otherwise ".ForceRefresh" is broadcast and the pager drops the same index.
                if (mDataList.size() == 0) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".DeleteAll"));

                    finish();
                } else {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".ForceRefresh"));

                    mAdapter.remove(currentPos);
                    // After a removal at the end, currentPos can point past the last item. For
                    // example, with 3 items and index 2 deleted, 2 is no longer valid for 2 items,
                    // so the index is taken from the pager's current item.
                    if (currentPos >= mPreviewDataList.size()) {
                        currentPos = mViewPager.getCurrentItem();
                    }
                    mTvTitle.setText(String.format("%d/%d", currentPos + 1, mDataList.size()));
                    initFloat();
                }
            }
        });
        viewModel.getObservableTipOff().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean value) {
                if (!value) return;
            }
        });
        viewModel.getObservablePraise().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean value) {
                // true means the item is now liked: the count goes up by one, status becomes 1 and
                // the button is selected. false undoes all three.
                PreviewEntity entity = mDataList.get(currentPos);
                if (value) {
                    entity.setLikeCount(entity.getLikeCount() + 1);
                    entity.setPraiseStatus(1);
                    mLlPraise.setSelected(true);
                    mTvPraise.setText("取消");
                } else {
                    entity.setLikeCount(entity.getLikeCount() - 1);
                    entity.setPraiseStatus(0);
                    mLlPraise.setSelected(false);
                    mTvPraise.setText("点赞");
                }
                // Written last, so the bare count replaces the label set in either branch above.
                mTvPraise.setText(String.valueOf(entity.getLikeCount()));

            }
        });
        viewModel.getObservableComment().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(@Nullable Boolean value) {
                PreviewEntity entity = mDataList.get(currentPos);
                // The count goes up on every emission, whatever the value; true also shows tvTips.
                // The input panel is hidden in both cases.
                entity.setCommentCount(entity.getCommentCount() + 1);
                mTvComment.setText(String.valueOf(entity.getCommentCount()));

                if (value) {
                    tvTips.setVisibility(View.VISIBLE);
                }
                CommentInputManager.getInstance().hideAll(mContext);
            }
        });
    }

    private void initFloat() {
        // Paging starts only on the last item, while the server has not yet reported the end and a
        // url was given. For example, with 10 items loaded, reaching position 9 triggers loadMore.
        if (!hasNoMore
                && currentPos == mDataList.size() - 1
                && !TextUtils.isEmpty(url)) loadMore();
        // Title is one-based: position 4 of 12 items shows "5/12".
        mTvTitle.setText(String.format("%d/%d", currentPos + 1, mDataList.size()));
        PreviewEntity entity = mDataList.get(currentPos);
        GlideUtil.loadIcon(mContext, entity.getAvatar(), mRrivHeader);
        if (!TextUtils.isEmpty(entity.getCreatedAtime())) {
            mTvDate.setText(entity.getCreatedAtime());
            mTvDate.setVisibility(View.VISIBLE);
        } else {
            mTvDate.setVisibility(View.GONE);

        }
        if (TextUtils.isEmpty(entity.getPlace())) {
            mTvAddress.setVisibility(View.GONE);
        } else {
            mTvAddress.setVisibility(View.VISIBLE);
            mTvAddress.setText(entity.getPlace());
        }
        // Tag names and the content text are joined into one styled string; see getSpan.
        mTvInfo.setText(getSpan(entity.getCates(), entity.getContent()));

        if (entity.getPraiseStatus()>0) {
            mTvPraise.setText("取消");
            mLlPraise.setSelected(true);
        } else {
            mTvPraise.setText("点赞");
            mLlPraise.setSelected(false);
        }
        // The label includes a count only when it is positive: 3 likes gives "点赞(3)", 0 gives
        // plain "点赞". The next line does the same for comments.
        mTvPraise.setText(entity.getLikeCount() > 0 ? String.format("点赞(%d)", entity.getLikeCount()) : "点赞");
        mTvComment.setText(entity.getCommentCount() > 0 ? String.format("评论(%d)", entity.getCommentCount()) : "评论");

    }

    /**
     * Set from the server's nextPage flag in parseData; once true, initFloat stops requesting
     * further pages.
     */
    public boolean hasNoMore;
    private void loadMore(){
        // Writes the next page number into the shared argsMap, so it is sent with the other
        // arguments.
        argsMap.put("page",currentPage);

        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : argsMap.keySet()) {
            // Every argsMap entry becomes a form field through toString(), so each value must be
            // non-null.
            formBody.add(key,argsMap.get(key).toString());
        }
        Request request = new Request.Builder()
                .url(NetContants.getAppBaseURL() + url)
                .post(formBody.build())
                .build();
        // enqueue runs the request off the main thread, and OkHttp calls the callback on its own
        // worker thread, not the UI thread.
        RetrofitManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppToast.showShortText(mContext, "加载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    String json = body.string();
                    LogUtil.d(json);
                    parseData(json);
                }
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread, which is why the list and pager changes are posted to
     * the UI thread. A code other than 200 changes nothing, and any parse exception is printed and
     * swallowed, so currentPage stays put and the same page is requested again the next time the
     * last item is reached.
     */
    private void parseData(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            int code = jsonObj.getInt("code");
            if (code == 200) {
                // Expected shape: code, then data.date holding a "list" array and a "nextPage"
                // boolean.
                jsonObj = jsonObj.getJSONObject("data").getJSONObject("date");
                JSONArray listArray = jsonObj.getJSONArray("list");
                boolean nextPage = jsonObj.getBoolean("nextPage");
                // Updated before the items are read, so the end-of-data flag holds even when the
                // page brings no items.
                hasNoMore = !nextPage;
                if (listArray == null) return;
                List<PreviewEntity> more = new ArrayList<>();
                // Each entry of the outer list is a group whose own "list" array holds the items;
                // fastjson maps each non-empty group to PreviewEntity objects, which are flattened
                // into one list.
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject childData = listArray.getJSONObject(i);
                    JSONArray list = childData.getJSONArray("list");
                    if (list != null && list.length() > 0) {
                        List<PreviewEntity> itemList = JSON.parseArray(list.toString(), PreviewEntity.class);
                        more.addAll(itemList);
                    }
                }
                // The items are appended and the adapter rebuilt on the main thread, so the pager
                // picks up the appended items. currentPos is restored so the view stays on the same item.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDataList(more);
                        // Advances only after a successful parse, so the next loadMore asks for
                        // the page after this one.
                        currentPage += 1;
                        mAdapter = new PreviewAdapter(
                                mContext, getSupportFragmentManager(), mPreviewDataList, 2);
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setCurrentItem(currentPos);
                        mTvTitle.setText(String.format("%d/%d", currentPos + 1, mDataList.size()));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each tag name gets its own styled span followed by a space, then the label is appended with
     * a second style. For example, tags "a" and "b" with label "hi" give "a b hi". A null tag list
     * or an empty label simply drops that part.
     */
    private SpannableStringBuilder getSpan(List<ThemeEntity> themes, String label) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (themes != null) {
            for (ThemeEntity theme : themes) {
                SpannableStringBuilder ss1 = new SpannableStringBuilder(theme.getTagName());
                ss1.setSpan(new MetricAffectingSpan() {
                    @Override
                    public void updateMeasureState(TextPaint tp) {
                        // Delegating to updateDrawState makes the size change count during layout
                        // measurement too, not only when drawing.
                        updateDrawState(tp);
                    }

                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setColor(Color.parseColor("#FCC33A"));
                        // Text size is 13sp, converted to pixels with the current display metrics.
                        tp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                    }
                }, 0, theme.getTagName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ss1).append(" ");
            }
        }
        if (!TextUtils.isEmpty(label)) {
            SpannableStringBuilder ss2 = new SpannableStringBuilder(label);
            ss2.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint tp) {
                    updateDrawState(tp);
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setColor(Color.parseColor("#ffffff"));
                    tp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                }
            }, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss2);
        }
        return ssb;
    }

    @Override
    public void onClick() {
        if (tvTips.getVisibility() == View.VISIBLE) {
            tvTips.setVisibility(View.GONE);
        }
        // Each view flips independently between VISIBLE and GONE.
        mFloat.setVisibility(mFloat.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        mRlTitleBar.setVisibility(mRlTitleBar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void showMorePopWin() {
        // The entity is captured once when the popup opens, so every action in the popup applies
        // to that item even if the pager moves.
        PreviewEntity previewEntity = mDataList.get(currentPos);

        PopupWin
                .newBuilder()
                .with(mContext)
                .withShadow(true)
                .size(-1, -2)
                .layoutId(R.layout.layout_dialog_image_preview_operation)
                .viewVisible(R.id.tv_delete, previewEntity.isCanDel() ? View.VISIBLE : View.GONE)
                .viewVisible(R.id.tv_tip_off, previewEntity.isCanComplaint() ? View.VISIBLE : View.GONE)
                .viewVisible(R.id.pushAlbumTv, View.VISIBLE)
                .viewVisible(R.id.qqZoneTv, View.GONE)
                .viewVisible(R.id.communityTv, View.GONE)
                .gravity(Gravity.BOTTOM)
                .viewClickListener(R.id.tv_cancel, null)
                .viewClickListener(R.id.tv_download, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        downloadFile();
                    }
                })
                .viewClickListener(R.id.pushAlbumTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_move");
                        // Opens album selection with this item's id; the activity is passed as the
                        // starting context.
                        SelectAlbumActivity.Companion.startSelf(PreviewWithInfoActivity.this, previewEntity.getId());
                    }
                })
                .viewClickListener(R.id.tv_delete, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_delete");
                        deleteFile();
                    }
                }).viewClickListener(R.id.tv_tip_off, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_more_report");
                        viewModel.tipOffImage(mContext, previewEntity.getId(),previewEntity.getContentId(), UserConfigs.getInstance().getHomeId());
                    }
                }).viewClickListener(R.id.communityTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_discover");

                        ArrayList<NetMediaBean> mediaBeanArrayList = new ArrayList<>();
                        NetMediaBean mediaBean;
                        // Type 1 is an image and type 2 a video. For a video the bean carries the
                        // video URL plus the path, and for an image only the path.
                        int typeInt;
                        if (TextUtils.isEmpty(previewEntity.getVideo_url())) {
                            typeInt = 1;
                        } else {
                            typeInt = 2;
                        }
                        mediaBean = new NetMediaBean(previewEntity.getId(), typeInt,
                                typeInt == 2 ? previewEntity.getVideo_url() : previewEntity.getPath(),
                                typeInt == 2 ? previewEntity.getPath() : null);
                        mediaBeanArrayList.add(mediaBean);
                        PublishStartController.startDiscoveryPublish(mContext, mediaBeanArrayList);
                    }
                }).viewClickListener(R.id.wechatTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_more_share_wechat");
                        // Sharing a video is refused with a toast; only image paths are passed on.
                        // The Weibo and QQ entries below make the same check.
                        if (!TextUtils.isEmpty(previewEntity.getVideo_url())) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        // 分享到微信聊天页面
                        ShareUtils.shareImgToWechat(mContext, previewEntity.getPath());
                    }
                }).viewClickListener(R.id.wechatMomentsTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        MobAgentUtils.addAgent(mContext, 3, "bigphoto_more_share_pyq");
                        if (!TextUtils.isEmpty(previewEntity.getVideo_url())) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        // 分享到微信朋友圈
                        ShareUtils.shareImgToWechatMoments(mContext, previewEntity.getPath());
                    }
                }).viewClickListener(R.id.weiboTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        if (!TextUtils.isEmpty(previewEntity.getVideo_url())) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        WBUtil.shareImgToWB(mContext, previewEntity.getPath());
                    }
                }).viewClickListener(R.id.qqTv, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        if (!TextUtils.isEmpty(previewEntity.getVideo_url())) {
                            AppToast.showShortText(mContext, "暂不支持视频分享");
                            return;
                        }
                        QQUtil.shareImgToQQChat(PreviewWithInfoActivity.this, previewEntity.getPath());
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        // Dispatches the title-bar and overlay buttons by view id; praise, comment and details all
        // act on the item at currentPos.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_more) {
            MobAgentUtils.addAgent(mContext, 3, "bigphoto_more");
            // 新特性引导
            if (tvMoreTips.getVisibility() != View.GONE) tvMoreTips.setVisibility(View.GONE);
            // The hint is hidden before the popup opens so the guide does not stay visible on
            // later opens.
            showMorePopWin();
        } else if (id == R.id.ll_praise) {
            viewModel.praise(mContext, mDataList.get(currentPos).getContentId());
        } else if (id == R.id.ll_comment) {
            MobAgentUtils.addAgent(mContext, 3, "bigphoto_comments_send");
            CommentInputManager.getInstance().show(mContext, new CommentInputManager.OnTextFetcher() {
                @Override
                public boolean onFetch(String content) {
                    // Empty input is rejected with a toast. Otherwise the comment is sent for the
                    // current item's content id, and the result comes back through the comment
                    // observer in loadData.
                    if (TextUtils.isEmpty(content)) {
                        AppToast.showCustomText1(mContext, "评论内容不能为空...");
                        return false;
                    }
                    viewModel.comment(mContext,
                mDataList.get(currentPos).getContentId(), content);
                    return false;
                }
            });
        } else if (id == R.id.ll_detail) {
            MobAgentUtils.addAgent(mContext, 3, "bigphoto_details");
            toDetail();
        }
    }

    /**
     * Broadcasts ".PageDetail" with the current item's ContentId, then closes this screen.
     */
    private void toDetail() {
        PreviewEntity entity = mDataList.get(currentPos);
        // 点击详情
        Intent intent = new Intent(getPackageName() + ".PageDetail");
        intent.putExtra("ContentId", entity.getContentId());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initParams; the video player's playback is released
        // before the activity goes away.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);

        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.addAgent(this, 1, "album_user");
    }

    private void deleteFile() {
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_operation_confirm)
                .size(.8f, -2f)
                .viewText(R.id.tv_title, "确认要删除此照片？")
                .viewVisible(R.id.tv_des, View.GONE)
                .viewText(R.id.tv_return, "确认删除")
                .viewClickListener(R.id.tv_cancel, null)
                .viewClickListener(R.id.tv_return, new OnClickListener() {
                    @Override
                    public void onClick(View view, View itemView) {
                        PreviewEntity mDeleteEntity = mDataList.get(currentPos);
                        viewModel.deleteImage(mContext,
                                mDeleteEntity.getId(),
                                mDeleteEntity.getContentId(),
                                UserConfigs.getInstance().getHomeId());
                    }
                })
                .show();

    }
    /**
     * Kept as a field so the completion callback can hand the same file to the media scanner.
     */
    public File destFile = null;

    /**
     * Asks for write-storage permission; if it is refused, nothing is downloaded.
     */
    private void downloadFile() {
        PermissionRequest.request(new PermissionCallback() {

            @Override
            public void onComplete(boolean result, String message) {
                if (!result) {
                    return;
                }
                PreviewEntity entity = mDataList.get(currentPos);
                String url = "";
                // A video item downloads its video URL to a new ".mp4" file with prefix "Video";
                // otherwise the image path goes to a ".jpg" file with prefix "Image", in the same
                // storage directory.
                if (!TextUtils.isEmpty(entity.getVideo_url())) {
                    File destDir = FileUtil.getStorageDir("吧吧吗吗");
                    destFile = FileUtil.getNewFile(destDir, "Video", ".mp4");
                    url = entity.getVideo_url();
                } else {
                    File destDir = FileUtil.getStorageDir("吧吧吗吗");
                    destFile = FileUtil.getNewFile(destDir, "Image", ".jpg");
                    url = entity.getPath();
                }
                // Progress updates are ignored; only failure and completion show a toast.
                RetrofitManagerUD.getInstance().donwloadFile(url, destFile, new OnProgressListener() {

                    @Override
                    public void onProgress(int progress, long total, long current) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppToast.showCustomText(mContext, R.mipmap.failed, "请重试");
                    }

                    @Override
                    public void onCompleted(Object result) {
                        // The media scanner broadcast for the saved file lets gallery apps list it
                        // without a rescan.
                        mContext.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        AppToast.showCustomText(mContext, R.mipmap.success, "下载成功");
                    }

                });
            }
        }, mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
