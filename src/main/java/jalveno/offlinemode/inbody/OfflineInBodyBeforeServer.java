package jalveno.offlinemode.inbody;

import jalveno.offlinemode.OfflineAbstractPrefer;

import android.content.Context;

import org.json.JSONObject;

/**
 * The last InBody measurement whose upload failed, kept as its request JSON.
 */
public class OfflineInBodyBeforeServer extends OfflineAbstractPrefer {

	private static final String TAG_INBODY_BEFORE_SERVER = "TAG_INBODY_BEFORE_SERVER";

	/**
	 * 서버에 올리지 못한 InBody 데이터 저장.
	 * 
	 * @param Context Context
	 * @param json request body of the failed upload; null stores ""
	 */
	public static void setInBodyData(Context context, JSONObject json) {
		setStringToPrefer(context, TAG_INBODY_BEFORE_SERVER, json == null ? "" : json.toString());
	}
}
