/*
 * Holds a DynamicEntity as a health item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class HealthDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public HealthDynamicVisitable(DynamicEntity  name){
        // Keeps the given reference as is, with no null check or copy; a null entity is simply
        // handed back by getData.
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
