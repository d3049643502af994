/*
 * Styles the member info form. defineDefaultView caches the header, save button, two gender
 * options and five edit fields. setBodykeySeaStyle gives the texts the point color, the gender
 * options a Bodykey color state list and every field a point-colored cursor.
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
public class SettingsMemberInfoStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private Button btnSave;

	private TextView tvGenderFemale, tvGenderMale;

	private EditText etHeight, etFeet, etInch, etAge, etEmail;

	/**
	 * The three strings are only handed to the Styler constructor; nothing in this class reads
	 * them.
	 */
	public SettingsMemberInfoStyler(Activity activity, String value1, String value2, String value3) {
		super(activity, value1, value2, value3);

	}

	public void defineDefaultView() {
		tvTitle = (TextView) getView(R.id.tvTitle);

		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		btnSave = (Button) getView(R.id.btnSave);

		tvGenderFemale = (TextView) getView(R.id.tvGenderFemale);
		tvGenderMale = (TextView) getView(R.id.tvGenderMale);

		etHeight = (EditText) getView(R.id.etHeight);
		etFeet = (EditText) getView(R.id.etFeet);
		etInch = (EditText) getView(R.id.etInch);
		etAge = (EditText) getView(R.id.etAge);
		etEmail = (EditText) getView(R.id.etEmail);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));
		// The gender options take a color state list instead of one color, so their text color can
		// follow each option's view state.
		tvGenderFemale.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvGenderMale.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));

		// All five fields are styled, including height, feet and inch; each must have been found
		// in defineDefaultView, or this throws NullPointerException.
		setCursorDrawableColor(etHeight, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etFeet, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etInch, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etAge, getColor(R.color.bodykey_text_point));
		setCursorDrawableColor(etEmail, getColor(R.color.bodykey_text_point));
	}

}
