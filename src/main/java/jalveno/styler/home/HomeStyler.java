package jalveno.styler.home;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.TextView;

/**
 * APP내 HomeActivity에 대한 스타일러 클래스
 */
public class HomeStyler extends Styler {

	private TextView tvInBodyScore;

	/**
	 * The date is the dashboard day, with a 1-based month.
	 */
	public HomeStyler(Activity activity, int year, int month, int day) {
		super(activity, year, month, day);
	}

	@Override
	public void defineDefaultView() {
		tvInBodyScore = (TextView) getView(R.id.tvInBodyScore);
	}

	@Override
	public void setBodykeySeaStyle() {
		// The other dashboard values keep the colours HomeActivity gives them (the walk count
		// turns red or black), so only the score takes the accent colour.
		tvInBodyScore.setTextColor(getColor(R.color.bodykey_text_point));
	}
}
