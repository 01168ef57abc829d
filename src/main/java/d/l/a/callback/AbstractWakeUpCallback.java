/*
 * Filters wake-up results before subclasses see them: a result that comes with a WakeUpInfo, or
 * with null or empty AppData, is dropped silently and handleWakeUp is not called.
 */
package d.l.a.callback;

import d.l.a.data.AppData;
import d.l.a.data.WakeUpInfo;

public abstract class AbstractWakeUpCallback implements WakeUpCallback {

    @Override
    public void onWakeUpFinish(AppData wakeUpData, WakeUpInfo ex) {
       if(ex!=null){
           return;
       }
        if(wakeUpData==null||wakeUpData.isEmpty()){
            return;
        }
        handleWakeUp(wakeUpData);
    }

    public abstract void handleWakeUp(AppData wakeUpData);
}
