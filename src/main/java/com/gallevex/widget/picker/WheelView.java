/*
 * Draws a scrolling wheel of adapter items, one row per itemHeight, with the row nearest the
 * centre in a larger, darker paint. All movement is kept in totalScrollY, the pixels scrolled away
 * from initPosition. Drags change it directly in onTouchEvent, while flings and snapping run
 * FlingTask or ScrollTask on a single-thread timer whose steps come back through handler. The
 * centre item is worked out from totalScrollY whenever it is needed, so setCurrentItem and
 * setAdapter only reset the scroll and redraw.
 */
package com.gallevex.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bratador.analysis.abtest.FlingTask;
import com.bratador.analysis.abtest.ScrollTask;
import com.bratador.analysis.abtest.SelectionNotifier;
import com.bratador.analysis.abtest.WheelGestureListener;
import com.bratador.analysis.abtest.WheelHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel picker (DatePickerDialog, the A/B test size and style picker): draws the adapter's items around the centre
 * line, scrolls by drag and fling, snaps to an item and reports it to the OnItemSelectedListener. The scrolling is done
 * by FlingTask/ScrollTask on a timer; WheelHandler brings their steps back to the UI thread.
 */
public class WheelView extends View {
    public enum Action { CLICK, FLING, DAGGLE }

    private static final int VISIBLE_ITEMS = 7;
    public Handler handler;
    /**
     * Grows when the finger moves up; round(totalScrollY / itemHeight) rows are added to
     * initPosition to find the centre item.
     */
    public float totalScrollY;
    public boolean isLoop = true;
    public float itemHeight;
    public int initPosition;
    public OnItemSelectedListener onItemSelectedListener;
    private WheelAdapter adapter;
    private final GestureDetector gestureDetector;
    /**
     * A single thread, so at most one scroll task runs, and every new task first cancels the
     * previous future.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label;
    private boolean centerLabel = true;
    private int gravity = Gravity.CENTER;
    private int selectedItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setColor(Color.GRAY);
        centerPaint.setTextSize(18 * density);
        centerPaint.setColor(Color.BLACK);
        itemHeight = 36 * density;
    }

    public void setGravity(int gravity) { this.gravity = gravity; }

    public void setLabel(String label) { this.label = label; }

    public void setCyclic(boolean cyclic) { isLoop = cyclic; }

    public void setCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { onItemSelectedListener = listener; }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        totalScrollY = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        initPosition = index;
        selectedItem = index;
        totalScrollY = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        if (getItemsCount() == 0) return selectedItem;
        // Clamped because, without looping, positionAt can run past either end; an empty wheel
        // returns the last index that was set.
        return Math.max(0, Math.min(getItemsCount() - 1, positionAt(0)));
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Starts a fling with the gesture's velocity. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        // Starts with no delay, then runs a step every 5 ms until it is cancelled.
        future = executor.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Snaps the wheel to the nearest item. */
    public void smoothScroll(Action action) {
        cancelFuture();
        // Brings the remainder into [0, itemHeight) even when the scroll is negative: with
        // itemHeight 36 and totalScrollY -50, -50 % 36 is -14, so offset is 22.
        float offset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
        // Past half a row the wheel goes on to the next boundary, otherwise it goes back: offset
        // 22 > 18 gives 14, taking -50 to -36, and offset 4 gives -4. The cast drops fractions.
        int mOffset = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
        future = executor.scheduleWithFixedDelay(new ScrollTask(this, mOffset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Called once the wheel has come to rest: tells the listener, after a short delay. */
    public void onItemSelected() {
        // Goes through the view's own post queue, so the notice runs on the UI thread 200 ms
        // later.
        if (onItemSelectedListener != null) postDelayed(new SelectionNotifier(this), 200L);
    }

    private int positionAt(int offset) {
        int count = getItemsCount();
        // floor(x + 0.5) rounds halves up: itemHeight 36 and totalScrollY 50 give floor(1.39 +
        // 0.5) = 1, so initPosition 3 with offset 0 gives 4.
        int pos = initPosition + (int) Math.floor(totalScrollY / itemHeight + 0.5f) + offset;
        // Looping wraps negatives too: with count 5, pos 6 gives 1 and pos -1 gives 4. Without
        // looping the index may lie out of range, and callers must check it.
        if (isLoop && count > 0) return ((pos % count) + count) % count;
        return pos;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the executor down, and a shut executor rejects new tasks, so
        // a view attached again gets a fresh one.
        if (executor.isShutdown()) executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        // Drops queued steps from the timer so that none of them touches the view after it has
        // left the window.
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || getItemsCount() == 0) return;
        float centerY = getHeight() / 2f;
        // The part of the scroll smaller than a row, in [-itemHeight/2, itemHeight/2]. Math.round
        // matches positionAt's rounding, so totalScrollY 50 gives shift 14 and every row is drawn
        // 14 px higher.
        float shift = totalScrollY - Math.round(totalScrollY / itemHeight) * itemHeight;
        // i runs from -4 to 4, one row beyond each edge of the seven visible, so rows sliding in
        // are drawn before they fully show.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int pos = positionAt(i);
            if (pos < 0 || pos >= getItemsCount()) continue;
            String text = String.valueOf(adapter.getItem(pos));
            if (i == 0 && label != null && centerLabel) text += label;
            Paint p = i == 0 ? centerPaint : paint;
            float w = p.measureText(text);
            float x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : (getWidth() - w) / 2;
            // Adding a third of the text size lowers the baseline so the glyphs sit roughly
            // centred on the row line.
            canvas.drawText(text, x, centerY + i * itemHeight - shift + p.getTextSize() / 3, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // Uses raw screen Y, so the deltas stay right even if the view itself moves.
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!isLoop) {
                    // The limits keep the centre between item 0 and the last item: 10 items,
                    // initPosition 3 and itemHeight 36 give a range of -108 to 216.
                    float top = -initPosition * itemHeight, bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Any other action, such as lifting the finger or a cancel, snaps the wheel to the
                // nearest row.
                smoothScroll(Action.DAGGLE);
                break;
        }
        return true;
    }
}
