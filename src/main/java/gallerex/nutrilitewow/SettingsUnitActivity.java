/*
 * Lets the user choose height (cm or inch), weight (kg or lb) and energy (kcal or kJ) units and
 * stores them in preferences. onCreate reads each stored unit into one of three flags and
 * highlights the chosen option with selected state and bold type; a null or unrecognised value
 * falls back to cm, kg or kcal. Clicking the unselected option of a pair flips its flag, swaps the
 * highlight, shows Save and hides Back. Save maps the flags back to strings, writes all three, and
 * shows a dialog whose confirm marks the home dashboard for update and closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsUnitStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsUnitActivity extends CommonActivity implements View.OnClickListener {
	
	Activity 	mActivity;
	
	ImageButton btnBackHome;
	Button btnSave;
	
	TextView tvCm;
	TextView tvInch;
	TextView tvKg;
	TextView tvLb;
	TextView tvKcal;
	TextView tvKj;
	
	/**
	 * Each flag is true for the first option of its pair (cm, kg, kcal); these flags, not the
	 * strings below, decide what Save writes.
	 */
	boolean bCm = true;
	boolean bKg = true;
	boolean bKcal = true;
	
	private String strUnitWeight = "kg";
	private String strUnitHeight = "cm";
	/**
	 * Energy is stored as the resource text for kcal or kJ, while height and weight use fixed
	 * strings.
	 */
	private String strUnitEnergy = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		
		setContentView(R.layout.settings_unit_activity);
		
		// This value is overwritten by the stored preference further down; it only matters until
		// then.
		strUnitEnergy = getString(R.string.settingsUnitKcal);
		this.btnBackHome = (ImageButton)this.findViewById(R.id.btnBackHome);
		this.btnSave = (Button)this.findViewById(R.id.btnSave);
		
		tvCm = (TextView)findViewById(R.id.tvCm);
		tvCm.setOnClickListener(this);
		tvInch = (TextView)findViewById(R.id.tvInch);
		tvInch.setOnClickListener(this);
		tvKg = (TextView)findViewById(R.id.tvKg);
		tvKg.setOnClickListener(this);
		tvLb = (TextView)findViewById(R.id.tvLb);
		tvLb.setOnClickListener(this);
		
		tvKcal  = (TextView)findViewById(R.id.tvKcal);
		tvKcal.setOnClickListener(this);
		tvKj = (TextView)findViewById(R.id.tvKj);
		tvKj.setOnClickListener(this);
		
		strUnitWeight = NemoPreferManager.getUnitWeight(SettingsUnitActivity.this);
		if (strUnitWeight != null) {
			if ("lb".equals(strUnitWeight)) {
				bKg = false;
				tvKg.setSelected(false);
				tvLb.setSelected(true);
				tvKg.setTypeface(null, Typeface.NORMAL);
				tvLb.setTypeface(null, Typeface.BOLD);
			} else {
				bKg = true;
				tvKg.setSelected(true);
				tvLb.setSelected(false);
				tvKg.setTypeface(null, Typeface.BOLD);
				tvLb.setTypeface(null, Typeface.NORMAL);
			}
		} else {
			bKg = true;
			tvKg.setSelected(true);
			tvLb.setSelected(false);
			tvKg.setTypeface(null, Typeface.BOLD);
			tvLb.setTypeface(null, Typeface.NORMAL);
		}
		
		strUnitHeight = NemoPreferManager.getUnitHeight(SettingsUnitActivity.this);
		if (strUnitHeight != null) {
			if ("inch".equals(strUnitHeight)) {
				bCm = false;
				tvCm.setSelected(false);
				tvInch.setSelected(true);
				tvCm.setTypeface(null, Typeface.NORMAL);
				tvInch.setTypeface(null, Typeface.BOLD);
			} else {
				bCm = true;
				tvCm.setSelected(true);
				tvInch.setSelected(false);
				tvCm.setTypeface(null, Typeface.BOLD);
				tvInch.setTypeface(null, Typeface.NORMAL);
			}
		} else {
			bCm = true;
			tvCm.setSelected(true);
			tvInch.setSelected(false);
			tvCm.setTypeface(null, Typeface.BOLD);
			tvInch.setTypeface(null, Typeface.NORMAL);
		}
		
		strUnitEnergy = NemoPreferManager.getUnitEnergy(SettingsUnitActivity.this);
		if (strUnitEnergy != null) {
			// The stored energy is compared with the current kJ resource text, so any other value,
			// including an older kcal text, selects kcal.
			if ( getString(R.string.settingsUnitKj).equals(strUnitEnergy) ) {
				bKcal = false;
				tvKcal.setSelected(false);
				tvKj.setSelected(true);
				tvKcal.setTypeface(null, Typeface.NORMAL);
				tvKj.setTypeface(null, Typeface.BOLD);
			}else {
				bKcal = true;
				tvKcal.setSelected(true);
				tvKj.setSelected(false);
				tvKcal.setTypeface(null, Typeface.BOLD);
				tvKj.setTypeface(null, Typeface.NORMAL);
			}
		}else {
			bKcal = true;
			tvKcal.setSelected(true);
			tvKj.setSelected(false);
			tvKcal.setTypeface(null, Typeface.BOLD);
			tvKj.setTypeface(null, Typeface.NORMAL);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new SettingsUnitStyler(this);
	}
	
	@Override 
	public void finish(){
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnSave:
			// Strings are rebuilt from the flags, so all three units are written on every save
			// even if only one changed.
			if (!bCm) {
				strUnitHeight = "inch";
			} else {
				strUnitHeight = "cm";
			}
			if (!bKg) {
				strUnitWeight = "lb";
			} else {
				strUnitWeight = "kg";
			}
			if ( !bKcal ) {
				strUnitEnergy = getString(R.string.settingsUnitKj);
			} else {
				strUnitEnergy = getString(R.string.settingsUnitKcal);
			}
			
			// Preferences are written before the dialog appears, so they stay saved even if the
			// dialog is dismissed without pressing confirm.
			NemoPreferManager.setUnitHeight(SettingsUnitActivity.this, strUnitHeight);
			NemoPreferManager.setUnitWeight(SettingsUnitActivity.this, strUnitWeight);
			NemoPreferManager.setUnitEnergy(SettingsUnitActivity.this, strUnitEnergy);
			
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(getString(R.string.settingsSaveMent));
			alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dashboard flag is set only on confirm, just before the screen closes.
					OfflineHomePrefer.setHomeDashboardUpdate_true(SettingsUnitActivity.this);
					finish();
				}
			});
			alert.show();
			CommonFc.SetAlert(alert);
			
			break;
		case R.id.tvCm :
			// The guard makes a click on the already-selected option a no-op, so Save stays
			// hidden.
			if (!bCm) {
				bCm = !bCm;
				
				tvCm.setSelected(true);
				tvInch.setSelected(false);
				tvCm.setTypeface(null, Typeface.BOLD);
				tvInch.setTypeface(null, Typeface.NORMAL);
				// Save appears after any change and is not hidden again; choosing inch and then cm
				// still leaves Save visible with the original unit selected.
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvInch :
			if (bCm) {
				bCm = !bCm;
				
				tvCm.setSelected(false);
				tvInch.setSelected(true);
				tvCm.setTypeface(null, Typeface.NORMAL);
				tvInch.setTypeface(null, Typeface.BOLD);
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKg :
			if (!bKg) {
				bKg = !bKg;
				
				tvKg.setSelected(true);
				tvLb.setSelected(false);
				tvKg.setTypeface(null, Typeface.BOLD);
				tvLb.setTypeface(null, Typeface.NORMAL);
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvLb :
			if (bKg) {
				bKg = !bKg;
				
				tvKg.setSelected(false);
				tvLb.setSelected(true);
				tvKg.setTypeface(null, Typeface.NORMAL);
				tvLb.setTypeface(null, Typeface.BOLD);
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKcal :
			if (!bKcal) {
				bKcal = !bKcal;
				
				tvKcal.setSelected(true);
				tvKj.setSelected(false);
				tvKcal.setTypeface(null, Typeface.BOLD);
				tvKj.setTypeface(null, Typeface.NORMAL);
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.tvKj :
			if (bKcal) {
				bKcal = !bKcal;
				
				tvKcal.setSelected(false);
				tvKj.setSelected(true);
				tvKcal.setTypeface(null, Typeface.NORMAL);
				tvKj.setTypeface(null, Typeface.BOLD);
				btnSave.setVisibility(View.VISIBLE);
				this.btnBackHome.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
