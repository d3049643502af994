/*
 * Lists the dates that have exercise advice for the date in the launching intent and lets the user
 * pick one. reqAdviceList hands off to reqExerciseAdviceList, which requests a JSON array while
 * showing a progress indicator. The callback toasts a network error on null or passes the array to
 * resExerciseAdviceListExist. That method keeps rows with a usable ExeDate, reverses their order,
 * and either fills the list or shows a dialog that closes the screen. Tapping a row stores its SN
 * through the static setSN on BodykeySeaExerciseAdviceActivity and closes this screen, so the
 * choice is handed over through shared static state and not through a result intent.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.adapter.BodykeySeaExerciseAdviceListAdapter;
import jalveno.bodykey.common.BodykeySeaURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodykeySeaExerciseAdviceListActivity extends AdviceListActivity {
	
	@Override
	public void onCreateAbs() {
		setContentView(R.layout.bodykey_sea_exercise_advice_list_activity);
	}

	@Override
	public void init() {
		// The getLayoutParams casts hold only while each area's parent is a LinearLayout.
		leftArea = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_left_area);
		leftAreaParam = (LinearLayout.LayoutParams) leftArea.getLayoutParams();
		
		rightArea = (LinearLayout) findViewById(R.id.bodykey_sea_exercise_advice_list_right_area);
		rightAreaParam = (LinearLayout.LayoutParams) rightArea.getLayoutParams();
		// Sets the right area to exactly one screen width, while the left area's params are only
		// stored.
		rightAreaParam.width = getScreenWidth();
		rightArea.setLayoutParams(rightAreaParam);
		
		adviceListsView = (ListView) findViewById(R.id.bodykey_sea_exercise_advice_list_list_view);
		//아이템간 분리 라인 비표시
		((ListView)adviceListsView).setDivider(null);
		((ListView)adviceListsView).setDividerHeight(0);
	}
	
	@Override
	public void reqAdviceList() {
		reqExerciseAdviceList();
	}

	private void reqExerciseAdviceList() {
		// The date comes from the launching intent, where the detail screen puts it under
		// "YYYYMMDD", and not from any control on this screen.
		String yyyymmdd = getYYYYMMDDfromIntent();
		String url = BodykeySeaURL.getExeAdviceList(getUid(), yyyymmdd);
		
		progressStart();
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				(BodykeySeaExerciseAdviceListActivity.this).progressStop();
				if(json == null)	toastLong(R.string.common_network_wrong);
				else resExerciseAdviceListExist(json);
			}
		});
	}
	
	/**
	 * Each row is parsed in its own try, so a row missing ExeDate, Execate or SN is skipped and
	 * the others are kept. A row is kept only if ExeDate is non-null, non-empty and not the text
	 * "null", which is what getString returns for a JSON null.
	 */
	private void resExerciseAdviceListExist(JSONArray json) {
		Log.d("ExerciseAdviceList", json.toString());
		ArrayList<BodykeySeaExerciseAdviceListVO> voList = new ArrayList<BodykeySeaExerciseAdviceListVO>();
		
		BodykeySeaExerciseAdviceListVO vo = null;
		for(int i=0 ; i<json.length() ; i++) {
			try {
				vo = new BodykeySeaExerciseAdviceListVO(json.getJSONObject(i));
				//ExeDate 가 null 이 아닌 것들만 넣는다.
				if(vo.getExeDate() != null && !"".equals(vo.getExeDate()) && !"null".equals(vo.getExeDate())) {
					voList.add(vo);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Flips the server's order, so rows that arrive as A, B, C are shown as C, B, A. This runs
		// after filtering, so dropped rows have no effect on it.
		Collections.reverse(voList);
		// An empty result shows the dialog in place of an empty list, including a response in
		// which every row was dropped.
		if(voList.size() == 0) {
			showEmptyPopup();
		}else {
			setListView(voList);
		}
		
		
	}
	
	public void setListView(ArrayList<BodykeySeaExerciseAdviceListVO> voList) {
		try {
			// The adapter gets the SN from the intent along with the rows. Any exception while
			// building it or attaching the handler is treated like an empty result and shows the
			// same dialog.
			adviceListsAdapter = new BodykeySeaExerciseAdviceListAdapter(BodykeySeaExerciseAdviceListActivity.this, voList, getSNfromIntent());
			adviceListsView.setAdapter(adviceListsAdapter);
			adviceListsView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			    @Override 
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
					// The SN goes through a static setter on the detail activity class, so it
					// outlives this screen. closeActivity then returns without any result intent.
					BodykeySeaExerciseAdviceActivity.setSN((((BodykeySeaExerciseAdviceListVO)adviceListsAdapter.getItem(position)).getSN()));
					closeActivity(null);
			    } 
			});
		}catch(Exception e) {
			showEmptyPopup();
		}
	}
	
	private void showEmptyPopup() {
		// The dialog cannot be cancelled, so the confirm button, which closes this screen, is the
		// only way out. SetAlert receives the dialog only after show succeeds. If show throws, the
		// exception is logged and the screen stays open with no dialog.
		AlertDialog alert = new AlertDialog.Builder(BodykeySeaExerciseAdviceListActivity.this)
		.setCancelable(false)
		.setMessage(R.string.bodykey_sea_no_advice_list)
		.setPositiveButton(R.string.alert_confirm, new AlertDialog.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface alert, int which) { 
				closeActivity(null);
			} 
		})
		.create();
		try {
			alert.show();
			SetAlert(alert);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resExerciseAdviceListNotExist() {
	}
	
	public class BodykeySeaExerciseAdviceListVO {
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
		 * Reads only ExeDate, Execate and SN, and all other fields stay null. getString throws
		 * JSONException for a missing key, which resExerciseAdviceListExist catches for that row
		 * alone.
		 */
		public BodykeySeaExerciseAdviceListVO(JSONObject jObject) throws JSONException {
			setExeDate(jObject.getString("ExeDate"));
			setExecate(jObject.getString("Execate"));
			setSN(jObject.getString("SN"));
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
