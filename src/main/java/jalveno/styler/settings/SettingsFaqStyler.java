package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class SettingsFaqStyler extends Styler {

	private ImageView btnBackHome;

	public SettingsFaqStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	public void setBodykeySeaStyle() {
		// Setting 0 clears the image, so the next id is always applied.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
