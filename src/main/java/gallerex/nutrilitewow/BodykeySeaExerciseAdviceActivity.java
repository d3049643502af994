/*
 * Shows the exercise advice for a selected date and lets the user open a list of past advice or an
 * exercise video. reqAdviceDetail hands off to reqExerciseAdviceDetail, which builds a URL from
 * the user id, advice id and date, shows a progress indicator and requests a JSON array. The
 * callback stops the indicator and either toasts a network error or passes the array to
 * resExerciseAdviceExist. That method keeps rows whose Result is "1", appends a calorie-total row
 * and installs the list adapter, or switches to a message when nothing comes back.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.BodykeySeaExerciseAdviceAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseAdviceActivity extends AdviceActivity{
	
	@Override
	protected void onCreateAbs() {
		setContentView(R.layout.bodykey_sea_exercise_advice_activity);
	}

	/**
	 * Binds the week header, week buttons, message view and list views into fields that the
	 * request and response methods below read, so those methods would hit null if this had not run
	 * first.
	 */
	protected void init() {
		tvMainBarWeek = (TextView) findViewById(R.id.bodykey_sea_exercise_txt_week);
		prevWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_exercise_btn_prev);
		nextWeekBtn = (ImageButton) findViewById(R.id.bodykey_sea_exercise_btn_next);

		advicesMsg = (TextView) findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
		
		advicesViewOuter = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_view_outer);
		advicesView = (ListView) findViewById(R.id.bodykey_sea_exercise_advice_list_view);
		//아이템간 분리 라인 비표시
		((ListView)advicesView).setDivider(null);
		((ListView)advicesView).setDividerHeight(0);
		
		// The header is set again each time reqExerciseAdviceDetail starts a request, so it
		// follows the current selected date.
		tvMainBarWeek.setText(getSelectWeek(getSelectYYYYMMDD()));
		
		isSunday(getSelectedWeek());
		isSaturday(getSelectedWeek());
	}
	
	@Override
	protected void reqAdviceDetail() {
		reqExerciseAdviceDetail();
	}
	
	//실천사항 요청
	private void reqExerciseAdviceDetail() {
		// One selected date feeds both the header text and the URL, so the header and the list
		// always refer to the same day.
		String selectYYYYMMDD = getSelectYYYYMMDD();
		String selectWeek = getSelectWeek(selectYYYYMMDD);
		String url = BodykeySeaURL.getExeAdviceDetail(getUid(), getAdviceId(), selectYYYYMMDD);
		
		tvMainBarWeek.setText(selectWeek);
		progressStart();
		// A null array is treated as a network failure and only toasted, which leaves the list as
		// it was.
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				(BodykeySeaExerciseAdviceActivity.this).progressStop();
				if(json == null)	toastLong(R.string.common_network_wrong);
				else resExerciseAdviceExist(json);
			}
		});

	}
	
	/**
	 * Rows are kept only when Result equals "1". If none survive, the no-advice message is shown,
	 * but the total row is still appended, so the adapter gets one row whose total is 0. A
	 * JSONException from any row, such as a missing ExeName key, throws away every row parsed so
	 * far and leaves an empty list.
	 */
	private void resExerciseAdviceExist(JSONArray json) {
		Log.d("ExerciseAdvice", json.toString());
		ArrayList<BodykeySeaExerciseAdviceVO> voList = new ArrayList<BodykeySeaExerciseAdviceVO>();
		try {
			if(json != null && json.length() > 0) {
				showAdviceList();
				
				for(int i=0 ; i<json.length() ; i++) {
					BodykeySeaExerciseAdviceVO vo = new BodykeySeaExerciseAdviceVO(json.getJSONObject(i));
					if("1".equals(vo.getResult()))
						voList.add(vo);
				}
				
				if (voList.size() <= 0) {
					resExerciseAdviceNotExist(json);
				}
				
				voList.add(getLastAdvice(voList));
			}
			else {
				resExerciseAdviceNotExist(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			voList = new ArrayList<BodykeySeaExerciseAdviceVO>();
		}
		
		advicesAdapter = new BodykeySeaExerciseAdviceAdapter(BodykeySeaExerciseAdviceActivity.this, voList);
		((ListView)advicesView).setAdapter(advicesAdapter);
	}

	//마지막 항목: 칼로리 합계
	private BodykeySeaExerciseAdviceVO getLastAdvice(
			ArrayList<BodykeySeaExerciseAdviceVO> voList) {
		// Builds the closing row, with a blank name and a kcal equal to the sum of each kept row's
		// ExeKcal parsed as an int. A value that is null or not an integer adds 0. For example,
		// "120", "abc" and "30" give "150", and an empty list gives "0".
		BodykeySeaExerciseAdviceVO vo = new BodykeySeaExerciseAdviceVO();
		int totalCal = 0;
		if (voList != null) {
			for (BodykeySeaExerciseAdviceVO  tmp : voList) {
				try {
					totalCal += Integer.parseInt(tmp.getExeKcal());
				}catch(Exception e) {
					totalCal += 0;
				}
			}
		}
		
		vo.setExeName("");
		vo.setExeKcal("" + totalCal);
		
		return vo;
	}

	private void resExerciseAdviceNotExist(JSONArray json) {
		// Switches to the message view and shows the text for no registered exercise advice.
		showAdviceMsg();
		try {
			((TextView)advicesMsg).setText("" + getString(R.string.noRegistAdviceSports));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showNoAdvicePopup() {
		// The dialog cannot be cancelled, so its only button, which dismisses it and calls goBack,
		// is the one way out. show() throws BadTokenException when the activity's window is no
		// longer valid, for example after the activity finished while a request was pending.
		AlertDialog alert = new AlertDialog.Builder(BodykeySeaExerciseAdviceActivity.this)
		.setCancelable(false)
		.setMessage(R.string.noExerciseAdvicePopupMent)
		.setPositiveButton(R.string.alert_confirm, new AlertDialog.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface alert, int which) { 
				alert.dismiss(); 
				goBack(null);
			} 
		})
		.create();
		try { alert.show(); } catch(WindowManager.BadTokenException e) {e.printStackTrace(); }
	}
	
	//ListView
	public void goAdviceList(View v) {
		// Passes the selected date under "YYYYMMDD" and the current SN under "SN". The list screen
		// builds its request from the date in its intent and gives an SN from its intent to its
		// adapter.
		Intent intent = new Intent(BodykeySeaExerciseAdviceActivity.this, BodykeySeaExerciseAdviceListActivity.class);
		intent.putExtra("YYYYMMDD", getSelectYYYYMMDD());
		intent.putExtra("SN", getSN());
		startActivity(intent);
	}
	
	public void goExerciseVideo(View v) {
		Intent intent = new Intent(BodykeySeaExerciseAdviceActivity.this, BodykeySeaExerciseVideoActivity.class);
		startActivity(intent);
	}
	
	//실천사항
	public class BodykeySeaExerciseAdviceVO {
		private String ExeDBVer;
		private String ExeDate;
		private String ExeCount;
		private String Year;
		private String Day;
		private String Month;
		private String Execate;
		private String Execode;
		private String ExeName;
		private String ExeSet;
		private String ExeTime;
		private String ExeDistance;
		private String ExeIntensity;
		private String ExeWeight;
		private String ExeKcal;
		private String ExeModifyType;
		private String UID;
		private String ExeIntensityFactor;
		private String Result;
		private String Msg;
		private String SQL;
		private String SN;
		private String Prev;
		private String Next;
		private String isUpdate;
		
		/**
		 * Used for the total row, which sets only its name and kcal.
		 */
		public BodykeySeaExerciseAdviceVO() { }
		/**
		 * Reads only ExeName, ExeKcal and Result, and every other field stays null. getString
		 * throws JSONException when a key is absent, which aborts the whole response in
		 * resExerciseAdviceExist. A JSON null comes back as the text "null", which adds 0 to the
		 * total.
		 */
		public BodykeySeaExerciseAdviceVO(JSONObject jObject) throws JSONException {
			setExeName(jObject.getString("ExeName"));
			setExeKcal(jObject.getString("ExeKcal"));
			setResult(jObject.getString("Result"));
		}
		
		public String getDay() {
			return Day;
		}
		public void setDay(String day) {
			Day = day;
		}
		public String getExeCount() {
			return ExeCount;
		}
		public void setExeCount(String exeCount) {
			ExeCount = exeCount;
		}
		public String getExeDBVer() {
			return ExeDBVer;
		}
		public void setExeDBVer(String exeDBVer) {
			ExeDBVer = exeDBVer;
		}
		public String getExeDate() {
			return ExeDate;
		}
		public void setExeDate(String exeDate) {
			ExeDate = exeDate;
		}
		public String getExeDistance() {
			return ExeDistance;
		}
		public void setExeDistance(String exeDistance) {
			ExeDistance = exeDistance;
		}
		public String getExeIntensity() {
			return ExeIntensity;
		}
		public void setExeIntensity(String exeIntensity) {
			ExeIntensity = exeIntensity;
		}
		public String getExeIntensityFactor() {
			return ExeIntensityFactor;
		}
		public void setExeIntensityFactor(String exeIntensityFactor) {
			ExeIntensityFactor = exeIntensityFactor;
		}
		public String getExeKcal() {
			return ExeKcal;
		}
		public void setExeKcal(String exeKcal) {
			ExeKcal = exeKcal;
		}
		public String getExeModifyType() {
			return ExeModifyType;
		}
		public void setExeModifyType(String exeModifyType) {
			ExeModifyType = exeModifyType;
		}
		public String getExeName() {
			return ExeName;
		}
		public void setExeName(String exeName) {
			ExeName = exeName;
		}
		public String getExeSet() {
			return ExeSet;
		}
		public void setExeSet(String exeSet) {
			ExeSet = exeSet;
		}
		public String getExeTime() {
			return ExeTime;
		}
		public void setExeTime(String exeTime) {
			ExeTime = exeTime;
		}
		public String getExeWeight() {
			return ExeWeight;
		}
		public void setExeWeight(String exeWeight) {
			ExeWeight = exeWeight;
		}
		public String getExecate() {
			return Execate;
		}
		public void setExecate(String execate) {
			Execate = execate;
		}
		public String getExecode() {
			return Execode;
		}
		public void setExecode(String execode) {
			Execode = execode;
		}
		public String getMonth() {
			return Month;
		}
		public void setMonth(String month) {
			Month = month;
		}
		public String getMsg() {
			return Msg;
		}
		public void setMsg(String msg) {
			Msg = msg;
		}
		public String getNext() {
			return Next;
		}
		public void setNext(String next) {
			Next = next;
		}
		public String getPrev() {
			return Prev;
		}
		public void setPrev(String prev) {
			Prev = prev;
		}
		public String getResult() {
			return Result;
		}
		public void setResult(String result) {
			Result = result;
		}
		public String getSN() {
			return SN;
		}
		public void setSN(String sN) {
			SN = sN;
		}
		public String getSQL() {
			return SQL;
		}
		public void setSQL(String sQL) {
			SQL = sQL;
		}
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		public String getYear() {
			return Year;
		}
		public void setYear(String year) {
			Year = year;
		}
		public String getIsUpdate() {
			return isUpdate;
		}
		public void setIsUpdate(String isUpdate) {
			this.isUpdate = isUpdate;
		}
	}
}
