/*
 * Shows a borderless confirmation dialog that displays a phone number. Confirming asks the server,
 * through a URL built by InLABURL, to send a temporary password to that number in the user's
 * language. The number passed to the constructor is written into a text view and read back from it
 * when the request is built. A progress indicator starts before the AQuery call and is cancelled
 * in the callback. A Result of "1" closes the dialog and shows a sent notice; any other result
 * shows a failure notice.
 */
package jalveno.bodykey.dialog;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPwdSearch extends Dialog implements View.OnClickListener{

	/**
	 * Static, so each construction replaces the context used by every instance's alerts and string
	 * lookups.
	 */
	public static Context mContext = null;

	TextView txt_telhp;
	ImageButton btn_confirm;
	ImageButton btn_cancel;

    private AQuery aq;
    
	public DialogPwdSearch(Context context, String strTelephone)
	{		
		super(context);
		aq = new AQuery(context);
		this.mContext = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pwdsend);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		btn_confirm = (ImageButton) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		// This displayed text is also the value sent in the request on confirm.
		txt_telhp = (TextView) findViewById(R.id.txt_telhp);
		txt_telhp.setText(strTelephone);
        
	}
	
	public static void main(String[] args) {

	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btn_cancel:
			
			dismiss();
			
			break;
		case R.id.btn_confirm:
			
			CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));
			
			// Maps the stored language code to the code sent in the request: for example "cn"
			// becomes "zh", "ms" becomes "my" and "in" becomes "id", while null, empty or any
			// unlisted code such as "ko" falls back to "en".
			String _lang = NemoPreferManager.getLanguage(mContext);
			
			if(_lang == null || "".equals(_lang)){
				_lang = "en";
			}else{
				if(_lang.equals("en")){					//영문
					_lang = "en";
				}else if(_lang.equals("cn")){			//중국어
					_lang = "zh";
				}else if(_lang.equals("vi")){			//베트남
					_lang = "vn";
				}else if(_lang.equals("in")){			//인도네시아
					_lang = "id";
				}else if(_lang.equals("th")){			//태국어
					_lang = "th";
				}else if(_lang.equals("ms")){			//말레이시아
					_lang = "my";
				}else{
					_lang = "en";
				}
			}
			
			String _url = InLABURL.SetUpdate_TempPWD(txt_telhp.getText().toString(), _lang);
			// When json is null, from a failed request or an unparsable body, a long network-error
			// toast is shown and the dialog stays open.
			aq.ajax(_url, JSONObject.class, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {

					if(json!=null){
						try {
							String _return = json.get("Result").toString();
							String _msg = json.get("Msg").toString();

							if(_return == null){
								CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.login_pwd_send_fail));
								CommonFc.CancelProgress();
								return;
							}

							if(_return.equals("1")){
								// Only a Result of "1" closes the dialog; on failure it stays open
								// so the user can retry or cancel.
								dismiss();
								CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.login_pwd_send));
							}else{
								CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.login_pwd_send_fail));
								// Cancelled here because the return skips the CancelProgress call
								// at the end of the callback.
								CommonFc.CancelProgress();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else{
						Toast.makeText(aq.getContext(), (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
					CommonFc.CancelProgress();
				}
			});
			
			break;
		}
	}
}
