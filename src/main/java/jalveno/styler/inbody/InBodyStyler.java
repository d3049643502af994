package jalveno.styler.inbody;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * APP내 InBodyActivity에 대한 스타일러 클래스
 */
public class InBodyStyler extends Styler {

	private ImageButton btnBefore;
	private ImageButton btnAfter;
	private TextView tvTitle;
	private ImageView btnBackHome;
	private ImageView btnReport;

	public InBodyStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnBefore = (ImageButton) getView(R.id.before);
		btnAfter = (ImageButton) getView(R.id.after);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
		btnReport = (ImageView) getView(R.id.btnReport);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnBefore.setImageResource(R.drawable.bodykey_prev_btn);
		btnAfter.setImageResource(R.drawable.bodykey_next_btn);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));

		// A result opened from a list hides the report button and already shows the report back
		// image (InBodyActivity.initialize), so the home and report images are for the main
		// screen only.
		if (btnReport.getVisibility() != View.VISIBLE)
			return;
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);
	}
}
