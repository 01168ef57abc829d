/*
 * Joins the nicknames of all praise entries into its text with "、" between them; a null list gives
 * empty text.
 */
package com.gallevex.view.infoflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallevex.bean.infoflow.PraiseEntity;

import java.util.List;

/**
 * One line naming who liked a feed item: "A、B、C".
 */
public class PraiseListView extends TextView {

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<PraiseEntity> datas) {
        StringBuilder sb = new StringBuilder();
        // The separator is added only once something has been appended, so no leading "、" appears.
        if (datas != null) for (PraiseEntity e : datas) sb.append(sb.length() > 0 ? "、" : "").append(e.getNickname());
        setText(sb);
    }
}
