/*
 * When run, reports the wheel's current item index to its onItemSelectedListener; that listener
 * must be set beforehand because it is dereferenced directly.
 */
package com.bratador.analysis.abtest;

import com.gallevex.widget.picker.WheelView;

/**
 * Notify listener
 */
public final class SelectionNotifier implements Runnable {
	private final WheelView wheelView;
	
	/**
	 * Constructor
	 * @param wheelView the parent view
	 */
	public SelectionNotifier(WheelView wheelView) {
		this.wheelView = wheelView;
	}
	
	@Override
	public final void run() {
		wheelView.onItemSelectedListener.onItemSelected(wheelView.getCurrentItem());
	}
}
