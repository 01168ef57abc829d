package com.bratador.analysis;

import java.io.Serializable;

/**
 * A tagged element ("埋点"): the tags of the tapped view (its own path, its position path, its class path), its text,
 * and what the user names it. Passed to MarkActivity as extra "click_mark_view_bean"; kept by ElementCache.
 */
public class ClickMarkBean implements Serializable {
    /**
     * extraValue holds the tapped view's text, empty when the view shows none.
     */
    private String tag, secondaryTag, tertiaryTag, extraValue = "";
    /**
     * These fields stay null until set; ElementCache fills them from the stored server records.
     */
    private String url, tagName, tagType, crossPage;

    /**
     * The class is Serializable so it can travel as an Intent extra; any field added must be
     * serializable too.
     */
    public ClickMarkBean(String tag, String secondaryTag, String tertiaryTag, String extraValue) {
        this.tag = tag;
        this.secondaryTag = secondaryTag;
        this.tertiaryTag = tertiaryTag;
        this.extraValue = extraValue;
    }

    public String getTag() { return tag; }

    public String getSecondaryTag() { return secondaryTag; }

    public String getTertiaryTag() { return tertiaryTag; }

    public String getExtraValue() { return extraValue; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getTagName() { return tagName; }

    public void setTagName(String tagName) { this.tagName = tagName; }

    public String getTagType() { return tagType; }

    public void setTagType(String tagType) { this.tagType = tagType; }

    public String getCrossPage() { return crossPage; }

    public void setCrossPage(String crossPage) { this.crossPage = crossPage; }
}
