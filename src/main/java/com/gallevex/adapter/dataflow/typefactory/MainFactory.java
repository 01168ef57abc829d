/*
 * Uses each item's layout resource id as its view type, so a single id both names the item kind
 * and picks the holder class in onCreateViewHolder.
 */
package com.gallevex.adapter.dataflow.typefactory;

import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.AbsMainViewHolder;
import com.gallevex.adapter.dataflow.holder.CardMainViewHolder;
import com.gallevex.adapter.dataflow.holder.DynamicMainViewHolder;
import com.gallevex.adapter.dataflow.holder.TitleMainViewHolder;
import com.gallevex.adapter.dataflow.visitable.CardMainVisitable;
import com.gallevex.adapter.dataflow.visitable.DynamicMainVisitable;
import com.gallevex.adapter.dataflow.visitable.TitleMainVisitable;

public class MainFactory implements IMainFactory {

    @Override
    public int type(TitleMainVisitable title) {
        return R.layout.layout_item_main_title;
    }

    @Override
    public int type(DynamicMainVisitable list) {
        return R.layout.layout_item_main_dynamic;
    }

    @Override
    public int type(CardMainVisitable cardMainVisitable) {
        return R.layout.layout_item_main_card;
    }

    @Override
    public AbsMainViewHolder onCreateViewHolder(View view, int viewType) {
        // Stays null when viewType matches none of the three layout ids, so an unknown type yields
        // null rather than an exception.
        AbsMainViewHolder viewHolder = null;
        // Compares against the same ids the type overloads return, so adding an item kind needs
        // both a new overload and a new branch here.
        if (viewType == R.layout.layout_item_main_title) {
            viewHolder = new TitleMainViewHolder(view);
        } else if (viewType == R.layout.layout_item_main_dynamic) {
            viewHolder = new DynamicMainViewHolder(view);
        } else if (viewType == R.layout.layout_item_main_card) {
            viewHolder = new CardMainViewHolder(view);
        }
        return viewHolder;
    }
}
