/*
 * Page of network pictures: a total count and a list of NetPicEntity. The total is stored as given
 * and is never checked against the size of the list.
 */
package com.gallevex.gallery.bean;

import java.util.List;

public class PicList {

    public int total;
    public List<NetPicEntity> list;

    public int getTotal() {
        return total;
    }

    public List<NetPicEntity> getList() {
        return list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<NetPicEntity> list) {
        this.list = list;
    }

    public PicList(int total, List<NetPicEntity> list) {
        this.total = total;
        this.list = list;
    }

    public PicList() {
    }
}
