/*
 * Holds a list of ThemeEntity tags plus four boolean switches: open_location, open_time,
 * open_section and open_chapter. Each switch is false until set. The boolean getters use a get
 * prefix rather than is.
 */
package com.gallevex.familybook.entity;

import com.gallevex.widget.flow.ThemeEntity;

import java.util.List;

public class TagList {
    /**
     * open_location : true
     * open_time : true
     * open_section : true
     * open_chapter : true
     */

    public boolean open_location;
    public boolean open_time;
    public boolean open_section;
    public boolean open_chapter;
    /**
     * list stays null until setList is called.
     */
    public List<ThemeEntity> list;

    public void setOpen_location(boolean open_location) {
        this.open_location = open_location;
    }

    public void setOpen_time(boolean open_time) {
        this.open_time = open_time;
    }

    public void setOpen_section(boolean open_section) {
        this.open_section = open_section;
    }

    public void setOpen_chapter(boolean open_chapter) {
        this.open_chapter = open_chapter;
    }

    public List<ThemeEntity> getList() {
        return list;
    }

    public void setList(List<ThemeEntity> list) {
        this.list = list;
    }
    public boolean getOpen_location() {
        return open_location;
    }

    public boolean getOpen_time() {
        return open_time;
    }

    public boolean getOpen_section() {
        return open_section;
    }

    public boolean getOpen_chapter() {
        return open_chapter;
    }

}
