/*
 * Static helpers that accept a support Fragment, framework Fragment, Activity or Context and
 * dispatch to the matching platform call for checking, requesting and explaining runtime
 * permissions. A table of minimum SDK levels makes permissions unknown to the running OS count as
 * granted. filterByResult turns a request's result arrays back into permission names.
 * showGoToSettingsDialog and openAppSettings cover the case where the user must grant permissions
 * by hand in system settings.
 */
package permission.request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 依赖于 {@link FragmentUtils}、{@link ToastUtils}
 * </pre>
 */
public final class PermissionUtils
{
    /**
     * Maps a permission to the first SDK level that knows it; permissions not listed are treated
     * as supported on every level.
     */
    public static final SimpleArrayMap<String, Integer> permissionSdkVersions = new SimpleArrayMap<>(12);

    static
    {
        // USE_SIP
        permissionSdkVersions.put(Manifest.permission.USE_SIP, 9);

        // ADD_VOICEMAIL
        permissionSdkVersions.put(Manifest.permission.ADD_VOICEMAIL, 14);

        // READ_CALL_LOG、WRITE_CALL_LOG
        permissionSdkVersions.put(Manifest.permission.READ_CALL_LOG, 16);
        permissionSdkVersions.put(Manifest.permission.WRITE_CALL_LOG, 16);

        // BODY_SENSORS
        permissionSdkVersions.put(Manifest.permission.BODY_SENSORS, 20);

        // CAR_SPEED
        permissionSdkVersions.put("android.permission.CAR_SPEED", 21);

        // GET_ACCOUNTS、BODY_SENSORS、READ_EXTERNAL_STORAGE
        permissionSdkVersions.put(Manifest.permission.GET_ACCOUNTS, 23);
        // This put replaces the earlier BODY_SENSORS entry, so its stored level is 23.
        permissionSdkVersions.put(Manifest.permission.BODY_SENSORS, 23);
        permissionSdkVersions.put(Manifest.permission.READ_EXTERNAL_STORAGE, 23);

        // ANSWER_PHONE_CALLS、READ_PHONE_NUMBERS
        permissionSdkVersions.put(Manifest.permission.ANSWER_PHONE_CALLS, 26);
        permissionSdkVersions.put(Manifest.permission.READ_PHONE_NUMBERS, 26);

        // ACCEPT_HANDOVER
        permissionSdkVersions.put("android.permission.ACCEPT_HANDOVER", 28);
    }

    /**
     * 当前操作系统是否支持权限
     *
     * @param permission 权限
     * @return {@code true} 该权限在大于等于当前 Android SDK 版本支持
     * {@code false} 该权限在大于等于当前 Android SDK 版本不支持
     */
    public static boolean isPermissionSupported(String permission)
    {
        Integer integer = permissionSdkVersions.get(permission);
        // Example: READ_PHONE_NUMBERS maps to 26, so it is unsupported on SDK 25 and supported on
        // 26.
        return integer == null || android.os.Build.VERSION.SDK_INT >= integer;
    }

    /**
     * 拒绝权限后是否需要再次说明
     *
     * @param context    Context 或 Fragment
     * @param permission 权限
     * @return {@code true} 显示说明
     * {@code false} 不显示
     */
    public static <T> boolean shouldShowRationale(T context, String permission)
    {
        // Support fragments delegate on any SDK. Framework fragments and activities delegate only
        // on SDK 23 or later; below that, like any other type, they throw
        // IllegalArgumentException.
        if (context instanceof Fragment) return ((Fragment) context).shouldShowRequestPermissionRationale(permission);
        else if (context instanceof android.app.Fragment && android.os.Build.VERSION.SDK_INT >= 23)
            return ((android.app.Fragment) context).shouldShowRequestPermissionRationale(permission);
        else if (context instanceof Activity && android.os.Build.VERSION.SDK_INT >= 23)
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        else throw new IllegalArgumentException("context must be android.app.Fragment、" +
                    "android.support.v4.app.Fragment or Activity");
    }

    /**
     * 权限是否可以使用
     *
     * @param context    Context、Activity 或 Fragment
     * @param permission 权限
     * @return {@code true} 可以使用
     * {@code false} 不可以使用
     */
    public static <T> boolean hasPermission(T context, String permission)
    {
        try
        {
            // A framework fragment resolves through its activity, so a detached one yields null.
            // Like an unknown type, it then ends in the catch below as false.
            Context ctx = null;
            if (context instanceof Context) ctx = (Context) context;
            else if (context instanceof Fragment) ctx = ((Fragment) context).getContext();
            else if (context instanceof android.app.Fragment) ctx = ((android.app.Fragment) context).getActivity();

            if (ctx == null) throw new IllegalArgumentException("context must be android.app.Fragment、" +
                        "android.support.v4.app.Fragment or Context");

            // Unsupported permissions count as granted. Apps targeting below 23 are checked with
            // PermissionChecker and newer targets with ContextCompat, each compared against its
            // own granted constant.
            return !isPermissionSupported(permission) ||
                    ctx.getApplicationInfo().targetSdkVersion < 23 && PermissionChecker
                    .checkSelfPermission(ctx, permission) == PermissionChecker.PERMISSION_GRANTED ||
                    ctx.getApplicationInfo().targetSdkVersion >= 23 && ContextCompat
                    .checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e)
        {
            // Any runtime failure, including the missing-context exception above, is reported as
            // not granted rather than thrown.
            return false;
        }
    }

    /**
     * 请求权限
     *
     * @param context     Context、Activity 或 Fragment
     * @param requestCode 请求码
     * @param permissions 请求的权限
     */
    public static <T> void requestPermissions2(T context, int requestCode, String... permissions)
    {
        // Same dispatch and SDK limits as shouldShowRationale. The result is delivered later to
        // the host's own permission-result callback, not returned here.
        if (context instanceof Fragment) ((Fragment) context).requestPermissions(permissions, requestCode);
        else if (context instanceof android.app.Fragment && android.os.Build.VERSION.SDK_INT >= 23)
            ((android.app.Fragment) context).requestPermissions(permissions, requestCode);
        else if (context instanceof Activity && android.os.Build.VERSION.SDK_INT >= 23)
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        else throw new IllegalArgumentException("context must be android.app.Fragment、" +
                    "android.support.v4.app.Fragment or Activity");
    }

    /**
     * 区分并添加权限
     *
     * @param context           Context、Activity 或 Fragment
     * @param granted       已取得的权限列表
     * @param denied        被拒绝的权限列表
     * @param permissions 需区分的权限列表
     */
    public static <T> void classifyPermissions(T context,
                                               List<String> granted,
                                               List<String> denied,
                                               String... permissions)
    {
        // Every permission lands in exactly one of the two lists; unsupported ones always go to
        // granted.
        for (String permission : permissions)
        {
            if (!isPermissionSupported(permission) || hasPermission(context, permission))
                granted.add(permission);
            else denied.add(permission);
        }
    }

    /**
     * 获取状态代码状态的权限
     *
     * @param expected     期望的状态码
     * @param permissions 被选的权限
     * @param results      请求结果
     * @return 选择的权限
     */
    public static String[] filterByResult(int expected, String[] permissions, int... results)
    {
        // Returns null for no permissions, and returns the full permissions array, unfiltered,
        // when results are missing or differ in length.
        if (permissions == null || permissions.length == 0) return null;

        if (results == null || results.length != permissions.length) return permissions;

        List<String> filtered = new ArrayList<>();
        // Pairs entries by index: permissions {A, B} with results {0, -1} and expected -1 give
        // {B}.
        for (int i = 0; i < results.length; i++)
        {
            if (results[i] == expected) filtered.add(permissions[i]);
        }
        return filtered.toArray(new String[0]);
    }

    public static void showGoToSettingsDialog(final Object context, final PermissionCallback callback, final String deniedString)
    {
        // Only fragments yield a context; for any other type ctx stays null, and show2 below
        // throws because null is not an Activity.
        Context ctx = null;
        if (context instanceof Fragment) ctx = ((Fragment) context).getActivity();
        else if (context instanceof android.app.Fragment) ctx = ((android.app.Fragment) context).getActivity();
        // 去应用设置界面提示
        RationaleDialog.Builder builder = RationaleDialog.newBuilder();
        builder.setContext(ctx);
        builder.setMessage(deniedString);
        final Context finalCtx = ctx;
        // The positive-slot button ends the flow by removing the placeholder fragment and
        // reporting failure, so callback must be non-null here.
        builder.setPositiveButton("取消", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 移除占位 Fragment
                if (context instanceof Fragment) FragmentUtils.removeFragment((Fragment) context);
                else if (context instanceof android.app.Fragment) FragmentUtils.removeFragment((android.app.Fragment) context);

                callback.onComplete(false, String.format("您拒绝了以下权限：\n%s", deniedString));
            }
        });
        // 开启应用设置界面
        builder.setNegativeButton("去设置", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 回调事件
                if (context instanceof DialogVisibilityListener) ((DialogVisibilityListener) context).onVisibilityChanged(false);
                openAppSettings(context);
                ToastUtils.showToast(finalCtx, "应用信息 -> 权限管理", Toast.LENGTH_LONG);
            }
        });

        // The listener hears true only after show2 returns, so an exception from show2 leaves it
        // unnotified.
        builder.show2();

        // 回调事件
        if (context instanceof DialogVisibilityListener) ((DialogVisibilityListener) context).onVisibilityChanged(true);
    }

    public static void openAppSettings(Object context)
    {
        // NEW_TASK opens settings in its own task, and the package data URI makes the details page
        // show this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only fragments are handled; activities, other types, or a fragment with no context make
        // this a no-op.
        if (context instanceof Fragment)
        {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) return;

            intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
            fragment.startActivity(intent);
        } else if (context instanceof android.app.Fragment)
        {
            android.app.Fragment fragment = (android.app.Fragment) context;
            if (fragment.getActivity() == null) return;

            intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
            fragment.startActivity(intent);
        }
    }
}
