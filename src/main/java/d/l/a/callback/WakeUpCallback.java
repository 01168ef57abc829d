package d.l.a.callback;

import d.l.a.data.AppData;
import d.l.a.data.WakeUpInfo;

/**
 * 唤醒回调
 */

public interface WakeUpCallback {

    /**
     * 唤醒结束时调用此方法
     *
     * @param wakeUpData 唤醒数据
     * @param ex         异常
     */
    void onWakeUpFinish(AppData wakeUpData, WakeUpInfo ex);


}
