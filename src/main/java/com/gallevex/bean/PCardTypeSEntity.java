/*
 * Supplies a fixed catalog of check-in types grouped by category, built in code. getData creates
 * two groups and fills each group's list of PCardTypeEntity items with string ids and names. It
 * returns the groups in insertion order. The nested class holds one type and its optional icon.
 */
package com.gallevex.bean;

import java.util.ArrayList;

public class PCardTypeSEntity {
    public String name;
    public ArrayList<PCardTypeEntity> lists;

    /**
     * Each call builds fresh objects, so callers may change the returned lists without affecting
     * later calls. Index 0 is the health group with ids "1" to "7" (get up early through quit
     * smoking). Index 1 is the study group with ids "8" and "9" (vocabulary, reading). For
     * example, getData().get(1).getLists().get(0).getId() is "8".
     */
    public static ArrayList<PCardTypeSEntity> getData() {
        ArrayList<PCardTypeSEntity> list = new ArrayList<>();
        PCardTypeSEntity pCardTypeSEntity = new PCardTypeSEntity();
        pCardTypeSEntity.setName("健康");

        ArrayList<PCardTypeEntity> lists = new ArrayList<>();
        PCardTypeEntity pCardTypeEntity = new PCardTypeEntity();
        pCardTypeEntity.setId("1");
        pCardTypeEntity.setTypeName("早起");
        PCardTypeEntity pCardTypeEntity1 = new PCardTypeEntity();
        pCardTypeEntity1.setId("2");
        pCardTypeEntity1.setTypeName("早睡");
        PCardTypeEntity pCardTypeEntity2 = new PCardTypeEntity();
        pCardTypeEntity2.setId("3");
        pCardTypeEntity2.setTypeName("吃药");
        PCardTypeEntity pCardTypeEntity3 = new PCardTypeEntity();
        pCardTypeEntity3.setId("4");
        pCardTypeEntity3.setTypeName("运动");
        PCardTypeEntity pCardTypeEntity4 = new PCardTypeEntity();
        pCardTypeEntity4.setId("5");
        pCardTypeEntity4.setTypeName("睡前刷牙");
        PCardTypeEntity pCardTypeEntity5 = new PCardTypeEntity();
        pCardTypeEntity5.setId("6");
        pCardTypeEntity5.setTypeName("戒酒");
        PCardTypeEntity pCardTypeEntity6 = new PCardTypeEntity();
        pCardTypeEntity6.setId("7");
        pCardTypeEntity6.setTypeName("戒烟");
        // Items are added in id order, so in this group list position plus one equals the id.
        lists.add(pCardTypeEntity);
        lists.add(pCardTypeEntity1);
        lists.add(pCardTypeEntity2);
        lists.add(pCardTypeEntity3);
        lists.add(pCardTypeEntity4);
        lists.add(pCardTypeEntity5);
        lists.add(pCardTypeEntity6);
        pCardTypeSEntity.setLists(lists);

        PCardTypeSEntity pCardTypeSEntity1 = new PCardTypeSEntity();
        pCardTypeSEntity1.setName("学习");

        ArrayList<PCardTypeEntity> lists1 = new ArrayList<>();
        PCardTypeEntity pCardTypeEntity8 = new PCardTypeEntity();
        pCardTypeEntity8.setId("8");
        pCardTypeEntity8.setTypeName("背单词");
        PCardTypeEntity pCardTypeEntity9 = new PCardTypeEntity();
        pCardTypeEntity9.setId("9");
        pCardTypeEntity9.setTypeName("阅读");
        // Ids continue on from the first group, so no id repeats across the whole catalog.
        lists1.add(pCardTypeEntity8);
        lists1.add(pCardTypeEntity9);
        pCardTypeSEntity1.setLists(lists1);


        list.add(pCardTypeSEntity);
        list.add(pCardTypeSEntity1);
        return list;
    }

    public ArrayList<PCardTypeEntity> getLists() {
        return lists;
    }

    public String getName() {
        return name;
    }

    public void setLists(ArrayList<PCardTypeEntity> lists) {
        this.lists = lists;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Nested items print through PCardTypeEntity.toString, giving one line for the whole
        // group.
        return "PCardTypeSEntity{" +
                "name='" + name + '\'' +
                ", lists=" + lists +
                '}';
    }

    /**
     * One selectable type; getData never sets icon, so it stays null for every catalog entry.
     */
    public static class PCardTypeEntity {
        public String id;
        public String typeName;
        public String icon;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public String toString() {
            return "PCardTypeEntity{" +
                    "id='" + id + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
