package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.styler.alarm.AlarmInLabStyler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;

/**
 * Popup shown when the InLab alarm fires (request code 17). It offers to connect the device now,
 * to be reminded in 10 minutes, or to close.
 */
public class AlarmInLabActivity extends CommonActivity {

	AQuery aq;
	private int m_nRequestCode = -1;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_inlab_activity);
		aq = new AQuery(this);

		m_nRequestCode = getIntent().getIntExtra("nRequestCode", -1);
	}

	@Override
	protected void onResume() {

		super.onResume();

		aq.id(R.id.tvTitle).text(
				CommonFc.replaceEquip(this, R.string.alarmInLabDoNotForget));
		aq.id(R.id.tvMessage).text(
				CommonFc.replaceEquip(this, R.string.alarmInLabUpdateWalk));
		aq.id(R.id.btnConnectInLab).text(
				CommonFc.replaceEquip(this, R.string.alarmInLabConnectNow));

		new AlarmInLabStyler(this);
	}

	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {

		switch (v.getId()) {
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

		case R.id.btnConnectInLab:

			// HomeActivity starts the InLab connection for this request code.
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
