/*
 * Screen listing completed check-in records for the current home in an expandable list whose
 * groups are always expanded. loadData builds the adapter, shows the empty view, and asks
 * PCardViewModel for the list. The observer registered in initViews then fills the adapter and
 * expands every group. initViews must run before loadData because loadData uses the view model and
 * the views.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.gallevex.adapter.pcard.PCardRecordListAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.viewmodel.PCardViewModel;
import com.gallevex.widget.NestedExpandaleListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCardRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PCardRecordActivity";

    public NestedExpandaleListView mList;
    public PCardViewModel pCardViewModel;
    public PCardRecordListAdapter adapter;
    public LinearLayout noDateLL;

    public static void newInstance(Context mContext) {
        Intent intent = new Intent(mContext, PCardRecordActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initViews(View v) {
        getTitleBarHelper().setTitle("开心打卡记录");
        mList = (NestedExpandaleListView) findViewById(R.id.mList);
        noDateLL = (LinearLayout) findViewById(R.id.noDateLL);
        pCardViewModel =
                ViewModelProviders.of(this,
                        new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);
        // A null or empty list is ignored, so the view keeps its earlier state; otherwise the data
        // replaces the adapter contents and the empty view follows the group count.
        pCardViewModel.getPCardListObservable().observe(PCardRecordActivity.this, new Observer<List<PCardListEntity>>() {
            @Override
            public void onChanged(@Nullable List<PCardListEntity> weatherEntity) {
                if (weatherEntity == null || weatherEntity.size() == 0) return;
                adapter.setData(weatherEntity);
                noDateLL.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
                // Groups are expanded after each update, because new groups start collapsed.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    mList.expandGroup(i);
                }
            }
        });
    }

    @Override
    public Object layout() {
        return R.layout.activity_pcard_record;
    }

    @Override
    public void loadData() {
        adapter = new PCardRecordListAdapter(this);
        mList.setAdapter(adapter);
        // Returning true consumes group clicks, so users cannot collapse the groups expanded by
        // the observer.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return true;
            }
        });
        // The adapter is still empty here, so the empty view shows until data arrives.
        noDateLL.setVisibility(adapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        Map<String, String> params = new HashMap<>();
        // The list is filtered by the current home id and status "1".
        params.put("familyId", UserConfigs.getInstance().getHomeId());
        params.put("status", "1");
        pCardViewModel.getPCardList(mContext, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MobAgentUtils.pageStart("打卡记录页面");

    }
}
