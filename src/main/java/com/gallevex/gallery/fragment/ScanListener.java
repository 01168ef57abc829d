/*
 * Callback that receives the list of album folders when a scan completes.
 */
package com.gallevex.gallery.fragment;

import com.gallevex.gallery.bean.AlbumFolder;

import java.util.List;

public interface ScanListener {
    void onComplete(List<AlbumFolder> results);
}
