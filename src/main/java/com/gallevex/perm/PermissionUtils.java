/*
 * Static helpers behind the permission flow. They find which permissions still need asking, either
 * before a request by checking the context or after one from the grant results. They also ask
 * about rationales and send requests through either a support or a framework fragment. A table of
 * minimum API levels makes a permission count as nonexistent on older devices. Such permissions
 * are then treated as granted and never requested.
 */
package com.gallevex.perm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 *
 * 判断 手机：1、拥有权限(Android API Level < M) 2、版本不支持使用(android.api.Build.VERSION_CODES)
 */
public final class PermissionUtils {

    /**
     * 获取没有被授权的权限数组（使用于 requestPermissions）
     */
    public static String[] obtainUngrantedPerms(String[] perms, int... grantResults){
        // Returns null for an empty input; dealResult treats null the same as "all granted".
        if(perms == null || perms.length == 0){
            return null;
        }
        // If results are missing or do not line up with the permissions, every permission is
        // returned as ungranted.
        if(grantResults == null || grantResults.length != perms.length){
            return perms;
        }
        List<String> ungrantedPerms = new ArrayList<>();
        for(int i = 0; i < grantResults.length; i++){
            // Any value other than PERMISSION_GRANTED, such as PERMISSION_DENIED (-1), counts as
            // ungranted.
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                ungrantedPerms.add(perms[i]);
            }
        }
        return ungrantedPerms.toArray(new String[]{});
    }


    /**
     * 检查权限是否存在
     */
    public static boolean permissionExists(String perm){
        // A permission missing from the table counts as existing on every API level. For example,
        // BODY_SENSORS on API 19 fails 19 >= 20, so it counts as not existing.
        Integer minSdk = MIN_SDK_PERMISSIONS.get(perm);
        //判断 是否在 permissions 运行权限表 或 是否大于 PermissionInfo SDK
        return minSdk == null || Build.VERSION.SDK_INT >= minSdk;
    }

    /**
     * 检查是否已拥有权限
     */
    public static boolean hasSelfPermission(Context context, String perm){
        // Returns true when the permission does not exist on this level or is granted. For
        // example, READ_CALL_LOG on API 15 does not exist, so this returns true without checking
        // the grant.
        try {
            //判断 是否存在 权限 或 权限已授权
            return !(PermissionUtils.permissionExists(perm)&&
                    PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context,perm));

        } catch (RuntimeException e) {
            // A runtime exception from the check counts as not granted.
            return false;
        }
    }

    /**
     * 检查是否有没有被授权的权限
     */
    public static String[] obtainUngrantedPerms(Context context, String... perms){
        List<String> needRequestPermissionList = new ArrayList<>();
        // The varargs array must not be null; checkPerms rules out null and empty lists before
        // calling this.
        for (String perm : perms) {
            //判断是否存在运行权限表 且 是否有授权
            if (PermissionUtils.permissionExists(perm)&&!PermissionUtils.hasSelfPermission(context, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        // Never returns null; an empty array means nothing is left to ask for.
        return needRequestPermissionList.toArray(new String[]{});
    }

    /**
     * 判断是否需要 输出申请权限提示（兼容包和非兼容包 Fragment）
     * @param object Fragment
     * @param perms the permission array
     * @return true if a rationale should be shown for some permission
     * */
    public static <T> boolean shouldShowRequestPermissionRationale(T object,String... perms){
        // A support fragment is checked first; any other type returns false, so the caller goes
        // straight to the system request.
        if(object instanceof Fragment){
            return shouldShowRequestPermissionRationale((Fragment) object,perms);
        }else if(object instanceof android.app.Fragment){
            return shouldShowRequestPermissionRationale((android.app.Fragment)object,perms);
        }
        return false;
    }

    /**
     * 判断是否需要 输出申请权限提示（非兼容包）
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRequestPermissionRationale(android.app.Fragment fragment,
                                                               String... perms){
        for (String perm : perms) {
            // Returns on the first match. For example, with [CAMERA, ACCESS_FINE_LOCATION] where
            // only location was denied before, the result is still true.
            if (fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否需要 输出申请权限提示（针对v4包）
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment,
                                                               String... perms){
        for (String perm : perms) {
            if (fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 申请权限
     */
    public static <T> void requestPerms(T object, int requestCode,String... perms){
        // Objects of any other type are ignored, so no request is made and no result arrives.
        if(object instanceof Fragment){
            requestPerms((Fragment) object,requestCode,perms);
        }else if(object instanceof android.app.Fragment){
            requestPerms((android.app.Fragment) object,requestCode,perms);
        }
    }

    /**
     * 申请权限（v4包）
     */
    public static void requestPerms(Fragment fragment, int requestCode,String... perms){
        // The result is delivered to this fragment's onRequestPermissionsResult with the same
        // request code.
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * 申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPerms(android.app.Fragment fragment, int requestCode,String... perms){
        fragment.requestPermissions(perms,requestCode);
    }

    /**
     * 权限及其最低支持的 SDK 版本表
     */
    public static final SimpleArrayMap<String, Integer> MIN_SDK_PERMISSIONS;

    /**
     * 存放 权限运行表 到 MIN_SDK_PERMISSIONS 中
     */
    static {
        // The initial capacity of 8 matches the number of entries put below.
        MIN_SDK_PERMISSIONS = new SimpleArrayMap<>(8);
        //API 14
        MIN_SDK_PERMISSIONS.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        //API 20
        MIN_SDK_PERMISSIONS.put("android.permission.BODY_SENSORS", 20);
        //API 16
        MIN_SDK_PERMISSIONS.put("android.permission.READ_CALL_LOG", 16);
        MIN_SDK_PERMISSIONS.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        // A minimum of 9 means USE_SIP counts as existing on every device at API 9 or above.
        MIN_SDK_PERMISSIONS.put("android.permission.USE_SIP", 9);
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_CALL_LOG", 16);
        //API 23
        MIN_SDK_PERMISSIONS.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        // Both entries require API 23, so neither is ever requested on API 22 or below.
        MIN_SDK_PERMISSIONS.put("android.permission.WRITE_SETTINGS", 23);

    }


}
