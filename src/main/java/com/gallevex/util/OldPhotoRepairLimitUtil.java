/*
 * Enforces a stored quota on old-photo repairs. Both methods compare the repaired count against
 * the allowed count from shared preferences, with -1 meaning no limit. check also shows a blocking
 * tips dialog when the quota is used up.
 */
package com.gallevex.util;

import android.content.Context;
import android.view.View;

import com.gallevex.base.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;

public class OldPhotoRepairLimitUtil {

    public static boolean check(final Context context,final OnClickListener onClickListener){
        int old_photo_be_repaired = APPSharedUtils.getRepairedOldPhotoCount(context);
        // Example: allowed 3 and repaired 3 gives 3 >= 3, so the quota is reached; an allowed
        // count of -1 skips the test and returns false.
        if (APPSharedUtils.getOldPhotoCanBeRepairedCount(context) != -1) {
            if (old_photo_be_repaired >= APPSharedUtils.getOldPhotoCanBeRepairedCount(context)) {
                //超过上限
                ADialog.ABuilder builder = ADialog.newBuilder()
                        .with(context)
                        .outsideTouchable(false)
                        .backCancelable(false)
                        .layoutId(R.layout.dialog_invite_families_tips);
                // Outside touch and back are disabled, which leaves the confirm and close views as
                // the dialog's controls.
                builder.viewClickListener(R.id.tv_confirm, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View views) {
                            // Logs an analytics event before passing the click to the caller's
                            // listener, if there is one.
                            MobAgentUtils.addAgent(context,3,"oldphoto_lock_share");
                        if (onClickListener != null){
                            onClickListener.onClick(dialog,views);
                        }
                    }
                });
                builder.viewClickListener(R.id.iv_close, null)
                        .show();
                // True tells the caller that the quota is reached and the dialog is showing.
                return true;
            }

        }
        return false;
    }

    /**
     * Runs the same quota test as check, without any UI.
     */
    public static boolean onlyCheck(final Context context){
        int old_photo_be_repaired = APPSharedUtils.getRepairedOldPhotoCount(context);
        if (APPSharedUtils.getOldPhotoCanBeRepairedCount(context) != -1) {
            if (old_photo_be_repaired >= APPSharedUtils.getOldPhotoCanBeRepairedCount(context)) {
                return true;
            }
        }
        return false;
    }
}
