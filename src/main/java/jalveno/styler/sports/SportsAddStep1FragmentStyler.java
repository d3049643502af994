/*
 * Gives the sports add-step-1 screen its BodyKey Sea look and builds a bottom button that opens
 * the exercise log. defineDefaultView caches the toolbar containers through the inherited getView.
 * setBodykeySeaStyle recolours the toolbar top line and swaps the history button image.
 * getBodykeySeaAdviceCallerIcon inflates a new button whose click passes the caller date to
 * ExeLogLoader.
 */
package jalveno.styler.sports;

import gallerex.nutrilitewow.R;

import jalveno.logloader.ExeLogLoader;
import jalveno.styler.Styler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * APP내 SportsAddStep1FragmentStyler에 대한 스타일러 클래스
 */
public class SportsAddStep1FragmentStyler extends Styler {
	
////////////////////////////////////////////////////////////////////////////////
// View Fields
////////////////////////////////////////////////////////////////////////////////
	private LinearLayout toolbar;
	private RelativeLayout toolbar1LeftOuter;
	private RelativeLayout toolbar1CenterOuter;
	private RelativeLayout toolbar1RightOuter;
	
////////////////////////////////////////////////////////////////////////////////
	
	public SportsAddStep1FragmentStyler(Activity activity, String year, String month, String day) {
		super(activity, year, month, day);
	}

////////////////////////////////////////////////////////////////////////////////
// Define Default View
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void defineDefaultView() {
		toolbar = (LinearLayout) getView(R.id.sports_toolbar);
		toolbar1LeftOuter = (RelativeLayout) getView(R.id.sports_toolbar1_left_outer);
		toolbar1CenterOuter = (RelativeLayout) getView(R.id.sports_toolbar1_center_outer);
		toolbar1RightOuter = (RelativeLayout) getView(R.id.sports_toolbar1_right_outer);
	}

////////////////////////////////////////////////////////////////////////////////
// Set BodyKey Sea Style
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void setBodykeySeaStyle() {
		getView(R.id.sports_toolbar1_top_line).setBackgroundColor(getColor(R.color.bodykey_point_color0));
		
		ImageView img_btn = (ImageView) getView(R.id.sports_btnShowHistory);
		// Resource 0 clears the current image before the BodyKey history drawable is set on the
		// next line.
		img_btn.setImageResource(0);
		img_btn.setImageResource(R.drawable.bodykey_btn_exe_bring);
	}

	public View getBodykeySeaAdviceCallerIcon() {
		// Inflated with no parent, so each call returns a new detached view that the caller must
		// add to a layout; the layout's root must be a RelativeLayout or the cast fails.
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.a_common_bottom_btn, null);
		
		ImageView img = (ImageView) v.findViewById(R.id.a_common_bottom_btn_image_view);
		img.setBackgroundResource(R.drawable.bodykey_btn_advice_bring);
		
		TextView txt = (TextView) v.findViewById(R.id.a_common_bottom_btn_text_view);
		txt.setText(R.string.bodykey_sea_exercise_advice_call);
		txt.setTextColor(getColor(R.color.inbody_text_gray));
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 선택된 날짜의 운동 기록 창 호출
				ExeLogLoader td = new ExeLogLoader(activity, getCallerYear(), getCallerMonth(), getCallerDay());
				// getCallerYear, getCallerMonth and getCallerDay are called inside the click
				// handler, so the log window opens for the date they return when the button is
				// tapped, not when it was built.
				td.openLogWindow();
			}
		});
		
		return v;
	}

////////////////////////////////////////////////////////////////////////////////
}
