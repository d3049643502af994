/*
 * Restyles the back button and title of a simple food-add screen under the base flag check; it
 * also carries a meal time string that the styling never reads.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

public class FoodAddSimpleFragmentStyler extends Styler {
	private ImageButton btnBack;
	private TextView tvTitle;

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	/**
	 * Not set by the constructor, so it stays null until setMealTime is called.
	 */
	private String mealTime;

	public FoodAddSimpleFragmentStyler(Activity activity) {
		super(activity);

	}

	@Override
	public void defineDefaultView() {
		// Both views must exist with these types; otherwise the exception stops styling in the
		// base constructor.
		btnBack = (ImageButton) getView(R.id.btn_back);
		tvTitle = (TextView) getView(R.id.txt_title);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
