/*
 * Shows a monthly report inside a WebView. onCreate reads the language, weight unit and calorie
 * goals from preferences, loads a local HTML page and fetches the current month's report JSON with
 * a blocking HTTP GET. When the page finishes loading, and after each month change, loadURL
 * injects a script that calls report.GetToReportData with that JSON, the goals, language, units, a
 * VFA flag and the month. The before and after buttons move the shared calendar one month at a
 * time and never past the month held in calendarNow. getDateInfo must run before getReportData,
 * because it sets strYear and strMonth for the request; it also queues the progress dialog, which
 * loadURL cancels 1500 ms later.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.styler.report.ReportStyler;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends CommonActivity{
	private ImageButton btnAfter;
	private WebView mWebView;

	/**
	 * getDateInfo writes strYear and strMonth from calendar, so month index 2 gives "03".
	 */
	private String strDatetimes, strYear, strMonth, strDay, strUid;
	private TextView tvDatetimes;
	/**
	 * calendar is the month on screen; calendarNow is fixed when the activity is created and is
	 * the upper bound for navigation.
	 */
	private Calendar calendar, calendarNow;
	private String reportData;
	/**
	 * Each goal stays 0 when its preference is missing or unparsable; the server and the script
	 * receive nExeGoal + nBMR as the exercise goal.
	 */
	private int nFoodGoal = 0, nExeGoal = 0, nBMR = 0;
	private Context mContext;
	private JSONArray jArray;
	private JSONObject jObject;
	Dialog mProgress;
	private String m_strLang = "ko";
	private String m_strWeightUnit = "kg";
	
	private String strPosName;
	/**
	 * Set to "1" or "0" by getReportData. A failed fetch keeps the previous value, and before the
	 * first success it is null and reaches the script as the text null.
	 */
	private String getvfa;
	
	LoadThread loadThread = new LoadThread();
	
	/**
	 * Created on the UI thread, so the runnables posted by loadURL run there.
	 */
	private final Handler handler = new Handler();
	
	// Shows the progress dialog on the UI thread
	class LoadThread extends Thread 
	{
		public void run() 
		{
			runOnUiThread(new Runnable() 
			{
				// runOnUiThread called from this thread only queues the show, so the dialog cannot
				// appear until the current UI-thread work, including the synchronous fetch, has
				// returned.
				public void run() 
				{
					mProgress.show();
				}
			});
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the exit animation that pairs with the enter animation set in onCreate.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.report_activity);
		
		GoogleTracker.initializeGa(ReportActivity.this, NemoPreferManager.getMyUID(getBaseContext()));
		GoogleTracker.SendView("View_Report");
		
		mContext = this;
		m_strLang = NemoPreferManager.getLanguage(ReportActivity.this);
		// Keeps only the seven listed codes; null or any other value becomes "ko".
		if(m_strLang != null && m_strLang.equals("en"))
		{
			m_strLang = "en";
		}
		else if(m_strLang != null && m_strLang.equals("cn"))
		{
			m_strLang = "cn";
		}
		else if(m_strLang != null && m_strLang.equals("vi"))
		{
			m_strLang = "vi";
		}
		else if(m_strLang != null && m_strLang.equals("in"))
		{
			m_strLang = "in";
		}
		else if(m_strLang != null && m_strLang.equals("th"))
		{
			m_strLang = "th";
		}
		else if(m_strLang != null && m_strLang.equals("ms"))
		{
			m_strLang = "ms";
		}
		else if(m_strLang != null && m_strLang.equals("tw"))
		{
			m_strLang = "tw";
		}
		else
		{
			m_strLang = "ko";
		}
		m_strWeightUnit = NemoPreferManager.getUnitWeight(ReportActivity.this);
		
		// Names an element of the page that loadURL scrolls to after each report load.
		strPosName = getIntent().getStringExtra("posName");
		btnAfter = (ImageButton)findViewById(R.id.after);
		// The screen opens on the current month, so "after" starts disabled.
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);
		
		mWebView = (WebView)findViewById(R.id.webview);
		tvDatetimes = (TextView) findViewById(R.id.datetimes);
		
		calendar = Calendar.getInstance();
		calendarNow = Calendar.getInstance();
		// Both calendars hold the same instant, so the millisecond comparison in btnReport_Click
		// matches until the user moves.
		calendarNow.setTimeInMillis(calendar.getTimeInMillis());
		
		strUid = NemoPreferManager.getMyUID(getBaseContext());
		
		// Relaxing the thread policy lets the blocking request in getReportData run on the UI
		// thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy =
		            new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		// The two checks reduce to SDK_INT >= 16.
		if(Build.VERSION.SDK_INT > 15) {
	        if(Build.VERSION.SDK_INT >= 16) {
	        	mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
	        }
	    }
		
		WebViewUtil.clearWebView(mWebView);
		InitProgress();
		
		try
		{
			nExeGoal = Integer.parseInt(NemoPreferManager.getExeGoal(ReportActivity.this));
		}
		catch(Exception ex)
		{}
		
		try
		{
			nFoodGoal = Integer.parseInt(NemoPreferManager.getFoodGoal(ReportActivity.this));
		}
		catch(Exception ex)
		{}
		
		try
		{
			// The BMR is parsed as a float and truncated, so "1450.7" gives 1450.
			nBMR = (int) Float.parseFloat(NemoPreferManager.getMyBMR(ReportActivity.this));
		}
		catch(Exception ex)
		{}
	
		// The page loads asynchronously; the report is fetched in the meantime and injected from
		// onPageFinished.
		mWebView.loadUrl("file:///android_asset/report/index_my.html");
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// strYear and strMonth must be set before getReportData reads them.
		getDateInfo(calendar);
		getReportData(strUid, strYear, strMonth, strDay);

		mWebView.setWebViewClient(new WebViewClient() {  
	        @Override  
	        public void onPageFinished(WebView view, String url)  {  
	            super.onPageFinished(view, url);  
	            loadURL();
	        }  
	    });			
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		ReportStyler styler = new ReportStyler(ReportActivity.this);
	}
	
	public void btnReport_Click(View view)
	{
		switch(view.getId())
		{
		case R.id.btn_home :
			finish();
			return;
		case R.id.before :
			GoogleTracker.SendEvent("Evt_Report_Prev");
			
			// Leaving the current month re-enables "after". Equal milliseconds only hold while
			// calendar is still the untouched start instant or was reset from calendarNow below.
			if(calendar.getTimeInMillis() == calendarNow.getTimeInMillis())
			{
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
			}
			
			// Calendar.add rolls the year, so month index 0 minus one gives index 11 of the
			// previous year.
			calendar.add(Calendar.MONTH, -1);
			getDateInfo(calendar);
			getReportData(strUid, strYear, strMonth, strDay);
			loadURL();
			break;
			
		case R.id.after :
			GoogleTracker.SendEvent("Evt_Report_Next");
			
			// Does nothing while the current month is already shown.
			if( calendar.get(Calendar.YEAR) != calendarNow.get(Calendar.YEAR) || calendar.get(Calendar.MONTH) != calendarNow.get(Calendar.MONTH) ){
				System.out.println("next after");
				System.out.println("calendar = " + calendar.getTime() + ",calendarNow = " + calendarNow.getTime());
				calendar.add(Calendar.MONTH, 1);
				// On reaching the current month, calendar is snapped to calendarNow's exact
				// instant so the "before" check matches again and "after" is disabled.
				if(calendar.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH))
				{
					calendar.setTimeInMillis(calendarNow.getTimeInMillis());
					btnAfter.setSelected(true);
					btnAfter.setClickable(false);
				}
				getDateInfo(calendar);
				getReportData(strUid, strYear, strMonth, strDay);
				loadURL();
			}
			break;
		}
	}
	
	/**
	 * Fetches and parses the month's report. If the request or parsing throws, jObject is null
	 * and loadURL passes the JS literal null.
	 */
	private void getReportData(String uid, String year, String month, String day) {
		System.out.println("ReportData= ");
		try {
			// Cleared first so that a failed fetch leaves null instead of the previous month's
			// report.
			jObject = null;
			reportData = getInbodyData(uid, year, month, day);
			jObject = new JSONObject(reportData);
			jArray = jObject.getJSONArray("DateTxt");
			JSONArray vfaArray = jObject.getJSONArray("VFALevel");
			// getvfa is "1" when any VFA level differs from "-1"
			if( vfaArray.length() > 0 )
			{
				for( int i = 0 ; i < vfaArray.length() ; i++ ){
					if( !"-1".equals( vfaArray.get(i) ) ){
						getvfa = "1";
						break;
					}else if( "-1".equals(vfaArray.get(i)) && i == vfaArray.length()-1 ){
						getvfa = "0";
					}
				}
			}else{
				getvfa = "0";
			}
			System.out.println(jArray);
			
			System.out.println(reportData);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	} 
	
	private void loadURL() {
		if(!m_strLang.equals("ko"))
		{
			
		}
		
		// "03" parses to 3; the value stays 0 if strMonth cannot be parsed.
		int nCurrentMonth = 0;
		
		try
		{
			nCurrentMonth = Integer.parseInt(strMonth);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The JSON text is spliced into the script as an object literal; a null jObject becomes
		// the literal null, which report.js shows as a month without records.
		String strReportJson = (jObject != null) ? jObject.toString() : "null";
		
		// The two calls differ only in the unit label: the goals are passed unchanged. With a food
		// goal of 2000, an exercise goal of 300 and a BMR of 1450, the arguments are 2000 and
		// 1750.
		if (UnitEnergy.isKj(this)) {
			mWebView.loadUrl("javascript:head.js(\"report.js\",function(){report.GetToReportData("+strReportJson+","+String.valueOf(nFoodGoal)+","+String.valueOf(nExeGoal + nBMR)+", '" + m_strLang + "', '" + m_strWeightUnit + "', 'kJ',1,1,'" + getvfa + "','" +nCurrentMonth+"');});");
		}else{
			mWebView.loadUrl("javascript:head.js(\"report.js\",function(){report.GetToReportData("+strReportJson+","+String.valueOf(nFoodGoal)+","+String.valueOf(nExeGoal + nBMR)+", '" + m_strLang + "', '" + m_strWeightUnit + "', 'kcal',1,1,'" + getvfa + "','"+nCurrentMonth+"');});");
		}
		// Each loadURL call posts its own runnable. Backslashes and single quotes in the name are
		// escaped so it stays inside the quoted JS string, so it's becomes it\'s.
		handler.postDelayed(new Runnable() {
			public void run(){
				if(strPosName != null && !strPosName.isEmpty())
					mWebView.loadUrl("javascript:ScrollToElement('"+strPosName.replace("\\", "\\\\").replace("'", "\\'")+"')");
				try
				{
					// Any exception from cancelling the dialog is printed and ignored.
					mProgress.cancel();	
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
		}, 1500);
	}
	
	public void copyCalendar(Calendar from, Calendar to) {
		// Copies only year, month and day; the time of day in to keeps the value it was created
		// with.
		to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
	}
	
	private void InitProgress()
	{
		mProgress = new Dialog(this, R.style.MyDialog);
		// A non-cancelable dialog whose only content is a spinner.
		mProgress.setCancelable(false);
		mProgress.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void getDateInfo(Calendar cal){
		// Queues the progress dialog, sets strYear and a zero-padded, one-based strMonth, and
		// writes the label from this.calendar, which is the same object that every call here
		// passes as cal.
		new LoadThread().start();
		Calendar baseCal_temp = Calendar.getInstance();
		Calendar thisCal_temp = Calendar.getInstance();
		Calendar lastCal_temp = Calendar.getInstance();

		copyCalendar(cal, baseCal_temp);

		strYear = (baseCal_temp.get(Calendar.YEAR) + "");
		// Calendar.MONTH is zero-based, so index 8 becomes "09".
		strMonth = String.format("%02d", baseCal_temp.get(Calendar.MONTH) + 1) + ""; 
		
		baseCal_temp.add(Calendar.DATE, -(baseCal_temp.get(Calendar.DAY_OF_WEEK) - 1));
		copyCalendar(baseCal_temp, thisCal_temp);
		thisCal_temp.get(Calendar.WEEK_OF_MONTH);
		thisCal_temp.get(Calendar.MONTH);
		thisCal_temp.set(Calendar.DAY_OF_MONTH, 1);
		thisCal_temp.get(Calendar.DAY_OF_WEEK);
		
		baseCal_temp.add(Calendar.DATE, -62);
		copyCalendar(baseCal_temp, lastCal_temp);
		lastCal_temp.get(Calendar.WEEK_OF_MONTH);
		lastCal_temp.get(Calendar.MONTH);		
		lastCal_temp.set(Calendar.DAY_OF_MONTH, 1);
		lastCal_temp.get(Calendar.DAY_OF_WEEK);
		
		String oDate = "";
	    // Uses the app's report date pattern with Locale.US.
	    SimpleDateFormat sdfNow = new SimpleDateFormat(DateFomat.getReportDateFormat(mContext), Locale.US);
		oDate = sdfNow.format(this.calendar.getTime());				
						
		tvDatetimes.setText(oDate);
	}	
	
	public String getInbodyData(String uid, String year, String month, String day) throws ClientProtocolException, IOException {
		// Blocks until the response arrives; BasicResponseHandler throws for status codes of 300
		// and above, and the finally block shuts the connection manager down on success and on
		// failure.
		HttpGet request = makeHttpGet12(uid, year, month, day, InLABURL.Report_GetJsonReportNew());
		HttpClient client = new DefaultHttpClient();
		try {
			String response = client.execute(request, new BasicResponseHandler());
			return response;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	public HttpGet makeHttpGet12(String uid, String year, String month, String day, String url) {
		// The day is not sent. exeGoal carries BMR plus the exercise goal, the same sum that
		// loadURL passes to the script.
		Vector<BasicNameValuePair> clientParams = new Vector<BasicNameValuePair>();
		clientParams.add(new BasicNameValuePair("uid", uid));
		clientParams.add(new BasicNameValuePair("year", year));
		clientParams.add(new BasicNameValuePair("month", month));
		clientParams.add(new BasicNameValuePair("bmr", nBMR+""));
		clientParams.add(new BasicNameValuePair("foodGoal", nFoodGoal+""));
		clientParams.add(new BasicNameValuePair("exeGoal", (nBMR+nExeGoal)+""));
		// Produces a query such as url?uid=…&year=…&month=03&bmr=1450&foodGoal=2000&exeGoal=1750.
		url = url + "?" + URLEncodedUtils.format(clientParams, null);
		
		return new HttpGet(url);
	}
	
}
