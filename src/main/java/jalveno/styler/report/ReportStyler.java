package jalveno.styler.report;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * APP내 ReportActivity에 대한 스타일러 클래스
 */
public class ReportStyler extends Styler {

	private ImageButton btnAfter;
	private TextView tvDatetimes;
	private ImageView btnBefore;
	private ImageView btnHome;

	public ReportStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnAfter = (ImageButton) getView(R.id.after);
		tvDatetimes = (TextView) getView(R.id.datetimes);
		btnBefore = (ImageView) getView(R.id.before);
		btnHome = (ImageView) getView(R.id.btn_home);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnAfter.setImageResource(R.drawable.bodykey_next_btn);
		tvDatetimes.setTextColor(getColor(R.color.bodykey_text_point));
		btnBefore.setImageResource(R.drawable.bodykey_prev_btn);
		btnHome.setImageResource(R.drawable.bodykey_btn_home);
	}
}
