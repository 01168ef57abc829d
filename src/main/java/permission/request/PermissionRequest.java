/*
 * Carries one runtime-permission request from the static request entry point to a hosting fragment
 * and turns the platform's results into a single callback. request splits the permissions into
 * granted and denied. If any are denied, it stores itself in a Bundle under "ALL" and attaches a
 * PermFragmentV4 or PermFragment to the given host. handleResult then classifies the returned
 * results, removes the hosting fragment and reports through the callback, or hands off to a
 * settings dialog when no denied permission allows a rationale.
 */
package permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyteno.perm.PermFragment;
import com.cyteno.perm.PermFragmentV4;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 依赖于 {@link PermissionUtils}
 * </pre>
 */
public class PermissionRequest implements Parcelable
{
    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel has a null callback.
     */
    public PermissionCallback callback;
    public String[] permissions;
    public List<String> grantedPermissions;
    public List<String> deniedPermissions;

    public PermissionRequest(PermissionCallback callback, String... permissions) {
        this.callback = callback;
        this.permissions = permissions;
        this.grantedPermissions = new ArrayList<>();
        this.deniedPermissions = new ArrayList<>();
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }

    @Override
    public int describeContents()
    {
        // Always 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringArray(permissions);
        dest.writeStringList(grantedPermissions);
        dest.writeStringList(deniedPermissions);
    }

    /**
     * Appends to the two lists without clearing them, so calling it twice duplicates entries.
     */
    public final <T> void checkPermissions(T context)
    {
        PermissionUtils.classifyPermissions(context, grantedPermissions, deniedPermissions, permissions);
    }

    public <T> void requestDeniedPermissions(T context, int requestCode)
    {
        // Asks only for the permissions classified as denied, not the full original list.
        PermissionUtils.requestPermissions2(context, requestCode, deniedPermissions.toArray(new String[0]));
    }

    public <T> void handleResult(T context, String[] permissions, int[] grantResults, boolean deniedForever)
    {
        // Example: permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} leave
        // {RECORD_AUDIO}. Null or empty permissions give null, which is treated below as all
        // granted, and a length mismatch counts every permission as denied.
        String[] denied = PermissionUtils.filterByResult(PackageManager.PERMISSION_DENIED, permissions, grantResults);
        if(denied == null || denied.length == 0)
        {
            // 给出回调
            // 移除 Fragment
            if(context instanceof Fragment) FragmentUtils.removeFragment((Fragment)context);
            else if(context instanceof android.app.Fragment) FragmentUtils.removeFragment((android.app.Fragment)context);

            if (callback != null) callback.onComplete(true, null);

            return;
        }

        // Without a callback there is no one to report to and nothing to show a dialog for, so the
        // fragment is just removed.
        if(callback == null)
        {
            // 移除 Fragment
            if(context instanceof Fragment) FragmentUtils.removeFragment((Fragment)context);
            else if(context instanceof android.app.Fragment) FragmentUtils.removeFragment((android.app.Fragment)context);

            return;
        }

        // deniedForever skips the rationale check and reports failure straight away.
        if(deniedForever)
        {
            // 移除 Fragment
            if(context instanceof Fragment) FragmentUtils.removeFragment((Fragment)context);
            else if(context instanceof android.app.Fragment) FragmentUtils.removeFragment((android.app.Fragment)context);

            // 回调
            String deniedString = PermissionFormatter.format(denied);
            callback.onComplete(false, String.format("您拒绝了以下权限：\n%s", deniedString));
        }
        else
        {
            // If any denied permission still allows a rationale, failure is reported now;
            // otherwise the settings dialog is shown, and the fragment stays attached until the
            // user picks a button.
            boolean alert = false;
            for(String permission : denied)
            {
                if(PermissionUtils.shouldShowRationale(context, permission))
                {
                    alert = true;
                    break;
                }
            }

            String deniedString = PermissionFormatter.format(denied);
            if(alert)
            {
                // 移除 Fragment
                if(context instanceof Fragment) FragmentUtils.removeFragment((Fragment)context);
                else if(context instanceof android.app.Fragment) FragmentUtils.removeFragment((android.app.Fragment)context);

                // 回调
                callback.onComplete(false, String.format("您拒绝了以下权限：\n%s", deniedString));
            }
            else
            {
                // 弹出对话框提示去应用设置界面
                PermissionUtils.showGoToSettingsDialog(context, callback, deniedString);
            }
        }
    }

    /**
     * Entry point: empty input and already-granted permissions succeed at once without touching
     * the UI. Otherwise a fragment without a container view is attached to the host, and any host
     * type other than the four below throws IllegalArgumentException.
     */
    public static <T> void request(PermissionCallback callback, T context, String... permissions)
    {
        if(permissions == null || permissions.length == 0)
        {
            if (callback != null) callback.onComplete(true, null);
            return;
        }

        PermissionRequest request = new PermissionRequest(callback, permissions);
        request.checkPermissions(context);
        if(request.getDeniedPermissions().isEmpty())
        {
            // 授权情况直接回调
            if (callback != null) callback.onComplete(true, null);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("ALL", request);
        // 开启页面
        if(context instanceof FragmentActivity)
        {
            Fragment fragment = new PermFragmentV4();
            fragment.setArguments(bundle);
            FragmentUtils.addSupportFragment((FragmentActivity) context, fragment, "PERMISSION_FTV4");
        }
        else if(context instanceof Fragment)
        {
            Fragment fragment = new PermFragmentV4();
            fragment.setArguments(bundle);
            FragmentUtils.addChildFragment((Fragment) context, fragment, "PERMISSION_FTV4");
        }
        else if(context instanceof Activity)
        {
            android.app.Fragment fragment = new PermFragment();
            fragment.setArguments(bundle);
            FragmentUtils.addFragment((Activity) context, fragment, "PERMISSION_FT");
        }
        else if(context instanceof android.app.Fragment)
        {
            android.app.Fragment fragment = new PermFragment();
            fragment.setArguments(bundle);
            FragmentUtils.addChildFragment((android.app.Fragment) context, fragment, "PERMISSION_FT");
        }
        else throw new IllegalArgumentException("container must be android.app.Fragment\u3001" +
                "android.support.v4.app.Fragment or FragmentActivity or Activity");
    }

    public static final Creator<PermissionRequest> CREATOR = new Creator<PermissionRequest>()
    {
        @Override
        public PermissionRequest createFromParcel(Parcel source)
        {
            return new PermissionRequest(source);
        }

        @Override
        public PermissionRequest[] newArray(int size)
        {
            return new PermissionRequest[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them; the callback stays null.
     */
    public PermissionRequest(Parcel source) {
        this.permissions = source.createStringArray();
        this.grantedPermissions = source.createStringArrayList();
        this.deniedPermissions = source.createStringArrayList();
    }
}
