/*
 * Shows a date header row in the main list: the visitable's date formatted by DateUtil, optionally
 * followed by a space and a description, each part with its own span. The styles depend on
 * isPersonDynamic. Person rows show the date at 22sp in #040303 and the description at 16sp in
 * #666666. Other rows show both at 17sp in #4d4d4d.
 */
package com.gallevex.adapter.dataflow.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.TitleMainVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.util.DateUtil;

public class TitleMainViewHolder extends AbsMainViewHolder<TitleMainVisitable> {

    public final TextView tvDate;

    public TitleMainViewHolder(View itemView) {
        super(itemView);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
    }

    @Override
    public void bindItem(final TitleMainVisitable visitable, ItemBtnClickListener listener, int position) {
        String date = DateUtil.formatDate(visitable.getData());
        SpannableStringBuilder ssb = new SpannableStringBuilder(date);
        // An anonymous MetricAffectingSpan lets colour and size be read from the visitable each
        // time the text is measured and drawn.
        ssb.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint tp) {
                // Measuring applies the same paint changes as drawing, so line height and width
                // follow the text size chosen for this part.
                updateDrawState(tp);
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor(visitable.isPersonDynamic() ? "#040303" : "#4d4d4d"));
                tp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        visitable.isPersonDynamic() ? 22 : 17,
                        itemView.getResources().getDisplayMetrics()));
            }
        }, 0, date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With a null or empty description only the date is shown, with no trailing space.
        if(!TextUtils.isEmpty(visitable.getDes())){
            // The space is appended outside both spans, because the date span is exclusive at its
            // end, so it keeps the TextView's own size and colour.
            ssb.append(" ");
            SpannableStringBuilder ssbSecond = new SpannableStringBuilder(visitable.getDes());
            ssbSecond.setSpan(new MetricAffectingSpan() {
                @Override
                public void updateMeasureState(TextPaint tp) {
                    updateDrawState(tp);
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    tp.setColor(Color.parseColor(visitable.isPersonDynamic() ? "#666666" : "#4d4d4d"));
                    tp.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            visitable.isPersonDynamic() ? 16 : 17,
                            itemView.getResources().getDisplayMetrics()));
                }
            }, 0, visitable.getDes().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appending a Spanned copies its spans, so the description keeps its styling at its
            // new offset. A 10-character date puts the description span at index 11 onward.
            ssb.append(ssbSecond);
        }
        tvDate.setText(ssb);
    }
}
