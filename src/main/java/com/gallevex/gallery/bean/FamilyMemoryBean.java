/*
 * Data shapes for a family memory response: a new-icon flag, a time section, an other section
 * listing albums and a list of recommended albums. Of these types, only RecommendBean is
 * Serializable.
 */
package com.gallevex.gallery.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyMemoryBean {

    public int newIcon;
    public TimeBean time;
    public OtherBean other;
    public List<RecommendBean> recommend;

    public static class TimeBean {

        public int total;
        /**
         * The element type is left open, so entries have no typed fields here.
         */
        public List<?> list;
    }

    public static class OtherBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * 相册id
             */
            public String id;
            /**
             * 相册名字
             */
            public String name;
            /**
             *相册创建时间，可空
             */
            public String time;
            /**
             *相册最新图片路径/视频缩略图路径，可空
             */
            public String imgUrl;
            /**
             *必填，为1则显示”new” UI，其他值不展示”new” UI
             */
            @SerializedName("new")
            public int newX;
        }
    }

    public static class RecommendBean implements Serializable{

        public int id;
        public String name;
        public String newTime;
        public int num;
        public String imgUrl;
    }
}
