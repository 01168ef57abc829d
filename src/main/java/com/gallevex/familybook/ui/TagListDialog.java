/*
 * Shows a dialog of selectable tags laid out in a FlowLayout. TagListBuilder collects the tags,
 * the preselected tag, a click listener and the flow view's id. create then stores the builder
 * itself in the fragment's arguments, and extraDeal reads that builder back to bind the tags and
 * wire their clicks. Selecting a tag that is not yet chosen adds it to selectedDatas and closes
 * the dialog.
 */
package com.gallevex.familybook.ui;

import android.os.Bundle;
import android.view.View;

import com.gallevex.widget.flow.FlowLayout;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.listener.OnItemClickListener;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.ArrayList;
import java.util.List;

public class TagListDialog extends FragDialog {

    public static TagListBuilder newBuilder(){
        return new TagListBuilder();
    }

    @Override
    public void extraDeal(FBuilder builder, View view) {
        final TagListBuilder tagListBuilder = (TagListBuilder) builder;
        // With no view id set through viewFetcher there is no flow view to bind, so the dialog
        // shows without tags.
        if (tagListBuilder.flId == 0) return;
        final FlowLayout flTagList = view.findViewById(tagListBuilder.flId);
        flTagList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ThemeEntity data = flTagList.getDatas().get(position);
                // Toggles first and then reconciles the list: a newly selected tag is added and
                // the dialog dismissed, and a deselected one is removed. The listener runs
                // afterwards in both cases, even after dismissal.
                v.setSelected(!v.isSelected());
                if(v.isSelected() && !tagListBuilder.selectedDatas.contains(data)){
                    tagListBuilder.selectedDatas.add(data);
                    dismissDialog();
                }else if(!v.isSelected() && tagListBuilder.selectedDatas.contains(data)){
                    tagListBuilder.selectedDatas.remove(data);
                }

                if(tagListBuilder.onItemClickListener != null){
                    tagListBuilder.onItemClickListener.onItemClick(v, position);
                }
            }
        });
        flTagList.setTagList(tagListBuilder.datas, tagListBuilder.selectedDatas, 0);
    }

    public static class TagListBuilder extends FBuilder {

        public int flId;

        public List<ThemeEntity> datas = new ArrayList<>();
        public List<ThemeEntity> selectedDatas = new ArrayList<>();

        /**
         * Marked transient, so Java serialization of the builder skips it; a deserialized builder
         * has null here, which extraDeal checks for.
         */
        public transient OnItemClickListener onItemClickListener;

        public TagListBuilder bindDatas(List<ThemeEntity> datas){
            this.datas.clear();
            this.datas.addAll(datas);
            return this;
        }

        public TagListBuilder onItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * Replaces any earlier choice; null leaves nothing preselected.
         */
        public TagListBuilder selectedData(ThemeEntity data){
            this.selectedDatas.clear();
            if(data != null)
                this.selectedDatas.add(data);
            return this;
        }

        @Override
        public TagListBuilder viewFetcher(int viewId, OnViewFetcher viewFetcher) {
            this.flId = viewId;
            return this;
        }

        @Override
        public TagListDialog create() {
            // The builder goes into the arguments as a Serializable under "builder", so every
            // field it holds must be serializable or transient.
            super.create();
            TagListDialog dialog = new TagListDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("builder", this);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
