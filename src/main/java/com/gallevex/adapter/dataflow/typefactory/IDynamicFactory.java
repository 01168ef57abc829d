/*
 * Defines the double-dispatch contract between item wrappers and the list: one type overload per
 * wrapper class, each returning an int view type for that kind, plus a method that turns such an
 * int into a view holder.
 */
package com.gallevex.adapter.dataflow.typefactory;

import android.view.View;

import com.gallevex.adapter.dataflow.holder.AbsDynamicViewHolder;
import com.gallevex.adapter.dataflow.visitable.AlbumDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ContentDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.DayDynamicTitleVisitable;
import com.gallevex.adapter.dataflow.visitable.GohomeDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.GuideDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.HealthDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ImportantDayVisitable;
import com.gallevex.adapter.dataflow.visitable.InteractDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MatterDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MessageDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MoodDynamicVisitable;

public interface IDynamicFactory {
    /**
     * 心情
     */
    int type(MoodDynamicVisitable visitable);

    /**
     * Interaction items; as with every overload here, the compile-time class of the argument
     * passed as this decides which one runs.
     */
    int type(InteractDynamicVisitable visitable);


    /**
     * Day title rows, whose wrapper carries a TitleEntity rather than a DynamicEntity.
     */
    int type(DayDynamicTitleVisitable visitable);

    /**
     * 照片
     */
    int type(AlbumDynamicVisitable visitable);

    /***
     * 待办事项
     */
    int type(MatterDynamicVisitable visitable);
    /**
     * 普通日记
     */
    int type(ContentDynamicVisitable visitable);

    /***
     * 留言
     */
    int type(MessageDynamicVisitable visitable);
    /***
     * 卡片
     */
    int type(CardDynamicVisitable visitable);

    /***
     * 健康档案
     */
    int type(HealthDynamicVisitable visitable);
    /***
     * 回家标记
     */
    int type(GohomeDynamicVisitable visitable);
    /***
     * 重要日子 纪念日
     */
    int type(ImportantDayVisitable visitable);


    /***
     * 成长引导
     */
    int type(GuideDynamicVisitable visitable);

    /**
     * Takes an int produced by one of the overloads above together with the row's view;
     * DynamicFactory returns null for values it does not know.
     */
    AbsDynamicViewHolder onCreateViewHolder(View view, int type);


}
