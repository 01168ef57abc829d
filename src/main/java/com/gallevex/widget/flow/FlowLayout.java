/*
 * Lays out TextView tags in rows: each row fills from the left until the next tag would overflow
 * the width. onMeasure splits the children into rows and records each row's child count in
 * rowsCount and its height in heights. onLayout then walks the children with those lists, so it
 * depends on a measure pass over the same children. Tag data sits in datas and selectedDatas. Each
 * child's view tag holds its Integer index, which the shared click listener parses to report the
 * position. Spacing, gravity and text style come from XML attributes read in init, and
 * dealTextView applies the style from textType.
 */
package com.gallevex.widget.flow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.widget.R;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * These defaults apply until XML attributes are read. The two spacing defaults are in dp, and
     * init converts them to pixels.
     */
    public final int DEFAULT_HORIZONTAL_GRAVITY = FlowHorizontalGravity.LEFT;
    public final int DEFAULT_VERTICAL_GRAVITY = FlowVerticalGravity.CENTER;
    public final int DEFAULT_TEXT_TYPE = FlowTextType.TAG1;
    public final int DEFAULT_HORIZONTAL_SPACING = 12;
    public final int DEFAULT_VERTICAL_SPACING = 12;
    /**
     * 表单元素的对齐方式
     */
    public int horizontalGravity = DEFAULT_HORIZONTAL_GRAVITY;
    /**
     * 表单元素的对齐方式
     */
    public int verticalGravity = DEFAULT_VERTICAL_GRAVITY;
    /**
     * 表单元素之间的水平间距
     */
    public int horizontalSpacing;
    /**
     * 表单元素之间的垂直间距
     */
    public int verticalSpacing;
    /**
     * 文本的类型
     */
    public int textType = DEFAULT_TEXT_TYPE;
    /**
     * 每行的子控件数量
     */
    public List<Integer> rowsCount = new ArrayList<>();
    /**
     * 每行的行高
     */
    public List<Integer> heights = new ArrayList<>();
    /**
     * 1dp对应的像素值
     */
    public int refrenceDimension;

    /**
     * Tag data that removeTag and addTagList keep at the same indices as the child views.
     */
    public List<ThemeEntity> datas = new ArrayList<>();

    /**
     * Tags shown as selected; contains and remove match them against datas by equals.
     */
    public List<ThemeEntity> selectedDatas = new ArrayList<>();

    /**
     * Each of the three constructors ends in init, which passes null when there are no XML
     * attributes.
     */
    public FlowLayout(Context context) {
        super(context);
        init(null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Any textType other than the three FlowTextType values leaves the text unstyled. The click
     * handler is attached only if a listener is already set when this runs.
     */
    private void dealTextView(TextView child, String tag, int textType) {
        child.setText(tag);
        if (onItemClickListener != null) {
            child.setOnClickListener(onClickListener);
        }
        switch (textType) {
            case FlowTextType.TAG1:
                initTag1(child);
                break;
            case FlowTextType.TAG2:
                initTag2(child);
                break;
            case FlowTextType.TAG3:
                initTag3(child);
                break;
        }
    }

    /**
     * Shared by every tag. setTag stores each child's index as an Integer, so parsing its text
     * gives the position: a child tagged 3 reports position 3.
     */
    public View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
            }
        }
    };

    /**
     * 获取子控件显示的位置Top
     */
    private int getChildViewTop(int top, int rowHeight, int childHeight) {
        // Example with top 10, rowHeight 40 and childHeight 30: TOP gives 10, CENTER gives 15 and
        // BOTTOM gives 20. Any other value falls back to centring.
        switch (verticalGravity) {
            case FlowVerticalGravity.TOP:
                return top;
            case FlowVerticalGravity.CENTER:
                return top + (rowHeight - childHeight) / 2;
            case FlowVerticalGravity.BOTTOM:
                return top + rowHeight - childHeight;
            default:
                return top + (rowHeight - childHeight) / 2;
        }
    }

    private void init(AttributeSet attrs) {
        // Truncated to whole pixels: at density 3.0 this is 3, so the tag styles' padding of 10
        // units comes to 30 px.
        refrenceDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HORIZONTAL_SPACING, getResources().getDisplayMetrics());
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_VERTICAL_SPACING, getResources().getDisplayMetrics());
        // Without attributes the dp defaults computed above stay in force.
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Each attribute falls back to the value already computed, so missing attributes keep the
        // defaults.
        horizontalSpacing = ta.getDimensionPixelOffset(R.styleable.FlowLayout_flow_horizontal_spaceing, horizontalSpacing);
        verticalSpacing = ta.getDimensionPixelOffset(R.styleable.FlowLayout_flow_vertical_spaceing, verticalSpacing);
        horizontalGravity = ta.getInt(R.styleable.FlowLayout_flow_horizontal_gravity, horizontalGravity);
        verticalGravity = ta.getInt(R.styleable.FlowLayout_flow_vertical_gravity, verticalGravity);
        textType = ta.getInt(R.styleable.FlowLayout_flow_text_type, textType);
        // Returns the TypedArray to the framework, which is why every read comes before this call.
        ta.recycle();
    }

    private void initTag1(TextView child) {
        child.setPadding(refrenceDimension * 10, refrenceDimension * 8, refrenceDimension * 10, refrenceDimension * 8);
        child.setGravity(Gravity.CENTER);
        child.setIncludeFontPadding(false);
        child.setTextSize(14);
        // The selected state set must come first: the empty set matches every state, and a
        // ColorStateList takes the first match.
        child.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#FF3E3E"), Color.parseColor("#4D4D4D")}
        ));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(refrenceDimension * 5);
        gradientDrawable.setColor(Color.parseColor("#FFF6F3"));
        child.setBackground(gradientDrawable);
    }

    private void initTag2(TextView child) {
        child.setPadding(refrenceDimension * 10, refrenceDimension * 2, refrenceDimension * 10, refrenceDimension * 2);
        child.setGravity(Gravity.CENTER);
        child.setIncludeFontPadding(false);
        child.setTextSize(15);
        child.setTextColor(Color.parseColor("#556B9F"));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A radius this large makes the short ends fully round, giving a pill shape.
        gradientDrawable.setCornerRadius(refrenceDimension * 1000);
        gradientDrawable.setColor(Color.WHITE);
        child.setBackground(gradientDrawable);
    }

    private void initTag3(TextView child) {
        child.setPadding(refrenceDimension * 10, refrenceDimension * 8, refrenceDimension * 10, refrenceDimension * 8);
        child.setGravity(Gravity.CENTER);
        child.setTextSize(14);
        child.setIncludeFontPadding(false);
        child.setTextColor(Color.parseColor("#4D4D4D"));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A border one dp wide, drawn inside the rounded background.
        gradientDrawable.setStroke(refrenceDimension, Color.parseColor("#B5B5B5"));
        gradientDrawable.setCornerRadius(refrenceDimension * 5);
        gradientDrawable.setColor(Color.WHITE);
        child.setBackground(gradientDrawable);
    }

    /**
     * 根据FlowHorizontalGravity.MATCH将子控件的宽度瓜分以填充当前父控件的宽度，即拉长子控件直到整个行都有子控件填充为止。
     *
     * @param start 行首子控件下标
     * @param end   行尾子控件下标
     * @param width 此行已经使用的宽度
     */
    private void reMeasureChildWidth(int start, int end, int width) {
        // Splits the row's spare width evenly and drops the remainder of the integer division.
        // Example: measured width 300 with no padding, row width 212 over 2 children gives 44
        // extra px each. The caller must pass end greater than start.
        int remeasuredWidth = (getMeasuredWidth() - width - getPaddingLeft() - getPaddingRight()) / (end - start);
        for (int j = start; j < end; j++) {
            View child = getChildAt(j);
            int childWidth = child.getMeasuredWidth();
            // The width is fixed at the new exact value, while the height spec is UNSPECIFIED, so
            // the child picks its own height again.
            child.measure(MeasureSpec.makeMeasureSpec(childWidth + remeasuredWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        }
    }

    public void addTag(ThemeEntity tag) {
        addTag(tag, textType);
    }

    public void addTagList(List<ThemeEntity> dataList, int index) {
        addTagList(dataList, index, textType);
    }

    public List<ThemeEntity> getDatas() {
        return datas;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int rowIndex = 0;
        // toIndex is the exclusive end index of the current row. It relies on rowsCount holding at
        // least one entry from onMeasure.
        int toIndex = rowsCount.get(0);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int topPosition = getChildViewTop(top, heights.get(rowIndex), child.getMeasuredHeight());
            int right = left + child.getMeasuredWidth();
            int bottom = topPosition + child.getMeasuredHeight();
            child.layout(left, topPosition, right, bottom);
            // Any child before the last of its row moves left along by its width plus the spacing.
            // The last child of a row resets left and drops top to the next row.
            if (i < toIndex - 1) {
                left += (child.getMeasuredWidth() + horizontalSpacing);
            } else {
                left = getPaddingLeft();
                // This guard keeps rowIndex inside the recorded rows. With rowsCount [2, 1],
                // toIndex goes 2 then 3.
                if (rowIndex < rowsCount.size() - 1) {
                    top += (heights.get(rowIndex) + verticalSpacing);
                    rowIndex++;
                    toIndex += rowsCount.get(rowIndex);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            // A height spec of 0 is UNSPECIFIED, so an empty layout takes its minimum height.
            super.onMeasure(widthMeasureSpec, 0);
            return;
        }
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        // Measure can run several times, so the row lists are rebuilt from scratch each pass.
        rowsCount.clear();
        heights.clear();
        if (childCount == 1) {
            View child = getChildAt(0);
            // A height spec of 0 lets each child choose its own height. The width limit comes from
            // the parent spec less this layout's padding.
            measureChild(child, widthMeasureSpec, 0);
            // In this branch the stored row height already includes the vertical padding.
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            rowsCount.add(1);
            heights.add(height);
            int childWidth = child.getMeasuredWidth();
            if (childWidth < availableWidth && horizontalGravity == FlowHorizontalGravity.MATCH) {
                // Under MATCH a single narrower tag is stretched to the full inner width, and its
                // height is pinned to the value just measured.
                child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        // Records the width now so that reMeasureChildWidth reads the current value.
        setMeasuredDimension(maxWidth, 0);
        //测量所有子View的大小，计算自己的大小
        int usedWidth = 0;
        // childWidth is the current row's width including spacings, and usedWidth is the number of
        // children in that row.
        int childWidth = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View viewChild = getChildAt(i);
            measureChild(viewChild, widthMeasureSpec, 0);
            // 加入当前子控件后此行的宽度
            int nextWidth = viewChild.getMeasuredWidth() + childWidth;
            // Spacing comes only before a child that is not first in its row.
            if (usedWidth > 0) {
                nextWidth += horizontalSpacing;
            }
            // Because of the usedWidth check, a tag wider than the whole row still goes on a row
            // by itself. Example with width 300, spacing 12 and three tags of 100: the third gives
            // 324 and starts a new row.
            if (nextWidth > availableWidth && usedWidth > 0) {
                //超过这一行宽度
                if (horizontalGravity == FlowHorizontalGravity.MATCH) {
                    // Passes the row's start index and the width already used, so the closed row
                    // is widened before the next one begins.
                    reMeasureChildWidth(i - usedWidth, i, childWidth);
                }
                heights.add(rowHeight);
                height += rowHeight;
                // Each closed row after the first adds one spacing, so the rows end up separated
                // by exactly one gap each.
                if (rowsCount.size() > 0) {
                    height += verticalSpacing;
                }
                // Stores the number of children in the row just closed, which onLayout uses to
                // find row ends.
                rowsCount.add(usedWidth);
                childWidth = 0;
                usedWidth = 0;
                rowHeight = 0;
            }
            childWidth += viewChild.getMeasuredWidth();
            if (usedWidth > 0) {
                childWidth += horizontalSpacing;
            }
            if (rowHeight < viewChild.getMeasuredHeight()) {
                rowHeight = viewChild.getMeasuredHeight();
            }
            usedWidth++;
        }
        // The loop only stretches rows it closes, so the final row is stretched here. usedWidth is
        // at least 1 because this branch has two or more children.
        if (horizontalGravity == FlowHorizontalGravity.MATCH) {
            reMeasureChildWidth(childCount - usedWidth, childCount, childWidth);
        }
        height += getPaddingTop() + getPaddingBottom();
        height += rowHeight;
        // This adds the gap above the final row. Example with three rows r1, r2, r3: the total is
        // r1 + r2 + r3 + 2 × spacing, plus padding.
        if (rowsCount.size() > 0) {
            height += verticalSpacing;
        }
        heights.add(rowHeight);
        rowsCount.add(usedWidth);
        // The spec's size is taken as the exact width in every mode, so wrap_content still fills
        // the available width.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int measuredHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(measuredWidthSpec, measuredHeightSpec);
    }

    public void removeAllTags() {
        datas.clear();
        selectedDatas.clear();
        removeAllViews();
    }

    public void removeLastTag() {
        // Needs at least one child; with none the position is -1.
        removeTag(getChildCount() - 1);
    }

    public void removeTag(int position) {
        // Assumes datas and child views share indices; tags on later children are renumbered.
        ThemeEntity remove = datas.remove(position);
        // remove(Object) drops only the first entry equal to the removed data.
        selectedDatas.remove(remove);
        removeViewAt(position);
        updateTagIndexes(position);
    }

    private void updateTagIndexes(int start) {
        // Resets each child's tag to its current index so the click listener keeps reporting
        // correct positions.
        for (int i = start; i < getChildCount(); i++) {
            getChildAt(i).setTag(i);
        }
    }

    /**
     * Only tags styled after this is set get the click handler. setTagListWithAddTag restyles
     * existing children, so it reattaches the handler to them.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTag(ThemeEntity tag) {
        setTag(tag, textType);
    }

    public void setTagList(List<ThemeEntity> dataList, int textType) {
        setTagListWithAddTag(dataList, null, textType, null, textType);
    }

    /**
     * Reuses existing children by index and casts them, so every child must be a TextView.
     * Selection is decided by selectedDatas.contains, and a null tag at the end adds nothing.
     */
    public void setTagListWithAddTag(List<ThemeEntity> dataList, List<ThemeEntity> selectedDataList, int textType, ThemeEntity tag, int addTextType) {
        datas.clear();
        selectedDatas.clear();
        if (selectedDataList != null && selectedDataList.size() > 0) {
            selectedDatas.addAll(selectedDataList);
        }
        if (dataList != null && dataList.size() > 0) {
            datas.addAll(dataList);
        }
        int childCount = getChildCount();
        for (int i = 0; i < datas.size(); i++) {
            TextView child;
            if (i < childCount) {
                child = (TextView) getChildAt(i);
            } else {
                child = new TextView(getContext());
            }
            child.setTag(i);
            ThemeEntity entity = datas.get(i);
            child.setSelected(selectedDatas.contains(entity));
            dealTextView(child, entity.getTagName(), textType);
            if (i >= childCount) {
                addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Removes surplus children from the end until their count equals datas.size().
        while (datas.size() < getChildCount()) {
            removeViewAt(datas.size());
        }
        addTag(tag, addTextType);
    }

    public void addTag(ThemeEntity tag, int textType) {
        addTag(tag, getChildCount(), false, textType);
    }

    public void setTag(ThemeEntity tag, int textType) {
        removeAllTags();
        addTag(tag, 0, false, textType);
    }

    public void addTagList(List<ThemeEntity> dataList, int index, int textType) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            TextView child = new TextView(getContext());
            // The tags follow the insertion index, and datas is inserted at the same position.
            child.setTag(index + i);
            ThemeEntity entity = dataList.get(i);
            datas.add(index + i, entity);
            dealTextView(child, entity.getTagName(), textType);
            addView(child, index + i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Renumbers the children after the inserted block. Inserting 3 at index 2 tags them 2, 3
        // and 4, and children from 5 on are retagged.
        updateTagIndexes(index + dataList.size());
    }

    public void setTagList(List<ThemeEntity> dataList, List<ThemeEntity> selectedDataList, int textType) {
        setTagListWithAddTag(dataList, selectedDataList, textType, null, textType);
    }

    public void addTag(ThemeEntity tag, int index, boolean selected, int textType) {
        // Null tags and tags with an empty name are ignored and change no state.
        if (tag != null && !TextUtils.isEmpty(tag.getTagName())) {
            // The data is appended to the end of datas while the view goes to index. The two line
            // up when index equals the child count, as in addTag(tag, textType) and in setTag
            // after clearing.
            datas.add(tag);
            TextView child = new TextView(getContext());
            child.setTag(index);
            child.setSelected(selected);
            if (selected) {
                selectedDatas.add(tag);
            }
            dealTextView(child, tag.getTagName(), textType);
            addView(child, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
