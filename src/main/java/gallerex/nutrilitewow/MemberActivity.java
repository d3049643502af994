/*
 * Runs the sign-in and sign-up screen. Three panels (phone entry, login and join) are switched by
 * changeLayout, and the server is reached through AQuery callbacks. onCreate loads the saved id
 * and password and tries an automatic login; otherwise CheckScreen decides the first panel. The
 * phone-check button asks the server whether the number exists, and its answer picks the login or
 * the join panel and may prefill the join form through isLoginPWD and the temp fields. Join
 * validates the form, confirms in joinAlert, then either updates the flagged record or creates a
 * new user, and logs in afterwards. A successful login stores the user bundle in DataCenter and
 * opens HomeActivity.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.dialog.DialogPwdReset;
import jalveno.bodykey.dialog.DialogPwdSearch;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActivity extends CommonActivity implements View.OnClickListener{
	/**
	 * Static handles to the latest instance, assigned in onCreate before super.onCreate; the
	 * delayed keyboard runnable and the AJAX callbacks use them for dialogs and system services.
	 */
	public static Activity mActivity;
	public static Context mContext;
	
	//login screen : 0 
	//input phone number screen : 1
	//join screen : 2
	private final int SCREEN_LOGIN = 0;
	private final int SCREEN_INPUT_PHONE_NUMBER = 1;
	private final int SCREEN_JOIN = 2;
	
	//login or join visible
	private boolean m_bLogin = false;
	
	//1:male, 2:female is a value.
	private int nJoinGender = 0;
	
	//height unit (default : cm)
	String m_strUnitHeight = "cm";
	
	/**
	 * Inch text as it was just before the current edit, captured in beforeTextChanged;
	 * afterTextChanged writes it back to undo a rejected keystroke.
	 */
	private String m_strBeforeInch = "";
	
	/**
	 * Filled only when the member check reports LoginPwd "True"; changeLayout uses them to prefill
	 * the join form, and joinAlert sends tempUID with the update request.
	 */
	private String tempGender;
	private String tempAge;
	private String tempHeight;
	private String tempUID;
	
	//request code : passed on to HomeActivity
	private int m_nRequestCode = -1;
	
	//basement of layout
	private AQuery aq;
	private TextView tvGenderMale;
	private TextView tvGenderFemale;
	private EditText etInputPhone;
	private EditText etInputPassword;
	private EditText etJoinHeight;
	private EditText etJoinAge;
	private EditText etJoinPassword;
	private EditText etJoinPasswordConfirm;
	private TextView tvFindPassword;
	private TextView tvRule1;
	private TextView tvRule2;
	private EditText etFeet, etInch;
	
	/**
	 * Comes from getMyPhoneNumber in initialize and decides in CheckScreen whether the server
	 * check runs at startup; it is cleared once the login panel is shown.
	 */
	private String strMyPhone = "";
	/**
	 * Rebuilt from the phone field at several points; the login and join callbacks read this field
	 * when they complete, not the value passed in, so it must still hold the number used for the
	 * request.
	 */
	private String strInputPhone = "";
	private String strInputPassword = "";
	
	//join input data
	String strHeight = "";
	String strAge = "";
	String strGender = "";
	
	/**
	 * Used only for the delayed keyboard in onResume; changeLayout posts its own delayed keyboard
	 * on m_handler.
	 */
	private final Handler handler = new Handler();
	/**
	 * Starts at 0, so the first back press always has a large interval and only shows the toast.
	 */
	private long finalBackTime;
	
	//last focused text field, its keyboard is shown again on resume
	private View viewPastText;
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The 500 ms delay lets the window regain focus before the keyboard is forced open for the
		// last focused field; nothing happens if no field has gained focus yet.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mActivity != null)
					if (viewPastText != null) {
						InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput((TextView) viewPastText, InputMethodManager.SHOW_FORCED);
					}
			}
		}, 500);
	}
	
	@Override
	protected void onPause() {
		// Each field's window token is passed to hide the keyboard, so it does not stay open after
		// this screen is covered.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(etInputPhone.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(etJoinHeight.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(etJoinAge.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(etJoinPassword.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(etInputPassword.getWindowToken(), 0);
		
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Writes BLES as N to the InBody preferences on every creation; commit writes
		// synchronously, before the rest of setup runs.
		SharedPreferences setting = getSharedPreferences("InBody", MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("BLES", "N");
		editor.commit();
		
		mActivity = this;
		mContext = this;
		
		// The AQuery instance only looks up views later, in initialize and changeLayout, after
		// setContentView has inflated the layout.
		aq = new AQuery(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_activity);
		
		//사용자 측정 단위 설정 가져오기 
		m_strUnitHeight = NemoPreferManager.getUnitHeight(this);
		
		//request code가 있으면 수신하기 
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
		
		//화면 구성 
		initialize();
			
		//자동 로그인 
		if (strInputPhone.isEmpty() == false && strInputPassword.isEmpty() == false) {
			// Auto-login needs both a stored id and a stored password; passing true keeps a
			// wrong-password result from showing an alert.
			m_bLogin = true;
			
			// initialize has already written the normalized id into the phone field, which also
			// fires the first-change watcher and shows the phone panel. So this branch runs only
			// when that text came out empty, for example an id made only of spaces.
			if (etInputPhone.getText().toString().isEmpty()) {
				etInputPhone.setText(strInputPhone);
				etInputPassword.setText(strInputPassword);
			}
			
			login(strInputPhone, strInputPassword, true);
		}
		else {
			// Without stored credentials, the starting panel depends on whether a device phone
			// number was found.
			CheckScreen();
		}
	}
	
	//basement of screen
	private void initialize() {
		etInputPhone = (EditText) findViewById(R.id.etInputPhone);
		etInputPhone.setOnFocusChangeListener(onFocusTextView);
		// The field is still empty here, so the cursor is placed at position 0.
		etInputPhone.setSelection(etInputPhone.length());
		etInputPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Only the first change switches to the phone panel, and the flag is never reset.
				// Programmatic setText calls count as well, such as the stored id written later in
				// initialize.
				if(isFirstChangePhoneNo){
					isFirstChangePhoneNo=false;
					changeLayout(SCREEN_INPUT_PHONE_NUMBER);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		etInputPassword = (EditText) findViewById(R.id.etInputPassword);
		etInputPassword.setOnFocusChangeListener(onFocusTextView);
		etJoinHeight = (EditText) findViewById(R.id.etJoinHeight);
		etJoinHeight.setOnFocusChangeListener(onFocusTextView);
		etFeet = (EditText) findViewById(R.id.etFeet);
		// Feet and inch start empty, with hints of 0 and 0.0; btnJoin substitutes the same values
		// when a field is left blank.
		etFeet.setText("");
		etFeet.setHint("0");
		etFeet.setOnFocusChangeListener(onFocusTextView);
		etInch = (EditText) findViewById(R.id.etInch);
		etInch.setText("");
		etInch.setHint("0.0");
		etInch.setOnFocusChangeListener(onFocusTextView);
		// Rejected edits are undone by setText with the previous text, which runs this watcher
		// again; the restored text passed the checks before, so it normally stays.
		etInch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeInch = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String strData = String.valueOf(s);
					
					// Blocks a leading zero on a whole number: typing 5 after 0 gives "05", which
					// is reverted.
					if(strData.length()==2&&strData.indexOf(".")==-1&&strData.indexOf("0")==0){
						etInch.setText(m_strBeforeInch);
						return;
					}
					
					// Same rule for longer whole numbers, such as "012" or "0012".
					if(strData.length()>2&&strData.indexOf(".")==-1&&strData.indexOf("0")==0){
						etInch.setText(m_strBeforeInch);
						return;
					}
					
					//12 이상은 안됨
					if(Float.parseFloat(strData)>12.0){
						etInch.setText(m_strBeforeInch);
						return;
					}
					
					//소수점 자릿수 2자리 체크
					String[] arrStrData = strData.split("[.]");
					if(arrStrData.length==2&&arrStrData[1].length()==2) {
						etInch.setText(m_strBeforeInch);
						return;
					}
					
					//00. 000. 0.0 등은 입력안됨
					if(arrStrData.length==2&&arrStrData[0].length()==2&&arrStrData[0].indexOf("0")==0){
						etInch.setText(m_strBeforeInch);
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		etJoinAge = (EditText) findViewById(R.id.etJoinAge);
		etJoinAge.setOnFocusChangeListener(onFocusTextView);
		etJoinPassword = (EditText) findViewById(R.id.etJoinPassword);
		etJoinPassword.setOnFocusChangeListener(onFocusTextView);
		etJoinPasswordConfirm = (EditText) findViewById(R.id.etJoinPasswordConfirm);
		etJoinPasswordConfirm.setOnFocusChangeListener(onFocusTextView);
		
		tvGenderFemale = (TextView) findViewById(R.id.tvGenderFemale);
		// Both gender labels, the find-password link and both rule links are handled by onClick in
		// this class.
		tvGenderFemale.setOnClickListener(this);
		tvGenderMale = (TextView) findViewById(R.id.tvGenderMale);
		tvGenderMale.setOnClickListener(this);

		tvFindPassword = (TextView) findViewById(R.id.tvFindPassword);
		tvFindPassword.setOnClickListener(this);
		
		tvRule1 = (TextView) findViewById(R.id.tvRule1);
		tvRule1.setOnClickListener(this);
		
		tvRule2 = (TextView) findViewById(R.id.tvRule2);
		tvRule2.setOnClickListener(this);
		
		//휴대폰 번호 입력값 가져오기 		
		strMyPhone = getMyPhoneNumber();
		
		// The saved id and password read here drive the auto-login decision in onCreate; m_strUID
		// is overwritten by a successful login.
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		strInputPhone = NemoPreferManager.getMyId(getBaseContext());
		strInputPassword = NemoPreferManager.getMyPass(getBaseContext());
		
		// Only the displayed text has spaces removed and "+821" replaced with "01"; strInputPhone
		// keeps the stored form, and auto-login sends that form.
		if(strInputPhone!=null&&!strInputPhone.isEmpty()) {
			etInputPhone.setText(strInputPhone.replace(" ", "").replace("+821", "01"));
		}
		
		//레이아웃 설정 
		if ("inch".equals(m_strUnitHeight)) {
			((AQuery) aq.id(R.id.tvHeightUnit)).text("(ft.in.)");
			((AQuery) aq.id(R.id.etJoinHeight)).gone();
			((AQuery) aq.id(R.id.layoutHT)).visible();
		}
		else {
			((AQuery) aq.id(R.id.tvHeightUnit)).text("(cm)");
			((AQuery) aq.id(R.id.etJoinHeight)).visible();
			((AQuery) aq.id(R.id.layoutHT)).gone();
		}
	}
	
	/**
	 * The gender labels set nJoinGender to 1 or 2 and mark the chosen label selected and bold.
	 * Find-password passes the current phone text to its dialog, and each rule link opens
	 * MemberRule1Activity with a different "rule" extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvGenderMale :
				nJoinGender = 1;
				tvGenderMale.setSelected(true);
				tvGenderFemale.setSelected(false);
				
				tvGenderMale.setTypeface(null, Typeface.BOLD);
				tvGenderFemale.setTypeface(null, Typeface.NORMAL);
				
				break;
				
			case R.id.tvGenderFemale :
				nJoinGender = 2;
				tvGenderMale.setSelected(false);
				tvGenderFemale.setSelected(true);
				
				tvGenderMale.setTypeface(null, Typeface.NORMAL);
				tvGenderFemale.setTypeface(null, Typeface.BOLD);
				break;
			case R.id.tvFindPassword :
				DialogPwdSearch search = new DialogPwdSearch(this, etInputPhone.getText().toString());
				search.show();
				break;
				
			case R.id.tvRule1:
				{
					Intent intent = new Intent(this, MemberRule1Activity.class);
					intent.putExtra("rule", "service");
					startActivity(intent);
				}
				break;
				
			case R.id.tvRule2:
				{
					Intent intent = new Intent(this, MemberRule1Activity.class);
					intent.putExtra("rule", "private");
					startActivity(intent);	
				}
				break;
		}
	}
	
	//button click
	public void btnClick(View v) {
		// Read before the switch so that every button works with the current phone text.
		strInputPhone = etInputPhone.getText().toString();
		
		switch (v.getId()) {			
			case R.id.btnLogin :
				//validate phone
				if(validatePhone(strInputPhone,true)) {
					strInputPassword = etInputPassword.getText().toString();
					
					if(strInputPassword.length()==0) {
						String str = (String)getText(R.string.login_alert_userpwd);
						CommonFc.noticeAlert(this, str);
					}
					else {
						login(strInputPhone, strInputPassword, false);
					}
				}
				break;
				
			case R.id.btnJoin :
				//feet and inch
				if ("inch".equals(m_strUnitHeight)) {
					String strFeet = etFeet.getText().toString();
					String strInch = etInch.getText().toString();

					//height input filter(limit: 10) 
					InputFilter[] fArray = new InputFilter[1];
					fArray[0] = new InputFilter.LengthFilter(10);
					etJoinHeight.setFilters(fArray);
					
					if (strFeet.isEmpty()) strFeet = "0";
					if (strInch.isEmpty()) strInch = "0.0";
					
					String strCm = CommonFc.ConvertInchToCm(this, strFeet, strInch);

					etJoinHeight.setText(strCm);
				}

				//join input data
				strHeight = etJoinHeight.getText().toString();
				strAge = etJoinAge.getText().toString();
				strInputPassword = etJoinPassword.getText().toString();
				String strPwdConfirm = etJoinPasswordConfirm.getText().toString();
				// Reset on every click so that a failed validation does not keep an earlier gender
				// code.
				strGender = "";
				int nAgeValue = 0;
				
				// Empty on purpose: validatePhone has already shown the phone alert.
				if(!validatePhone(strInputPhone,true)) {

				}
				else if (nJoinGender==0) {
					String str = (String)getText(R.string.join_alert_gender);
					CommonFc.noticeAlert(this, str);
				}
				else {
					if (nJoinGender==1) strGender = "M";
					else if (nJoinGender==2) strGender = "F";
					
					//check height
					if (strHeight.length()==0) {
						String str = (String)getText(R.string.join_alert_height);
						CommonFc.noticeAlert(this, str);
						etJoinHeight.requestFocus();
						return;
					}

					// A parse failure leaves 0, which fails the range check, so non-numeric text
					// gets the correct-height alert. The range is inclusive: 49.9 is rejected and
					// 300 is accepted.
					double nHeightValue = 0;
					
					//height number value
					try {
						nHeightValue = Double.valueOf(strHeight);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (nHeightValue<50 || nHeightValue>300) {
						String str = (String)getString(R.string.join_alert_height_correct);
						CommonFc.noticeAlert(this, str);
						etJoinHeight.requestFocus();
						return;
					}
					
					//check age
					if (strAge.length()==0) {
						String str = (String)getString(R.string.join_alert_age);
						CommonFc.noticeAlert(this, str);
						etJoinAge.requestFocus();
						return;
					}
					
					//age number value
					try {
						// Non-numeric age text stays 0; ages must be 1 to 99 inclusive, so "0" and
						// "100" both show the age alert.
						nAgeValue = Integer.valueOf(strAge);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (nAgeValue<1 || nAgeValue>99) {
						String str = (String)getText(R.string.join_alert_age);
						CommonFc.noticeAlert(this, str);
						etJoinAge.requestFocus();
						return;
					}
					
					// Checks run in order: password present, confirmation present, then an exact
					// match. A mismatch clears the confirmation field; there is no rule beyond
					// being non-empty.
					if (strInputPassword.length()==0) {
						String str = (String)getText(R.string.join_alert_loginpwd);
						CommonFc.noticeAlert(this, str);
						etJoinPassword.requestFocus();
					}
					else if (strPwdConfirm.length()==0) {
						String str = (String)getText(R.string.join_alert_loginpwd_confirm);
						CommonFc.noticeAlert(this, str);
						etJoinPasswordConfirm.requestFocus();
					}
					else if (strInputPassword.equals(strPwdConfirm)==false) {
						String str = (String)getText(R.string.settingsMemberWrongRePassword);
						CommonFc.noticeAlert(this, str);
						etJoinPasswordConfirm.setText("");
						etJoinPasswordConfirm.requestFocus();
					}
					else {
						joinAlert(mContext, getString(R.string.memberCompleteJoinQuestion));
					}
				}
				
				break;
				
			case R.id.btnCheckPhone :
				if(NemoPreferManager.getLanguage(this).equals("ko")) {
					//1xx~ missing first zero add
					if(strInputPhone.length()<11&&
						(strInputPhone.indexOf("10")==0||strInputPhone.indexOf("11")==0||
						strInputPhone.indexOf("16")==0||strInputPhone.indexOf("17")==0||
						strInputPhone.indexOf("18")==0||strInputPhone.indexOf("19")==0)) {
						strInputPhone = "0"+strInputPhone;
						etInputPhone.setText(strInputPhone);
					}
				}
				
				//check phone
				if (validatePhone(strInputPhone,true)) checkMemberFromServer(strInputPhone);
				
				break;
		}
	}
	
	/**
	 * The "no" button only closes the dialog. "Yes" sends an update for a member flagged by the
	 * server check, or a new-user post otherwise, using the fields btnJoin captured. Either
	 * success offers a dialog whose confirm button logs in.
	 */
	public void joinAlert(Context context, String message) {
		AlertDialog alert;
		
		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			
			}
		};
		
		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				CommonFc.StartProgress(mContext,mContext.getString(R.string.CommonLoading));
				final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
				
				// A flagged member is updated by UID through a query built from the bundle, rather
				// than created again.
				if (isLoginPWD) {
					Bundle bundle = new Bundle();
					bundle.putString("uid", tempUID);
					bundle.putString("gender", strGender);
					bundle.putString("height", strHeight);
					bundle.putString("age", strAge);
					bundle.putString("pwd", strInputPassword);
					String url = InLABURL.makeSetUpdate_UserInfoPWD(bundle);
					aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							if (json != null) {
								try {
									// A missing Result or Msg key throws JSONException, which is
									// only printed, so no alert appears for that response.
									String strReturn = json.get("Result").toString();
									String strMessage = json.get("Msg").toString();
									
									if (!strReturn.equals("1")) {
										CommonFc.noticeAlert(mContext, strMessage);
									}
									else {
										// The success dialog cannot be cancelled, so the user must
										// confirm, and the confirmation starts the login with the
										// phone and password held in the fields.
										CommonFc.SetAlert(new AlertDialog.Builder(mContext).setCancelable(false)
										.setMessage(aq.getContext().getString(R.string.memberCompleteJoin))
										.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												login(strInputPhone, strInputPassword, false);
											}
										})
										.show());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
							}
							CommonFc.CancelProgress();
						}
					});
					
				} else {
					// 요청 구성하기
					GregorianCalendar calendar = new GregorianCalendar();
					// getOffset returns the zone's offset in milliseconds for the current moment,
					// daylight saving included.
					int nTimeValue = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
					
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("TelHp", strInputPhone);
						jsonData.put("Gender", strGender);
						jsonData.put("Height", strHeight);
						// The new account is sent with weight "0"; login then replaces a returned
						// "0" with a weight computed from height.
						jsonData.put("Weight", "0");
						jsonData.put("Age", strAge);
						jsonData.put("LoginPwd", strInputPassword);
						// TimeUnit truncates toward zero: 32400000 ms gives 9, 19800000 ms (5.5 h)
						// gives 5, and -12600000 ms gives -3.
						jsonData.put("TimeZone", String.valueOf(TimeUnit.HOURS.convert(nTimeValue, TimeUnit.MILLISECONDS)));
					} catch (JSONException e1) {
						// If building the JSON fails, no request is sent.
						return;
					}
					
					String url = InLABURL.makeSetJsonToNewUserData();
					aq.post(url, jsonData, JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, final JSONObject json, AjaxStatus status) {
							if (json != null) {
								try {
									final String strReturn = json.get("Result").toString();
									final String strMessage = json.get("Msg").toString();
									
									if (!"1".equals(strReturn)) {
										CommonFc.noticeAlert(mContext, strMessage);
									}
									else {
										CommonFc.SetAlert(new AlertDialog.Builder(mContext).setCancelable(false)
											.setMessage(aq.getContext().getString(R.string.memberCompleteJoin))
											.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
												//join success: log in
												@Override
												public void onClick(DialogInterface dialogInterface, int i) {
													// 성공 시에는 재로그인 하기 전에 미리 초기화 해 둡니다.
													OfflineHomePrefer.setHomeDashboardContent(mContext, "");
													// Before logging in as the new user, cached
													// dashboard, body, sports and sleep content is
													// emptied and marked for update, so nothing from an
													// earlier account is shown.
													OfflineHomePrefer.setHomeDashboardUpdate_true(mContext);
													OfflineHomePrefer.setHomeDashboardLastDate(mContext, "");

													OfflineInbodyPrefer.setInBodyDataContent(mContext, "");
													OfflineInbodyPrefer.setInBodyDataUpdate_true(mContext);

													OfflineSportsPrefer.setCallExeListContent(mContext, "");
													OfflineSportsPrefer.setCallMySettingContent(mContext, "");
													OfflineSportsPrefer.setCallReportDaySumContent(mContext, "");
													OfflineSportsPrefer.setChartDataContent(mContext, "");
													
													OfflineSleepPrefer.setSleepGraphContent(mContext, "");
													OfflineSleepPrefer.setSleepInfoContent(mContext, "");
													
													// 로그인 관련 정보들을 클리어 처리 해 준다.
													NemoPreferManager.setKeepLogOn(mContext, "0");
													// Clears the stored login info; the login that
													// follows stores fresh info on success.
													DataCenter.getInstance().setLoginInfo(mContext, null);

													// 알림 설정을 다시 확인한다.
													CommonFc.checkFoodAlarmFromSettings(mContext);
													CommonFc.checkInLabAlarmFromSettings(mContext);
													CommonFc.checkInLabRemindAlarmFromSettings(mContext);

													// 분석 액세스 정보도 지운다.
													BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(mContext);

													login(strInputPhone, strInputPassword, false);
												}
												})
											.show());
									}
								} 
								catch (Exception e) {
									// Unlike the update branch, any exception here, such as a
									// missing key, shows the network toast.
									Toast.makeText(aq.getContext(),(String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
								}
							} else {
								Log.d("json", String.valueOf(status.getError()));
								Toast.makeText(aq.getContext(),(String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
							}
							CommonFc.CancelProgress();
						}
					});
				}
				
			}
		};
		
		
		// The confirmation dialog cannot be cancelled, so one of its two buttons must be chosen.
		// It is shown, then passed to CommonFc.SetAlert.
		alert = new AlertDialog.Builder(context)
			.setCancelable(false)
			.setMessage(message)			
			.setPositiveButton(R.string.alert_yes,yesListener)
			.setNegativeButton(R.string.alert_no, noListener)
			.create();
		
		alert.show();
		CommonFc.SetAlert(alert);
	}
	
	//going main page
	private void goMain() {
		
		// This screen finishes before HomeActivity starts; the request code from the incoming
		// intent, -1 if there was none, is passed along.
		finish();
		
		Intent intent = new Intent(MemberActivity.this, HomeActivity.class);
		
		//request code send
		intent.putExtra("nRequestCode", m_nRequestCode);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	//check screen
	private void CheckScreen() {
		//get my phone number and identification check 
		if (strMyPhone == null || strMyPhone.equals("")) {
			changeLayout(SCREEN_INPUT_PHONE_NUMBER);
		}
		else {
			checkMemberFromServer(strMyPhone);
		}
	}

	@Override
	public void onBackPressed() {
		//종료 발송 
		long tempTime = System.currentTimeMillis();
		// Two presses less than 2000 ms apart exit. A press at t followed by one at t+1500 sends
		// the task back and finishes; a second press at t+2500 only shows the toast again and
		// restarts the timer.
		long intervalTime = tempTime - finalBackTime;
		
		if(intervalTime < 2000) {
			moveTaskToBack(true);
			finish();
		} 
		else {
			finalBackTime = tempTime;
			Toast.makeText(getBaseContext(), getString(R.string.common_back_appclose), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	
	//login with the entered phone number and the given password
	public void login(String strPassword) {
		strInputPhone = etInputPhone.getText().toString();
		login(strInputPhone, strPassword, false);
	}
	
	//login
	
	private void login(String strPhoneNumber, String strPassword, boolean bAutoLogin) {
		CommonFc.StartProgress(this,getString(R.string.memberLogining));
		
		strInputPassword = strPassword;
		
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etJoinPasswordConfirm.getWindowToken(), 0);
		
		//password encoding
		String strPwdEnc = strPassword;
		try {
			// UTF-8 is always supported, so the catch is only formal; if it did run, the raw
			// password would be sent.
			strPwdEnc = URLEncoder.encode(strPwdEnc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Bundle bundle = new Bundle();
		// Dashes are removed only for the request; the bundle's userId keeps strInputPhone exactly
		// as it was entered.
		bundle.putString("i_telhp", strPhoneNumber.replace("-", ""));
		bundle.putString("i_loginpwd", strPwdEnc);
		
		String url = InLABURL.makeGetJsonToLoginSystem(bundle);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					try {
						String strReturn = json.getString("Result").toString();
						if(strReturn != null) {
							if ("1".equals(strReturn)) {
								//login success
								Bundle bundle = new Bundle();
								bundle.putString("userId", strInputPhone);
								bundle.putString("userPwd", strInputPassword);
								bundle.putString("userNickName", json.getString("UserNickname"));
								bundle.putString("userHeight", json.getString("Height"));
								bundle.putString("userUID", json.getString("UID"));
								
								m_strUID = json.getString("UID");
	
								bundle.putString("userTelhp", json.getString("TelHp").toString());
								
								String strWeight = json.getString("Weight").toString();
								
								//default weight
								if("0".equals(strWeight)) {
									double nWeight = 0;
									double nHeightM = 0;
									double nHeight = Double.parseDouble(json.getString("Height"));
									
									nHeightM = nHeight;
									
									if ("M".equals(json.getString("Gender").toString())) {
										nWeight = nHeightM*nHeightM*0.0022;
									}
									else {
										nWeight = nHeightM*nHeightM*0.0021;
									}
									
									strWeight = CommonFc.df.format(nWeight);
								}
								
								bundle.putString("userWeight", strWeight);
								bundle.putString("userBMR", json.getString("BMR"));
								bundle.putString("userKcal", json.getString("Kcal"));
								
								bundle.putString("userAge", json.getString("Age"));
								bundle.putString("userGender", json.getString("Gender"));
								bundle.putString("userEmail", json.getString("StrEmail"));
								
								// Any non-empty ExeKcal is stored; an empty one becomes "0".
								if (json.getString("ExeKcal") != null && json.getString("ExeKcal") != "" && !"".equals(json.getString("ExeKcal"))) {
									DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
								} else {
									DataCenter.getInstance().setExekcal("0");
								}
								
								App.loginPw(strInputPassword);
								
								// The name is saved only when it is non-empty. A missing key is
								// caught here, so it does not stop the login.
								try {
									String strName = json.getString("StrName").toString();
									if (strName != null) {
										if(!"".equals(strName))
											BodykeySeaPreferManager.setName(MemberActivity.this, strName);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								//if temp pwd, show pwd reset dialog
								if("1".equals(json.getString("IsTempPWD"))) {
									new DialogPwdReset(mActivity, mContext, bundle).show();
								}
								else {
									DataCenter.getInstance().setLoginInfo(mActivity, bundle);
									
									//do go main
									goMain();
								}
							}
							else {
								// A failed login clears the password field in both modes, but only
								// a manual login shows the alert.
								if (!bAutoLogin)
									CommonFc.noticeAlert(mContext, getString(R.string.login_alert_userpwd_wrong));
								
								etInputPassword.setText("");
							}
						}
						else {
							CommonFc.noticeAlert(mContext, getString(R.string.login_alert_login_fail));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				
				CommonFc.CancelProgress();
			}
		});

	}
	
	/**
	 * Set by each member check, and read by changeLayout to prefill the join form and by joinAlert
	 * to choose update or create; false until a check returns LoginPwd "True".
	 */
	private boolean isLoginPWD = false;
	//member exist check from server
	private void checkMemberFromServer(String strPhoneNumber) {
		CommonFc.StartProgress(this,getString(R.string.CommonLoading));
		
		Bundle bundle = new Bundle();
		bundle.putString("i_telhp", strPhoneNumber);
		
		//get json string
		String url = InLABURL.makeGetJsonToMemberExist(bundle);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json != null) {
					//get string value
					try {
						String strReturn = json.get("Result").toString();
						final String strPwd = json.get("LoginPwd").toString();
						// The temp values are read only when the flag is set, so for other members
						// they keep whatever an earlier check stored.
						if("True".equals(strPwd)) {
							isLoginPWD = true;
							tempUID = json.get("UID").toString();
							tempHeight = json.get("Height").toString();
							tempAge = json.get("Age").toString();
							tempGender = json.get("Gender").toString();
						} else isLoginPWD = false;

						//server check 
						if(strReturn == null) {
							CommonFc.noticeAlert(mContext, getString(R.string.common_alert_retry));
							return;
						}
						else {
							//Result = 1; exist member
							if ("1".equals(strReturn) && !isLoginPWD) {
								//login screen visible
								changeLayout(SCREEN_LOGIN);
								strMyPhone = "";
							}
							else {
								//join screen
								changeLayout(SCREEN_JOIN);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				
				CommonFc.CancelProgress();
			}
		});
	}
	
	//change layout
	private void changeLayout(int nScreenNumber) {
		if (nScreenNumber == SCREEN_LOGIN) {
			((AQuery) aq.id(R.id.linLayLogin)).visible();
			((AQuery) aq.id(R.id.linLayInputPhone)).gone();
			((AQuery) aq.id(R.id.linLayJoin)).gone();
			
			((AQuery) aq.id(R.id.tvTitle)).text(getString(R.string.memberLogin));
			((AQuery) aq.id(R.id.tvMainMent)).text(getString(R.string.memberInputPasswordForLogin));
			
			strInputPhone = etInputPhone.getText().toString();
			
			// The password field gets focus only when the phone text is longer than 9 characters,
			// for example a 10-digit number.
			if (strInputPhone.length()>9) {
				etInputPassword.requestFocus();
			}
		}
		else if (nScreenNumber == SCREEN_INPUT_PHONE_NUMBER) {
			((AQuery) aq.id(R.id.linLayLogin)).gone();
			((AQuery) aq.id(R.id.linLayInputPhone)).visible();
			((AQuery) aq.id(R.id.linLayJoin)).gone();
			
			((AQuery) aq.id(R.id.tvTitle)).text(getString(R.string.memberInputPhoneNumber));
			((AQuery) aq.id(R.id.tvMainMent)).text(getString(R.string.memberWelcomeInBody));

			// This requestFocus fires the focus listener, which re-enters this branch once. The
			// second requestFocus on an already-focused field fires no further focus change, so
			// the calls stop there.
			etInputPhone.requestFocus();
			m_handler.postDelayed(new Runnable() {
				public void run() {
					final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(etInputPhone, InputMethodManager.SHOW_FORCED);
				}
			}, 500);
		}
		else if (nScreenNumber == SCREEN_JOIN) {
			((AQuery) aq.id(R.id.linLayLogin)).gone();
			((AQuery) aq.id(R.id.linLayInputPhone)).gone();
			((AQuery) aq.id(R.id.linLayJoin)).visible();
			
			((AQuery) aq.id(R.id.tvTitle)).text(getString(R.string.memberJoinMember));
			((AQuery) aq.id(R.id.tvMainMent)).text(getString(R.string.memberFirstJoinPlease));
			if (isLoginPWD) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etInputPhone.getWindowToken(), 0);
				
				((AQuery) aq.id(R.id.etJoinAge)).text(tempAge);
				// In inch mode the converted text has its double quotes removed and is split on an
				// apostrophe, so a form such as 5'7.3" gives feet 5 and inch 7.3. That text must
				// contain an apostrophe for str[1] to exist, and the inch value also passes
				// through the inch watcher's rules.
				String strCm = CommonFc.ConvertHeight(aq.getContext(), tempHeight);
				if ("inch".equals(m_strUnitHeight)) {
					strCm = strCm.replace("\"", "");
					String[] str = strCm.split("'");
					etFeet.setText(str[0]);
					etFeet.setHint(str[0]);
					etInch.setText(str[1]);
					etInch.setHint(str[1]);
				} 
				else {
					((AQuery) aq.id(R.id.etJoinHeight)).text(tempHeight);
				}
				// Any gender other than "M" selects female.
				if ("M".equals(tempGender)) {
					nJoinGender = 1;
					tvGenderMale.setSelected(true);
					tvGenderFemale.setSelected(false);
					
					tvGenderMale.setTypeface(null, Typeface.BOLD);
					tvGenderFemale.setTypeface(null, Typeface.NORMAL);
				} 
				else {
					nJoinGender = 2;
					tvGenderMale.setSelected(false);
					tvGenderFemale.setSelected(true);
					
					tvGenderMale.setTypeface(null, Typeface.NORMAL);
					tvGenderFemale.setTypeface(null, Typeface.BOLD);
				}
			}
			else {
				etJoinHeight.requestFocus();
			}
		}
	}
	
	/**
	 * Only emptiness is checked; bShowMessage controls the alert, and each caller in this class
	 * passes true.
	 */
	private boolean validatePhone(String strPhoneNumber,boolean bShowMessage) {
		boolean bValid = true;
		
		if (strPhoneNumber.length()==0) {
			bValid = false;
			
			if(bShowMessage) {
				String str = (String)getString(R.string.login_alert_telhp_correct);
				CommonFc.noticeAlert(this, str);
			}
		}
		
		return bValid;
	}


	/*!*******************************************************************
	 * <br> description : get my phone number
	 * <br> comments : reading the number is disabled, always returns an empty string
	 ****************************************************************** */
	public String getMyPhoneNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String strPhoneNumber = "";
		
		if(!"".equals(strPhoneNumber)) strPhoneNumber.replace(" ", "").replace("+821", "01");
		
		return strPhoneNumber;
	}
	/**
	 * Initialized when the instance is constructed, so it is already true when initialize first
	 * writes text into the phone field.
	 */
	private boolean isFirstChangePhoneNo=true;
	
	 //remember the focused field; the phone field switches to the phone input screen
	 View.OnFocusChangeListener onFocusTextView = new View.OnFocusChangeListener() {
		 @Override
		 public void onFocusChange(View v, boolean hasFocus) {
			 if(hasFocus) {
				 // Every view registered with this listener is an EditText, which the TextView
				 // cast in onResume relies on.
				 viewPastText = v;
				 //phone number edit text focused
				 if (v.getId()==R.id.etInputPhone) {
					 changeLayout(SCREEN_INPUT_PHONE_NUMBER);
				 }
			 }
		 }
	 };
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Posts the delayed keyboard for the phone panel in changeLayout.
	 */
	private final Handler m_handler = new Handler();
	 
	//push flag set on off
	public void setPushOnOff(boolean bOn) {
	}
	
	//set push
	private String m_strUID = "";
	/**
	 * Builds the device record for the mobile-info endpoint. If App reports a universal-password
	 * login, it goes to the main screen without posting; otherwise it posts and goes to the main
	 * screen in the callback, whatever the response.
	 */
	private void setPush(final String strDeviceToken, String strIDX, String strState) {
		//json create
		JSONObject dataJson = new JSONObject();
		
		try {
			dataJson.putOpt("Appname", "NutriliteWOW");
			dataJson.putOpt("Appversion", getAppVersionName(this));
			dataJson.putOpt("CreatedDate", "");
			dataJson.putOpt("Development", "sandbox");
			dataJson.putOpt("Deviceid", getDeviceID(this));
			dataJson.putOpt("Devicemodel", Build.MODEL);
			dataJson.putOpt("Devicename", getDeviceName());
			dataJson.putOpt("Devicetoken", strDeviceToken);
			dataJson.putOpt("Deviceversion", Build.VERSION.RELEASE);
			dataJson.putOpt("Message", "");
			dataJson.putOpt("ModifiedDate", "");
			dataJson.putOpt("OSLanguage", getResources().getConfiguration().locale);
			dataJson.putOpt("Ostype", strState);
			dataJson.putOpt("Pushalert", "enabled");
			dataJson.putOpt("Pushbadge", "enabled");
			dataJson.putOpt("Pushsound", "enabled");
			dataJson.putOpt("Status", "active");
			dataJson.putOpt("Uid", strIDX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String url = InLABURL.SetJsonToSetMobileInfoData();
		if (App.isLoginByUniveralPw()) {
			goMain();
		}
		else {
			CommonFc.StartProgress(this,getString(R.string.CommonLoading));
			aq.post(url, dataJson, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// Navigation runs before the progress is cancelled and does not depend on json
					// or status.
					goMain();
					CommonFc.CancelProgress();
					super.callback(url, json, status);
				}
			});
		}
	}
	
	/**
	 * MARK : 시스템 또는 단말기 정보 호출 관련 함수들
	 */
	private String getAppVersionName(Activity activity) {
		// An unknown package name leaves the version as an empty string.
		String versionName = "";
		PackageManager packageManager = activity.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			//unknown package: empty version name
		}
		return versionName;
	}
	
	private String getDeviceID(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}
	
	private String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check is case-sensitive: with manufacturer "Maker", model "Maker X1" is returned as
		// is, while model "X1" becomes "Maker X1".
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer+" "+model;
		}
	}

}
