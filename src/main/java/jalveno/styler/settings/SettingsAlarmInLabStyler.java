package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsAlarmInLabStyler extends Styler {

	private ImageButton btnUse;

	private EditText etHour, etMin;

	/**
	 * btnSave is typed as TextView, so the cast accepts either a Button or a plain TextView in the
	 * layout.
	 */
	private TextView tvTitle, btnSave;

	private ImageView btnBackHome;

	public SettingsAlarmInLabStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnUse = (ImageButton) getView(R.id.btnUse);
		etHour = (EditText) getView(R.id.etHour);
		etMin = (EditText) getView(R.id.etMin);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (TextView) getView(R.id.btnSave);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	public void setBodykeySeaStyle() {
		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);

		setCursorDrawableColor(etHour, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etMin, getColor(R.color.bodykey_text_point));

		// The title and save button share one accent colour.
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
