/*
 * Subclasses the comment list view only to make getShowType return 1, leaving every other
 * behaviour to the parent class.
 */
package com.gallevex.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.gallevex.view.infoflow.CommentListView;

public class DiscoveryDynamicCommentView extends CommentListView {
    public DiscoveryDynamicCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public int getShowType() {
        return 1;
    }
}
