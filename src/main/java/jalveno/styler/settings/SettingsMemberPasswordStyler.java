/*
 * Styles the change-password screen. defineDefaultView caches the title, the back button and the
 * current, new and confirm password fields, and setBodykeySeaStyle colors the title and all three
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
public class SettingsMemberPasswordStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private EditText etCurrentPassword, etNewPassword, etConfirmPassword;

	public SettingsMemberPasswordStyler(Activity activity) {
		super(activity);
	}

	public void defineDefaultView() {
		// Unlike the other settings stylers, this one looks up the title by
		// settings_member_info_password_head_title rather than tvTitle, so the layout must carry
		// that id.
		tvTitle = (TextView) getView(R.id.settings_member_info_password_head_title);
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);

		etCurrentPassword = (EditText) getView(R.id.etCurrentPassword);
		etNewPassword = (EditText) getView(R.id.etNewPassword);
		etConfirmPassword = (EditText) getView(R.id.etConfirmPassword);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		setCursorDrawableColor(etCurrentPassword, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etNewPassword, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etConfirmPassword, getColor(R.color.bodykey_text_point));
	}

}
