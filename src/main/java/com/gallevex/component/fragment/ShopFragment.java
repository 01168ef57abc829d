/*
 * Shows the shopping tab: a title bar without a back button and one image. Tapping the image logs
 * the same "mine_SaveMoney" event as the shop row on the mine page and opens the same shop index
 * URL.
 */
package com.gallevex.component.fragment;

import android.view.View;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseFragment;
import com.gallevex.utils.MessageUtils;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "ShopFragment";

    public static ShopFragment getInstance() {
        return new ShopFragment();
    }

    @Override
    public Object layout() {
        return R.layout.fragment_shop;
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("省钱购");
        getTitleBarHelper().hideTitleBack();
        view.findViewById(R.id.goShopIV).setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void exeResume() {
        super.exeResume();
        // Logs the page start each time exeResume runs; loadData above has nothing to fetch.
        MobAgentUtils.pageStart("首页-省钱购");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.goShopIV) {
            MobAgentUtils.addAgent(mContext, 3,  "mine_SaveMoney");
            MessageUtils.openMessageDetail(mContext, "", APPSharedUtils.getShareUrls(mContext).getShopIndexUrl());
        }
    }
}
