/*
 * Discovery tab that adds a chat header and a "more" footer around the shared list built by the
 * base fragment. initViews zeroes the top padding of the root, lets the base class build the list,
 * then inflates both views into its header and footer. Clicking the header records an analytics
 * event, and the footer opens another screen through PushIntentUtils. Live categories supplied
 * through setDataList accumulate in dataList.
 */
package com.gallevex.component.fragment.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.util.PushIntentUtils;
import com.cyteno.dialog.list.ListADialog;
import com.tencent.liteav.trtcvoiceroom.entity.LiveCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryIntroduceFragment extends DiscoveryInfoFlowAbsFragment {
    public static final int REQUEST_TYPE = 1;
    public ListADialog<LiveCategoryBean> listADialog;

    public static DiscoveryIntroduceFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryIntroduceFragment fragment = new DiscoveryIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discovery_child;
    }

    @Override
    public void initViews(View viewParent) {
        View mRootView = viewParent.findViewById(R.id.rl_discovery_child_root);
        // Top padding is removed and bottom padding kept before the base class builds the list.
        mRootView.setPadding(0, 0, 0, mRootView.getPaddingBottom());
        super.initViews(viewParent);
        // Inflating against rvInfoFlow with attach set to false takes the list's layout
        // parameters, and the view is attached only through addHeaderView.
        View chatView = LayoutInflater.from(mContext).inflate(R.layout.layout_discover_header_chat, rvInfoFlow, false);
        View ivHeaderChat = chatView.findViewById(R.id.iv_header_chat);
        ivHeaderChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the "chat_createroom" event with the fixed type 3.
                MobAgentUtils.addAgent(mContext, 3, "chat_createroom");
                List<LiveCategoryBean> dataList = new ArrayList<>(DiscoveryIntroduceFragment.this.dataList);
                if (!DiscoveryIntroduceFragment.this.dataList.isEmpty()) {
                    dataList.remove(0);
                }

            }
        });
        lRecyclerViewAdapter.addHeaderView(chatView);
        View more = LayoutInflater.from(mContext).inflate(R.layout.layout_discover_feet_chat, rvInfoFlow, false);
        View tvMore = more.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen with fixed arguments 0 and 1 and two false flags.
                PushIntentUtils.openTopActivity(mContext, 0, 1, false, false);
            }
        });
        lRecyclerViewAdapter.addFooterView(more);
    }

    public List<LiveCategoryBean> dataList = new ArrayList<>();

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Appends to the existing list without clearing it, so repeated calls accumulate entries; a
     * null or empty list is ignored.
     */
    public void setDataList(List<LiveCategoryBean> list) {
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
        }
    }

    @Override
    public int getDynamicPageType() {
        return 1000;
    }

    private void createLive(int category, String title) {
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE;
    }
}
