/*
 * Replaces the back button icon of the second food-add step, under the base flag check; it can
 * also record caller date parts and a meal time for later callers.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;

public class FoodAddStep2FragmentStyler extends Styler {
	private ImageButton btnBack;
	private String mealTime;

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public FoodAddStep2FragmentStyler(Activity activity) {
		// The activity-only form leaves the caller date strings empty and mealTime null.
		super(activity);
	}

	public FoodAddStep2FragmentStyler(Activity activity, String callerYear, String callerMonth, String callerDay, String calledMealTime) {
		super(activity, callerYear, callerMonth, callerDay);
		// Assigned after the base constructor has already looked up and styled the views, so
		// styling cannot see it.
		setMealTime(calledMealTime);

	}

	@Override
	public void defineDefaultView() {
		btnBack = (ImageButton) getView(R.id.btn_back);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
