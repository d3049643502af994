package jalveno.styler.sleep;

import gallerex.nutrilitewow.R;

import jalveno.styler.Styler;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * APP내 SleepActivity에 대한 스타일러 클래스
 */
public class SleepStyler extends Styler {

	private ImageButton btnPrev, btnNext, btnPrevPopup, btnNextPopup;
	private Button btnSetDay, btnSetWeek, btnSetMonth;
	private Button btnSetDayPopup, btnSetWeekPopup, btnSetMonthPopup;
	private TextView tvSleepDescIconText;
	private ImageView btnBackHome;

	public SleepStyler(Activity activity) {
		super(activity);
	}

	@Override
	public void defineDefaultView() {
		btnPrev = (ImageButton) getView(R.id.btnPrev);
		btnNext = (ImageButton) getView(R.id.btnNext);
		btnPrevPopup = (ImageButton) getView(R.id.btnPrevPopup);
		btnNextPopup = (ImageButton) getView(R.id.btnNextPopup);

		btnSetDay = (Button) getView(R.id.btnSetDay);
		btnSetWeek = (Button) getView(R.id.btnSetWeek);
		btnSetMonth = (Button) getView(R.id.btnSetMonth);
		btnSetDayPopup = (Button) getView(R.id.btnSetDayPopup);
		btnSetWeekPopup = (Button) getView(R.id.btnSetWeekPopup);
		btnSetMonthPopup = (Button) getView(R.id.btnSetMonthPopup);

		tvSleepDescIconText = (TextView) getView(R.id.sleep_desc_icon_text);
		btnBackHome = (ImageView) getView(R.id.btnBackHome);
	}

	@Override
	public void setBodykeySeaStyle() {
		btnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		btnNext.setImageResource(R.drawable.bodykey_next_btn);
		btnPrevPopup.setImageResource(R.drawable.bodykey_prev_btn);
		btnNextPopup.setImageResource(R.drawable.bodykey_next_btn);

		// The same day/week/month selectors as the exercise graph (SportsMainStyler).
		btnSetDay.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
		btnSetWeek.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
		btnSetMonth.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		btnSetDayPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
		btnSetWeekPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
		btnSetMonthPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));

		tvSleepDescIconText.setTextColor(getColor(R.color.bodykey_text_point));
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
	}
}
