package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsAutoInLabStyler extends Styler {

	private ImageButton btnBackHome;

	private Button btnSave;

	private ImageButton btnSetPush;

	private TextView tvTitle;

	public SettingsAutoInLabStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		btnSave = (Button) getView(R.id.btnSave);
		btnSetPush = (ImageButton) getView(R.id.btnSetPush);
		tvTitle = (TextView) getView(R.id.tvTitle);
	}

	public void setBodykeySeaStyle() {
		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		btnSetPush.setImageResource(R.drawable.bodykey_selector_settings_push);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
