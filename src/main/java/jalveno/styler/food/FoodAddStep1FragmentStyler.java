/*
 * Styles the first food-add step: defineDefaultView binds the header, food-name field and toolbar
 * views, and setBodykeySeaStyle recolors them and adds an inflated icon to the left toolbar slot.
 * Both run from the base constructor before this constructor stores mealTime, so the meal time is
 * null throughout styling. A missing or mistyped view throws, and the base constructor catches it
 * and skips every later styling step.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.FoodAdvicer;
import jalveno.styler.Styler;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FoodAddStep1FragmentStyler extends Styler {
	private ImageView btnShowHistory;
	private ImageButton btnBack;
	private TextView tvTitle;
	/**
	 * Bound to headerSpliter and drawn in the point colour as a header divider line.
	 */
	private LinearLayout relLayLine;
	private EditText ini_foodname;
	private TextView tvFoodName;
	private String mealTime;
	private LinearLayout toolbar;
	private ImageView showImageBtn;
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

	public FoodAddStep1FragmentStyler(Activity activity, String callerYear, String callerMonth, String callerDate, String mealTime){
		// The base constructor looks up and styles the views here, so setMealTime below runs only
		// after styling is finished.
		super(activity, callerYear, callerMonth, callerDate);
		// Stored after styling, so any use of mealTime must come from later calls, not from
		// defineDefaultView or setBodykeySeaStyle.
		setMealTime(mealTime);

	}

	@Override
	public void defineDefaultView() {
		btnBack = (ImageButton) getView(R.id.btn_back);
		// Each lookup casts to a fixed type; one wrong type aborts the remaining lookups and all
		// styling.
		tvTitle = (TextView) getView(R.id.txt_title);
		relLayLine = (LinearLayout) getView(R.id.headerSpliter);
		ini_foodname = (EditText) getView(R.id.ini_foodname);
		tvFoodName = (TextView) getView(R.id.tvFoodName);
		toolbar = (LinearLayout) getView(R.id.sports_toolbar);
		showImageBtn = (ImageView) getView(R.id.showImageBtn);
		btnShowHistory = (ImageView) getView(R.id.btnShowHistory);
		toolbar1LeftOuter = (RelativeLayout) getView(R.id.toolbar1_left_outer);
		toolbar1CenterOuter = (RelativeLayout) getView(R.id.toolbar1_center_outer);
		toolbar1RightOuter = (RelativeLayout) getView(R.id.toolbar1_right_outer);
		toolbar3Line = (LinearLayout) getView(R.id.toolbar3Line);
		helpBtn = (ImageView) getView(R.id.helpBtn);
		detailInputBtn = (ImageView) getView(R.id.detailInputBtn);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		relLayLine.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		// Goes through the base reflection helper, so on failure the cursor silently keeps its
		// default colour.
		setCursorDrawableColor(ini_foodname, getColor(R.color.bodykey_text_point));
		tvFoodName.setTextColor(getColor(R.color.bodykey_text_point));
		// This divider has no field and is fetched by id at styling time.
		getView(R.id.toolbar1_top_line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		getView(R.id.toolbar3Line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		toolbar3Line.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		detailInputBtn.setImageResource(R.drawable.bodykey_selector_food_detail_btn);
		((ImageView)getView(R.id.btnShowHistory)).setImageResource(R.drawable.bodykey_btn_exe_bring);
		// The left slot is made visible before the icon is added, so the added view shows at once.
		toolbar1LeftOuter.setVisibility(View.VISIBLE);
		// addView appends, so each styler built on the same activity adds one more icon to this
		// slot.
		toolbar1LeftOuter.addView(getBodykeySeaAdviceCallerIcon());
		btnShowHistory.setImageResource(R.drawable.bodykey_selector_food_history_btn);
		showImageBtn.setImageResource(R.drawable.selector_meal_pic);
	}

	/**
	 * Builds the icon view on demand from a_common_bottom_btn, with a white image background, grey
	 * label text and the Empty string as its label.
	 */
	public View getBodykeySeaAdviceCallerIcon(){
		// Inflating with a null parent means the root's layout_* attributes are not applied, so
		// the parent's addView gives it default layout params.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.a_common_bottom_btn, null);
		ImageView view1 =(ImageView) layout.findViewById(R.id.a_common_bottom_btn_image_view);
		view1.setBackgroundColor(Color.WHITE);
		TextView tv = (TextView) layout.findViewById(R.id.a_common_bottom_btn_text_view);
		tv.setTextColor(getColor(R.color.inbody_text_gray));
		tv.setText(getText(R.string.Empty));
		FoodAdvicer.isEnable(activity);
		// Registering a listener marks the layout clickable.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return layout;
	}
}
