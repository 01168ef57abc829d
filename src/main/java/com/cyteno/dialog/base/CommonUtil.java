/*
 * Static helpers shared by the dialog bases. They cover hiding and showing the soft keyboard and
 * estimating its height from the visible window frame. They also set up a builder's RecyclerView
 * as a grid, optionally capped at a number of rows. getScreenSize turns a builder's width and
 * height scale values plus a measure of the content view into a pixel or MATCH_PARENT size.
 */
package com.cyteno.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyteno.dialog.list.ListAdapter;

public class CommonUtil {

    /**
     * 收起输入法
     *
     * @param view 可以是EditText
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the focused descendant is preferred; the passed view itself is the
        // fallback.
        View focusView = view.findFocus();
        if (focusView == null) {
            focusView = view;
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * 判断输入法是否已经显示
     */
    public static boolean isShowSoftInput(Context context) {
        // Requires an Activity context. Any hidden band taller than 200 px counts as the keyboard
        // being shown.
        int sihHeight = getCurrentSoftInputHeight(((Activity) context).getWindow());
        return sihHeight > 200;
    }

    public static int getCurrentSoftInputHeight(Window window) {
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        // 获取View可见区域的bottom
        decorView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom;// 可见部分的高度

        // 根视图高度减去可见区域底部，即输入法占用的高度
        int hMinusWindowVisibleHeight = decorView.getRootView().getHeight() - visibleHeight;
        return hMinusWindowVisibleHeight;
    }

    public static <D, B extends ListBaseBuilder<D, B, W>, W> void extraDeal(final ListAdapter<D> adapter, final B listBuilder, final View rootView) {

        // An rvId of 0 means there is no list, so nothing is set up.
        if (listBuilder.rvId == 0) return;
        RecyclerView recyclerView = rootView.findViewById(listBuilder.rvId);
        if (listBuilder.listDivider != null) {
            recyclerView.addItemDecoration(listBuilder.listDivider);
        }
        if (adapter != null) {
            // The adapter is initialised before it is attached, so the RecyclerView sees its data
            // from the start.
            adapter.init(listBuilder.datas, rootView, listBuilder.layoutItemId, listBuilder.binder, listBuilder.selectedDatas,listBuilder.maxSelectedCount);
        }
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager;
        // maxRows 0 means no cap; otherwise onMeasure fixes the list height to at most maxRows
        // rows.
        if (listBuilder.maxRows == 0) {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), listBuilder.spanCount, listBuilder.orientation, false);
        } else {
            layoutManager = new GridLayoutManager(recyclerView.getContext(), listBuilder.spanCount, listBuilder.orientation, false) {
                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    int count = state.getItemCount();
                    if (count <= 0) {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                        return;
                    }
                    int dialogHeight = 0;
                    int eachRowMaxHeight = 0;//每行的高度
                    // Example: maxRows 3, span 2, 10 items gives count 6. Items 0, 2 and 4 are
                    // measured at 100 px each, giving 300. Since 6 < 10, half a row is added,
                    // making 350 px.
                    count = Math.min(listBuilder.maxRows * getSpanCount(), count);
                    for (int i = 0; i < count; i += getSpanCount()) {//布局中行数越多计算越费时
                        View view = recycler.getViewForPosition(i);
                        if (view != null) {
                            measureChild(view, 0, 0);
                            // Only the first item of each row is measured; its height stands for
                            // the whole row, and the last one measured sizes the extra half row.
                            eachRowMaxHeight = view.getMeasuredHeight();//如果行的高度不一样，可以重写实现
                            dialogHeight += eachRowMaxHeight;
                        }
                    }
                    //超过最大行数时多显示半行
                    if (count < state.getItemCount() && eachRowMaxHeight > 0) {
                        dialogHeight = dialogHeight + eachRowMaxHeight / 2;
                    }
                    // An EXACTLY spec pins the list to the computed height; when nothing was
                    // measured the original spec is kept.
                    super.onMeasure(recycler, state, widthSpec, dialogHeight > 0 ? View.MeasureSpec.makeMeasureSpec(dialogHeight, View.MeasureSpec.EXACTLY) : heightSpec);
                }
            };
        }
        recyclerView.setLayoutManager(layoutManager);

    }

    public static int[] getScreenSize(Context context, View view, float scaWidth, float scaHeight) {
        // Both -1 means full screen. A single -1 also ends as MATCH_PARENT, because later it is
        // taken as a pixel value of -1.
        if (scaWidth == -1 && scaHeight == -1) {
            return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT};
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // AT_MOST the screen keeps wrap content within the display. A non-negative layout param
        // size is measured EXACTLY; MATCH_PARENT or WRAP_CONTENT (negative) stay AT_MOST.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST);
        if (layoutParams != null) {
            if (layoutParams.width < 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
            }
            if (layoutParams.height < 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            }
        }

        view.measure(widthSpec, heightSpec);

        int dialogWidth = view.getMeasuredWidth();//获取dialog宽度
        int dialogHeight = view.getMeasuredHeight();//获取dialog高度

        Log.d("LayoutParams", "dialogWidth:" + dialogWidth + ",dialogHeight:" + dialogHeight);

        // Values in (0, 1] are fractions of the screen, other non-zero values are pixels, and 0
        // keeps the measured size. Example: 0.8 on a 1080 px wide screen gives 864.
        if (scaWidth <= 1 && scaWidth > 0) {
            dialogWidth = (int) (scaWidth * displayMetrics.widthPixels);
        } else if (scaWidth != 0) dialogWidth = (int) scaWidth;

        if (scaHeight <= 1 && scaHeight > 0) {
            dialogHeight = (int) (scaHeight * displayMetrics.heightPixels);
        } else if (scaHeight != 0) dialogHeight = (int) scaHeight;

        if (view.getLayoutParams() != null) {
            // A measured size of 0 falls back to the layout param value, which may be MATCH_PARENT
            // or WRAP_CONTENT.
            if (dialogWidth == 0) {
                dialogWidth = view.getLayoutParams().width;
            }
            if (dialogHeight == 0) {
                dialogHeight = view.getLayoutParams().height;
            }
        }
        return new int[]{dialogWidth, dialogHeight};
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus is requested first since the input method attaches to the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
