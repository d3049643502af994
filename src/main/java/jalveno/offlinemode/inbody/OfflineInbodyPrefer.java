package jalveno.offlinemode.inbody;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

/**
 * Offline cache of the InBody history JSON array and its update flag.
 */
public class OfflineInbodyPrefer extends OfflineAbstractPrefer {

	// InBody 데이터 내용.
	private static final String TAG_INBODY_DATA_CONTENT = "TAG_INBODY_DATA_CONTENT";
	// InBody 데이터 업데이트 여부.
	private static final String TAG_INBODY_DATA_UPDATE = "TAG_INBODY_DATA_UPDATE";

	/**
	 * InBody 데이터 가져오기.
	 * 
	 * @param Context Context
	 * @return InBody 데이터(JSON 문자열), 없으면 ""
	 */
	public static String getInBodyDataContent(Context context) {
		return getStringFromPrefer(context, TAG_INBODY_DATA_CONTENT);
	}

	/**
	 * InBody 데이터 저장.
	 * 
	 * @param Context Context
	 * @param value InBody 데이터
	 */
	public static void setInBodyDataContent(Context context, String value) {
		// Saving does not touch the update flag, so callers set it separately.
		setStringToPrefer(context, TAG_INBODY_DATA_CONTENT, value);
	}

	/**
	 * InBody 데이터 변경 여부 가져오기.
	 * 
	 * @param Context Context
	 */
	public static boolean isInBodyDataUpdate(Context context) {
		// Reads true until "F" has been stored, because an unset flag is empty.
		return isTrue(getStringFromPrefer(context, TAG_INBODY_DATA_UPDATE));
	}

	private static void setInBodyDataUpdate(Context context, String value) {
		setStringToPrefer(context, TAG_INBODY_DATA_UPDATE, value);
	}

	/**
	 * InBody 데이터 변경 true 저장.
	 * 
	 * @param Context Context
	 */
	public static void setInBodyDataUpdate_true(Context context) {
		setInBodyDataUpdate(context, "T");
	}

	/**
	 * InBody 데이터 변경 false 저장.
	 * 
	 * @param Context Context
	 */
	public static void setInBodyDataUpdate_false(Context context) {
		setInBodyDataUpdate(context, "F");
	}
}
