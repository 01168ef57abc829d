package com.gallevex.utils.span;

/**
 * A piece of text with its colour, size in px and weight.
 */
public class SpanBean {
    public String text;
    public int color;
    /**
     * Size is in pixels and is handed to AbsoluteSizeSpan as it is.
     */
    public int size;
    public boolean bold;

    public SpanBean(String text, int color, int size, boolean bold) {
        this.text = text;
        this.color = color;
        this.size = size;
        this.bold = bold;
    }
}
