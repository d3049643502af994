/*
 * Asks whether to turn on the in-lab alarm. One button opens SettingsAlarmInLabActivity and the
 * other declines, and both store "SET" through setInLabCompleteConnectionCount before closing;
 * close and back only finish, without storing anything. Texts are set on each resume from
 * resources passed through CommonFc.replaceEquip, then the styler is applied.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmInLabSetStyler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.androidquery.AQuery;

public class AlarmInLabSetActivity extends CommonActivity {

	AQuery aq;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_inlab_set_activity);
		aq = new AQuery(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		aq.id(R.id.tvTitle).text( CommonFc.replaceEquip(this, R.string.alarmInLabSet) );
		aq.id(R.id.tvMessage).text( CommonFc.replaceEquip(this, R.string.alarmInLabSetMent) );
		aq.id(R.id.btnSetInLabAlarm).text( CommonFc.replaceEquip(this, R.string.alarmInLabGoSettings) );
		aq.id(R.id.btnNotUseAlarm).text( CommonFc.replaceEquip(this, R.string.alarmInLabSetNoUse) );

		new AlarmInLabSetStyler(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {

		super.finish();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSetInLabAlarm:

			Intent intent = new Intent(this, SettingsAlarmInLabActivity.class);
			// The settings screen is started before this one finishes, so it takes this screen's
			// place.
			this.startActivity(intent);
						
			NemoPreferManager.setInLabCompleteConnectionCount(this, "SET");
			
			finish();
			break;

		case R.id.btnNotUseAlarm:

			NemoPreferManager.setInLabCompleteConnectionCount(this, "SET");
			finish();
			break;
			
		case R.id.btnClose:
			finish();
			break;
		}
	}
}
