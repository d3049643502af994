package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class SettingsStyler extends Styler {

	private ImageButton btnSetPush;

	private ImageView btnBackHome;

	/**
	 * The strings go straight to Styler. Nothing in this class reads them.
	 */
	public SettingsStyler(Activity activity, String value1, String value2, String value3) {
		super(activity, value1, value2, value3);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnSetPush = (ImageButton) getView(R.id.btnSetPush);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	public void setBodykeySeaStyle() {
		// Same toggle drawable as the other settings screens.
		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);

		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
