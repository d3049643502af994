/*
 * Styles the member phone screen. defineDefaultView caches the title, back button, phone number
 * and auth number fields, and setBodykeySeaStyle colors the title and both cursors with the point
 * color and replaces the back icon.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsMemberPhoneStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private EditText etPhoneNumber, etAuthNumber;

	public SettingsMemberPhoneStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		
		etPhoneNumber = (EditText) getView(R.id.etPhoneNumber);
		etAuthNumber = (EditText) getView(R.id.etAuthNumber);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		// Zero clears the current image, so the Bodykey icon id that follows is always a change.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		setCursorDrawableColor(etPhoneNumber, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAuthNumber, getColor(R.color.bodykey_text_point));
	}

}
