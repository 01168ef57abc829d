/*
 * Shows album folders in a RecyclerView, one row per folder with a thumbnail from the folder's
 * thumb path, its name and its file count, and draws the row at selectedPos as selected.
 * setDataList replaces the whole list and setSelectedPos moves the mark, and both redraw every
 * row. A row tap goes to the listener with the row's position, so the host decides what the tap
 * does.
 */
package app.media.album.scan.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteno.media.R;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the gallery: cover, name and count, the shown one marked.
 */
public class FolderAdapter extends RecyclerView.Adapter<d.m.album.adapter.BaseViewHolder> {

    public final Context mContext;
    public ArrayList<AlbumFolder> mDataList = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is marked until setSelectedPos is called; a value outside the
     * list marks no row.
     */
    public int selectedPos;

    public FolderAdapter(Context context) {
        mContext = context;
    }

    @Override
    public d.m.album.adapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new d.m.album.adapter.BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(d.m.album.adapter.BaseViewHolder holder, final int position) {
        AlbumFolder folder = mDataList.get(position);
        GlideMediaUtil.loadIcon(mContext, new File(folder.getThumbPath()), holder.getView(R.id.iv));
        ((TextView) holder.getView(R.id.tv_name)).setText(folder.getName());
        ((TextView) holder.getView(R.id.tv_count)).setText(String.valueOf(folder.getAlbumFiles().size()));
        holder.itemView.setSelected(position == selectedPos);
        // The listener is read when the tap happens, so setting it after binding still works, and
        // a null listener ignores the tap. Every change here goes through notifyDataSetChanged, so
        // the captured position still matches the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public ArrayList<AlbumFolder> getDataList() {
        return mDataList;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * show. getDataList hands out that same internal list, and changes made through it show only
     * after a notify.
     */
    public void setDataList(List<AlbumFolder> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row clears the old mark and sets the new one in one pass.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
