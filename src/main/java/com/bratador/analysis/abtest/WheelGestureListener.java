/*
 * Turns a fling into wheel motion by passing only the vertical velocity to scrollBy and returning
 * true to mark the gesture consumed; every other gesture keeps the base class's default handling.
 */
package com.bratador.analysis.abtest;

import com.gallevex.widget.picker.WheelView;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener
 * 
 */
public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	//The parent view
	private final WheelView wheelView;
	/**
	 * Constructor
	 * @param wheelView the parent view
	 */
	public WheelGestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		wheelView.scrollBy(velocityY);
		return true;
	}
}
