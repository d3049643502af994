/*
 * Runs the signed-in home dashboard. onCreate sets several preference flags, binds views through
 * Initialize, may start the slide-down auto-sync banner, and routes a launch request code to a
 * follow-up screen. onResume checks the login, sets which sections are visible from stored
 * preferences, and reloads the dashboard through CallDashBoardData. That method picks either a
 * server fetch or the cached JSON; both end in setDashboard and then setDashboardBodykey, which
 * fill the views and write goals and challenge fields back to preferences. The quick-add meal
 * states, nWalkGoal, the band-settings snapshot and the static isChangedBMR flag carry state
 * between these steps and the click handlers.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.challenge.ChallengeActivity;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CalCalculator;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.Dialogs;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.home.HomeStyler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calretix.common.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HomeActivity extends BaseActivity {

	/**
	 * AQuery bound to this activity. It finds views by id and sends every HTTP request on this
	 * screen; the callbacks use aq.getContext() as their context.
	 */
	AQuery aq;
	/**
	 * Holds the most recently created HomeActivity. SetProgressBarWalk, the auto-sync animation
	 * listener and the Bluetooth-settings dialog read it, so it must be assigned before any of
	 * them runs.
	 */
	public static Activity mActivity;
	
	/**
	 * Challenge and ranking views, bound in Initialize. setDashboardBodykey writes to them, so
	 * Initialize has to run before the first dashboard load.
	 */
	private TextView _tvBodyFatLost, _tvChallengeRanking, _tvBodyFatLostUnit;
	private TextView _tvIndividualSteps, _tvIndividualChallengeRanking;
	private LinearLayout _llIndividualChallenge, _llIndividualChallengeLine,_llIndividualChallengeValue, _llChallenge, _llChallengeLine,_llChallengeValue;
	private RelativeLayout _llChallengeCover, _llIndividualChallengeCover;

	/**
	 * Step goal from the "WalkGoal" key in setDashboard. It stays 0 until a dashboard has loaded
	 * and is passed as the "target" extra when the sports screen opens.
	 */
	private int nWalkGoal = 0;

	/**
	 * Request code of the camera capture. onActivityResult records a new photo only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI = 100;

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	private Calendar c = Calendar.getInstance();
	/**
	 * Set when the activity is created and refreshed by refreshToday() before use. Month is made
	 * 1-based.
	 */
	private int Year = c.get(Calendar.YEAR), Month = c.get(Calendar.MONTH) + 1, Day = c.get(Calendar.DAY_OF_MONTH);
	
	// Quick Add State
	private int m_nStateBreakfast = -1, m_nStateLunch = -1, m_nStateDinner = -1, m_nStateSnack = -1;

	/**
	 * Language code returned by CommonFc.SetResources. Any value other than "ko" turns food off,
	 * hides the bottom bar and counsel rows, and blocks the first-run counsel message.
	 */
	private String m_strLang = "ko";
	private String m_strUnitHeight = "cm";
	private String m_strUnitWeight = "kg";

	/**
	 * Band settings captured in onCreate. checkInBodyBandSettings compares fresh values against
	 * them and replaces them only after it schedules a push to the device.
	 */
	private String m_strInBodyBandSettingsUse = "";
	private String m_strInBodyBandSettingsValue = "";

	/**
	 * True when the dashboard's "UnRead" value is anything but "0". It picks the counsel icon and
	 * is passed to CounselActivity as "newCounsel".
	 */
	private boolean m_bIsNewCounsel = false;

	/**
	 * Taken from the launching intent's "nRequestCode" extra, with -1 meaning none. goReLogin
	 * forwards it so the requested action can continue after login.
	 */
	private int m_nRequestCode = -1;

	Context mContext;
	/**
	 * Main-thread handler that delays the band reconnect in checkInBodyBandSettings by 500 ms.
	 */
	private final Handler handler = new Handler();

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. A second press
	 * within 2000 ms of it closes the app.
	 */
	long finalBackTime;
	boolean bUseInBodyBlue = false, bUseInLab = false;

	private Dialog mDialog;
	/**
	 * When this holds "Camera", the next activity result clears it and closes this screen.
	 */
	private String m_strAlarm;

	/**
	 * The seek bars are made non-interactive in Initialize and only move a thumb icon over the
	 * matching progress bars.
	 */
	ProgressBar prgBarWalkCount, prgBarFoodKcal;
	SeekBar seekBarWalkCount, seekBarFoodKcal;
	TextView tvWeight, tvSMM, tvPBF, tvWalkCount, tvCalorie, tvRecentAsk, tvInBodyScore, tvWeekWalkCount;
	TextView tvSleepTime, tvSleepPercent, tvExeTitle, tvExeUnit;

	ImageButton btn_setting;

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	private Uri fileUri;
	/**
	 * Request code used when the system Bluetooth settings screen is opened from bluetoothEnable.
	 */
	private static final int BlUETOOTH_SETTINGS_REQUEST_CODE = 100;

    private String myBitmapName;
	private Bitmap myBitmap;
	private File fileTakePhoto;

	/**
	 * Static flag that makes onResume call CallDashBoardDataByBMRChanged. It is set on first run
	 * or when keep-log-on is unset or "0", and cleared only after the goal post returns Result
	 * "1".
	 */
	public static boolean isChangedBMR = false;
	/**
	 * Request code for SettingsActivity. onActivityResult checks the result code against this
	 * value before reading the "Exit" extra.
	 */
	private final int REQUEST_CODE_EXIT = 3817;

	/**
	 * Image payload and file name sent by api_Food_SetJsonAddNewFood. Both start empty.
	 */
	private String addfoodImg = "";
	private String addfoodImgName = "";
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A new intent whose "KILL_APP" extra is true closes this instance. Any other intent is
		// ignored here.
		boolean kill_app = intent.getBooleanExtra("KILL_APP", false);
		if(kill_app == true){
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		// mActivity and aq are set before anything else because later steps in onCreate and the
		// listeners it installs depend on them.
		mActivity = this;
		aq = new AQuery(this);
		mContext = this;

		// Google Analytics 초기화
		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(HomeActivity.this));
		GoogleTracker.SendView("View_Main_Logined");

		// Offline Mode - Inlab Food Sleep On TEXT Setting
		NemoPreferManager.setUseSleep(HomeActivity.this, "true");
		NemoPreferManager.setUseInBodyBand(HomeActivity.this, "");
		NemoPreferManager.setUseBRAVIMEX(HomeActivity.this, "false");

		// Any non-empty stored string counts as enabled. The exact value, "Y" or otherwise, does
		// not matter here.
		bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(HomeActivity.this).isEmpty();
		bUseInLab = !NemoPreferManager.getUseInLab(HomeActivity.this).isEmpty();

		m_strLang = CommonFc.SetResources(this);
		m_strUnitWeight = CommonFc.SetUnitWeight(this);
		m_strUnitHeight = CommonFc.SetUnitHeight(this);
		// Snapshot of the band settings at creation time. Later onResume calls push to the device
		// only when the settings differ from it.
		m_strInBodyBandSettingsUse = getInBodyBandSettingUse();
		m_strInBodyBandSettingsValue = getInBodyBandSettingValue();

		// For "ko" the food flag is cleared to empty rather than set. onResume treats every value
		// except "false" as food enabled.
		if ("ko".equals(m_strLang) == false) {
			NemoPreferManager.setUseFood(HomeActivity.this, "false");
			aq.id(R.id.layoutBottom).gone();
		} else {
			NemoPreferManager.setUseFood(HomeActivity.this, "");
		}

		aq.id(R.id.linLayCounsel).gone();
		aq.id(R.id.layoutCouncelLine).gone();

		// 설정화면에서 알람 정보 추출
		CommonFc.checkFoodAlarmFromSettings(HomeActivity.this);			// 식단 Quick Add 알람 재설정
		CommonFc.checkInLabAlarmFromSettings(HomeActivity.this);		// 걸음 수 알람 재설정
		CommonFc.checkInLabRemindAlarmFromSettings(HomeActivity.this);	// 걸음 수 Remind 알람 재설정

		// 사용자 첫 설정 화면
		if (NemoPreferManager.getFirst(HomeActivity.this).isEmpty()) {

			// First-run equipment detection. If the first companion package is installed, the blue
			// flag is "Y" and the counsel flag is "Y". Otherwise, if the second package is
			// installed, the blue flag is empty and the counsel flag is "Y". If neither is found,
			// m_bHomeSetup is set and the equipment setup screen opens with fromSetup false.
			boolean bCheckPackage = false;
			try {
				getPackageManager().getPackageInfo("com.calretix.myinbody", PackageManager.GET_META_DATA);
				bCheckPackage = true;
				NemoPreferManager.setUseInBodyBlue(HomeActivity.this, "Y");
				NemoPreferManager.setFirstCounsel(HomeActivity.this, "Y");
			} catch (PackageManager.NameNotFoundException e) {
				try {
					getPackageManager().getPackageInfo("com.calretix.myinbodylite", PackageManager.GET_META_DATA);
					bCheckPackage = true;
					NemoPreferManager.setUseInBodyBlue(HomeActivity.this, "");
					NemoPreferManager.setFirstCounsel(HomeActivity.this, "Y");
				} catch (PackageManager.NameNotFoundException e2) {
					Log.i("Create", "check");
					m_bHomeSetup = true;
					Intent intent = new Intent(this, SettingsEquipmentMainActivity.class);
					intent.putExtra("fromSetup", false);
					startActivity(intent);
				}
			}

			// The update notice appears only when one of the two packages was found.
			if(bCheckPackage){
				CommonFc.noticeAlert(HomeActivity.this, getString(R.string.homeMsgCompleteUpdate));
			}

		}

		// Must run before any code that touches the tv* or challenge fields, including the
		// dashboard load that onResume triggers.
		Initialize();

		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));

		// 자동으로 InLab 연동
		String str = NemoPreferManager.getAutoInLab(HomeActivity.this);
		// str still holds the old value here. On the launch that first stores "true", the check
		// below therefore fails, and auto-sync starts from the next creation.
		if(str.isEmpty()) {
			NemoPreferManager.setAutoInLab(HomeActivity.this, "true");
		}
		// Auto-sync needs the feature enabled and the stored flag set to "true". The banner text
		// depends on whether the body type is the band.
		if(bUseInLab && "true".equals(str)) {
			if("InBodyBand".equals(NemoPreferManager.getInBodyType(HomeActivity.this))) {
				BaseActivity.newInLab = true;
				BaseActivity.SubName = "InBodyBand";

				aq.id(R.id.tvHomeAutoInLabMent1).text(R.string.homeAutoInLabMent2);
			} else {
				aq.id(R.id.tvHomeAutoInLabMent1).text(R.string.homeAutoInLabMent1);
			}

			// When the slide-down animation ends, the banner appears and the static device fields
			// are set from the stored type. "InLab" clears newInLab and SubName, "InLab2" and
			// "InLab3" set newInLab with that name, and any other value falls back to the band
			// name. The listener then sets the dashboard-update flag so the next load goes to the
			// server.
			Animation animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			animDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					aq.id(R.id.layoutAutoInLab).visible();

					BaseActivity.DEVICE_NAME = "InLabActive";

					if ("InLab".equals(NemoPreferManager.getInLabType(mActivity))) {
						BaseActivity.newInLab = false;
						BaseActivity.SubName = "";
					} else if ("InLab2".equals(NemoPreferManager.getInLabType(mActivity))) {
						BaseActivity.newInLab = true;
						BaseActivity.SubName = "InLab2";
					} else if ("InLab3".equals(NemoPreferManager.getInLabType(mActivity))) {
						BaseActivity.newInLab = true;
						BaseActivity.SubName = "InLab3";
					} else {
						BaseActivity.newInLab = true;
						BaseActivity.SubName = "InBodyBand";
					}

					OfflineHomePrefer.setHomeDashboardUpdate_true(HomeActivity.this);
					sendMessageFromMain("Step", "");

				}
			});
			aq.id(R.id.layoutAutoInLab).animate(animDown);
		}

		NotificationManager mg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mg.cancel(8);

		// 알람 화면에서 연동시
		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
		// Routes the launch request code: 0 and 17 connect the step device, 11, 12 and 13 open
		// quick-add for breakfast, lunch and dinner, and 14 to 16 open quick-add for a snack. Each
		// quick-add passes 0 as the kcal state.
		if (m_nRequestCode != -1) {
			switch (m_nRequestCode) {
			case 0:
			case 17:
				connectInLab();
				break;
			case 11:
				goQuickFood("B", 0);
				break;
			case 12:
				goQuickFood("L", 0);
				break;
			case 13:
				goQuickFood("D", 0);
				break;
			case 14:
			case 15:
			case 16:
				goQuickFood("S", 0);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void callAutoMessage(boolean isRetrying){
		// Both branches hide the auto-sync banner. A retry also schedules the walk-count highlight
		// and reloads the dashboard without a progress dialog.
		if(isRetrying == false) {
			aq.id(R.id.layoutAutoInLab).gone();
		}
		else {
			aq.id(R.id.layoutAutoInLab).gone();
			highlightOnInDashboard();
			CallDashBoardData(false);
		}
	}

	private void highlightOnInDashboard(){

		Handler handler = new Handler();
		// Runs 2.5 s later so the reload has time to update the text first. The walk count turns
		// red if its text contains any digit: "1234" turns red, while "-" keeps its colour.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				String walkCount = tvWalkCount.getText().toString();
				String sleepTime = tvSleepTime.getText().toString();
				String sleepPercent = tvSleepPercent.getText().toString();
				String num = null;

				for(int i=0;i<=9;i++){
					num = i + "";
					if(walkCount.contains(num) == true){
						tvWalkCount.setTextColor(getResources().getColor(R.color.inbody_red));
					}
				}
			}
		}, 2500);

	}

	/**
	 * Restores the three values to black. onResume calls it first so a highlight from an earlier
	 * retry does not carry over.
	 */
	private void highlightOffInDashboard(){

		tvWalkCount.setTextColor(getResources().getColor(R.color.black));
		tvSleepTime.setTextColor(getResources().getColor(R.color.black));
		tvSleepPercent.setTextColor(getResources().getColor(R.color.black));

	}

	/**
	 * Binds every field the dashboard writes to. The seek bars are disabled, unfocusable and
	 * unclickable, so they act only as goal indicators beside the progress bars.
	 */
	public void Initialize() {
		btn_setting = (ImageButton) findViewById(R.id.btn_setting);

		tvWeight = (TextView) findViewById(R.id.tvWeight);
		tvSMM = (TextView) findViewById(R.id.tvSMM);
		tvPBF = (TextView)findViewById(R.id.tvPBF);
		tvWalkCount = (TextView) findViewById(R.id.tvWalkCount);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);
		tvRecentAsk = (TextView) findViewById(R.id.tvRecentAsk);
		tvInBodyScore = (TextView) findViewById(R.id.tvInBodyScore);
		tvWeekWalkCount = (TextView) findViewById(R.id.tvWeekWalkCount);

		tvExeTitle = (TextView) findViewById(R.id.tvExeTitle);
		tvExeUnit = (TextView) findViewById(R.id.tvExeUnit);
		tvSleepTime = (TextView) findViewById(R.id.tvSleepTime);
		tvSleepPercent = (TextView) findViewById(R.id.tvSleepPercent);

		_llIndividualChallenge = (LinearLayout) findViewById(R.id._llIndividualChallenge);
		_llIndividualChallengeCover = (RelativeLayout) findViewById(R.id._rlIndividualChallengeCover);
		_llIndividualChallengeValue = (LinearLayout) findViewById(R.id._rlIndividualChallengeValue);
		_llIndividualChallengeLine = (LinearLayout) findViewById(R.id._llIndividualChallengeLine);
		_tvIndividualChallengeRanking = (TextView) findViewById(R.id._tvIndividualChallengeRanking);
		_tvIndividualSteps = (TextView) findViewById(R.id._tvSteps);
		_llChallenge = (LinearLayout) findViewById(R.id._llChallenge);
		_llChallengeCover = (RelativeLayout) findViewById(R.id._rlChallengeCover);
		_llChallengeValue = (LinearLayout) findViewById(R.id._rlChallengeValue);
		_llChallengeLine = (LinearLayout) findViewById(R.id._llChallengeLine);
		_tvChallengeRanking = (TextView) findViewById(R.id._tvChallengeRanking);
		_tvBodyFatLost = (TextView) findViewById(R.id._tvBodyFatLost);
		_tvBodyFatLostUnit = (TextView) findViewById(R.id._tvBodyFatLostUnit);

		prgBarWalkCount = (ProgressBar) findViewById(R.id.prgBarWalkCount);
		seekBarWalkCount = (SeekBar) findViewById(R.id.seekBarWalkCount);
		seekBarWalkCount.setEnabled(false);
		seekBarWalkCount.setFocusable(false);
		seekBarWalkCount.setClickable(false);

		prgBarFoodKcal = (ProgressBar) findViewById(R.id.prgBarFoodKcal);
		seekBarFoodKcal = (SeekBar) findViewById(R.id.seekBarFoodKcal);
		seekBarFoodKcal.setEnabled(false);
		seekBarFoodKcal.setFocusable(false);
		seekBarFoodKcal.setClickable(false);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Google Analytics
		GoogleTracker.SendView("View_Main_Load");

	}

	@Override
	protected void onResume() {
		super.onResume();

		highlightOffInDashboard();

		// Without a "userId" in the login info the relogin screen is started, but the rest of this
		// method still runs.
		if (DataCenter.getInstance().getLoginInfo().containsKey("userId")) {
			CallDashBoardData(true);
		} else {
			goReLogin();
		}

		bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(HomeActivity.this).isEmpty();
		bUseInLab = !NemoPreferManager.getUseInLab(HomeActivity.this).isEmpty();

		String firstCounsel = "";

		// 사용자 첫 설정 화면
		if (NemoPreferManager.getFirst(HomeActivity.this).isEmpty()) {

			// 기본 상담 메시지 초기화
			BodykeySeaPreferManager.setTargetWeight(HomeActivity.this,"0.0");
			// Resets the target weight to "0.0" and forces the BMR goal recalculation at the end
			// of this onResume.
			isChangedBMR = true;

			// 기본 상담 화면 변경
			String str = getString(R.string.counselFirstMent1);
			// The pairing of the blue flag and the InLab flag picks one of four help images and
			// one of four first counsel messages.
			if (bUseInBodyBlue && bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main1);
				str = getString(R.string.counselFirstMent1);
			} else if (bUseInBodyBlue && !bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main2);
				str = getString(R.string.counselFirstMent2);
			} else if (!bUseInBodyBlue && bUseInLab) {
				aq.id(R.id.imgHelp).image(R.drawable.main4);
				str = getString(R.string.counselFirstMent3);
			} else {
				aq.id(R.id.imgHelp).image(R.drawable.main3);
				str = getString(R.string.counselFirstMent4);
			}

			firstCounsel = NemoPreferManager.getFirstCounsel(HomeActivity.this);
			// The first counsel message is sent at most once: only when the stored flag is "Y" and
			// the language is "ko". Storing "Done" then blocks any repeat.
			if (firstCounsel != null && "Y".equals(firstCounsel) && "ko".equals(m_strLang)) {
				sendCounsel(str);

				// 1번만 실행할 수 있도록 설정
				NemoPreferManager.setFirstCounsel(HomeActivity.this, "Done");
			}

			// 기기 설정 완료
			NemoPreferManager.setFirst(HomeActivity.this, "Y");

		}

		// With the blue flag set, the body-composition button reads as "connect"; without it, it
		// reads as "manual input".
		if (bUseInBodyBlue) {


			aq.id(R.id.tvConnectInBody).text(
					getString(R.string.homeConnectInBodyBtn));

		} else {


			aq.id(R.id.tvConnectInBody).text(
					getString(R.string.homeInputInBodyBtn));

		}

		// The walk, weekly-walk and sleep sections depend on the InLab flag. Checks further down
		// may hide the sleep rows again.
		if (bUseInLab) {

			aq.id(R.id.layoutConnectInLab).visible();
			aq.id(R.id.layoutQuickWalkWeek).visible();
			aq.id(R.id.layoutSleep).visible();
			aq.id(R.id.layoutSleepLine).visible();

		} else {

			aq.id(R.id.layoutConnectInLab).invisible();
			aq.id(R.id.layoutQuickWalkWeek).gone();
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();


		}

		ImageView ivMainIconInBody = (ImageView) findViewById(R.id.ivMainIconInBody);

		// The band type hides the bottom bar. InLab2 and InLab3 show it. Any other type shows it
		// and hides the sleep rows. All three branches set the same icon.
		if("InBodyBand".equals(NemoPreferManager.getInBodyType(HomeActivity.this))) {

			aq.id(R.id.layoutBottom).gone();
			ivMainIconInBody.setImageResource(R.drawable.main_icon_inbody);

		} else if ("InLab2".equals(NemoPreferManager.getInLabType(HomeActivity.this)) || "InLab3".equals(NemoPreferManager.getInLabType(HomeActivity.this))) {

			aq.id(R.id.layoutBottom).visible();
			ivMainIconInBody.setImageResource(R.drawable.main_icon_inbody);

		} else {

			ivMainIconInBody.setImageResource(R.drawable.main_icon_inbody);
			aq.id(R.id.layoutBottom).visible();
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();

		}

		if ("ko".equals(m_strLang) == false) {

			aq.id(R.id.linLayCounsel).gone();
			aq.id(R.id.layoutCouncelLine).gone();

		}

		// The weight unit is read again on each resume so a change made in settings shows in the
		// column headers.
		m_strUnitWeight = NemoPreferManager.getUnitWeight(HomeActivity.this);
		aq.id(R.id.tvUnitWT).text("(" + m_strUnitWeight + ")");
		aq.id(R.id.tvUnitSMM).text("(" + m_strUnitWeight + ")");

		String str = NemoPreferManager.getUseFood(HomeActivity.this);
		// Only the exact value "false" turns food off. The divider line then stays visible only
		// when the InLab section is shown.
		if (str!=null&&"false".equals(str)) {
			aq.id(R.id.layoutCamera).invisible();
			if (!bUseInLab) {
				aq.id(R.id.imgLine2).invisible();
			} else {
				aq.id(R.id.imgLine2).visible();
			}
		} else {
			aq.id(R.id.layoutFood).visible();
			aq.id(R.id.layoutFoodLine).visible();
			aq.id(R.id.layoutCamera).visible();
			aq.id(R.id.imgLine2).visible();
		}

		// Applied last among the section checks, so a "false" sleep setting overrides the earlier
		// visible state.
		if ("false".equals(NemoPreferManager.getUseSleep(HomeActivity.this))) {
			aq.id(R.id.layoutSleep).gone();
			aq.id(R.id.layoutSleepLine).gone();
		}

		// Compares the current band settings with the snapshot and, if they changed, pushes them
		// to the paired device.
		checkInBodyBandSettings();

		// The date is refreshed first so HomeStyler gets today's values even when the activity has
		// stayed alive across midnight.
		refreshToday();
		HomeStyler hs = new HomeStyler(this, Year, Month, Day);

		initBottomCenterBtn();

		String logOnStatus = BodykeySeaPreferManager.getKeepLogOn(this);
		// An unset or "0" keep-log-on value is treated as a fresh login. It is stored as "1" and
		// triggers the BMR goal recalculation.
		if(logOnStatus == null || "".equals(logOnStatus) || "0".equals(logOnStatus)){
			BodykeySeaPreferManager.setKeepLogOn(this, "1");
			isChangedBMR = true;
		}

		// When the recalculation succeeds it calls onResume again. By then the flag is false, so
		// this branch does not repeat.
		if(isChangedBMR == true) {
			CallDashBoardDataByBMRChanged();
		}

		UnitEnergy.convertEnergy(HomeActivity.this, aq.id(R.id.tvHomeEnergyUnit).getTextView());
	}

	/**
	 * 상담 메시지를 서버에 기록
	 */
	protected void sendCounsel(String txt) {

		// Posts the message with a local "yyyy-MM-dd HH:mm:ss" timestamp, type "A" and the user
		// id. The progress dialog is cancelled on success and on failure alike.
		CommonFc.StartProgress(HomeActivity.this, getString(R.string.CommonLoading));

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());

		JSONObject obj = new JSONObject();
		try {
			obj.put("Datetimes", formattedDate);
			obj.put("Ment", txt);
			obj.put("Type", "A");
			obj.put("Uid", NemoPreferManager.getMyUID(HomeActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = InLABURL.makeSetJsonToSetCounselData();
		aq.post(url, obj, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {

				if (json != null) {
					try {
						// Reloads the screen after the server records the message. onResume has
						// already stored "Y" for the first-run flag, so this pass does not send
						// the counsel message again.
						onResume();
					} catch (Exception e) {
					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					toastLong(R.string.common_network_wrong);
				}
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});

	}

	public void onClick(View v) {

		// Every tap first drops the Bluetooth link and hides the auto-sync banner.
		BTDisConnectFromMain();

		aq.id(R.id.layoutAutoInLab).gone();

		switch (v.getId()) {
		case R.id.linLayInBody:
			Intent intent2 = new Intent(this, InBodyActivity.class);
			intent2.putExtra("StartFrom", "Home");
			startActivity(intent2);
			break;

		case R.id.linLayExercise:

			GoogleTracker.SendView("View_Exercise");

			Intent intent = new Intent(this, SportsMainActivity.class);
			intent.putExtra("StartFrom", "Home");
			startActivity(intent);
			break;


		// 아침 식단 추가
		case R.id.btnAddBreakfast:
			// Passes the meal's current kcal state from the last dashboard: -1 means nothing is
			// logged yet.
			goQuickFood("B", m_nStateBreakfast);
			break;

		// 점심 식단 추가
		case R.id.btnAddLunch:
			goQuickFood("L", m_nStateLunch);
			break;

		// 저녁 식단 추가
		case R.id.btnAddDinner:
			goQuickFood("D", m_nStateDinner);
			break;

		// 간식 식단 추가
		case R.id.btnAddSnack:
			goQuickFood("S", m_nStateSnack);
			break;

		case R.id.layoutSleep:
			startActivity(new Intent(HomeActivity.this, SleepActivity.class));
			break;

		case R.id.layoutFood:
			String foodDB = NemoPreferManager.getFoodDb(HomeActivity.this);
			// A missing or empty food database shows a notice instead of opening the food screen.
			if(foodDB == null || foodDB.isEmpty()) {
				CommonFc.noticeAlert(HomeActivity.this, getString(R.string.homeMsgNoMealData));
			} else {
				Intent i = new Intent(this, FoodMainActivity.class);
				refreshToday();
				// The year is space-padded to four digits and the month and day are zero-padded to
				// two, so month 3 and day 7 become "03" and "07".
				i.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
				startActivity(i);
			}
			break;

		case R.id.seekBarWalkCount:

			break;

		case R.id.linLayCounsel:
			goMessage();
			break;

		case R.id.layoutQuickWalkWeek:
		// Both the weekly-walk row and the ranking button open the ranking screen with
		// IsStateInBody false.
		case R.id.linLayRanking:
			Intent intent1 = new Intent(this, RankingActivity.class);
			intent1.putExtra("IsStateInBody", false);
			startActivity(intent1);
			break;

		case R.id.btnCancelInLab:
			aq.id(R.id.layoutAutoInLab).gone();
			break;

		case R.id.btn_setting:
			Intent intent4 = new Intent(HomeActivity.this, SettingsActivity.class);
			// Started for a result so that onActivityResult can close the app when settings asks
			// it to exit.
			startActivityForResult(intent4, REQUEST_CODE_EXIT);
			break;

		// 4. 도움말
		case R.id.layoutHelp:
			// Dismissing the help overlay also clears the setup flag that onCreate set when no
			// companion package was found.
			m_bHomeSetup = false;
			aq.id(R.id.layoutHelp).gone();
			break;

		}
	}

	private void goQuickFood(String strMealTime, int nFoodKcal)
	{
		refreshToday();
		String foodDB = NemoPreferManager.getFoodDb(HomeActivity.this);
		// Same food-database guard as the food row. The quick-menu extras tell FoodMainActivity
		// which meal to open and which kcal state to use.
		if(foodDB == null || foodDB.isEmpty()) {
			CommonFc.noticeAlert(HomeActivity.this, getString(R.string.homeMsgNoMealData));
		} else {
			Intent i = new Intent(this, FoodMainActivity.class);
			i.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
			i.putExtra("bQuickMenu", true);
			i.putExtra("strMealTime", strMealTime);
			i.putExtra("nFoodKcal", nFoodKcal);
			startActivity(i);
		}

	}

	private void initBottomCenterBtn() {

		// Only the exact value "Y" shows the connect button here. onResume treats any non-empty
		// value as enabled, so another non-empty value leaves this button invisible.
		if ("Y".equals(NemoPreferManager.getUseInLab(HomeActivity.this))) {

			aq.id(R.id.layoutConnectInLab).visibility(View.VISIBLE);

		} else {

			aq.id(R.id.layoutConnectInLab).visibility(View.INVISIBLE);

		}
	}

	public void onClickBottom(View v) {

		BTDisConnectFromMain();

		switch (v.getId()) {

			case R.id.layoutConnectInBody:

				// An empty blue flag sends the user to manual entry. Otherwise the measurement
				// screen opens in connect mode.
				if (NemoPreferManager.getUseInBodyBlue(HomeActivity.this).isEmpty()) {

					GoogleTracker.SendEvent("Evt_Main_InputInBody");

					Intent i = new Intent(this, InBodyInputActivity.class);
					startActivity(i);

				} else {

					GoogleTracker.SendEvent("Evt_Main_ConnectInBody");

					Intent intent = new Intent(this, InBodyActivity.class);
					intent.putExtra("ConnectInBody", true);
					startActivity(intent);

				}
				break;

			case R.id.layoutConnectInLab:

				GoogleTracker.SendEvent("Evt_Main_ConnectInLab");

				// 대시보드 다시 불러오기 flag true
				OfflineHomePrefer.setHomeDashboardUpdate_true(HomeActivity.this);
				// The dashboard-update flag is set just before, so returning from the sync forces
				// a server reload.
				connectInLab();
				break;

			case R.id.btnCamera:

				GoogleTracker.SendEvent("Evt_Main_TakePicture");

				goCamera();
				break;
		}
	}

	private void refreshToday() {
		// Month is shifted to 1-based to match the date strings passed in intent extras.
		c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DAY_OF_MONTH);
	}

	private void connectInLab() {
		refreshToday();
		Intent intent = new Intent(this, SportsMainActivity.class);
		intent.putExtra("StartFrom", "Home");
		intent.putExtra("today", String.format("%4d.%02d.%02d", Year, Month, Day));
		// nWalkGoal is still 0 if no dashboard has loaded yet.
		intent.putExtra("target", nWalkGoal);
		intent.putExtra("ConnectInLab", true);
		startActivity(intent);

	}

	/**
	 * Decodes the file into a Bitmap, downsampled by a power of 2 so that
	 * it fits into a quarter of the maximum heap size.
	 */
	public static Bitmap decodeFile(File f) {
		// Null is returned if the file cannot be read, or if BitmapFactory cannot decode it.
		Bitmap b = null;

		// 1. Get the dimensions of the bitmap
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only the image size into o.outWidth and o.outHeight without allocating
		// pixels.
		o.inJustDecodeBounds = true;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(fis, null, o);
			} finally {
				fis.close();
			}

			// Find the correct scale value. It should be a power of 2.
			int IMAGE_MAX_SIZE = (int) (Runtime.getRuntime().maxMemory() / 100 * 25);
			int scale = 2;
			// The estimate is 4 bytes per pixel at the sampled size, and the scale is at least 2.
			// For a 4000x3000 image with a 50,000,000-byte budget: 2000*1500*4 = 12,000,000 fits,
			// so the scale stays 2. With a 10,000,000-byte budget it rises to 4 (1000*750*4 =
			// 3,000,000).
			while ((o.outWidth / scale) * (o.outHeight / scale) * 4 > IMAGE_MAX_SIZE) {
				scale *= 2;
			}

			// 2. Decode to the nearest power of 2 scaling factor.
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The second pass decodes with the chosen power-of-2 sample size, which divides each
			// side by that factor.
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(fis, null, o2);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
		}

		return b;
	}


	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		// Files go in a subfolder of the shared Pictures directory. Null is returned if the folder
		// cannot be created.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"InBody");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("InBody", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		// The name carries a timestamp down to the second, so two calls within the same second
		// produce the same path. Types other than image or video return null.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI
				&& resultCode == Activity.RESULT_OK) {

			// A successful capture is recorded only as a preference flag. The image file itself
			// stays at the path chosen in goCamera.
			NemoPreferManager.setNewPhoto(HomeActivity.this, "Y");
		}

		String s = m_strAlarm;
		if(s != null && "Camera".equals(s)){
			m_strAlarm = "";
			finish();
		}

		// Settings returns REQUEST_CODE_EXIT as its result code together with an "Exit" extra.
		// This screen then finishes and IntroActivity starts at the top of a fresh task.
		if(resultCode == REQUEST_CODE_EXIT){
			Boolean finish = data.getBooleanExtra("Exit", false);
			if(finish == true){
				finish();
				Intent exitIntent = new Intent(mActivity, IntroActivity.class);
				exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(exitIntent);
			}
		}
	}

	public void goCamera()
	{
		// create Intent to take a picture and return control to the calling
		// application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Extra crop-style hints for the capture app. The photo's location is set only by
		// EXTRA_OUTPUT below.
		intent.putExtra("aspectX",1); 	// aspect ratio x
		intent.putExtra("aspectY",1);		// aspect ratio y
		intent.putExtra("outputX",300);	// output width
		intent.putExtra("outputY",300); 	// output height
		intent.putExtra("return-data",false);
		intent.putExtra("scale", true);

		//파일 생성
		fileTakePhoto = HomeActivity.getOutputMediaFile(MEDIA_TYPE_IMAGE);
		// If the picture folder cannot be created, the camera does not open and nothing is shown
		// to the user.
		if (fileTakePhoto == null) {
			return;
		}

		// The authority string must match the FileProvider declared for this app, otherwise
		// getUriForFile throws.
		fileUri = FileProvider.getUriForFile(this, "gallerex.nutrilitewow.fileprovider", fileTakePhoto);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FILE_URI);

	}

	private void api_Food_SetJsonAddNewFood() {
		CommonFc.StartProgress(HomeActivity.this,
				getString(R.string.CommonLoading));

		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("UID", NemoPreferManager.getMyUID(this)
					.toString());
			obj.putOpt("Image", addfoodImg);
			obj.putOpt("ImgName", addfoodImgName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = InLABURL.Food_SetJsonAddImage();

		aq.post(url, obj, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The server reports success as Result "1". Any other value shows its Msg text in
				// an alert. A null response shows the network toast.
				if (json != null) {
					try {
						String Result = json.get("Result").toString();
						String Msg = json.get("Msg").toString();
						if (!"1".equals(Result)) {
							CommonFc.noticeAlert(aq.getContext(), Msg);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastLong(R.string.common_network_wrong);
				}
				CommonFc.CancelProgress();
			}
		});
	}

	public void settingFragmentHide() {
        // Reloads the dashboard with a progress dialog. It uses the cache unless an update is
        // flagged or the day has changed.
        CallDashBoardData(true);
	}

	public void repairDevice(String dateTime, String retry) {
		// Only the exact value "InBodyH20" goes to the measurement screen; any other value goes to
		// the sports screen. Both reload the dashboard first.
		if (!"InBodyH20".equals(dateTime)) {
			settingFragmentHide();
			goSports(retry);
		} else {
			settingFragmentHide();
			goInbody(retry);
		}
	}

	public void goSports( String retry ) {
		refreshToday();
		Intent intent = new Intent(HomeActivity.this, SportsMainActivity.class);
		intent.putExtra("StartFrom", "Home");
		intent.putExtra("today",
				String.format("%4d.%02d.%02d", Year, Month, Day));
		intent.putExtra("target", nWalkGoal);
		// Both reconnect helpers pass reconnect "y" and the caller's retry value, so the target
		// screen starts reconnecting straight away.
		intent.putExtra("reconnect", "y");
		intent.putExtra("retry", retry);
		startActivity(intent);
	}

	public void goInbody(String retry ) {
		refreshToday();
		Intent intent = new Intent(HomeActivity.this, InBodyActivity.class);
		intent.putExtra("today",
				String.format("%4d.%02d.%02d", Year, Month, Day));
		intent.putExtra("reconnect", "y");
		intent.putExtra("retry", retry);
		startActivity(intent);
	}

	/**
	 *
	 * API 호출 시작
	 *
	 */
	// API CALL STEP 1.
	// 먼제 대쉬보드 데이터를 호출하기전에 Load 와 업데이트값을 체크한다.
	public void CallDashBoardData(boolean isDialog) {

		// The server is used when an update is flagged or the stored date is not today; otherwise
		// the cached JSON is used. A cache from yesterday therefore always forces a fetch.
		boolean IsUpdate = OfflineHomePrefer.isHomeDashboardUpdate(HomeActivity.this);
		String LastDate = OfflineHomePrefer.getHomeDashboardLastDate(HomeActivity.this);
		String today = Util.getTodayYYYYMMDD();

		// 업데이트를 해야할 경우 서버에 호출
		// 날짜가 달라진 경우 서버에 호출
		if(IsUpdate == true || today.equals(LastDate) == false){
			// GET API 호출 시작
			CallDashBoardDataFromServer(isDialog);
		} else {
			// 업데이트가 필요없는 경우 preference 에서 추출
			CallDashBoardDataFromPrefer();
		}
	}

	// API CALL STEP 2-1.
	// 서버에서 대쉬보드 데이터 호출 시작
	private void CallDashBoardDataFromServer(boolean isDialog){
		Log.d("HomeActivity", "getDashboard from Server");

		// isDialog only controls whether a spinner is shown. CancelProgress runs at the end of
		// every callback either way.
		if(isDialog)
			CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		String url = InLABURL.makeGetJsonHomeData(NemoPreferManager.getMyUID(getBaseContext()));

		aq.ajax(url, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {
				if (json != null && !json.isEmpty()) {

					// The body arrives wrapped in an XML string element. Removing the opening and
					// closing tags leaves the raw JSON text.
					json = json.replace("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">", "").replace("</string>", "");

					try {

						JSONObject obj = new JSONObject(json);
						// The dashboard is drawn before the cache is saved. If parsing or drawing
						// throws, the cache, update flag and date stay as they were, so the next
						// call tries the server again.
						resDashboardSuccess(obj);

						OfflineHomePrefer.setHomeDashboardContent(HomeActivity.this,obj.toString());
						OfflineHomePrefer.setHomeDashboardUpdate_false(HomeActivity.this);
						OfflineHomePrefer.setHomeDashboardLastDate(HomeActivity.this,Util.getTodayYYYYMMDD());

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// On a network failure the cached JSON is drawn. If the cache is empty or
						// invalid, the JSONException is only logged. The alert is shown in both
						// cases.
						resDashboardFail();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(aq.getContext())
							.setCancelable(false)
							.setMessage(aq.getContext().getString(R.string.common_network_wrong))
							.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

					CommonFc.SetAlert(builder.show());
				}

				CommonFc.CancelProgress();

				super.callback(url, json, status);

			}
		});
	}
	// API CALL STEP 2-2.
	// Preference 에서 대쉬보드 데이터 호출 시작
	private void CallDashBoardDataFromPrefer(){
		Log.d("HomeActivity", "getDashboard from Prefer");

		JSONObject obj;
		String strGetJson = OfflineHomePrefer.getHomeDashboardContent(HomeActivity.this);
		try {
			// An empty or corrupt cache is only logged, and the views keep their previous values.
			obj = new JSONObject(strGetJson);
			setDashboard(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// API CALL STEP 3.
	// API 호출 실패시 ! ! !
	private void resDashboardFail() throws JSONException{

		Log.d("HomeActivity", "getDashboard from Prefer because Network Fail");
		JSONObject obj;
		String strGetJson = OfflineHomePrefer.getHomeDashboardContent(HomeActivity.this);
		// Throws when the cache cannot be parsed. The server callback catches this and still shows
		// its alert.
		obj = new JSONObject(strGetJson);
		setDashboard(obj);

	}
	// API CALL STEP 3.
	// API 호출 성공시 ! ! !
	private void resDashboardSuccess(JSONObject obj) throws NumberFormatException, JSONException{
		setDashboard(obj);
	}
	// API CALL STEP 4.
	// Api 호출에서 얻은 데이터르 화면에 변경 설정한다.
	private void setDashboard(JSONObject obj) throws NumberFormatException, JSONException{

		Log.d("HomeActivity", "setDashboard to Nemo");

		// Every key read with getString or getInt is required. A missing key throws JSONException,
		// and a non-numeric value throws NumberFormatException; either stops the remaining
		// updates, including setDashboardBodykey.
		float WT = Float.parseFloat(obj.getString("WT"));
		float SMM = Float.parseFloat(obj.getString("SMM"));
		float PBF = Float.parseFloat(obj.getString("PBF"));

		// A weight of 0 marks "no measurement", and all three body values show "-".
		if (WT == 0) {
			tvWeight.setText("-");
			tvSMM.setText("-");
			tvPBF.setText("-");
		} else {

			tvWeight.setText(CommonFc.ConvertWeight(
					aq.getContext(), "" + WT));
			tvSMM.setText(CommonFc.ConvertWeight(
					aq.getContext(), "" + SMM));
			// PBF is cut to one decimal, not rounded: 23.47 becomes 234.7, then 234, then 23.4.
			tvPBF.setText(""+((double)((int)((double) PBF*10)))/10);
		}

		int nWalk = obj.getInt("Walk");
		nWalkGoal = obj.getInt("WalkGoal");
		float floatBMR = 0;
		try {
			// BMR is optional. A missing or bad value leaves 0. The int cast truncates, so 1450.9
			// becomes 1450.
			floatBMR = Float.parseFloat(obj.getString("BMR"));
		} catch (Exception e) {
		}
		int BMR = (int) floatBMR;

		DataCenter.getInstance().setUserBMR(String.valueOf(BMR));

		NemoPreferManager.setMyBMR(aq.getContext(), String.valueOf(BMR));
		NemoPreferManager.setExeGoal(aq.getContext(), obj.getString("ExeGoalKcal"));
		NemoPreferManager.setFoodGoal(aq.getContext(), obj.getString("FoodKcalGoal"));
		NemoPreferManager.setWalkGoal(aq.getContext(), String.valueOf(nWalkGoal));

		aq.id(R.id.tvFoodGoal).text(NemoPreferManager.getFoodGoal(aq.getContext()));
		UnitEnergy.convertEnergy(HomeActivity.this, aq.id(R.id.tvFoodGoal).getTextView());

		// Without InLab the bar shows exercise energy plus BMR. With ExeGoalKcal 300, ExeKcal 100
		// and BMR 1450.6, the goal is 300+1450=1750 and the progress is 100+1451=1551 (the
		// progress uses the rounded BMR). In kJ both numbers are converted before being cast to
		// int.
		if (NemoPreferManager.getUseInLab(aq.getContext()).isEmpty()) {
			tvExeTitle.setText(aq.getContext().getString(
					R.string.settingsHelpExercise));
			tvExeUnit.setText("(kcal)");

			int goal = Integer.valueOf(NemoPreferManager
					.getExeGoal(aq.getContext()));
			int nExeKcal = obj.getInt("ExeKcal");
			int nExeGoalKcal = obj.getInt("ExeGoalKcal");

			int nBMR = Math.round(floatBMR);

			if(NemoPreferManager.getUnitEnergy(HomeActivity.this).equals(getString(R.string.settingsUnitKj))){

				double dGoal = UnitEnergy.convertOnlyValueSimple(HomeActivity.this, nExeGoalKcal + BMR);
				double dProgress = UnitEnergy.convertOnlyValueSimple(HomeActivity.this, nExeKcal +floatBMR);
				SetProgressBarWalk((int)dGoal, (int)dProgress);

			} else {
				SetProgressBarWalk(nExeGoalKcal + BMR, nExeKcal + nBMR);
			}

		} else {
			tvExeTitle.setText(getString(R.string.homeWalkCount));
			tvExeUnit.setText(getString(R.string.homeWeekWalkCountUnit));

			// With InLab the bar shows steps against the walk goal, and that goal is also stored
			// as the band goal.
			SetProgressBarWalk(nWalkGoal, nWalk);
			NemoPreferManager.setInBodyBandGoal(HomeActivity.this, nWalkGoal + "");

		}

		UnitEnergy.convertOnlyUnit(HomeActivity.this, tvExeUnit);

		String strSleepTime = obj.getString("SleepTime");
		int sleepTime = 0;
		// An empty sleep value counts as 0. Fractional minutes are truncated.
		if (!strSleepTime.isEmpty()) {
			sleepTime = (int) Float.parseFloat(strSleepTime);
		}

		String strSleepPercent = obj.getString("SleepRatio");
		int sleepPercent = 0;
		if (!strSleepPercent.isEmpty()) {
			sleepPercent = (int) Float.parseFloat(strSleepPercent);
		}
		if (sleepTime != 0) {
			// Minutes are split into hours and minutes: 455 gives "07 : " followed by 35 formatted
			// by changeTwoLetter. A sleep time of 0 shows placeholder dashes instead.
			int hour = sleepTime / 60;
			int min = sleepTime % 60;
			String showSleepTime = String.format("%02d", hour) + " : "
					+ Util.changeTwoLetter(min);
			tvSleepTime.setText(showSleepTime);
			tvSleepPercent.setText(String.valueOf(sleepPercent) + "%");
		}else{
			tvSleepTime.setText("--:--");
			tvSleepPercent.setText("-%");
		}

		String kcal = obj.getString("FoodKcal");
		// Food energy is rounded to a whole number before unit conversion: 812.5 gives 813 and
		// 812.4 gives 812.
		kcal = String.valueOf(Math.round(Float.parseFloat(kcal)));
		tvCalorie.setText(kcal);

		UnitEnergy.convertEnergy(HomeActivity.this, tvCalorie);

		float fHScore = Float.parseFloat(obj.getString("HScore"));

		// A score of 0 means none and shows "-". Other values are rounded, so 76.5 shows 77.
		if (fHScore != 0) {
			int iHScore = Math.round(fHScore);
			String inBodyScore = String.valueOf(iHScore);
			tvInBodyScore.setText(inBodyScore);
		} else {
			tvInBodyScore.setText("-");
		}

		String tmpWalkWeek = obj.getString("WalkWeek");
		// An empty weekly total shows "-".
		if (tmpWalkWeek.isEmpty()) {
			tmpWalkWeek = "-";
		}
		tvWeekWalkCount.setText(tmpWalkWeek);

		// 새로운 답변이 있는지 없는지
		if ("0".equals(obj.getString("UnRead"))) {
			aq.id(R.id.imgCounselIcon).image(R.drawable.main_icon_counsel);
			m_bIsNewCounsel = false;
		} else {
			aq.id(R.id.imgCounselIcon).image(R.drawable.main_icon_counsel_new);
			m_bIsNewCounsel = true;
		}

		String lastAsk = obj.getString("LastAnswer");
		// "&amp;" is decoded last so an escaped entity stays literal: "&amp;lt;" ends as "&lt;",
		// not "<".
		lastAsk = lastAsk.replace("&lt;", "<");
		lastAsk = lastAsk.replace("&gt;", ">");
		// The decoded answer is shown as plain text in the recent-answer row.
		lastAsk = lastAsk.replace("&amp;", "&");

		tvRecentAsk.setText(lastAsk);

		if (m_bIsNewCounsel) {
			((AQuery) aq.id(R.id._ivNewCounsel)).visibility(View.VISIBLE);
		} else {
			((AQuery) aq.id(R.id._ivNewCounsel)).visibility(View.GONE);
		}

		// 식단 추가 상태
		m_nStateBreakfast = (int) Float.parseFloat(obj.getString("BKcal"));
		// Each meal's kcal state is truncated to int. The value -1 is kept as the "not logged"
		// marker.
		m_nStateLunch = (int) Float.parseFloat(obj.getString("LKcal"));
		m_nStateDinner = (int) Float.parseFloat(obj.getString("DKcal"));
		m_nStateSnack = (int) Float.parseFloat(obj.getString("SKcal"));

		// Only -1 shows the plain add icon. Any other value, including 0, shows the checked icon.
		if (m_nStateBreakfast == -1) {
			aq.id(R.id.btnAddBreakfast).image(
					R.drawable.selector_home_quick_add_food);
		} else {
			aq.id(R.id.btnAddBreakfast).image(
					R.drawable.selector_home_quick_add_food_check);
		}

		if (m_nStateLunch == -1) {
			aq.id(R.id.btnAddLunch).image(
					R.drawable.selector_home_quick_add_food);
		} else {
			aq.id(R.id.btnAddLunch).image(
					R.drawable.selector_home_quick_add_food_check);
		}

		if (m_nStateDinner == -1) {
			aq.id(R.id.btnAddDinner).image(
					R.drawable.selector_home_quick_add_food);
		} else {
			aq.id(R.id.btnAddDinner).image(
					R.drawable.selector_home_quick_add_food_check);
		}

		if (m_nStateSnack == -1) {
			aq.id(R.id.btnAddSnack).image(
					R.drawable.selector_home_quick_add_food);
		} else {
			aq.id(R.id.btnAddSnack).image(
					R.drawable.selector_home_quick_add_food_check);
		}

		// Runs last, so any exception above leaves the challenge fields and their click listeners
		// unchanged.
		setDashboardBodykey(obj);

	}

	private void setDashboardBodykey(JSONObject obj) throws JSONException{
		// All of these keys are required, and each value is written to the challenge preferences
		// before any view decision is made.
		String sChallengeID = obj.getString("ChallengeID");
		String sLeaderEmail = obj.getString("LeaderEmail");
		String sTotalMember = obj.getString("TotalMember");
		final String sMiniumABO = obj.getString("MiniumABO");
		String sLifeKey = obj.getString("LifeKey");
		String sGroupID = obj.getString("GroupID");
		String sAssessmentDate = obj.getString("AssessmentDate");
		String sDDay = obj.getString("DDay");
		String sBodyFatLost = obj.getString("BodyFatLost");

		String sADANo = obj.getString("ADANO");
		String sCountry = obj.getString("Country");

		String sIndividualSteps = obj.getString("IndividualSteps");
		// A step count of "0" is stored and shown as "-".
		if(sIndividualSteps.equals("0"))
			sIndividualSteps = "-";
		String sIndividualRanking = obj.getString("IndividualRanking");
		String sGroupRanking = obj.getString("GroupRanking");
		final String sStartDate = obj.getString("StartDate");
		String sTomorrowDate = "\"StartDate\":\"" + Util.getTomorrowYYYYMMDD() + "\",";
		String sChangeStartDate = "\"StartDate\":\"" + sStartDate + "\",";

		BodykeySeaPreferManager.setChallengeID(this, sChallengeID);
		BodykeySeaPreferManager.setLeaderEmail(this, sLeaderEmail);
		BodykeySeaPreferManager.setTotalMember(this, sTotalMember);
		BodykeySeaPreferManager.setMiniumABO(this, sMiniumABO);
		BodykeySeaPreferManager.setLifeKey(this, sLifeKey);
		BodykeySeaPreferManager.setGroupID(this, sGroupID);
		BodykeySeaPreferManager.setAssessmentDate(this, sAssessmentDate);
		BodykeySeaPreferManager.setDDay(this, sDDay);
		BodykeySeaPreferManager.setADANo(this, sADANo);
		BodykeySeaPreferManager.setCountry(this, sCountry);

		BodykeySeaPreferManager.setIndividualSteps(this, sIndividualSteps);
		BodykeySeaPreferManager.setIndividualRanking(this, sIndividualRanking);
		BodykeySeaPreferManager.setGroupRanking(this, sGroupRanking);
		BodykeySeaPreferManager.setStartDate(this, sStartDate);

		boolean bSummary = true;
		// Each flag is false when its value is null or empty. The tabs below are filled only when
		// both of their values are present.
		if (sLifeKey == null || "".equals(sLifeKey)) {
			bSummary = false;
		}

		boolean bBodyFatLost = true;
		if (sBodyFatLost == null || "".equals(sBodyFatLost)) {
			bBodyFatLost = false;
		}

		boolean bGroupRanking = true;
		if (sGroupRanking == null || "".equals(sGroupRanking)) {
			bGroupRanking = false;
		}

		boolean bPersonalInfo = true;

		if (sMiniumABO == null || "".equals(sMiniumABO)) {
			bPersonalInfo = false;
		}

		boolean bIndividualSteps = true;
		if (sIndividualSteps == null || "".equals(sIndividualSteps)) {
			bIndividualSteps = false;
		}

		boolean bIndividualRanking = true;
		if (sIndividualRanking == null || "".equals(sIndividualRanking)) {
			bIndividualRanking = false;
		}


		if (bIndividualSteps && bIndividualRanking) {
			initPersonalRanking(sIndividualSteps, sIndividualRanking);
		}

		if (bBodyFatLost && bGroupRanking) {
			initBodyFatLostTab(sBodyFatLost, sGroupRanking);
		}

		if (bIndividualSteps && bIndividualRanking) {
			initPersonalRanking(sIndividualSteps, sIndividualRanking);
		}

		// Both tiles start covered, with their values hidden. The checks below then uncover each
		// tile on its own.
		_llIndividualChallenge.setVisibility(View.VISIBLE);
		_llIndividualChallengeCover.setVisibility(View.VISIBLE);
		_llIndividualChallengeValue.setVisibility(View.GONE);
		_llChallenge.setVisibility(View.VISIBLE);
		_llChallengeCover.setVisibility(View.VISIBLE);
		_llChallengeValue.setVisibility(View.GONE);

		// Captured now, so the click listeners use the serial number from this refresh and not the
		// one at tap time.
		final String deviceSN = NemoPreferManager.getDeviceSN(mContext);

		final boolean GroupACTIVE;
		final boolean IndivisualACTIVE;

		// if leader email info is blank, go to Access
		if(sLeaderEmail.length() != 0){
			// A non-empty leader email uncovers the group tile and marks it active for the
			// listener below.
			_llChallengeCover.setVisibility(View.GONE);
			_llChallengeValue.setVisibility(View.VISIBLE);
			GroupACTIVE = true;
		}
		else {    // 리더이메일 없음 cover 표시
			_llChallengeCover.setVisibility(View.VISIBLE);
			_llChallengeValue.setVisibility(View.GONE);
			GroupACTIVE = false;
		}

		// Tap order: an empty device serial shows the challenge popup. A missing MiniumABO shows
		// the no-active popup. Otherwise an inactive group opens the access login with MainFrom
		// "Challenge", and an active group opens the challenge screen.
		_llChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(deviceSN.equals("")){
					CommonFc.noticeAlert(mContext, getString(R.string.bodykey_sea__challenge_popup));
				}
				else if(sMiniumABO.length() != 0)
				{
					if(GroupACTIVE == false) {
						String mainFrom = "Challenge";
						BodykeySeaPreferManager.setMainFrom(mContext, mainFrom);

						Intent access = new Intent(mContext, AssessmentAccessStep1LoginActivity.class);
						startActivity(access);
					}
					else	// 리더이메일 info is alive, go to chalange
					{
						goChallenge(null);
					}
				}
				else {
					CommonFc.noticeAlert(mContext, getString(R.string.bodykey_sea__NoActive_popup));
				}
			}
		});

		// Reads the raw "IndividualSteps" again. Only a literal "-" from the server covers the
		// tile, so a server "0" that is displayed as "-" still counts as active.
		if ("-".equals(obj.getString("IndividualSteps"))) {
			_llIndividualChallengeCover.setVisibility(View.VISIBLE);
			_llIndividualChallengeValue.setVisibility(View.GONE);
			IndivisualACTIVE = false;
		} else {
			_llIndividualChallengeCover.setVisibility(View.GONE);
			_llIndividualChallengeValue.setVisibility(View.VISIBLE);
			IndivisualACTIVE = true;
		}

		_llIndividualChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as the group tile, except that StartDate decides whether the
				// individual challenge is available. An inactive tile sets MainFrom "Individual"
				// before opening the access login.
				if(deviceSN.equals("")){
					CommonFc.noticeAlert(mContext, getString(R.string.bodykey_sea__challenge_popup));
				}
				else if(sStartDate.length() != 0)
				{
					if(IndivisualACTIVE == false)
					{
						String mainFrom = "Individual";
						BodykeySeaPreferManager.setMainFrom(mContext, mainFrom);

						Intent access = new Intent(mContext, AssessmentAccessStep1LoginActivity.class);
						startActivity(access);
					}
					else {
						goIndividualChallenge(null);
					}
				} else {
					CommonFc.noticeAlert(mContext, getString(R.string.bodykey_sea__NoActive_popup));
				}
			}
		});

		// Collects the locale country, the upper-cased server country and the stored language only
		// to write them to the log.
		String country_code = this.getResources().getConfiguration().locale.getCountry();
		String language_code = BodykeySeaPreferManager.getLanguage(this);
		sCountry = sCountry != null? sCountry.toUpperCase() : sCountry;

		Log.d("Country code", "locale : " + country_code + ", bodykey : " + sCountry + ", language : " + language_code);

	}

	private void goAssessment(){
		Intent assessment = new Intent(HomeActivity.this, AssessmentAccessStep1LoginActivity.class);
		startActivity(assessment);
	}

	private void initPersonalRanking(String sSteps, String sRanking) {
		_llIndividualChallenge.setVisibility(View.VISIBLE);
		_llIndividualChallengeLine.setVisibility(View.VISIBLE);

		// Values are shown exactly as received. The steps value may already be "-".
		_tvIndividualSteps.setText(sSteps);
		_tvIndividualChallengeRanking.setText(sRanking);
	}

	private void initBodyFatLostTab(String sBodyFatLost, String sGroupRanking) {

		_llChallenge.setVisibility(View.VISIBLE);
		_llChallengeLine.setVisibility(View.VISIBLE);
		try {
			// For any weight unit other than kg, the value is converted to lb and rounded to one
			// decimal: 2.345 lb becomes 23.45, then 23, then 2.3. The unit label has its kg text
			// replaced by lb; later calls find no kg to replace, so the label does not change
			// again.
			if (NemoPreferManager.getUnitWeight(this)!=null && !getString(R.string.settingsUnitKg).equals(NemoPreferManager.getUnitWeight(this))) {
				String strBodyFatLost = CommonFc.ConvertKgToLb(this, sBodyFatLost);
				long lBodyFatLost = Math.round(Double.parseDouble(strBodyFatLost) * 10.0);

				sBodyFatLost = String.valueOf(lBodyFatLost / 10.0);

				String strUnit = _tvBodyFatLostUnit.getText().toString();
				strUnit = strUnit.replace(getString(R.string.settingsUnitKg), getString(R.string.settingsUnitLb));
				_tvBodyFatLostUnit.setText(strUnit);

			}
			_tvBodyFatLost.setText(sBodyFatLost);
			_tvChallengeRanking.setText(sGroupRanking + "");
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void SetProgressBarWalk(int nGoal, int nProgress) {

		Calendar calendar = Calendar.getInstance();

		int iYear = calendar.get(Calendar.YEAR);
		int iMonth = calendar.get(Calendar.MONTH) + 1;
		int iDay = calendar.get(Calendar.DAY_OF_MONTH);
		/*
		 * HomeToday, HomeProgress Preference에서 하루가 새로 바뀌었는지 검사 후 오늘 날짜와 업데이트
		 */
		String sToday = String.valueOf(iYear) + String.valueOf(iMonth) + String.valueOf(iDay);

		// The day key is the year, month and day joined without padding. When it differs from the
		// stored one, it is stored and the home progress preference is reset to "0".
		if(!String.valueOf(NemoPreferManager.getHomeToday(mActivity)).equals(sToday)){
			NemoPreferManager.setHomeToday(mActivity, sToday);
			NemoPreferManager.setHomeProgress(mActivity, "0");
		}

		int nNewProgress = 9;
		// A ninth of the goal serves as the lowest thumb position. With a goal of 9000, a progress
		// of 500 draws the thumb at 1000, while 3000 draws it at 3000. A goal of 0 gives 0.
		int nNewGoal = nGoal/nNewProgress;

		prgBarWalkCount.setMax(nGoal);

		prgBarWalkCount.setProgress(nProgress);
		prgBarWalkCount.setSecondaryProgress(nProgress);
		tvWalkCount.setText(String.valueOf(nProgress));
		seekBarWalkCount.setMax(nGoal);
		aq.id(R.id.tvExerciseGoal).text(String.valueOf(nGoal));

		if (nProgress > nNewGoal) {

			seekBarWalkCount.setProgress(nProgress);

		} else {
			seekBarWalkCount.setProgress(nNewGoal);

		}

		// The goal icon appears once the thumb reaches the maximum, which includes a goal of 0
		// with progress 0.
		if (seekBarWalkCount.getMax() <= seekBarWalkCount.getProgress()) {
			// 목표 달성

			seekBarWalkCount.setThumb(getResources().getDrawable(R.drawable.icon_main_exercise_goal_normal));

		} else {
			// 목표 미달성

			seekBarWalkCount.setThumb(getResources().getDrawable(R.drawable.icon_main_exercise_normal));

		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back closes the help overlay first, then pops fragments, and only then counts toward
		// exit.
		if (findViewById(R.id.layoutHelp).getVisibility() == View.VISIBLE) {
			aq.id(R.id.layoutHelp).gone();

		} else {

			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// The "goMainActivity" marker clears the whole fragment back stack instead of
				// popping a single entry.
				if ("goMainActivity".equals(DataCenter.getInstance().getIsFragmentNm())) {
					goHome();
				} else {
					getSupportFragmentManager().popBackStack();
				}

			} else {

				long currentTime = System.currentTimeMillis(); // get current time
				// The first press stores the time and shows a toast. A second press within 2000 ms
				// calls finishApp.
				if (currentTime - finalBackTime < 2000) // check if a short time have passed
				{
					finishApp();
				} else {
					finalBackTime = currentTime;
					toastShort(R.string.common_back_appclose);
				}
			}
		}
	}

	public void goLogin() {

		Intent intent = new Intent(HomeActivity.this, IntroActivity.class);
		// With CLEAR_TOP, an existing IntroActivity in the task is brought forward and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	public void goReLogin() {
		Intent intent = new Intent(HomeActivity.this, MemberActivity.class);
		// Carries the pending launch request code so the alarm's action can still run after the
		// user signs in again.
		intent.putExtra("nRequestCode", m_nRequestCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void goHome() {
		int nCount = getSupportFragmentManager().getBackStackEntryCount();
		// popBackStack only queues the pops, so the back stack keeps its size and indices during
		// the loop and every entry is reached.
		for (int i = 0; i < nCount; i++) {
			int nId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
			getSupportFragmentManager().popBackStack(nId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// Resets the marker so the next back press pops normally.
		DataCenter.getInstance().setIsFragmentNm("noaction");
	}

	public void bluetoothNotSupported() {
		// Information-only alert with a single confirm button. mDialog keeps the most recent
		// dialog.
		mDialog = Dialogs.showAlert(getText(R.string.app_name), getText(R.string.alert_bluetooth_no), this, getText(R.string.alert_confirm), null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}, null);
	}

	public void bluetoothEnable() {
		mDialog = Dialogs.showAlert(getText(R.string.no_bluetooth_dialog_title_text),
				getText(R.string.no_bluetooth_dialog_text), this,
				getText(android.R.string.ok), getText(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Confirming opens the system Bluetooth settings for a result through
						// mActivity. Cancelling does nothing.
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						mActivity.startActivityForResult(intent, BlUETOOTH_SETTINGS_REQUEST_CODE);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
	}

	// 인바디 밴드 설정 변경 체크 로직 (조건 : 인바디 타입과 기기 주소가 있을 경우에만)
	private void checkInBodyBandSettings(){

		String strInBodyType = NemoPreferManager.getInBodyType(HomeActivity.this);
		String strBLEDevice = Common.GetDeviceAddress(SubName);
		// Runs only when both a body type and a stored device address are present for the current
		// SubName.
		if(strInBodyType != null && !strInBodyType.isEmpty() &&
				strBLEDevice != null && !strBLEDevice.isEmpty()) {
			String strInBodyBandSettingsUse = getInBodyBandSettingUse();
			String strInBodyBandSettingsValue = getInBodyBandSettingValue();

			boolean bUseValueChanged = (!m_strInBodyBandSettingsUse.equals(strInBodyBandSettingsUse) || !m_strInBodyBandSettingsValue.equals(strInBodyBandSettingsValue));
			// Pushes when either string has changed. The only skipped case is when the snapshot
			// was "false;false;false" and the use string is unchanged, so a values-only change
			// then does nothing.
			if (bUseValueChanged
					&& ("false;false;false".equals(m_strInBodyBandSettingsUse) == false || m_strInBodyBandSettingsUse.equals(strInBodyBandSettingsUse) == false)) {

				// The use string is three booleans for walk, goal and alarm, separated by ";". The
				// value string is "start;end;interval;goal;alarm", with times as "H:M". For
				// example, "9:00;21:00;60;8000;7:30" gives start 9:00, end 21:00, interval 60,
				// goal 8000 and alarm 7:30. Values are parsed as floats, then truncated.
				String[] strInBodyBandSettingUse = strInBodyBandSettingsUse.split(";");
				m_bInBodyBandWalk = "true".equals(strInBodyBandSettingUse[0]);
				m_bInBodyBandGoal = "true".equals(strInBodyBandSettingUse[1]);
				m_bInBodyBandAlarm = "true".equals(strInBodyBandSettingUse[2]);

				String[] strInBodyBandSettingValue = strInBodyBandSettingsValue.split(";");
				String[] strStartTime = strInBodyBandSettingValue[0].split(":");
				m_nInBodyBnadStartHour = (int) Float.parseFloat(strStartTime[0]);
				m_nInBodyBnadStartMin = (int) Float.parseFloat(strStartTime[1]);
				String[] strEndTime = strInBodyBandSettingValue[1].split(":");
				m_nInBodyBnadEndHour = (int) Float.parseFloat(strEndTime[0]);
				m_nInBodyBnadEndMin = (int) Float.parseFloat(strEndTime[1]);
				m_nInBodyBandInterval = (int) Float.parseFloat(strInBodyBandSettingValue[2]);
				m_nInBodyBandGoal = (int) Float.parseFloat(strInBodyBandSettingValue[3]);
				String[] strAlarmTime = strInBodyBandSettingValue[4].split(":");
				m_nInBodyBnadAlarmHour = (int) Float.parseFloat(strAlarmTime[0]);
				m_nInBodyBnadAlarmMin = (int) Float.parseFloat(strAlarmTime[1]);

				Log.d("test", "Home - m_bInBodyBandWalk : " + String.valueOf(m_bInBodyBandWalk));
				Log.d("test", "Home - m_bInBodyBandGoal : " + String.valueOf(m_bInBodyBandGoal));
				Log.d("test", "Home - m_bInBodyBandAlarm : " + String.valueOf(m_bInBodyBandAlarm));

				// Command "SS" is set before the delayed connect so that the connection sends
				// these settings.
				InBodyBandCommand = "SS";

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Connects after 500 ms to the address stored under "BLE".
						ConnectDisconnect(true, pref.getString("BLE", ""));
					}
				}, 500);

				// The snapshot is updated as soon as the connect is scheduled, not when the device
				// confirms, so the same change is not pushed again on the next resume.
				m_strInBodyBandSettingsUse = strInBodyBandSettingsUse;
				m_strInBodyBandSettingsValue = strInBodyBandSettingsValue;
			}

		}
	}

	public void goMessage() {

		Intent intentCounsel = new Intent(HomeActivity.this, CounselActivity.class);
		// Tells the counsel screen whether an unread answer was reported by the last dashboard.
		intentCounsel.putExtra("newCounsel", m_bIsNewCounsel);
		startActivity(intentCounsel);

	}

	public void goIndividualChallenge(View v) {
		Intent goIndividualChallengeView = new Intent(HomeActivity.this, IndividualChallengeActivity.class);
		startActivity(goIndividualChallengeView);
	}

	public void goChallenge(View v){
		Intent goChallengeView = new Intent(HomeActivity.this, ChallengeActivity.class);
		startActivity(goChallengeView);
	}

	public void onClickGoCreateGroup(View v) {
		// Click handler from the layout. It only delegates, and the view is not used.
		goCreateGroup(v);
	}

	public void goCreateGroup(View v){
		Intent goCreateGroupView = new Intent(HomeActivity.this, CreateGroupActivity.class);
		startActivity(goCreateGroupView);
	}

	/**
	 * BMR 변경 시 대쉬보드 데이터를 다시 받아 목표 칼로리를 서버에 설정
	 */
	private void CallDashBoardDataByBMRChanged() {

		// The flag is checked again here as a guard, so callers do not need to test it.
		if(isChangedBMR == false){
			return;
		}

		CommonFc.StartProgress(HomeActivity.this, getString(R.string.CommonLoading));

		// Fetches the same home data as the dashboard load, but only to read BMR and the exercise
		// goal. The views are not drawn from it.
		String url = InLABURL.makeGetJsonHomeData(NemoPreferManager.getMyUID(getBaseContext()));

		aq.ajax(url, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String json, AjaxStatus status) {

				if (json != null && !json.isEmpty()) {

					json = json.replace("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">", "").replace("</string>", "");

					try {
						JSONObject obj = new JSONObject(json);
						float floatBMR;
						try {
							floatBMR = Float.parseFloat(obj.getString("BMR"));
						} catch (Exception e) {
							// Without a usable BMR the recalculation stops, and the flag stays set
							// for the next resume.
							CommonFc.CancelProgress();
							return;
						}
						final int BMR = (int) floatBMR;
						int ExeGoalKcal = obj.getInt("ExeGoalKcal");
						NemoPreferManager.setMyBMR(aq.getContext(), "" + BMR);
						NemoPreferManager.setExeGoal(aq.getContext(), "" + ExeGoalKcal);

						float targetWeight;
						try {
							// A target weight that is missing or not numeric is treated as 0.
							targetWeight = Float.parseFloat(BodykeySeaPreferManager.getTargetWeight(aq.getContext()));
						} catch (Exception e) {
							e.printStackTrace();
							targetWeight = 0;
						}

						String newUrl = InLABURL.SetGoalSec();
						JSONObject newObj = new JSONObject();
						try {
							String sUID = NemoPreferManager.getMyUID(aq.getContext());
							String sUserMindWalk = NemoPreferManager.getWalkGoal(aq.getContext());
							// Food and activity goals come from CalCalculator using the target
							// weight and BMR. They are posted together with the stored walk goal.
							String sFoodKcal = "" + CalCalculator.getFoodCal(targetWeight, BMR);
							String sExeKcal = "" + CalCalculator.getActivityCal(targetWeight, BMR);

							newObj.putOpt("UID", sUID);
							newObj.putOpt("Walk", sUserMindWalk);
							newObj.putOpt("ExeKcal", sExeKcal);
							newObj.putOpt("FoodKcal", sFoodKcal);

						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						final int _foodGoal = CalCalculator.getFoodCal(targetWeight, BMR);
						final int _exeGoal = CalCalculator.getActivityCal(targetWeight, BMR);
						aq.post(newUrl, newObj, JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {

								if (json != null) {
									try {
										String result = json.getString("Result").toString();
										String message = json.get("Msg").toString();

										// Only Result "1" clears the flag and stores the new
										// goals. Any other result leaves the flag set, so the next
										// resume tries again.
										if ("1".equals(result)) {
											isChangedBMR = false;
											DataCenter.getInstance().setUserKcal(aq.getContext(), "" + _foodGoal);
											// The stored exercise value includes BMR: an activity
											// goal of 300 with a BMR of 1450 stores "1750".
											DataCenter.getInstance().setExekcal("" + (_exeGoal + BMR));
											// Reloads the screen with the new goals. isChangedBMR
											// is now false, so this does not start another
											// recalculation.
											onResume();

										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									Log.d("json", String.valueOf(status.getError()));
									Toast.makeText(aq.getContext(), getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
								}
								super.callback(url, json, status);
								CommonFc.CancelProgress();
							}
						});
					} catch (Exception e) {
						CommonFc.CancelProgress();
					}
				}

				// The outer request always cancels the spinner, even after the goal post has been
				// queued. The inner callback cancels it again when the post returns.
				CommonFc.CancelProgress();

				super.callback(url, json, status);

			}
		});
	}
}
