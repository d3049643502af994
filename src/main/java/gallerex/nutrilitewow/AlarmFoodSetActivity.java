package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.alarm.AlarmFoodSetStyler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Prompt to set up the meal alarms, shown after the 1st, 10th and 20th recorded meal. Both answer
 * buttons mark the prompt as answered, which stops it for good; close does not.
 */
public class AlarmFoodSetActivity extends CommonActivity {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_food_set_activity);
	}

	@Override
	protected void onResume() {

		super.onResume();
		new AlarmFoodSetStyler(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnSetFoodAlarm:

			Intent intent = new Intent(this, SettingsAlarmFoodActivity.class);
			this.startActivity(intent);

			// "SET" stops the meal counter in CommonFc.popupSetAlarm.
			NemoPreferManager.setFoodRecordCount(this, "SET");

			finish();
			break;

		case R.id.btnNotUseAlarm:

			NemoPreferManager.setFoodRecordCount(this, "SET");
			finish();
			break;

		case R.id.btnBackHome:
		case R.id.btnClose:
			finish();
			break;
		}
	}
}
