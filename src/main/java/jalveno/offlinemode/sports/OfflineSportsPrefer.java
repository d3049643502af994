package jalveno.offlinemode.sports;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline cache of the sports screen: the day's exercise list, the walk goal, today's walk/run
 * sum and today's chart, the last two with an update flag.
 */
public class OfflineSportsPrefer extends OfflineAbstractPrefer {

	// 운동 리스트 내용.
	private static final String TAG_CALL_EXE_LIST_CONTENT = "TAG_CALL_EXE_LIST_CONTENT";
	// 목표 설정 내용.
	private static final String TAG_CALL_MY_SETTING_CONTENT = "TAG_CALL_MY_SETTING_CONTENT";
	// 오늘 걷기/달리기 합계 내용.
	private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT = "TAG_CALL_REPORT_DAY_SUM_CONTENT";
	// 오늘 걷기/달리기 합계 업데이트 여부.
	private static final String TAG_CALL_REPORT_DAY_SUM_UPDATE = "TAG_CALL_REPORT_DAY_SUM_UPDATE";
	// 오늘 차트 내용.
	private static final String TAG_CHART_DATA_CONTENT = "TAG_CHART_DATA_CONTENT";
	// 오늘 차트 업데이트 여부.
	private static final String TAG_CHART_DATA_UPDATE = "TAG_CHART_DATA_UPDATE";

	/**
	 * 운동 리스트 가져오기.
	 * 
	 * @param Context Context
	 * @return 운동 리스트(JSON 배열 문자열), 없으면 ""
	 */
	public static String getCallExeListContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_EXE_LIST_CONTENT);
	}

	/**
	 * 운동 리스트 저장.
	 * 
	 * @param Context Context
	 * @param value 운동 리스트
	 */
	public static void setCallExeListContent(Context context, String value) {
		setStringToPrefer(context, TAG_CALL_EXE_LIST_CONTENT, value);
	}

	/**
	 * 목표 설정 가져오기.
	 * 
	 * @param Context Context
	 * @return 목표 설정(JSON 문자열), 없으면 ""
	 */
	public static String getCallMySettingContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_MY_SETTING_CONTENT);
	}

	/**
	 * 목표 설정 저장.
	 * 
	 * @param Context Context
	 * @param value 목표 설정
	 */
	public static void setCallMySettingContent(Context context, String value) {
		setStringToPrefer(context, TAG_CALL_MY_SETTING_CONTENT, value);
	}

	/**
	 * 오늘 걷기/달리기 합계 가져오기.
	 * 
	 * @param Context Context
	 * @return 합계(JSON 문자열), 없으면 ""
	 */
	public static String getCallReportDaySumContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT);
	}

	/**
	 * 오늘 걷기/달리기 합계를 JSONObject로 가져오기.
	 * 
	 * @return 합계, 없거나 변환에 실패하면 null
	 */
	public static JSONObject getCallReportDaySumContentByJSONObject(Context context) {
		String content = getCallReportDaySumContent(context);
		try {
			// Content of 10 characters or fewer is treated as absent.
			if (content != null && 10 < content.length())
				return new JSONObject(content);
		} catch (Exception e) { }
		return null;
	}

	/**
	 * 오늘 걷기/달리기 합계 저장.
	 * 
	 * @param Context Context
	 * @param value 합계
	 */
	public static void setCallReportDaySumContent(Context context, String value) {
		// Saving does not touch the update flag, so callers set it separately.
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT, value);
	}

	/**
	 * 오늘 걷기/달리기 합계 변경 여부 가져오기.
	 * 
	 * @param Context Context
	 */
	public static boolean isCallReportDaySumContentUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_UPDATE));
	}

	private static void setCallReportDaySumContentUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_UPDATE, value);
	}

	/**
	 * 오늘 걷기/달리기 합계 변경 true 저장.
	 * 
	 * @param Context Context
	 */
	public static void setCallReportDaySumContentUpdate_true(Context context) {
		setCallReportDaySumContentUpdate(context, "T");
	}

	/**
	 * 오늘 걷기/달리기 합계 변경 false 저장.
	 * 
	 * @param Context Context
	 */
	public static void setCallReportDaySumContentUpdate_false(Context context) {
		setCallReportDaySumContentUpdate(context, "F");
	}

	/**
	 * 오늘 차트 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return 차트 데이터(JSON 배열 문자열), 없으면 ""
	 */
	public static String getChartDataContent(Context context) {
		return getStringFromPrefer(context, TAG_CHART_DATA_CONTENT);
	}

	/**
	 * 오늘 차트 데이터 저장.
	 * 
	 * @param Context Context
	 * @param value 차트 데이터
	 */
	public static void setChartDataContent(Context context, String value) {
		// Saving does not touch the update flag, so callers set it separately.
		setStringToPrefer(context, TAG_CHART_DATA_CONTENT, value);
	}

	/**
	 * 오늘 차트 데이터 변경 여부 가져오기.
	 * 
	 * @param Context Context
	 */
	public static boolean isChartDataContentUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_CHART_DATA_UPDATE));
	}

	private static void setChartDataContentUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_CHART_DATA_UPDATE, value);
	}

	/**
	 * 오늘 차트 데이터 변경 true 저장.
	 * 
	 * @param Context Context
	 */
	public static void setChartDataContentUpdate_true(Context context) {
		setChartDataContentUpdate(context, "T");
	}

	/**
	 * 오늘 차트 데이터 변경 false 저장.
	 * 
	 * @param Context Context
	 */
	public static void setChartDataContentUpdate_false(Context context) {
		setChartDataContentUpdate(context, "F");
	}

	/**
	 * 밴드에서 받은 걷기/달리기 걸음 수를 오늘 합계에 반영한다.
	 * 
	 * @param Context Context
	 * @param walk 걷기 걸음 수
	 * @param run 달리기 걸음 수
	 */
	public static void setWalkAndRunCount(Context context, String walk, String run) {
		// The counts are merged only into an existing cached sum. Nothing is stored when there is
		// no cache or it does not parse.
		JSONObject json = getCallReportDaySumContentByJSONObject(context);
		if (json == null)
			return;
		try {
			json.putOpt("Walk", walk);
			json.putOpt("Run", run);
			setCallReportDaySumContent(context, json.toString());
			setCallReportDaySumContentUpdate_true(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
