/*
 * Hosts the sports screen as a single SportsMainFragment placed in main_fragment. onCreate passes
 * it the launch extras (date, new flag, returned SN and kcal, saved count, connect flag) together
 * with the stored walk goal. Device callbacks inherited from BaseActivity are forwarded to that
 * fragment. The keyboard for the exercise-name field of the add-step fragment is hidden on
 * touch-down, pause and stop. Back presses are routed by the breadcrumb of the top back-stack
 * entry. goMain empties the back stack and relaunches this activity with CLEAR_TOP so the fragment
 * reloads with new results.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.sports.SportsMainStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class SportsMainActivity extends BaseActivity {
	/**
	 * Static reference set in onCreate; it is also used as the context for preference reads.
	 */
	public static Activity mActivity = null;
	public SportsAddStep1Fragment sportsAddStep1Fragment;

	private String inLabType;
	public SportsMainFragment sportsMainFragment;

	AQuery aq;
	String today;
	String newFlag;
	String returnSN;
	String returnKcal;
	String reconnect;
	String retry;
	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;
	/**
	 * A result is forwarded to the fragment only when its result code equals this value and the
	 * fragment exists.
	 */
	private final int REQUEST_CODE = 0x3c60;
	final String TAG = "SportsMainActivity";
	/**
	 * Read from the stored walk goal, parsed as a float and truncated; for example, "8000.5"
	 * becomes 8000. It stays 0 when nothing is stored.
	 */
	int nWalkGoal = 0;
	
	// data collected from the device
	JSONArray objJsonArray = new JSONArray();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		if(resultCode == REQUEST_CODE && sportsMainFragment != null){
			sportsMainFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (ev != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 먼저 sportsAddStep1Fragment 임 변수를 체크한다.
				// 그리고 ini_exceneme 포커스가 갔는지 체크한다.
				// 만약에 포커스가 갔다면 포커스를 다시 없애준다.
				if (sportsMainFragment.sportsAddStep1Fragment != null)
				{
					// sportsMainFragment is created in onCreate, so it exists before any touch
					// reaches this check.
					if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
						imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
						sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
					}
				}
				
			}
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearAppCache(null);
		mActivity = this;
		setContentView(R.layout.sports_main);
		this.aq = new AQuery(this);

		// 전달받은 데이타 세팅
		Intent intent = getIntent();
		today = intent.getStringExtra("today");
		
		String startFrom = intent.getStringExtra("StartFrom");
		// The enter animation plays only when launched from home; the relaunch in goMain
		// suppresses animations with 0, 0 instead.
		if(startFrom != null && "Home".equals(startFrom))
			overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		newFlag = intent.getStringExtra("newFlag");
		returnSN = intent.getStringExtra("returnSN");
		// The extra key is read and written with this exact spelling here, in goMain and in the
		// fragment arguments, so all of them must match.
		returnKcal = intent.getStringExtra("retunKcal");
		reconnect = intent.getStringExtra("reconnect");
		retry = intent.getStringExtra("retry");
		String nowLang = NemoPreferManager.getWalkGoal(this);
		if(nowLang != null && !nowLang.isEmpty()){	
			nWalkGoal = (int)Float.parseFloat(nowLang);
		}

		boolean ConnectInLab = intent.getBooleanExtra("ConnectInLab", false);
		inLabType = NemoPreferManager.getInLabType(mActivity);

		// Create the main fragment and put it in as our sole content.
		this.sportsMainFragment = new SportsMainFragment();
		Bundle args = new Bundle();
		args.putString("today", today);
		args.putString("newFlag", newFlag);
		args.putString("returnSN", returnSN);
		args.putString("retunKcal", returnKcal);
		args.putBoolean("ConnectInLab", ConnectInLab);
		args.putInt("target", nWalkGoal);			
		args.putString("savedSportsCount", intent.getStringExtra("savedSportsCount"));

		this.sportsMainFragment.setArguments(args);
		// Breadcrumb 1 marks the root fragment. Because replace isn't added to the back stack, the
		// root never becomes an entry that onBackPressed inspects.
		getSupportFragmentManager().beginTransaction().setBreadCrumbTitle(1).replace(R.id.main_fragment, this.sportsMainFragment).commit();
	}

	/**
	 * Flags the home dashboard for refresh, then asks the base activity to send a "Step" message.
	 */
	public void ConnectInLab()
	{
		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		sendMessage("Step","");
	}

	/**
	 * With no stored InBody type, the equip code comes from the InLab type: InLab gives INLAB (2),
	 * InLab2 gives 4, InLab3 gives 5, and anything else gives 3 with InBodyBand. A stored InBody
	 * type gives 3 and leaves newInLab and SubName unchanged.
	 */
	public void goSettingsEquip() {
		Intent goSettingsEquip = new Intent(this, SettingsEquipmentStep1Activity.class);

		// 설비 타입에 따른 intent 분기
		if (NemoPreferManager.getInBodyType(this).isEmpty()) // InLab
		{
			if ("InLab".equals(inLabType)) {
				goSettingsEquip.putExtra("equip", INLAB);
				newInLab = false;
				SubName = "";
			} else if ("InLab2".equals(inLabType)) {
				newInLab = true;
				SubName = "InLab2";
				goSettingsEquip.putExtra("equip", 4);
			} else if ("InLab3".equals(inLabType)) {
				newInLab = true;
				SubName = "InLab3";
				goSettingsEquip.putExtra("equip", 5);
			} else {				
				newInLab = true;
				SubName = "InBodyBand";
				goSettingsEquip.putExtra("equip", 3);
			}
		} else
		{
			goSettingsEquip.putExtra("equip", 3);

		}
		goSettingsEquip.putExtra("InLabSettingFirst", true);
		startActivity(goSettingsEquip);
	}


	public void goMain(String result, String returnSN, String returnKcal, String today, String savedSportsCount)
	{
		// The count is taken once, and each entry is popped inclusively by its id. Since
		// popBackStack only enqueues the pop, indices stay valid during the loop.
		int stackCount = getSupportFragmentManager().getBackStackEntryCount();
		for(int j = 0; j < stackCount; j++)
		{
			int id = getSupportFragmentManager().getBackStackEntryAt(j).getId();
			getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		// newFlag "1" tells the relaunched fragment that it is receiving fresh results. CLEAR_TOP
		// reuses the existing task position instead of stacking another copy.
		Intent i = new Intent(this, SportsMainActivity.class);
		i.putExtra("today", today);
		i.putExtra("newFlag", "1");
		i.putExtra("target", nWalkGoal);
		i.putExtra("returnSN", returnSN);
		i.putExtra("retunKcal", returnKcal);
		i.putExtra("savedSportsCount", savedSportsCount);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(i);
		overridePendingTransition(0, 0);
	}


	public void goHome() {
		int stackCount = getSupportFragmentManager().getBackStackEntryCount();
		for(int j = 0; j < stackCount; j++)
		{
			int id = getSupportFragmentManager().getBackStackEntryAt(j).getId();
			getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		finish();
	}

	public void clickBlock(View v) {
		
	}

	@Override
	public void onBackPressed() {
		// Any exception during back handling is caught and ignored, so the press then has no
		// effect.
		try
		{
			// 현재 focus 가 있는 view 의 키보드를 없애버린다.
			if(getCurrentFocus()!=null)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			
			// back 이벤트 처리를 위해 back stack 개수 확인
			int stackCount = getSupportFragmentManager().getBackStackEntryCount();
			if (stackCount > 0) {
				int breadcrumb = getSupportFragmentManager().getBackStackEntryAt(stackCount - 1)
						.getBreadCrumbTitleRes();
				switch (breadcrumb) {
				// Breadcrumb 2 lets the add-step fragment handle back itself, 3 pops one level,
				// and any other value ignores the press.
				case 2:
					sportsMainFragment.sportsAddStep1Fragment.backPressControl();
					break;

				case 3:
					getSupportFragmentManager().popBackStack();
					break;

				default:
					break;
				}
			} else { // empty back stack: leave the screen
				goHome();
			}
		}
		catch (Exception exceptionMessage)
		{
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// These base-activity flags are reset on every start; onStop sets isStop back to true.
		isScreen = false;
		isStop = false;
		isResponse = true;
	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Only the add-step fragment's name field is handled here; other focused views keep their
		// keyboard until onStop.
		if ( sportsMainFragment.sportsAddStep1Fragment != null )
		{
			imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);

			if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
				imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
				sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
			}
		}
			super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isScreen = false;
		isStop = true;
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View keyview = getCurrentFocus();
		// When nothing has focus, a new unattached View is used so the call still has a view to
		// take a window token from.
		imm.hideSoftInputFromWindow((keyview == null ? new View(this) : keyview).getWindowToken(), 0);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if( sportsMainFragment.sportsAddStep1Fragment != null ) 
		{
			imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);

			if(sportsMainFragment.sportsAddStep1Fragment.ini_excname.isFocused()){
				imm.hideSoftInputFromWindow(sportsMainFragment.sportsAddStep1Fragment.ini_excname.getWindowToken(), 0);
				sportsMainFragment.sportsAddStep1Fragment.ini_excname.clearFocus();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Device fields are recomputed on each resume. Unlike goSettingsEquip, here an unknown
		// InLab type sets newInLab false, and any stored InBody type selects InBodyBand.
		DEVICE_NAME = "InLabActive";
		if (NemoPreferManager.getInBodyType(mActivity).isEmpty()) // InLab
		{
			if ("InLab2".equals(inLabType)) {
				newInLab = true;
				SubName = "InLab2";
			}
			else if ("InLab3".equals(inLabType)) {
				newInLab = true;
				SubName = "InLab3";
			}
			else {
				newInLab = false;
				SubName = "";
			}
		}else{
			newInLab = true;
			SubName = "InBodyBand";
		}

		// The reconnect request is sent once with the retry extra, then cleared so later resumes
		// don't repeat it.
		if(reconnect != null && "y".equals(reconnect)){
			reconnect = "";
			sendMessage("InLabActive", retry);
		}

		try{
			// today is expected in yyyyMMdd form. If it is null or too short, substring throws and
			// today's date from Util is used instead.
			new SportsMainStyler(this,today.substring(0, 4), today.substring(4, 6), today.substring(6, 8));
		}catch(Exception e){
			new SportsMainStyler(this, Util.getTodayYYYY(), Util.getTodayMM(), Util.getTodayDD());
		}

	}


	@Override
	public Dialog onCreateDialog(int id) {
		// The id is used as the message string resource. show() displays the dialog immediately,
		// before it is handed to SetAlert and returned.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setMessage(id).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.show();
		SetAlert(alert);
		return alert;
	}


	
	/**
	 * Formats the current date as yyyy-MM-dd in the default locale.
	 */
	public static String endDate() {
		String strNewDate;
		Date now = new Date();
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		strNewDate = formatDate.format(now);

		return strNewDate;
	}
	
@Override
	public void callWalkUpdate(Bundle bundle) {
		// Each device callback below simply forwards to the main fragment, which must already
		// exist.
		sportsMainFragment.walkUpdate(bundle);		
		
	}

	@Override
	public void callChartData() {
		sportsMainFragment.callChartData();		
		
	}

	@Override
	public void inbodyConnectFail() {
		sportsMainFragment.inbodyConnectFail();		
	}

	@Override
	public
	void updateSyncMsg(String syncMsg) {
		sportsMainFragment.updateSyncMsg(syncMsg);
		
	}

	@Override
	protected void onDestroy() {	 
		super.onDestroy();
	}

}
