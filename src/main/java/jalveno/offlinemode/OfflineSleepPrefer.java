package jalveno.offlinemode;

import android.content.Context;

import org.json.JSONArray;

/**
 * Offline cache of sleep graph and sleep info data, each stored as a JSON array string with its
 * own update flag.
 */
public class OfflineSleepPrefer extends OfflineAbstractPrefer {

	// 수면 그래프 내용.
	private static final String TAG_SLEEP_GRAPH_CONTENT = "TAG_SLEEP_GRAPH_CONTENT";
	// 수면 그래프 내용 업데이트 여부.
	private static final String TAG_SLEEP_GRAPH_UPDATE = "TAG_SLEEP_GRAPH_UPDATE";
	// 수면 정보 내용.
	private static final String TAG_SLEEP_INFO_CONTENT = "TAG_SLEEP_INFO_CONTENT";
	// 수면 정보 내용 업데이트 여부.
	private static final String TAG_SLEEP_INFO_CONTENT_UPDATE = "TAG_SLEEP_INFO_CONTENT_UPDATE";

	/**
	 * 수면 그래프 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 그래프 데이터 
	 */
	public static String getSleepGraphContent(Context context) {
		return getStringFromPrefer(context, TAG_SLEEP_GRAPH_CONTENT);
	}

	/**
	 * 수면 그래프 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 그래프 데이터(JSONArray 형태)
	 */
	public static JSONArray getSleepGraphContentByJSONArray(Context context){
		try {
			// With nothing stored, the empty string fails to parse and null is returned. Text that
			// is not a JSON array also returns null.
			return new JSONArray(getSleepGraphContent(context));
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * 수면 그래프 데이터 저장.
	 * 
	 * @param Context Context
	 * @param value 수면 그래프 데이터 
	 */
	public static void setSleepGraphContent(Context context, String value) {
		// Saving does not touch the update flag, so callers set it separately.
		setStringToPrefer(context, TAG_SLEEP_GRAPH_CONTENT, value);
	}

	/**
	 * 수면 그래프 데이터 변경여부 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 그래프 데이터 변경 여부(변경 시 true, 변경하지 않았을 시 false 리턴)
	 */
	public static boolean isSleepGraphContentUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_SLEEP_GRAPH_UPDATE));
	}

	/**
	 * 수면 그래프 데이터 변경여부 저장.
	 * 
	 * @param Context Context
	 * @param value 데이터 변경여부
	 */
	private static void setSleepGraphContentUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_SLEEP_GRAPH_UPDATE, value);
	}

	/**
	 * 수면 그래프 변경 true 저장.
	 * 
	 * @param Context Context
	 */
	public static void setSleepGraphContentUpdate_true(Context context) {
		// "T" is read back as true by isTrue.
		setSleepGraphContentUpdate(context, "T");
	}

	/**
	 * 수면 그래프 데이터 변경 false 저장.
	 * 
	 * @param Context Context
	 */
	public static void setSleepGraphContentUpdate_false(Context context) {
		// "F" is read back as false by isTrue.
		setSleepGraphContentUpdate(context, "F");
	}

	/**
	 * 수면 정보 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 정보 데이터
	 */
	public static String getSleepInfoContent(Context context) {
		return getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT);
	}

	/**
	 * 수면 정보 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 정보 데이터(JSONArray 형태)
	 */
	public static JSONArray getSleepInfoContentByJSONArray(Context context){
		try {
			// With nothing stored, the empty string fails to parse and null is returned, as it is
			// for any text that is not a JSON array.
			return new JSONArray(getSleepInfoContent(context));
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 수면 정보 데이터 저장.
	 * 
	 * @param Context Context
	 * @param value 수면 정보 데이터
	 */
	public static void setSleepInfoContent(Context context, String value) {
		// Saving does not touch the update flag, so callers set it separately.
		setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT, value);
	}

	/**
	 * 수면 정보 데이터 변경 여부 가져오기.
	 * 
	 * @param Context Context
	 * @return 수면 정보 데이터 변경 여부 (변경 시 true, 변경하지 않았을 시 false 리턴)
	 */
	public static boolean isSleepInfoContentUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE));
	}

	/**
	 * 수면 정보 데이터 변경 여부 저장.
	 * 
	 * @param Context Context
	 * @param value 데이터 변경여부
	 */
	private static void setSleepInfoContentUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_SLEEP_INFO_CONTENT_UPDATE, value);
	}

	/**
	 * 수면 정보 데이터 변경 true 저장.
	 * 
	 * @param Context Context
	 */
	public static void setSleepInfoContentUpdate_true(Context context) {
		// "T" is read back as true by isTrue.
		setSleepInfoContentUpdate(context, "T");
	}

	/**
	 * 수면 정보 데이터 변경 false 저장.
	 * 
	 * @param Context Context
	 */
	public static void setSleepInfoContentUpdate_false(Context context) {
		// "F" is read back as false by isTrue.
		setSleepInfoContentUpdate(context, "F");
	}
}
