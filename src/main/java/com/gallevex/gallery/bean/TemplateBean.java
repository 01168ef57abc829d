/*
 * Serializable record for a template: ids, title, weights, status, timestamps, class names, cover,
 * tran, background music and svga strings. Every field is a String with a matching getter and
 * setter that store and return it unchanged.
 */
package com.gallevex.gallery.bean;

import java.io.Serializable;

public class TemplateBean implements Serializable {

    public String id;
    public String title;
    /**
     * Weights and status are kept as text; nothing here parses or compares them, so callers must
     * convert them.
     */
    public String weights;
    public String status;
    /**
     * Timestamps are plain strings, and no format is enforced here.
     */
    public String created_at;
    public String updated_at;
    public String class_name;
    public String cover_size_big;
    public String cover_size_small;
    public String canvas_tran;
    public String photo_tran;
    public String bgm_url;
    public String bgm_id;
    /**
     * Stored independently of class_name; nothing here links the two.
     */
    public String classX;
    public String svga;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getWeights() {
        return weights;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getCover_size_big() {
        return cover_size_big;
    }

    public String getCover_size_small() {
        return cover_size_small;
    }

    public String getCanvas_tran() {
        return canvas_tran;
    }

    public String getPhoto_tran() {
        return photo_tran;
    }

    public String getBgm_url() {
        return bgm_url;
    }

    public String getBgm_id() {
        return bgm_id;
    }

    public String getClassX() {
        return classX;
    }

    public String getSvga() {
        return svga;
    }

    /**
     * Setters accept null and do no validation, so any field never set reads back as null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setCover_size_big(String cover_size_big) {
        this.cover_size_big = cover_size_big;
    }

    public void setCover_size_small(String cover_size_small) {
        this.cover_size_small = cover_size_small;
    }

    public void setCanvas_tran(String canvas_tran) {
        this.canvas_tran = canvas_tran;
    }

    public void setPhoto_tran(String photo_tran) {
        this.photo_tran = photo_tran;
    }

    public void setBgm_url(String bgm_url) {
        this.bgm_url = bgm_url;
    }

    public void setBgm_id(String bgm_id) {
        this.bgm_id = bgm_id;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }
}
