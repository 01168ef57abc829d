package com.gallevex.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Hooks for drag and swipe on RecyclerView items; onMove's return decides whether the two
 * positions swap, and onSwiped receives the index of the item to remove.
 */
public interface OnItemTouchCallbackListener {
        /**
         * 当用户触摸显示的内容项时会调用此方法项目。
         *
         * @param position 第一个的下标
         * @return 是否可以拖动具有该索引的item
         */
        boolean currentPositionLongPressEnabled(int position);

        /**
         * 当用户拖拽某个项目重叠新项目位置。
         * @param fromPosition 第一个item 的下标
         * @param toPosition 目标item 的下标
         * @return 整个拖动目标的位置是否可以互换
         */
        boolean onMove(int fromPosition, int toPosition);

        /**
         * 当用户刷卡使item项滑动之后调用
         *
         * @param position 删除item 的下标
         */
        default void onSwiped(int position) {
        }

        /**
         * 当用户释放按钮并且交换拖动完成。
         */
        default void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }

        /**
         * item 表达式支持拖拽
         * @return 是否允许item 拖动
         */
        default boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * item 支持划动
         * @return 是否允许item 侧滑
         */
        default boolean isItemViewSwipeEnabled() {
            return false;
        }
    }
