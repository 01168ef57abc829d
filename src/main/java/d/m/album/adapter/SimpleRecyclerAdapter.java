/*
 * Base recycler adapter with no header, where adapter positions equal indexes into mDataList.
 * Inserts notify the new rows and then send a refresh payload that routes to onBindItemPosition.
 * All three bind hooks are left to subclasses, so each subclass must handle position rebinding
 * itself. Every row is inflated from getLayoutId.
 */
package d.m.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public static final String PAY_LOAD_REFRESH_POSITION_IN_SCREEN = "PAY_LOAD_REFRESH_POSITION_IN_SCREEN";

    public final Context mContext;
    public OnItemClickListener onItemClickListener;
    public ArrayList<T> mDataList = new ArrayList<>();
    public final LayoutInflater mInflater;

    public SimpleRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void add(int position, T item) {
        mDataList.add(position, item);
        notifyItemInserted(position);

        int itemCount = getItemCount();
        // Example: add(0, x) on two items notifies an insert at 0; the count is then 3, and 0 < 2,
        // so rows 0 to 2 get the refresh payload.
        if (position < (itemCount - 1))
            notifyItemRangeChanged(position, itemCount - position, PAY_LOAD_REFRESH_POSITION_IN_SCREEN);
    }

    public void addAll(List<T> list) {
        int oldSize = mDataList.size();
        mDataList.addAll(list);

        notifyItemRangeInserted(oldSize, list.size());

        int itemCount = getItemCount();
        // An empty input notifies an insert of zero rows and sends no refresh, since oldSize
        // equals the count.
        if (oldSize < (itemCount - 1))
            notifyItemRangeChanged(oldSize, itemCount - oldSize, PAY_LOAD_REFRESH_POSITION_IN_SCREEN);
    }

    /**
     * Returns the live list, so edits made through it bypass notifications.
     */
    public ArrayList<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public abstract void onBindItemPosition(BaseViewHolder holder, int position);

    public abstract void onBindItemHolder(BaseViewHolder holder, int position, String payLoad);

    public abstract void onBindItemHolder(BaseViewHolder holder, int position);

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        // The whole list is redrawn even when the input was null or empty.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(v);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Only the first payload counts; the refresh payload triggers onBindItemPosition
            // before the payload hook runs.
            String payLoad = payloads.get(0).toString();
            if (PAY_LOAD_REFRESH_POSITION_IN_SCREEN.equals(payLoad)) {
                onBindItemPosition(holder, position);
            }
            onBindItemHolder(holder, position, payLoad);
        } else {
            // Without payloads, a full bind runs both the position hook and the content hook.
            onBindItemPosition(holder, position);
            onBindItemHolder(holder, position);
        }
    }

    public abstract int getLayoutId();
}
