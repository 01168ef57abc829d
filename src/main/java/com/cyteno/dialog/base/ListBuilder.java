/*
 * Adds list configuration to the fluent dialog builder. Each method returns B so calls chain, and
 * ListBaseBuilder stores the values for the later RecyclerView setup.
 */
package com.cyteno.dialog.base;

import android.support.v7.widget.RecyclerView;

import com.cyteno.dialog.list.DataBinder;

import java.util.List;

public interface ListBuilder<D,B extends ListBuilder,W>  extends Builder<D,B,W>{
    /**
     * 用于绑定ListView一条建的布局id，和绑定数据与视图的关系，在自定义的dialog中调用
     * */
    public B bindItem(int layoutItemId, DataBinder<D> binder);

    B fillDatas(List<D> datas);

    B itemDecoration(RecyclerView.ItemDecoration decor);

    B maxRowsShow(int maxRows);

    B maxSelectedCount(int maxCount);

    B orientation(int orientation);

    B recyclerViewId(int recyclerViewId);

    B selectedData(D selectedData);

    B selectedList(List<D> selectedLists);

    B spanCount(int spanCount);
}
