/*
 * Handles the answer from the delete-confirmation dialog for the currently selected A/B test
 * version. On confirm it reads the selected version from ABTestConfig and asks SjkAgent to delete
 * it on the server. A pair result counts as success and fades the version's view out over 500 ms;
 * only when the fade ends is the view removed from the version row, the version dropped from
 * GlobalConfig.currentTest, and the original version re-selected and applied. A text result counts
 * as failure and shows its event name as a toast.
 */
package com.bratador.analysis;

import android.app.Dialog;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;

import com.bratador.analysis.abtest.ABTestConfig;
import com.bratador.analysis.abtest.AbTestVersion;
import com.bratador.analysis.abtest.InputDialog;

/**
 * Holds no state; FloatWindowManager2.deleteVersion creates a new instance for each dialog it
 * shows.
 */
public final class DeleteConfirmListener implements InputDialog.ResultListener
{
    public DeleteConfirmListener()
    {
    }

    @Override
    public final void onResult(Dialog dialog, boolean confirm, String text)
    {
        Logger2.debug(FloatWindowService.class, "删除abtest试验版 -- confirm == " + confirm);

        // A cancelled dialog does nothing. The text argument is never read, since the dialog is
        // shown non-editable.
        if (confirm)
        {
            // Read before the request is posted, so both callbacks act on the version that was
            // selected when the user confirmed.
            final AbTestVersion abTestVersionBean = ABTestConfig.getSelectedVersion();

            if (abTestVersionBean != null)
            {
                SjkAgent.postABTestDeleteVersion(new ResultCallback()
                {
                    @Override
                    public void onTextResult(ReportPayload payload)
                    {
                        String msg = payload.getEventName(); //错误原因
                        Logger2.debug(FloatWindowService.class, "删除abtest试验版本失败 -- " + msg);
                        ToastUtil.getInstance().show(payload.getEventName());
                    }

                    @Override
                    public void onPairResult(ReportPayload payload)
                    {
                        //删除已选版本，并切换已选版本为原始版本
                        final AbTestVersion version = abTestVersionBean;
                        String msg = payload.getEventData();
                        Logger2.debug(FloatWindowService.class, "删除abtest试验版本成功 -- " + msg);
                        //构造过度动画
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                        // Removal waits for onAnimationEnd so the view stays in the layout while
                        // it fades; removing it first would cut the fade short.
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                //在父布局中移除该view
                                FloatWindowManager2.getVersionLayout().removeView(version.getView());

                                //在列表中删除
                                GlobalConfig.currentTest.getVersions().remove(version);
                                //在UI界面上设置以选状态为原始版本
                                GlobalConfig.originVersion.setSelected(true);
                                GlobalConfig.originVersion.getView().setBackgroundColor(Color.parseColor(FloatWindowManager2.getUnselectedColor()));

                                //激活原始版本
                                ABTestConfig.applyOriginVersion();
                                // Runs after the deleted version has left currentTest's list, so
                                // the update works only on the remaining versions.
                                ABTestConfig.updateVersions();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });

                        // fillAfter keeps the view at alpha 0 between the end of the fade and its
                        // removal, so it does not flash back into sight.
                        alphaAnimation.setFillAfter(true);
                        alphaAnimation.setDuration(500);
                        version.getView().startAnimation(alphaAnimation);

                        // Success shows the payload's event id, while the failure path above shows
                        // its event name.
                        ToastUtil.getInstance().show(payload.getEventId());
                    }
                });

            }
            else
            {
                Logger2.debug(FloatWindowService.class, "删除abtest试验版 -- abTestVersionBean == null)");
            }
        }
    }
}
