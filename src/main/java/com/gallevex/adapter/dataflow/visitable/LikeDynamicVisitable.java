/*
 * Wraps a DynamicEntity as an item for the dynamic factory. type() hands itself over, so the
 * LikeDynamicVisitable overload of IDynamicFactory.type decides the view type.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class LikeDynamicVisitable implements IDynamicVisitable<DynamicEntity> {
    public DynamicEntity value;

    public LikeDynamicVisitable(DynamicEntity value) {
        this.value = value;
    }

    @Override
    public DynamicEntity getData() {
        return value;
    }

    @Override
    public int type(IDynamicFactory typeFactory) {
        return typeFactory.type(this);
    }
}
