/*
 * Holds a DynamicEntity as a Gohome item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class GohomeDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public GohomeDynamicVisitable(DynamicEntity name){
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        // Picks the GohomeDynamicVisitable overload, which DynamicFactory maps to the gohome
        // layout and then to GoHomeDynamicViewHolder.
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
