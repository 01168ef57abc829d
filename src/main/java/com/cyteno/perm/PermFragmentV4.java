package com.cyteno.perm;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import permission.request.DialogVisibilityListener;
import permission.request.PermissionRequest;

/**
 * Placeholder fragment (support library) that asks for the permissions of the request in argument "ALL"
 * and hands the answer back to it. After the user went to the settings screen, the permissions are
 * checked again when it comes back, and what is still denied then is denied for good.
 */
public class PermFragmentV4 extends Fragment implements DialogVisibilityListener
{
    private static final int REQUEST_CODE = 0x100;
    private PermissionRequest request;
    private boolean inSettings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The request comes from argument "ALL" and is asked for only on first creation, not after
        // recreation.
        request = getArguments().getParcelable("ALL");
        if (savedInstanceState == null) request.requestDeniedPermissions(this, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE) request.handleResult(this, permissions, grantResults, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!inSettings) return;
        inSettings = false;
        // Results are built by PermFragment.results, the same way as in the platform-fragment
        // version.
        request.handleResult(this, request.permissions, PermFragment.results(this, request.permissions), true);
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // Hiding the dialog marks a trip to settings, and showing it changes nothing.
        if (!visible) inSettings = true;
    }
}
