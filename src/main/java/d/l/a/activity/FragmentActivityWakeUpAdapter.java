/*
 * Passes the wake-up data that the base callback accepts on to the OpenInstallFragmentActivity
 * held in a final field, by calling its handleWakeUp.
 */
package d.l.a.activity;

import com.fm.openinstall.activity.OpenInstallFragmentActivity;
import d.l.a.callback.AbstractWakeUpCallback;
import d.l.a.data.AppData;

public class FragmentActivityWakeUpAdapter extends AbstractWakeUpCallback {

    public final OpenInstallFragmentActivity activity;

    public FragmentActivityWakeUpAdapter(OpenInstallFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleWakeUp(AppData wakeUpData) {
        activity.handleWakeUp(wakeUpData);
    }
}
