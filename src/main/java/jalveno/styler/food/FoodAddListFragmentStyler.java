/*
 * Styles a food list screen: defineDefaultView collects a button and three text views, and
 * setBodykeySeaStyle, run by the base constructor only under the flag, gives it a new icon and
 * puts all three texts in the point colour.
 */
package jalveno.styler.food;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

public class FoodAddListFragmentStyler extends Styler {
	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvTitleRecord;
	private TextView tvSave;

	public FoodAddListFragmentStyler(Activity activity){
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		// The field named btnBack holds the view with id btn_save, so the back icon below lands on
		// that view.
		btnBack = (ImageButton) getView(R.id.btn_save);
		tvTitle = (TextView) getView(R.id.txt_title);
		tvSave = (TextView) getView(R.id.tvSave);
		tvTitleRecord = (TextView) getView(R.id.txt_title_record);
	}

	@Override
	public void setBodykeySeaStyle() {
		// Each cast above must match the real view type, or the ClassCastException ends lookup and
		// styling early.
		btnBack.setImageResource(R.drawable.bodykey_left_top_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		tvTitleRecord.setTextColor(getColor(R.color.bodykey_text_point));
		tvSave.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
