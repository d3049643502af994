package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsGoalStyler extends Styler {

	private EditText etWalkGoal, etExeGoal, etFoodGoal, _etTargetWeight;

	/**
	 * btnSave is typed as TextView, so the cast accepts either a Button or a plain TextView in the
	 * layout.
	 */
	private TextView btnSave;

	private ImageView btnBackHome;

	public SettingsGoalStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		etWalkGoal = (EditText) getView(R.id.etWalkGoal);
		etExeGoal = (EditText) getView(R.id.etExeGoal);
		etFoodGoal = (EditText) getView(R.id.etFoodGoal);
		_etTargetWeight = (EditText) getView(R.id._etTargetWeight);
		btnSave = (TextView) getView(R.id.btnSave);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	public void setBodykeySeaStyle() {
		// All goal fields get a cursor in the accent colour.
		setCursorDrawableColor(etWalkGoal, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etExeGoal, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etFoodGoal, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(_etTargetWeight, getColor(R.color.bodykey_text_point));

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
