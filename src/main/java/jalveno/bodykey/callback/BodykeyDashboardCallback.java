/*
 * Forwards a JSON response to the Handler only when its Result field reads "1", passing the whole
 * object as the message's obj; a null response, a missing Result or any other value is dropped
 * without a message.
 */
package jalveno.bodykey.callback;

import android.os.Handler;
import android.os.Message;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class BodykeyDashboardCallback extends AjaxCallback<JSONObject> {

    private Handler handler;
    /**
     * One Message is created for each callback instance and is filled and sent only on success.
     */
    private Message message = new Message();

    public BodykeyDashboardCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        try {
            if (json == null) {
                return;
            }
            // Because toString is taken, both a numeric 1 and the string "1" pass the check below,
            // while 1.0 would not; a missing key throws JSONException, which is caught and
            // printed.
            String strResult =  json.get("Result").toString();
            if(strResult == null){
                return;
            }
            if(strResult.equals("1") == false){
                return;
            }
            message.obj = json;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
