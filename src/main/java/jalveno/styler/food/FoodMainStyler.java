/*
 * Styles the food main screen: defineDefaultView binds the header, navigation buttons and two
 * footer layouts, and hides the alternate footer when it exists. setBodykeySeaStyle, called by the
 * base constructor only under the flag, recolors the header, swaps icons, shows the alternate
 * footer instead of the standard bottom menu, and makes the advice area open an advice activity.
 * Without the flag the alternate footer stays hidden and the standard menu keeps its layout state.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.BodykeySeaFoodAdviceActivity;
import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FoodMainStyler extends Styler {
	private ImageButton btnBackHome;
	private TextView tvTitle;
	private ImageButton btnReport;
	private RelativeLayout rlMainBar;

	private LinearLayout layoutBottomMenu;

	private LinearLayout footLayoutOuter;

	private ImageButton ibBtnPrev;

	private ImageButton ibBtnNext;

	private RelativeLayout foodAdvice;

	public FoodMainStyler(Activity activity, String callerYear, String callerMonth, String callerDay){
		super(activity, callerYear, callerMonth, callerDay);

	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnReport = (ImageButton) getView(R.id.btnReport);
		rlMainBar = (RelativeLayout) getView(R.id.rlMainBar);
		ibBtnPrev = (ImageButton) getView(R.id.btn_prev);
		ibBtnNext = (ImageButton) getView(R.id.btn_next);
		footLayoutOuter = (LinearLayout) this.getView(R.id.bodykey_sea_food_main_fragment_foot_layout_outer);
		// Hiding at lookup time keeps this footer out of view unless the flagged style shows it
		// again below.
		if(footLayoutOuter!= null){
			footLayoutOuter.setVisibility(View.GONE);
		}
		foodAdvice = (RelativeLayout) getView(R.id.bodykey_sea_food_main_excercise_advice);
		layoutBottomMenu =  (LinearLayout)getView(R.id.food_main_fragment_foot_layout_outer);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Any missing view below throws, and the base constructor catches it, ending styling at
		// that step.
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);
		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));


		ibBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibBtnNext.setImageResource(R.drawable.bodykey_next_btn);

		// The standard bottom menu is hidden and the footer hidden at lookup is shown, so the two
		// change places.
		layoutBottomMenu.setVisibility(View.GONE);
		footLayoutOuter.setVisibility(View.VISIBLE);



		// The click handler uses the activity field, which is set before styling, to open
		// BodykeySeaFoodAdviceActivity with a plain Intent.
		foodAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(activity, BodykeySeaFoodAdviceActivity.class);
                activity.startActivity(intent);

			}
		});
	}
}
