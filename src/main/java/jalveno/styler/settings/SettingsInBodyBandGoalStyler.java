/*
 * Styles the band step-goal screen. After the header views, save button, step-count field and
 * increase button are looked up, setBodykeySeaStyle colors the title text, the save text and the
 * step-count field's cursor with the point color.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsInBodyBandGoalStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	private EditText etWalkCount;

	private ImageButton btnIncrease;

	public SettingsInBodyBandGoalStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (Button) getView(R.id.btnSave);
		etWalkCount = (EditText) getView(R.id.etWalkCount);
		btnIncrease = (ImageButton) getView(R.id.btnIncrease);
	}

	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(0);
		// The icon is cleared to 0 first, so the Bodykey resource id is always a change from the
		// current one.
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		
		setCursorDrawableColor(etWalkCount, getColor(R.color.bodykey_text_point));
	}

}
