/*
 * Styles the sports main activity screen for BodyKey Sea. It recolours the title bar, the date
 * navigation bar and its popup copy, replaces the day/week/month tab backgrounds and swaps the
 * bottom menu for a footer. defineDefaultView caches every view through the inherited getView and
 * must run before setBodykeySeaStyle, which uses them all. The footer's advice button opens the
 * exercise video screen. The connect button works only for four stored InBody types and shows a
 * limited confirmation prompt before calling SportsMainActivity.ConnectInLab.
 */
package jalveno.styler.sports;

import gallerex.nutrilitewow.BodykeySeaExerciseVideoActivity;
import gallerex.nutrilitewow.GoogleTracker;
import gallerex.nutrilitewow.R;
import gallerex.nutrilitewow.SportsMainActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.Styler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * APP내 SportsMainStyler에 대한 스타일러 클래스
 */
@SuppressLint("NewApi")
public class SportsMainStyler extends Styler {
	
////////////////////////////////////////////////////////////////////////////////
// View Fields
////////////////////////////////////////////////////////////////////////////////
	private ImageButton btnBackHome;
	private TextView tvTitle;
	private ImageButton btnReport;
	private RelativeLayout rlMainBar;
	private ImageButton ibBtnPrev;
	private ImageButton ibBtnNext;
	private Button btnSetDay;
	private Button btnSetWeek;
	private Button btnSetMonth;
	/**
	 * Popup copy of the main bar, with its own prev/next and period buttons; it gets the same
	 * styling so that both bars look alike.
	 */
	private RelativeLayout popupMainBar;
	private ImageButton ibPopupBtnPrev;
	private ImageButton ibPopupBtnNext;
	private Button btnSetDayPopup;
	private Button btnSetWeekPopup;
	private Button btnSetMonthPopup;
	
	/**
	 * Four separators between the day/week/month tabs, all tinted with the dark point colour in
	 * setBodykeySeaStyle.
	 */
	private LinearLayout dayWeekMonthSpliter1;
	private LinearLayout dayWeekMonthSpliter2;
	private LinearLayout dayWeekMonthSpliter3;
	private LinearLayout dayWeekMonthSpliter4;
	
	private RelativeLayout excerciseAdvice;
	private LinearLayout layoutBottomMenu;
	private LinearLayout footLayoutOuter;
	private TextView tvConnectInLab;
	private RelativeLayout btnConnectInLab;
	
	/**
	 * The ranking shortcut and its separator are hidden together with the connect button when the
	 * stored InBody type is not one of the four supported values.
	 */
	private ImageView rankingSpliter;
	private RelativeLayout btnRanking;
	
////////////////////////////////////////////////////////////////////////////////
	public SportsMainStyler(Activity activity, String year, String month,
			String day) {
		super(activity, year, month, day);
	}

////////////////////////////////////////////////////////////////////////////////
// Define Default View
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void defineDefaultView() {
		btnBackHome = (ImageButton) getView(R.id.btnBackHome);
		tvTitle = (TextView) getView(R.id.tvTitle);
		btnReport =(ImageButton) getView(R.id.btnReport);
		rlMainBar =(RelativeLayout) getView(R.id.rlMainBar);
		ibBtnPrev = (ImageButton) getView(R.id.btn_prev);
		ibBtnNext = (ImageButton) getView(R.id.btn_next);
		
		btnSetDay = (Button) getView(R.id.btnSetDay);
		btnSetWeek = (Button) getView(R.id.btnSetWeek);
		btnSetMonth = (Button) getView(R.id.btnSetMonth);
		
		popupMainBar = (RelativeLayout)getView(R.id.popupMainBar);
		ibPopupBtnPrev = (ImageButton) getView(R.id.btn_prevPopup);
		ibPopupBtnNext = (ImageButton) getView(R.id.btn_nextPopup);
		
		btnSetDayPopup = (Button) getView(R.id.btnSetDayPopup);
		btnSetWeekPopup = (Button) getView(R.id.btnSetWeekPopup);
		btnSetMonthPopup = (Button) getView(R.id.btnSetMonthPopup);
		
		dayWeekMonthSpliter1 = (LinearLayout) getView(R.id.dayWeekMonthSpliter1);
		dayWeekMonthSpliter2 = (LinearLayout) getView(R.id.dayWeekMonthSpliter2);
		dayWeekMonthSpliter3 = (LinearLayout) getView(R.id.dayWeekMonthSpliter3);
		dayWeekMonthSpliter4 = (LinearLayout) getView(R.id.dayWeekMonthSpliter4);
		
		footLayoutOuter = (LinearLayout) getView(R.id.bodykey_sea_sports_main_fragment_foot_layout_outer);
		// Hidden by default; only setBodykeySeaStyle shows it, and it hides the standard bottom
		// menu at the same time.
		footLayoutOuter.setVisibility(View.GONE);
		excerciseAdvice = (RelativeLayout) getView(R.id.bodykey_sea_sports_main_excercise_advice);
		layoutBottomMenu = (LinearLayout) getView(R.id.layoutBottomMenu);
		tvConnectInLab = (TextView) getView(R.id.bodykey_sea_tvConnectInLab);
		btnConnectInLab = (RelativeLayout) getView(R.id.bodykey_sea_btnConnectInLab);
		
		rankingSpliter = (ImageView) getView(R.id.bodykey_sea_sports_main_direct_ranking_spliter);
		btnRanking = (RelativeLayout) getView(R.id.bodykey_sea_sports_main_direct_ranking);
	}

////////////////////////////////////////////////////////////////////////////////
// Set BodyKey Sea Style
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void setBodykeySeaStyle() {
		btnBackHome.setImageResource(R.drawable.bodykey_btn_home);
		tvTitle.setTextColor(getColor(R.color.bodykey_text_point));
		btnReport.setImageResource(R.drawable.bodykey_selector_go_report);
		rlMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		
		ibBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable
		// instead; the class-level NewApi suppression depends on this guard. Both branches apply
		// the same three selector drawables.
		if (Build.VERSION.SDK_INT < 16)
		{
			btnSetDay.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeek.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonth.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		}
		else
		{
			btnSetDay.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeek.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonth.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		}
		
		popupMainBar.setBackgroundColor(getColor(R.color.bodykey_point_color0));
		ibPopupBtnPrev.setImageResource(R.drawable.bodykey_prev_btn);
		ibPopupBtnNext.setImageResource(R.drawable.bodykey_next_btn);
		
		// The popup bar repeats the same API 16 split so its day/week/month tabs match those on
		// the main bar.
		if (Build.VERSION.SDK_INT < 16)
		{
			btnSetDayPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeekPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonthPopup.setBackgroundDrawable(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		}
		else
		{
			btnSetDayPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_day));
			btnSetWeekPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_week));
			btnSetMonthPopup.setBackground(getDrawable(R.drawable.bodykey_selector_exercise_graph_month));
		}
		
		dayWeekMonthSpliter1.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter2.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter3.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		dayWeekMonthSpliter4.setBackgroundColor(getColor(R.color.bodykey_point_color0_dark));
		
		layoutBottomMenu.setVisibility(View.GONE);
		footLayoutOuter.setVisibility(View.VISIBLE);
		
		excerciseAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, BodykeySeaExerciseVideoActivity.class);
				activity.startActivity(i);
			}
		});
		
		String connect = NemoPreferManager.getInBodyType(activity);
		
		// Null-safe: only InBodyBand, InLab, InLab2 and InLab3 enable the connect button, and null
		// or any other value takes the else branch.
		if(connect != null && (connect.equals("InBodyBand") || connect.equals("InLab") || connect.equals("InLab2") || connect.equals("InLab3"))) {
			
			connect = connect.replace(getText(R.string.inLab), getText(R.string.inBodyBand));
			// Concatenating with "" turns the resource CharSequence into a plain String, which
			// drops any styling spans; this label is not passed through CommonFc.replaceEquip.
			String str = "" + getText(R.string.homeConnectInBodyBand);
			tvConnectInLab.setText(str);
			
			btnConnectInLab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent on every tap, before the prompt decision.
					GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
					
					String count = "0";
					
					// A null result, an empty result or an exception from the lookup all give "0".
					try {
						count = NemoPreferManager.getInLabConnectCount(activity.getBaseContext());
						
						if(count == null || count.isEmpty()) {
							count = "0";
						}
					} catch (Exception e) {
						count = "0";
					}
					
					// Example: a stored "0" with type InLab shows the dialog and stores "1". After
					// three prompts the stored "3" fails countInt < 3, so later taps connect at
					// once. Any type other than "InLab", such as InLab2, always skips the dialog.
					int countInt = Integer.parseInt(count);
					
					// InLab 연결 안내는 최대 3회까지만 표시
					if(countInt < 3 && "InLab".equals(NemoPreferManager.getInLabType(activity.getBaseContext()))) {
						// The positive button connects; the activity must be a SportsMainActivity
						// for this cast and for the direct path to succeed.
						AlertDialog alert = new AlertDialog.Builder(activity).create();
						alert.setMessage(CommonFc.replaceEquip(activity, R.string.poweroninlabConnect));
						alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((SportsMainActivity) activity).ConnectInLab();
							}
						});
						alert.show();
						CommonFc.SetAlert(alert);
						
						// The counter rises when the dialog is shown, not when it is confirmed, so
						// a dismissed prompt still uses one of the three.
						countInt++;
						NemoPreferManager.setInLabConnectCount(activity, countInt+"");
					} else {
						((SportsMainActivity) activity).ConnectInLab();
					}
				}
			});
		} else {
			// INVISIBLE keeps the space of these three views in the layout instead of collapsing
			// it as GONE would.
			btnConnectInLab.setVisibility(View.INVISIBLE);
			rankingSpliter.setVisibility(View.INVISIBLE);
			btnRanking.setVisibility(View.INVISIBLE);
		}
	}
}
