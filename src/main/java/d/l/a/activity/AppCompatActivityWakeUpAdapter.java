/*
 * Same forwarding as the plain activity adapter, but for an OpenInstallAppCompatActivity:
 * error-free, non-empty wake-up data reaches the activity's handleWakeUp.
 */
package d.l.a.activity;

import com.fm.openinstall.activity.OpenInstallAppCompatActivity;
import d.l.a.callback.AbstractWakeUpCallback;
import d.l.a.data.AppData;

public class AppCompatActivityWakeUpAdapter extends AbstractWakeUpCallback {

    public final OpenInstallAppCompatActivity activity;

    public AppCompatActivityWakeUpAdapter(OpenInstallAppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleWakeUp(AppData wakeUpData) {
        activity.handleWakeUp(wakeUpData);
    }
}
