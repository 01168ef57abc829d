/*
 * Mutable holder for one page visit: page id, referrer, start time, duration and a map of element
 * records keyed by string. Each value is a public field and also has a getter and setter.
 */
package com.bratador.analysis;

import java.util.HashMap;

public class PageRecord
{
    public String pageId;
    public String referrer;
    public long   startTime;
    public long   duration;
    /**
     * Stays null until setElements is called. The setter stores the caller's map itself, so later
     * changes to that map show through here.
     */
    public HashMap<String, ElementRecord> elements;

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    public String getReferrer()
    {
        return referrer;
    }

    public void setReferrer(String referrer)
    {
        this.referrer = referrer;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long launchTime)
    {
        this.startTime = launchTime;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public HashMap<String, ElementRecord> getElements()
    {
        return elements;
    }

    public void setElements(HashMap<String, ElementRecord> elements)
    {
        this.elements = elements;
    }

}
