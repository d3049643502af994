package jalveno.styler.sleep;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * APP내 SleepDetailActivity에 대한 스타일러 클래스
 */
public class SleepDetailStyler extends Styler {

	private ImageButton btnPrev, btnNext;
	private TextView tvDatetimes;
	private ImageView btnBackHome;

	public SleepDetailStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnPrev = (ImageButton) getView(R.id.btnPrev);
		btnNext = (ImageButton) getView(R.id.btnNext);
		tvDatetimes = (TextView) getView(R.id.tvDatetimes);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		btnNext.setImageResource(R.drawable.bodykey_next_btn);
		tvDatetimes.setTextColor(getColor(R.color.bodykey_text_point));

		// Clearing with 0 forces the following drawable to be applied even if its id is unchanged.
		btnBackHome.setImageResource(0);
		btnBackHome.setImageResource(R.drawable.bodykey_left_top_btn);
	}
}
