/*
 * Maps each item wrapper class to a layout resource id that also serves as the list's view type,
 * then builds the matching view holder from that id. A wrapper calls type(this) on the factory,
 * and Java overload resolution on the wrapper's static class picks the right method, so no
 * instanceof checks are needed. onCreateViewHolder later takes such an id and compares it against
 * the same layout ids. The two sides must stay in step: a layout returned by an overload but
 * missing from onCreateViewHolder yields a null holder.
 */
package com.gallevex.adapter.dataflow.typefactory;

import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.AbsDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.AlbumDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.CardDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.ContentDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.DayDynamicTitleViewHolder;
import com.gallevex.adapter.dataflow.holder.GoHomeDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.GuideDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.HealthDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.ImportantDayViewHolder;
import com.gallevex.adapter.dataflow.holder.InteractDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.MatterDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.MessageDynamicViewHolder;
import com.gallevex.adapter.dataflow.holder.MoodDynamicViewHolder;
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

/**
 * Keeps no state, so one instance can serve every item and every call; each overload returns a
 * constant and ignores its argument.
 */
public class DynamicFactory implements IDynamicFactory {
    @Override
    public int type(MoodDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_mood;
    }

    @Override
    public int type(InteractDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_interact;
    }

    /**
     * Among the wrappers here, the day title is the only one carrying a TitleEntity rather than a
     * DynamicEntity; the factory treats it like the rest.
     */
    @Override
    public int type(DayDynamicTitleVisitable visitable) {
        return R.layout.layout_item_day_dynamic_title;
    }

    @Override
    public int type(AlbumDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_album;
    }

    @Override
    public int type(MatterDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_matter;
    }

    @Override
    public int type(ContentDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_content;
    }

    @Override
    public int type(MessageDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_message;
    }

    @Override
    public int type(CardDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_card;
    }

    @Override
    public int type(HealthDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_health;
    }

    @Override
    public int type(GohomeDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_gohome;
    }

    /**
     * Layout ids must differ per kind; if two overloads returned one id, onCreateViewHolder would
     * build the first matching holder for both.
     */
    @Override
    public int type(ImportantDayVisitable visitable) {
        return R.layout.layout_item_dynamic_importantday;
    }
    @Override
    public int type(GuideDynamicVisitable visitable) {
        return R.layout.layout_item_dynamic_guide;
    }

    // 通过Factory把创建Holder的方法抽象掉
    @Override
    public AbsDynamicViewHolder onCreateViewHolder(View view, int type) {
        // The incoming type is one of the layout ids the overloads return, so each branch tests
        // the same R.layout constant as its overload; the check order has no effect because each
        // id is a separate resource.
        if (type == R.layout.layout_item_dynamic_mood) {
            return new MoodDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_interact) {
            return new InteractDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_day_dynamic_title) {
            return new DayDynamicTitleViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_album) {
            return new AlbumDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_gohome) {
            return new GoHomeDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_health) {
            return new HealthDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_message) {
            return new MessageDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_card) {
            return new CardDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_importantday) {
            return new ImportantDayViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_matter) {
            return new MatterDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_content) {
            return new ContentDynamicViewHolder(view);
        } else if (type == R.layout.layout_item_dynamic_guide) {
            return new GuideDynamicViewHolder(view);
        }

        // A type with no branch falls through to null, for instance an id from a layout not listed
        // above, so any new item kind needs a branch here as well as an overload.
        return null;

    }

}
