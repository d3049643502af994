/*
 * Base callback for requests that return a JSON array. It hides the progress indicator, then
 * routes the response to one of three abstract hooks that subclasses implement: reqNetworkFail for
 * a null array, reqIsOk when the first element's Result parses to a positive integer, and
 * reqIsNotOk otherwise.
 */
package jalveno.bodykey.callback;

import jalveno.bodykey.common.CommonFc;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JArrCallBack extends AjaxCallback<JSONArray>{
	/**
	 * Starts negative, so a missing or non-integer Result sends the response to reqIsNotOk unless
	 * an earlier call on this instance set it.
	 */
	private int _isOk = -14684;
	private JSONObject _jObj;
	
	
	@Override
	public void callback(String url, JSONArray jArr, AjaxStatus status) {
		CommonFc.CancelProgress();
		
		if(jArr == null){
			reqNetworkFail();
		}else{
			try {
				_jObj = jArr.getJSONObject(0);
				_isOk = Integer.parseInt(_jObj.getString("Result"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(_isOk > 0){
		    	reqIsOk(jArr);
		    }else{
		    	reqIsNotOk(jArr);
		    }
		}
		
	}

	// Abstract method 
	public abstract void reqIsOk(JSONArray jObj);
	public abstract void reqIsNotOk(JSONArray jObj);
	public abstract void reqNetworkFail();
	
}
