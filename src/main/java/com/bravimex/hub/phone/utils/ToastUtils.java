/*
 * Shows long toasts: showToast posts the toast to the main thread so it may be called from any
 * thread, while showNomalToast shows it directly on the caller's thread.
 */
package com.bravimex.hub.phone.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * To toast specific message to screen
 *
 */
public class ToastUtils {

	private Runnable toastRunable(final Activity a, final String content) {
		return new Runnable() {
			@Override
			public void run() {
				Toast.makeText(a, content, Toast.LENGTH_LONG).show();
			}
		};
	}
	
	public void postToUiThread(Runnable runnable){
		// A Handler on the main looper runs the posted Runnable on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}

	public void showToast(final Activity a, final String content) {
		postToUiThread(toastRunable(a, content));
	}

	/**
	 * run in UI thread
	 *
	 * @param a
	 * @param content
	 */
	public void showNomalToast(Activity a, String content) {
		Toast.makeText(a, content, Toast.LENGTH_LONG).show();
	}


}
