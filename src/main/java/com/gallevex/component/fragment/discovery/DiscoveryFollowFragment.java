/*
 * Configures the shared info-flow fragment base with its layout and an empty view, and fixes the
 * page type at 4 and the request type at 2.
 */
package com.gallevex.component.fragment.discovery;

import android.os.Bundle;
import android.view.View;

import com.gallevex.family.R;

public class DiscoveryFollowFragment extends DiscoveryInfoFlowAbsFragment {

    public static DiscoveryFollowFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryFollowFragment fragment = new DiscoveryFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        // The layout comes from com.gallevex.R, while the empty view id comes from
        // com.gallevex.family.R.
        return com.gallevex.R.layout.fragment_discovery_follow;
    }

    @Override
    public void initViews(View view) {
        // The empty view is registered before the base setup runs.
        setEmptyView(view.findViewById(R.id.emptyLl));
        super.initViews(view);
    }

    @Override
    public int getDynamicPageType() {
        return 4;
    }

    @Override
    public int getRequestType() {
        return 2;
    }
}
