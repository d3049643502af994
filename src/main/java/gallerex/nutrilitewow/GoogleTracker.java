package gallerex.nutrilitewow;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Screen views and events for Google Analytics. Screens call initializeGa first; a view or event
 * sent before any initializeGa is dropped.
 */
public final class GoogleTracker {
	private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";
	private static final String EVENT_CATEGORY = "ui_action";
	/**
	 * Custom dimension that carries the member's UID.
	 */
	private static final int DIMENSION_UID = 1;

	private static Tracker tracker;

	private GoogleTracker() {
	}

	/**
	 * uid may be "" before login. A null context (a detached fragment's activity) changes nothing.
	 */
	public static synchronized void initializeGa(Context context, String uid) {
		if (context == null) return;
		tracker = GoogleAnalytics.getInstance(context).getTracker(TRACKING_ID);
		tracker.setCustomDimension(DIMENSION_UID, uid);
	}

	public static synchronized void SendView(String screenName) {
		if (tracker == null) return;
		tracker.sendView(screenName);
	}

	public static synchronized void SendEvent(String action) {
		if (tracker == null) return;
		tracker.sendEvent(EVENT_CATEGORY, action, null, null);
	}
}
