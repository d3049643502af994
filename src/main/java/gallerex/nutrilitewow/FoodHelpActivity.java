package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.UnitEnergy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Explains the serving unit of the chosen food: what the reference portion is, what it weighs and
 * its energy and nutrients, as FoodAddStep3Fragment hands them over.
 */
public class FoodHelpActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.food_help_activity);

		Intent intent = getIntent();
		String unit = intent.getStringExtra("choiceFoodUnit");
		String unitDetail = intent.getStringExtra("choiceFoodUnitDetail");
		// The reference portion as a fraction, e.g. 0.5 gives "1/2".
		String portion = CommonFc.toFraction(intent.getFloatExtra("choiceFoodUnitFac", 0), 10);
		if (portion.isEmpty())
			portion = "0";

		String serving = portion + " " + (unit == null ? "" : unit);
		if (unitDetail != null && !unitDetail.isEmpty())
			serving += " (" + unitDetail + ")";
		setText(R.id.tvFoodUnit, serving.trim());
		setText(R.id.tvFoodWeight, valueOf(intent.getStringExtra("choiceFoodWeight")) + "g");

		// The kcal value comes as float text, e.g. "120.5"; it is shown whole, in the user's unit.
		TextView tvFoodKcal = (TextView) findViewById(R.id.tvFoodKcal);
		try {
			tvFoodKcal.setText(CommonFc.dfd.format(Double.parseDouble(intent.getStringExtra("choiceFoodKcal"))) + "kcal");
			UnitEnergy.convertEnergy(this, tvFoodKcal);
		} catch (Exception e) {
			tvFoodKcal.setText("--");
		}

		setText(R.id.tvFoodCar, valueOf(intent.getStringExtra("choiceFoodCar")) + "g");
		setText(R.id.tvFoodPro, valueOf(intent.getStringExtra("choiceFoodPro")) + "g");
		setText(R.id.tvFoodFat, valueOf(intent.getStringExtra("choiceFoodFat")) + "g");
	}

	private String valueOf(String value) {
		return value == null || value.isEmpty() ? "0" : value;
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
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
