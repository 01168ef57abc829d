/*
 * Fetches one member's feed posts for the current home and shows them with the home feed's adapter
 * and item factory. The uid from newInstance goes with the home id from UserConfigs to
 * getFlowInfo1. The request runs on the io scheduler and its answer arrives on the main thread,
 * where the list passes through DynamicVisiableGenerator before it reaches the adapter. Errors go
 * to ThrowableConsumer. initViews sets up the adapter and must run before loadData.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.DynamicAdapter;
import com.gallevex.adapter.dataflow.holder.DynamicVisiableGenerator;
import com.gallevex.adapter.dataflow.typefactory.DynamicFactory;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.infoflow.InfoFlowEntity;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 家人动态: one member's posts in the current family's feed, each shown as the home feed shows it.
 */
public class UserDynamicActivity extends BaseActivity {
    public DynamicAdapter adapter;

    public static void newInstance(Context context, String uid) {
        context.startActivity(new Intent(context, UserDynamicActivity.class).putExtra("uid", uid));
    }

    @Override
    public Object layout() {
        return R.layout.activity_blessing;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("TA的动态");
        adapter = new DynamicAdapter(new DynamicFactory());
        RecyclerView list = findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // One request is sent when the screen loads; this screen asks for no further pages.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .getFlowInfo1(UserConfigs.getInstance().getHomeId(), 0, mIntent.getStringExtra("uid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<InfoFlowEntity>(mContext) {
                    @Override
                    public void onSuccess(InfoFlowEntity data) throws Exception {
                        // This runs on the main thread because of observeOn, so updating the
                        // adapter here is allowed; getVisiableList decides which items of
                        // data.getLists() are shown.
                        adapter.setDataList(DynamicVisiableGenerator.getVisiableList(data.getLists()));
                    }
                }, new ThrowableConsumer(mContext));
    }
}
