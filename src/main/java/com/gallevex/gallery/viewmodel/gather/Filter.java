/*
 * Decides whether cur joins the group whose files so far are lastList.
 */
package com.gallevex.gallery.viewmodel.gather;

import java.util.List;

public interface Filter<T> {

    boolean filter(List<T> lastList, T cur);
}
