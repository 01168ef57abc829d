/*
 * Holds a DynamicEntity as a guide item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

/**
 * @description: 成长引导
 */
public class GuideDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public GuideDynamicVisitable(DynamicEntity name){
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        // This overload returns the guide layout id, which onCreateViewHolder in DynamicFactory
        // turns into a GuideDynamicViewHolder.
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
