/*
 * Holds a DynamicEntity as a message item in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.DynamicEntity;

public class MessageDynamicVisitable implements IDynamicVisitable<DynamicEntity> {

    public DynamicEntity value;

    public MessageDynamicVisitable(DynamicEntity  name){
        this.value = name;
    }
    @Override
    public int type(IDynamicFactory typeFactory) {
        // Dispatches to type(MessageDynamicVisitable); the message layout id it returns is later
        // matched to a MessageDynamicViewHolder.
        return typeFactory.type(this);
    }
    @Override
    public DynamicEntity getData(){
        return this.value;
    }
}
