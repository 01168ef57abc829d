/*
 * Opens with a member's uid, loads the blessing choices through UserViewModel and lists each one's
 * content. A tap sends that blessing for the current home and that uid; when the send result
 * arrives the screen shows a toast, returns RESULT_OK and closes.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.BlessingEntity;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.UserViewModel;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 送祝福: the server's blessing choices; a tap sends that blessing to the member.
 */
public class BlessingActivity extends BaseActivity {
    public String uid;
    public UserViewModel userViewModel;
    public ListBaseAdapter<BlessingEntity> adapter;

    /**
     * Only an Activity context can get a result back, under request code 1; other contexts just
     * start the screen.
     */
    public static void newInstance(Context context, String uid) {
        Intent intent = new Intent(context, BlessingActivity.class).putExtra("uid", uid);
        if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, 1);
        else context.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_blessing;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("送祝福");
        uid = mIntent.getStringExtra("uid");
        adapter = new ListBaseAdapter<BlessingEntity>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.item_adapter_task_select_tips_time;
            }

            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                BlessingEntity bean = mDataList.get(position);
                ((TextView) holder.getView(R.id.tv_title)).setText(bean.getContent());
                // The click reads userViewModel at tap time; it is assigned at the end of
                // initViews, before any data can reach the adapter.
                holder.itemView.setOnClickListener(v -> userViewModel.sendBlessing(mContext,
                        UserConfigs.getInstance().getHomeId(), uid, bean.getId(), bean.getContent()));
            }
        };
        RecyclerView list = findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
    }

    @Override
    public void loadData() {
        // Observers are attached before the request so its reply is caught; a null list leaves the
        // rows as they are.
        userViewModel.getUserBlessingListObservable().observe(this, list -> {
            if (list != null) adapter.setDataList(list);
        });
        userViewModel.getSendBlessingObservable().observe(this, result -> {
            // A null result is ignored; any other value counts as sent.
            if (result == null) return;
            AppToast.showShortText(mContext, "祝福已送出");
            setResult(RESULT_OK);
            finish();
        });
        userViewModel.getBlessingList(mContext);
    }
}
