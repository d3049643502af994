/*
 * Extends ScrollView with two notifications. Each scroll offset change is forwarded to a
 * CustomScrollViewListener. A stop check, started by startScrollerTask, polls the vertical offset
 * every 50 ms until two readings match and then calls OnScrollStoppedListener. Nothing in the
 * class calls startScrollerTask itself.
 */
package jalveno.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 자체제작한 SCROLLVIEW의 SUB CLASS
 * 스크롤 감지를 하게 된다
 * 
 */
public class CustomScrollView extends ScrollView {

	private static final String TAG = "CustomScrollView";

	private OnScrollStoppedListener onScrollStoppedListener;
	private Runnable scrollerTask;
	/**
	 * Offset from the previous poll, compared with the current one to detect a stop.
	 */
	private int initialPosition;

	/**
	 * Polling interval in milliseconds for postDelayed.
	 */
	private int newCheck = 50;

	private CustomScrollViewListener scrollViewListener = null;
	
	public interface OnScrollStoppedListener {
		void onScrollStopped();
	}

	public CustomScrollView(Context context) {
		super(context);
		addScrollThread();
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addScrollThread();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addScrollThread();
	}

	private void addScrollThread() {
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newPosition = getScrollY();
				// Equal readings 50 ms apart count as stopped. For example, offsets 300 then 300
				// fire the listener once and end polling, while 300 then 340 store 340 and poll
				// again.
				if (initialPosition - newPosition == 0) {// has stopped
					if (onScrollStoppedListener != null) {
						onScrollStoppedListener.onScrollStopped();
					}
				} else {
					// still scrolling: check again later
					initialPosition = getScrollY();
					CustomScrollView.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	public void setOnScrollStoppedListener(
			OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	/**
	 * Records the baseline before the first delayed check.
	 */
	public void startScrollerTask() {
		initialPosition = getScrollY();
		CustomScrollView.this.postDelayed(scrollerTask, newCheck);
	}

	public void setScrollViewListener(CustomScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// Called by the framework on each scroll position change; l and t are the new offsets,
			// oldl and oldt the previous ones.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
