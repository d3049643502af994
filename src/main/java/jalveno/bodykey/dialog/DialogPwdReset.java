/*
 * Shows a borderless dialog where the user types a new password twice, checks both entries, and
 * sends the password for the account stored under "userId" in the constructor's bundle to a URL
 * built by InLABURL. All input checks run in onClick before any request is made. The progress
 * indicator starts just before the AQuery call and is cancelled at the end of its callback. When
 * the server answers with a Result of "1", this dialog closes and a non-cancelable alert appears
 * whose confirm button passes the new password to the owning MemberActivity's login.
 */
package jalveno.bodykey.dialog;

import gallerex.nutrilitewow.MemberActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPwdReset extends Dialog implements View.OnClickListener{

	/**
	 * Static fields, so each new instance replaces the context and activity that every instance
	 * uses.
	 */
	public static Context mContext = null;
	public static Activity mActivity = null;

	EditText txt_newpwd;
	EditText txt_newpwdchk;
	TextView txt_telhp;
	ImageButton btn_confirm;


	String intxt_newpwd = "";
	String intxt_newpwdchk = "";

	/**
	 * Caller-supplied data; only "userId" is read, and it is sent as the account identifier.
	 */
	Bundle b = new Bundle();

	private AQuery aq;

	/**
	 * The activity owns the dialog window and must be a MemberActivity, because the success path
	 * casts it in order to call login.
	 */
	public DialogPwdReset(Activity mActivity, Context context, Bundle bundle)
	{
		super(mActivity);
		aq = new AQuery(context);
		this.mContext = context;
		this.mActivity = mActivity;

		this.b = bundle;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pwdreset);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		txt_newpwd = (EditText) findViewById(R.id.intxt_newpwd);
		txt_newpwdchk = (EditText) findViewById(R.id.intxt_newpwdchk);

		btn_confirm = (ImageButton) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_confirm:

			intxt_newpwd = txt_newpwd.getText().toString();
			intxt_newpwdchk = txt_newpwdchk.getText().toString();

			// An empty first field gets its own message before the length rule; more than 15
			// characters is rejected with a separate message.
			if (intxt_newpwd.length() == 0) {
				CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.join_alert_loginpwd));
				txt_newpwd.requestFocus();
				return;
			} else if (intxt_newpwd.length() < 1 || intxt_newpwd.length() > 15) {
				CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.join_alert_loginpwd_wrong));
				txt_newpwd.requestFocus();
				return;
			}

			if (intxt_newpwdchk.length() == 0) {
				CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.join_alert_loginpwd_confirm));
				txt_newpwd.requestFocus();
				return;
			} else if (!intxt_newpwd.equals(intxt_newpwdchk)) {
				CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.settingsMemberWrongRePassword));
				txt_newpwdchk.setText("");
				txt_newpwdchk.requestFocus();
				return;
			}

			CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));

			Bundle bundle = new Bundle();
			bundle.putString("i_telhp", b.getString("userId"));
			String _pwd;
			try {
				// Percent-encodes the password for the URL query; for example "a b&c" becomes
				// "a+b%26c".
				_pwd = URLEncoder.encode(intxt_newpwd, "UTF-8");
				bundle.putString("i_loginpwd", _pwd);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}


			String _url = InLABURL.makeSetUpdate_PWD(bundle);
			// The request runs asynchronously; json is null when the request or the parsing fails,
			// and that case shows the network toast.
			aq.ajax(_url, JSONObject.class, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {

					if(json!=null){
						try {
							String _return = json.get("Result").toString();
							String _msg = json.get("Msg").toString();

							if(_return == null){
								CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.login_new_pwd_fail));
								return;
							}

							if(_return.equals("1")){
								// The dialog is closed before the success alert is built.
								dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(aq.getContext()).setCancelable(false)
										.setMessage(mContext.getString(R.string.login_new_pwd));
								builder.setPositiveButton(mContext.getString(R.string.alert_confirm),
										new AlertDialog.OnClickListener() {
									// Login uses intxt_newpwd, the unencoded text the user typed.
									public void onClick(DialogInterface dialog,
											int which) {
										((MemberActivity)mActivity).login(intxt_newpwd);		//재설정된 비밀번호로 로그인 시도
									}
								});
								CommonFc.SetAlert(builder.show());
							}else{
								CommonFc.noticeAlert(mContext, (String)mContext.getText(R.string.login_new_pwd_fail));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else{
						Toast.makeText(aq.getContext(), (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
					// Reached after success, a failed Result, a JSONException or a null response.
					CommonFc.CancelProgress();
				}
			});

			break;
		}
	}

	public static void main(String[] args) {

	}

}
