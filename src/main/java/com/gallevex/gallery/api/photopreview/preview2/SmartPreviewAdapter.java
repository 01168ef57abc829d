/*
 * Supplies the pager with one ImageFragment per PreviewBean. The list it was given is read each
 * time the count or a page is requested, so the page count follows that list's current size.
 */
package com.gallevex.gallery.api.photopreview.preview2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gallevex.gallery.api.photopreview.ImageFragment;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;

import java.util.List;

public class SmartPreviewAdapter extends VpFragmentAdapter {


    public SmartPreviewAdapter(FragmentManager fm, final List<PreviewBean> datas) {
        super(fm, new VpFactory<Fragment>() {
            @Override
            public int totalCount() {
                return datas.size();
            }

            @Override
            public Fragment createView(int position) {
                return ImageFragment.newInstance(datas.get(position), 1);
            }
        });
    }
}
