/*
 * Runs the second access step, where the user enters a master code (prefilled with the stored
 * device serial), an ADA number and a password before moving on to registration. The master code
 * is checked against the server with the nation fixed to "IN", and a valid answer saves the
 * returned country and may open the step 3 screen. The ADA number can also come from a web login
 * page shown in an overlay: the page calls the AndroidBridge, which sends local broadcasts that
 * the three receivers handle on the main thread to hide the overlay and show or fill in the
 * result. The receivers are registered in onCreate and unregistered in onDestroy. Renewal mode,
 * read once from the intent, changes the labels and the path taken after a valid code, and is
 * passed on to the next screen.
 */
package jalveno.bodykey.assessment.access;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on for the login web view in onClickAdaNo, so the lint warning for that
 * setting is suppressed for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AssessmentAccessStep2VerificationActivity extends AssessmentAccessAbstractActivity {

	/**
	 * Read from the starting intent and passed to the registration screen unchanged as its "email"
	 * extra.
	 */
	private String emailFromIntent;
	/**
	 * Intent extra key, read here in onCreate and put back on the step 3 intent so the next screen
	 * also runs in renewal mode.
	 */
	public static final String	RENEWAL_MODE = "RENEWAL_MODE";
	/**
	 * Set once in onCreate. In reqMasterCodeCheck it chooses between the renewal popup and the
	 * branch that sets the fixed dates.
	 */
	private boolean isRenewalMode = false;
	
	// WebView
	private WebView webview;
	/**
	 * Overlay holding the login web view. onClickAdaNo shows it; every receiver and
	 * changeLoginmode hide it again.
	 */
	public RelativeLayout rlAssessmentWebView;
	/**
	 * Login info from DataCenter; its "userId" entry is sent as the phone value when the ADA
	 * number is validated.
	 */
	HashMap<String, String> hash;
	/**
	 * The activity itself. It is assigned before the receivers are registered, because the
	 * receivers and the bridge use it for toasts, dialogs and the broadcast manager.
	 */
	private Context mContext;
	private BroadcastReceiver mClose = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The page reported "close", so the overlay is hidden and nothing else changes.
			rlAssessmentWebView.setVisibility(View.GONE);
		}
	};
	
	private BroadcastReceiver mSuccess = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			rlAssessmentWebView.setVisibility(View.GONE);
			// The "arg" extra is the raw string the page passed to callAndroid.
			String arg = intent.getStringExtra("arg");
			// replace removes every "success:" in the string, so "success:12345" becomes "12345",
			// and that value goes into the ADA field.
			String adaNo = arg.replace("success:", "");
			Toast.makeText(mContext, adaNo, Toast.LENGTH_SHORT).show();
			etAdaNo.setText(adaNo);
		}
	};
	
	private BroadcastReceiver mFail = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			rlAssessmentWebView.setVisibility(View.GONE);
			String arg = intent.getStringExtra("arg");
			// Same handling with "fail:": "fail:wrong password" leaves "wrong password", which is
			// shown both as a toast and as an alert.
			String message = arg.replace("fail:", "");
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			CommonFc.noticeAlert(mContext, message);
		}
	};
	
	/**
	 * True only when the registration button started the check, so a valid code goes on to step 3.
	 * Losing focus on the master code field clears it, so that check only validates.
	 */
	private boolean isGoRegistration = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login info is loaded first, so hash is ready before any request can read "userId".
		hash = DataCenter.getInstance().getLoginInfo();

		setContentView(R.layout.assessment_access_step2_verification_activity);
		rlAssessmentWebView = (RelativeLayout) findViewById(R.id.rlAssessmentWebView);
		
		mContext = this;
		// These action names match the intents built in AndroidBridge.callAndroid. Each
		// registration here is undone in onDestroy.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mClose,
			      new IntentFilter("mClose"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mSuccess,
			      new IntentFilter("mSuccess"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mFail,
			      new IntentFilter("mFail"));
		
		emailFromIntent = intent.getStringExtra("email");
		
		// Binds the input fields that the next lines write to, so it has to run before them.
		defineDefaultView();
		
		// default value
		String deviceSN = NemoPreferManager.getDeviceSN(mContext);
		etMasterCode.setText(deviceSN);
		
		// The default is false, so a missing extra means normal mode. Relabeling runs only after
		// the default views are bound.
		isRenewalMode = intent.getBooleanExtra(RENEWAL_MODE, false);
		if(isRenewalMode) {
			defineDefaultViewForRenewalMode();
		}		
	}
	
	private void defineDefaultView() {
		webview = (WebView) findViewById(R.id.webview);
		
		etMasterCode = (EditText) findViewById(R.id.bodykey_sea_master_code);
		etAdaNo = (EditText) findViewById(R.id.bodykey_sea_ada_no);
		etPassword = (EditText) findViewById(R.id.bodykey_sea_ada_password);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the same LocalBroadcastManager used in onCreate, so the receivers no
		// longer reference this activity's views after it is destroyed.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mClose);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSuccess);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFail);
		super.onDestroy();
	}
	
	private void defineDefaultEvent_Value() {
		etMasterCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus does nothing; only leaving the field triggers a server check.
				if(hasFocus) {
					return;
				}
				isGoRegistration = false;
				reqMasterCodeCheck();
			}
		});
	}
	
	/**
	 * Valid only at exactly 13 characters. If the text is null, length() throws, the exception is
	 * caught and the length stays 0, so the "enter a code" dialog appears. A 12-character code
	 * gets the length dialog instead.
	 */
	public boolean isValidMasterCode() {
		String checkCode = getMasterCodeFromEditText();
		int mLength = 0;
		try {
			mLength = checkCode.length();
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(13 == mLength) {
			return true;
		}
		
		if(0 == mLength) {
			showPositiveDialog(getText(R.string.bodykey_sea_confirm_master));
		} else {
			showPositiveDialog(getText(R.string.bodykey_sea_confirm_master_length));
		}
		return false;
	}
	
	// shows the ADA No login page in the web view
	public void onClickAdaNo(View v) {
		String URL = BodykeySeaURL.adaNoAcclauth();
		// The overlay is made visible before the page loads, so the user sees it while loading.
		rlAssessmentWebView.setVisibility(View.VISIBLE);
		webview.loadUrl(URL);
		webview.setWebViewClient (new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every navigation inside this web view instead of handing
				// it to an external browser.
				return false;
			}

			
		} );
		
		// Clears cached pages and back history from earlier visits before the login page is used.
		webview.clearCache(true);
		webview.clearHistory();
		webview.getSettings().setJavaScriptEnabled(true);

		// The bridge is exposed to the page's scripts as the object "InBody", so the page calls
		// InBody.callAndroid(...) or InBody.changeLoginmode(...).
		webview.addJavascriptInterface(new AndroidBridge(), "InBody");

		webview.setWebChromeClient(new WebChromeClient());
		
	}
	
	public void onClickADANoTab(View v) {
		// show popup
		String adaNo = etAdaNo.getText().toString();
		// The popup opens only while the ADA field is empty; a filled field makes this click do
		// nothing.
		if(adaNo == null || "".equals(adaNo)) {
			showAdaNoValidationDialog();
		}
	}
	
	private LinearLayout getDialogADANoValidationBody() {
		LinearLayout option_LinearLayout = new LinearLayout(this);
		option_LinearLayout.setOrientation (LinearLayout.VERTICAL);
		// Padding values are raw pixels, not dp.
		option_LinearLayout.setPadding(20, 0, 20, 0);	// left, top, right, bottom
		option_LinearLayout.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return option_LinearLayout;
	}
	
	private TextView getDialogADANoTitle() {
		TextView adaNoTitle = new TextView(this);
		adaNoTitle.setText(R.string.bodykey_sea_ada_no);
		adaNoTitle.setTextColor(Color.WHITE);
		return adaNoTitle;
	}
	
	private TextView getDialogPasswordTitle() {
		TextView adaPasswordTitle = new TextView(this);
		adaPasswordTitle.setText(R.string.login_pwd);
		adaPasswordTitle.setTextColor(Color.WHITE);
		return adaPasswordTitle;
	}
	
	private EditText getDialogADANoEditText() {
		final EditText adaNo = new EditText(this);
		adaNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {			
				// Runs on every focus change, gain or loss. Posting defers the keyboard request
				// until the view has finished handling the current event.
				adaNo.post(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(adaNo, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});
		
		return adaNo;
	}
	
	private EditText getDialogPasswordEditText() {
		final EditText adaPassword = new EditText(this);
		// The password variation masks the characters as they are typed.
		adaPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return adaPassword;
	}
	
	private void showAdaNoValidationDialog() {
		LinearLayout dialogAdaNoValidation = getDialogADANoValidationBody();
		TextView adaNoTitle = getDialogADANoTitle();
		EditText adaNoEditText = getDialogADANoEditText();
		TextView adaNoPassword = getDialogPasswordTitle();
		EditText adaPasswordEditText = getDialogPasswordEditText();
		
		// Adds label and field pairs in order: ADA title, ADA input, password title, password
		// input.
		dialogAdaNoValidation.addView(adaNoTitle);
		dialogAdaNoValidation.addView(adaNoEditText);
		dialogAdaNoValidation.addView(adaNoPassword);
		dialogAdaNoValidation.addView(adaPasswordEditText);
		
		
		// Copied to locals so the anonymous click listener below can read both fields.
		EditText finalEditText = adaNoEditText;
		final EditText finalAdaPassword = adaPasswordEditText;
		AlertDialog adialog = new AlertDialog.Builder(this)
								   .setCancelable(false)
								   .setMessage(R.string.bodykey_sea_bravimex_userinfo_ada_validation_popup)
								   .setView(dialogAdaNoValidation)
								   .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
									   public void onClick(DialogInterface dialog, int whichButton) {
										   dialog.cancel();
									   }
								   })
								   .setPositiveButton(R.string.counselSendQuestion, new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int whichButton) {
							    	       // ADA No validation
							    	       reqAdaValidation(finalEditText.getText().toString(), finalAdaPassword.getText().toString());
							    	       dialog.cancel();
							    	   }
								   })
								   .show();
		adialog.show();
		CommonFc.SetAlert(adialog);
		// Focusing the ADA field fires its focus listener, which brings up the soft keyboard.
		finalEditText.requestFocus();
	}
	
	private void reqAdaValidation(String adaNo, String adaPassword) {
		// Both values are required; an empty one shows the hint dialog and sends no request.
		if(adaNo==null || "".equals(adaNo) || adaPassword==null || "".equals(adaPassword)) {
			showDefaultDialog(R.string.bodykey_sea_bravimex_popup_ada_pwd_chk);
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.putOpt("AdaNo", adaNo);
			params.putOpt("MasterCode", null);
			params.putOpt("Phone", hash.get("userId"));
			params.putOpt("AdaPwd", adaPassword);
			params.putOpt("Email", null);
			
			// Country falls back in order: the saved preference, then the device locale's country,
			// then the food DB country code. With an empty preference and the locale en_IN the
			// value is "IN".
			String country = BodykeySeaPreferManager.getCountry(this);
			if(country==null || "".equals(country)) {
				country = getResources().getConfiguration().locale.getCountry();
			}
			if(country == null || "".equals(country)) {
				country = BodykeySeaPreferManager.getFoodDBCountryCode(this);
			}
			
			params.putOpt("Country", country);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		// The request carries the ADA number, the password, the user's id and the fixed nation
		// "IN".
		final String URL  = BodykeySeaURL.validationINDIAADANo("", adaNo, adaPassword, hash.get("userId"), "IN", "");
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		aq.ajax(URL, JSONObject.class, new JObjCallBack(){
			public void reqIsOk(JSONObject res){
				// A success only copies the entered ADA number into the main screen's field.
				resAdaValidation(adaNo);
			}
			
			public void reqIsNotOk(JSONObject res){
				showDefaultDialog(msg);
			}
			
			public void reqNetworkFail(){
				showDefaultDialog(R.string.common_network_wrong);
			}
		});
	}
	private void resAdaValidation(String adaNo) {
		etAdaNo.setText(adaNo);
	}
	
	private void showDefaultDialog(int resId) {
		// Turns the resource id into its string, then uses the String overload.
		showDefaultDialog(getString(resId));
	}
	private void showDefaultDialog(String msg) {
		AlertDialog adialog = new AlertDialog.Builder(this)
		   .setCancelable(false)
		   .setMessage(msg)
		   .setNegativeButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
				   dialog.cancel();
			   }
		   })
		   .show();
		adialog.show();
		CommonFc.SetAlert(adialog);
	}
	
	public void onClickGoRegistration(View v) {
		// go registration	
		isGoRegistration = true;
		reqMasterCodeCheck();
		
		String masterCode = getMasterCodeFromEditText();
		getCountryInPrefer();
		if(masterCode==null || masterCode.length()==0) {
			showPositiveDialog(R.string.bodykey_sea_confirm_master);
			return;
		}
	}

	/**
	 * Master check*/
	private void reqMasterCodeCheck() {
		getMasterCodeFromEditText();
		String masterCode = getMasterCodeFromEditText();
		String password = getPasswordFromEditText();
		getPhoneNumberFromDataCenter();
		getEmailFromPrefer();
		final String nation = "IN";
		// The nation is fixed to "IN". Only the master code and the password are filled in; the
		// other slots are empty strings.
		final String URL = BodykeySeaURL.validationMasterCode(masterCode, "", password, "", nation, "");
		
		progressStart();
		aq.ajax(URL, JSONObject.class, new JObjCallBack() {

			@Override
			public void reqIsOk(JSONObject res) {
				// The country from the response is stored, because goRegistration reads it back
				// from preferences.
				saveCountryInPrefer(res);
				
				if(isRenewalMode) {
					showRenewalCodeIsValidPopup();
				} else {
					// Outside renewal mode there is no conversion date, and expiry is the fixed
					// value "20991231".
					setConversionDate("");
					setExpireDate("20991231");
					if(isGoRegistration) {
						goRegistration();
					}
				}
			}

			@Override
			public void reqIsNotOk(JSONObject res) {
				
				// Both branches show the server message, but only normal mode clears the saved
				// country.
				if(isRenewalMode) {
					showPositiveDialog(msg);
				} else {
					deleteCountryInPrefer();
					showPositiveDialog(msg);
				}
				
			}

			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}

			
		});
	}

	private void showRenewalCodeIsValidPopup() {
		AlertDialog adialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.assessment_expiry_renewal_code_is_valid)
		.setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming moves on only when the registration button started the check; a
				// focus-loss check just closes the popup.
				if(isGoRegistration) {
					goRegistration();
				}
			}
		})
		.show();
		adialog.show();
		CommonFc.SetAlert(adialog);
	}
	
	private void showRenewalCodeIsNotValidPopup() {
		AlertDialog adialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.assessment_expiry_renewal_code_is_not_valid)
		.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
			// Retry only closes the popup; the user edits the code and tries again.
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.show();
		adialog.show();
		CommonFc.SetAlert(adialog);
	}
	
	private void deleteCountryInPrefer() {
		// An empty string is how a cleared country is stored.
		BodykeySeaPreferManager.setCountry(this, "");
	}
	
	private void saveCountryInPrefer(JSONObject res) {
		try {
			// If "Country" is missing, getString throws, the exception is caught and the stored
			// country keeps its old value.
			saveCountryInPrefer(res.getString("Country"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveCountryInPrefer(String country) {
		BodykeySeaPreferManager.setCountry(this, country);
	}
	
	private String getCountryInPrefer() {
		return BodykeySeaPreferManager.getCountry(this);
	}
	
	private void masterCodeAlreadyInUse(){
		showPositiveDialog(getString(R.string.bodykey_sea_master_code_already_in_use));
		// The rejected code is wiped and focus goes back, so the user can type a new one at once.
		initEtMasterCode();
	}
	
	private void masterCodeWrong() {
		showPositiveDialog("login_alert_mastercode_wrong");
		initEtMasterCode();
	}
	
	private void initEtMasterCode() {
		etMasterCode.setText("");
		etMasterCode.requestFocus();
	}
	
	/**
	 * Sends all inputs as a JSON body. On success the server's dates are stored and registration
	 * starts.
	 */
	private void reqValidationADANo() {
		// build up json
		JSONObject params = new JSONObject();
		try {
			params.putOpt("AdaNo", getAdaNoFromEditText());
			params.putOpt("MasterCode", getMasterCodeFromEditText());
			params.putOpt("Phone", getPhoneNumberFromDataCenter());
			params.putOpt("AdaPwd", getPasswordFromEditText());
			params.putOpt("Email", getEmailFromIntent());
			params.putOpt("Country", "");
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		final String URL = BodykeySeaURL.validationADANo();
		progressStart();
		aq.post(URL, params, JSONObject.class, new JObjCallBack() {
			
			@Override
			public void reqNetworkFail() {
				showPositiveDialog(R.string.common_network_wrong);
			}
			
			@Override
			public void reqIsOk(JSONObject res) {
				try {
					// If either key is missing, the exception skips the remaining setter, so a
					// date keeps its earlier value and registration still follows.
					setConversionDate(res.getString("ConversionDate"));
					setExpireDate(res.getString("ExpireDate"));
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				goRegistration();
			}
			
			@Override
			public void reqIsNotOk(JSONObject res) {
				// ui init
				etAdaNo.setText("");
				etPassword.setText("");
				etAdaNo.requestFocus();
				
				showPositiveDialog(msg);
			}
		});
	}
	
	// go to registration
	public void goRegistration() {
		// finish() removes this screen from the back stack, so pressing Back on step 3 does not
		// return here. The intent below is still built and started normally.
		finish();
		Intent intent = new Intent(this, AssessmentAccessStep3RegistrationActivity.class);
		intent.putExtra("email", emailFromIntent);
		intent.putExtra("masterCode", getMasterCodeFromEditText());
		// Taken from preferences, where reqMasterCodeCheck saved the server's country.
		intent.putExtra("country", BodykeySeaPreferManager.getCountry(this));
		intent.putExtra("adaNo", getAdaNoFromEditText());
		intent.putExtra("conversionDate", getConversionDate());
		intent.putExtra("expireDate", getExpireDate());
		
		if(isRenewalMode) {
			// The flag is only added in renewal mode; in normal mode the extra is absent.
			intent.putExtra(RENEWAL_MODE, true);
		}
		
		startActivity(intent);
	}
	
	private void defineDefaultViewForRenewalMode() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.assessment_expiry_access));
		
		TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		tvDescription.setText(getString(R.string.assessment_expiry_description));
		
		TextView tvMasterCode = (TextView) findViewById(R.id.tvMasterCode);
		tvMasterCode.setText(getString(R.string.assessment_expiry_renewal_code));
		
		// In renewal mode the stored ADA number is prefilled, so only the renewal code has to be
		// entered.
		etAdaNo.setText(BodykeySeaPreferManager.getADANo(this));
	}
	
	// java script
	private class AndroidBridge  {
        
        /**
         * The page calls this on the web view's own thread, not the main thread. Sending local
         * broadcasts moves the work to the main thread, where the receivers handle it.
         */
        @JavascriptInterface
        public void callAndroid(final String arg) {
                	Log.e(arg);
                	// The checks run in this order and use contains, so an argument holding both
                	// "close" and "success" counts as close. "success:123" goes to mSuccess, and
                	// anything matching none of the three words is only logged.
                	if(arg.contains("close")) {
                		Intent finishIntent = new Intent("mClose");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(finishIntent);
                	} else if(arg.contains("success")) {
                		Intent finishIntent = new Intent("mSuccess");
                		finishIntent.putExtra("arg", arg);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(finishIntent);
                	} else if(arg.contains("fail")) {
                		Intent finishIntent = new Intent("mFail");
                		finishIntent.putExtra("arg", arg);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(finishIntent);
                	}
        }
        @JavascriptInterface
        public void changeLoginmode(String username) {
        	// The page calls in on the browser's thread; views change on the main thread.
        	runOnUiThread(new Runnable() {
        		public void run() {
        			rlAssessmentWebView.setVisibility(View.GONE);
        			aq.id(R.id.rlAssessmentWebView).gone();
        		}
        	});
        	Log.e(username);
        }
    }
}
