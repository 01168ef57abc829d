package com.bratador.analysis;

/**
 * One analytics event as EventPayloadBuilder serialises it: its type ("startapp", "view", "click", "error", ...),
 * an optional content (the crash trace), and the page and form element it belongs to.
 */
public class PlaybackEvent {
    /**
     * getEventType and getEventName both read this field, so it also names the logged post
     * results.
     */
    private String eventType;
    /**
     * Stays null unless setContent is called; unlike the string fields below, it has no empty
     * default.
     */
    private String content;
    private PageRecord pageRecord;
    /**
     * Stays null unless setElement is called; readers must allow for an event without an element.
     */
    private ElementRecord elementRecord;
    // no caller sets these yet; empty so the payload carries "g=" rather than "g=null"
    private String label = "", sequence = "", targetUrl = "", value = "", title = "", referrer = "", errorInfo = "", text = "";

    public String getEventType() { return eventType; }

    public void setEventType(String eventType) { this.eventType = eventType; }

    /** The name the post results are logged under. */
    public String getEventName() { return eventType; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public void setPage(PageRecord pageRecord) { this.pageRecord = pageRecord; }

    /** The page id of the page record, or null when the event has none (the builder then uses the current page). */
    public String getPage() { return pageRecord == null ? null : pageRecord.getPageId(); }

    public PageRecord getPageRecord() { return pageRecord; }

    public void setElement(ElementRecord elementRecord) { this.elementRecord = elementRecord; }

    public ElementRecord getElementRecord() { return elementRecord; }

    /**
     * These getters never return null: the fields start empty and nothing here sets them.
     */
    public String getLabel() { return label; }

    public String getSequence() { return sequence; }

    public String getTargetUrl() { return targetUrl; }

    public String getValue() { return value; }

    public String getTitle() { return title; }

    public String getReferrer() { return referrer; }

    public String getErrorInfo() { return errorInfo; }

    public String getText() { return text; }
}
