/*
 * Shows one inflated card per TaskEntity in a ViewPager, with its title and button text.
 * instantiateItem adds each card to the container and returns it as its own key; isViewFromObject
 * matches keys by identity, and destroyItem removes the card. getItemPosition always returns
 * POSITION_NONE, so after setData every page is destroyed and rebuilt. Card and close taps go to
 * taskPageListener, and each time a card is built a view event is logged with the task type.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.TaskEntity;

import java.util.List;

public class TaskPageAdapter extends PagerAdapter {

    public List<TaskEntity> mData;
    public TaskPageListener taskPageListener;
    public Context mContext;

    public TaskPageAdapter(Context context) {
        mContext = context;
    }

    public TaskPageAdapter(Context context, List<TaskEntity> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<TaskEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<TaskEntity> getData() {
        return mData;
    }

    public void setTaskPageListener(TaskPageListener taskPageListener) {
        this.taskPageListener = taskPageListener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if (mData != null && mData.size() != 0)
            return mData.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final TaskEntity data = mData.get(position);
        // Inflated without a parent; container.addView attaches it below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_task_layout, null);
        ImageView headIV = view.findViewById(R.id.headIV);
        ImageView closeIV = view.findViewById(R.id.closeIV);
        TextView contentTV = view.findViewById(R.id.contentTV);
        TextView btnTV = view.findViewById(R.id.btnTV);
        contentTV.setText(data.getTitle());
        btnTV.setText(data.getButton());
        // Only type 3 shows the close icon and swaps in the task avatar; other types keep what the
        // layout sets.
        if (data.getType() == 3) {
            closeIV.setVisibility(View.VISIBLE);
            headIV.setImageResource(R.mipmap.icon_task_avatar );
        }
        view.setOnClickListener(view1 -> taskPageListener.clickItem(data));
        closeIV.setOnClickListener(view1 -> {
                    if (null != taskPageListener) {
                        // Passes the position captured when the page was built. Because of
                        // POSITION_NONE, pages are rebuilt after each data change, so a new index
                        // is captured then.
                        taskPageListener.deleteItem(position);
                    }
                }
        );
        container.addView(view);

        // Runs on every instantiation, so a page that is recreated after scrolling away is logged
        // again.
        MobAgentUtils.addAgent(mContext,3, "assistant_content_view", new Pair<>("assistant_id", String.valueOf(data.getType())));

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface TaskPageListener {
        void clickItem(TaskEntity taskEntity);

        void deleteItem(int position);
    }

}
