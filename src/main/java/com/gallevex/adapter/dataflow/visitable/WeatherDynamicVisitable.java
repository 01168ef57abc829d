/*
 * Wraps a DynamicEntity as a dynamic-list item. Its type() selects the WeatherDynamicVisitable
 * overload, so it can get a different view type than a like item holding the same entity type.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class WeatherDynamicVisitable implements IDynamicVisitable<DynamicEntity> {
    public DynamicEntity value;

    public WeatherDynamicVisitable(DynamicEntity value) {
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
