/*
 * Pager adapter whose pages come from a PreviewVpFactory over the given list, which it keeps
 * rather than copies; remove drops the fragment, the list entry, then tells the pager.
 */
package com.gallevex.gallery.api.photopreview.preview1;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.gallevex.widget.viewpager.VpStateFragmentAdapter;

import java.util.List;

public class PreviewAdapter extends VpStateFragmentAdapter {

    public final Context context;
    public final int type;

    public PreviewAdapter(Context context, FragmentManager mFragmentManager, List<PreviewBean> datas, int type) {
        super(mFragmentManager, new PreviewVpFactory(context, datas, type));
        this.context = context;
        this.type = type;
    }

    public void setDatas(List<PreviewBean> datas) {
        // Replaces the factory, so pages are built from the new list.
        setVpFactory(new PreviewVpFactory(context, datas, type));
    }

    public void remove(int index) {
        removeFragment(index);
        ((PreviewVpFactory) vpFactory).remove(index);
        // Called last so the pager sees the shortened count.
        notifyDataSetChanged();
    }

}
