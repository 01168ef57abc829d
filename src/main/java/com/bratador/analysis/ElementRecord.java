/*
 * Mutable holder for one element's tracking data: a name, an event count, and start and end times.
 * Each value is a public field and also has a getter and setter.
 */
package com.bratador.analysis;

public class ElementRecord
{
    public String elementName;
    public int eventCount;
    public long startTime;
    public long endTime;

    public void setElementName(String basicInfo) {
        this.elementName = basicInfo;
    }

    public String getElementName() {
        return elementName;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEventCount()
    {
        return eventCount;
    }

    public void setEventCount(int count)
    {
        eventCount = count;
    }
}
