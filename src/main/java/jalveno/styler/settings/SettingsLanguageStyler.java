/*
 * Styles the language picker. defineDefaultView caches the header views and six language entries,
 * and setBodykeySeaStyle colors the header with the point color. It gives each entry the same
 * Bodykey color state list, so each entry's text color follows its view state.
 */
package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsLanguageStyler extends Styler {

	private ImageButton btnBackHome;

	private TextView tvTitle;

	private TextView btnSave;

	private TextView _tvKorean;

	private TextView _tvEnglish;

	private TextView _tvChinese;

	private TextView _tvVietnam;

	private TextView _tvIndonesia;

	private TextView _tvThailand;

	private TextView _tvMalaysia;

	public SettingsLanguageStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Each of the six entries must be found here; any of them left null makes the unguarded
	 * setTextColor calls below throw NullPointerException.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnSave = (TextView) getView(R.id.btnSave);

		_tvEnglish = (TextView) getView(R.id._tvEnglish);
		_tvChinese = (TextView) getView(R.id._tvChinese);
		_tvVietnam = (TextView) getView(R.id._tvVietnam);
		_tvIndonesia = (TextView) getView(R.id._tvIndonesia);
		_tvThailand = (TextView) getView(R.id._tvThailand);
		_tvMalaysia = (TextView) getView(R.id._tvMalaysia);
	}

	public void setBodykeySeaStyle() {
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// The layout has no Korean entry; without this check its line would stop the styling below.
		if (_tvKorean != null)
			_tvKorean.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		// getColorStateList reads a resource filed under R.drawable; a ColorStateList lets the
		// text color change with the entry's state instead of staying fixed.
		_tvEnglish.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvChinese.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvVietnam.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvIndonesia.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvThailand.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		_tvMalaysia.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
	}

}
