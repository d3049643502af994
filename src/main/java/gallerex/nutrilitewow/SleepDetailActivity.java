/*
 * Shows the sleep detail records for one day and lets the user step back and forth a day at a
 * time. onCreate reads the date from the intent extras, falling back to today, then shows the date
 * label and requests that day's records as a JSON array. The callback rebuilds the list adapter
 * and re-enables the navigation buttons. The prev and next handlers disable both buttons before
 * each request, and the callback turns them back on through todayChk, so a new day can't be
 * requested while a load is still pending.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.adapter.SleepDetailDataAdapter;
import jalveno.bodykey.bean.SleepDetailData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.sleep.SleepDetailStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepDetailActivity extends CommonActivity {
	LayoutInflater inflater;
	ListView listView;
	SleepDetailDataAdapter Adapter;
	
	ArrayList<SleepDetailData> Items;
	
	private Calendar calDay = Calendar.getInstance();
	
	private AQuery aq;
	private Context mContext;
	
	ImageButton btnNext;
	ImageButton btnPrev;
	
	

	/**
	 * These start from the construction-time calendar and are overwritten in onCreate. Month is
	 * 1-based because Calendar.MONTH counts from 0, so +1 gives 1 for January.
	 */
	int Year=calDay.get ( Calendar.YEAR);
	int Month=calDay.get ( Calendar.MONTH )+1;
	int Day=calDay.get( Calendar.DATE );
	private String m_strUID; 
	View footer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sleep_detail_activity);
		
		Intent intent = getIntent();

		Year = intent.getIntExtra("nYear", Year);
		Month = intent.getIntExtra("nMonth", Month);
		Day = intent.getIntExtra("nDay", Day);			
		// Month-1 converts back to Calendar's 0-based month; for example, an nMonth extra of 3 is
		// stored as 2.
		calDay.set(Year, Month-1, Day);
		mContext = this;
		aq = new AQuery(this);
		m_strUID = NemoPreferManager.getMyUID(this);
		Initialize();
		SetDate();
		GetSleepData();
	}

	private void Initialize(){
		btnNext = (ImageButton) findViewById(R.id.btnNext);
		// Next starts out selected; todayChk sets its final state once the first load returns.
		btnNext.setSelected(true);
		btnPrev = (ImageButton) findViewById(R.id.btnPrev);				
		inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) findViewById(R.id.header);
		// The footer is inflated once, using the header only for layout params and without
		// attaching it. Each load can then remove and re-add this same instance.
		footer = inflater.inflate(R.layout.sleep_detail_footer, header, false); 
	}		

	@Override
	protected void onResume() {
		super.onResume();
		new SleepDetailStyler(this);
	}


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;

		// Both buttons stay disabled until the callback runs todayChk, which keeps two loads from
		// overlapping.
		case R.id.btnNext:
			btnPrev.setClickable(false);
			btnNext.setClickable(false);
			SetDate(+1);	
			GetSleepData();
			break;

		case R.id.btnPrev:
			btnPrev.setClickable(false);
			btnNext.setClickable(false);
			SetDate(-1);
			GetSleepData();
			break;
		default:
			break;
		}
	}

	/**
	 * Calendar.add rolls over month and year boundaries, so the fields are read back from calDay.
	 * For example, day 31 of month 1 plus 1 gives day 1 of month 2. The static SleepActivity
	 * fields are updated so that screen shows the same day afterwards.
	 */
	private void SetDate(int nDays){	
		calDay.add(Calendar.DATE, nDays);	
		
		Year = calDay.get ( Calendar.YEAR);
		Month = calDay.get ( Calendar.MONTH )+1;
		Day = calDay.get( Calendar.DATE );
		SleepActivity.Year = Year;
		SleepActivity.Month = Month;
		SleepActivity.Day = Day;
		SetDate();
	}
	
	@SuppressLint("DefaultLocale")
	private void SetDate(){		
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sleepDate), Locale.US);
		
		String strToday = sdf.format(calDay.getTime());
		// The date is built as a zero-padded year-month-day string, the same format
		// CommonFc.endDate is compared against.
		String strWeek = CommonFc.SetWeekLocal(this, CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)));
		((AQuery)aq.id(R.id.tvDatetimes)).text(strToday+" "+strWeek);
	}
	
	/**
	 * Splits minutes into localized hour and minute parts and leaves out the hour part when it is
	 * zero. For example, 135 gives 2 hours plus " 15" minutes, 45 gives only the minutes, and 120
	 * gives 2 hours plus " 0" minutes.
	 */
	private String SetTimesFromMins(int nMins){
		 String strHour = mContext.getString(R.string.sleepHours);
         String strMins = mContext.getString(R.string.sleepMins);
		int nHour = nMins/60;
		int nMin = nMins % 60;
        String strTimes = "";
		
		if(nHour!=0){
			strTimes = String.format("%d"+strHour, nHour);			
		}
        if(strTimes.isEmpty()){
        	strTimes = String.format("%d"+strMins, nMin);
        }
        else{
        	strTimes += String.format(" %d"+strMins, nMin);
        }
        
        return strTimes;
	}
	

	private void GetSleepData() {
		CommonFc.StartProgress(this, getString(R.string.CommonLoading));		
		String serviceUrl = "";	
		// The service takes the date in compact yyyyMMdd form.
		serviceUrl = InLABURL.GetSleepData(m_strUID, String.format("%4d%02d%02d", Year, Month, Day), "Detail");	
		aq.ajax(serviceUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
			@SuppressWarnings("deprecation")
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				if(json!=null){
					try {
						Items = new ArrayList<SleepDetailData>();
						
						listView = null;
						listView = (ListView) findViewById(R.id.listView);
						// The footer is removed before rebuilding so that repeated loads don't
						// stack footers.
						listView.removeFooterView(footer);
						if(json.length() > 0){						
							for (int i = 0; i < json.length(); i++) {								
								JSONObject jsonObject = json.getJSONObject(i);
					// A row whose Result is "0" adds the footer instead of an item, and every
					// other row becomes a list entry. An empty array leaves the list empty with no
					// footer.
					if (jsonObject.getString("Result").equals("0")) {
							listView.addFooterView(footer);
					} else {
									String strSN = jsonObject.getString("SN");
									String strEventType =jsonObject.getString("EventType");
									String strDuration =jsonObject.getString("EventDuration");
									String strDurationTime = jsonObject.getString("EventDurationTime");
									
									Items.add(new SleepDetailData(strSN,strEventType,strDuration,strDurationTime));
								}
							}
						}					
						Adapter = new SleepDetailDataAdapter(mContext,R.layout.sleep_detail_item, Items);	
						listView.setAdapter(Adapter);	
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				// The progress dialog is closed and the buttons are reset on both the success path
				// and the null path. Parse exceptions are only logged.
				CommonFc.CancelProgress();	
				todayChk();
				super.callback(url, json, status);
			}

		});	
		
	}	
	
	private void todayChk(){
		btnPrev.setClickable(true);
		try {
			
			// When diffOfDate returns 1, next stays selected and can't be clicked; any other
			// result enables it. If the check throws, prev is already enabled and next keeps its
			// previous state.
			if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day))==1){
				btnNext.setSelected(true);
				btnNext.setClickable(false);
			}else{
				btnNext.setSelected(false);
				btnNext.setClickable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
