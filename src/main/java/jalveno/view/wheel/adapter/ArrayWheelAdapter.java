package jalveno.view.wheel.adapter;

import android.content.Context;

/**
 * Wheel items from an array, each shown as its toString().
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	/**
	 * The context is not needed, since the wheel makes its own rows.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
