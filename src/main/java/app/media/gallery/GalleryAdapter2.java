/*
 * Binds AlbumFile items into thumbnail cells, gives at most one selected cell a border, and shows
 * a video badge on video entries. A network item loads its video URL when it has one and its image
 * URL otherwise. A local item loads from its file path. setSelected tracks the single selected
 * position and refreshes only the cells whose look changes.
 */
package app.media.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.NetAlbumFile;
import com.gallevex.net.glide.GlideMediaUtil;
import com.cyteno.media.R;
import com.cyteno.media.widget.corner.RCImageView;

import d.m.album.adapter.BaseViewHolder;
import d.m.album.adapter.HeaderRecyclerAdapter;

import java.io.File;

public class GalleryAdapter2 extends HeaderRecyclerAdapter<AlbumFile> {

    /**
     * Border width in pixels for the selected cell: 1dp scaled by display density, for example 3
     * px at density 3.0.
     */
    public final int strokeWidth;

    /**
     * -1 means no cell is selected.
     */
    public int selectedIndex = -1;

    public GalleryAdapter2(Context context) {
        super(context);

        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1.0F, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_gallery_item_iv_selected;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        AlbumFile moment = mDataList.get(position);

        RCImageView rciv = (RCImageView) holder.getView(R.id.rciv);
        // Unselected cells get width 0, so a recycled view drops any old border.
        rciv.setStrokeWidth(selectedIndex == position ? strokeWidth : 0);

        View ivVideo = holder.getView(R.id.iv_video);

        if (moment instanceof NetAlbumFile) {
            final NetAlbumFile item = (NetAlbumFile) moment;
            // An empty or null video URL marks an image entry.
            if (TextUtils.isEmpty(item.getVideoUrl())) {
                GlideMediaUtil.loadIcon(mContext, item.getImageUrl(), rciv);
                ivVideo.setVisibility(View.GONE);
            } else {
                GlideMediaUtil.loadIcon(mContext, item.getVideoUrl(), rciv);
                ivVideo.setVisibility(View.VISIBLE);
            }
        } else {
            GlideMediaUtil.loadIcon(mContext, new File(moment.getPath()), rciv);
            // Media type 2 is the value VideoQuery gives to video rows.
            int visibility = moment.getMediaType() == 2 ? View.VISIBLE : View.GONE;
            ivVideo.setVisibility(visibility);
        }
    }

    /**
     * A negative index clears the selection, and passing the current index does nothing.
     */
    public void setSelected(int index) {

        int last = this.selectedIndex;
        this.selectedIndex = index;

        // Only the old and new positions are rebound; moving from 2 to 5 refreshes items 2 and 5.
        if (last != selectedIndex) {
            if (last >= 0) {
                notifyItemChanged(last);
            }
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

    }
}
