/*
 * Shows the in-lab reminder screen when that alarm fires. It puts the day gap between the last
 * connection date and the stored reminder date into the title, then stores a new reminder three
 * days out. The buttons move that reminder to one day out, snooze ten minutes under the received
 * request code, close, or open HomeActivity in a fresh task with that code. Every exit gets the
 * closing animation from finish.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmInLabRemindStyler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.Calendar;
import java.util.Date;

public class AlarmInLabRemindActivity extends CommonActivity {

	AQuery aq;
	TextView tvTitle;
	/**
	 * -1 when the launching intent lacks the extra; passed unchanged to the snooze timer and to
	 * HomeActivity.
	 */
	private int m_nRequestCode = -1;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_inlab_remind_activity);
		aq = new AQuery(this);

		Intent param = getIntent();
		m_nRequestCode = param.getIntExtra("nRequestCode", -1);
		// Assigns tvTitle, so it must run before the title is set.
		initialize();

		// Both dates are read before resetAlarm overwrites the reminder date, so the gap is
		// measured from the reminder that just fired.
		String lastDate = NemoPreferManager
				.getInLabLastConnectionDateTime(AlarmInLabRemindActivity.this);
		String remindDate = NemoPreferManager
				.getInLabRemindDateTime(AlarmInLabRemindActivity.this);
		Date rDate = CommonFc.ConvertDateFromString(lastDate);
		Date tDate = CommonFc.ConvertDateFromString(remindDate);
		int iDiffDays = CommonFc.HowDaysDifferent(tDate, rDate);

		String strMessage = CommonFc.replaceEquip(this,
				R.string.alarmInLabRemindAgoDays);
		strMessage = strMessage.replace("#DAY#", String.valueOf(iDiffDays));

		tvTitle.setText(strMessage);

		// set alarm after 3 Days
		resetAlarm(3);
	}

	@Override
	protected void onResume() {

		super.onResume();

		aq.id(R.id.tvMessage).text(
				CommonFc.replaceEquip(this, R.string.alarmInLabUpdateWalk));
		aq.id(R.id.btnConnectInLab).text(
				CommonFc.replaceEquip(this, R.string.alarmInLabConnectNow));

		new AlarmInLabRemindStyler(this);
	}

	/**
	 * Adds dayCount days to now, with Calendar carrying into the next month, e.g. 3 days from the
	 * 30th of a 31-day month gives the 2nd of the next month; the date is stored before the
	 * CommonFc check runs.
	 */
	private void resetAlarm(int dayCount) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.DAY_OF_MONTH, dayCount);
		Date rDate = cal.getTime();
		NemoPreferManager.setInLabRemindDateTime(AlarmInLabRemindActivity.this,
				CommonFc.ConvertStringFromDateTime(rDate));

		CommonFc.checkInLabRemindAlarmFromSettings(this);
	}

	private void initialize() {

		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRemindTomorrow:

			// Replaces the three-day date that onCreate already stored with a one-day date.
			resetAlarm(1);
			finish();
			break;

		case R.id.btnAfter10Min:

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(8);
			CommonFc.SetTimer(this, m_nRequestCode, 10); // Noti 10 minutes later
			finish();
			break;

		case R.id.btnClose:
			finish();
			break;

		case R.id.btnConnectInLab:

			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("nRequestCode", m_nRequestCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}

}
