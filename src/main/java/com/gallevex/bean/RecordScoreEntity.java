/*
 * Holds one points record: an amount, a time, a related id, a remark, a status code and a URL. It
 * is Serializable, so the whole record can be put into an Intent or Bundle.
 */
package com.gallevex.bean;

import java.io.Serializable;

public class RecordScoreEntity implements Serializable {
    /**
     * The amount is kept as a string, unlike the other numeric fields, so callers show or parse it
     * themselves.
     */
    public String integral;
    public long operatingTime;
    public int relatedId;
    public String remark;
    public int status;
    public String url;

    public String getIntegral() {
        return integral;
    }

    public long getOperatingTime() {
        return operatingTime;
    }

    public int getRelatedId() {
        return relatedId;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setOperatingTime(long operatingTime) {
        this.operatingTime = operatingTime;
    }

    public void setRelatedId(int relatedId) {
        this.relatedId = relatedId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
