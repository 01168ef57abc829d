/*
 * Holds an important day entry for the feed, a title, a time string and a line of extra text, each
 * with a getter.
 */
package com.gallevex.bean.infoflow.datastruct;

/**
 * Important day entry.
 */
public class ImportantDayStruct {
    public String title;
    public String time;
    public String titleInfo;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getTitleInfo() {
        return titleInfo;
    }
}
