/*
 * A help menu in which each tapped entry opens the help image screen for one topic, passing the
 * topic as the "imgType" extra. Most entries report a screen view to GoogleTracker before opening
 * it. The ranking entry skips straight to the ranking image when the InLab preference is empty,
 * and otherwise opens an intermediate screen that offers a choice of ranking. The food entry is
 * hidden when the food preference is the string "false".
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpDetailStyler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;

public class SettingsHelpDetailActivity extends CommonActivity implements View.OnClickListener{

	/**
	 * These values are sent as "imgType" and must match the constants
	 * SettingsHelpDetailStep2Activity switches on.
	 */
	final int MAIN = 0;
	final int INBODY = 1;
	final int EXERCISE = 2;
	final int FOOD = 3;
	final int COUNCEL = 4;
	final int RANKING_INBODY = 5;
	final int RANKING_WALKING = 6;

	Activity mActivity;
	AQuery aq;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_help_detail_activity);
		
		aq = new AQuery(this);
		
		// Sets up tracking with the stored user id before any click can call SendView.
		GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));

		initialize();
		// Calls equals on the returned value, so getUseFood must not return null here; only the
		// exact string "false" hides the entry.
		if (NemoPreferManager.getUseFood(this).equals("false"))
		{
			aq.id(R.id.layoutHelp4).gone();
		}
	}
	
	private void initialize() {
		
		mActivity = this;
		aq = new AQuery(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new SettingsHelpDetailStyler(this);
		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
				break;
			case R.id.layoutHelp1:
			{
				GoogleTracker.SendView("View_Setting_Help_Main");
				Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
				i.putExtra("imgType", MAIN);
				startActivity(i);
			}
				break;
			case R.id.layoutHelp2:
			{
				GoogleTracker.SendView("View_Setting_Help_InBody");
				Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
				i.putExtra("imgType", INBODY);
				startActivity(i);
			}
				break;
			case R.id.layoutHelp3:
			{
				GoogleTracker.SendView("View_Setting_Help_Exercise");
				Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
				i.putExtra("imgType", EXERCISE);
				startActivity(i);
			}
				break;
			case R.id.layoutHelp4:
			{
				GoogleTracker.SendView("View_Setting_Help_Food");
				Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
				i.putExtra("imgType", FOOD);
				startActivity(i);
			}
				break;
			// This entry opens its topic without sending a tracker view.
			case R.id.layoutHelp5:
				{
					Intent i = new Intent(this, SettingsHelpDetailStep2Activity.class);
					i.putExtra("imgType", COUNCEL);
					startActivity(i);
				}
				break;

			case R.id.layoutHelp6:
			{
				GoogleTracker.SendView("View_Setting_Help_Ranking");
				Intent i;
				// An empty InLab value means only the InBody ranking applies, so the choice screen
				// is skipped; any non-empty value lets the user pick InBody or walking ranking.
				if(NemoPreferManager.getUseInLab(this).isEmpty())
				{
					i = new Intent(this, SettingsHelpDetailStep2Activity.class);
					i.putExtra("imgType", RANKING_INBODY);
				}
				else
				{
					i = new Intent(this, SettingsHelpDetailStep1Activity.class);
				}
				startActivity(i);
			}
				break;
		}
	}

}
