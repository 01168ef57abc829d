/*
 * Holds one page of a feed response: a time value, a start offset, a type identifier, a backHome
 * list of HeaderEntity records and a list of DynamicEntity items. Getters return the stored lists
 * themselves.
 */
package com.gallevex.bean.infoflow;

import java.util.List;

/**
 * 信息流实体
 */
public class InfoFlowEntity {
    public int time;            //开始时间
    public int start;           //记录请求开始条数
    public String typeId;       //信息流类型
    public List<HeaderEntity> backHome;  //到家记录
    public List<DynamicEntity> lists;    //动态列表

    public List<HeaderEntity> getBackHome() {
        return backHome;
    }

    public List<DynamicEntity> getLists() {
        return lists;
    }

    public int getStart() {
        return start;
    }

    public int getTime() {
        return time;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setBackHome(List<HeaderEntity> backHome) {
        this.backHome = backHome;
    }

    public void setLists(List<DynamicEntity> lists) {
        this.lists = lists;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Prints backHome under the label goHomeList, and joins the fields without commas.
     */
    @Override
    public String toString() {
        return "InfoFlowEntity{" +
                "time=" + time +
                "start=" + start +
                "typeId=" + typeId +
                "goHomeList=" + backHome +
                "lists=" + lists +
                '}';
    }
}
