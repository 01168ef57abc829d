/*
 * Holds a TitleEntity as a day title row in the dynamic list.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;
import com.gallevex.bean.infoflow.TitleEntity;

public class DayDynamicTitleVisitable implements IDynamicVisitable<TitleEntity> {

    /**
     * Unlike the other item wrappers here, which store a DynamicEntity, this one carries a
     * TitleEntity, so its getData type differs too.
     */
    public TitleEntity data;

    public DayDynamicTitleVisitable(TitleEntity data) {
        this.data = data;
    }

    @Override
    public int type(IDynamicFactory typeFactory) {
        return typeFactory.type(this);
    }
    @Override
    public TitleEntity getData() {
        return this.data;
    }


}
