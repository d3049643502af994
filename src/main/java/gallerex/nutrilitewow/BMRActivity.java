package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Explains the basal metabolic rate and shows the user's value, the one the exercise screen shows
 * as its base energy.
 */
public class BMRActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.bmr_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The value is stored as text and may be empty before the first InBody measurement.
		TextView tvBMR = (TextView) findViewById(R.id.tvBMR);
		String strBMR = NemoPreferManager.getMyBMR(this);
		try {
			tvBMR.setText(CommonFc.dfd.format(Double.parseDouble(strBMR)) + "kcal");
			UnitEnergy.convertEnergy(this, tvBMR);
		} catch (Exception e) {
			tvBMR.setText("--");
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
				break;
		}
	}
}
