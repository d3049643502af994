package Base;

import gallerex.nutrilitewow.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Notification channels, needed from Android 8.0 (API 26) for a notification to show.
 */
public final class ClsNotificationChannel {
	/**
	 * Channel of CallCatcherService's ongoing notification (InBodyNotiControl).
	 */
	private static final String CALL_CHANNEL_ID = "10000000003";

	private ClsNotificationChannel() {
	}

	/**
	 * Creates the app's channels. Creating an existing channel again only updates its name.
	 */
	public static void createNotificationChannel(Context context) {
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) return;

		// Minimum importance, as the notification itself has minimum priority: it stays in the
		// shade without sound or a status bar icon.
		NotificationChannel callChannel = new NotificationChannel(CALL_CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
		nm.createNotificationChannel(callChannel);
	}
}
