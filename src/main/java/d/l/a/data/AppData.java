/*
 * Serializable holder for a channel string and a data string, with an emptiness check that the
 * wake-up callback uses to decide whether a result is handled.
 */
package d.l.a.data;

import android.text.TextUtils;

import java.io.Serializable;

public class AppData implements Serializable {

    public String channel;
    public String data;

    /**
     * Both fields start as empty strings, so a freshly built instance reports isEmpty as true.
     */
    public AppData() {
        channel = "";
        data = "";
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * 设置数据
     *
     * @param data 数据值
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 获取数据
     */
    public String getData() {
        return this.data;
    }

    /**
     * 是否为空
     *
     * @return true - 空
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null as empty too, and a single non-empty field is enough to
        // make this false.
        return TextUtils.isEmpty(getChannel()) && TextUtils.isEmpty(getData());
    }

    @Override
    public String toString() {
        return "AppData{" +
                "channel='" + channel + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
