/*
 * Fluent builder base for the dialogs: each setter stores a value and returns this cast to the
 * concrete builder type B, so chained calls keep subclass methods. Per-view settings are gathered
 * by view id into ViewBean records. create inflates layoutId into rootView. A dialog then calls
 * viewsCommonDeal, passing itself as the ToolInterface, to apply those settings and wire click
 * handlers that can hide the soft keyboard and dismiss it. show and create here only check the
 * context, and create returns null.
 */
package com.cyteno.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnClickWithResultListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;

/**
 * D is the element type of the list given to result listeners, B the concrete builder returned by
 * setters, and W the type create returns.
 */
@SuppressWarnings("ALL")
public abstract class BaseBuilder<D, B extends BaseBuilder<D, B, W>, W> implements Builder<D, B, W> {
    public Context context = null;
    /**
     * Not read here; BaseDialog and BaseFDialog pass width and height with the root view to
     * CommonUtil.getScreenSize to get the window size.
     */
    public float width;
    public float height;
    public View anchorView;
    /**
     * Copied into the dialog window's attributes, so it places the whole window.
     */
    public int gravity = Gravity.CENTER;
    public View rootView;
    public boolean cancelable = true;
    public boolean backCancelable = true;
    public boolean outsideTouchable = true;
    /**
     * When true the dialogs add FLAG_DIM_BEHIND, otherwise they clear it.
     */
    public boolean withShadow = true;

    public int layoutId;
    /**
     * Keyed by view id; viewsCommonDeal looks each key up in rootView.
     */
    public SparseArray<ViewBean<D>> viewBeanArray = new SparseArray<>();

    /**
     * Get-or-create, so setters for the same id merge into one record. For example, viewText(5,
     * "Hi") then viewTextColor(5, red) fill two fields of the same bean.
     */
    private ViewBean<D> getViewBean(int viewId) {
        ViewBean<D> viewBean = viewBeanArray.get(viewId);
        if (viewBean == null) {
            viewBean = new ViewBean<>();
            viewBeanArray.put(viewId, viewBean);
        }
        return viewBean;
    }

    @Override
    public void show() {
        // A null context, or one that is not an Activity, ends in IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("\u8bf7\u8c03\u7528\u65b9\u6cd5 \".with(Context context)\"\uff0c\u5426\u5219\u4e0d\u80fd\u52a0\u8f7d\u8d44\u6e90");
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("\u8c03\u7528\u65b9\u6cd5 \".with(Context context)\"\uff0cContext \u53c2\u6570\u5fc5\u987b\u662fActivity");
        }
    }

    @Override
    public W create() {
        if (context == null) {
            throw new IllegalArgumentException("\u8bf7\u8c03\u7528\u65b9\u6cd5 \".with(Context context)\"\uff0c\u5426\u5219\u4e0d\u80fd\u52a0\u8f7d\u8d44\u6e90");
        }
        // Inflating with a new FrameLayout as parent attaches the layout to it, and inflate
        // returns that parent, so rootView is the FrameLayout holding the layout. An invalid
        // layoutId makes inflate throw Resources.NotFoundException.
        rootView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context));
        if (rootView == null) {
            throw new IllegalArgumentException("\u8bf7\u68c0\u67e5 \"layoutId\" \u5e03\u5c40\u6587\u4ef6\u662f\u5426\u6b63\u786e");
        }
        return null;
    }

    @Override
    public B with(Context context) {
        this.context = context;
        return (B) this;
    }

    @Override
    public B size(float width, float height) {
        this.width = width;
        this.height = height;
        return (B) this;
    }

    @Override
    public B gravity(int gravity) {
        this.gravity = gravity;
        return (B) this;
    }

    @Override
    public B cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (B) this;
    }

    @Override
    public B backCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
        return (B) this;
    }

    @Override
    public B outsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return (B) this;
    }

    @Override
    public B withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return (B) this;
    }

    @Override
    public B layoutId(int layoutId) {
        this.layoutId = layoutId;
        return (B) this;
    }

    @Override
    public B anchor(View view) {
        this.anchorView = view;
        return (B) this;
    }


    /**
     * The fetcher runs first in viewsCommonDeal, before any other setting for that view is
     * applied.
     */
    @Override
    public B viewFetcher(int viewId, OnViewFetcher fetcher) {
        getViewBean(viewId).viewFetcher = fetcher;
        return (B) this;
    }

    /**
     * Negative values count as unset, so only values 0 or above reach setVisibility.
     */
    @Override
    public B viewVisible(int viewId, int visibility) {
        getViewBean(viewId).visiableState = visibility;
        return (B) this;
    }

    /**
     * Every configured view gets setSelected with this value, false by default.
     */
    @Override
    public B viewSelected(int viewId, boolean selected) {
        getViewBean(viewId).selected = selected;
        return (B) this;
    }

    @Override
    public B viewText(int viewId, CharSequence text) {
        getViewBean(viewId).text = text;
        return (B) this;
    }

    @Override
    public B viewIcon(int viewId, Bitmap bm) {
        getViewBean(viewId).icon = bm;
        return (B) this;
    }

    /**
     * Used only when the string is non-empty and the view is an SVGAImageView.
     */
    @Override
    public B viewSvg(int viewId, String svg) {
        getViewBean(viewId).svgSource = svg;
        return (B) this;
    }

    @Override
    public B viewTextColor(int viewId, @ColorInt int colorId) {
        getViewBean(viewId).textColor = colorId;
        return (B) this;
    }

    /**
     * Only ids above 0 start an animation.
     */
    @Override
    public B viewAnimation(int viewId, int animationId) {
        getViewBean(viewId).animId = animationId;
        return (B) this;
    }

    @Override
    public B viewClickListener(int viewId, OnClickListener listener) {
        // A null listener becomes a no-op, so the view still gets a click handler that hides the
        // keyboard and dismisses the dialog.
        ViewBean<D> viewBean = getViewBean(viewId);
        viewBean.listener = listener == null ? new OnClickListener() {
            @Override
            public void onClick(View rootView, View view) {

            }
        } : listener;
        return (B) this;
    }

    @Override
    public B viewClickWithResultListener(int viewId, OnClickWithResultListener<D> withResultListener) {
        ViewBean<D> viewBean = getViewBean(viewId);
        // A null listener becomes one that returns false, and false means dismiss, so the click
        // still closes the dialog.
        viewBean.withResultListener = withResultListener == null ? new OnClickWithResultListener<D>() {
            @Override
            public boolean onClick(View rootView, View view, List<D> list) {
                return false;
            }
        } : withResultListener;
        return (B) this;
    }

    /**
     * Ids missing from rootView and null beans are skipped, so settings for views absent from the
     * layout are ignored. Each view is handled in a fixed order: fetcher, visibility, selected,
     * text, color, icon, SVGA, click, animation.
     */
    public void viewsCommonDeal(final ToolInterface tool, final View rootView) {
        if (rootView == null) {
            return;
        }
        for (int i = 0; i < viewBeanArray.size(); i++) {
            int id = viewBeanArray.keyAt(i);
            final View view = rootView.findViewById(id);
            if (view == null) {
                continue;
            }
            final ViewBean<D> viewBean = viewBeanArray.get(id);
            if (viewBean == null) {
                continue;
            }
            if (viewBean.viewFetcher != null) {
                viewBean.viewFetcher.onFetcher(rootView, view);
            }
            if (viewBean.visiableState >= 0) {
                view.setVisibility(viewBean.visiableState);
            }
            view.setSelected(viewBean.selected);
            if (viewBean.text != null && view instanceof TextView) {
                ((TextView) view).setText(viewBean.text);
            }
            if (viewBean.textColor != null && view instanceof TextView) {
                // A text color forces the selected state to true, overriding viewSelected(false).
                view.setSelected(true);
                ((TextView) view).setTextColor(viewBean.textColor);
            }
            if (viewBean.icon != null && view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(viewBean.icon);
            }

            if (!TextUtils.isEmpty(viewBean.svgSource) && view instanceof SVGAImageView) {
                final SVGAImageView siv = (SVGAImageView) view;
                SVGAParser parser = new SVGAParser(context);
                // A new parser is made per view, and the drawable is set only in onComplete.
                // onError does nothing, so on failure the view keeps its current content.
                parser.parse(viewBean.svgSource,
                        new SVGAParser.ParseCompletion() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {

                                siv.setImageDrawable(new SVGADrawable(videoItem));
                                siv.startAnimation();
                            }
                        });

            }
            if (viewBean.listener != null || viewBean.withResultListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When both listeners exist only the result listener runs, because this
                        // branch needs withResultListener to be null. Plain listener: keyboard
                        // hidden, dialog dismissed, then onClick called.
                        if (viewBean.listener != null && viewBean.withResultListener == null) {
                            if (viewBean.withResultListener != null) {
                                return;
                            }
                            if (CommonUtil.isShowSoftInput(context)) {

                                CommonUtil.hideSoftInput(context, rootView);
                            }
                            if (tool != null) {
                                tool.dismissDialog();
                            }

                            viewBean.listener.onClick(rootView, v);
                        }
                        if (viewBean.withResultListener != null) {
                            // The listener gets the tool's current result; returning true keeps
                            // the dialog open, and false hides the keyboard and dismisses it.
                            if (!viewBean.withResultListener.onClick(rootView, v, tool.getResult())) {
                                if (CommonUtil.isShowSoftInput(context)) {
                                    CommonUtil.hideSoftInput(context, rootView);
                                }
                                if (tool != null) {
                                    tool.dismissDialog();
                                }
                            }
                        }
                    }
                });
            }
            if (context != null && viewBean.animId > 0) {
                // The animation starts on the next animation frame instead of during setup.
                view.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        view.startAnimation(AnimationUtils.loadAnimation(context, viewBean.animId));
                    }
                });

            }
        }
    }

    /**
     * Per-view settings; -1 in the Integer fields (null for textColor) means unset.
     */
    public static class ViewBean<D> {
        public Integer animId = -1;
        public String svgSource;
        public CharSequence text = null;
        public Bitmap icon = null;
        public Integer textColor = null;
        /**
         * Passed straight to setVisibility once it is 0 or more.
         */
        public Integer visiableState = -1;
        public Boolean selected = false;
        public OnClickListener listener = null;
        public OnClickWithResultListener<D> withResultListener = null;
        public OnViewFetcher viewFetcher = null;
    }
}
