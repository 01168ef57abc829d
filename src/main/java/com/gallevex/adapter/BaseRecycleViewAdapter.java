/*
 * Holds the rows of a RecyclerView in one mutable list, which subclasses read through datas or
 * getItem. Every change method edits that list in place and then redraws the whole list with
 * notifyDataSetChanged.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.gallevex.adapter.listener.ItemBtnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base over a plain list; subclasses build and bind their own holders and report taps to
 * itemListener.
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * This list is never replaced, only cleared and refilled, so the list that getDatas returns is
     * the live one and later changes show in it.
     */
    protected List datas = new ArrayList();
    protected ItemBtnClickListener itemListener;

    public BaseRecycleViewAdapter(Context context) {
        mContext = context;
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setItemListener(ItemBtnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public List getDatas() {
        return datas;
    }

    /**
     * A null list just empties the adapter. addAll has no such check: ArrayList.addAll(null)
     * throws a NullPointerException.
     */
    public void setDatas(List list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
