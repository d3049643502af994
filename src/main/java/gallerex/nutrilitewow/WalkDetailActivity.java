/*
 * Shows one day's walking and running summary fetched from a server, and lets the user step back
 * or forward one day at a time. onCreate takes the starting date from the launching intent. From
 * then on the shared Calendar c and the Year, Month and Day fields hold the displayed day. Each
 * day change moves c, copies the new date into those fields and the result intent, then requests
 * that day's data again. Response values are kept as strings in b_inbody and drawn by setFillData,
 * and finish hands the last date shown back to the caller.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkDetailActivity extends BaseActivity {

	/**
	 * Holds each metric as a string under the constant keys below; setDataInit resets every key to
	 * "0", so setFillData can always parse them, even after a failed request.
	 */
	Bundle b_inbody;
	AQuery aq;
	ImageButton btnBefore, btnAfter;

	/**
	 * Passed as the result code, not a request code, when the activity finishes.
	 */
	private final int REQUEST_CODE = 15456;

	Activity mActivity;

	final String WALK_COUNT = "WALK_COUNT";
	final String WALK_KCAL = "WALK_KCAL";
	final String WALK_KM = "WALK_KM";
	final String WALK_MIN = "WALK_MIN";
	final String RUN_COUNT = "RUN_COUNT";
	final String RUN_KCAL = "RUN_KCAL";
	final String RUN_KM = "RUN_KM";
	final String RUN_MIN = "RUN_MIN";
	final String TOTAL_COUNT = "TOTAL_COUNT";
	final String TOTAL_KCAL = "TOTAL_KCAL";
	final String TOTAL_KM = "TOTAL_KM";
	final String TOTAL_MIN = "TOTAL_MIN";

	private Calendar c = Calendar.getInstance();
	/**
	 * These initial values give today's date, but onCreate overwrites them from the intent.
	 */
	int Year = c.get(Calendar.YEAR), Month = c.get(Calendar.MONTH) + 1, Day = c.get(Calendar.DAY_OF_MONTH);

	/**
	 * Updated with year, month and day whenever the displayed day changes, so the caller gets the
	 * last day viewed.
	 */
	Intent result = new Intent();

	public void finish() {
		setResult(REQUEST_CODE, result);
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.walk_detail_activity);

		aq = new AQuery(this);
		b_inbody = new Bundle();

		btnBefore = (ImageButton)findViewById(R.id.btnBefore);
		btnAfter = (ImageButton)findViewById(R.id.btnAfter);
		Intent i = getIntent();

		// Missing extras fall back to 2014-01-01; Month is 1-based here, so c.set needs Month - 1,
		// for example Month 3 becomes Calendar index 2 for March.
		Year = i.getIntExtra("Year", 2014);
		Month = i.getIntExtra("Month", 1);
		Day = i.getIntExtra("Day", 1);
		result.putExtra("year", Year);
		result.putExtra("month", Month);
		result.putExtra("day", Day);
		c.set(Year, Month - 1, Day);

		// todayChk and setDate read Year, Month, Day and c, so they must run after the date is set
		// from the intent.
		todayChk();
		setDate();
		setDataInit();
		callReportDaySum();
	}

	private void setDataInit() {

		b_inbody.putString(WALK_COUNT, "0");
		b_inbody.putString(WALK_KCAL, "0");
		b_inbody.putString(WALK_KM, "0");
		b_inbody.putString(WALK_MIN, "0");

		b_inbody.putString(RUN_COUNT,"0");
		b_inbody.putString(RUN_KCAL, "0");
		b_inbody.putString(RUN_KM,   "0");
		b_inbody.putString(RUN_MIN,  "0");

		b_inbody.putString(TOTAL_COUNT, "0");
		b_inbody.putString(TOTAL_KCAL, "0");
		b_inbody.putString(TOTAL_KM, "0");
		b_inbody.putString(TOTAL_MIN, "0");

	}

	private void setFillData() {
		aq.id(R.id.tvWalkCount).text(
				getString(R.string.detailWalkWalk).replace("#COUNT#", String.valueOf(b_inbody.getString(WALK_COUNT))));
		aq.id(R.id.tvRunCount).text(
				getString(R.string.detailWalkRun).replace("#COUNT#", String.valueOf(b_inbody.getString(RUN_COUNT))));
		aq.id(R.id.tvTotalCount).text(
				getString(R.string.detailWalkTotal).replace("#COUNT#", String.valueOf(b_inbody.getString(TOTAL_COUNT))));
		aq.id(R.id.tvWalkKcal).text(
				getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(WALK_KCAL))));
		aq.id(R.id.tvRunKcal).text(
				getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(RUN_KCAL))));
		aq.id(R.id.tvTotalKcal).text(
				getString(R.string.detailWalkKcal).replace("#DATA#", String.valueOf(b_inbody.getString(TOTAL_KCAL))));


		// ---------------------------------------------------------------------------------------------------------

		DecimalFormat f = new DecimalFormat("#.#");

		// Stored distance is divided by 100, rounded to a whole number, then divided by 10, for
		// example "2345.0" becomes 23.45, then 23, then 2.3.
		double dWalkKM = Double.valueOf(b_inbody.getString(WALK_KM))/100;
		double dRunKM = Double.valueOf(b_inbody.getString(RUN_KM))/100;

		double dResultWalkKM = Math.round(dWalkKM)/10.0;
		double dResultRunKM = Math.round(dRunKM)/10.0;

		aq.id(R.id.tvWalkKm).text(getString(R.string.detailWalkKm).replace("#DATA#", f.format(dResultWalkKM)));
		aq.id(R.id.tvRunKm).text(getString(R.string.detailWalkKm).replace("#DATA#", f.format(dResultRunKM)));
		// The total is the sum of the already rounded parts, for example 2.3 plus 1.5 shows 3.8.
		aq.id(R.id.tvTotalKm).text(
				getString(R.string.detailWalkKm).replace("#DATA#", f.format(dResultWalkKM + dResultRunKM)));

		// ---------------------------------------------------------------------------------------------------------

		int iWalkMin = Integer.valueOf(b_inbody.getString(WALK_MIN));
		// Minutes are stored via String.valueOf(int), or "0" after a reset, so Integer.valueOf can
		// parse them.
		int iRunMin = Integer.valueOf(b_inbody.getString(RUN_MIN));
		String sWalkMin = ConvertTime(iWalkMin);
		aq.id(R.id.tvWalkMin).text(sWalkMin);
		String sRunMin = ConvertTime(iRunMin);
		aq.id(R.id.tvRunMin).text(sRunMin);
		String sTotalMin = ConvertTime(iWalkMin + iRunMin);
		aq.id(R.id.tvTotalMin).text(sTotalMin);

		// ---------------------------------------------------------------------------------------------------------

		UnitEnergy.convertEnergy(this, aq.id(R.id.tvWalkKcal).getTextView());
		// These calls get the kcal text views only after the lines above have filled them.
		UnitEnergy.convertEnergy(this, aq.id(R.id.tvRunKcal).getTextView());
		UnitEnergy.convertEnergy(this, aq.id(R.id.tvTotalKcal).getTextView());

	}

	/**
	 * Splits minutes into whole hours and the remainder and picks the format: 0 gives the minute
	 * string with 0, 45 gives 45 minutes, 60 gives 1 hour, and 135 gives 2 hours and 15 minutes
	 * joined by a space.
	 */
	public String ConvertTime(int iMin) {
		int iDateFix = iMin / 60;
		int iTimeFix = iMin % 60;
		String strData = getString(R.string.detailWalkMin).replace("#DATA#", "0");

		if ((iDateFix == 0) && (iTimeFix != 0)) {
			strData = getString(R.string.detailWalkMin).replace("#DATA#", String.valueOf(iTimeFix));
		} else if ((iDateFix != 0) && (iTimeFix == 0)) {
			strData = getString(R.string.detailWalkHour).replace("#DATA#", String.valueOf(iDateFix));
		} else if ((iDateFix != 0) && (iTimeFix != 0)) {
			strData = getString(R.string.detailWalkHour).replace("#DATA#", String.valueOf(iDateFix)) + " "
					+ getString(R.string.detailWalkMin).replace("#DATA#", String.valueOf(iTimeFix));
		}

		return strData;
	}

	/**
	 * Calendar.add rolls over month and year boundaries, for example stepping back from March 1
	 * gives the last day of February; the fields are then re-read from c so they stay in step with
	 * it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHome:
			finish();
			break;
		case R.id.btnBefore:
			c.add(Calendar.DAY_OF_MONTH, -1);
			Year = c.get(Calendar.YEAR);
			Month = c.get(Calendar.MONTH) + 1;
			Day = c.get(Calendar.DAY_OF_MONTH);
			result.putExtra("year", Year);
			result.putExtra("month", Month);
			result.putExtra("day", Day);
			setDate();
			callReportDaySum();
			break;
		case R.id.btnAfter:
			c.add(Calendar.DAY_OF_MONTH, 1);
			Year = c.get(Calendar.YEAR);
			Month = c.get(Calendar.MONTH) + 1;
			Day = c.get(Calendar.DAY_OF_MONTH);
			result.putExtra("year", Year);
			result.putExtra("month", Month);
			result.putExtra("day", Day);
			setDate();
			callReportDaySum();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and clears b_inbody first, so values from the previous day are not
	 * shown if the new response is missing or fails.
	 */
	private void callReportDaySum() {

		CommonFc.StartProgress(this, getString(R.string.CommonLoading));

		setDataInit();

		Bundle b = new Bundle();
		b.putString("i_UID", NemoPreferManager.getMyUID(this));
		b.putString("i_year", String.valueOf(Year));
		// Month and day are zero-padded, for example 3 becomes "03".
		b.putString("i_month", String.format("%02d", Month));
		b.putString("i_day", String.format("%02d", Day));
		String url = InLABURL.makeGetReportDaySum(b);
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {

				// A null response means the request failed; a toast is shown and setFillData draws
				// the zeros set by setDataInit.
				if (json != null) {
					try {
						// get throws JSONException if "Result" or "Msg" is absent; that is caught
						// below, and the progress and next-button updates after the try still run.
						String Result = json.get("Result").toString();
						json.get("Msg").toString();

						if (Result == null) {
							CommonFc.noticeAlert(mActivity,
									getString(R.string.sports_walk_call_fail));
							return;

						} else if (Result.equals("1")) {

							int walk  = 0;
							int run   = 0;
							int total = 0;
							int walkKCal = 0;
							int runKCal  = 0;
							int totalKCal = 0;
							double walkDistance = 0;
							double runDistance = 0;
							int walkTime = 0;
							int runTime = 0;


							try {
								walk =Integer.valueOf(json.getString("Walk"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								run =Integer.valueOf(json.getString("Run"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Totals are summed here from the parsed parts, not read from the
							// response.
							total= walk + run;;

							try {
								walkKCal =Integer.valueOf(json.getString("WalkKcal"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								runKCal =Integer.valueOf(json.getString("RunKcal"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							totalKCal = walkKCal + runKCal;

							try {
								walkDistance =Double.valueOf(json.getString("WalkDistance"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								runDistance =Double.valueOf(json.getString("RunDistance"));
							} catch (Exception e) {
								e.printStackTrace();
							}


							try {
								walkTime =Integer.valueOf(json.getString("WalkTime"));
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								runTime =Integer.valueOf(json.getString("RunTime"));
							} catch (Exception e) {
								e.printStackTrace();
							}


							// TOTAL_KM and TOTAL_MIN are not written here; setFillData works out
							// those totals from the walk and run values.
							b_inbody.putString(WALK_COUNT, String.valueOf(walk));
							b_inbody.putString(WALK_KCAL, String.valueOf(walkKCal));
							b_inbody.putString(WALK_KM, String.valueOf(walkDistance));
							b_inbody.putString(WALK_MIN, String.valueOf(walkTime));

							b_inbody.putString(RUN_COUNT, String.valueOf(run));
							b_inbody.putString(RUN_KCAL, String.valueOf(runKCal));
							b_inbody.putString(RUN_KM, String.valueOf(runDistance));
							b_inbody.putString(RUN_MIN, String.valueOf(runTime));

							b_inbody.putString(TOTAL_COUNT, String.valueOf(total));
							b_inbody.putString(TOTAL_KCAL, String.valueOf(totalKCal));

							setFillData();

						} else {
							// Any other Result value shows all zeros.
							setDataInit();
							setFillData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
					setFillData();
				}

				// Closes the progress dialog and refreshes the next-day button for the day just
				// loaded.
				CommonFc.CancelProgress();
				todayChk();
			}
		});

	}

	private String SetWeekLocal(String strDate) {
		return CommonFc.SetWeekLocal(mActivity, strDate);
	}

	/**
	 * Formats c with a pattern from DateFomat in the US locale, then adds a label that CommonFc
	 * derives from the date as a padded string, for example "2015-03-05".
	 */
	public void setDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(DateFomat.getExerciseDetailDateFormat(mActivity), Locale.US);
		String sDate = sdf.format(c.getTime());
		String sTitleDate = SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
				String.format("%4d-%02d-%02d", Year, Month, Day)));
			aq.id(R.id.tvDate).text(sDate + " " + sTitleDate);
	}

	/**
	 * When diffOfDate on the end date and the displayed date returns 1, the next-day button is
	 * marked selected and made unclickable; otherwise it is enabled. If the comparison throws, the
	 * exception is caught and the button state stays unchanged.
	 */
	private void todayChk() {
		try {
			if (CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1) {
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
			} else {
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
			}
			btnBefore.setClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
