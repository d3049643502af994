package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsRankStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle, tvDone;

	public SettingsRankStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		tvDone = (TextView) getView(R.id.tvDone);
	}

	public void setBodykeySeaStyle() {
		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		// The title and the done label share one accent colour, as title and save do elsewhere.
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		tvDone.setTextColor(getColor(R.color.bodykey_text_point));
	}

}
