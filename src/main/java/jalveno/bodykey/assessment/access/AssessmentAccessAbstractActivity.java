/*
 * Base activity for the assessment access screens. onCreate compiles the email regex, keeps the
 * launch intent (or an empty one) and creates the preference manager, so subclasses must call
 * super.onCreate before using the helpers. Subclasses assign the EditText fields; the getters read
 * values from those fields, from the intent extras, from BodykeySeaPreferManager or from
 * DataCenter's login map, and return null when a field is unset. The date setters and intent
 * getters turn null, empty and the literal "null" into null.
 */
package jalveno.bodykey.assessment.access;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AssessmentAccessAbstractActivity extends DefaultActivity {
	
	private String myUid;
	
	/**
	 * Both dates start as "" and their setters never store "", so "" here means the setter was
	 * never called.
	 */
	private String conversionDate 	= "";
	private String expireDate		= "";

	protected static final String BODYKEY_COUNTRY = "IN";
	
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
		    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	protected Intent intent;
	protected BodykeySeaPreferManager preferManager;
	
	protected Pattern emailPattern;
	/**
	 * Overwritten on every isEmail call.
	 */
	protected Matcher emailMatcher;
	
	protected EditText etName;
	protected EditText etMobile;
	protected EditText etEmail;
	protected EditText etPassword;
	protected EditText etMasterCode;
	protected EditText etAdaNo;
	protected EditText etAdaPassword;

	protected TextView tvName;
	protected TextView tvMobile;
	protected TextView tvEmail;
	protected TextView tvPassword;
	protected TextView tvMasterCode;
	protected TextView tvAdaNo;
	protected TextView tvAdaPasswrod;

	/**
	 * Finishes this screen with a custom transition animation.
	 */
	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// compile is static, so the call works even though emailPattern is still null at this
		// point.
		emailPattern	= emailPattern.compile(EMAIL_PATTERN);
		intent 			= getIntent();
		if(intent == null) {
			intent 		= new Intent();
		}
		preferManager 	= new BodykeySeaPreferManager(this);
	};
	
	/**
	 * Returns true only for the extra "true" or "success"; null, empty or any other value gives
	 * false.
	 */
	protected boolean isLoginFromIntent() {
		String login = intent.getStringExtra("login");
		if( (login == null) || ("".equals(login)) ) {
			return false;
		}
		if("true".equals(login)) {
			return true;
		}
		
		if("success".equals(login)) {
			return true;
		}
		return false;
	}
	
	protected boolean isEmail(String email) {
		if(email == null) {
			return false;
		}
		emailMatcher = emailPattern.matcher(email);
		return emailMatcher.matches();
	}
	
	/**
	 * Null and "" give false; a whitespace-only string counts as present.
	 */
	protected boolean isString(String str) {
		if(str == null) {
			return false;
		}
		if("".equals(str)) {
			return false;
		}
		if(str.length() < 1) {
			return false;
		}
		return true;
		
	}
	
	protected String getNameFromEditText() {
		if(etName == null) {
			return null;
		}
		return etName.getText().toString();
	}
	
	protected String getEmailFromEditText() {
		if(etEmail == null) {
			return null;
		}
		// Only the email is trimmed; the name, password and other text fields are returned as
		// typed.
		return etEmail.getText().toString().trim();
	}
	
	protected String getEmailFromIntent() {
		if(intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		return bundle.getString("email").trim();
	}
	protected String getEmailFromPrefer() {
		String email = BodykeySeaPreferManager.getMyEmail(this);
		if (email != null) email = email.trim();
		return email;
	}
	
	protected String getMasterCodeFromEditText() {
		if(etMasterCode == null) {
			return null;
		}
		return etMasterCode.getText().toString();
	}
	
	protected String getMasterCodeFromIntent() {
		if(intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		return bundle.getString("masterCode");
	}
	
	protected String getCountryFromIntent() {
		if(intent == null) {
			return null;
		}
		Bundle bundle = intent.getExtras();
		return bundle.getString("country");
	}
	
	protected String getPasswordFromEditText() {
		if(etPassword == null) {
			return null;
		}
		return etPassword.getText().toString();
	}
	
	protected String getPasswordFromPrefer() {
		return BodykeySeaPreferManager.getPassword(this);
	}
	
	protected String getAdaNoFromEditText() {
		if(etAdaNo == null) {
			return null;
		}
		return etAdaNo.getText().toString();
	}
	
	/**
	 * Unlike the other intent getters, this returns "" rather than null when intent is null.
	 */
	protected String getAdaNoFromIntent() {
		if(intent == null) {
			return "";
		}
		Bundle bundle = intent.getExtras();
		return bundle.getString("adaNo");
	}
	
	protected String getAdaPasswordFromEditText() {
		if(etAdaPassword == null) {
			return null;
		}
		return etAdaPassword.getText().toString();
	}
	
	/**
	 * Cached after the first lookup; a null result is not cached, so the preference is read again
	 * on the next call.
	 */
	protected String getUid() {
		
		if( myUid != null) {
			return myUid;
		}
		
		myUid	= NemoPreferManager.getMyUID(this);
		
		return myUid;
	}
	
	/**
	 * Reads the "userId" entry of the DataCenter login map, the same key
	 * getPhoneNumberFromDataCenter uses.
	 */
	protected String getMobileFromPrefer() {
		
		return (String) DataCenter.getInstance().getLoginInfo().get("userId");
	}
	
	/**
	 * True only when the stored name, mobile, password and email are all non-null and non-empty.
	 */
	protected boolean haveAllInfoForAssessment() {
		String name 		= BodykeySeaPreferManager.getName(this);
		String mobile		= BodykeySeaPreferManager.getMobile(this);
		String password		= BodykeySeaPreferManager.getPassword(this);
		String email		= BodykeySeaPreferManager.getMyEmail(this);
		
		if(!isString(name)) {
			return false;
		}
		if(!isString(mobile)) {
			return false;
		}
		if(!isString(password)) {
			return false;
		}
		if(!isString(email)) {
			return false;
		}
		return true;
		
	}
	
	public HashMap<String, String> getLoginInfoFromDataCenter() {
		HashMap<String, String> map = DataCenter.getInstance().getLoginInfo();
		return map;
	}
	
	public String getPhoneNumberFromDataCenter() {
		HashMap<String, String> loginInfo = getLoginInfoFromDataCenter();
		if(loginInfo == null) {
			return "";
		} else {
			return loginInfo.get("userId");
		}
	}
	
	protected String getConversionDate() {
		return conversionDate;
	}
	
	/**
	 * Example: null, "" and "null" all store null; any other string is stored as given.
	 */
	protected void setConversionDate( String str ) {
		if(str == null) {
			conversionDate = null;
		} else if("".equals(str)) {
			conversionDate = null;
		} else if("null".equals(str)) {
			conversionDate = null;
		} else {
			conversionDate = str;
		}
	}
	
	/**
	 * Returns "" when intent is null but null for a missing, empty or "null" extra, so callers may
	 * see either.
	 */
	protected String getConversionDateFromIntent() {
		if(intent == null) {
			return "";
		}
		Bundle bundle = intent.getExtras();
		String bundleStr = bundle.getString("conversionDate");
		if(bundleStr == null) {
			return null;
		}
		if("".equals(bundleStr)) {
			return null;
		}
		if("null".equals(bundleStr)) {
			return null;
		}
		return bundleStr;
	}
	
	protected String getExpireDate() {
		return expireDate;
	}
	
	/**
	 * Same normalizing as setConversionDate: null, "" and "null" become null.
	 */
	protected void setExpireDate( String str ) {
		if(str == null) {
			expireDate = null;
		} else if("".equals(str)) {
			expireDate = null;
		} else if("null".equals(str)) {
			expireDate = null;
		} else {
			expireDate = str;
		}
	}
	
	protected String getExpireDateFromIntent() {
		if(intent == null) {
			return "";
		}
		Bundle bundle = intent.getExtras();
		
		String bundleStr = bundle.getString("expireDate");
		if(bundleStr == null) {
			return null;
		}
		if("".equals(bundleStr)) {
			return null;
		}
		if("null".equals(bundleStr)) {
			return null;
		}
		return bundleStr;
		
	}
	
}
