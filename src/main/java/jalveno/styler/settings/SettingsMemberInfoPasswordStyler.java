/*
 * Styles a member-info screen with phone number and auth number fields. defineDefaultView caches
 * those fields, the title and the back button, and setBodykeySeaStyle colors the title and both
 * cursors with the point color and swaps the back icon.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsMemberInfoPasswordStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private EditText etPhoneNumber, etAuthNumber;

	/**
	 * The three strings go straight to the Styler constructor; this class does not read them.
	 */
	public SettingsMemberInfoPasswordStyler(Activity activity, String value1, String value2, String value3) {
		super(activity, value1, value2, value3);

	}

	public void defineDefaultView() {
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		
		etPhoneNumber = (EditText) getView(R.id.etPhoneNumber);
		etAuthNumber = (EditText) getView(R.id.etAuthNumber);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		setCursorDrawableColor(etPhoneNumber, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAuthNumber, getColor(R.color.bodykey_text_point));
	}

}
