/*
 * Hosts two FollowFragment pages in a view pager under a custom two-title tab strip. The standard
 * title bar is hidden, and a back icon in the layout closes the screen instead. The starting page
 * comes from the Position extra, which initParams reads and initViews hands to setUpWithViewPager.
 * loadData has nothing to do.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.component.fragment.FollowFragment;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.gallevex.widget.tablayout.ItemHolder;
import com.gallevex.widget.tablayout.SuperTabLayout;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewPager;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseActivity {
    public int position;
    public SuperTabLayout stl;
    public VpViewPager vvp;

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("Position", position);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        // A missing extra defaults to the first page, index 0.
        position = getIntent().getIntExtra("Position", 0);
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().hideTitleBar();
        stl = this.findViewById(R.id.stl);
        vvp = this.findViewById(R.id.vvp);
        this.findViewById(R.id.iv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FollowListActivity.this.finish();
                    }
                });

        // Each page index maps to FollowFragment.newInstance(pos). totalCount must match the two
        // titles below so that every tab has a page.
        vvp.setAdapter(new VpFragmentAdapter(getSupportFragmentManager(), new VpFactory<Fragment>() {
            @Override
            public Fragment createView(int pos) {

                return FollowFragment.newInstance(pos);
            }

            @Override
            public int totalCount() {
                return 2;
            }
        }));
        List<String> list = new ArrayList<>();
        list.add("关注");
        list.add("粉丝");
        stl.bindData(R.layout.layout_tab2, list, new ItemHolder<String>() {
            @Override
            public int refreshItem(SuperViewHolder holder, int position, boolean isSelect) {
                TextView tv = holder.getView(R.id.tv);
                if (isSelect) {
                    tv.setTextColor(Color.parseColor("#1E1E1E"));
                } else {
                    tv.setTextColor(Color.parseColor("#B5B5B5"));
                }
                return R.id.tv;
            }

            @Override
            public void bindItem(SuperViewHolder holder, int position, String data) {
                TextView tv = holder.getView(R.id.tv);
                tv.setText(data);
            }
        });
        // The field read in initParams picks the initial tab and page; its range is not checked
        // here against the two pages.
        stl.setUpWithViewPager(vvp, position, null);
    }

    @Override
    public Object layout() {
        return R.layout.activity_follow;
    }

    @Override
    public void loadData() {
    }


}
