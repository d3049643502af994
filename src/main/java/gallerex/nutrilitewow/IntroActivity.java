/*
 * Runs the app's startup screen. It sets language and preference defaults, checks the eight
 * runtime permissions and connectivity, then asks the server for the latest app version and the
 * exercise and food database versions. It offers a store update when the app is older. It
 * downloads database rows for any table that is older than the server's, applies them in
 * background tasks and shows a combined percentage. It then signs in with stored credentials and
 * opens the home or member screen. Control passes through a chain of callbacks: checkNetwork,
 * checkVersion, compareVersion, checkExeDatabase, checkFoodDatabase, updateDatabase, autoLoginChk,
 * login, checkBluetooth, connectService. Along the way the steps share the version strings, the
 * database handles and static guards and percentages.
 */
package gallerex.nutrilitewow;

import Base.ClsNotificationChannel;
import Base.CommonActivity;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DelayHandler;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.PermissionUtil;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.db.DBShipper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below outlive any single instance, so a recreated intro screen keeps the
 * update guards and progress values of the same process.
 */
public class IntroActivity extends CommonActivity {
	/**
	 * Set in Initialize and used as the context for permission requests, toasts and database
	 * helpers.
	 */
	public static Activity mActivity;
	public Context mContext = null;
	/**
	 * Filled from checkVersion's response; exe_ver and food_ver are what local versions are
	 * compared against and what is stored once a table update completes.
	 */
	String lastVersion = null;
	String marketUrl = null;
	String exe_ver = null, food_ver = null;
	int dbCnt = 8000;
	int dbIngCnt = 0;
	int cnt = 0;
	/**
	 * Set whenever a table update starts; checkFoodDatabase uses it to pick checkBluetooth over
	 * autoLoginChk once both tables are current.
	 */
	boolean dbUpdateFlag = false;
	/**
	 * Set by updateDatabase; when true, goMain and goLogin end the process with System.exit(2)
	 * after launching the next screen instead of calling finish.
	 */
	boolean bExit = false;
	private AQuery aq;
	private AlertDialog alertDialog;
	
	/**
	 * Progress parts: exercise contributes up to 20 and food up to 80, kept static so onResume can
	 * redraw them.
	 */
	private static int nPercentExe = 0;
	private static int nPercentFood = 0;
	private static int nPercent = 0;
	
	TextView tvPercent;
	LinearLayout loading;
	ProgressBar progressBar;
	private ImageView iv_logo_loading;
	
	/**
	 * Guards so each table is requested at most once per process, even though the check chain can
	 * reach updateDatabase again.
	 */
	static boolean bFoodUpdate = false;
	static boolean  bExeUpate = false;
	/**
	 * Opened by checkExeDatabase and checkFoodDatabase and written by the background update tasks.
	 */
	protected DBContactHelper	db;
	protected SQLiteDatabase dbc;

	/**
	 * Replaced in onCreate by the value CommonFc.SetResources returns; updateDatabase maps it to
	 * the exercise request language.
	 */
	private String m_strLang = "ko";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Resets "BLES" to "N" on every launch; commit writes synchronously before anything else
		// reads it.
		SharedPreferences pref = getSharedPreferences("InBody", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("BLES","N");
		editor.commit();

		// Language, resources and units are applied before super.onCreate and setContentView, so
		// the layout is inflated after these settings are in place.
		NemoPreferManager.setLanguage(this,"en");
		m_strLang = CommonFc.SetResources(this);
		CommonFc.SetUnitWeight(this);
		CommonFc.SetUnitHeight(this);
		aq = new AQuery(this);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);

		// initLogo needs the inflated layout; Initialize then starts the permission and network
		// chain.
		initLogo();

		Initialize();

		// Defaults push state to "true" only when nothing has been stored yet.
		if ("".equals(NemoPreferManager.getPushState(this))) {
			NemoPreferManager.setPushState(this, "true");
		}

		// 화면 꺼짐 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs after Initialize because it uses mActivity, which Initialize assigns.
		CheckSchemeUrl();
	}

	private void initLogo() {
		iv_logo_loading = (ImageView) findViewById(R.id.iv_logo_loading);
		iv_logo_loading.setBackgroundResource(R.drawable.logo_loading);

		// The device locale's country wins over the stored country; for example locale "US" with
		// stored "nz" falls through to the stored code and shows the NZ logo.
		String strLoadCode = getResources().getConfiguration().locale.getCountry();
		String strBodykeyCode = BodykeySeaPreferManager.getCountry(this);
		String strLanguage = BodykeySeaPreferManager.getLanguage(this);

		// Uppercased so a stored "nz" or "au" matches the comparisons below.
		if(strBodykeyCode != null) {
			strBodykeyCode = strBodykeyCode.toUpperCase();
		}

		Log.d("Country code", "locale : " + strLoadCode + ", bodykey : " + strBodykeyCode + ", language : " + strLanguage);

		// 국가코드로 로고이미지 변경
		if ("AU".equals(strLoadCode)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_au);
		} else if ("NZ".equals(strLoadCode)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_nz);
		} else if ("AU".equals(strBodykeyCode)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_au);
		} else if ("NZ".equals(strBodykeyCode)) {
			iv_logo_loading.setBackgroundResource(R.drawable.logo_loading_nz);
		}
	}

	/**
	 * Shows the pid and pcode query values of the launching link, only when pid is present.
	 */
	private void CheckSchemeUrl() {
		Uri uri = getIntent().getData();
		if(uri != null && uri.getQueryParameter("pid") != null){
			Toast.makeText(mActivity, "pid : " + uri.getQueryParameter("pid").toString() + "\npcode : " + uri.getQueryParameter("pcode").toString(), Toast.LENGTH_SHORT).show();
		}
	}

	private void Initialize(){
		mContext = this;
		mActivity = this;

		tvPercent = (TextView)findViewById(R.id.tvPercent);
		loading = (LinearLayout)findViewById(R.id.loading);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);

		checkNotificationChannel();

		String sLanguage = NemoPreferManager.getMyAppLanguage(this);

		// 앱처음 화면 로딩에서 영어일경우 영문 들어가게 추가
		if( sLanguage != null && sLanguage.equals("US")) {
			Resources resources = getResources();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = Locale.US;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}

		// checkPermission returns true when it had to ask, in which case
		// onRequestPermissionsResult continues the chain; otherwise startup goes on at once.
		if(!checkPermission()) checkNetwork();
	}

	/**
	 * Android 8.0 이상 notification channel 생성
	 */
	private void checkNotificationChannel() {
		// SDK above N_MR1 means Android 8.0 (API 26) and later; the stored flag makes channel
		// creation happen once rather than on every launch.
		if(	!NemoPreferManager.getIsCreatedNotificationChannel(mContext)
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			ClsNotificationChannel.createNotificationChannel(this);
			NemoPreferManager.setIsCreatedNotificationChannel(mContext, true);
			NemoPreferManager.setIsReCreatedCALLNotificationChannel(mContext, true);
			NemoPreferManager.setIsReCreatedCALLNotificationChannel(mContext, true);
		}
	}

	// Runtime permissions
	private static final int REQUEST_PERMISSIONS = 17;
	/**
	 * Requested as a whole whenever any of the eight checks in checkPermission fails.
	 */
	private static String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_CONTACTS

	};
	/**
	 * Checks the dynamically-controlled permissions and requests missing permissions from end user.
	 * @return true if permissions were requested
	 */
	private boolean checkPermission() {
		boolean bPermissionRequest = true;
		
		getApplication();
		
		// Only when all eight checks pass does the method return false without requesting
		// anything.
		if(    PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE) 
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.RECEIVE_SMS) 
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) 
		    && PermissionUtil.checkPermission(mContext, Manifest.permission.CAMERA) 
			&& PermissionUtil.checkPermission(mContext, Manifest.permission.READ_CONTACTS)
			){
			bPermissionRequest=false;
		}
		else {
			ActivityCompat.requestPermissions(
                mActivity,
                PERMISSIONS,
                REQUEST_PERMISSIONS
            );
		}
		
		
		return bPermissionRequest;
	}
		
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// A grant resumes startup with checkNetwork; a denial only logs, so the intro screen stays
		// with no further step.
		if (requestCode == REQUEST_PERMISSIONS) {
			PermissionUtil.checkPermissionResult(mActivity, permissions, grantResults, new PermissionUtil.OnPermissionListener() {
				@Override
				public void permissionGranted() {
					checkNetwork();					
				}
				@Override
				public void permissionDenied() {
					Log.d("Test","Test");
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Shows the plain sum, without the +1 the progress handlers add, so it can read one lower
		// than the last progress update.
		tvPercent.setText(String.valueOf(nPercentFood + nPercentExe) + "%");
	}
	
	
	private void goMain() {
		Intent intent = new Intent(this, HomeActivity.class);
		// NEW_TASK with CLEAR_TOP starts the home screen fresh; the process is then exited if a
		// database update ran during this launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if(bExit) System.exit(2);
		else finish();
	}

	public void goLogin() {
		Intent intent = new Intent(this, MemberActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if(bExit) System.exit(2);
		else finish();
	}

	private void checkNetwork() {
		// Codes 0 to 2 all go to the version check, 3 shows the connection-failure dialog, and any
		// other value does nothing and leaves the intro screen up.
		switch (DataCenter.getNetworkConnectInfo(getApplicationContext())) {
		case 0:
			checkVersion();
			break;
		case 1:
			checkVersion();
			break;
		case 2:
			checkVersion();
			break;
		case 3:
			// 접속오류
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getText(R.string.app_name));
			alertDialog.setMessage(getText(R.string.alert_internet_retry));
			// "No" kills the process through finishApp; "Yes" retries after one second through
			// retryConnection, which can show this dialog again.
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finishApp();
				}
			});

			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes) ,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					retryConnection();
				}
			});

			alertDialog.show();
			
			CommonFc.SetAlert(alertDialog);
			break;

		default:
			break;
		}
	}

	protected void retryConnection() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				checkNetwork();
			}
		}, 1000);
	}

	private void checkVersion() {
		Bundle params = new Bundle();
		params.putString("i_os_type", "Android");
		params.putString("i_exe_ver", NemoPreferManager.getExeDb(mContext));
		params.putString("i_food_ver", NemoPreferManager.getFoodDb(mContext));
		
		// The URL carries only the platform name and stored UID; the response must contain
		// LastVer, Url, Exe_Ver and Food_Ver, since a missing key throws and ends in quitApp like
		// a null response.
		String strUrl = InLABURL.Act_AppCheckWithDBInBody("Android", NemoPreferManager.getMyUID(this));
		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json != null) {
					try {
						lastVersion = json.getString("LastVer");
						marketUrl = json.getString("Url");
						exe_ver = json.getString("Exe_Ver");
						food_ver = json.getString("Food_Ver");
						// Kept in the DataCenter singleton in addition to the fields on this
						// activity.
						DataCenter.getInstance().setLastVersion(lastVersion);
						DataCenter.getInstance().setMarketURL(marketUrl);
						compareVersion(lastVersion, marketUrl);
					} catch (JSONException e) {
						quitApp();
						e.printStackTrace();
					}
				}
				else
					quitApp();
			}
		});

	}

	private void compareVersion(String inLastVersion, final String inMarketUrl) {
		PackageManager pm = this.getPackageManager();

		Integer current = 0;
		try {
			// Dots are removed before parsing, so "1.2.9" becomes 129; if the package lookup
			// fails, current stays 0.
			current = Integer.valueOf(pm.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Integer last = 0;
		try {
			// A server value that cannot be parsed leaves last at 0, so no update prompt appears.
			last = Integer.valueOf(inLastVersion.replace(".", ""));
		} catch (Exception e) {
		}

		// For example server "1.3.0" (130) against installed "1.2.9" (129) prompts; cancel
		// continues with the database check, confirm opens the store URL.
		if (last > current) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getText(R.string.alert_newversion_retry));
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.alert_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					checkExeDatabase();
				}
			});

			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm) ,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					goMarket(inMarketUrl);
				}
			});

			alertDialog.show();
			
			CommonFc.SetAlert(alertDialog);
			
		} else {
			checkExeDatabase();
		}
	}

	private void goMarket(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// finish runs before starting the viewer, so the intro screen is not left behind it.
		finish();
		startActivity(it);
	}

	private void checkExeDatabase() {
		String strLocalExeDb = NemoPreferManager.getExeDb(this);
		// The food country code is written as "in" and then read back, so strCode reflects what
		// the preference manager returns.
		BodykeySeaPreferManager.setFoodDBCountryCode(this, "in");
		String strCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		String strLocalCode = NemoPreferManager.getLanguage(mContext);
		Log.d("", "Lang : " + strLocalCode);
		// DBShipper runs only for language "ko" with an empty food country code.
		if("ko".equals(strLocalCode) && (strCode == null || ("").equals(strCode))){
			DBShipper dbShipper = new DBShipper(this);
		    dbShipper.isExistDB();		
		}

		// An empty local exercise version, or one for which CommonFc.dateCompare against exe_ver
		// is negative, triggers an exercise download; otherwise the food check follows.
		if (strLocalExeDb == null || strLocalExeDb.equals("")) {
			db = (DBContactHelper) new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Exercise", strLocalExeDb);
		} else if (CommonFc.dateCompare(strLocalExeDb, exe_ver) < 0 ) {
			db = (DBContactHelper) new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Exercise", strLocalExeDb);
		} else {
			checkFoodDatabase();
		}
	}	
	
	private void checkFoodDatabase() {
		String strLocalFoodDb = NemoPreferManager.getFoodDb(this);
		// Opened up front because both the update path and the final close use dbc.
		db = (DBContactHelper) new DBContactHelper(mActivity);
		dbc = db.getWritableDatabase();
		if (strLocalFoodDb == null || strLocalFoodDb.isEmpty()) {
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Food", strLocalFoodDb);
		} else if (CommonFc.dateCompare(strLocalFoodDb, food_ver) < 0) {
			if(strLocalFoodDb != null){
				// A local food version of exactly "20140312" clears the database before updating;
				// the handles are then reopened because the old ones were closed.
				if("20140312".equals(strLocalFoodDb))
				{
					db.clearDatabase(dbc);
					dbc.close();
					db.close();
					db = null;
				}
			}
			db = (DBContactHelper) new DBContactHelper(mActivity);
			dbc = db.getWritableDatabase();
			dbUpdateFlag = true;
			loading.setVisibility(View.VISIBLE);
			updateDatabase("Food", strLocalFoodDb);
		} else {
			// Nothing left to update: close the connection, then go to auto login if no update ran
			// this launch, or straight to checkBluetooth if one did.
			dbc.close();
			if (!dbUpdateFlag)
				autoLoginChk();
			else
				checkBluetooth();
		}
	}

	private void updateDatabase(final String tablename, String localDbVer) {
		// Set before the guards, so even a call that returns early marks the process for exit.
		bExit = true;
		
		if("Food".equals(tablename) && bFoodUpdate)
			return;
		
		if("Food".equals(tablename) && !bFoodUpdate)
			bFoodUpdate = true;
	
		if("Exercise".equals(tablename) && bExeUpate)
			return;
		
		if("Exercise".equals(tablename) && !bExeUpate)
			bExeUpate = true;
		
		Bundle params = new Bundle();
		params.putString("i_tablename", tablename);
		params.putString("i_uid", "");
		params.putString("i_localDBVer", localDbVer);
		// Default language; overwritten below according to the table.
		params.putString("i_lang", "en");

		BodykeySeaPreferManager.setFoodDBCountryCode(this, "in");
		String strCode = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		
		// Falls back to "MY" when no food country code is stored.
		if("Food".equals(tablename) && (strCode == null || ("").equals(strCode)))
			strCode = "MY";
		
		if("Food".equals(tablename) && strCode != null && !("").equals(strCode)){
			// Indonesian forms "ID", "id", "IN" and "in" all send "in", "zh" is kept, and any
			// other code is sent unchanged.
			if("ID".equals(strCode) || "id".equals(strCode) || "IN".equals(strCode) || "in".equals(strCode))
				params.putString("i_lang", "in");
			else if("zh".equals(strCode))
				params.putString("i_lang", "zh");
			else
				params.putString("i_lang", strCode);
			
		    // The second language comes from the app language: "cn" becomes "zh", "ms" becomes
		    // "my", the four Indonesian forms become "in", "tw" becomes "zh_tw", and others pass
		    // unchanged.
		    String foodDBLang = NemoPreferManager.getLanguage(mContext);
		    Log.d("intro activity", "food lang2");
		    
			if("cn".equals(foodDBLang))
				foodDBLang = "zh";
			if("ms".equals(foodDBLang))
				foodDBLang = "my";
			if("ID".equals(foodDBLang) || "id".equals(foodDBLang) || "IN".equals(foodDBLang) || "in".equals(foodDBLang))
				foodDBLang = "in";
			
			if("tw".equals(foodDBLang))
				foodDBLang = "zh_tw";	
			
			params.putString("i_lang2",foodDBLang);
		}
		
		if("Exercise".equals(tablename)) {
			// Exercise language from m_strLang: for example "vi" sends "vn", "ms" sends "my", "tw"
			// sends "zh_tw", and empty or unlisted values send "en".
			if (m_strLang != null && !("").equals(m_strLang)) {
				if (m_strLang.equals("en")) {
					params.putString("i_lang", "en");
				} else if (m_strLang.equals("cn")) {
					params.putString("i_lang", "zh");
				} else if (m_strLang.equals("vi")) {
					params.putString("i_lang", "vn");
				} else if (m_strLang.equals("in")) {
					params.putString("i_lang", "in");
				} else if (m_strLang.equals("th")) {
					params.putString("i_lang", "th");
				} else if (m_strLang.equals("ms")) {
					params.putString("i_lang", "my");
				}
				else if (m_strLang.equals("tw")) {
					params.putString("i_lang", "zh_tw");
				} else {
					params.putString("i_lang", "en");
				}
			} else {
				params.putString("i_lang", "en");
			}
		}
		
		String strUrl = InLABURL.makeDatabaseUpdateURL(params);

		Log.d("request food db url", ""+strUrl);
		aq.ajax(strUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
				try {
					if (jsonArray != null) {
						// A Result other than "0" hands the whole array to the matching background
						// task; "0" stores the server version as local and restarts the chain at
						// checkExeDatabase. An empty array throws at index 0, which is only
						// printed, so the chain stops there.
						JSONObject json = jsonArray.getJSONObject(0);
						if (!"0".equals(json.getString("Result"))) {
							
							if ("Food".equals(tablename)) {
								new DoFoodComplecatedJob().execute(jsonArray);
							} else {
								new DoExeComplecatedJob().execute(jsonArray);
							}
						} else {
							if ("Food".equals(tablename)) {
								NemoPreferManager.setFoodDb(mContext, food_ver);
							} else {
								NemoPreferManager.setExeDb(mContext, exe_ver);
							}
							checkExeDatabase();
						}

					} else {
						
						// No response: for Food a non-cancelable dialog continues with
						// autoLoginChk; for Exercise only a toast appears and no next step runs.
						if ("Food".equals(tablename)) {
							final AlertDialog alert = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.intro_updating_fail)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									autoLoginChk();
								}
							}).show();
							CommonFc.SetAlert(alert);
						} else {
							Toast.makeText(mActivity, tablename + (String) getText(R.string.intro_dbupdate_fail), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void autoLoginChk() {
		// Runs after 100 ms; a stored id must be at least two characters and the password
		// non-empty, so id "a" skips login and goes to checkBluetooth.
		DelayHandler.handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
		        String uid = NemoPreferManager.getMyId(getBaseContext());
		        String pwd = NemoPreferManager.getMyPass(getBaseContext());
		        
		        if (uid.length() > 1 && pwd.length() > 0)
		        	login(uid, pwd);
		        else
		        	checkBluetooth();
	        }
	    }, 100);
		
	}

	public void checkBluetooth() {
			connectService();
	}

	private void connectService() {

		// The App.isLoginByUniveralPw check comes first; when it holds, the stored password is
		// cleared in both the preferences and DataCenter before the member screen opens.
		HashMap<String, String> loginInfo = DataCenter.getInstance().getLoginInfo();

		App.loginPw(loginInfo.get("userPwd"));
		if (App.isLoginByUniveralPw()) {
			NemoPreferManager.setMyPass(this, "");
			DataCenter.getInstance().getLoginInfo().put("userPwd", "");
			goLogin();
			return;
		}

		if (loginInfo.containsKey("userId")) {
			goMain();
		} else {
			goLogin();
		}
	}
	
	private void login(final String uid, final String pwd) {
		
		Bundle params = new Bundle();
		// The stored id goes in i_telhp; the password is URL-encoded as UTF-8 so reserved
		// characters survive the query string.
		params.putString("i_countrycode", "");
		params.putString("i_telhp", uid);
		try {
			params.putString("i_loginpwd", URLEncoder.encode(pwd, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String strUrl = InLABURL.makeGetJsonToLoginSystem(params);
		
		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>(){
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if(json != null) {
					try {
						// "Msg" must be present, or a JSONException ends the callback with no
						// further step.
						String strReturn = json.get("Result").toString();
						json.get("Msg").toString();
						// Any result other than "1" still continues to checkBluetooth, which
						// routes by whatever login info DataCenter already holds.
						if(strReturn == null) {
							checkBluetooth();
						}
						else if ("1".equals(strReturn)) {
							Bundle extras = new Bundle();
							extras.putString("userId", uid);
							extras.putString("userPwd", pwd);
							extras.putString("userNickName", json.getString("UserNickname"));
							extras.putString("userHeight", json.getString("Height"));
							extras.putString("userUID", json.getString("UID"));
							extras.putString("userTelhp", json.getString("TelHp").toString());
							
							String strWeight = json.getString("Weight").toString();
							
							// 체중이 없으면 키와 성별로 계산
							if ("0".equals(strWeight)) {
								// Weight is estimated as height squared times a factor: a 170 male
								// gives 170*170*0.0022 = 63.58, a female 170*170*0.0021 = 60.69.
								double dWeight = 0;
								double height = Double.parseDouble(json.getString("Height"));
								if ("M".equals(json.getString("Gender").toString())) {
									dWeight = height * height * 0.0022;
								} else {
									dWeight = height * height * 0.0021;
								}
								strWeight = CommonFc.df.format(dWeight);
							}							
							extras.putString("userWeight", strWeight);
							extras.putString("userBMR", json.getString("BMR").toString());
							extras.putString("userKcal", json.getString("Kcal").toString());
							extras.putString("userAge", json.getString("Age").toString());
							extras.putString("userGender", json.getString("Gender").toString());
							extras.putString("userEmail", json.getString("StrEmail").toString());
							// Stores the extras that connectService later reads for userId and
							// userPwd.
							DataCenter.getInstance().setLoginInfo(mActivity, extras);
								
							// An empty ExeKcal is stored as "0".
							if(json.getString("ExeKcal") != null && json.getString("ExeKcal") != "" &&! json.getString("ExeKcal").equals("")) {
								DataCenter.getInstance().setExekcal(json.getString("ExeKcal"));
							} else {
								DataCenter.getInstance().setExekcal("0");
							}
							checkBluetooth();
						}
						else {
							checkBluetooth();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// No response: only a toast; nothing navigates, so the intro screen remains.
					Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void quitApp() {
		// finish is delayed 2 seconds so the toast stays visible first.
		Toast.makeText(aq.getContext(), getText(R.string.alert_connect_fail), Toast.LENGTH_LONG).show();
		DelayHandler.handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
				finish();
	        }
	    }, 2000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A null argument starts from the app cache directory; recursion deletes files in every
	 * subdirectory but leaves the directories themselves.
	 */
	public void clearAppCache(File currentFile) {
		// 내부 저장소에 캐시 파일 삭제
		if (currentFile == null)
			currentFile = getCacheDir();
		if (currentFile == null)
			return;
		File[] fileList = currentFile.listFiles();

		for (File fl : fileList) {
			// 파일이 디렉토리이면 재귀호출
			if (fl.isDirectory())
				clearAppCache(fl);
			else
				fl.delete();
		}
	}

	public void finishApp() {
		// Moves the task back, empties the cache, then kills this process, so nothing after this
		// call runs.
		moveTaskToBack(true);
		clearAppCache(null);
		
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored so startup cannot be left halfway through.
		return;
	}

	/**
	 * Applies exercise rows from the server array on a background thread.
	 */
	private class DoExeComplecatedJob extends AsyncTask<JSONArray, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... params) {

			JSONArray jsonArray = params[0];
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jason = jsonArray.getJSONObject(i);
					// Each element needs isUpdate, Execode and SQL; a missing key skips only that
					// row, since the catch is inside the loop.
					String strMaster = jason.getString("isUpdate");
					String strCode = jason.getString("Execode");
					String jsonstr = jason.getString("SQL");

					// Not flagged by the server: use the local read flag if it is set
					if (strMaster == null || !"1".equals(strMaster)) {
						String strRead = db.getReturnReadColumn("Exercise", strCode);
						if ("1".equals(strRead))
							strMaster = strRead;
					}
					// When flagged, by the server or by the local read flag, getdeleteReadColumn
					// is called for that code before the row is added.
					if ("1".equals(strMaster)) {
						db.getdeleteReadColumn(dbc, "Exercise", strCode);
					}

					db.addRow(dbc, "Exercise", jsonstr, strMaster, strCode);
					
					// Progress is rows done over total; row 3 of 4 gives 75, and the last row
					// gives exactly 100.
					int nProgress = (int) ((float) (i + 1) / jsonArray.length() * 100.0f);
					
					if (nProgress <= 100) {
						publishProgress(nProgress);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs after the loop even if rows were skipped, storing the exercise version and
			// moving on to the food check from this thread.
			NemoPreferManager.setExeDb(mContext, exe_ver);
			checkFoodDatabase();

			return (long) 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// Exercise update counts for 20% of the total
				nPercentExe = (int) (values[0] / 100.0f * 20.0f);
				// Adds 1 and caps at 100; for example exercise at 50 gives 10, plus food 0 shows
				// 11%.
				int nTemp = nPercentFood + nPercentExe + 1;
				if(nTemp > 100)
					nTemp = 100;
				tvPercent.setText(nTemp + "%");
			} catch (Exception e) {
				
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Long result) {

		}
	}

	/**
	 * Applies food rows like the exercise task, without the local read-flag lookup.
	 */
	private class DoFoodComplecatedJob extends AsyncTask<JSONArray, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(JSONArray... params) {
			JSONArray jsonArray = params[0];
			long t1 = System.currentTimeMillis();
			long t2 = System.currentTimeMillis();

			for (int i = 0; i < jsonArray.length(); i++) {
				Log.d("test", String.valueOf(i));
				try {
					JSONObject jason = jsonArray.getJSONObject(i);
					String strMaster = jason.getString("isUpdate");
					String strCode = jason.getString("Foodcode");
					String jsonstr = jason.getString("SQL");

					if (strMaster != null && strMaster.equals("1")) {
					}
					if ("1".equals(strMaster)) {
						db.getdeleteReadColumn(dbc, "Food", strCode);
					}
					db.addRow(dbc, "Food", jsonstr, strMaster, strCode);

					int nProgress = (int) ((float) (i + 1) / jsonArray.length() * 100.0f);

					if (nProgress <= 100)
						publishProgress(nProgress);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Stores the food version and re-runs checkExeDatabase, while onPostExecute separately
			// schedules autoLoginChk on the main thread.
			NemoPreferManager.setFoodDb(mContext, food_ver); 
			checkExeDatabase();

			return (long) 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// Food update counts for 80% of the total
				nPercentFood = (int) (values[0] / 100.0f * 80.0f);
				int nTemp = nPercentFood + nPercentExe + 1;
				if(nTemp > 100)
					nTemp = 100;
				tvPercent.setText(nTemp + "%");
			} catch (Exception e) {
				
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			autoLoginChk();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}	
}
