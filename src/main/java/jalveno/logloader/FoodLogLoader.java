/*
 * Fetches a suggested meal entry for one meal slot and date, shows it in a history panel with
 * day-by-day arrows, and sends the loaded entry to FoodMainActivity. The meal slot set at
 * construction goes into every lookup and load URL. reqLog starts from the caller's date, and
 * adviceFoodCallback renders each reply, records the server's date and rebuilds the arrows. The
 * load button flags the offline home dashboard for update and sends the res and selected dates,
 * and foodLogLoadHistoryCallback forwards the returned message to the activity.
 */
package jalveno.logloader;

import gallerex.nutrilitewow.FoodMainActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodLogLoader extends LogLoader {

	/**
	 * The meal-slot code placed in the URLs and passed to goMain; "L" is stored as "N" by the
	 * constructor.
	 */
	private String mealTime;

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	/**
	 * Handles replies to reqLog(String). "Result" "1" renders the entry; any other value closes
	 * the panel with a notice. A missing key throws JSONException, which is only printed.
	 */
	private AjaxCallback<JSONObject> adviceFoodCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			progressStop();
			if (json != null) {
				Log.d("FoodLogLoader URL", url);
				Log.d("FoodLogLoader res", json.toString());

				try {
					// 정보 Parsing
					String result = json.getString("Result").toString();
					String msg = json.get("Msg").toString();

					if (result == null) { // 실패
						toast(msg);
					} else if (result.equals("1")) {
						resAdviceFoodExist(json);
					} else {
						resAdviceFoodNotExist();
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
	 * Handles the reply to reqLoadHistory. Only "1" forwards the "Msg" text; a null or any other
	 * result shows the same notice as an empty lookup.
	 */
	private AjaxCallback<JSONObject> foodLogLoadHistoryCallback = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject json, AjaxStatus status) {
			progressStop();
			if (json != null) {
				Log.d("FoodLogLoader URL", url);
				Log.d("FoodLogLoader res", json.toString());

				try {
					// 정보 Parsing
					String result = json.getString("Result").toString();
					String msg = json.get("Msg").toString();

					if (result == null) {
						resFoodLogLoadNotExist();
					} else if (result.equals("1")) {
						resFoodLogLoadExist(msg);
					} else {
						resFoodLogLoadNotExist();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toast(R.string.common_network_wrong);
			}
		}
	};

	public FoodLogLoader(Activity a, String callerYYYY, String callerMM, String callerDD, String mealTime) {
		super(a);

		setCallerYYYY(callerYYYY);
		setCallerMM(callerMM);
		setCallerDD(callerDD);

		// A slot given as "L" is stored as "N"; every other value, including null, is stored as
		// given.
		if ("L".equals(mealTime)) {
			mealTime = "N";
		}

		setMealTime(mealTime);
	}

	@Override
	protected void toolbarInit() {

		// View Initialize
		toolbarOuter = (LinearLayout) this.getView(R.id.toolbar);
		// Unlike the exercise loader, no open button is wired here.
		toolbarDefault = (LinearLayout) this.getView(R.id.toolbar1);
		logWindow = (LinearLayout) this.getView(R.id.toolbar4);

		btnClose = (Button) this.getView(R.id.btnCloseHistory);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLogWindow();
			}
		});

		btnPrev = (Button) this.getView(R.id.btnPrevHistory);
		btnNext = (Button) this.getView(R.id.btnNextHistory);

		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);

		btnLoad = (Button) this.getView(R.id.btnLoadHistory);

		logTitle = (TextView) this.getView(R.id.tvHistoryDate);
		logContent = (TextView) this.getView(R.id.tvHistory);

		logTitle.setText("");
		logContent.setText("");

		// The dashboard flag is set on every click, before the request and whatever its result.
		btnLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineHomePrefer.setHomeDashboardUpdate_true(activity);
				reqLoadHistory();
			}
		});
	}

	/**
	 * Direction "" requests the given date, "1" the next entry and "0" the previous one.
	 */
	private String getPrevNextAdviceMeal(String yyyy, String mm, String dd, String direction) {
		return BodykeySeaURL.getPrevNextAdviceMeal(getUid(), yyyy, mm, dd, getMealTime(), direction);
	}

	/**
	 * Resets the selected date to the caller's date before the first lookup.
	 */
	@Override
	protected void reqLog() {
		setSelectedLogYYYY(getCallerYYYY());
		setSelectedLogMM(getCallerMM());
		setSelectedLogDD(getCallerDD());

		reqLog(getPrevNextAdviceMeal(getCallerYYYY(), getCallerMM(), getCallerDD(), ""));
	}

	/**
	 * The res date fields are not cleared here, so after an empty reply they still hold the
	 * previous entry's date.
	 */
	private void reqLog(String url) {
		progressStart();
		aq.ajax(url, JSONObject.class, adviceFoodCallback);
	}

	// 요청에 대한 성공 (데이터 있는 경우) 후처리
	private void resAdviceFoodExist(JSONObject json) throws JSONException {
		// The server's date is kept for reqLoadHistory; the title below uses the selected date
		// instead.
		setResYYYY(json.getString("Year"));
		setResMM(json.getString("Month"));
		setResDD(json.getString("Day"));

		String YYYYMMDD = getSelectedLogYYYY() + getSelectedLogMM() + getSelectedLogDD();
		String strYMD = getSelectWeek(YYYYMMDD);
		logTitle.setText(strYMD);

		String content = json.getString("FoodName");

		logContent.setText(setUnit(content));

		// Rebuilds the arrows for the newly selected day after each shown entry.
		setLogDirectionBtn();
	}

	// 요청에 대한 성공 (데이터 없는 경우) 후처리
	private void resAdviceFoodNotExist() {
		closeLogWindow();
		noticeAlert(R.string.noHistoryOfAdviceMeal);
	}

	/**
	 * Sends the res date from the last shown entry with the selected date and meal slot.
	 */
	private void reqLoadHistory() {
		String url = BodykeySeaURL.setPrevNextAdviceMeal(getUid(), getResYYYY(), getResMM(), getResDD(), getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), getMealTime());
		progressStart();
		aq.ajax(url, JSONObject.class, foodLogLoadHistoryCallback);
	}

	/**
	 * Joins the caller's date parts with "." as given, without padding: parts "7" and "3" give
	 * "7.3" after the year.
	 */
	private void resFoodLogLoadExist(String content) {
		((FoodMainActivity) activity).goMain("", getCallerYYYY() + "." + getCallerMM() + "." + getCallerDD(), content, mealTime);
	}

	private void resFoodLogLoadNotExist() {
		noticeAlert(R.string.noHistoryOfAdviceMeal);
	}

	/**
	 * Next and previous targets are fixed here with offsets 1 and -1 and captured by the
	 * listeners. Sunday enables only next, Saturday only previous, and other days both.
	 */
	private void setLogDirectionBtn() {
		final String week = getSelectedLogWeek();

		setBtnDisable(btnPrev);
		setBtnDisable(btnNext);

		final String selectNextYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), 1);
		final String selectPrevYYYYMMDD = Util.getSelectYYYYMMDD(getSelectedLogYYYYMMDD(), -1);

		if (isSunday(week)) {
			setBtnEnable(btnNext);

			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);

					String url = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");

					reqLog(url);
				}
			});
		} else if (isSaturday(week)) {
			setBtnEnable(btnPrev);

			btnPrev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);

					String url = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");

					reqLog(url);
				}
			});
		} else {
			setBtnEnable(btnNext);

			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setSelectedLogYYYYMMDD(selectNextYYYYMMDD);

					String url = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "1");

					reqLog(url);
				}
			});

			setBtnEnable(btnPrev);

			btnPrev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setSelectedLogYYYYMMDD(selectPrevYYYYMMDD);

					String url = getPrevNextAdviceMeal(getSelectedLogYYYY(), getSelectedLogMM(), getSelectedLogDD(), "0");

					reqLog(url);
				}
			});
		}
	}
}
