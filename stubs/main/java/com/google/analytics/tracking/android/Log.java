/*
 * Stand-in for com.google.analytics.tracking.android.Log, the logger of the Google Analytics SDK
 * for Android v2. Only e(String), the member the app calls; it writes to android.util.Log.
 */
package com.google.analytics.tracking.android;

public class Log {
	private static final String TAG = "GAV2";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
