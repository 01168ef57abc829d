/*
 * Wraps a CardStruct for the main list. type() passes itself to the factory so that overload
 * resolution picks the card layout id.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IMainFactory;
import com.gallevex.bean.infoflow.datastruct.CardStruct;

public class CardMainVisitable implements IMainVisitable<CardStruct> {
    public CardStruct value;

    public CardMainVisitable(CardStruct value) {
        this.value = value;
    }

    @Override
    public CardStruct getData() {
        return value;
    }

    @Override
    public int type(IMainFactory typeFactory) {
        return typeFactory.type(this);
    }
}
