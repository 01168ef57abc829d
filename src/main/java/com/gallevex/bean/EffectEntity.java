/*
 * Holds one page of effects as a list of Pic entries, each carrying only a URL, plus a total count
 * kept apart from the list.
 */
package com.gallevex.bean;

import java.util.List;

public class EffectEntity {
    /**
     * 特效列表
     */
    public List<Pic> list;
    public int total;

    public List<Pic> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<Pic> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Pic is an inner, non-static class, so each Pic instance needs an enclosing EffectEntity
     * instance to be created.
     */
    public class Pic {
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
