/*
 * Forwards each wake-up result that passes the base callback's checks to the OpenInstallActivity
 * given at construction, by calling its handleWakeUp.
 */
package d.l.a.activity;

import com.fm.openinstall.activity.OpenInstallActivity;
import d.l.a.callback.AbstractWakeUpCallback;
import d.l.a.data.AppData;

public class ActivityWakeUpAdapter extends AbstractWakeUpCallback {

    public final OpenInstallActivity activity;

    public ActivityWakeUpAdapter(OpenInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleWakeUp(AppData wakeUpData) {
        activity.handleWakeUp(wakeUpData);
    }


}
