/*
 * Drives one permission round for the request it receives as an argument. On first creation it
 * asks for the denied permissions, and the system's answer goes back to the request with a false
 * flag. When the listener's visibility turns off, a flag is set, and the next onResume re-checks
 * every permission itself and reports with a true flag.
 */
package com.cyteno.perm;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import permission.request.DialogVisibilityListener;
import permission.request.PermissionRequest;
import permission.request.PermissionUtils;

/**
 * Placeholder fragment (platform fragments) that asks for the permissions of the request in argument
 * "ALL" and hands the answer back to it; the same as {@link PermFragmentV4} for plain activities.
 */
public class PermFragment extends Fragment implements DialogVisibilityListener
{
    /**
     * Value 256. onRequestPermissionsResult ignores answers carrying any other code.
     */
    private static final int REQUEST_CODE = 0x100;
    private PermissionRequest request;
    private boolean inSettings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        request = getArguments().getParcelable("ALL");
        // savedInstanceState is null only on first creation, so a re-created fragment does not ask
        // a second time.
        if (savedInstanceState == null) request.requestDeniedPermissions(this, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CODE) request.handleResult(this, permissions, grantResults, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!inSettings) return;
        // Cleared before handling, so a later resume does not report the same round again.
        inSettings = false;
        request.handleResult(this, request.permissions, results(this, request.permissions), true);
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        // Only hiding sets the flag; becoming visible does not clear it.
        if (!visible) inSettings = true;
    }

    /**
     * Builds a result array parallel to permissions. For example, with CAMERA granted and
     * RECORD_AUDIO not, it gives {PERMISSION_GRANTED, PERMISSION_DENIED}.
     */
    static int[] results(Object host, String[] permissions)
    {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++)
            results[i] = PermissionUtils.hasPermission(host, permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        return results;
    }
}
