package com.bratador.analysis.abtest;

import java.util.List;

/**
 * Simple Wheel adapter
 * 
 */
public class WheelAdapter2<T> implements com.gallevex.widget.picker.WheelAdapter {
	/** The default items length */
	public static final int DEFAULT_LENGTH = 4;
	
	// items
	public List<T> items;

	/**
	 * Uses DEFAULT_LENGTH, which the two-argument constructor ignores anyway.
	 */
	public WheelAdapter2(List<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the list of items
	 * @param length
	 *            ignored
	 */
	public WheelAdapter2(List<T> items, int length) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int indexOf(Object o) {
		return items.indexOf(o);
	}
	
	@Override
	public Object getItem(int index) {
		// An out-of-range index returns an empty string instead of throwing, so positions past
		// either end draw as blank.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return "";
	}
}
