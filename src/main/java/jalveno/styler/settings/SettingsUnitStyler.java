package jalveno.styler.settings;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

@SuppressWarnings("unused")
public class SettingsUnitStyler extends Styler {

	private ImageButton btnBackHome;

	private Button btnSave;

	private TextView tvCm, tvInch, tvKg, tvLb, tvKcal, tvKj;

	public SettingsUnitStyler(Activity activity) {
		super(activity);
	}

	/**
	 * Must run before setBodykeySeaStyle.
	 */
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		btnSave = (Button) getView(R.id.btnSave);

		tvCm = (TextView) getView(R.id.tvCm);
		tvInch = (TextView) getView(R.id.tvInch);
		tvKg = (TextView) getView(R.id.tvKg);
		tvLb = (TextView) getView(R.id.tvLb);
		tvKcal = (TextView) getView(R.id.tvKcal);
		tvKj = (TextView) getView(R.id.tvKj);
	}

	public void setBodykeySeaStyle() {
		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);

		btnSave.setTextColor(getColor(R.color.bodykey_text_point));

		// The unit labels act as radio buttons: the colour state list follows their selected
		// state, as the gender labels do in SettingsMemberInfoStyler.
		tvCm.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvInch.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvKg.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvLb.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvKcal.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
		tvKj.setTextColor(getColorStateList(R.drawable.bodykey_selector_text_radio));
	}

}
