/*
 * Stores the list settings of a dialog builder for CommonUtil.extraDeal to read when it sets up
 * the RecyclerView and adapter. Setters only assign fields and return the builder as B for
 * chaining. The selection setters instead append to a lazily created list.
 */
package com.cyteno.dialog.base;

import android.support.v7.widget.RecyclerView;

import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseBuilder<D, B extends ListBaseBuilder<D, B, W>, W> extends BaseBuilder<D, B, W> implements ListBuilder<D, B, W> {
    public List<D> datas;//绑定的数据
    public int layoutItemId;//每个itemView的id
    public DataBinder<D> binder;//控制data与view的关系
    public RecyclerView.ItemDecoration listDivider;//itemView的间距
    /**
     * Default 1 gives a single-column list.
     */
    public int spanCount = 1;
    public int orientation = RecyclerView.VERTICAL;
    /**
     * 0 means no row cap.
     */
    public int maxRows;//最多显示几行
    public List<D> selectedDatas;//被选择的数据
    /**
     * Default 1 means single selection.
     */
    public int maxSelectedCount = 1;//最多被选择的max
    /**
     * 0 means the layout has no list and list setup is skipped.
     */
    public int rvId;//recyclerView的id
    public OnItemClickListener onItemClickListener;//RecyclerView的item点击监听器

    public B withOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
        // Unchecked cast; it holds because concrete builders pass their own type as B.
        return (B) this;
    }

    /**
     * 必须配置
     * 1.绑定ListView一条建的布局id
     * 2.绑定数据与视图的关系
     */
    @Override
    public B bindItem(int layoutItemId, DataBinder binder) {
        this.layoutItemId = layoutItemId;
        this.binder = binder;
        return (B) this;
    }

    /**
     * 待用数据填充列表
     * 可以在填充之前手动调用 selectedData()设置已选择的列表参数
     */
    @Override
    public B fillDatas(List datas) {
        this.datas = datas;
        return (B) this;
    }

    @Override
    public B itemDecoration(RecyclerView.ItemDecoration decor) {
        this.listDivider = decor;
        return (B) this;
    }

    @Override
    public B maxRowsShow(int maxRows) {
        this.maxRows = maxRows;
        return (B) this;
    }

    @Override
    public B maxSelectedCount(int maxCount) {
        this.maxSelectedCount = maxCount;
        return (B) this;
    }

    @Override
    public B orientation(int orientation) {
        this.orientation = orientation;
        return (B) this;
    }

    @Override
    public B recyclerViewId(int recyclerViewId) {
        this.rvId = recyclerViewId;
        return (B) this;
    }

    @Override
    public B selectedData(D selectedData) {
        // Created on first use. Both selection setters append, and duplicates are not filtered.
        if (selectedDatas == null) {
            selectedDatas = new ArrayList<>();
        }
        selectedDatas.add(selectedData);//单选多选都为List
        return (B) this;
    }

    @Override
    public B selectedList(List<D> selectedDatas) {
        if (this.selectedDatas == null) {
            this.selectedDatas = new ArrayList<>();
        }
        // A null list throws NullPointerException from addAll.
        this.selectedDatas.addAll(selectedDatas);
        return (B) this;

    }

    @Override
    public B spanCount(int spanCount) {
        this.spanCount = spanCount;
        return (B) this;
    }
}
