package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsAlarmFoodStyler extends Styler {

	private ImageButton btnUseBreakfast, btnUseLunch, btnUseDinner, btnUseSnack1, btnUseSnack2, btnUseSnack3;

	private EditText etHourBreakfast, etHourLunch, etHourDinner, etHourSnack1, etHourSnack2, etHourSnack3;

	private EditText etMinBreakfast, etMinLunch, etMinDinner, etMinSnack1, etMinSnack2, etMinSnack3;

	/**
	 * btnSave is typed as TextView, so the cast accepts either a Button or a plain TextView in the
	 * layout.
	 */
	private TextView btnSave;

	private ImageView btnBackHome;

	public SettingsAlarmFoodStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnUseBreakfast = (ImageButton) getView(R.id.btnUseBreakfast);
		btnUseLunch = (ImageButton) getView(R.id.btnUseLunch);
		btnUseDinner = (ImageButton) getView(R.id.btnUseDinner);
		btnUseSnack1 = (ImageButton) getView(R.id.btnUseSnack1);
		btnUseSnack2 = (ImageButton) getView(R.id.btnUseSnack2);
		btnUseSnack3 = (ImageButton) getView(R.id.btnUseSnack3);

		etHourBreakfast = (EditText) getView(R.id.etHourBreakfast);
		etHourLunch = (EditText) getView(R.id.etHourLunch);
		etHourDinner = (EditText) getView(R.id.etHourDinner);
		etHourSnack1 = (EditText) getView(R.id.etHourSnack1);
		etHourSnack2 = (EditText) getView(R.id.etHourSnack2);
		etHourSnack3 = (EditText) getView(R.id.etHourSnack3);

		etMinBreakfast = (EditText) getView(R.id.etMinBreakfast);
		etMinLunch = (EditText) getView(R.id.etMinLunch);
		etMinDinner = (EditText) getView(R.id.etMinDinner);
		etMinSnack1 = (EditText) getView(R.id.etMinSnack1);
		etMinSnack2 = (EditText) getView(R.id.etMinSnack2);
		etMinSnack3 = (EditText) getView(R.id.etMinSnack3);

		btnSave = (TextView) getView(R.id.btnSave);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	public void setBodykeySeaStyle() {
		// Same toggle drawable as the other settings screens.
		btnUseBreakfast.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseLunch.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseDinner.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack1.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack2.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSnack3.setImageResource(R.drawable.bodykey_selector_settings_push);

		// All twelve time fields get a cursor in the accent colour.
		setCursorDrawableColor(etHourBreakfast, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourLunch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourDinner, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack1, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack2, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etHourSnack3, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinBreakfast, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinLunch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinDinner, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack1, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack2, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinSnack3, getColor(R.color.bodykey_text_point));

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
