/*
 * Contract for main-list items: expose the wrapped data and report a view type through a factory.
 */
package com.gallevex.adapter.dataflow.visitable;

import com.gallevex.adapter.dataflow.typefactory.IMainFactory;

public interface IMainVisitable<T> {
    T getData();
    int type(IMainFactory typeFactory);
}
