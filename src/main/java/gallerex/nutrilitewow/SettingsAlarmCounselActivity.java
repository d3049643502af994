/*
 * Provides a settings screen with a single push-notification toggle. onCreate selects the toggle
 * when the stored push state is "true". Tapping the toggle flips it, hides the back button and
 * shows the save button. Saving calls setPushOnOff, stores the choice as "true" or "false" and
 * shows a dialog whose positive button closes the screen. setPush builds a device-registration
 * JSON from the helper methods and posts it with AQuery, keeping a progress indicator up until the
 * callback fires.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmCounselStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class SettingsAlarmCounselActivity extends CommonActivity{
	AQuery aq;
	ImageButton btnBackHome;
	ImageButton btnUse;
	Button btnSave;
	String strAuto = "";
	
	private String SENDER_ID = "YOUR_SENDER_ID";
	
	private String regId;
	private String m_strUID;
	
	Context mContext;
	
	private final Handler m_handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_alarm_counsel_activity);
		mContext = this;
		aq = new AQuery(this);
		m_strUID = NemoPreferManager.getMyUID(SettingsAlarmCounselActivity.this);
		
		btnBackHome = (ImageButton)findViewById(R.id.btnBackHome);
		
		btnUse = (ImageButton)findViewById(R.id.btnUse);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		
		String strPush = NemoPreferManager.getPushState(SettingsAlarmCounselActivity.this);
		// Only the exact string "true" turns the toggle on; null or any other value leaves it off.
		if("true".equals(strPush))
			btnUse.setSelected(true);
		else
			btnUse.setSelected(false);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.btnUse:
			// Once the toggle is touched, the screen offers save instead of back; the button's
			// selected state is the pending value that save reads.
			btnBackHome.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			btnUse.setSelected(!btnUse.isSelected());
			break;
		case R.id.btnSave:
			
			setPushOnOff(btnUse.isSelected());
			
			// String.valueOf stores "true" or "false", which onCreate reads back.
			NemoPreferManager.setPushState(SettingsAlarmCounselActivity.this, String.valueOf(btnUse.isSelected()));
			
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage(getString(R.string.settingsSaveMent));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The screen closes only after the user confirms the dialog.
					finish();
				}
			});
			dialog.show();
			CommonFc.SetAlert(dialog);
			break;
		case R.id.btnBackHome:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void setPushOnOff(final boolean bUse)
	{
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The styler is created only for what its constructor does to this activity; the reference
		// is not kept.
		SettingsAlarmCounselStyler styler = new SettingsAlarmCounselStyler(SettingsAlarmCounselActivity.this);
		
	}
	
	private void setPush(String strGCMId, String strUID, String mobileOS)
	{
		// Nothing is posted and no progress is shown while App.isLoginByUniveralPw() is true.
		if(App.isLoginByUniveralPw()) return;
		
		// This progress indicator is cancelled only in the AJAX callback.
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));
		
		JSONObject oParam = new JSONObject();
		try
		{
			oParam.putOpt("Appname","NutriliteWOW");
			oParam.putOpt("Appversion",getAppVersionName(this));
			oParam.putOpt("CreatedDate","");
			oParam.putOpt("Development","sandbox");
			oParam.putOpt("Deviceid", getDeviceID(this));
			oParam.putOpt("Devicemodel", android.os.Build.MODEL);
			oParam.putOpt("Devicename", getDeviceName());
			oParam.putOpt("Devicetoken", strGCMId);
			oParam.putOpt("Deviceversion", android.os.Build.VERSION.RELEASE);

			oParam.putOpt("Message","");
			oParam.putOpt("ModifiedDate","");
			oParam.putOpt("OSLanguage",getResources().getConfiguration().locale);
			oParam.putOpt("Ostype",mobileOS);
			oParam.putOpt("Pushalert","enabled");
			oParam.putOpt("Pushbadge","enabled");
			oParam.putOpt("Pushsound","enabled");
			oParam.putOpt("Status","active");
			oParam.putOpt("Uid",strUID);
		}
		catch(Exception ex)
		{
			// If putOpt throws, the fields added before the failure are still posted.
			ex.printStackTrace();
		}
		
		String strURL = InLABURL.SetJsonToSetMobileInfoData();
	
		AjaxCallback<JSONObject> oCon = new AjaxCallback<JSONObject>() 
		{
			public void callback (String url, JSONObject object, AjaxStatus status) 
			{
				// Cancels the progress whatever the status, then runs the default callback
				// handling.
				CommonFc.CancelProgress();
				
				super.callback(url, object, status);
			}
		};
	
		aq.post(strURL, oParam, JSONObject.class, oCon);
		
	}
	
	private String getAppVersionName(Activity main) 
	{
		String versionName = "";
		PackageManager manager = main.getPackageManager();
		PackageInfo info = null;
		try
		{
			info = manager.getPackageInfo(main.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An unknown package name yields an empty version string.
			return "";
		}
		return versionName;
	}
	
	private String getDeviceID(Context context)
	{
		TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		return t.getDeviceId();
	}
	
	private String getDeviceName() 
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the brand: manufacturer "Acme" with model "Acme 100" gives "Acme 100",
		// and model "Z1" gives "Acme Z1". The prefix test is case-sensitive.
		if (model.startsWith(manufacturer))
		{
			return model;
		}
		else
		{
			return manufacturer + " " + model;
		}
	}
}
