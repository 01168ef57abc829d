/*
 * Builds one row per entry of the big_day_types array, marks the current type both on its row and
 * in the adapter's position, and on 确定 returns the adapter's chosen type. Nothing is fetched; the
 * list comes from resources.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.SelectDayTypeAdapter;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.SelectDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Important-day type picker (one of big_day_types; the current one, else the first, starts chosen). Answers
 * NewBigDayActivity.RESULT_CODE_CHOOSE_DAY_TYPE with the chosen type under "RESULT".
 */
public class SelectDayTypeActivity extends BaseActivity {
    public SelectDayTypeAdapter adapter;

    public static void newInstance(Activity activity, String current) {
        Intent intent = new Intent(activity, SelectDayTypeActivity.class);
        intent.putExtra("current", current);
        activity.startActivityForResult(intent, NewBigDayActivity.REQUEST_CODE_CHOOSE_DAY_TYPE);
    }

    @Override
    public Object layout() {
        return R.layout.activity_select_list;
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("重要日子类型");
        getTitleBarHelper().addTextView("确定", R.color.gray_4d4d4d, R.color.white, "SURE", true, v -> {
            // Answers with the custom result code, not RESULT_OK.
            setResult(NewBigDayActivity.RESULT_CODE_CHOOSE_DAY_TYPE, new Intent().putExtra("RESULT", adapter.getSelectedData()));
            finish();
        });
        RecyclerView list = rootView.findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter = new SelectDayTypeAdapter(mContext));
    }

    @Override
    public void loadData() {
        String current = mIntent.getStringExtra("current");
        List<SelectDataEntity> types = new ArrayList<>();
        int pos = 0;
        for (String t : getResources().getStringArray(R.array.big_day_types)) {
            // pos is the index this row is about to take; a null or unknown current leaves it 0,
            // and a type listed twice takes the later index.
            if (t.equals(current)) pos = types.size();
            types.add(new SelectDataEntity(t, false));
        }
        // The array must hold at least one type, or get(0) throws.
        types.get(pos).setSelected(true);
        adapter.setDataList(types);
        // The adapter is told the position as well as getting the flag on the row.
        adapter.setSelectedPos(pos);
    }
}
