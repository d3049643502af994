/*
 * Styles the third food-add step: defineDefaultView binds the header, a divider line, the
 * food-name field and a head splitter, and setBodykeySeaStyle, run from the base constructor only
 * under the flag, recolors them and tints the field's cursor. Several toolbar fields are declared
 * but never assigned here.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FoodAddStep3FragmentStyler extends Styler {
	private ImageButton btnBack;
	private TextView tvTitle;
	private RelativeLayout relLayLine;
	private EditText ini_foodname;
	private TextView tvFoodName;
	private String mealTime;

	private LinearLayout llHeadSpliter;

	private LinearLayout toolbar;

	private RelativeLayout toolbar1LeftOuter;
	private RelativeLayout toolbar1CenterOuter;
	private RelativeLayout toolbar1RightOuter;
	private LinearLayout toolbar3Line;
	private ImageView helpBtn;
	private ImageView detailInputBtn;

	public String getMealTime() {
		return mealTime;
	}

	public void setMealTime(String mealTime) {
		this.mealTime = mealTime;
	}

	public FoodAddStep3FragmentStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBack = (ImageButton) getView(R.id.btn_back);
		tvTitle = (TextView) getView(R.id.txt_title);
		// The view with id linLayLine must be a RelativeLayout, or the cast fails and all styling
		// is skipped.
		relLayLine = (RelativeLayout) getView(R.id.linLayLine);
		ini_foodname = (EditText) getView(R.id.ini_foodname);
		tvFoodName = (TextView) getView(R.id.tvFoodName);
		llHeadSpliter =(LinearLayout)getView(R.id.llHeadSpliter);

	}

	@Override
	public void setBodykeySeaStyle() {
		// A failure at any step, for example a missing view, skips every step after it, since the
		// base constructor catches the exception.
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		relLayLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		// Uses the base reflection helper, so if it fails the cursor keeps its default colour with
		// no error shown.
		setCursorDrawableColor(ini_foodname, getColor(R.color.bodykey_text_point));
		tvFoodName.setTextColor(getColor(R.color.bodykey_text_point));
		// The head splitter takes the same point colour as the divider line above.
		llHeadSpliter.setBackgroundColor(getColor(R.color.bodykey_point_color0));
	}

}
