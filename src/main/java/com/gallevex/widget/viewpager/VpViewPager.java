/*
 * ViewPager that can move pages on a timer and that starts looping adapters in the middle of their
 * range. The timer is the SWITCH_PAGE message on handler. startAutoLoop queues it, each handling
 * moves one page and queues the next, and touch, attach, detach and visibility callbacks remove or
 * requeue it while autoLoop is set. setAdapter keeps any VpLoop adapter, which getVpCurrentItem
 * and the timer use to reduce or wrap positions. setScrollTime swaps the base class scroller by
 * reflection to change the page animation time.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

public class VpViewPager extends ViewPager {
  public static final int SWITCH_PAGE = 1001;
  public FixedSpeedScroller mScroller;
  public VpLoop vpLoop;
  /**
   * Checked by every timer path; stopAutoLoop clears it.
   */
  public boolean autoLoop;
  public boolean toRight;
  /**
   * Delay in milliseconds between automatic page moves.
   */
  public long duration = 3000;

  public VpViewPager(@NonNull Context context) {
    super(context);
  }

  public VpViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public int getVpCurrentItem() {
    if (vpLoop != null && vpLoop.loopInfinitly()) {
      // Reduces the raw item to a real page: raw 250000 with 3 pages gives 1.
      return super.getCurrentItem() % vpLoop.viewCount();
    }

    return super.getCurrentItem();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This is skipped when a switch is already queued, so reattaching does not speed up the pace.
    if (autoLoop && !handler.hasMessages(SWITCH_PAGE)) {
      handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    if (autoLoop && handler.hasMessages(SWITCH_PAGE)) {
      handler.removeMessages(SWITCH_PAGE);
    }
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // An IllegalArgumentException from the base class is logged and treated as no interception.
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return false;
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Pressing pauses the timer and lifting or cancelling queues a full new delay, so the
          // page does not move while it is held.
          if (autoLoop) {
            handler.removeMessages(SWITCH_PAGE);
          }
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          if (autoLoop) {
            handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
          }
          break;
      }
      return super.onTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void onVisibilityAggregated(boolean isVisible) {
    super.onVisibilityAggregated(isVisible);
    if (autoLoop) {
      if (isVisible && !handler.hasMessages(SWITCH_PAGE)) {
        handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
      } else if (!isVisible && handler.hasMessages(SWITCH_PAGE)) {
        handler.removeMessages(SWITCH_PAGE);
      }
    }
  }

  @Override
  public void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (autoLoop) {
      // 0 is View.VISIBLE; any other visibility removes the pending switch.
      if (visibility == 0 && !handler.hasMessages(SWITCH_PAGE)) {
        handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
      } else if (visibility != 0 && handler.hasMessages(SWITCH_PAGE)) {
        handler.removeMessages(SWITCH_PAGE);
      }
    }
  }

  public Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message msg) {
      if (msg.what == SWITCH_PAGE) {
        if (autoLoop) {
          int currentItem = getCurrentItem();
          if ((vpLoop != null && vpLoop.loopInfinitly())) {
            // Adding maxCount before the modulo keeps the result non-negative when moving left
            // from 0, and 1L widens the sum to long. With maxCount 1000000 and item 0 moving left,
            // the next item is 999999.
            long next = (currentItem + vpLoop.maxCount() + (toRight ? 1L : -1L)) % vpLoop.maxCount();
            setCurrentItem((int) next, true);
          } else if (getAdapter() != null) {
            // Same wrap for a finite adapter: with 5 pages, item 4 moving right gives 0.
            int nextItem = (currentItem + getAdapter().getCount() + (toRight ? 1 : -1)) % getAdapter().getCount();
            setCurrentItem(nextItem, true);
          }
          // Requeued after each move, which keeps the cycle going until the message is removed or
          // autoLoop is cleared.
          handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
        }
        return true;
      }
      return false;
    }
  });

  @Override
  public void setAdapter(@Nullable PagerAdapter adapter) {
    super.setAdapter(adapter);
    if (adapter instanceof VpLoop) {
      vpLoop = (VpLoop) adapter;
      if (vpLoop.loopInfinitly()) {
        // Starts near the middle, rounded down to a multiple of viewCount so that page 0 shows
        // first. With maxCount 1000000 and 3 pages, 500000 - 2 = 499998.
        int max = vpLoop.maxCount() / 2;
        setCurrentItem(max - max % vpLoop.viewCount(), false);
      }
    }
  }

  public void setScrollTime(int time) {
    try {
      // Replaces ViewPager's private mScroller field with a FixedSpeedScroller given the time; any
      // failure is only logged.
      Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
      mScrollerField.setAccessible(true);
      mScroller = new FixedSpeedScroller(this.getContext(), new AccelerateInterpolator());
      mScrollerField.set(this, mScroller);
      mScroller.setScrollTime(time);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void startAutoLoop(long duration, boolean toRight) {
    autoLoop = true;
    this.duration = duration;
    this.toRight = toRight;
    // The first move comes only after one full delay.
    handler.sendEmptyMessageDelayed(SWITCH_PAGE, duration);
  }

  public void stopAutoLoop() {
    if (autoLoop && handler.hasMessages(SWITCH_PAGE)) {
      handler.removeMessages(SWITCH_PAGE);
    }
    autoLoop = false;
  }
}
