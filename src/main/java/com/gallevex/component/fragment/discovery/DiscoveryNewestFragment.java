/*
 * Discovery tab that changes nothing in the base list fragment except its layout, the page type it
 * reports (5) and its request type (3); newInstance attaches an empty arguments bundle.
 */
package com.gallevex.component.fragment.discovery;

import android.os.Bundle;

import com.gallevex.R;

public class DiscoveryNewestFragment extends DiscoveryInfoFlowAbsFragment {

    public static final int REQUEST_TYPE = 3;

    public static DiscoveryNewestFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryNewestFragment fragment = new DiscoveryNewestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discovery_child;
    }

    @Override
    public int getDynamicPageType() {
        return 5;
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE;
    }
}
