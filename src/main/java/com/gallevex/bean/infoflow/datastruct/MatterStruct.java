package com.gallevex.bean.infoflow.datastruct;

/**
 * Family task entry: title, time, the task and whom it reminds.
 */
public class MatterStruct {
    public String title;
    public String time;
    public String titleInfo;
    /**
     * Names of those reminded, as one string rather than a list.
     */
    public String names;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public String getNames() {
        return names;
    }
}
