/*
 * Lets the user pick a mood from a list built from two string arrays and publish it to the current
 * family through GalleryApi.upload. Tapping an item stores its title and icon, and publishing
 * sends whatever is stored, which is the default pair if nothing was tapped. Closing and a
 * successful send both broadcast a package-prefixed dismiss action through LocalBroadcastManager,
 * and a successful send also broadcasts a publish action.
 */
package com.gallevex.gallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.EmotionListAdapter;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.gallery.bean.EmotionBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.widget.listener.OnItemClickListener;
import android.support.v7.widget.DividerItemDecoration;
import com.cyteno.media.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendEmotionFragment extends BaseFragment implements OnItemClickListener, View.OnClickListener {

    public ImageView ivClose;
    public TextView tvPublish;
    public RecyclerView mRecyclerView;
    public List<EmotionBean> alist = new ArrayList<EmotionBean>();
    public EmotionListAdapter emotionListAdapter;
    /**
     * Defaults sent if publish is tapped before any item; onItemClick overwrites both fields.
     */
    public String emotionTitle = "好开心";//选中表情标题
    public String emotionIcon = "happy";//选中表情图标

    /**
     * Builds the request fields from the stored pair; for the title 好开心, moodTitle becomes
     * 现在感觉好开心.
     */
    private void sendEmotion() {
        Map<String, String> mStringMap = new HashMap<>();
        mStringMap.put("familyId", UserConfigs.getInstance().getHomeId());
        mStringMap.put("moodIcon", emotionIcon);
        mStringMap.put("moodTitle", String.format("现在感觉%s", emotionTitle));
        sendMessage(getContext(), mStringMap);
    }

    @Override
    public boolean initParams() {
        return false;
    }

    @Override
    public void initViews(View rootView) {
        tvPublish = rootView.findViewById(R.id.ll_publish);
        tvPublish.setOnClickListener(this);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        emotionListAdapter = new EmotionListAdapter(getContext());
        emotionListAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(emotionListAdapter);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_emotion_layout;
    }

    @Override
    public void loadData() {
        // Entries are paired by index, and the loop runs over the length of R.array.emotion, so
        // R.array.emotion_title must have at least as many items.
        Resources res = getResources();
        String[] strings = res.getStringArray(R.array.emotion);
        String[] images = res.getStringArray(R.array.emotion_title);
        for (int i = 0; i < strings.length; i++) {
            EmotionBean bean = new EmotionBean();
            bean.setEmotionImg(images[i]);
            bean.setEmotionTitle(strings[i]);
            alist.add(bean);
        }
        emotionListAdapter.setData(alist);
        // A position of -1 leaves no row highlighted at start.
        emotionListAdapter.setSelectedPos(-1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Action names are prefixed with the package name, so receivers must register the same
            // prefixed string.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent(getContext().getPackageName() + ".dissmissDialog"));
        } else if (id == R.id.ll_publish) {
            sendEmotion();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Highlights the row, copies its title and icon into the fields that sendEmotion reads,
        // and enables the publish view.
        emotionListAdapter.setSelectedPos(position);
        EmotionBean bean = emotionListAdapter.getDataList().get(position);
        emotionTitle = bean.getEmotionTitle();
        emotionIcon = bean.getEmotionIcon();
        tvPublish.setEnabled(true);
    }

    /**
     * Runs the upload on the IO scheduler and delivers the result on the main thread. On success
     * it shows a toast, then broadcasts .Publish and then .dissmissDialog, using the passed
     * context rather than the fragment's.
     */
    public void sendMessage(final Context context, final Map<String, String> mStringMap) {
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .upload(mStringMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        AppToast.showCustomText(context, R.mipmap.success, "发送成功!");
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".Publish"));
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".dissmissDialog"));
                    }
                });
    }
}
