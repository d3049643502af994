/*
 * Shows a user's latest body-composition record and lets them page through older ones, ask for a
 * text interpretation, or start a device connection. Record JSON comes either from the offline
 * cache in OfflineInbodyPrefer or from a server request made with AQuery; setInBodyData parses it,
 * fills the date label and Prev/Next buttons, and loads a bundled HTML page whose
 * InfoWebViewClient calls loadURL on each page finish to pass the JSON into JavaScript.
 * sNowDatetimes and sNext, written by setInBodyData and the paging clicks, drive the next request
 * and the interpretation. Connection attempts go through BaseActivity's sendMessage, and the
 * inbodyConnectFail override counts failures and escalates through a chain of dialogs.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.flag.APP;
import jalveno.flag.Flag;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import jalveno.styler.inbody.InBodyStyler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InBodyActivity extends BaseActivity {
    
	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	private AQuery aq;
	private Date originDatetimes;
	/**
	 * Public and static, so its value outlives this instance; in this class it is only read by
	 * showDialogBySaveAndUpdate and reset to false when that dialog is confirmed.
	 */
	public static boolean isShowPopupBySaveAndUpdate = false;
	
	/**
	 * Text of the whole JSON array last parsed by setInBodyData; loadURL pastes it as a literal
	 * into the JavaScript call, and if nothing has been parsed yet the call receives the text
	 * null.
	 */
	private String inbodyData;
	private String sUid;
	private String sType;
	private String sCnt;
	private String sLogcnt;
    private String sDatetimes;
    private String sNext;
    /**
     * Datetime of the record now on screen, taken from the first array element; paging requests
     * and the interpretation URL both send it.
     */
    private String sNowDatetimes;
    private String strDisplayNowDatetimes;
    private String strMoreData;
    private String strDataCnt;
	/**
	 * Normalised in onCreate to one of en, cn, vi, in, th, ms or tw; getInterpretation maps it
	 * again to the server's language codes.
	 */
	private String m_strLang = "ko";
	String m_strUnitWeight = "kg";
	
    private FrameLayout fralayResult;
    private LinearLayout linlayBottom;    
    private ImageButton btnBefore, btnAfter;
    private TextView tvResult, tvDatetimes;
	
    String strDateTimes;
    
	JSONArray jArray;
    JSONObject jObject;
    private RelativeLayout layoutConnectInBody;
	private WebView mWebView;
	
	private Context mContext;
	String reconnect;
	String retry;
	
	private String mWebViewUrl = "file:///android_asset/inbody/index_my.html";
	
    @Override
	protected void onStop() {
		super.onStop();
		// isScreen and isStop are BaseActivity fields; this activity sets them here and does not
		// read them in this class.
		isScreen = false;
		isStop = true;
	}
     
	@Override
	protected void onResume() {
		super.onResume();
		

		DEVICE_NAME = "InBodyH20";
		// A "reconnect" extra equal to "y" resends the device message once, using the "retry"
		// extra; clearing the field first stops a later onResume from sending it again.
		if(reconnect != null && reconnect.equals("y")){
		    reconnect = "";
		    
	        // An empty stored InBody type selects the plain device path; any other value marks the
	        // band path before sendMessage is called, the same choice connectInBodyH20 makes.
	        if (NemoPreferManager.getInBodyType(this).isEmpty()) {
	            newInLab = false;
	            SubName = "";
	        } else {
	            newInLab = true;
	            SubName = "InBodyBand";
	        }

	        sendMessage(DEVICE_NAME, retry);	        
		}
		new InBodyStyler(this);
		
		// Waits 300 ms before checking the save-and-update flag, so the dialog opens after the
		// screen has resumed.
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showDialogBySaveAndUpdate();
            }
        }, 300);
	}


	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.inbody_activity);
		
     	GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));
		GoogleTracker.SendView("View_InBody");

        mContext = this;
		aq = new AQuery(this);

		Intent intent = getIntent();
		
		reconnect = intent.getStringExtra("reconnect");
    	retry = intent.getStringExtra("retry");
    	
    	strDateTimes = intent.getStringExtra("Datetimes");
        boolean isConnectInBody = intent.getBooleanExtra("ConnectInBody", false);
        
        // A missing or empty weight unit falls back to "kg"; this value is passed to the chart
        // script and the interpretation URL.
        m_strUnitWeight = NemoPreferManager.getUnitWeight(this);
        if(m_strUnitWeight == null || m_strUnitWeight.isEmpty()){
        	m_strUnitWeight = "kg";
        }
        
		// 언어
       	m_strLang = NemoPreferManager.getLanguage(this);
    	// Any language other than the seven listed, including null, becomes "en"; for example "ja"
    	// ends up as "en".
    	if(m_strLang != null && "en".equals(m_strLang)){
        	m_strLang = "en";
        }else if(m_strLang != null && "cn".equals(m_strLang)){
        	m_strLang = "cn";
        }else if(m_strLang != null && "vi".equals(m_strLang)){
        	m_strLang = "vi";
        }else if(m_strLang != null && "in".equals(m_strLang)){
        	m_strLang = "in";
        }else if(m_strLang != null && "th".equals(m_strLang)){
        	m_strLang = "th";
        }else if(m_strLang != null && "ms".equals(m_strLang)){
        	m_strLang = "ms";
        }else if(m_strLang != null && "tw".equals(m_strLang)){
        	m_strLang = "tw";
        }else {
        	m_strLang = "en";
        }
    	 
		mWebViewUrl = "file:///android_asset/inbody/index_my.html";
		
		// initialize must run before the data loading below because it sets sUid, sType, sCnt,
		// sLogcnt, sDatetimes and sNext, which getInbodyData sends.
		initialize();
		
		if (Flag.APP_2 == APP.BODYKEY_SEA)
			aq.id(R.id.imgInBodyType).image(R.drawable.bodykey_selector_home_inbody_btn);
		
		if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
		
		// InBody Band Setting
		String inBodyType = NemoPreferManager.getInBodyType(this);
		if (!inBodyType.isEmpty() && inBodyType.equals("InBodyBand")) {
			aq.id(R.id.imgInBodyType).image(R.drawable.selector_home_inlab_btn);
			if (Flag.APP_2 == APP.BODYKEY_SEA) 
				aq.id(R.id.imgInBodyType).image(R.drawable.bodykey_selector_home_inlab_btn);
			aq.id(R.id.tvConnectInBody).text(R.string.inbodyTest);			
		}
		
	
		// Chooses between cache and network: "[]" always fetches and caches; content of at least
		// 10 characters is fetched again only when the update flag is set or when the screen was
		// opened from the device settings screen, and is otherwise rendered directly; null, empty
		// or shorter content goes through inbodyChart.
		String strInBodyContent = OfflineInbodyPrefer.getInBodyDataContent(InBodyActivity.this);
		// 인바디 데이터 없음
		if ("[]".equals(strInBodyContent)) {
			getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
		}
		// 인바디 데이터 있음 
		else if (strInBodyContent != null && !"".equals(strInBodyContent) && strInBodyContent.length()  >= 10) {
			// 인바디 데이터 업데이트 확인 필요
						
			// nemo 업데이트 필요 있음
			if (OfflineInbodyPrefer.isInBodyDataUpdate(InBodyActivity.this)) {
				inbodyChart();
			} 
			// nemo 업데이트 필요 없음
			else {
				String strFrom = getIntent().getStringExtra("From");
				
				// 설정 -> 기기관리 -> 인바디 상세보기 클릭시 무조건 나무 데이터 가져옴
				if (strFrom != null && "SettingsManagementInBodyActivity".equals(strFrom)) {
					// This fetch passes true, yet the callback skips caching when From is the
					// settings screen, so viewing from there never overwrites the cache.
					getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
				}
				else {
					setInBodyData(strInBodyContent);
				}
			}
		}
		else {
			inbodyChart();
		}
		
		// The ConnectInBody extra starts a connection attempt automatically 500 ms after creation.
		if (isConnectInBody) checkConnect();
		
		if (NemoPreferManager.getUseInBodyBlue(this).isEmpty()) {
			aq.id(R.id.tvConnectInBody).text(getString(R.string.homeInputInBodyBtn));
		}

	}
	
	/**
	 * Main-thread handler used only for the delayed call in checkConnect.
	 */
	private final Handler handler = new Handler();
	public void checkConnect() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A band user who has not yet seen the help popup gets it first; otherwise
				// performClick fires the click handler of the connect layout, which
				// btnInbody_Click handles by its id.
				if (isShowInBodyBandHelpPopup()) {
					showInBodyBandHelpPopup();
				}
				else {				
					layoutConnectInBody.performClick();
				}
			}
		}, 500);		
	}
		
	private boolean isShowInBodyBandHelpPopup() {
		
		// Shown once for InBody Band users who have not seen it yet
    	String result = NemoPreferManager.getInBodyBandHelpPopupInInBody(this);
    	
		// True only when no help flag is stored and the type is exactly "InBodyBand", so the popup
		// appears at most once per stored flag.
		if ((result == null || "".equals(result)) && "InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
			return true;
		}
		else {
			return false;
		}
	} 
		
	private void showInBodyBandHelpPopup() {
		
		// The flag is stored before the popup starts, so returning here makes
		// isShowInBodyBandHelpPopup false and the next connect goes straight to connectInBodyH20.
		NemoPreferManager.setInBodyBandHelpPopupInInBody(this, "1");
		
		Intent intent = new Intent(this, InBodyBandHelpPopupActivity.class);
		intent.putExtra("caller", this.getClass().getSimpleName());
		startActivityForResult(intent, 1000);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 is the help popup; any result code from it continues into connectInBody,
		// and other requests go to the superclass.
		if (requestCode == 1000) {
			connectInBody();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);		
		}
	}

	private void initialize(){
	    tvResult = (TextView) findViewById(R.id.tvResult);
	    tvDatetimes = (TextView) findViewById(R.id.tvDatetimes);
		layoutConnectInBody = (RelativeLayout) findViewById(R.id.layoutConnectInBody);
		linlayBottom = (LinearLayout) findViewById(R.id.bottomlinear);
		fralayResult = (FrameLayout) findViewById(R.id.resultlinear);
		
		mWebView = (WebView) findViewById(R.id.webview);
		WebViewUtil.clearWebView(mWebView);
		
		btnBefore = (ImageButton) findViewById(R.id.before);
		// Selected and not clickable is how this class shows a disabled paging button;
		// SetPrevNextButton changes both values once data arrives.
		btnBefore.setSelected(true);
        btnBefore.setClickable(false);
		btnAfter = (ImageButton) findViewById(R.id.after);
		btnAfter.setSelected(true);
	    btnAfter.setClickable(false);
	   
        //設定変数
        sUid = NemoPreferManager.getMyUID(getBaseContext());
        sType = "result";
        sCnt = "myinbodynew";
        sLogcnt = "1";
        sDatetimes = "99999999999999";
        sNext = "0";

        // From API 16 on, JavaScript in file URLs is not allowed to read content from any origin,
        // which limits the bundled page.
        if (android.os.Build.VERSION.SDK_INT > 15) {
        	if (Build.VERSION.SDK_INT >= 16) {
        		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        	} 
        }
        
        // A Datetimes extra puts the screen into single-record mode: that datetime replaces the
        // default request value, paging and the bottom bar are hidden, and getInbodyData sends
        // Next=Manage.
        if (strDateTimes != null && !strDateTimes.isEmpty() ) {
        	sDatetimes = strDateTimes;
            btnBefore.setVisibility(View.GONE);
            btnAfter.setVisibility(View.GONE);
            linlayBottom.setVisibility(View.INVISIBLE);
            aq.id(R.id.btnBackHome).image(R.drawable.selector_report_back);
            aq.id(R.id.btnReport).gone();
            aq.id(R.id.tvTitle).text(R.string.settingsInBodyResult);
            aq.id(R.id.imgShadow).gone();
        }
        
        try {
			getIntent().getStringExtra("StartFrom");
		} catch (Exception e) {
		}
        
	}
	
	@Override
	public void finish(){
	   super.finish();
	   // The exit animation is applied after super.finish so it takes effect for this activity
	   // closing.
	   overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void inbodyChart() {
		// With the update flag set the data is refetched and cached, and the callback then clears
		// the flag; without it the cached text is rendered as it is.
		if (OfflineInbodyPrefer.isInBodyDataUpdate(InBodyActivity.this)) {
			getInbodyData(sUid, sType, sCnt, sLogcnt, sDatetimes, sNext, true);
		}
		else {	
			setInBodyData(OfflineInbodyPrefer.getInBodyDataContent(InBodyActivity.this));
			
		}
	}
	
	@Override
	public void inbodyUpdate(String strReqResult){
		// A non-empty request result is treated as an error message and shown; null or empty means
		// success, so the cache is marked stale and inbodyChart refetches before the confirmation
		// appears.
		if(strReqResult != null && !"".equals(strReqResult)){
			CommonFc.noticeAlert(InBodyActivity.this, strReqResult);
		}
		else {
			OfflineInbodyPrefer.setInBodyDataUpdate_true(InBodyActivity.this);
			
			inbodyChart();
			
	        AlertDialog alert = new AlertDialog.Builder(InBodyActivity.this).create();
	        alert.setMessage((String) getText(R.string.inbody_result_send));
	        alert.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        alert.show();
	        CommonFc.SetAlert(alert);
        
		}
	}

	@Override
	public void inbodyConnectFail() {
		
		// Counts consecutive failures in preferences: stored "2" becomes 3, which is above 2, so
		// the count resets to "0" and the guided dialog chain starts; stored empty becomes "1" and
		// only a short notice is shown. A stored value that cannot be parsed leaves nFailCount at
		// 1 and the stored value unchanged.
		int nFailCount = 1;
		
		String strFailCount = NemoPreferManager.getInBodyConnectFailedCount(this);
		
		if (strFailCount != null && !strFailCount.isEmpty()) {
			try {
				nFailCount = Integer.parseInt(strFailCount) + 1;
				NemoPreferManager.setInBodyConnectFailedCount(this, String.valueOf(nFailCount));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			NemoPreferManager.setInBodyConnectFailedCount(this, String.valueOf(1));
		}

		if (nFailCount > 2) {
			NemoPreferManager.setInBodyConnectFailedCount(this, "0");
			alertConnectFailStep1();
		} else {
			CommonFc.noticeAlert(this, getString(R.string.connect_fail));
		}
		
	}


	private void alertConnectFailStep1() {
		// Start of the failure dialog chain: Yes leads to step 2_1 (open equipment settings) and
		// No leads to step 2_2. None of these dialogs can be cancelled by tapping outside them.
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setTitle(getString(R.string.inbodyConnectFailedAlertTitle))
				.setMessage(getString(R.string.inbodyConnectFailedAlertMessage))
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_1();
						return;
					}
				}).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_2();
						return;
					}
				}).show());
	}

	private void alertConnectFailStep2_1(){
		// Confirming opens equipment settings; cancelling shows the shared cancel notice.
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goSettingsEquip();
						return;
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
						return;
					}
				}).show());
	}

	
	private void alertConnectFailStep2_2(){
		// Yes leads to a retry prompt (2_2_1) and No to the prompt that clears the device link
		// (2_2_2).
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2))
				.setPositiveButton(getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_2_1();
						return;
					}
				}).setNegativeButton(getString(R.string.alert_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertConnectFailStep2_2_2();
						return;
					}
				}).show());
	}

	protected void alertConnectFailStep2_2_1() {
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_1))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retries the connection directly, skipping the power-on reminder and help
						// popup that connectInBody may show.
						connectInBodyH20();
						return;
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
						return;
					}
				}).show());
	}
	
	protected void alertConnectFailStep2_2_2() {
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setMessage(getString(R.string.inbodyConnectFailedAlert2_2_2))
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the stored device ID makes the next tap on the connect layout
						// open manual input, because btnInbody_Click branches on this value being
						// empty.
						NemoPreferManager.setUseInBodyBlue(mContext, "");
						aq.id(R.id.tvConnectInBody).text(mContext.getString(R.string.homeInputInBodyBtn));
						return;
					}
				}).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonFc.noticeAlert(mContext, mContext.getString(R.string.inbodyConnectFailedAlertCancel));
						return;
					}
				}).show());
	}
	
	public void onClick(View clicked) {
		switch (clicked.getId()) {
			case R.id.btnBackHome : {
				finish();
				break;
			}
			// Opens the report screen with posName "front_wt"; no break is needed because this is
			// the last case.
			case R.id.btnReport : {
				GoogleTracker.SendEvent("Evt_InBody_Report");
				Intent intent = new Intent(this, ReportActivity.class);
				intent.putExtra("posName", "front_wt");
				startActivity(intent);					
			}
		}
	}
	
	
	public void btnInbody_Click(View clicked) {
		
		int clickid = 0;
		clickid = clicked.getId();

		switch (clickid) {	
			case R.id.before: {
				GoogleTracker.SendEvent("Evt_InBody_Prev");
				// Both paging buttons send the current record's datetime together with a
				// direction, "0" for Before and "1" for After; sNext is kept in the field so
				// SetPrevNextButton reads the same direction when the response arrives. They pass
				// false, so paged results never replace the cached data.
				sNext = "0";
				getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, sNext, false);
				break;
			}

			case R.id.after: {
				GoogleTracker.SendEvent("Evt_InBody_Next");
				sNext = "1";
				getInbodyData(sUid, sType, sCnt, sLogcnt, sNowDatetimes, sNext, false);
				break;
			}

			case R.id.btnGoRanking: {
				Intent intent = new Intent(this, RankingActivity.class);
				intent.putExtra("from", "InBodyActivity");
				startActivity(intent);
				break;
			}
	
			case R.id.btnresult: {
				GoogleTracker.SendEvent("Evt_InBody_Result");
				// Shows the interpretation panel in place of the bottom bar and fetches its text;
				// close reverses the swap.
				linlayBottom.setVisibility(View.GONE);
				fralayResult.setVisibility(View.VISIBLE);
				getInterpretation();
				break;
			}
			
			 case R.id.close :{
				 linlayBottom.setVisibility(View.VISIBLE);
				 fralayResult.setVisibility(View.GONE);
				 break;
			}
			
			case R.id.layoutConnectInBody: {
	
				// Marks the home dashboard for refresh before any connect or input flow starts.
				OfflineHomePrefer.setHomeDashboardUpdate_true(this);
				
				String strJoinAccountBLID = NemoPreferManager.getUseInBodyBlue(this);
				
				// join인지 인바디 기기인지 구분
				if(!strJoinAccountBLID.isEmpty()){
					GoogleTracker.SendEvent("Evt_InBody_ConnectInBody");
					connectInBody();
				}else{
					GoogleTracker.SendEvent("Evt_InBody_InputInBody");
					goInputInBody();
				}
				break;
			}
		}
	}
	
	private void goInputInBody() {
		Intent intent = new Intent(this, InBodyInputActivity.class);
		startActivity(intent);
	}
		
	private void goSettingsEquip() {
    	Intent intent = new Intent(this, SettingsEquipmentStep1Activity.class);
		// The equip extra is 0 when no InBody type is stored and 3 otherwise.
		if (NemoPreferManager.getInBodyType(this).isEmpty()) intent.putExtra("equip", 0);
		else intent.putExtra("equip", 3);
		intent.putExtra("InBodySettingFirst", true);		

		startActivity(intent);
    }
	
	private void connectInBody() {
		// For non-band users the first three taps show a power-on reminder whose confirm button
		// connects: stored empty is read as 0, and each reminder stores count plus one, so from a
		// stored "3" onward the reminder is skipped. Band users always take the else branch.
		String strConnectCount = NemoPreferManager.getInBodyConnectCount(getBaseContext());
		strConnectCount = strConnectCount.isEmpty() ? "0" : strConnectCount;
		int inBodyConnectCount = Integer.parseInt(strConnectCount);
		
		if (inBodyConnectCount < 3 && !"InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
			AlertDialog alert = new AlertDialog.Builder(InBodyActivity.this).create();
			alert.setMessage(getText(R.string.poweronInBodyConnect));
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					connectInBodyH20();
				}
			});
			alert.show();
			CommonFc.SetAlert(alert);
			
			NemoPreferManager.setInBodyConnectCount(this, String.valueOf(++inBodyConnectCount));
		}
		else {
			
			if (isShowInBodyBandHelpPopup()) {
				showInBodyBandHelpPopup();
			}
			else {				
				connectInBodyH20();
			}
		}
	}
	
	private void connectInBodyH20() {
		DEVICE_NAME = "InBodyH20";		
	
		if (NemoPreferManager.getInBodyType(this).isEmpty()) {
            newInLab = false;
            SubName = "";
        } else {
            newInLab = true;
            SubName = "InBodyBand";
        }
		
		// DEVICE_NAME, newInLab and SubName are BaseActivity fields set just before sendMessage,
		// so that call sees the current device choice; the empty second argument differs from the
		// retry value used in onResume.
		sendMessage(DEVICE_NAME, "");
	}
	
	private void getInterpretation() {
		String strURL = null;
		String strLang = "en";

		// Maps the app's language to the interpretation server's code, for example cn to zh, vi to
		// vn, in to id, ms to my and tw to zh_tw; anything else stays en.
		if(m_strLang != null && !"".equals(m_strLang)){
			if(m_strLang.equals("en")){
	    		strLang = "en";
	    	}else if(m_strLang.equals("cn")){
	    		strLang = "zh";
	    	}else if(m_strLang.equals("vi")){
	    		strLang = "vn";
	    	}else if(m_strLang.equals("in")){
	    		strLang = "id";
	    	}else if(m_strLang.equals("th")){
	    		strLang = "th";
	    	}else if(m_strLang.equals("ms")){
	    		strLang = "my";
	    	}else if(m_strLang.equals("tw")){
	    		strLang = "zh_tw";
	    	}else {
	    		strLang = "en";
	    	} 
		}
    	
    	
		// Uses sNowDatetimes, so the interpretation matches the record on screen; setInBodyData
		// calls this again after paging while the panel is open.
		strURL = InLABURL.GetJsonInterpretation(sUid, sNowDatetimes, strLang, m_strUnitWeight);
				    	

	    aq.ajax(strURL, String.class, new AjaxCallback<String>() {
	            @Override
	            public void callback(String url, String json, AjaxStatus status) {
 	            if(json != null){
	            	// First turns "<br> " into "<br>" so no leading space is left, then every
	            	// "<br>" into a newline and removes all double quotes; "a<br> b" shows as "a"
	            	// and "b" on two lines.
	            	json = json.replace("<br> ", "<br>");
	            	json = json.replace("<br>", "\n");
	            	json = json.replace("\"", "");
	                
	                tvResult.setText(json);
	            }else{
	                // A null body logs the AjaxStatus error and shows a network toast; the result
	                // text is left unchanged.
	                Log.d("json", String.valueOf(status.getError()));
	                
	                toastLong(R.string.common_network_wrong);
	            }
	            
	                super.callback(url, json, status);
	            }
	    });      
	

	}

	@Override
	public void callMessage(String sMsg) {
		
	}

	class InfoWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(mWebViewUrl);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs after every page load, so the data reaches the script only once the page and
			// its head.js loader exist.
			loadURL();
			super.onPageFinished(view, url);
		}		
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}
    
	public void loadURL(){
		 // Below API 19 the script runs as a javascript: URL; from 19 on it runs through
		 // evaluateJavascript posted to the UI thread. Either way the call looks like
		 // GetToInBodyData([...], 'en', 'kg', 'cm') with the height unit fixed to cm.
		 if (Build.VERSION.SDK_INT < 19) {
			 mWebView.loadUrl("javascript:head.js(\"inbody.js\",function(){healthreport.GetToInBodyData("+inbodyData+", '"+m_strLang+"', '"+m_strUnitWeight+"', 'cm');});");
		 } else {
			 final String temp_fn = "javascript:head.js(\"inbody.js\",function(){healthreport.GetToInBodyData("
						+inbodyData+", '"+m_strLang+"', '"+m_strUnitWeight+"', 'cm');});"; 
			 runOnUiThread(new Runnable() {
	                @SuppressLint("NewApi")
	                @TargetApi(Build.VERSION_CODES.KITKAT)
	                @Override
	                public void run() {
	                    mWebView.evaluateJavascript(temp_fn, null);
	          
	                }
	            });

		 }
	}
	
	public void getInbodyData(String sUid, String sType, String sCnt, String sLogcnt, String sCncDatetimes, String sNext, final boolean isSaveToPrefer) {
		
		// The progress dialog started here is closed in the callback after both success and
		// failure.
		CommonFc.StartProgress(InBodyActivity.this, getString(R.string.CommonLoading));
	   
    	String url = InLABURL.GetJsonToInBodyDataNew();

	    Vector<BasicNameValuePair> params = new Vector<BasicNameValuePair>();
	    params.add(new BasicNameValuePair("uid", sUid));
	    params.add(new BasicNameValuePair("type", sType));
	    params.add(new BasicNameValuePair("cnt", sCnt));
	    params.add(new BasicNameValuePair("logcnt", sLogcnt));
	    params.add(new BasicNameValuePair("datetimes", sCncDatetimes));
	    
	    // In single-record mode, Next is always "Manage" and the sNext argument is ignored;
	    // otherwise the query ends with Next=0 or Next=1.
	    if(strDateTimes != null && !strDateTimes.isEmpty() ){
	    	params.add(new BasicNameValuePair("Next", "Manage"));
	    }else{
	    	params.add(new BasicNameValuePair("Next", sNext));
	    }

	    // Builds a GET URL such as
	    // base?uid=...&type=result&cnt=myinbodynew&logcnt=1&datetimes=...&Next=0.
	    url = url + "?"+ URLEncodedUtils.format(params, null);
	    
	    aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
        @SuppressLint("SetJavaScriptEnabled")
		@Override
        public void callback(String url, JSONArray json, AjaxStatus status) {
		
			String strFrom = getIntent().getStringExtra("From");
	
		    if(json != null){
		            // A response is shown before it is cached, and caching happens only when the
		            // caller asked for it and the screen was not opened from the settings screen.
		            // Caching also clears the update flag, so inbodyChart then renders from the
		            // cache.
		            resInBodyDataSuccess(json.toString());
		    		if (isSaveToPrefer && !"SettingsManagementInBodyActivity".equals(strFrom)) {
		    			OfflineInbodyPrefer.setInBodyDataContent(InBodyActivity.this, json.toString());
		    			OfflineInbodyPrefer.setInBodyDataUpdate_false(InBodyActivity.this);
		        	}
		    } else {
		    	// 設定 -> 機器管理 -> 生体インピーダンスの詳細を見る
		    	if (strFrom != null && "SettingsManagementInBodyActivity".equals(strFrom)) {
		    		// オフライン時
		    	}
		    	else {
		    		// Otherwise the cached content is rendered in place of the failed response,
		    		// and a non-cancellable network alert is shown.
		    		resInBodyDataFail(); //nemo 保存されているデータを保持し、復旧しようとするロジック
		    	
		    		CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext()).setCancelable(false)
			    		.setMessage(aq.getContext().getString(R.string.common_network_wrong))
			    		.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
								CommonFc.CancelProgress();
								return;
			    			}
						}).show());
		    	}
		    }
		    // Runs right after the alert is shown as well, so the progress dialog never stays open
		    // behind it.
		    CommonFc.CancelProgress();
		            
		                super.callback(url, json, status);
		            }
		    });      
	  
	}
	
	/**
	 * nemo 内保存されているデータを保持し、復旧しようとするロジック
	 */
	private void resInBodyDataFail() {
		Log.d("InBodyActivity", "getInBodyData from Nemo");
		setInBodyData(OfflineInbodyPrefer.getInBodyDataContent(this));
	}
	
	private void resInBodyDataSuccess(String strContent) {
        
		setInBodyData(strContent);
        
	}
	
	private void setInBodyData(String strContent) {
		// 初回未配置
		if ("[]".equals(strContent)) {
			aq.id(R.id.layoutBlock).visible();
			CommonFc.CancelProgress();

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(mWebViewUrl);
	        mWebView.setWebViewClient(new InfoWebViewClient());
			
		} else {
			aq.id(R.id.layoutBlock).gone();
			
			try {
				// Only the first array element is read for datetime, MoreData and DataCnt, while
				// the whole array text goes to the chart script.
				jArray = new JSONArray(strContent);
				inbodyData = jArray.toString();
				jObject = jArray.getJSONObject(0);
				
				sNowDatetimes = jObject.getString("Datetime");
				// The stored datetime is parsed with the pattern from resources and then formatted
				// with the locale-specific display pattern from DateFomat, using Locale.US.
				originFormat = new SimpleDateFormat(getString(R.string.origin_format_datetimes));
				try {
					originDatetimes = originFormat.parse(sNowDatetimes);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				DateFomat.getNew_format_datetimes(this);
				newFormat = new SimpleDateFormat(DateFomat.getNew_format_datetimes(this), Locale.US);
				
				strDisplayNowDatetimes = newFormat.format(originDatetimes);
				tvDatetimes.setText(strDisplayNowDatetimes);
	
				strMoreData = jObject.getString("MoreData");
				strDataCnt = jObject.getString("DataCnt");
				
				Calendar temp = Calendar.getInstance();
				temp.setTime(originDatetimes);
				
				// Uses the sNext field, i.e. the direction of the request that produced this data;
				// the initial load counts as "0".
				SetPrevNextButton(sNext, strDataCnt, strMoreData);
	
				// The client is set after loadUrl, and its onPageFinished then triggers loadURL to
				// pass inbodyData to the page.
				mWebView.loadUrl(mWebViewUrl);
				mWebView.getSettings().setJavaScriptEnabled(true);
		        
				mWebView.setWebViewClient(new InfoWebViewClient());
	
				if(fralayResult.getVisibility() == View.VISIBLE){
					getInterpretation();
				}
            
            } catch (JSONException e) {
            	e.printStackTrace();
            }   
        }

	}
	private SimpleDateFormat originFormat;
	private SimpleDateFormat newFormat;
	
	private void SetPrevNextButton(String sNext, String strDataCnt, String strMoreData) {
		
		// For direction "0", MoreData "1" disables Before, and After is disabled when DataCnt
		// equals MoreData; for example DataCnt "5" with MoreData "1" leaves Before disabled and
		// After enabled. For direction "1", Before is always enabled and MoreData "1" disables
		// After.
		if ("0".equals(sNext)) {				
			if ("1".equals(strMoreData)) {
				btnBefore.setSelected(true);
			    btnBefore.setClickable(false);
			} else {
				btnBefore.setSelected(false);
			    btnBefore.setClickable(true);
			}
			
			if (strDataCnt.equals(strMoreData)) {
				btnAfter.setSelected(true);
			    btnAfter.setClickable(false);
			} else {
				btnAfter.setSelected(false);
			    btnAfter.setClickable(true);
			}					
		} else {
			btnBefore.setSelected(false);
		    btnBefore.setClickable(true);
			
			if ("1".equals(strMoreData)) {
				btnAfter.setSelected(true);
			    btnAfter.setClickable(false);
			}
			else {
				btnAfter.setSelected(false);
			    btnAfter.setClickable(true);
			}		
                
		}
	}
	
	private void showDialogBySaveAndUpdate() {
		
		// Does nothing unless the static flag is set; confirming the dialog clears it, so the
		// message appears once per setting of the flag.
		if (!isShowPopupBySaveAndUpdate) return;
		
		String message = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
		
		CommonFc.SetAlert(new AlertDialog.Builder(InBodyActivity.this).setCancelable(false)
				.setMessage(message).setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						InBodyActivity.isShowPopupBySaveAndUpdate = false;
						dialog.dismiss();
						return;
					}
				}).show());
	}
}
