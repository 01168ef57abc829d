/*
 * Callback with one method that receives a loaded result as an untyped Object.
 */
package com.gallevex.listener;

public interface IDataRequestListener{
    void loadSuccess(Object object);
}
