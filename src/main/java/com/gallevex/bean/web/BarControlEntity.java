package com.gallevex.bean.web;

/** A page's request to change the title bar: its type, title, colours and back icon. */
public class BarControlEntity {
    public int barType;
    public String title;
    public int color;
    /**
     * isFull is an int flag, not a boolean; colorVal is the colour as text, beside the int color.
     */
    public int isFull;
    public String colorVal;
    public int icon;

    public int getBarType() { return barType; }
    public String getTitle() { return title; }
    public int getColor() { return color; }
    public int getIsFull() { return isFull; }
    public String getColorVal() { return colorVal; }
    public int getIcon() { return icon; }
}
