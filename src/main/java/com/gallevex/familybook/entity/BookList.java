/*
 * Holds one response's list of BookEntity items together with a total, a subtitle and a background
 * image URL, as public fields with accessors; list stays null until set.
 */
package com.gallevex.familybook.entity;

import java.util.List;

public class BookList {

    public int total;
    public String subtitle;
    public String background_url;
    public List<BookEntity> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public List<BookEntity> getList() {
        return list;
    }

    public void setList(List<BookEntity> list) {
        this.list = list;
    }


}
