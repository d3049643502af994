package jalveno.view.wheel.listener;

import jalveno.view.wheel.view.WheelView;

/**
 * Told when the user starts and stops moving a wheel. setCurrentItem does not call it.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	/**
	 * The wheel's current item is already the new one.
	 */
	void onScrollingFinished(WheelView wheel);
}
