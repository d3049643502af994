package jalveno.view.wheel.view;

import jalveno.view.wheel.adapter.ArrayWheelAdapter;
import jalveno.view.wheel.listener.OnWheelScrollListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter items with the current one in the middle row. Dragging moves it one
 * item per row height, and tapping a row above or below moves that row to the middle. Either way
 * the scrolling listeners hear onScrollingStarted, then onScrollingFinished once the move ends.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private static final int CENTER_ROW = VISIBLE_ITEMS / 2;

	private TextView[] rows = new TextView[VISIBLE_ITEMS];

	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private ArrayWheelAdapter<?> viewAdapter;

	private int currentItem;

	private boolean isCyclic;

	private boolean isScrolling;

	private float lastTouchY;

	private int touchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			final int offset = i - CENTER_ROW;
			TextView row = new TextView(context);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
			row.setPadding(0, padding, 0, padding);
			row.setTextColor(offset == 0 ? Color.BLACK : Color.GRAY);
			if (offset == 0)
				row.setTypeface(Typeface.DEFAULT_BOLD);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (offset != 0 && rows[CENTER_ROW + offset].length() > 0)
						scrollBy(offset);
				}
			});
			rows[i] = row;
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		setCurrentItem(currentItem);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		updateRows();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Moves to the item without telling the scrolling listeners. An index outside the items is
	 * wrapped on a cyclic wheel and clamped otherwise.
	 */
	public void setCurrentItem(int index) {
		currentItem = toItem(index);
		updateRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int toItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return 0;
		if (isCyclic)
			return ((index % count) + count) % count;
		return Math.max(0, Math.min(count - 1, index));
	}

	private void updateRows() {
		int count = getItemsCount();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = currentItem + i - CENTER_ROW;
			if (isCyclic && count > 0)
				index = toItem(index);
			rows[i].setText(index >= 0 && index < count ? viewAdapter.getItemText(index) : "");
		}
	}

	private void scrollBy(int items) {
		notifyScrollingStarted();
		setCurrentItem(currentItem + items);
		notifyScrollingFinished();
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private int getItemHeight() {
		int height = rows[CENTER_ROW].getHeight();
		if (height <= 0)
			height = getHeight() / VISIBLE_ITEMS;
		return Math.max(height, 1);
	}

	/**
	 * Taps stay with the rows. A vertical drag past the touch slop is taken over by the wheel.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(event.getY() - lastTouchY) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				// A scrolling parent must not take the drag away from the wheel.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				notifyScrollingStarted();
			}
			// Dragging up brings the later items into the middle.
			int itemHeight = getItemHeight();
			int items = (int) ((lastTouchY - event.getY()) / itemHeight);
			if (items != 0) {
				setCurrentItem(currentItem + items);
				lastTouchY -= items * itemHeight;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				isScrolling = false;
				notifyScrollingFinished();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
