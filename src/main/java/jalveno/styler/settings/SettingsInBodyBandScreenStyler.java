/*
 * Styles the band screen settings. defineDefaultView caches the back button, title, save text and
 * a simple-screen toggle, and setBodykeySeaStyle swaps the back icon, colors both texts and gives
 * the toggle the Bodykey push drawable.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsInBodyBandScreenStyler extends Styler {

	private ImageButton btnBackHome;

	/**
	 * btnSave is read as a TextView, so the layout may use a Button or a plain TextView for it.
	 */
	private TextView tvTitle, btnSave;

	private ImageButton btnUseSimpleScreen;

	public SettingsInBodyBandScreenStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (TextView) getView(R.id.btnSave);
		btnUseSimpleScreen = (ImageButton) getView(R.id.btnUseSimpleScreen);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		btnUseSimpleScreen.setImageResource(R.drawable.bodykey_selector_settings_push);
	}

}
