package com.gallevex.bean.infoflow;

import java.util.List;

/**
 * Day title row: the members who came home that day (time in seconds).
 */
public class TitleEntity {
    public List<HeaderEntity> headers;
    /**
     * Seconds, not milliseconds; multiply by 1000 before using it as a Java time.
     */
    public int time;

    public TitleEntity(List<HeaderEntity> headers, int time) {
        this.headers = headers;
        this.time = time;
    }

    public List<HeaderEntity> getHeaders() {
        return headers;
    }
}
