/*
 * Styles the sports main fragment for BodyKey Sea: it swaps the bottom menu for a footer, wires
 * the exercise-advice button to the exercise video screen and sets up a device-connect button.
 * defineDefaultView must run before setBodykeySeaStyle, because the latter uses the views it
 * stores. The connect button works only for four stored InBody types. For the InLab type its click
 * shows a confirmation dialog up to three times, tracked in a stored counter, and after that it
 * calls SportsMainActivity.ConnectInLab directly.
 */
package jalveno.styler.sports;

import gallerex.nutrilitewow.BodykeySeaExerciseVideoActivity;
import gallerex.nutrilitewow.GoogleTracker;
import gallerex.nutrilitewow.R;
import gallerex.nutrilitewow.SportsMainActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.Styler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * APP내 SportsMainFragmentStyler에 대한 스타일러 클래스
 */
public class SportsMainFragmentStyler extends Styler {
	
////////////////////////////////////////////////////////////////////////////////
// View Fields
////////////////////////////////////////////////////////////////////////////////
	private RelativeLayout excerciseAdvice;
	private LinearLayout layoutBottomMenu;
	private LinearLayout footLayoutOuter;
	private TextView tvConnectInLab;
	private RelativeLayout btnConnectInLab;
	
////////////////////////////////////////////////////////////////////////////////
	
	public SportsMainFragmentStyler(Activity activity, String year,
			String month, String day) {
		super(activity, year, month, day);
	}

////////////////////////////////////////////////////////////////////////////////
// Define Default View
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void defineDefaultView() {
		footLayoutOuter = (LinearLayout) getView(R.id.bodykey_sea_sports_main_fragment_foot_layout_outer);
		// The footer starts hidden; only setBodykeySeaStyle makes it visible, and it hides the
		// standard bottom menu at the same time.
		footLayoutOuter.setVisibility(View.GONE);
		excerciseAdvice = (RelativeLayout) getView(R.id.bodykey_sea_sports_main_excercise_advice);
		layoutBottomMenu = (LinearLayout) getView(R.id.layoutBottomMenu);
		tvConnectInLab = (TextView) getView(R.id.tvConnectInLab);
		btnConnectInLab = (RelativeLayout) getView(R.id.bodykey_sea_btnConnectInLab);
	}

////////////////////////////////////////////////////////////////////////////////
// Set BodyKey Sea Style
////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void setBodykeySeaStyle() {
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
		
		// Null-safe check: only InBodyBand, InLab, InLab2 and InLab3 get a working connect button,
		// and every other value, including null, takes the else branch.
		if(connect != null && (connect.equals("InBodyBand") || connect.equals("InLab") || connect.equals("InLab2") || connect.equals("InLab3"))) {
			
			connect = connect.replace(getText(R.string.inLab), getText(R.string.inBodyBand));
			tvConnectInLab.setText(CommonFc.replaceEquip(activity, R.string.homeConnectInLabBtn));
			
			btnConnectInLab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sent on every tap, whether or not the dialog appears.
					GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
					
					String count = "0";
					
					// A null result, an empty result or an exception from the counter lookup all
					// fall back to "0", so a first-time user starts with no prompts counted.
					try {
						count = NemoPreferManager.getInLabConnectCount(activity.getBaseContext());
						
						if(count == null || count.isEmpty()) {
							count = "0";
						}
					} catch (Exception e) {
						count = "0";
					}
					
					// Both the dialog's confirm button and the direct path cast activity to
					// SportsMainActivity, so this styler works only when that activity hosts it.
					int countInt = Integer.parseInt(count);
					
					// InLab 연결 안내는 최대 3회까지만 표시
					if(countInt < 3 && "InLab".equals(NemoPreferManager.getInLabType(activity.getBaseContext()))) {
						// Example: a stored count of "2" with type InLab shows this dialog and
						// saves "3"; on the next tap 3 < 3 is false and the app connects directly.
						// The counter rises when the dialog is shown, whether or not the user
						// confirms.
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
						
						countInt++;
						NemoPreferManager.setInLabConnectCount(activity, countInt+"");
					} else {
						((SportsMainActivity) activity).ConnectInLab();
					}
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			btnConnectInLab.setVisibility(View.INVISIBLE);
		}
	}
}
