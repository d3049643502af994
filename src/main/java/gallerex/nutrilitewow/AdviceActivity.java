package gallerex.nutrilitewow;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the BodykeySea food and exercise advice screens. It holds the selected day of the
 * Sunday-to-Saturday advice week, steps it with the prev/next buttons and reloads the advice on
 * each step and each resume. The advice shown is the one picked in the list screen (setSN), or
 * the latest one.
 */
public abstract class AdviceActivity extends DefaultActivity {
	/**
	 * SN of the advice picked in a list screen; null means the latest. Shared by both subclasses
	 * and cleared when an advice screen opens.
	 */
	private static String SN = null;

	protected TextView tvMainBarWeek;
	protected ImageButton prevWeekBtn;
	protected ImageButton nextWeekBtn;
	protected View advicesMsg;
	protected LinearLayout advicesViewOuter;
	protected View advicesView;
	protected BaseAdapter advicesAdapter;

	private String selectYYYYMMDD;
	private String uid;

	/** Sets the content view. */
	protected abstract void onCreateAbs();

	/** Binds the views; the week label and the prev/next buttons at least. */
	protected abstract void init();

	/** Loads the advice of getSelectYYYYMMDD() for getAdviceId(). */
	protected abstract void reqAdviceDetail();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		SN = null;
		selectYYYYMMDD = getIntent().getStringExtra("YYYYMMDD");
		if (selectYYYYMMDD == null || selectYYYYMMDD.length() < 8)
			selectYYYYMMDD = Util.getTodayYYYYMMDD();

		onCreateAbs();
		init();

		if (prevWeekBtn != null) {
			prevWeekBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveDay(-1);
				}
			});
		}
		if (nextWeekBtn != null) {
			nextWeekBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveDay(1);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also the way back from the list screen, which only calls setSN and closes.
		reqAdviceDetail();
	}

	/**
	 * Moves the selected day within its week; nothing happens past Sunday or Saturday.
	 */
	private void moveDay(int changeDay) {
		String week = getSelectedWeek();
		if ((changeDay < 0 && isSunday(week)) || (changeDay > 0 && isSaturday(week)))
			return;

		selectYYYYMMDD = Util.getSelectYYYYMMDD(selectYYYYMMDD, changeDay);
		week = getSelectedWeek();
		if (tvMainBarWeek != null)
			tvMainBarWeek.setText(week);
		isSunday(week);
		isSaturday(week);
		reqAdviceDetail();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void goBack(View v) {
		finish();
	}

	public static void setSN(String sn) {
		SN = sn;
	}

	public static String getSN() {
		return SN;
	}

	/**
	 * The advice id for the requests: the picked SN, or "" for the latest advice.
	 */
	protected String getAdviceId() {
		return SN == null ? "" : SN;
	}

	/**
	 * @return the selected day as yyyyMMdd
	 */
	protected String getSelectYYYYMMDD() {
		return selectYYYYMMDD;
	}

	/**
	 * @return the weekday name of yyyymmdd
	 */
	protected String getSelectWeek(String yyyymmdd) {
		return Util.getSelectWeek(this, yyyymmdd);
	}

	protected String getSelectedWeek() {
		return getSelectWeek(getSelectYYYYMMDD());
	}

	/**
	 * Tells whether week is the first day of the week, and disables the prev button on it.
	 */
	protected boolean isSunday(String week) {
		boolean sunday = Util.getWeeks(this).get(0).equals(week);
		setBtnEnable(prevWeekBtn, !sunday);
		return sunday;
	}

	/**
	 * Tells whether week is the last day of the week, and disables the next button on it.
	 */
	protected boolean isSaturday(String week) {
		boolean saturday = Util.getWeeks(this).get(Util.getWeeks(this).size() - 1).equals(week);
		setBtnEnable(nextWeekBtn, !saturday);
		return saturday;
	}

	/**
	 * The selected state gives the disabled look, as in LogLoader.setBtnDisable.
	 */
	private void setBtnEnable(View button, boolean enable) {
		if (button == null)
			return;
		button.setEnabled(enable);
		button.setSelected(!enable);
	}

	protected String getUid() {
		if (uid != null)
			return uid;
		uid = NemoPreferManager.getMyUID(this);
		return uid;
	}

	protected void showAdviceList() {
		setVisibility(advicesView, View.VISIBLE);
		setVisibility(advicesViewOuter, View.VISIBLE);
		setVisibility(advicesMsg, View.GONE);
	}

	protected void showAdviceMsg() {
		setVisibility(advicesView, View.GONE);
		setVisibility(advicesViewOuter, View.GONE);
		setVisibility(advicesMsg, View.VISIBLE);
	}

	private void setVisibility(View view, int visibility) {
		if (view != null)
			view.setVisibility(visibility);
	}
}
