/*
 * Looks up a help-detail screen's back button, title and save button, then restyles them for the
 * Bodykey sea theme with one point color and a new back icon.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsHelpDetailStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	public SettingsHelpDetailStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Each cast throws ClassCastException if the view found under that id is not of the declared
	 * widget type.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
