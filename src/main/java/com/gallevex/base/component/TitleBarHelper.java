/*
 * Builds a page layout that pairs a title bar with a content area, and lets callers add, find and
 * restyle title bar buttons. The constructors inflate the base layout and, when asked, put a back
 * button in the left container that calls onBackPressed on the fragment's activity or on the
 * context. Button factories build image or text views with padding, tags and pressed-state colors.
 * addView then places them in left or right containers that are inflated from ViewStubs on first
 * use. Later lookups go by tag through findViewWithTag on the root view, so the tag decides which
 * view a call reaches.
 */
package com.gallevex.base.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.R;
import com.gallevex.net.http.base.ProgressDialog;

/*
 * Description: 标题栏的帮助类
 *    1. 标题栏在一个新的独立的基本layout文件中
 *    2. 标题栏分为3块，左中右，中间放标题。
 *    3. 在左侧和右侧可以通过addImageView、addTextView等方法增加图标、文字、
 *          自定义view按钮
 */
public class TitleBarHelper {
    /**
     * Tag strings that the by-tag methods search for; the back button built in init carries
     * TAG_TITLE_BAR_BACK.
     */
    public static final String TAG_TITLE_BAR = "_title_bar";
    public static final String TAG_TITLE_BAR_BACK = "_title_bar_back";
    public static final String TAG_TITLE_BAR_TITLE = "_title_bar_title";
    /**
     * Used with the one-argument setTextSize, so the unit is sp.
     */
    public static final int BTN_FONT_SIZE = 15;
    /**
     * Horizontal padding in dp on each side of every generated button, converted to pixels per
     * button.
     */
    public static final int DISTANCE = 7;

    /**
     * Inflated once in init; every lookup by id or tag starts here.
     */
    public View mRootView;
    public View mTitleBarRootView;
    public LinearLayout mLeftContainer;
    public LinearLayout mRightContainer;
    public TextView mTvTitle;
    /**
     * Default text colors for text buttons: light gray while pressed, black otherwise. The style
     * methods replace it, which changes only text buttons created afterwards.
     */
    public ColorStateList TEXT_COLOR = new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
            new int[]{Color.parseColor("#E4E4E4"), Color.BLACK});

    /**
     * Set only when init builds an image back button; stays null for a text back button or no back
     * button.
     */
    public ImageView backView;
    public Context context;

    /**
     * 取得左侧或右侧的按钮容器，首次使用时从ViewStub加载
     *
     * @param isRight   是否是添加到右侧容器ViewStub
     * @param isedition 是否使用第二个右侧容器ViewStub
     * @return
     */
    private LinearLayout getContainer(boolean isRight, boolean isedition) {
        // The right container is cached after its first inflate, so isedition matters only on the
        // first right-side call. For example, if that first call passes true, titlebar_vs_right2
        // serves every later right button, whatever isedition they pass.
        if (isRight) {
            if (mRightContainer == null) {
                ViewStub vsRight;
                if (isedition) {
                    vsRight = mRootView.findViewById(R.id.titlebar_vs_right2);
                } else {
                    vsRight = mRootView.findViewById(R.id.titlebar_vs_right);
                }

                mRightContainer = (LinearLayout) vsRight.inflate();
            }
            return mRightContainer;
        }

        // init may already have inflated the left stub for the back button; this null check stops
        // a second inflate of the same stub.
        if (mLeftContainer == null) {
            ViewStub vsLeft = mRootView.findViewById(R.id.titlebar_vs_left);
            mLeftContainer = (LinearLayout) vsLeft.inflate();
        }

        return mLeftContainer;
    }

    private ColorStateList getColorStateList(Resources res, int color, int colorPressed) {
        // Both values must be positive resource ids. If either is 0, as the short addTextView
        // passes, the current TEXT_COLOR is returned, so the style set beforehand decides the
        // colors.
        if (color > 0 && colorPressed > 0) {
            // The pressed state set comes first because a ColorStateList uses the first set that
            // matches; the empty set is the fallback.
            return new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{res.getColor(colorPressed), res.getColor(color)});
        } else {
            return TEXT_COLOR;
        }
    }

    private Drawable getDrawable(Resources res, int drawable, int drawablePressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // 给图片设定三种状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, drawablePressed)));
        // The selected state shows the same image as the pressed state.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, drawablePressed)));
        // The empty state set matches any state, so it must be added last; added first, it would
        // hide the pressed and selected images.
        stateListDrawable.addState(new int[]{},
                new BitmapDrawable(res, BitmapFactory.decodeResource(res, drawable)));

        return stateListDrawable;
    }

    private ImageView getImageView(Drawable drawable, String tag) {
        // Truncated pixel value of 7 dp; at density 2.0 this gives 14 px of padding on each side.
        int distance = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DISTANCE, context.getResources().getDisplayMetrics());
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        // MATCH_PARENT height makes the button fill the container's height, and the padding widens
        // its touch area.
        imageView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setPadding(distance, 0, distance, 0);

        // The tag is how setVisible, setText and the other by-tag methods find this view later.
        imageView.setTag(tag);

        return imageView;
    }

    private TextView getTextView(String text, String tag, ColorStateList colorList) {
        int distance = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DISTANCE, context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(colorList);
        textView.setTextSize(BTN_FONT_SIZE);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(distance, 0, distance, 0);

        textView.setTag(tag);

        return textView;
    }

    private void init(final Context context, final Fragment fragment, boolean isSetBack, boolean isBackIcon) {
        this.context = context;
        // 获取标题栏布局。
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent; the caller attaches the result obtained from getRootView.
        mRootView = inflater.inflate(R.layout.layout_base, null, false);
        mTitleBarRootView = mRootView.findViewById(R.id.titlebar_rl_root);

        // 增加返回键。
        if (isSetBack) {
            // The left stub is inflated here and stored in mLeftContainer, so getContainer reuses
            // it for later left-side buttons.
            ViewStub vsLeft = mRootView.findViewById(R.id.titlebar_vs_left);
            mLeftContainer = (LinearLayout) vsLeft.inflate();

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's activity is preferred. If the fragment is null or detached,
                    // an Activity context is used instead; with neither, the click does nothing.
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().onBackPressed();
                    } else if (TitleBarHelper.this.context instanceof Activity) {
                        ((Activity) TitleBarHelper.this.context).onBackPressed();
                    }
                }
            };

            if (isBackIcon) {
                // The same icon serves both states, so a press does not swap the image.
                backView = getImageView(
                        getDrawable(context.getResources(),
                                R.mipmap.icon_back, R.mipmap.icon_back), TAG_TITLE_BAR_BACK);
                mLeftContainer.addView(backView);
                backView.setOnClickListener(listener);
                // The tint is applied only on API 21 and above; see setBackViewTint.
                setBackViewTint(this.context.getResources().getColor(R.color.black));
            } else {
                // The text back button takes TEXT_COLOR as it is at construction, before any style
                // method can run.
                TextView textView = getTextView(
                        context.getString(R.string.back), TAG_TITLE_BAR_BACK, TEXT_COLOR);
                mLeftContainer.addView(textView);
                textView.setOnClickListener(listener);
            }
        }
    }


    public TitleBarHelper(Context context, Fragment fragment, boolean isSetBack, boolean isBackIcon) {
        init(context, fragment, isSetBack, isBackIcon);
    }

    public TitleBarHelper(Activity activity, boolean isSetBack, boolean isBackIcon) {
        // Passes no fragment, so the back button always reaches the activity.
        init(activity, null, isSetBack, isBackIcon);
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    // 对外公开的方法
    // /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 取得通用布局
     *
     * @return
     */

    public View getRootView() {
        return mRootView;
    }

    /**
     * 取得通用的标题栏View对象
     *
     * @return
     */
    public View getTitleBarRootView() {
        return mTitleBarRootView;
    }

    public void setContentView(Object obj) {
        // A View is added to titlebar_ll_root, and an Integer is treated as a layout id and
        // inflated into it. Other types, null included, are ignored, and each call appends after
        // earlier content.
        if (obj instanceof View) {
            LinearLayout rootLayout = mRootView.findViewById(R.id.titlebar_ll_root);
            rootLayout.addView((View) obj);
        } else if (obj instanceof Integer) {
            // 设置要显示的内容视图。
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout root = mRootView.findViewById(R.id.titlebar_ll_root);
            inflater.inflate((Integer) obj, root, true);
        }
    }

    /**
     * 显示标题栏
     */

    public void showTitleBar() {
        // Takes effect only if some view under the root carries the TAG_TITLE_BAR tag; otherwise
        // nothing changes.
        setVisible(TAG_TITLE_BAR, View.VISIBLE);
    }

    /**
     * 隐藏标题栏
     */

    public void hideTitleBar() {
        setVisible(TAG_TITLE_BAR, View.GONE);
    }

    /**
     * 隐藏标题栏，但保留其占位
     */
    public void invisibleTitleBar() {
        setVisible(TAG_TITLE_BAR, View.INVISIBLE);
    }

    /**
     * 设置标题栏标题
     *
     * @param title
     */

    public void setTitle(String title) {
        // Looked up once and cached; setDarkStyle and setLightStyle fill the same cache.
        if (mTvTitle == null) {
            mTvTitle = mRootView.findViewById(R.id.titlebar_tv_title);
        }
        mTvTitle.setText(title);
    }

    /**
     * 隐藏标题栏标题
     */

    public void hideTitle() {
        // Found by tag, not through mTvTitle, so it needs a view tagged TAG_TITLE_BAR_TITLE.
        setVisible(TAG_TITLE_BAR_TITLE, View.GONE);
    }

    /**
     * 去掉左上角的返回按扭；
     */

    public void hideTitleBack() {
        // Works for both the image and the text back button, since init gives each of them
        // TAG_TITLE_BAR_BACK.
        setVisible(TAG_TITLE_BAR_BACK, View.GONE);
    }

    /**
     * 可以自行添加标题栏的按钮
     */
    // 添加图像按钮
    public void addImageView(int drawable, String tag, boolean isRightSide, View.OnClickListener listener) {
        // Passes the same drawable for the normal and pressed states.
        addImageView(drawable, drawable, tag, isRightSide, listener);
    }

    // 添加文字按钮
    public void addTextView(String text, String tag, boolean isRightSide, View.OnClickListener listener) {
        // Colors of 0 make getColorStateList fall back to TEXT_COLOR.
        addTextView(text, 0, 0, tag, isRightSide, listener);
    }

    public final void addView(View view, boolean isRight, View.OnClickListener listener) {
        // Index 100 is clamped to the child count, so in practice the view is appended; the first
        // right stub is used.
        addView(view, 100, isRight, false, listener);
    }

    public final void addView(View view, int index, boolean isRight, boolean isedition, View.OnClickListener listener) {
        LinearLayout container = getContainer(isRight, isedition);
        // Clamps the index into the container's range. With 2 children, 100 becomes 2, which
        // appends, and -3 becomes 0, which puts the view in front.
        if (index < 0) {
            index = 0;
        } else if (index > container.getChildCount()) {
            index = container.getChildCount();
        }
        container.addView(view, index);
        // A null listener leaves any listener the view already has.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    // 添加图像按钮
    public void addImageView(int drawable, int drawablePressed, String tag, boolean isRightSide, View.OnClickListener listener) {
        // Index 100 is clamped later, so the image button is appended.
        addImageView(drawable, drawablePressed, tag, isRightSide, 100, listener);
    }

    // 添加文字按钮
    public void addTextView(String text, int color, int colorPressed, String tag, boolean isRightSide, View.OnClickListener listener) {
        addTextView(text, color, colorPressed, tag, isRightSide, 100, listener);
    }

    // 添加View按钮
    public final void addView(View view, boolean isRightSide, boolean isedition, View.OnClickListener listener) {
        addView(view, 100, isRightSide, isedition, listener);
    }

    // 添加图像按钮
    public void addImageView(int drawable, int drawablePressed, String tag, boolean isRightSide, int index, View.OnClickListener listener) {
        // The bitmaps are decoded from resources again on every call.
        ImageView imageView = getImageView(getDrawable(context.getResources(), drawable, drawablePressed), tag);
        addView(imageView, index, isRightSide, false, listener);
    }

    // 添加文字按钮
    public void addTextView(String text, int color, int colorPressed, String tag, boolean isRightSide, int index, View.OnClickListener listener) {
        TextView textView = getTextView(text, tag, getColorStateList(context.getResources(), color, colorPressed));
        addView(textView, index, isRightSide, false, listener);
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    // 按钮的查找和修改方法
    // /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 按tag查找View并设置其可见性
     *
     * @param tag
     */

    public void setVisible(String tag, int visible) {
        // findViewWithTag returns the first match found in the tree, so with duplicate tags only
        // that view changes; a missing tag is ignored.
        View view = mRootView.findViewWithTag(tag);
        if (view != null) {
            if (view.getVisibility() != visible) {
                view.setVisibility(visible);
            }
        }
    }

    public void setClickable(String tag, boolean clickable) {
        // Same first-match lookup as setVisible; a missing tag is ignored.
        View view = mRootView.findViewWithTag(tag);
        if (view != null) {
            if (view.isClickable() != clickable) {
                view.setClickable(clickable);
            }
        }
    }

    public void setTextColorAndSize(String tag, int color, int fontSize) {
        View view = mRootView.findViewWithTag(tag);
        if (view == null) {
            return;
        }

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A color of -1 leaves the color unchanged and a size of 0 or less leaves the size
            // unchanged; the size is in sp. Views that are not TextViews are ignored.
            if (color != -1) {
                tv.setTextColor(color);
            }

            if (fontSize > 0) {
                tv.setTextSize(fontSize);
            }
        }
    }

    public void setText(String tag, String text) {
        View view = mRootView.findViewWithTag(tag);
        if (view == null) {
            return;
        }

        // Image buttons are skipped because they are not TextViews.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
        }
    }

    public void setBackViewTint(@ColorInt int color) {
        View view = mRootView.findViewWithTag(TAG_TITLE_BAR_BACK);
        // 返回键可能是文字按钮，只有图像按钮才着色
        if (!(view instanceof ImageView)) {
            return;
        }

        // Below API 21 the call does nothing, so the icon keeps its own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////
    // 设置标题栏样式
    // /////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置暗色主题
     */

    public void setDarkStyle() {
        // Sets the bar background directly by id, so this does not depend on any tag.
        mRootView.findViewById(R.id.titlebar_rl_root).setBackgroundColor(Color.parseColor("#1E1E1E"));
        setBackViewTint(Color.WHITE);
        if (mTvTitle == null) {
            mTvTitle = mRootView.findViewById(R.id.titlebar_tv_title);
        }
        mTvTitle.setTextColor(Color.WHITE);
        // The pressed text color equals the dark bar background. Only text buttons created after
        // this call use the new list.
        TEXT_COLOR = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{Color.parseColor("#1E1E1E"), Color.WHITE});
    }

    /**
     * 设置明色主题
     */

    public void setLightStyle() {
        mRootView.findViewById(R.id.titlebar_rl_root).setBackgroundColor(Color.WHITE);
        setBackViewTint(context.getResources().getColor(R.color.black));
        if (mTvTitle == null) {
            mTvTitle = mRootView.findViewById(R.id.titlebar_tv_title);
        }
        // The title color comes from resources, while the button text goes back to the default
        // black and gray list.
        mTvTitle.setTextColor(context.getResources().getColor(R.color.gray_4d4d4d));
        TEXT_COLOR = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{Color.parseColor("#E4E4E4"), Color.BLACK});
    }


    // /////////////////////////////////////////////////////////////////////////////////////
    // 等待对话框
    // /////////////////////////////////////////////////////////////////////////////////////

    public synchronized void showLoadingView(Context context) {
        // Synchronized on this helper; it passes the default loading message.
        showLoadingView(context, "数据加载中...");
    }

    public synchronized void showLoadingView(Context context, String message) {
        // Non-Activity contexts skip the dialog silently.
        if (!(context instanceof Activity)) {
            return;
        }

        ProgressDialog.show(context, false, message);
    }

    public synchronized void showLoadingView(Context context, int progressDrawable) {
        showLoadingView(context, progressDrawable, "数据加载中...");
    }

    public synchronized void showLoadingView(Context context, int progressDrawable, String message) {
        if (!(context instanceof Activity)) {
            return;
        }
        ProgressDialog.show(context,false,message,progressDrawable);
    }

    public synchronized void hideLoadingView() {
        // A static call, so it does not depend on which context was passed to show.
        ProgressDialog.cancel();
    }
}
