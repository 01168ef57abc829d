/*
 * Turns the raw DynamicEntity list from the feed into visitable items. It picks a visitable class
 * from each entity's type and, for content, from its from field. Entities whose type or source
 * matches no branch are dropped, so the result can be shorter than the input. Card entities are
 * moved to the front of the result in their original order, ahead of all other items.
 */
package com.gallevex.adapter.dataflow.holder;

import com.gallevex.adapter.dataflow.visitable.AlbumDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ContentDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.GohomeDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.GuideDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.HealthDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ImportantDayVisitable;
import com.gallevex.adapter.dataflow.visitable.InteractDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MatterDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MessageDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MoodDynamicVisitable;
import com.gallevex.bean.infoflow.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

public class DynamicVisiableGenerator {

    /**
     * Returns a new list each call; null or empty input gives an empty list rather than null.
     */
    public static List<IDynamicVisitable> getVisiableList(List<DynamicEntity> dataList) {
        List<IDynamicVisitable> visitableDataList = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return visitableDataList;
        }
        // Insertion index for the next card, counting the cards seen so far, so each card lands
        // right after the previous one. For input mood, card A, content, card B, the result is A,
        // B, mood, content.
        int cardPosition = 0;
        for (int i = 0; i < dataList.size(); i++) {
            DynamicEntity entity = dataList.get(i);
            String type = entity.getType();
            if ("mood".equals(type)) {
                visitableDataList.add(new MoodDynamicVisitable(entity));
            } else if ("content".equals(type)) {
                // Health content gets its own visitable. Album, app, book and video content all
                // share ContentDynamicVisitable, and content from any other source is skipped.
                if ("health".equals(entity.getFrom())) {
                    visitableDataList.add(new HealthDynamicVisitable(entity));
                } else if ("album".equals(entity.getFrom())) {
                    visitableDataList.add(new ContentDynamicVisitable(entity));
                } else if ("app".equals(entity.getFrom())) {
                    visitableDataList.add(new ContentDynamicVisitable(entity));
                } else if ("book".equals(entity.getFrom())) {
                    visitableDataList.add(new ContentDynamicVisitable(entity));
                } else if ("video".equals(entity.getFrom())) {
                    visitableDataList.add(new ContentDynamicVisitable(entity));
                }
            } else if ("gohome".equals(type) || "weather".equals(type)) {
                visitableDataList.add(new GohomeDynamicVisitable(entity));
            } else if ("guide".equals(type)) {
                visitableDataList.add(new GuideDynamicVisitable(entity));
            } else if ("importantday".equals(type)) {
                visitableDataList.add(new ImportantDayVisitable(entity));
            } else if ("like".equals(type) || "comment".equals(type)) {
                visitableDataList.add(new InteractDynamicVisitable(entity));
            } else if ("album".equals(type)) {
                visitableDataList.add(new AlbumDynamicVisitable(entity));
            } else if ("matter".equals(type)) {
                visitableDataList.add(new MatterDynamicVisitable(entity));
            } else if ("message".equals(type)) {
                visitableDataList.add(new MessageDynamicVisitable(entity));
            } else if ("card".equals(type)) {
                visitableDataList.add(cardPosition, new CardDynamicVisitable(entity));
                cardPosition++;
            }
        }
        return visitableDataList;
    }
}
