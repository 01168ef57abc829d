/*
 * Runs a permission request for the caller and answers through a Callback. checkPerms drops
 * permissions that are already granted or unknown on this API level. If none remain, it reports
 * success at once; otherwise it attaches a headless fragment, tagged PERMISSION, that holds a new
 * manager with the remaining permissions. That fragment's onCreate calls requestPerms, and its
 * result callback calls dealResult. Both can lead to showRationale, whose buttons either request
 * again or give up. Every path except the one that shows the dialog removes the fragment before
 * calling back.
 */
package com.gallevex.perm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnClickListener;
import permission.request.PermissionFormatter;

/**
 * PermManager
 *      1.支持各种环境（兼容和非兼容）
 *      2.简单适配 权限申请
 */
public class PermManager{

    /**
     * This one code is used for every request. A result with any other code removes the fragment
     * and never calls the callback.
     */
    public static final int REQUEST_PERMISSION = 1000;
    /**
     * Holds only the permissions still ungranted when checkPerms ran, not the full list the caller
     * passed in.
     */
    public final String[] perms;
    public final Callback callback;

    public interface Callback {
        /**
         * true comes with a null reason. false comes with the to_setting_page_tips text, filled in
         * with the formatted names of the denied permissions.
         */
        void grantedResult(boolean grantedResult, String reason);
    }

    /**
     * 申请权限 (fragment 兼容)
     * @param fragment 指定 fragment
     */
    public static void checkPerms(Callback callback, Fragment fragment, String... perms){
        checkPerms(callback,fragment.getActivity(),perms);
    }

    /**
     * 申请权限 （fragment 非兼容）
     * @param fragment 指定 fragment
     */
    public static void checkPerms(Callback callback, android.app.Fragment fragment, String... perms){
        checkPerms(callback,fragment.getActivity(),perms);
    }

    /**
     * 申请权限
     * @param context Activity 上下文
     */
    public static void checkPerms(Callback callback,Activity context,String... perms){
        // An empty or null list counts as granted, and the callback runs right away on the
        // caller's thread.
        if(perms == null || perms.length == 0){
            if(callback != null){
                callback.grantedResult(true,null);
            }
            return;
        }
        // Also drops permissions that are newer than the device. For example, WRITE_SETTINGS on
        // API 22 fails the 22 >= 23 check, so it is skipped and counts as granted.
        String[] dPerms = PermissionUtils.obtainUngrantedPerms(context,perms);
        if(dPerms == null || dPerms.length == 0){
            if(callback != null){
                callback.grantedResult(true,null);
            }
            return;
        }

        // Support activities get the v4 fragment so the request and its result go through the
        // support fragment manager; all other activities get the framework fragment.
        if (context instanceof FragmentActivity) {
            PermFragmentV4 apf = new PermFragmentV4();
            apf.setPermManager(new PermManager(dPerms,callback));
            // Adding the fragment runs its onCreate, which starts the request; the callback comes
            // later, from dealResult or from the dialog.
            FragmentUtil.add((FragmentActivity) context, apf,"PERMISSION");
        }else {
            PermFragment pf = new PermFragment();
            pf.setPermManager(new PermManager(dPerms,callback));
            FragmentUtil.add(context,pf,"PERMISSION");
        }
    }

    /**
     * 添加权限请求
     * @param perms 权限数组
     */
    public PermManager(String[] perms, Callback callback){
        this.perms = perms;
        this.callback = callback;
    }

    /**
     * 申请 权限
     */
    public <T> void requestPerms(Context context, T fragment){
        //判断 是否到达拒绝提示界限
        if(PermissionUtils.shouldShowRequestPermissionRationale(fragment,perms)){
            // If the system says a rationale is due for any permission, the dialog is shown first,
            // and the system request is made only when the user taps granted.
            showRationale(context,fragment,perms);
        }else {
            // The request goes through the fragment, so the answer returns to that fragment's
            // onRequestPermissionsResult and from there to dealResult.
            PermissionUtils.requestPerms(fragment,REQUEST_PERMISSION, perms);
        }
    }

    /**
     * 返回权限结果
     */
    public <T> void dealResult(Context context,T fragment,int requestCode, String[] permissions,
                        int[] grantResults){
        //处理 requestPermissions 返回结果
        if(requestCode != REQUEST_PERMISSION){
            // Unknown request codes end the flow silently: the fragment is removed and the
            // callback is not called.
            if (fragment instanceof Fragment) {
                FragmentUtil.remove((FragmentActivity) context, (Fragment) fragment);
            }else if(fragment instanceof android.app.Fragment){
                FragmentUtil.remove((Activity) context, (android.app.Fragment) fragment);
            }
            return;
        }
        // Pairs each permission with its result by index. For example, permissions [CAMERA,
        // RECORD_AUDIO] with results [0, -1] give [RECORD_AUDIO]. A results array of a different
        // length marks every permission as ungranted.
        String[] ungrantedPerms = PermissionUtils.obtainUngrantedPerms(permissions, grantResults);
        if (ungrantedPerms == null || ungrantedPerms.length == 0) {
            if (fragment instanceof Fragment) {
                FragmentUtil.remove((FragmentActivity) context, (Fragment) fragment);
            }else if(fragment instanceof android.app.Fragment){
                FragmentUtil.remove((Activity) context, (android.app.Fragment) fragment);
            }
            if(callback != null){
                callback.grantedResult(true,null);
            }
            return;
        }
        // The fragment stays attached while the dialog is open, so a repeated request from the
        // dialog's granted button still reports back here.
        if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, ungrantedPerms)) {
            showRationale(context, fragment, ungrantedPerms);
        } else {
            // There is no rationale to show, for example after a "don't ask again" denial, so the
            // flow ends with false and the settings hint.
            if (fragment instanceof Fragment) {
                FragmentUtil.remove((FragmentActivity) context, (Fragment) fragment);
            }else if(fragment instanceof android.app.Fragment){
                FragmentUtil.remove((Activity) context, (android.app.Fragment) fragment);
            }
            if(callback != null){
                callback.grantedResult(false,
                        context.getString(R.string.to_setting_page_tips,PermissionFormatter.format(ungrantedPerms)));
            }
        }
    }

    /**
     * 拒绝权限 判断是否再提示
     */
    public <T> void showRationale(final Context context, final T fragment, final String[] perms){
        // The dialog cannot be dismissed with back or an outside touch, so it ends only through
        // the granted or close button.
        FragDialog.newBuilder()
                .with(context)
                .cancelable(false)
                .backCancelable(false)
                .outsideTouchable(false)
                .layoutId(R.layout.dialog_perms)
                .size(0.8f, -2.0f)
                .viewText(R.id.tv_perms,PermissionFormatter.format(perms))
                .viewText(R.id.granted,context.getResources().getString(R.string.granted))
                .viewClickListener(R.id.granted, new OnClickListener() {
                    @Override
                    public void onClick(View viewInner, View dialogOuter) {
                        //再次申请权限
                        PermissionUtils.requestPerms(fragment,REQUEST_PERMISSION, perms);
                    }
                })
                .viewClickListener(R.id.close, new OnClickListener() {
                    @Override
                    public void onClick(View viewInner, View dialogOuter) {
                        // Close is the only way out of the dialog that reports failure, and it
                        // names every permission the dialog showed.
                        if (fragment instanceof Fragment) {
                            FragmentUtil.remove((FragmentActivity) context, (Fragment) fragment);
                        }else if(fragment instanceof android.app.Fragment){
                            FragmentUtil.remove((Activity) context, (android.app.Fragment) fragment);
                        }
                        if(callback != null){
                            callback.grantedResult(false,context.getString(R.string.to_setting_page_tips,PermissionFormatter.format(perms)));
                        }
                    }
                }).show();
    }
}
