/*
 * Holds the same three views as the other help-detail stylers; setBodykeySeaStyle colors the title
 * first, then swaps the back icon and colors the save button text.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsHelpDetailStep2Styler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	public SettingsHelpDetailStep2Styler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle, which dereferences these fields and would throw
	 * NullPointerException while they are still null.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
