package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 家人动态: one member's posts in the current family's feed, each shown by its title.
 */
public class UserDynamicActivity extends BaseActivity {
    public ListBaseAdapter<JSONObject> adapter;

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
        adapter = new ListBaseAdapter<JSONObject>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_adapter_task_select_tips_time;
            }

            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                JSONObject struct = JSON.parseObject(mDataList.get(position).getString("dataStruct"));
                ((TextView) holder.getView(R.id.tv_title)).setText(struct == null ? "" : struct.getString("title"));
            }
        };
        RecyclerView list = findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .getFlowInfo1(UserConfigs.getInstance().getHomeId(), 0, mIntent.getStringExtra("uid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<JSONObject>(mContext) {
                    @Override
                    public void onSuccess(JSONObject data) throws Exception {
                        adapter.setDataList(data.getJSONArray("lists").toJavaList(JSONObject.class));
                    }
                }, new ThrowableConsumer(mContext));
    }
}
