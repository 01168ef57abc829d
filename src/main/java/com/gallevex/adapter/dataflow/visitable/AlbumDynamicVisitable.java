/*
 * Holds a DynamicEntity as an album item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class AlbumDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public AlbumDynamicVisitable(DynamicEntity  name){
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        // Passing this calls the AlbumDynamicVisitable overload, so the factory picks the album
        // layout without any type checks.
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
