/*
 * Callbacks that let a capture page toggle its host's bottom bar, close the host or hand over a
 * ShootBean.
 */
package com.gallevex.gallery.api.recorder;

public interface PageControlListener {

    void showBottomBar(boolean show);

    void close();

    void complete(ShootBean shootBean);
}
