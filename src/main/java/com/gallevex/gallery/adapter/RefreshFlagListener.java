package com.gallevex.gallery.adapter;

/**
 * Callback fired when a category item is chosen; single is empty for multi-select items.
 */
public interface RefreshFlagListener {
     /**
      *
      * @param selectTag 选中的是哪一个类别
      * @param grogramTag 选中的是当前类别的哪一个项目
      * @param single 如果是单选项，获取名称，多选项默认空
      * */
     void refresh(int selectTag,int grogramTag,String single);
}
