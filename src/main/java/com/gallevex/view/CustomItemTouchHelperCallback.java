/*
 * Routes ItemTouchHelper decisions to an OnItemTouchCallbackListener by adapter position. The
 * listener says whether a position may be dragged or dropped on and whether a move is accepted,
 * and it is told of finished moves and swipes. Drag directions depend on the layout manager.
 */
package com.gallevex.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.gallevex.listener.OnItemTouchCallbackListener;

/**
 * ItemTouchHelper callback that lets the listener decide which items drag or swipe and where they move.
 */
public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final OnItemTouchCallbackListener listener;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A position the listener rejects gets 0 flags, so it can neither be dragged nor swiped.
        if (!listener.currentPositionLongPressEnabled(viewHolder.getAdapterPosition())) return 0;
        // Grids drag in all four directions, other layouts only up and down. Swiping is left or
        // right for every allowed item.
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A drop is allowed only where the listener also allows the target's position.
        return listener.currentPositionLongPressEnabled(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper treats the move as done, and calls onMoved, only when the listener
        // returns true.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The base implementation keeps the moved item in view before the listener hears of the
        // move.
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        listener.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is not passed on; the listener gets only the position.
        listener.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return listener.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return listener.isItemViewSwipeEnabled();
    }
}
