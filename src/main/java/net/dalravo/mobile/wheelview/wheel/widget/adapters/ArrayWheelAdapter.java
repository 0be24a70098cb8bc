/*
 * Wraps an array for a wheel view: its length is the item count and each element's toString() is
 * that item's text.
 */
package net.dalravo.mobile.wheelview.wheel.widget.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		// An out-of-range index or a null element gives empty text instead of throwing.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
