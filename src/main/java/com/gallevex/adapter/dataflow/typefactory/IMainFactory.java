/*
 * Maps each kind of main-list item to an integer view type and builds the matching view holder for
 * a given view type. The item classes call back into the type overloads.
 */
package com.gallevex.adapter.dataflow.typefactory;

import android.view.View;

import com.gallevex.adapter.dataflow.holder.AbsMainViewHolder;
import com.gallevex.adapter.dataflow.visitable.CardMainVisitable;
import com.gallevex.adapter.dataflow.visitable.DynamicMainVisitable;
import com.gallevex.adapter.dataflow.visitable.TitleMainVisitable;

public interface IMainFactory {
    int type(TitleMainVisitable title);
    int type(DynamicMainVisitable list);
    int type(CardMainVisitable cardMainVisitable);
    AbsMainViewHolder onCreateViewHolder(View view, int viewType);
}
