/*
 * Wraps a DynamicListEntity for the main list together with a flag. The value is fixed at
 * construction, while isPersonDynamic stays a public mutable field.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IMainFactory;
import com.gallevex.bean.infoflow.DynamicListEntity;

public class DynamicMainVisitable implements IMainVisitable<DynamicListEntity> {
    public final DynamicListEntity value;
    public boolean isPersonDynamic;

    /**
     * isPersonDynamic keeps its default of false here.
     */
    public DynamicMainVisitable(DynamicListEntity time){
        this.value = time;
    }

    public DynamicMainVisitable(DynamicListEntity time, boolean isPersonDynamic){
        this.value = time;
        this.isPersonDynamic = isPersonDynamic;
    }

    public boolean isPersonDynamic() {
        return isPersonDynamic;
    }

    @Override
    public DynamicListEntity getData() {
        return value;
    }

    @Override
    public int type(IMainFactory typeFactory) {
        // Passing this with its static type selects the DynamicMainVisitable overload, which gives
        // the dynamic layout id.
        return typeFactory.type(this);
    }

}
