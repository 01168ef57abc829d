/*
 * Plain holder for one report entry: an id, a name and a data string, each exposed through a
 * getter and setter with no checks.
 */
package com.bratador.analysis;

public class ReportPayload {
    public String eventId;
    public String eventName;
    public String eventData;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
