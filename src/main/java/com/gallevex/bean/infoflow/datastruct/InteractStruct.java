package com.gallevex.bean.infoflow.datastruct;

/**
 * Like or comment entry: its title line.
 */
public class InteractStruct {
    /**
     * The whole entry is this one line.
     */
    public String title;

    public String getTitle() {
        return title;
    }
}
