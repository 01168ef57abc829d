/*
 * Groups feed entries under one date string as a list of DynamicListEntity items, set either by
 * the two-argument constructor or by the empty constructor and the setters.
 */
package com.gallevex.bean.infoflow;

import java.util.List;

/**
 * 信息流
 */
public class InfoFlowItem {

    public String date;
    public List<DynamicListEntity> lists;

    public String getDate() {
        return date;
    }

    public List<DynamicListEntity> getLists() {
        return lists;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLists(List<DynamicListEntity> lists) {
        this.lists = lists;
    }

    @Override
    public String toString() {
        return "InfoFlowItem{" +
                "date='" + date + '\'' +
                ", lists=" + lists +
                '}';
    }

    /**
     * Stores the given list reference without copying it.
     */
    public InfoFlowItem(String date, List<DynamicListEntity> lists) {
        this.date = date;
        this.lists = lists;
    }

    public InfoFlowItem() {
    }
}
