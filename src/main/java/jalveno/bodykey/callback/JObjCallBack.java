/*
 * Routes a single JSON object the same way the array callback routes an array. After the base
 * class handles the response and the progress indicator is hidden, a null object goes to
 * reqNetworkFail, a positive integer Result goes to reqIsOk, and anything else goes to reqIsNotOk.
 */
package jalveno.bodykey.callback;

import jalveno.bodykey.common.CommonFc;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public abstract class JObjCallBack extends AjaxCallback<JSONObject>{
	private int isOk = -14684;
	/**
	 * Holds the response's Msg text for subclasses to read inside the hooks; it is set before
	 * either hook is called.
	 */
	protected String msg;
	
	@Override
	public void callback(String url, JSONObject jObj, AjaxStatus status) {
		super.callback(url, jObj, status);
		CommonFc.CancelProgress();
		
		if(jObj == null){
			reqNetworkFail();
		}else{
			
			try {
				isOk = Integer.parseInt(jObj.getString("Result"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Msg is read in its own try block, so a missing Msg does not stop Result from
			// deciding the branch.
			try {
				msg = jObj.getString("Msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(isOk > 0){
		    	reqIsOk(jObj);
		    }else{
		    	reqIsNotOk(jObj);
		    }
		}
	}

	
	// Abstract method 
	public abstract void reqIsOk(JSONObject jObj);
	public abstract void reqIsNotOk(JSONObject jObj);
	public abstract void reqNetworkFail();
}
