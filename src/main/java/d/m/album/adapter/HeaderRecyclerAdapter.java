/*
 * Base recycler adapter that can show one header view at adapter position 0, ahead of a list of
 * items. While a header is set, every position the RecyclerView reports is shifted down by one, so
 * subclasses bind with indexes into mDataList rather than adapter positions. Inserts notify the
 * new rows and then send a refresh payload over the rows that follow. That payload lets
 * onBindItemPosition rebind click listeners whose captured index would otherwise be stale. Span
 * handling keeps the header full width in both grid and staggered layouts.
 */
package d.m.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type for the header row; every other position uses NORMAL_VIEW_TYPE.
     */
    public static final int HEADER_VIEW_TYPE = 1001;
    public static final int NORMAL_VIEW_TYPE = 0;
    /**
     * Payload that asks only for a position rebind; it is sent after inserts to the rows whose
     * index shifted.
     */
    public static final String PAY_LOAD_REFRESH_POSITION_IN_SCREEN = "PAY_LOAD_REFRESH_POSITION_IN_SCREEN";

    public final Context mContext;
    public View headerView;
    public OnItemClickListener onItemClickListener;
    public ArrayList<T> mDataList = new ArrayList<>();
    public final LayoutInflater mInflater;

    public HeaderRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only position 0 is the header, and only while a header view is set.
     */
    private boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    public void add(int position, T item) {
        mDataList.add(position, item);
        // Converts the data index to an adapter position. Example: with a header, add(1, x) on
        // three items notifies an insert at 2; the count is then 5, and 2 < 4, so rows 2 to 4 get
        // the refresh payload.
        if (headerView != null) position++;
        notifyItemInserted(position);

        int itemCount = getItemCount();
        // A row appended at the very end has no rows after it whose index moved, so no refresh is
        // sent.
        if (position < (itemCount - 1))
            notifyItemRangeChanged(position, itemCount - position, PAY_LOAD_REFRESH_POSITION_IN_SCREEN);
    }

    public void addAll(List<T> list) {
        int oldSize = mDataList.size();
        mDataList.addAll(list);

        // Example: with a header set, four items, and two more added, rows 5 and 6 are inserted;
        // the count is 7, and 5 < 6, so rows 5 and 6 receive the refresh payload.
        int index = oldSize;
        if (headerView != null) index++;
        notifyItemRangeInserted(index, list.size());

        int itemCount = getItemCount();
        if (index < (itemCount - 1))
            notifyItemRangeChanged(index, itemCount - index, PAY_LOAD_REFRESH_POSITION_IN_SCREEN);
    }

    public void addHeaderView(View view) {
        if (view == null) {
            // A null header is rejected here rather than later, when its holder would be created.
            throw new RuntimeException("header is null");
        }
        headerView = view;
        // A full refresh is needed because adding a header moves every existing row down by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return HEADER_VIEW_TYPE;
        return NORMAL_VIEW_TYPE;
    }

    /**
     * Maps a data index to an adapter position, the reverse of the shift done in onBindViewHolder.
     */
    public int getRealPosition(int position) {
        return position + (headerView == null ? 0 : 1);
    }

    /**
     * Returns the live list, so changes made through it are not reported to the RecyclerView.
     */
    public ArrayList<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // Example: five items plus a header give six rows.
        return mDataList.size() + (headerView == null ? 0 : 1);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only GridLayoutManager needs a span lookup here; staggered layouts are handled in
        // onViewAttachedToWindow.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The existing lookup is kept so that its span rules still apply to normal rows.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position)) {
                        // The header takes the whole row.
                        return gridLayoutManager.getSpanCount();

                    } else if (originalLookup != null) {
                        // The wrapped lookup is given the data index, shifted past the header
                        // when one exists.
                        return originalLookup.getSpanSize(position - (headerView == null ? 0 : 1));

                    } else {
                        // Without an earlier lookup, every item takes one span.
                        return 1;
                    }
                }
            });
        }
        super.onAttachedToRecyclerView(recyclerView);
    }


    public void onBindItemPosition(BaseViewHolder holder, final int position) {
        // Whether a click handler is installed is decided at bind time, so a listener set after
        // rows are bound only takes effect once they are rebound; position here is the data index.
        holder.itemView.setOnClickListener(onItemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Payload bind hook; it does nothing unless a subclass overrides it.
     */
    public void onBindItemHolder(BaseViewHolder holder, int position, String payLoad) {
    }

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    /**
     * Null or empty input simply leaves the adapter with no items.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            // The same header view instance backs the header holder each time one is created.
            return new BaseViewHolder(headerView);

        } else {
            // Every non-header row is inflated from the subclass's layout.
            View v = mInflater.inflate(getLayoutId(), parent, false);
            return new BaseViewHolder(v);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams flp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the header is marked full span through its
        // layout params when it is attached.
        if (flp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isHeader(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) flp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Routing through the payload overload keeps header skipping and index shifting in one
        // place.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // The header row is never passed to the subclass bind hooks.
        if (isHeader(position)) return;
        if (headerView != null) position--;

        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload is read; a refresh payload rebinds the click listener before
            // the payload hook runs.
            String payLoad = payloads.get(0).toString();
            if (PAY_LOAD_REFRESH_POSITION_IN_SCREEN.equals(payLoad)) {
                onBindItemPosition(holder, position);
            }
            onBindItemHolder(holder, position, payLoad);
        } else {
            // A full bind sets the click listener first, then the content.
            onBindItemPosition(holder, position);
            onBindItemHolder(holder, position);
        }
    }

    public abstract int getLayoutId();
}
