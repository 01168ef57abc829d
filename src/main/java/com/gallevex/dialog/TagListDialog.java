/*
 * Extends the family book's tag dialog so that several tags can be picked. extraDeal runs with the
 * builder and the dialog's view. It wires the flow layout's item clicks, fills the layout from
 * datas and selectedDatas, and adds a new-theme tag. Each tap toggles a tag and updates the
 * builder's selectedDatas, which is the shared record of the picks. The caller's listener hears
 * every tap, with the position possibly rewritten. The builder's create moves the base builder's
 * arguments onto an instance of this subclass, so the dialog that is shown uses this extraDeal.
 */
package com.gallevex.dialog;

import android.view.View;

import com.gallevex.widget.flow.FlowLayout;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.listener.OnItemClickListener;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.List;

/**
 * Multi-pick version of {@link com.gallevex.familybook.ui.TagListDialog}: up to
 * maxSelectedCount tags (a tap past it reports position -2), plus a "new" tag at the start or,
 * with toEnd, at the end (reports position -1 and closes).
 */
public class TagListDialog extends com.gallevex.familybook.ui.TagListDialog {

    public static TagListBuilder newBuilder() {
        return new TagListBuilder();
    }

    @Override
    public void extraDeal(FBuilder builder, View view) {
        final TagListBuilder b = (TagListBuilder) builder;
        // Without a flow layout id there is nothing to wire, and no new-theme tag is added.
        if (b.flId == 0) return;
        final FlowLayout flTagList = view.findViewById(b.flId);
        flTagList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position -1 is the new-theme tag, whose view is tagged -1 below; it closes the
                // dialog and changes no selection.
                if (position == -1) {
                    dismissDialog();
                } else if (!v.isSelected() && b.maxSelectedCount > 0 && b.selectedDatas.size() >= b.maxSelectedCount) {
                    // The limit is reached and the tap would add a tag, so the view stays
                    // unselected and the listener gets -2. Example: with max 3 and three picked, a
                    // fourth tag reports -2, while a tap on one of the three still deselects it. A
                    // max of 0 or less means there is no limit.
                    position = -2;
                } else {
                    // The data is looked up by position in the layout's own list, not in b.datas.
                    ThemeEntity data = flTagList.getDatas().get(position);
                    v.setSelected(!v.isSelected());
                    // remove uses ThemeEntity.equals, so a tag given in selectedDatas as an equal
                    // object is still removed.
                    if (v.isSelected()) b.selectedDatas.add(data); else b.selectedDatas.remove(data);
                }
                if (b.onItemClickListener != null) b.onItemClickListener.onItemClick(v, position);
            }
        });
        flTagList.setTagList(b.datas, b.selectedDatas, 0);
        // With toEnd the new-theme tag goes after every existing child; otherwise it becomes the
        // first child, and the same index then fetches its view.
        int index = b.toEnd ? flTagList.getChildCount() : 0;
        flTagList.addTag(new ThemeEntity(-1, "+ 新建主题", ""), index, false, 0);
        flTagList.getChildAt(index).setTag(-1);
    }

    public static class TagListBuilder extends com.gallevex.familybook.ui.TagListDialog.TagListBuilder {

        public boolean toEnd;
        public int maxSelectedCount;

        public TagListBuilder toEnd(boolean toEnd) {
            this.toEnd = toEnd;
            return this;
        }

        /**
         * Replaces the picks instead of adding to them, copying into the existing list that
         * extraDeal later changes in place.
         */
        public TagListBuilder selectedDatas(List<ThemeEntity> datas) {
            this.selectedDatas.clear();
            this.selectedDatas.addAll(datas);
            return this;
        }

        /**
         * Only a positive value turns the limit on; the field's default of 0 leaves picking
         * unlimited.
         */
        public TagListBuilder maxSelectedCount(int maxSelectedCount) {
            this.maxSelectedCount = maxSelectedCount;
            return this;
        }

        /**
         * These overrides only narrow the return type, so chained calls can still reach this
         * builder's own setters.
         */
        @Override
        public TagListBuilder bindDatas(List<ThemeEntity> datas) {
            super.bindDatas(datas);
            return this;
        }

        @Override
        public TagListBuilder onItemClickListener(OnItemClickListener onItemClickListener) {
            super.onItemClickListener(onItemClickListener);
            return this;
        }

        @Override
        public TagListBuilder viewFetcher(int viewId, OnViewFetcher viewFetcher) {
            super.viewFetcher(viewId, viewFetcher);
            return this;
        }

        @Override
        public TagListDialog create() {
            // The base dialog is built only to take its arguments, which are then set on a new
            // instance of this subclass.
            TagListDialog dialog = new TagListDialog();
            dialog.setArguments(super.create().getArguments());
            return dialog;
        }
    }
}
