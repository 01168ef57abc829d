/*
 * Caller-supplied binding for each tab item: full binding, plus a selected-state refresh whose
 * returned view id marks the indicator's anchor.
 */
package com.gallevex.widget.tablayout;

import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 通过定制该接口实现设置tablayout的Item
 */

public interface ItemHolder<T> {

    void bindItem(SuperViewHolder holder, int position, T item);

    //选中状态刷新item,最好使用明显的区别区分选中未选中
    int refreshItem(SuperViewHolder holder, int position, boolean isSelected);
}
