/*
 * Shows one on/off toggle and saves it to preferences. onCreate reads the stored value into
 * bAutoInLab and the toggle. Tapping the toggle flips both and swaps the back button for the save
 * button. Saving writes bAutoInLab as "true" or "false" and shows a dialog whose confirm button
 * closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAutoInLabStyler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.androidquery.AQuery;

public class SettingsAutoInLabActivity extends CommonActivity {
	
	AQuery aq ;
	ImageButton 	btnSetPush, btnBackHome;		
	Button 			btnSave;
	String 			strAuto="";
    boolean         bAutoInLab = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_auto_inlab_activity);
		aq = new AQuery(this);
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		btnSetPush  = (ImageButton) findViewById(R.id.btnSetPush);	
		btnSave     = (Button) findViewById(R.id.btnSave);
        strAuto = NemoPreferManager.getAutoInLab(SettingsAutoInLabActivity.this);
        // A missing or empty stored value counts as on; the toggle starts off only for a non-empty
        // value other than "true".
        bAutoInLab = (strAuto == null || strAuto.isEmpty() || strAuto.equals("true"))? true : false;
        btnSetPush.setSelected(bAutoInLab);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((AQuery) aq.id(R.id.tvTitle)).text(CommonFc.replaceEquip(SettingsAutoInLabActivity.this,R.string.settingsAutoInLab));
		((AQuery) aq.id(R.id.tvMainMent1)).text(CommonFc.replaceEquip(SettingsAutoInLabActivity.this,R.string.settingsAutoInLabMent1));
		new SettingsAutoInLabStyler(SettingsAutoInLabActivity.this);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {	
		
		case R.id.btnBackHome:
			finish();
			break;
			
		case R.id.btnSave:
		    // Saves the field, not the button state; the btnSetPush case keeps the two equal.
		    NemoPreferManager.setAutoInLab(SettingsAutoInLabActivity.this, "" + bAutoInLab);
			
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setMessage(getString(R.string.settingsSaveMent));
			dlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SettingsAutoInLabActivity.this.finish();
				}
			});
			dlg.show();

			CommonFc.SetAlert(dlg);
			
			break;
			
		case R.id.btnSetPush:
			// The first toggle reveals save, and it stays visible even if the value is toggled
			// back.
			btnBackHome.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.VISIBLE);
			btnSetPush.setSelected(!btnSetPush.isSelected());
            bAutoInLab = btnSetPush.isSelected();
			break;
		}
		
	}

}
