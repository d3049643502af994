package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.styler.alarm.AlarmFoodStyler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;

/**
 * Popup shown when a meal alarm fires (request codes 11 breakfast, 12 lunch, 13 dinner, 14 to 16
 * snack). It offers to record the meal now, to be reminded in 10 minutes, or to close.
 */
public class AlarmFoodActivity extends CommonActivity {

	AQuery aq;
	private int m_nRequestCode = -1;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_food_activity);
		aq = new AQuery(this);

		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Same text as the notification AlarmReceiver posts with this popup.
		aq.id(R.id.tvTitle).text(getString(R.string.foodNotificationDontForget).replace("#MEAL_TIME#", getMealTime()));

		new AlarmFoodStyler(this);
	}

	/**
	 * The meal label of the request code; codes other than 11 to 13 are snacks, as in AlarmReceiver.
	 */
	private String getMealTime() {

		switch (m_nRequestCode) {
		case 11:
			return getString(R.string.settingsAlarmB);
		case 12:
			return getString(R.string.settingsAlarmL);
		case 13:
			return getString(R.string.settingsAlarmD);
		default:
			return getString(R.string.settingsAlarmS);
		}
	}

	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnRecordMeal:

			// HomeActivity opens the quick meal entry for this request code.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("nRequestCode", m_nRequestCode);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;

		case R.id.btnAfter10Min:

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(8);
			CommonFc.SetTimer(this, m_nRequestCode, 10); // Noti 10 minutes later
			finish();
			break;

		case R.id.btnBackHome:
		case R.id.btnClose:
			finish();
			break;
		}
	}

}
