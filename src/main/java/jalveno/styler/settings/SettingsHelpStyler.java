/*
 * Styles the help screen, which has only a back button and a title: the title takes the point
 * color and the back button gets the Bodykey icon.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsHelpStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	public SettingsHelpStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		// Zero clears the image, so the resource id that follows is always a change from the
		// current one.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}

}
