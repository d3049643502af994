/*
 * Styles the band call-alert settings. defineDefaultView caches the back button, title, save
 * button and two toggle image buttons, and setBodykeySeaStyle gives the texts the point color, the
 * back button its Bodykey icon and both toggles the same Bodykey push drawable.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsInBodyBandCallStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private ImageButton btnSetPush;

	private ImageButton btnUseSMS;

	private Button btnSave;

	public SettingsInBodyBandCallStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		btnSetPush = (ImageButton) getView(R.id.btnSetPush);
		btnUseSMS = (ImageButton) getView(R.id.btnUseSMS);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// Both toggles use one drawable resource, so changing it restyles the push and SMS buttons
		// together.
		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);
		btnUseSMS.setImageResource(R.drawable.bodykey_selector_settings_push);
	}

}
