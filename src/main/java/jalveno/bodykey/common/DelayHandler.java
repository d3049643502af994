package jalveno.bodykey.common;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, so delayed work posted from anywhere runs on the UI thread.
 */
public class DelayHandler {
	public static final Handler handler = new Handler(Looper.getMainLooper());
}
