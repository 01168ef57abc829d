/*
 * Holds one section of a book entry, the element type that BookEntity.getList parses from its JSON
 * string. A section carries content text, a picture id, category id and name, sort order, type,
 * image and video URLs, picture type, progress and a unique key. Two getters derive display
 * values: getCateName adds a '#' prefix, and getContent falls back to pic_content.
 */
package com.gallevex.familybook.entity;

public class SectionEntity {
    /**
     * picId : 1
     * content : 测试 详情
     * cateId : 0
     * sort : 1
     * type : 1
     */

    public String picId;
    public String content;
    public String pic_content;
    public int progress;
    public int cateId;
    public int sort;
    public int type;
    public String cateName;
    public String imgUrl;
    public int picType;
    public String unique;
    public String videoUrl;

    public String getCateName() {
        // Only null stays null; an empty cateName becomes "#", unlike BookEntity.getSecond, which
        // treats empty as absent.
        return cateName == null ? null :"#" + cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    /**
     * The no-arg constructor starts picType at 1; the full constructor takes picType from its
     * argument instead.
     */
    public SectionEntity() {
        picType = 1;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * content is copied into both content and pic_content, so getContent still returns it if
     * content is later set to null.
     */
    public SectionEntity(String picId, String content, int cateId, int sort, int type, String cateName, String imgUrl, String videoUrl, int picType,String unique) {
        this.picId = picId;
        this.content = content;
        this.pic_content = content;
        this.cateId = cateId;
        this.sort = sort;
        this.type = type;
        this.cateName = cateName;
        this.imgUrl = imgUrl;
        this.videoUrl = videoUrl;
        this.picType = picType;
        this.unique = unique;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getContent() {
        // The fallback is only for null; an empty content is returned instead of pic_content.
        return content != null ? content: pic_content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic_content(String pic_content) {
        this.pic_content = pic_content;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCateId() {
        return cateId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SectionEntity{" +
                "picId='" + picId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
