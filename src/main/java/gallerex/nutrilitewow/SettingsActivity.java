/*
 * Shows the app's main settings screen and routes each tapped row to a dedicated settings
 * activity. onCreate builds the AQuery helper, language label and push toggle once, and onResume
 * re-reads the stored preferences each time the screen returns to the front, so edits made in
 * child screens show up here. Child screens opened for result can send back REQUEST_CODE_EXIT with
 * an "Exit" extra, which this activity passes up to its own caller before finishing. Logout asks
 * for confirmation, then wipes cached offline data and login state through the static
 * dataEmptyForLogOut.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.Country;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.styler.settings.SettingsStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
	ImageButton btnSetPush;	
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private String regId;
	Activity mActivity;
	Context mContext;
	/**
	 * Starts as "ko" and is overwritten from the stored language in initialize; onResume reads it
	 * to decide whether the alarm title row is shown.
	 */
	private String m_strUID = "", m_strLang="ko";
	
	/**
	 * Used both as the request code for child activities and as the result code that means the
	 * whole settings flow should close.
	 */
	private final int REQUEST_CODE_EXIT = 3817;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Compares resultCode, not requestCode, so any child that returns 3817 with "Exit" set to
		// true closes this screen too, whichever request started it.
		if(resultCode == REQUEST_CODE_EXIT) {
			Boolean isExit = intent.getBooleanExtra("Exit", false);
			if(isExit) {
				// Forwards the same code and intent so the caller can keep closing screens in the
				// same way.
				setResult(REQUEST_CODE_EXIT, intent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The open animation is set before the layout, and initialize runs after setContentView
        // because it looks up views and creates the AQuery helper that onResume later uses.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_activity);
        GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
        GoogleTracker.SendView("View_Setting_Main");
        initialize();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs after onCreate, so aq and m_strLang are already set; every value is re-read here so
    	// changes made in child screens appear when the user comes back.
    	setOnOff();
    	setInBodyName();
    	
    	// An empty in-lab preference hides the two in-lab rows; the walk-ranking row is hidden in
    	// both branches.
    	if(NemoPreferManager.getUseInLab(this).isEmpty()){
    		aq.id(R.id.layoutAutoInLab).gone(); 
    		aq.id(R.id.layoutAlarmInLab).gone(); 
    		aq.id(R.id.layoutRankingWalkCount).gone(); 
    	}
    	else{
    		aq.id(R.id.layoutAutoInLab).visible(); 
    		aq.id(R.id.layoutAlarmInLab).visible(); 
    		aq.id(R.id.layoutRankingWalkCount).gone(); 
    	}
    	
    	if(NemoPreferManager.getInBodyType(this).equals("InBodyBand"))		// inBody Band 이면 새로운 세팅항목이 보이고 아니면 안 보인다.
    		aq.id(R.id.layoutInBodyBand).visible();
    	else
    		aq.id(R.id.layoutInBodyBand).gone();
    	
    	String strHeight = NemoPreferManager.getUnitHeight(this);
    	String strWeight = NemoPreferManager.getUnitWeight(this);
    	// Shows the units as weight first, then height, for example "kg/cm".
    	aq.id(R.id.tvUnit).text(strWeight +"/"+ strHeight);
    	
    	// The alarm title is hidden only when the language is not Korean and in-lab is unused; for
    	// example "en" with an empty in-lab value hides it, while "ko" always shows it.
    	if (m_strLang != null && !m_strLang.equals("ko") && NemoPreferManager.getUseInLab(this).isEmpty()) {
    		aq.id(R.id.layoutAlarmTitle).gone();
    	}else{
    		aq.id(R.id.layoutAlarmTitle).visible();
    	}
    	
    	initFoodDBTab();
    	
    	new SettingsStyler(this,"","","");
    }
    
    /**
     * Shows the country name for the stored food-database country code, and leaves the text view
     * as it was when the name is null or empty.
     */
    private void initFoodDBTab() {
    	String countryCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		String country = Country.getName(this, countryCode);
    	if(country != null && !"".equals(country)){    		
    		((TextView)findViewById(R.id.tvFoodDatabase)).setText(country);
    	}else{
    		return;
    	}
	}
    
    /**
     * Fills the band setting rows with the on/off labels and returns the walk, goal and alarm
     * flags joined by semicolons, for example "true;false;false".
     */
    private String getInBodyBandSettingUseSetup() {
    	String minuteWalk = NemoPreferManager.getUseInBodyBandWalk(this);
    	// Each band preference that is null or empty is treated as "false", so an unset value
    	// shows as off.
    	if(minuteWalk == null || minuteWalk.isEmpty()) {
    		minuteWalk = "false";
    	}
    	
    	String goalAlert = NemoPreferManager.getUseInBodyBandGoal(this);
    	if(goalAlert == null || goalAlert.isEmpty()) {
    		goalAlert = "false";
    	}
    	
    	String exeTargetAlert = NemoPreferManager.getUseInBodyBandAlarm(this);
    	if(exeTargetAlert == null || exeTargetAlert.isEmpty()) {
    		exeTargetAlert = "false";
    	}
    	
    	String useCall = NemoPreferManager.getUseInBodyBandCall(this);
    	String useSMS = NemoPreferManager.getUseInBodyBandSMS(this);
    	if(useCall == null || useCall.isEmpty()) {
    		useCall = "false";
    	}
    	
    	if(useSMS == null || useSMS.isEmpty()) {
    		useSMS = "false";
    	}
    	
    	boolean bCallPermission = false;
    	// The call row counts as on when either call or SMS holds any value other than "false";
    	// for example call "false" and SMS "true" gives on.
    	if("false".equals(useCall) && "false".equals(useSMS)) {
    		bCallPermission = false;
    	}
    	else {
    		bCallPermission = true;
    	}
    	
    	String turnOnScreenWhenCall = NemoPreferManager.getUseInBodyBandScreen(this);
    	if(turnOnScreenWhenCall == null || turnOnScreenWhenCall.isEmpty()) {
    		turnOnScreenWhenCall = "false";
    	}
    	
    	String on = getString(R.string.settinsOn);
    	String off = getString(R.string.settinsOff);
    	
    	aq.id(R.id.tvUseInBodyBandWalk).text("true".equals(minuteWalk) ? on : off);
    	aq.id(R.id.tvUseInBodyBandGoal).text("true".equals(goalAlert) ? on : off);
    	aq.id(R.id.tvUseInBodyBandAlarm).text("true".equals(exeTargetAlert) ? on : off);
    	// Turns the boolean back into a string so it can use the same "true" comparison as the
    	// other rows.
    	aq.id(R.id.tvUseInBodyBandCall).text("true".equals(bCallPermission ? "true" : "false") ? on : off);
    	aq.id(R.id.tvUseInBodyBandScreen).text("true".equals(turnOnScreenWhenCall) ? on : off);
    	
    	String result = minuteWalk + ";" + goalAlert + ";" + exeTargetAlert;
    	
    	return result;
    }
    
    private void setInBodyName() {
    	aq.id(R.id.tvAlarmInLab).text(CommonFc.replaceEquip(this, R.string.settinsAlarmInLab));
    	aq.id(R.id.tvAutoInLab).text(CommonFc.replaceEquip(this, R.string.settingsAutoInLab));
	}


	/**
	 * Refreshes the band rows first, then the general alarm rows. A row shows on only when its
	 * stored value is exactly "true"; null or any other text shows off.
	 */
	private void setOnOff() {
    	getInBodyBandSettingUseSetup();
    	
    	String on = getString(R.string.settinsOn);
    	String off = getString(R.string.settinsOff);
    	
    	String strAlarm = NemoPreferManager.getUseAlarmInLab(this);
    	aq.id(R.id.tvUseInLabAlarm).text("true".equals(strAlarm) ? on : off);
    	
    	String is_connect = NemoPreferManager.getPushState(this);
    	aq.id(R.id.tvCounselAlarm).text("true".equals(is_connect) ? on : off);
    	
		String strBreakfast = NemoPreferManager.getUseAlarmBreakfast(this);
		String strLunch = NemoPreferManager.getUseAlarmLunch(this);
		String strDinner = NemoPreferManager.getUseAlarmDinner(this);
		String strSnack1 = NemoPreferManager.getUseAlarmSnack1(this);
		String strSnack2 = NemoPreferManager.getUseAlarmSnack2(this);
		String strSnack3 = NemoPreferManager.getUseAlarmSnack3(this);
		
		// The single food alarm row shows on if any one of the six meal and snack alarms is
		// "true".
		if("true".equals(strBreakfast) || "true".equals(strLunch) || "true".equals(strDinner) || "true".equals(strSnack1) || "true".equals(strSnack2) || "true".equals(strSnack3)) {
			aq.id(R.id.tvFoodAlarm).text(on);
		} else {
			aq.id(R.id.tvFoodAlarm).text(off);
		}
		
		String strAutoInLab = NemoPreferManager.getAutoInLab(this);
    	aq.id(R.id.tvUseAutoInLab).text("true".equals(strAutoInLab) ? on : off);
	}
    
    /**
     * Avoids repeating the maker name: manufacturer "Maker" with model "Maker M1" gives "Maker
     * M1", while model "M1" gives "Maker M1".
     */
    private String getDeviceName() { 
    	String manufacturer = Build.MANUFACTURER; String model = Build.MODEL; 
    	if (model.startsWith(manufacturer)) return model; 
    	else return manufacturer + " " + model; 
    }

    /**
     * Registers this device's push token and details with the server, unless the current login
     * used the universal password.
     */
    private void setPush( final String regId, final String UID, final String type ) {
    	if(App.isLoginByUniveralPw()) {
    		return;
    	}
    	
    	// The progress dialog opened here is closed only in the post callback below, so each
    	// request must reach that callback.
    	CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		JSONObject obj = new JSONObject();
    	try {
    		obj.putOpt("Appname","NutriliteWOW");
    		obj.putOpt("Appversion", getAppVersionName(this));
    		obj.putOpt("CreatedDate", "");
    		obj.putOpt("Development","sandbox");
    		obj.putOpt("Deviceid", getDeviceID(this));
    		obj.putOpt("Devicemodel", android.os.Build.MODEL);
    		obj.putOpt("Devicename", getDeviceName());
    		obj.putOpt("Devicetoken", regId);
    		obj.putOpt("Deviceversion", android.os.Build.VERSION.RELEASE);
    		obj.putOpt("Message", "");
    		obj.putOpt("ModifiedDate", "");
    		Locale locale = getResources().getConfiguration().locale;
    		obj.putOpt("OSLanguage", locale);
    		obj.putOpt("Ostype", type);
    		obj.putOpt("Pushalert", "enabled");
    		obj.putOpt("Pushbadge", "enabled");
    		obj.putOpt("Pushsound", "enabled");
    		obj.putOpt("Status","active");
    		obj.putOpt("Uid", UID);
    	} catch ( Exception ex ) {
    		ex.printStackTrace();
    	}
    	final String strUrl = InLABURL.SetJsonToSetMobileInfoData();
		aq.post(strUrl, obj, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				CommonFc.CancelProgress();
				super.callback(url, object, status);
			}
		});
	}
    
    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    private String getAppVersionName(Activity activity)
	{
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignore) {

		}

		return "";
	}
	
	/**
	 * Reads the telephony device identifier; the platform requires the phone-state permission for
	 * this call.
	 */
	private String getDeviceID(Context _context){
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

    AlertDialog alertDialog;
	AQuery aq;
    /**
     * Sets up the fields the rest of the class relies on (mActivity, mContext, aq, the push button
     * and m_strLang), so it has to run before any handler or onResume uses them.
     */
    @SuppressWarnings("deprecation")
	private void initialize() {
    	
    	mActivity = this;
    	mContext = this;
        aq = new AQuery(this);
        
        aq.id(R.id.tvVersion).text(getVersion());
        btnSetPush = (ImageButton)findViewById(R.id.btnSetPush);
    	m_strUID = NemoPreferManager.getMyUID(getBaseContext());
    	// The push toggle's selected state mirrors the stored push preference, which onClick later
    	// flips together with the button.
    	if ( "true".equals(NemoPreferManager.getPushState(this)) ) {
    		btnSetPush.setSelected(true);
    	} else {
    		btnSetPush.setSelected(false);
    	}
        
		m_strLang = NemoPreferManager.getLanguage(this);

		// Each known language code (en, cn, tw, ko, vi, in, th, ms) sets its own label and hides
		// the counsel alarm row.
		if ( m_strLang != null && m_strLang.equals("en") ) {	// 영어일 경우
    		aq.id(R.id.layoutCounselAlarm).gone();
    		aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangEnglish));
    		aq.id(R.id.layoutHelp).visible();
    		aq.id(R.id.layoutHelpDetail).visible();

		} else if ( m_strLang != null && m_strLang.equals("cn") ) {	// 중국어 간체일 경우 
    		aq.id(R.id.layoutCounselAlarm).gone();
    		aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangChinese));
    		aq.id(R.id.layoutHelp).gone();
    		aq.id(R.id.layoutHelpDetail).gone(); 

		} else if ( m_strLang != null && m_strLang.equals("tw") ) {	// 중국어 번체일 경우
    		aq.id(R.id.layoutCounselAlarm).gone();
    		aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangChineseTraditional));
    		aq.id(R.id.layoutHelp).gone();
    		aq.id(R.id.layoutHelpDetail).gone(); 

		} else if ( m_strLang != null && m_strLang.equals("ko") ) {	// 한국어일 경우
    		aq.id(R.id.layoutCounselAlarm).gone();
    		aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangKorean));
    		aq.id(R.id.layoutHelp).gone();
    		aq.id(R.id.layoutHelpDetail).gone(); 

		} else if(m_strLang != null && m_strLang.equals("vi")){
			aq.id(R.id.layoutCounselAlarm).gone();
			aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangVietnam));
			aq.id(R.id.layoutHelp).gone();
			aq.id(R.id.layoutHelpDetail).gone();

		} else if(m_strLang != null && m_strLang.equals("in")){
			aq.id(R.id.layoutCounselAlarm).gone();
			aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangIndonesia));
			aq.id(R.id.layoutHelp).gone();
			aq.id(R.id.layoutHelpDetail).gone();

		} else if(m_strLang != null && m_strLang.equals("th")){
			aq.id(R.id.layoutCounselAlarm).gone();
			aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangThailand));
			aq.id(R.id.layoutHelp).gone();
			aq.id(R.id.layoutHelpDetail).gone();
			
		} else if(m_strLang != null && m_strLang.equals("ms")){
			aq.id(R.id.layoutCounselAlarm).gone();
			aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangMalaysia));
			aq.id(R.id.layoutHelp).gone();
			aq.id(R.id.layoutHelpDetail).gone();
			
		}
		else { 
    		aq.id(R.id.tvLanguage).text(getString(R.string.settingsLangKorean));
    		aq.id(R.id.layoutHelp).visible();
    		aq.id(R.id.layoutHelpDetail).visible(); 
		}
		// Runs after the language branches, so the help rows end up hidden for every language,
		// overriding the visible() calls above.
		aq.id(R.id.layoutHelp).gone();
		aq.id(R.id.layoutHelpDetail).gone();
    }
    
    /**
     * Starts from the DataCenter's last version and replaces it with the installed versionName; if
     * the package lookup throws, the DataCenter value is returned.
     */
    private String getVersion() { 
    	final DataCenter dc = DataCenter.getInstance();
    	String version = dc.getLastVersion();
    	PackageManager pm = getPackageManager();
    	try {
    		PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
    		version = pi.versionName;
    	} catch ( Exception  e ) {
    	}
    	return version;
    }

    private final Handler m_handler = new Handler();
    
    @Override
    public void finish() {
    	// The closing animation is applied right after super.finish(), where the platform expects
    	// overridePendingTransition to be called.
    	super.finish();
    	overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    /**
     * Handles clicks from the layout's views by id; rows that can end the whole settings flow are
     * started for result with REQUEST_CODE_EXIT.
     */
    public void onClick( View v ) {
    	Intent intent = null;
    	switch ( v.getId() ) {
    	
		case R.id.btnBackHome:
			finish();
			break;
    		
		case R.id.btnSetPush:
			// Flips the button, reports the new state through setPushOnOff, and stores it as the
			// text "true" or "false", which initialize and setOnOff read back.
			if ( btnSetPush.isSelected() ) {
				btnSetPush.setSelected(false);
				this.setPushOnOff(false);
				NemoPreferManager.setPushState(mContext, "false");
			} else {
				btnSetPush.setSelected(true);
				this.setPushOnOff(true);
				NemoPreferManager.setPushState(mContext, "true");
			}
			break;
			
		case R.id.layoutAlarm:
			startActivity(new Intent(this, SettingsAlarmFoodActivity.class));
			break;
			
		case R.id.layoutAlarmInLab: 
			startActivity(new Intent(this, SettingsAlarmInLabActivity.class));
			break;
			
		case R.id.layoutAutoInLab:
			GoogleTracker.SendView("View_Setting_AutoInLab");
			startActivity(new Intent(this, SettingsAutoInLabActivity.class));
			break;
			
		case R.id.layoutCounselAlarm:
			startActivity(new Intent(this, SettingsAlarmCounselActivity.class));
			break;
			
		case R.id.layoutEquip:
				clearAppCache(null);
				GoogleTracker.SendView("View_Setting_Product");
				intent = new Intent(this, SettingsEquipmentMainActivity.class);
				// Tells the equipment screen it was opened from settings.
				intent.putExtra("fromSetup", true);
				startActivity(intent);
			break;
			
		case R.id.layoutFaq:
			GoogleTracker.SendView("View_Setting_Faq");
			startActivity(new Intent(this, SettingsFaqActivity.class));
			break;
			
		case R.id.layoutFoodDatabase:
			GoogleTracker.SendView("View_Setting_FoodDatabase");
			intent = new Intent(this, SettingsFoodDatabaseActivity.class);
			// Started for result so the food-database screen can close this screen through
			// onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_EXIT);
			
			break;
			
		case R.id.layoutGoal:
			GoogleTracker.SendView("View_Setting_Goal");
			startActivity(new Intent(this, SettingsGoalActivity.class));
			break;
			
		case R.id.layoutHelp:
			GoogleTracker.SendView("View_Setting_Help");
			startActivity(new Intent(this, SettingsHelpActivity.class));
			break;
			
		case R.id.layoutHelpDetail:
			GoogleTracker.SendView("View_Setting_HelpDetail");
			startActivity(new Intent(this, SettingsHelpDetailActivity.class));
			break;

		case R.id.layoutInBodyBandAlarm:
			startActivity(new Intent(this, SettingsInBodyBandAlarmActivity.class));
			break;
			
		case R.id.layoutInBodyBandCall:
			intent = new Intent(this, SettingsInBodyBandCallActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EXIT);
			
			break;
			
		case R.id.layoutInBodyBandGoal:
			startActivity(new Intent(this, SettingsInBodyBandGoalActivity.class));
			
			break;
			
		case R.id.layoutInBodyBandScreen:
			startActivity(new Intent(this, SettingsInBodyBandScreenActivity.class));
			break;
			
		case R.id.layoutInBodyBandWalk:
			startActivity(new Intent(this, SettingsInBodyBandWalkActivity.class));
			break;
			
		case R.id.layoutLanguage:
			GoogleTracker.SendView("View_Setting_Language");
			intent = new Intent(this, SettingsLanguageActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EXIT); 
			break;
			
		case R.id.layoutLogout:
			logout();
			break;
			
		case R.id.layoutMail:
		{
			GoogleTracker.SendView("View_Setting_SendMail");
			
			try {
				// Builds a mailto URI from the chosen support address; a failure to start the mail
				// app, such as no handler for SENDTO, is caught and printed.
				Uri uri = Uri.parse("mailto:" + emailByCountryCodeAndLanguage());
				startActivity(new Intent("android.intent.action.SENDTO", uri));
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}

			break;
			
		case R.id.layoutManagementInBody:
			GoogleTracker.SendView("View_Setting_ManageInBodyData");
			startActivity(new Intent(this, SettingsManagementInBodyActivity.class));
			break;
			
		case R.id.layoutManagementPhoto:
			GoogleTracker.SendView("View_Setting_ManagePicture");
			
			// Opens photo management only when the app's folder under the public Pictures
			// directory exists and holds at least one entry; otherwise it shows a no-picture
			// alert.
			final File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
			final File[] appDirFiles = appDir.listFiles();
			// listFiles returns null when the path is not a readable directory, so null is checked
			// before length.
			if(appDir.exists() && appDirFiles != null && appDirFiles.length != 0) {
				startActivity(new Intent(this, SettingsManagementPhotoActivity.class));
			} else {
				CommonFc.SetAlert((new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(String.valueOf(getString(R.string.food_no_picture)))
				.setPositiveButton(getString(R.string.alert_confirm),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){}
				}).show()));
			}
			
			break;
			
		case R.id.layoutMemberInfo:
			GoogleTracker.SendView("View_Setting_MemberInfo");
			intent = new Intent(this, SettingsMemberInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EXIT);
			break;
			
		case R.id.layoutRankingInBodyScore: 
			
			String friends = NemoPreferManager.getMyContactAddressPhone(this);
			
			// Three outcomes: no stored contact phone shows a no-data alert, a no-member value of
			// "Exist" opens the InBody ranking, and anything else shows a no-friend notice.
			if(NemoPreferManager.getMyContactAddressPhone(this).isEmpty()){
				CommonFc.SetAlert((new AlertDialog.Builder(this).setCancelable(false)
						.setMessage((String.valueOf(getString(R.string.settingsRankNoneData))))
	    				.setPositiveButton(getString(R.string.alert_confirm),new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    					}
	    				}).show()));
			}else if("Exist".equals(NemoPreferManager.getNoMember(this))){
				GoogleTracker.SendView("View_Setting_OpenInBody");
				
				intent = new Intent(this, SettingsRankActivity.class);
				// Only this ranking entry adds the StartFrom extra; the walk ranking below passes
				// only its Type.
				intent.putExtra("Type", "InBody");
				intent.putExtra("StartFrom", "Settings");
				startActivity(intent);
			}else{
				CommonFc.noticeAlert(this, getString(R.string.settingsRankingNoFriend));
			}
			break;
			
		case R.id.layoutRankingWalkCount:
			// Uses the same three-way check as the InBody ranking, but opens the ranking screen
			// with Type "Act".
			if(NemoPreferManager.getMyContactAddressPhone(getBaseContext()).isEmpty()){
				CommonFc.SetAlert((new AlertDialog.Builder(this).setCancelable(false)
						.setMessage((String.valueOf(getString(R.string.settingsRankNoneData))))
	    				.setPositiveButton(getString(R.string.alert_confirm),new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    					}
	    				}).show()));
			}else if("Exist".equals(NemoPreferManager.getNoMember(this))){
				GoogleTracker.SendView("View_Setting_OpenWalk");
				
				intent = new Intent(this, SettingsRankActivity.class);
				intent.putExtra("Type", "Act");
				startActivity(intent);
			}else{
				CommonFc.noticeAlert(this, getString(R.string.settingsRankingNoFriend));
			}
			break;
			
		case R.id.layoutUnit:
			GoogleTracker.SendView("View_Setting_Unit");
			
			startActivity(new Intent(this, SettingsUnitActivity.class));
			break;
			
		default: break;
    	}
    }
    
	/**
	 * The positive button clears the user's data and finishes this screen; the negative button
	 * only closes the dialog.
	 */
	public void logout() {
		alertDialog = new AlertDialog.Builder(this).create();		
		alertDialog.setMessage((String)getText(R.string.setting_logout));
		alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Push is switched off only if the toggle is currently on, and this happens before
				// the stored data is cleared.
				if(btnSetPush.isSelected()){
					setPushOnOff(false);
				}								
				dataEmptyForLogOut(SettingsActivity.this);
					                
				SettingsActivity.this.finish();
			}
		});
		alertDialog.setButton( DialogInterface.BUTTON_NEGATIVE, getText(R.string.alert_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}
	
	/**
	 * Static so it can be called without this screen. It empties each offline cache section, calls
	 * each section's _true update setter, then resets the login and contact preferences.
	 */
	public static void dataEmptyForLogOut(Context context) {
		OfflineHomePrefer.setHomeDashboardContent(context, "");
		OfflineHomePrefer.setHomeDashboardUpdate_true(context);
		OfflineHomePrefer.setHomeDashboardLastDate(context, "");
		
		OfflineInbodyPrefer.setInBodyDataContent(context, "");
		OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
		
		OfflineSportsPrefer.setCallExeListContent(context, "");
		OfflineSportsPrefer.setCallMySettingContent(context, "");
		OfflineSportsPrefer.setCallReportDaySumContent(context, "");
		OfflineSportsPrefer.setChartDataContent(context, "");
		OfflineSportsPrefer.setChartDataContentUpdate_true(context);
		// The daily summary content is cleared a second time here, and this time its update flag
		// is also set.
		OfflineSportsPrefer.setCallReportDaySumContent(context, "");
		OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(context);
		
		OfflineSleepPrefer.setSleepGraphContent(context, "");
		OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
		OfflineSleepPrefer.setSleepInfoContent(context, "");
		OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);
		
		// The alarm checks below run after the stored login info has been set to null.
		NemoPreferManager.setKeepLogOn(context, "0");
		NemoPreferManager.setMyInLabInfo(context, "");
		DataCenter.getInstance().setLoginInfo(context, null);
		CommonFc.checkFoodAlarmFromSettings(context); 
		CommonFc.checkInLabAlarmFromSettings(context); 
		CommonFc.checkInLabRemindAlarmFromSettings(context);
		BodykeySeaPreferManager.setChinaSurveyUrl(context, "");
		BodykeySeaPreferManager.removeBodykeyAssessmentAccessInfo(context);
		NemoPreferManager.setMyContactAddressPhone(context, "");
	}
	
	/**
	 * Looks up the contact address for the country stored as the food-database country.
	 */
	private String emailByFoodDB() {
		return Country.getEmail(this, BodykeySeaPreferManager.getFoodDBCountryCode(this));
	}
	
	private String emailByCountryCodeAndLanguage(){
		String tpcEmail = "support@wellness-app.example";
		
		Locale locale = getResources().getConfiguration().locale;
		// The locale fields are only logged at debug level; every country and language branch, and
		// the fallback, returns tpcEmail.
		String displayCountry = locale.getDisplayCountry();
		String country = locale.getCountry();
		String language = locale.getLanguage();
		
		Log.d(this.getClass().getSimpleName(), "emailByCountryCodeAndLanguage() displayCountry:"+displayCountry+", country:"+country+", language:"+language);
		
		if("AU".equals(country)){
			return tpcEmail;
		}
		else if("BN".equals(country)){
			return tpcEmail;
		}
		else if("ID".equals(country)){
			return tpcEmail;
		}
		else if("MY".equals(country)){
			return tpcEmail;
		}
		else if("NZ".equals(country)){
			return tpcEmail;
		}
		else if("PH".equals(country)){
			return tpcEmail;
		}
		else if("SG".equals(country)){
			return tpcEmail;
		}
		else if("TH".equals(country)){
			return tpcEmail;
		}
		else if("VN".equals(country)){
			return tpcEmail;
		}
		else if("vi".equals(language)){
			return tpcEmail;
		}
		else if("in".equals(language)){
			return tpcEmail;
		}
		else if("th".equals(language)){
			return tpcEmail;
		}
		else if("ms".equals(language)){
			return tpcEmail;
		}
		
		return tpcEmail;
	}

	public void setPushOnOff(boolean bPush) {
	}
}
