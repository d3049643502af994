/*
 * Looks up btnBackHome and tvTitle on this alarm screen, then, when the base constructor applies
 * the flagged style, tints the title and replaces the back button image.
 */
package jalveno.styler.alarm;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

public class AlarmFoodStyler extends Styler {
	private ImageButton btnBackHome;
	private TextView tvTitle;
	public AlarmFoodStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
	}

	@Override
	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Passing 0 first removes whatever image the button had before the new icon is assigned.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
