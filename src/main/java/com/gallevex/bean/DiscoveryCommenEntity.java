/*
 * Holds one page of comments as a list of CommentEntity items, plus a total count that is stored
 * on its own and is not taken from the list's size.
 */
package com.gallevex.bean;

import com.gallevex.bean.infoflow.CommentEntity;

import java.util.List;

public class DiscoveryCommenEntity{
    public int total;
    public List<CommentEntity> list;

    public List<CommentEntity> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<CommentEntity> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
