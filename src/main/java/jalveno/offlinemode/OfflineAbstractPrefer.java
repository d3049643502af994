package jalveno.offlinemode;

import gallerex.nutrilitewow.R;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for offline caches. Every value is a string in one private SharedPreferences file named by
 * the app_name string resource.
 */
public abstract class OfflineAbstractPrefer {

	/**
	 * Preference에 String 저장.
	 * 
	 * @param Context Context
	 * @param tagName tag name
	 * @param value 값
	 */
	protected static void setStringToPrefer(Context context, String tagName, String value) {

		// A null context or tag skips the write without notice. A null value removes the key.
		if (context == null || tagName == null)
			return;

		String prefName = context.getString(R.string.app_name);
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putString(tagName, value);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	/**
	 * Preference에 String 가져오기.
	 * 
	 * @param Context Context
	 * @param tagName tag name
	 * @return 값
	 */
	protected static String getStringFromPrefer(Context context, String tagName) {
		if (context == null)
			return "";
		String prefName = context.getString(R.string.app_name);
		// A missing key gives "".
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(tagName, "");
	}

	/**
	 * 입력한 값이 True인가 False인가 판정 값.
	 * "T", "t", "true", "True", "1" 값인 경우 true, 그 외 값인 경우 false (ex. "F", "f", "false", "False", "0")
	 * 값이 없는 경우 true.
	 * 
	 * @param value 값
	 * @return True인 경우 true, False인 경우 false
	 */
	protected static boolean isTrue(String value) {
		// An empty or missing value counts as true, so a flag that was never written reads as
		// true.
		if (value == null || "".equals(value))
			return true;
		return "T".equals(value) || "t".equals(value) || "true".equals(value) || "True".equals(value) || "1".equals(value);
	}
}
