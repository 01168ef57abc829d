/*
 * The support-library counterpart of the framework permission fragment. PermManager.checkPerms
 * adds it when the host is a FragmentActivity. onCreate starts the manager's request or rationale
 * flow with this fragment as the requester. The system result goes back to the same manager, which
 * removes this fragment through the support fragment manager and calls the caller's callback.
 * Lifecycle and visibility changes are passed to AopInterceptor.
 */
package com.gallevex.perm;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bratador.analysis.AopInterceptor;

/**
 * PermFragmentV4 请求权限（兼容包）
 */

public class PermFragmentV4 extends Fragment {

    /**
     * Must be set before attachment; it is not restored after recreation, and then no request is
     * made.
     */
    public PermManager permManager;

    /**
     * 添加权限管理
     */
    public void setPermManager(PermManager permManager) {
        this.permManager = permManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permManager == null) {
            return;
        }
        // Because this fragment is the requester, the support library delivers the result to its
        // onRequestPermissionsResult rather than to the activity.
        permManager.requestPerms(getActivity(),PermFragmentV4.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permManager == null) {
            return;
        }
        // The context is cast to FragmentActivity during removal, which holds because this
        // fragment is only added to such hosts.
        permManager.dealResult(getActivity(),PermFragmentV4.this,requestCode,permissions,grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        AopInterceptor.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AopInterceptor.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards every visibility hint change, including the false ones.
        AopInterceptor.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
