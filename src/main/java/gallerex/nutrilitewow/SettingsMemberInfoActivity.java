/*
 * Shows and edits the signed-in user's profile: gender, height in centimetres or feet and inches,
 * age, email, name and ADA number. getMemberInfo fills the form from DataCenter login info and
 * then clears the change flags. After that, text watchers and the gender labels set those flags,
 * and any set flag swaps the back button for the save button through setButtonVisible. Saving goes
 * through updateUserInfo, which validates the values and sends them to a URL built by InLABURL. A
 * web page for the ADA number reports back through a JavaScript bridge that sends local
 * broadcasts, which receivers registered in initializeLayout handle. A long press on the title
 * deletes the account after two confirmations.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.styler.settings.SettingsMemberInfoStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * onClick switches on the view id. It covers the gender labels, which initializeLayout registers
 * here, as well as the save, back, password and phone ids.
 */
public class SettingsMemberInfoActivity extends CommonActivity implements View.OnClickListener {
    Context mContext;
    Activity mActivity;
    /**
     * Login info map from DataCenter, reloaded in getMemberInfo, onResume and the delete callback.
     * The keys read are userId, userGender, userHeight, userAge and userEmail, and
     * reqAdaValidation relies on it already being loaded for userId.
     */
    HashMap<String, String> hash;

    TextView tvTitle, tvPhoneNumber, tvGenderFemale, tvGenderMale, tvHeightTitle;
    EditText etHeight, etFeet, etInch, etAge, etEmail;
    /**
     * Current gender choice. updateUserInfo turns true into "M" and false into "F" just before
     * sending.
     */
    boolean bMale;
    LinearLayout llInfo;
    private EditText etADANo;
    private EditText etName;

    AQuery aq;
	/**
	 * Used as the result code, not a request code, in setResult together with an "Exit" extra
	 * after the account is deleted.
	 */
	private final int REQUEST_CODE_EXIT = 3817;

    String m_strUID = "";
    String m_strLang = "ko";

    /**
     * Height and age as loaded. The height has gone through CommonFc.ConvertHeight, so in inch
     * mode it is split into feet and inches before display.
     */
    String strBeforeHeight = "", strBeforeAge = "";
    /**
     * Values captured when saving. m_strOldEmail is the email last loaded or saved, and onClick
     * compares it with the typed email on the phone-change path.
     */
    String strGender = "F", strHeight = "", strAge = "", strEmail = "", m_strOldEmail = "";
    /**
     * Change flags. bEmailChanged is also set by the name and ADA number watchers, and
     * bHeightChanged by resAdaValidation, so any of them can enable saving.
     */
    boolean bHeightChanged = false, bAgeChanged = false, bGenderChanged = false, bEmailChanged = false;
    /**
     * "inch" selects the feet and inch fields; any other value uses the single centimetre field.
     */
    String m_strUnitHeight = "cm";

    WebView webview;
    public RelativeLayout rlAssessmentWebView;
    /**
     * Text of the inch field just before the latest edit, captured in beforeTextChanged.
     * afterTextChanged writes it back to reject new input.
     */
    private String m_strBeforeInch = "";
    /**
     * Set when a phone change is asked for with a new email in a non-"ko" language. The save
     * callback then opens the phone screen instead of closing this one, and clears the flag.
     */
    private boolean m_bChangePhoneNumber = false;
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            if (etHeight.isFocused() && bHeightChanged) {
                imm.hideSoftInputFromWindow(etHeight.getWindowToken(), 0);
                etHeight.clearFocus();
            } else if (etAge.isFocused() && bAgeChanged) {
                imm.hideSoftInputFromWindow(etAge.getWindowToken(), 0);
                etAge.clearFocus();
            } else if (etEmail.isFocused() && bEmailChanged) {
                imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                etEmail.clearFocus();
            } else if (etFeet.isFocused() ) {
                imm.hideSoftInputFromWindow(etFeet.getWindowToken(), 0);
                etFeet.clearFocus();
            } else if (etInch.isFocused()) {
                imm.hideSoftInputFromWindow(etInch.getWindowToken(), 0);
                etInch.clearFocus();
            }
        }
        return super.dispatchTouchEvent(motionevent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation, paired with the exit animation in the finish override.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_member_info_activity);

    	// Read before initializeLayout because that method uses the unit to choose which height
    	// fields to show and how to title them.
    	m_strUnitHeight = NemoPreferManager.getUnitHeight(this);

        // Must come before getMemberInfo, which writes into the views and AQuery created here.
        initializeLayout();

        m_strLang = NemoPreferManager.getLanguage(this);

        // Filling the fields fires every text watcher, so getMemberInfo clears the flags at its
        // end to start with the back button showing.
        getMemberInfo();

        // The change-email row is made visible unconditionally on every create.
        aq.id(R.id.layoutChnageEmail).visible();
    }

    private void initializeLayout() {
        llInfo = (LinearLayout) findViewById(R.id.layoutInfo);
        rlAssessmentWebView = (RelativeLayout) findViewById(R.id.rlAssessmentWebView);
        mActivity = this;
        mContext = this;
        // Three local receivers for the actions the web bridge sends; onDestroy unregisters the
        // same three.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(memberClose, new IntentFilter("memberClose"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(memberSuccess, new IntentFilter("memberSuccess"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(memberFail, new IntentFilter("memberFail"));

        // Created before any setText below, because each watcher calls setButtonVisible, which
        // goes through aq; the ADA and name prefills would otherwise fail.
        aq = new AQuery(this);

        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        webview = (WebView) findViewById(R.id.webview);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etHeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit sets the flag, including programmatic setText from getMemberInfo or
                // updateUserInfo.
                bHeightChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etFeet = (EditText) findViewById(R.id.etFeet);
        etFeet.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Feet edits count as height changes, since both fields feed the same converted
                // height.
                bHeightChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etInch = (EditText) findViewById(R.id.etInch);
        etInch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so afterTextChanged can put back the last accepted text when the new text
                // breaks a rule.
                m_strBeforeInch = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bHeightChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String strInch = String.valueOf(s);

                    // Reject leading zeros without a decimal point
                    if ( strInch.length() == 2 && strInch.indexOf(".") == -1 && strInch.indexOf("0") == 0  ) {
                        etInch.setText(m_strBeforeInch);
                        return;
                    } else if ( strInch.length() > 2 && strInch.indexOf(".") == -1 && strInch.indexOf("0") == 0  ) {
                        etInch.setText(m_strBeforeInch);
                        return;
                    }

                    // Text that does not parse, such as "" or ".", leaves 0 here and so passes the
                    // upper-limit check.
                    float intInch = 0;
                    try {
                        intInch = Float.parseFloat(strInch);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example: "12.5" parses to 12.5, which is above 12, and is rejected; "12" is
                    // kept.
                    if (intInch > 12) { //12보다 큰수를 넣어다...
                        etInch.setText(m_strBeforeInch);
                        return;
                    } else {
                        // The regex "[.]" splits on a literal dot, so "5.2" gives ["5", "2"].
                        String strArrInch[] = strInch.split("[.]");
                        // Example: going from "5.2" to "5.25" gives a fraction of length 2, so
                        // "5.2" is restored; one decimal digit is the limit.
                        if ( strArrInch.length == 2 && strArrInch[1].length() == 2) { //무조건 소수점 두자리 까지 넣엇다.
                            etInch.setText(m_strBeforeInch);
                            return;
                        } else if ( strArrInch.length == 2 && strArrInch[0].length() == 2 && strArrInch[0].indexOf("0") == 0) {
                            etInch.setText(m_strBeforeInch);
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etAge = (EditText) findViewById(R.id.etAge);
        etAge.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Age edits flag a change and show the save button.
                bAgeChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etEmail = (EditText) findViewById(R.id.etEmail);
        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Email edits use bEmailChanged, which also decides the dismissal in
                // dispatchTouchEvent.
                bEmailChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvGenderFemale = (TextView) findViewById(R.id.tvGenderFemale);
        tvGenderFemale.setOnClickListener(this);
        tvGenderMale = (TextView) findViewById(R.id.tvGenderMale);
        tvGenderMale.setOnClickListener(this);
        
        m_strUID = NemoPreferManager.getMyUID(getBaseContext());
        // The title is the height label plus the unit in brackets; "inch" is shown as "ft.in.".
        String sInch = getString(R.string.settingsMemberHeightUnit);
        tvHeightTitle = (TextView) findViewById(R.id.tvHeightTitle);
    	String sTitle = "";
        
        String strUnit = m_strUnitHeight;
        if ("inch".equals(strUnit)) {
        	strUnit = "ft.in.";
        }
        
        sTitle = sInch+"("+strUnit+")";
        tvHeightTitle.setText(sTitle);

        // Inch mode hides the centimetre field and shows the feet and inch layout, and cm mode
        // does the opposite; updateUserInfo still reads the hidden centimetre field after
        // conversion.
        if ("inch".equals(m_strUnitHeight)) {
            aq.id(R.id.tvHeightUnit).text("(ft.in.)");
            aq.id(R.id.etHeight).gone();
            aq.id(R.id.layoutHT).visible();
        } else {
            aq.id(R.id.tvHeightUnit).text("(cm)");
            aq.id(R.id.etHeight).visible();
            aq.id(R.id.layoutHT).gone();
        }

        etADANo = (EditText) findViewById(R.id.etADANo);
        etADANo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // ADA number edits reuse bEmailChanged, so they enable saving like an email edit.
                bEmailChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Prefilled from preferences. This fires the watcher, but getMemberInfo resets the flag
        // later in onCreate.
        String adaNo = BodykeySeaPreferManager.getADANo(this);
        if (adaNo != null) {
            etADANo.setText(""+adaNo);
        }

        etName = (EditText) findViewById(R.id.etName);
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Name edits also set bEmailChanged.
                bEmailChanged = true;
                setButtonVisible();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String name = BodykeySeaPreferManager.getName(this);
        if (name != null) {
            etName.setText(""+name);
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Long press on the title starts account deletion behind two yes/no dialogs. Both "no"
        // buttons do nothing; returning false at the end leaves the long press unconsumed.
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog alert = new AlertDialog.Builder(mActivity)
                        .setCancelable(false)
                        .setMessage(mActivity.getString(R.string.settingsMemberSignOutAlert))
                        .setNegativeButton(mActivity.getString(R.string.alert_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                        .setPositiveButton(mActivity.getString(R.string.alert_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        AlertDialog alert1 = new AlertDialog.Builder(mActivity)
                                                .setCancelable(false)
                                                .setMessage(mActivity.getString(R.string.settingsMemberSignOutConfirmAlert))
                                                .setNegativeButton(mActivity.getString(R.string.alert_no),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        })
                                                .setPositiveButton(mActivity.getString(R.string.alert_yes),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // Progress shown here is closed in the ajax callback
                                                                // on every path.
                                                                CommonFc.StartProgress(mContext, mContext.getString(R.string.CommonLoading));

                                                                // Login info is read again here to get the userId
                                                                // for the delete URL.
                                                                hash = DataCenter.getInstance().getLoginInfo();
                                                                String strURL = InLABURL.GetJsonToUserDelete(m_strUID, hash.get("userId"));

                                                                aq.ajax(strURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                                                                    @Override
                                                                    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                                                                        // A reply with Result "1" means success; any other
                                                                        // value shows the server's Msg text.
                                                                        if (jsonObject != null) {
                                                                            try {
                                                                                String strResult = jsonObject.getString("Result").toString();
                                                                                String strError = jsonObject.get("Msg").toString();

                                                                                if (!"1".equals(strResult)) {
                                                                                    CommonFc.noticeAlert(mContext, strError);
                                                                                } else {
                                                                                    // On success, login info is cleared and
                                                                                    // keep-logged-in is set to "0". Then each offline
                                                                                    // cache (home, body data, sports, sleep) is emptied
                                                                                    // and its update flag set.
                                                                                    DataCenter.getInstance().setLoginInfo(mContext, null);
                                                                                    NemoPreferManager.setKeepLogOn(SettingsMemberInfoActivity.this, "0");

                                                                                    //홈 더미 파일 삭제
                                                                                    OfflineHomePrefer.setHomeDashboardContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineHomePrefer.setHomeDashboardUpdate_true(SettingsMemberInfoActivity.this);
                                                                                    OfflineHomePrefer.setHomeDashboardLastDate(SettingsMemberInfoActivity.this, "");
                                                                                    //In-body 더미 파일 삭제
                                                                                    OfflineInbodyPrefer.setInBodyDataContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineInbodyPrefer.setInBodyDataUpdate_true(SettingsMemberInfoActivity.this);
                                                                                    //Sports 더미 파일 삭제
                                                                                    OfflineSportsPrefer.setCallExeListContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSportsPrefer.setCallMySettingContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSportsPrefer.setCallReportDaySumContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSportsPrefer.setChartDataContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSportsPrefer.setChartDataContentUpdate_true(SettingsMemberInfoActivity.this);
                                                                                    OfflineSportsPrefer.setCallReportDaySumContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(SettingsMemberInfoActivity.this);
                                                                                    //Sleep 더미 파일 삭제
                                                                                    OfflineSleepPrefer.setSleepGraphContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSleepPrefer.setSleepGraphContentUpdate_true(SettingsMemberInfoActivity.this);
                                                                                    OfflineSleepPrefer.setSleepInfoContent(SettingsMemberInfoActivity.this, "");
                                                                                    OfflineSleepPrefer.setSleepInfoContentUpdate_true(SettingsMemberInfoActivity.this);

                                                                                    CommonFc.checkFoodAlarmFromSettings(mContext);

                                                                                    AlertDialog alert = new AlertDialog.Builder(mContext).create();
                                                                                    alert.setMessage(getString(R.string.settingsMemberSignOutComplete));
                                                                                    alert.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            // The caller receives the "Exit" extra with
                                                                                            // REQUEST_CODE_EXIT as the result code before this
                                                                                            // screen closes.
                                                                                            Intent resultIntent = new Intent();
                                                                                            resultIntent.putExtra("Exit", true);
                                                                                            setResult(REQUEST_CODE_EXIT, resultIntent);
                                                                                            finish();
                                                                                        }
                                                                                    });
                                                                                    alert.show();
                                                                                    CommonFc.SetAlert(alert);
                                                                                }
                                                                            } catch (Exception e) {
                                                                                // A missing key or a bad value type in the reply
                                                                                // lands here as a network-error toast.
                                                                                Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }
                                                                        // The progress dialog is closed on every path,
                                                                        // including a null reply, which is silently ignored,
                                                                        // or a parse error.
                                                                        CommonFc.CancelProgress();
                                                                        super.callback(url, jsonObject, status);
                                                                    }
                                                                });
                                                            }
                                                        }).create();
                                        alert1.show();
                                        CommonFc.SetAlert(alert1);
                                    }
                                }).create();
                        alert.show();
                        CommonFc.SetAlert(alert);
                        return false;
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the phone number and stored password text on every resume, such as after
        // returning from the password or phone screen.
        hash = DataCenter.getInstance().getLoginInfo();
        DecimalFormat format = new DecimalFormat("#.#");
        tvPhoneNumber.setText(hash.get("userId"));

        String strPass = NemoPreferManager.getMyPass(this);
        aq.id(R.id.tvPassword).text(strPass);

        new SettingsMemberInfoStyler(this, "", "", "");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receivers added in initializeLayout so they do not outlive this
        // activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(memberClose);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(memberSuccess);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(memberFail);
        super.onDestroy();
    }

	private void updateUserInfo() {
        // With no change flag set nothing is validated or sent, so tapping save has no effect.
        if (bHeightChanged || bAgeChanged || bGenderChanged || bEmailChanged) {
            strGender = "F";
            if (bMale) {
                strGender = "M";
            }
            // Inch mode converts feet and inches to centimetres into the hidden field, so the rest
            // of this method and validate only deal with centimetres. Empty feet become "0" and
            // empty inches "0.0".
            if ("inch".equals(m_strUnitHeight)) {
                String feet = etFeet.getText().toString();
                String inch = etInch.getText().toString();

                // Set length of height to 10.
                InputFilter[] FilterArray = new InputFilter[1];
                // Input filters also apply to setText, so a converted value longer than 10
                // characters would be cut to 10.
                FilterArray[0] = new InputFilter.LengthFilter(10);
                etHeight.setFilters(FilterArray);

                String cmHeight = CommonFc.ConvertInchToCm(this, feet.isEmpty() ? "0" : feet, inch.isEmpty() ? "0.0" : inch);
                // This setText fires the height watcher, which sets bHeightChanged again.
                etHeight.setText(cmHeight);
            }
            strHeight = etHeight.getText().toString().trim();
            strAge = etAge.getText().toString().trim();
            strEmail = etEmail.getText().toString().trim();

            // On failure, validate has already shown an alert and focused the field, and nothing
            // is sent.
            if (validate(strHeight, strAge, strEmail)) {

                CommonFc.StartProgress(this, this.getString(R.string.CommonLoading));
                InLABURL.SetUpdate_UserInfo(m_strUID, strGender, strHeight, strAge);

                // Name and ADA number go only into the extended URL and are stored locally once
                // the server accepts them.
                String adaNo = etADANo.getText().toString();
                String name = etName.getText().toString();
                String strURL = InLABURL.SetUpdate_UserInfoExtend(m_strUID, strGender, strHeight, strAge, name, strEmail, "", adaNo);

                aq.ajax(strURL, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObject,
                                         AjaxStatus status) {

                        // A null reply, such as a network failure, is logged with the status error
                        // and shown as a toast.
                        if (jsonObject != null) {
                            try {
                                String strResult = jsonObject.getString(
                                        "Result").toString();
                                String strError = jsonObject.get("Msg")
                                        .toString();

                                if (!"1".equals(strResult)) {
                                    // The "ExistEmail" code is swapped for a localized message;
                                    // any other Msg is shown as it is.
                                    if ( strError != null && strError.equals("ExistEmail")) {
                                        CommonFc.noticeAlert(mActivity,getString(R.string.bodykey_sea_email_already));
                                    } else {
                                        CommonFc.noticeAlert(mActivity,strError);
                                    }
                                } else {
                                	// Stores the accepted values in DataCenter and the name and
                                	// ADA number in preferences, so later screens and the next
                                	// load of this form see them.
                                	DataCenter.getInstance().setUserInfo(mActivity, strHeight, strGender, strAge, strEmail);
                                    if (name == null) {
                                        BodykeySeaPreferManager.setName(SettingsMemberInfoActivity.this, "");
                                    } else {
                                        BodykeySeaPreferManager.setName(SettingsMemberInfoActivity.this, name);
                                    }

                                    if (adaNo == null) {
                                        BodykeySeaPreferManager.setADANo(SettingsMemberInfoActivity.this, "");
                                    } else {
                                        BodykeySeaPreferManager.setADANo(SettingsMemberInfoActivity.this, adaNo);
                                    }

                                    // A normal save confirms and then closes the screen. The
                                    // phone-change path instead records the saved email as the old
                                    // one, clears its flag, resets the buttons by hand and opens
                                    // the phone screen, leaving this screen open.
                                    if (!m_bChangePhoneNumber) {
                                        AlertDialog alert = new AlertDialog.Builder(mContext).create();
                                        alert.setMessage(getString(R.string.settingsSaveProfileMent));
                                        alert.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                        alert.show();
                                        CommonFc.SetAlert(alert);
                                    } else {
                                        m_strOldEmail = strEmail;
                                        m_bChangePhoneNumber = false;
                                        // The change flags stay set here; only the button
                                        // visibility is reset directly.
                                        aq.id(R.id.btnBackHome).visible();
                                        aq.id(R.id.btnSave).invisible();

                                        Intent intent = new Intent(mContext, SettingsMemberPhoneActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.d("json", String.valueOf(status.getError()));
                            Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                        }
                        // Progress is closed on success, failure and parse error alike.
                        CommonFc.CancelProgress();
                        super.callback(url, jsonObject, status);
                    }
                });
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public void onClickAdaNo(View view) {
        String strURL = BodykeySeaURL.adaNoAcclauth();
        rlAssessmentWebView.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.GONE);
        webview.loadUrl(strURL);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webview.clearCache(true);
        webview.clearHistory();
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new AndroidBridge(), "InBody");
        webview.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Methods the page's script calls. callAndroid turns the message into a local broadcast chosen
     * by substring: "close" is checked first, then "success", then "fail", and a message with none
     * of these does nothing.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void callAndroid(final String arg) {
            if (arg.contains("close")) {
                Intent BroadcastIntent = new Intent("memberClose");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(BroadcastIntent);
            } else if (arg.contains("success")) {
                Intent BroadcastIntent = new Intent("memberSuccess");
                // The whole message is passed on; the receiver strips the "success:" prefix.
                BroadcastIntent.putExtra("arg", arg);               // 값전달
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(BroadcastIntent);
            } else if (arg.contains("fail")) {
                Intent BroadcastIntent = new Intent("memberFail");
                BroadcastIntent.putExtra("arg", arg);               // 값전달
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(BroadcastIntent);
            }
        }
        /**
         * Ignores its argument and only hides the web container; unlike the receivers, it does not
         * show the info layout again.
         */
        @JavascriptInterface
        public void changeLoginmode(String loginmode) {
            // The page calls in on the browser's thread; views change on the main thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    rlAssessmentWebView.setVisibility(View.GONE);
                    aq.id(R.id.rlAssessmentWebView).gone();
                }
            });
        }
    }    

    /**
     * Close returns to the form without changing any field.
     */
    private BroadcastReceiver memberClose = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver memberSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);

            // Example: "success:12345" becomes "12345", which is shown in a toast and put into the
            // ADA field. That setText fires the ADA watcher, which sets bEmailChanged and shows
            // the save button.
            String message = intent.getStringExtra("arg");
            message = message.replace("success:", "");
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            etADANo.setText(message);
        }
    };

    private BroadcastReceiver memberFail = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rlAssessmentWebView.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);

            String message = intent.getStringExtra("arg");
            // Example: "fail:reason" becomes "reason", shown both as a toast and in an alert.
            message = message.replace("fail:", "");
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            CommonFc.noticeAlert(mContext,message);
        }
    };
    
    /**
     * Fills the form from login info. Every setText here fires a watcher, which is why the flags
     * are cleared at the end.
     */
    private void getMemberInfo() {
    	
    	hash = DataCenter.getInstance().getLoginInfo();
    	DecimalFormat format = new DecimalFormat("#.#");
        tvPhoneNumber.setText(hash.get("userId"));

    	
        // Any gender other than "M", including null, is shown as female.
        if ("M".equals(hash.get("userGender"))) {
            bMale = true;
            tvGenderMale.setSelected(true);
            tvGenderMale.setTypeface(null, Typeface.BOLD);
        } else {
            bMale = false;
            tvGenderFemale.setSelected(true);
            tvGenderFemale.setTypeface(null, Typeface.BOLD);
        }

        strBeforeHeight = hash.get("userHeight");
        // A null or empty height is replaced with "0" before conversion.
        if ( strBeforeHeight == null || strBeforeHeight.length() <= 0 || strBeforeHeight.equals("") ) {
            strBeforeHeight = "0";
        }
        strBeforeHeight = CommonFc.ConvertHeight(aq.getContext(), strBeforeHeight);
        if ("inch".equals(m_strUnitHeight)) {
            // The converted text is expected as feet, apostrophe, inches and a double quote.
            // Example: 5'7" loses the quote and splits into ["5", "7"]. Without an apostrophe
            // there is no second element, and the catch below sets inches to "0".
            String arrHeight [] = strBeforeHeight.replace("\"", "").split("'");
            etFeet.setText(arrHeight[0]);
            etFeet.setHint(arrHeight[0]);
            try {
                etInch.setText(arrHeight[1]);
                etInch.setHint(arrHeight[1]);
            } catch (Exception e) {
                etInch.setText("0");
                etInch.setHint("0");
            }
        } else {
            if("".equals(strBeforeHeight.trim())) {
                strBeforeHeight = "0";
            }
            // Formatted with "#.#": 170.46 shows as "170.5" and 170.0 as "170".
            double h = Double.valueOf(strBeforeHeight);
            etHeight.setText(format.format(h));
        }

        
        strBeforeAge = hash.get("userAge");
        // A null or blank age becomes "0" so the parse below has a number.
        if (strBeforeAge == null) {
        	strBeforeAge = "0";
        }else if(strBeforeAge != null){
        	strBeforeAge = strBeforeAge.trim();
        	if("".equals(strBeforeAge)){
        		strBeforeAge= "0";
        	}
        }
        // Age is parsed as a double and formatted with "#.#", so "30" stays "30".
        double a = Double.valueOf(strBeforeAge);
        etAge.setText(format.format(a));

        etEmail.setText(hash.get("userEmail"));
        // Baseline for the phone-change check in onClick.
        m_strOldEmail = hash.get("userEmail");

        // Clearing the flags after all the setText calls makes the freshly loaded form count as
        // unchanged.
        bHeightChanged = bAgeChanged = bGenderChanged = bEmailChanged  = false;

        setButtonVisible();
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    /**
     * Checks in order and stops at the first failure, showing an alert and focusing the field.
     * Height must be 50 to 300 cm inclusive; text that does not parse stays 0 and fails. Age is
     * parsed as an integer, so "30.5" fails to parse, stays 0 and is rejected; the range is 1 to
     * 99. An empty email is allowed; a non-empty one must pass validateEmail.
     */
    private boolean validate (String height, String age, String email) {
    	double nHeight, nAge;
    	nHeight = nAge = 0;
    	
    	if (height.length() == 0) {
            CommonFc.noticeAlert(this, (String)getText(R.string.join_alert_height));
    		etHeight.requestFocus();
    		return false;
    	} else {
    		try{
    			nHeight = Double.valueOf(height);
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    		if (nHeight < 50.0 || nHeight > 300.0) {
                CommonFc.noticeAlert(this, getString(R.string.join_alert_height_correct));
                etHeight.requestFocus();
                return false;
    		}
    	}
    	if (age.length() == 0) {
            CommonFc.noticeAlert(this, getString(R.string.join_alert_age));
    		etAge.requestFocus();
    		return false;
    	}else{
    		try{
    			nAge = Integer.valueOf(age);
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    		if (nAge < 1 || nAge > 99) {
                CommonFc.noticeAlert(this, getString(R.string.join_alert_age));
        		etAge.requestFocus();
        		return false;
        	}
    	}
    	if (email.length() != 0) {
    		if (!validateEmail(email)) {
    			etEmail.requestFocus();
                CommonFc.noticeAlert(this, getString(R.string.settingsMemberEmailInput));
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Exactly one of the save and back buttons is visible: save when any change flag is set, back
     * otherwise.
     */
    private void setButtonVisible() {
    	if (bHeightChanged || bAgeChanged || bGenderChanged || bEmailChanged) {
            aq.id(R.id.btnBackHome).invisible();
            aq.id(R.id.btnSave).visible();
    	} else {
            aq.id(R.id.btnBackHome).visible();
            aq.id(R.id.btnSave).invisible();
    	}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnSave:
            // The home dashboard is marked for refresh before updateUserInfo runs, whether or not
            // the save then passes validation.
            OfflineHomePrefer.setHomeDashboardUpdate_true(SettingsMemberInfoActivity.this);
            updateUserInfo();
			break;
		case R.id.layoutChangePassword:
			Intent intent = new Intent(this, SettingsMemberPasswordActivity.class);
			startActivity(intent);
			break;
        case R.id.layoutChangePhone:
                // For "ko" the phone screen opens directly. Other languages first need a valid
                // email; if it differs from the loaded or saved one, the profile is saved first
                // and the save callback opens the phone screen.
                if(m_strLang.equals("ko")) {
                    intent = new Intent(this, SettingsMemberPhoneActivity.class);
                    startActivity(intent);
                } else {
                    String strEmail = etEmail.getText().toString().trim();
                    if (strEmail.length() == 0) {
                        CommonFc.noticeAlert(this, (String) getText(R.string.settingsMemberEmailInput));
                        return;
                    } else {
                        if (!validateEmail(strEmail)) {
                            CommonFc.noticeAlert(this, (String) getText(R.string.settingsMemberEmailInput));
                            return;
                        }
                    }

                    if (!m_strOldEmail.equals(strEmail)) {
                        m_bChangePhoneNumber = true;
                        // Typing a different email has set bEmailChanged, so updateUserInfo does
                        // send here unless validation fails.
                        updateUserInfo();
                    } else {
                        Intent intentSettingsMemberPhone = new Intent(this, SettingsMemberPhoneActivity.class);
                        startActivity(intentSettingsMemberPhone);
                    }
                }
            break;
		case R.id.tvGenderFemale:
			// Tapping the label that is already selected does nothing, so bGenderChanged is only
			// set on a real switch.
			if (bMale) {
				bMale = false;
				bGenderChanged = true;
				tvGenderMale.setSelected(false);
				tvGenderFemale.setSelected(true);
				tvGenderMale.setTypeface(null, Typeface.NORMAL);
				tvGenderFemale.setTypeface(null, Typeface.BOLD);
				setButtonVisible();
			}
			break;
		case R.id.tvGenderMale:
			if (!bMale) {
				bMale = true;
				bGenderChanged = true;
				tvGenderMale.setSelected(true);
				tvGenderFemale.setSelected(false);
				tvGenderMale.setTypeface(null, Typeface.BOLD);
				tvGenderFemale.setTypeface(null, Typeface.NORMAL);
				setButtonVisible();
			}
			break;
		}

	}

    /**
     * Delegates to CommonFc.IsValidEmail and returns its result.
     */
    private boolean validateEmail(String email) {
        if (CommonFc.IsValidEmail(email)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the validation dialog only when the ADA field is empty; with a number present, the tap
     * does nothing.
     */
    public void onClickADANoTab(View view) {
        String adaNo = etADANo.getText().toString();
        if (adaNo == null || "".equals(adaNo)) {
            showAdaNoValidationDialog();
        }
    }

    /**
     * Vertical container for the dialog fields, padded 20 pixels left and right.
     */
    private LinearLayout getDialogADANoValidationBody() {
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(20, 0, 20, 0);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return body;
    }

    private TextView getDialogADANoTitle() {
        TextView contact = new TextView(this);
        contact.setText(R.string.bodykey_sea_ada_no);
        contact.setTextColor(Color.WHITE);
        return contact;
    }

    private TextView getDialogPasswordTitle() {
        TextView contact = new TextView(this);
        contact.setText(R.string.login_pwd);
        contact.setTextColor(Color.WHITE);
        return contact;
    }

    /**
     * When focus changes, showing the keyboard is posted to run after the dialog view is attached,
     * so the request is not lost.
     */
    private EditText getDialogADANoEditText() {
        final EditText adaNo = new EditText(this);
        adaNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

    /**
     * Masks the typed password.
     */
    private EditText getDialogPasswordEditText() {
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return password;
    }

    /**
     * Builds a dialog with the ADA number and password fields. The positive button passes both
     * texts to reqAdaValidation and closes; cancel just closes.
     */
    private void showAdaNoValidationDialog() {
        LinearLayout body = getDialogADANoValidationBody();
        TextView title = getDialogADANoTitle();
        final EditText adaNo = getDialogADANoEditText();
        TextView passswordTitle = getDialogPasswordTitle();
        final EditText passsword = getDialogPasswordEditText();
        body.addView(title);
        body.addView(adaNo);
        body.addView(passswordTitle);
        body.addView(passsword);
        AlertDialog alert = new AlertDialog.Builder(SettingsMemberInfoActivity.this)
                .setCancelable(false)
                .setMessage(R.string.bodykey_sea_bravimex_userinfo_ada_validation_popup)
                .setView(body)
                .setNegativeButton(SettingsMemberInfoActivity.this.getString(R.string.alert_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(SettingsMemberInfoActivity.this.getString(R.string.counselSendQuestion),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                reqAdaValidation(adaNo.getText().toString(), passsword.getText().toString());
                                dialog.cancel();
                            }
                        }).show();
        alert.show();
        CommonFc.SetAlert(alert);
        // Requesting focus fires the focus listener, which posts the keyboard display for the ADA
        // field.
        adaNo.requestFocus();
    }

    /**
     * Both values are required; if either is empty a prompt is shown and no request is made.
     */
    private void reqAdaValidation(final String adaNo, String password) {
        if (adaNo == null || "".equals(adaNo) || password == null || "".equals(password)) {
            showDefaultDialog(R.string.bodykey_sea_bravimex_popup_ada_pwd_chk);
            return;
        }

        // Uses the userId from hash, which getMemberInfo loads during onCreate.
        String strURL = BodykeySeaURL.validationINDIAADANo("", adaNo, password, hash.get("userId"), "IN", "");
        CommonFc.StartProgress(SettingsMemberInfoActivity.this, getString(R.string.CommonLoading));
        // JObjCallBack splits the reply into network failure, success and not-ok cases; only
        // success changes the form.
        aq.ajax(strURL, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqNetworkFail() {
                showDefaultDialog(R.string.common_network_wrong);
            }

            @Override
            public void reqIsOk(JSONObject jsonObject) {
                Log.d("", jsonObject.toString());
                resAdaValidation(adaNo);
            }

            @Override
            public void reqIsNotOk(JSONObject jsonObject) {
                showDefaultDialog(msg);
            }
        });
    }

    private void resAdaValidation(String adaNo) {
        // Show the validated ADA number and enable the save button
        etADANo.setText(adaNo);
        // Height is unchanged, but any set flag enables the save button and lets updateUserInfo
        // send the new ADA number.
        bHeightChanged = true;
        setButtonVisible();
    }

    /**
     * Resolves the string resource and shows the same single-button dialog as the String overload.
     */
    private void showDefaultDialog(int msgId) {
        showDefaultDialog(getString(msgId));
    }

    /**
     * A non-cancelable message whose confirm button only dismisses it; the alert is also handed to
     * CommonFc.SetAlert.
     */
    private void showDefaultDialog(String msg) {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(msg)
                .setNegativeButton(getString(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
        alert.show();
        CommonFc.SetAlert(alert);
    }
}
