/*
 * Holds a DynamicEntity as an interaction item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class InteractDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public InteractDynamicVisitable(DynamicEntity data) {
        this.value = data;
    }

    @Override
    public int type(IDynamicFactory typeFactory) {
        // Overload resolution on this picks type(InteractDynamicVisitable), which returns
        // layout_item_dynamic_interact in DynamicFactory.
        return typeFactory.type(this);
    }

    @Override
    public DynamicEntity getData() {
        return this.value;
    }

}
