/*
 * Holds a DynamicEntity as a plain content item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class ContentDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public ContentDynamicVisitable(DynamicEntity name){
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        // Resolves to the ContentDynamicVisitable overload, which in DynamicFactory yields
        // layout_item_dynamic_content, later turned into a ContentDynamicViewHolder.
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
