/*
 * Styles the band walk-reminder settings. defineDefaultView must run first to cache the header
 * views, the save button, the start hour, start minute and interval fields, and the on/off button.
 * setBodykeySeaStyle then applies the point color to the texts and all three cursors, and the
 * Bodykey push drawable to the toggle.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsInBodyBandWalkStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	/**
	 * All three fields get a point-colored cursor; a field added here also needs its own lookup
	 * and its own setCursorDrawableColor call.
	 */
	private EditText etHourStart, etMinStart, etInterval;

	private ImageButton btnUse;

	public SettingsInBodyBandWalkStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		etHourStart = (EditText) getView(R.id.etHourStart);
		etMinStart = (EditText) getView(R.id.etMinStart);
		etInterval = (EditText) getView(R.id.etInterval);
		btnUse = (ImageButton) getView(R.id.btnUse);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		setCursorDrawableColor(etHourStart, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMinStart, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etInterval, getColor(R.color.bodykey_text_point));

		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
	}

}
