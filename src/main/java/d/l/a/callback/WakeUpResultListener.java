/*
 * Listener that receives wake-up data together with a WakeUpInfo value.
 */
package d.l.a.callback;

import d.l.a.data.AppData;
import d.l.a.data.WakeUpInfo;

public interface WakeUpResultListener {

    void onWakeUpResult(AppData wakeUpData, WakeUpInfo ex);
}
