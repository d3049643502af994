/*
 * Fetches a suggested exercise entry for a date, shows it in a history panel, lets the user step
 * to adjacent days, and hands the chosen entry to SportsMainActivity. The LogLoader base class
 * supplies the views, date fields, progress and alert helpers. toolbarInit wires the buttons,
 * reqLog starts from the caller's date, and adviceExeCallback renders each reply, storing the
 * server's date in the res fields and rebuilding the prev/next buttons. Those buttons move the
 * selected date and request again. The load button then sends both the res and the selected dates
 * in a second request, whose callback passes the result to the activity.
 */
package jalveno.logloader;

import gallerex.nutrilitewow.R;
import gallerex.nutrilitewow.SportsMainActivity;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.Util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExeLogLoader extends LogLoader{

	/**
	 * Handles replies to the entry lookups sent by reqLog(String). A "Result" of "1" means an
	 * entry was found; any other value closes the panel. A missing key throws JSONException, which
	 * is only printed, so the panel stays as it was.
	 */
	private AjaxCallback<JSONObject> adviceExeCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			// The spinner is stopped before any branch, so it also stops when parsing fails or the
			// reply is null.
			progressStop();
			
			if ( json != null ){
				 Log.d("운동처방불러오기", json.toString());
				 
				try {
					// 정보 Parsing
					String result = json.getString("Result").toString();
					String msg = json.get("Msg").toString();
				
					if ( result == null ) { // 실패
						toast(msg);					
					} else if ( result.equals("1") ) {
						resAdviceExeExist(json);
					} else {
						resAdviceExeNotExist();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {			
				toast(R.string.common_network_wrong);
			}
		}
	};
	/**
	 * Handles the reply to reqLoadHistory. On "1" it builds the date from the caller's date, not
	 * the displayed one, and passes it to the activity with the serial, kcal and "Msg" values.
	 */
	private AjaxCallback<JSONObject> exeLogLoadHistoryCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			progressStop();
			if ( json != null ){				
				try {
					// 정보 Parsing
					String result = json.getString("Result").toString();
					String msg = json.get("Msg").toString();
					
					if ( result != null ) {
						if ( result.equals("1") ) {
							String sn = json.getString("SN").toString();
							String etc = json.getString("ExeKcal").toString();
							String name = json.getString("Msg");
							
							// Integer.valueOf throws on non-numeric parts; the broad catch below
							// only prints that.
							Integer year = Integer.valueOf(getCallerYYYY());
							Integer month = Integer.valueOf(getCallerMM());
							Integer day = Integer.valueOf(getCallerDD());
							// Pads month and day to two digits, so a month of "3" becomes "03".
							String date = String.format("%4d.%02d.%02d", year, month, day);
							
							((SportsMainActivity) activity).goMain("insert", sn, etc, date, name);
						}
						else{
							// Reached for any non-"1" result; a null JSON reply shows the network
							// toast instead.
							noticeAlert(R.string.noHistoryOfSports);
						}
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{			
				toast(R.string.common_network_wrong);
			}
		}
	};
	
	
	/**
	 * The caller's date is the starting point for reqLog and for the date sent to the activity
	 * after a load.
	 */
	public ExeLogLoader(Activity a, String callerYYYY, String callerMM, String callerDD) {
		super(a);
		
		setCallerYYYY(callerYYYY);
		setCallerMM(callerMM);
		setCallerDD(callerDD);
	}
	
	@Override
	protected void toolbarInit(){
		
		// View Initialize
		toolbarOuter = (LinearLayout) this.getView(R.id.sports_toolbar);
		toolbarDefault = (LinearLayout) this.getView(R.id.sports_toolbar1);
		logWindow = (LinearLayout) this.getView(R.id.sports_toolbar4);
		
		btnOpen = (ImageView) this.getView(R.id.sports_btnShowHistory);
		btnOpen.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				openLogWindow();
			}
		});
		
		btnClose = (Button) this.getView(R.id.sports_btnCloseHistory);
		btnClose.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				closeLogWindow();
			}
		});
		
		btnPrev = (Button) this.getView(R.id.sports_btnPrevHistory);
		btnNext = (Button) this.getView(R.id.sports_btnNextHistory);
		
		// Both arrows stay disabled until the first reply arrives and setLogDirectionBtn enables
		// them.
		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);
		
		btnLoad = (Button) this.getView(R.id.sports_btnLoadHistory);
		
		logTitle = (TextView) this.getView(R.id.sports_tvHistoryDate);
		logContent = (TextView) this.getView(R.id.sports_tvHistory);
		
		logTitle.setText("");
		logContent.setText("");
		
		btnLoad.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				reqLoadHistory();
			}
		});
	}

	/**
	 * Direction "" asks for the given date, "1" for the next entry and "0" for the previous one,
	 * as the callers below pass them.
	 */
	private String getPrevNextAdviceExe(String yyyy, String mm, String dd, String direction) {
		return BodykeySeaURL.getPrevNextAdviceExe(getUid(), yyyy, mm, dd, direction);
	}
	
	
	/**
	 * Resets the selected date to the caller's date, so each call starts over from there.
	 */
	@Override
	protected void reqLog() {
		setSelectedLogYYYY(getCallerYYYY());
		setSelectedLogMM(getCallerMM());
		setSelectedLogDD(getCallerDD());
		
		reqLog(getPrevNextAdviceExe(getCallerYYYY(), getCallerMM(), getCallerDD(), ""));		
	}
	
	private void reqLog(String url) {
		progressStart();
		// The res date is cleared before each lookup, so a failed or empty reply leaves no date
		// from an earlier entry.
		setResYYYY("");
		setResMM("");
		setResDD("");
		aq.ajax(url, JSONObject.class, adviceExeCallback);
	}
	
	
	// 요청에 대한 성공 (데이터 있는 경우) 후처리
	private void resAdviceExeExist(JSONObject json) throws JSONException {
		// The server's date for the found entry is kept for reqLoadHistory, which sends it along
		// with the selected date.
		setResYYYY(json.getString("Year"));
		setResMM(json.getString("Month"));
		setResDD(json.getString("Day"));
		
		// The title shows the selected date, not the Year/Month/Day the server returned.
		String YYYYMMDD = getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();
		String strYMD = getSelectWeek(YYYYMMDD);
		logTitle.setText(strYMD);
		
		String ExeName = (json.getString("ExeName"));
		logContent.setText(setUnit(ExeName));
		
		// Run after every shown entry so the arrows follow the newly selected day.
		setLogDirectionBtn();
	}
	
	// 요청에 대한 성공 (데이터 없는 경우) 후처리
	private void resAdviceExeNotExist() {
		closeLogWindow();
		noticeAlert(R.string.noHistoryOfSports);
	}
	
	
	/**
	 * Needs a shown entry first, since it sends the res date filled in by resAdviceExeExist.
	 */
	private void reqLoadHistory() {
		String url = BodykeySeaURL.setPrevNextAdviceExe(getUid(), getResYYYY(), getResMM(), getResDD(), getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD());
		progressStart();
		aq.ajax(url, JSONObject.class, exeLogLoadHistoryCallback);
	}
	
	/**
	 * Both targets are computed once here with offsets 1 and -1 from the selected date, and the
	 * listeners capture them. Every rebuild sets new listeners, so clicks always act on the latest
	 * date.
	 */
	private void setLogDirectionBtn(){		
		final String week = getSelectedLogWeek();
		
		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);
		
		final String selectNextYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), 1);
		final String selectPrevYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), -1);
		
		// On Sunday only the next arrow is enabled.
		if ( isSunday(week) ) {
			setBtnEnable(btnNext);
			
			btnNext.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {			
					
					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);
					
					String url = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
					
					reqLog(url);
				}
			});
		} else if ( isSaturday(week) ) {
			// On Saturday only the previous arrow is enabled.
			setBtnEnable(btnPrev);
			
			btnPrev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);
					
					String url = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
					
					reqLog(url);
				}
			});
		} else {
			// Any other weekday enables both arrows.
			setBtnEnable(btnNext);
			
			btnNext.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {			
					
					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);
					
					String url = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");
					
					reqLog(url);
				}
			});
			
			setBtnEnable(btnPrev);
			
			btnPrev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);
					
					String url = getPrevNextAdviceExe(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");
					
					reqLog(url);
				}
			});
		}
	}
}
