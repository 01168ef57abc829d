/*
 * Checks whether the app may draw overlay windows and, when it may not, shows a guidance dialog
 * that leads the user to the matching settings screen. Below API 23, MIUI, Meizu, Huawei and 360
 * ROMs are tested in that order and handed to a vendor helper. Otherwise Settings.canDrawOverlays
 * and ACTION_MANAGE_OVERLAY_PERMISSION are reached by reflection. The user's answer arrives later
 * through PermissionCallback, not as a return value: accepting opens the settings screen, refusing
 * clears two GlobalConfig flags.
 */
package com.bratador.analysis.floatwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bratador.analysis.Logger2;
import com.bratador.analysis.GlobalConfig;
import com.bratador.analysis.floatwindow.rom.HuaweiOverlayHelper;
import com.bratador.analysis.floatwindow.rom.MeizuOverlayHelper;
import com.bratador.analysis.floatwindow.rom.MiuiOverlayHelper;
import com.bratador.analysis.floatwindow.rom.Qihoo360OverlayHelper;
import com.bratador.analysis.floatwindow.rom.RomDetector;

import java.lang.reflect.Field;

/**
 * 开启页面设置悬浮窗权限
 */
public class OverlayPermissionHelper {

    /**
     * Being volatile, with the double check in getInstance, lets callers skip the lock once the
     * instance exists.
     */
    private static volatile OverlayPermissionHelper instance;
    /**
     * Last dialog shown; showPermissionDialog dismisses it before creating another, so two
     * requests in a row leave only the newer one on screen.
     */
    protected Dialog dialog;

    public static OverlayPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (OverlayPermissionHelper.class) {
                if (instance == null) {
                    instance = new OverlayPermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when permission is already granted. Otherwise it starts the request and
     * returns false at once, before the user answers; an exception from either step is logged and
     * also yields false.
     */
    public boolean checkOrRequestOverlayPermission(Context context) {
        try {
            if (checkOverlayLegacy(context)) {
                return true;
            } else {
                requestOverlayLegacy(context);
            }
        } catch (Exception e) {
            Logger2.errorWithStack(OverlayPermissionHelper.class, e);
        }

        return false;
    }

    /**
     * Below API 23 the first matching ROM decides. Every other case, including API 23 and above,
     * goes to canDrawOverlays, which returns true below 23 on ROMs other than Meizu.
     */
    private boolean checkOverlayLegacy(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isMiuiRom()) {
                return checkOverlayMiui(context);
            } else if (RomDetector.isMeizuRom()) {
                return checkOverlayMeizu(context);
            } else if (RomDetector.isHuaweiRom()) {
                return checkOverlayHuawei(context);
            } else if (RomDetector.is360Rom()) {
                return checkOverlay360(context);
            }
        }
        return canDrawOverlays(context);
    }

    // Android 6.0(api level 23) later
    private boolean canDrawOverlays(Context context) {
        // Meizu is checked through its helper at every API level, ahead of the system check.
        if (RomDetector.isMeizuRom()) {
            return checkOverlayMeizu(context);
        }
        // Starts true, so below API 23, or when the reflective call throws and is logged,
        // permission is reported as granted.
        Boolean allow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Invoked with a null receiver because canDrawOverlays is static.
                allow = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", new Class[] { Context.class }).invoke(null, context);
            } catch (final Exception e) {
                Logger2.errorWithStack(OverlayPermissionHelper.class, e);
            }
        }
        return allow;
    }

    private boolean checkOverlayHuawei(Context context) {
        return HuaweiOverlayHelper.checkPermission(context);
    }

    private boolean checkOverlay360(Context context) {
        return Qihoo360OverlayHelper.checkPermission(context);
    }

    private boolean checkOverlayMiui(Context context) {
        return MiuiOverlayHelper.checkPermission(context);
    }

    private boolean checkOverlayMeizu(Context context) {
        return MeizuOverlayHelper.checkPermission(context);
    }

    private void requestOverlayLegacy(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isMiuiRom()) {
                requestOverlayMiui(context);
            } else if (RomDetector.isMeizuRom()) {
                requestOverlayMeizu(context);
            } else if (RomDetector.isHuaweiRom()) {
                requestOverlayHuawei(context);
            } else if (RomDetector.is360Rom()) {
                requestOverlayOn360(context);
            }
        }
        // Runs after any vendor request. Below API 23 it acts only on Meizu, so a Meizu device
        // gets requestOverlayMeizu twice and the second dialog replaces the first; MIUI, Huawei
        // and 360 keep a single dialog.
        requestOverlayStandard(context);
    }

    /**
     * Positive opens the vendor permission screen. Negative clears the GlobalConfig flags and logs
     * the refusal. The other vendor request methods follow the same pattern.
     */
    private void requestOverlayMiui(Context context) {
        // The callback fires from a dialog button, after this method has already returned.
        showGuideDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    MiuiOverlayHelper.applyPermission(context);
                } else {
                    resetFlags();
                    Logger2.logError(OverlayPermissionHelper.class, "ROM:miui, user manually refuse OVERLAY_WINDOW_PERMISSION");
                }
            }
        });
    }

    private void requestOverlayMeizu(Context context) {
        showGuideDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    MeizuOverlayHelper.applyPermission(context);
                } else {
                    resetFlags();
                    Logger2.logError(OverlayPermissionHelper.class, "ROM:meizu, user manually refuse OVERLAY_WINDOW_PERMISSION");
                }
            }
        });
    }

    private void requestOverlayHuawei(Context context) {
        showGuideDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    HuaweiOverlayHelper.applyPermission(context);
                } else {
                    resetFlags();
                    Logger2.logError(OverlayPermissionHelper.class, "ROM:huawei, user manually refuse OVERLAY_WINDOW_PERMISSION");
                }
            }
        });
    }

    /**
     * A refusal switches off GlobalConfig.isToBMode and markSwitchOn.
     */
    private void resetFlags() {
        GlobalConfig.isToBMode = false;
        GlobalConfig.markSwitchOn = false;
    }

    private void requestOverlayOn360(Context context) {
        showGuideDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    Qihoo360OverlayHelper.applyPermission(context);
                } else {
                    resetFlags();
                    Logger2.logError(OverlayPermissionHelper.class, "ROM:360, user manually refuse OVERLAY_WINDOW_PERMISSION");
                }
            }
        });
    }

    // Android 6.0(api level 23) later
    private void requestOverlayStandard(final Context context) {
        // Meizu gets its vendor screen at any API level; below API 23 on other ROMs nothing is
        // shown.
        if (RomDetector.isMeizuRom()) {
            requestOverlayMeizu(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showGuideDialog(context, new PermissionCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        try {
                            // The action string is read from a static field, hence get(null).
                            Field actionField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                            Intent intent = new Intent(actionField.get(null).toString());
                            // NEW_TASK lets startActivity work when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The package: URI opens the setting for this app rather than the full
                            // list.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // A failure here is only logged; the GlobalConfig flags stay as they
                            // were.
                            Logger2.errorWithStack(OverlayPermissionHelper.class, e);
                        }
                    } else {
                        resetFlags();
                        Logger2.logError(OverlayPermissionHelper.class, "user manually refuse OVERLAY_WINDOW_PERMISSION");
                    }
                }
            });
        }
    }

    private void showGuideDialog(final Context context, final PermissionCallback callback) {
        // Every request path shows the same fixed message through this method.
        showPermissionDialog(context, "您的手机没有授予悬浮窗权限，请开启此权限进行圈选操作！", callback);
    }

    // cancel the old dialog first, then show this new one
    private void showPermissionDialog(final Context context, String message,
                                        final PermissionCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Because the dialog is cancelable, back or an outside tap closes it without calling the
        // callback, so resetFlags does not run in that case.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside onClick, dialog is the parameter, which shadows the field; the
                        // callback runs before that dialog is dismissed.
                        callback.onResult(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    /**
     * Receives true from the positive button and false from the negative one.
     */
    public interface PermissionCallback {
        void onResult(boolean isOk);
    }

}
