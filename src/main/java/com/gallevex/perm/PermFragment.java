/*
 * A UI-less framework fragment that carries one permission request for its PermManager. onCreate
 * passes the host activity and this fragment to the manager. The manager either asks the system or
 * shows a rationale dialog first. The system's answer arrives in onRequestPermissionsResult and
 * goes back to the same manager, which removes this fragment and reports to the caller. Pause,
 * resume and visibility changes are passed to AopInterceptor.
 */
package com.gallevex.perm;

import android.app.Fragment;
import android.os.Bundle;

import com.bratador.analysis.AopInterceptor;

/**
 * PermFragment 请求权限（非兼容包）
 */

public class PermFragment extends Fragment {

    /**
     * Must be set before the fragment is attached; if it is missing (e.g. after recreation) no request is made.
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
        // The host activity is the context the manager uses for its dialog, its strings and the
        // cast in FragmentUtil.remove. This fragment is the object that requests go through, so
        // their results come back here.
        permManager.requestPerms(getActivity(),PermFragment.this);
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
        // The manager checks the request code itself and removes this fragment on every path
        // except when it shows the rationale dialog again.
        permManager.dealResult(getActivity(),PermFragment.this,requestCode,permissions,grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        AopInterceptor.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The interceptor is called after the super call, the reverse of the activity's order.
        AopInterceptor.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AopInterceptor.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
