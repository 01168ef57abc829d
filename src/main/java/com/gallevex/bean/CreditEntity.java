/*
 * Groups the user's credit data: the point balance, the shop and rules links, two task lists and a
 * list of goods. The nested TaskEntity and Good classes each hold one task or one good. All
 * values, points included, are strings, so any arithmetic needs parsing first.
 */
package com.gallevex.bean;

import java.util.List;

/**
 * The user's credits: points, novice and daily tasks, goods to exchange, shop and rules pages.
 */
public class CreditEntity {
    /**
     * The point balance is text; parse it before comparing it with a good's integral, which is
     * also text.
     */
    public String userIntegral;
    public String shopUrl;
    public String rulesUrl;
    /**
     * This nested TaskEntity is distinct from com.gallevex.bean.TaskEntity, the home-page card;
     * inside this class the name means the nested one.
     */
    public List<TaskEntity> noviceTask;
    public List<TaskEntity> dailyTask;
    public List<Good> goods;

    public String getUserIntegral() { return userIntegral; }
    public String getShopUrl() { return shopUrl; }
    public String getRulesUrl() { return rulesUrl; }
    public List<TaskEntity> getNoviceTask() { return noviceTask; }
    public List<TaskEntity> getDailyTask() { return dailyTask; }
    public List<Good> getGoods() { return goods; }

    /** A credit task, its reward and status. */
    public static class TaskEntity {
        public String taskId;
        public String recordId;
        public String status;
        public String img;
        public String name;
        public String integral;

        public String getTaskId() { return taskId; }
        public String getRecordId() { return recordId; }
        public String getStatus() { return status; }
        public String getImg() { return img; }
        public String getName() { return name; }
        public String getIntegral() { return integral; }
    }

    /** A good to exchange for credits. */
    public static class Good {
        public String img;
        public String name;
        public String integral;
        public String url;

        public String getImg() { return img; }
        public String getName() { return name; }
        public String getIntegral() { return integral; }
        public String getUrl() { return url; }
    }
}
