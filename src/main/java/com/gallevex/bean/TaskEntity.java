package com.gallevex.bean;

/**
 * A task card on the home page: title, button text and kind.
 */
public class TaskEntity {
    public String title;
    public String button;
    /**
     * The card's kind as an int; 0 when never set.
     */
    public int type;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getButton() { return button; }
    public void setButton(String button) { this.button = button; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
