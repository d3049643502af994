/*
 * Styles the band alarm settings screen. After defineDefaultView caches the header views, the
 * on/off image button and the hour and minute fields, setBodykeySeaStyle colors the texts and both
 * text cursors with the point color and swaps in Bodykey drawables.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsInBodyBandAlarmStyler extends Styler {

	private ImageButton btnBackHome;

	/**
	 * btnSave is typed as TextView, so the cast in defineDefaultView accepts a Button or any other
	 * TextView subclass under that id.
	 */
	private TextView tvTitle, btnSave;

	private ImageButton btnUse;

	private EditText etHour, etMin;

	public SettingsInBodyBandAlarmStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (TextView) getView(R.id.btnSave);
		btnUse = (ImageButton) getView(R.id.btnUse);
		
		etHour = (EditText) getView(R.id.etHour);
		etMin = (EditText) getView(R.id.etMin);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
		
		// Both time fields need this call; a field left out keeps its default cursor color while
		// the rest of the screen uses the point color.
		setCursorDrawableColor(etHour, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMin, getColor(R.color.bodykey_text_point));
	}

}
