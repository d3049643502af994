/*
 * Caches the back button, title and save button of a help-detail screen, then gives them the
 * Bodykey sea look: a new back icon and point-colored title and save text.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsHelpDetailStep1Styler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	public SettingsHelpDetailStep1Styler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
	}

	public void setBodykeySeaStyle() {
		// Clearing to resource 0 first makes the next call a real change of resource id, so the
		// icon is reloaded rather than skipped as unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
