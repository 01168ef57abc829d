/*
 * Read-only item source for a wheel: item count, item by index, index lookup.
 */
package com.gallevex.widget.picker;

public interface WheelAdapter<T> {

	public int getItemsCount();

	public T getItem(int index);

	public int indexOf(T o);
}
