/*
 * Contract for list items: report a view type through a factory and expose a payload of type T.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IDynamicFactory;

public interface IDynamicVisitable<T> {
    int type(IDynamicFactory typeFactory);

    T getData();
}
