/*
 * Declares a callback for pushing an unread count to one tab by index.
 */
package com.gallevex.component;

public interface TabCountProxy {

    /**
     * 刷新未读数量
     **/
    void refresh(int index, int count);

}
