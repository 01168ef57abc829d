/*
 * Holds one person's block in the main list: a header with avatar and name, and a nested vertical
 * RecyclerView of that person's dynamic entries. The constructor finds the views and wires the
 * avatar click to open the user's dynamic page for whatever data is currently bound. It also adds
 * a divider that draws a short vertical line between entries. bindItem fills or hides the header
 * and creates the nested DynamicAdapter once per holder. It then turns each DynamicEntity into a
 * visitable by its merge flag, type and source, and hands that list to the nested adapter.
 */
package com.gallevex.adapter.dataflow.holder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.DynamicAdapter;
import com.gallevex.adapter.dataflow.typefactory.DynamicFactory;
import com.gallevex.adapter.dataflow.visitable.AlbumDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ContentDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.DynamicMainVisitable;
import com.gallevex.adapter.dataflow.visitable.HealthDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.ImportantDayVisitable;
import com.gallevex.adapter.dataflow.visitable.LikeDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MatterDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.MessageDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.WeatherDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.DynamicListEntity;
import com.gallevex.component.activity.UserDynamicActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.RoundRectImageView;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DynamicMainViewHolder extends AbsMainViewHolder<DynamicMainVisitable> {

    public final View llPersonHeader;
    public final TextView mTvName;
    public final RoundRectImageView mRrivIcon;
    /**
     * Reassigned on every bind and read by the avatar click listener, so a click opens the page
     * for whichever entity was bound last.
     */
    public DynamicListEntity data;

    public final RecyclerView mRvDynamic;
    /**
     * Created on the first bind and kept across rebinds of a recycled holder, so later binds only
     * swap the nested list's data and position.
     */
    public DynamicAdapter mDynamicAdapter;

    public DynamicMainViewHolder(final View itemView) {
        super(itemView);
        llPersonHeader = itemView.findViewById(R.id.ll_person_header);
        mRrivIcon = (RoundRectImageView) llPersonHeader.findViewById(R.id.rriv_icon);
        mRrivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data field at click time rather than capturing a value, because the
                // holder is recycled for different people.
                UserDynamicActivity.newInstance(itemView.getContext(),data.getUid());
            }
        });
        mTvName = (TextView) llPersonHeader.findViewById(R.id.tv_name);
        mRvDynamic = (RecyclerView) itemView.findViewById(R.id.rv_person_dynamic);
        mRvDynamic.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        // 10dp in pixels, used both as the divider drawable's intrinsic height and as the length
        // of the line it draws. At density 3 this is 30 pixels.
        final int divideWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                itemView.getContext().getResources().getDisplayMetrics());
        // The 1 is DividerItemDecoration's vertical orientation value, matching the vertical
        // LinearLayoutManager so that dividers fall between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(itemView.getContext(), 1);
        // Divider draws a vertical connector line, offset from the left edge, between items
        Shape shape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawColor(Color.TRANSPARENT);
                // The line sits 40dp in from the divider's left bound and spans its full height.
                // At density 3 it runs at x=120 from y=0 to y=30.
                float leftMarign = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                        itemView.getContext().getResources().getDisplayMetrics());
                paint.setColor(itemView.getResources().getColor(R.color.color_FFEDDB));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        itemView.getContext().getResources().getDisplayMetrics()));
                canvas.drawLine(leftMarign, 0, leftMarign, divideWidth, paint);
            }
        };
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        // DividerItemDecoration sizes each gap from the drawable's intrinsic height, so this sets
        // the space between entries to divideWidth.
        shapeDrawable.setIntrinsicHeight(divideWidth);
        dividerItemDecoration.setDrawable(shapeDrawable);
        mRvDynamic.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void bindItem(DynamicMainVisitable pVisitable, final ItemBtnClickListener listener, int position) {
        data = pVisitable.getData();
        // The header is filled and shown only for items that are not person-dynamic. Otherwise it
        // is set to GONE and only the nested list shows.
        if (!pVisitable.isPersonDynamic()) {
            mTvName.setText(data.getNickname());
            GlideUtil.loadImage(itemView.getContext(), data.getAvatar(), mRrivIcon, R.mipmap.default_header_icon);
            llPersonHeader.setVisibility(View.VISIBLE);
            // Helper nicknames are joined with "、", followed by "操作" and wrapped in parentheses
            // after the name. For example, helpers A and B turn "Name" into "Name (A、B操作)".
            List<DynamicListEntity.AssistUserEntity> assistUsers = data.getAssistUsers();
            StringBuilder sb = new StringBuilder();
            if (assistUsers != null && !assistUsers.isEmpty()) {
                sb.append("(");
                for (DynamicListEntity.AssistUserEntity entity : assistUsers) {
                    sb.append(entity.getNickname()).append("、");
                }
                // Drops the trailing "、" left by the loop. The list is known to be non-empty here,
                // so there is always one to remove.
                sb.deleteCharAt(sb.length() - 1).append("操作").append(")");
                // setText above runs first on every bind, so these appends do not pile up names
                // from an earlier bind of this recycled holder.
                mTvName.append(" ");
                mTvName.append(sb.toString());
            }
        } else {
            llPersonHeader.setVisibility(View.GONE);
        }

        if (mDynamicAdapter == null) {
            mDynamicAdapter = new DynamicAdapter(new DynamicFactory());
            mDynamicAdapter.setListener(listener);
            mRvDynamic.setAdapter(mDynamicAdapter);
        }
        // Gives the nested adapter this row's outer position, refreshed on each bind because a
        // recycled holder can move to another position.
        mDynamicAdapter.setUpperPosition(position);
        // A null list leaves dynamicVisitableList empty, and that empty list is still passed to
        // setData at the end.
        List<DynamicEntity> dynamicEntityList = data.getLists();
        List<IDynamicVisitable> dynamicVisitableList = new ArrayList<IDynamicVisitable>();
        if (dynamicEntityList != null) {
            for (int i = 0; i < dynamicEntityList.size(); i++) {
                DynamicEntity dynamicEntity = dynamicEntityList.get(i);
                String type = dynamicEntity.getType();
                // The order of checks matters: any entry with isMerge above 0 becomes a
                // LikeDynamicVisitable whatever its type, so a merged "content" entry is never
                // shown as content. Within "content", a from value of "health" selects the health
                // item. Entries whose type matches none of the listed strings are skipped.
                if (dynamicEntity.getIsMerge() > 0) {
                    LikeDynamicVisitable dynamicVisitable = new LikeDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("content".equals(type)) {
                    if ("health".equals(dynamicEntity.getFrom())) {
                        HealthDynamicVisitable dynamicVisitable = new HealthDynamicVisitable(dynamicEntity);
                        dynamicVisitableList.add(dynamicVisitable);
                    } else {
                        ContentDynamicVisitable dynamicVisitable = new ContentDynamicVisitable(dynamicEntity);
                        dynamicVisitableList.add(dynamicVisitable);
                    }
                } else if ("importantday".equals(type)) {
                    ImportantDayVisitable dynamicVisitable = new ImportantDayVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("album".equals(type)) {
                    AlbumDynamicVisitable dynamicVisitable = new AlbumDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("weather".equals(type)) {
                    WeatherDynamicVisitable dynamicVisitable = new WeatherDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("matter".equals(type)) {
                    MatterDynamicVisitable dynamicVisitable = new MatterDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("message".equals(type)) {
                    MessageDynamicVisitable dynamicVisitable = new MessageDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                } else if ("card".equals(type)) {
                    CardDynamicVisitable dynamicVisitable = new CardDynamicVisitable(dynamicEntity);
                    dynamicVisitableList.add(dynamicVisitable);
                }
            }
        }
        mDynamicAdapter.setData(dynamicVisitableList);
    }

    public DynamicAdapter getRvDynamicAdapter() {
        return mDynamicAdapter;
    }

}
