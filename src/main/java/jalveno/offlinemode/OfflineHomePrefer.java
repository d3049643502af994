package jalveno.offlinemode;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline cache of the home dashboard JSON, its update flag and the time data was last received.
 */
public class OfflineHomePrefer extends OfflineAbstractPrefer {

	private static final String TAG_HOME_DASHBOARD_CONTENT = "TAG_HOME_DASHBOARD_CONTENT";
	public static final String TAG_HOME_DASHBOARD_LAST_DATE = "TAG_HOME_DASHBOARD_LAST_DATE";
	private static final String TAG_HOME_DASHBOARD_UPDATE = "TAG_HOME_DASHBOARD_UPDATE";

	/**
	 * 홈 대시보드 내용을 불러온다.
	 * 
	 * @param Context Context
	 * @return 홈 대시보드 내용(JSON 문자열)
	 */
	public static String getHomeDashboardContent(Context context) {
		return getStringFromPrefer(context, TAG_HOME_DASHBOARD_CONTENT);
	}

	/**
	 * 홈 대시보드 내용을 JSONObject로 불러온다.
	 * 
	 * @return 홈 대시보드 내용, 없거나 변환에 실패하면 null
	 */
	public static JSONObject getHomeDashboardContentByJSON(Context context){
		String homeContent = getHomeDashboardContent(context);
		try {
			// Content of 10 characters or fewer is treated as absent. Text that fails to parse
			// also gives null.
			if(homeContent != null && !"".equals(homeContent) && 10 < homeContent.length())
				return new JSONObject(homeContent);
		} catch(Exception e) { }
		return null;
	}

	/**
	 * 홈 대시보드 내용 저장.
	 * 
	 * @param Context Context
	 */
	public static void setHomeDashboardContent(Context context, String value) {
		setStringToPrefer(context, TAG_HOME_DASHBOARD_CONTENT, value);
	}

	/**
	 * 걸음 수 홈페이지 반영 여부.
	 * 
	 * @param Context Context
	 */
	public static boolean isHomeDashboardUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_HOME_DASHBOARD_UPDATE));
	}

	/**
	 * 걸음 수 홈페이지 반영 여부.
	 * 
	 * @param Context Context
	 * @param value
	 */
	private static void setHomeDashboardUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_HOME_DASHBOARD_UPDATE, value);
	}

	/**
	 * 걸음 수 홈페이지 반영 여부.
	 * 
	 * @param Context Context
	 */
	public static void setHomeDashboardUpdate_true(Context context) {
		// "T" is read back as true by isTrue.
		setHomeDashboardUpdate(context, "T");
	}

	/**
	 * 걸음 수 홈페이지 반영 여부.
	 * 
	 * @param Context Context
	 */
	public static void setHomeDashboardUpdate_false(Context context) {
		// "F" is read back as false by isTrue.
		setHomeDashboardUpdate(context, "F");
	}

	/**
	 * 걸음 수를 저장한다.
	 * 
	 * @param Context Context
	 * @param value
	 */
	public static void setHomeWalkCount(Context context, String value) {
		// The walk count is merged only into existing cached content. Nothing is stored when there
		// is no cache or it does not parse.
		JSONObject json = OfflineHomePrefer.getHomeDashboardContentByJSON(context);
		if (json == null)
			return;
		try {
			// putOpt ignores a null value, yet the content is still rewritten and the flag set.
			json.putOpt("Walk", value);
			setHomeDashboardContent(context, json.toString());
			// The flag is set only after the updated content has been saved.
			setHomeDashboardUpdate_true(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 마지막으로 데이터를 받은 시간.
	 * 
	 * @param Context Context
	 * @return 마지막으로 데이터를 받은 시간
	 */
	public static String getHomeDashboardLastDate(Context context) {
		return getStringFromPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE);
	}

	/**
	 * 마지막으로 데이터를 받은 시간 저장.
	 * 
	 * @param Context Context
	 * @param value 현재 시간
	 */
	public static void setHomeDashboardLastDate(Context context, String value) {
		setStringToPrefer(context, TAG_HOME_DASHBOARD_LAST_DATE, value);
	}
}
