package com.gallevex.familybook.entity;

/**
 * A family-book category by id and name (the editor opens on it).
 */
public class Cate {
    public int cate_id;
    public String cate_name;

    /**
     * Accessors keep the underscores, so bean mappers use the keys cate_id and cate_name.
     */
    public int getCate_id() { return cate_id; }

    public void setCate_id(int cate_id) { this.cate_id = cate_id; }

    public String getCate_name() { return cate_name; }

    public void setCate_name(String cate_name) { this.cate_name = cate_name; }
}
