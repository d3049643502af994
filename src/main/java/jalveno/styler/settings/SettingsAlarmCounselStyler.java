package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;

@SuppressWarnings("unused")
public class SettingsAlarmCounselStyler extends Styler {

	private ImageButton btnBackHome;

	private Button btnSave;

	private ImageButton btnUse;

	public SettingsAlarmCounselStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		btnSave = (Button) getView(R.id.btnSave);
		btnUse = (ImageButton) getView(R.id.btnUse);
	}

	public void setBodykeySeaStyle() {
		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		btnUse.setImageResource(R.drawable.bodykey_selector_settings_push);
	}

}
