/*
 * A settings screen for choosing which country's food database to use. The screen shows a row of
 * country text views and starts with the India entry highlighted. Tapping a country clears the
 * highlight from every entry, bolds the tapped one, records its country code, shows Save and hides
 * Back. Save writes the food database country preference, empties the meal and exercise preference
 * values and database tables, and shows a confirmation alert. Confirming the alert returns result
 * code 3817 with an "Exit" flag and closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.Country;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsFoodDatabaseActivity extends CommonActivity implements
		View.OnClickListener {
	private ImageButton btnBackHome;
	private Button btnSave;
	/**
	 * Holds the code recorded by the last successful enableAFoodDB call and stays null until one
	 * succeeds; saveFoodDB reads it to decide whether anything changed.
	 */
	private String selectedCountryCodeFromTextView;
	//countryCode text view
	private TextView tvMalaysia;
	private TextView tvSingapore;
	private TextView tvThailand;
	private TextView tvIndonesia;
	private TextView tvBrunei;
	private TextView tvNewZealand;
	private TextView tvAustralia;
	private TextView tvIndia;
    private TextView tvTaiwan;
    private TextView tvPhilippines;
    private TextView tvVietnam;
	
	private ImageButton btnSetPush;
	/**
	 * Reassigned on each clearDB pass, which opens and closes its own connection, so these fields
	 * hold no open connection between saves.
	 */
	protected DBContactHelper db;
	protected SQLiteDatabase dbc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_food_database_activity);
		initialize();
	}
	
	public void goBack(View v) {
		finish();
	}
	
	private void initialize() {
		btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
		tvIndia = (TextView) findViewById(R.id.tvIndia);
		tvMalaysia = (TextView) findViewById(R.id.tvMalaysia);
		tvSingapore = (TextView) findViewById(R.id.tvSingapore);
		tvThailand = (TextView) findViewById(R.id.tvThailand);
		tvIndonesia = (TextView) findViewById(R.id.tvIndonesia);
		tvBrunei = (TextView) findViewById(R.id.tvBrunei);
		tvNewZealand = (TextView) findViewById(R.id.tvNewZealand);
		tvAustralia = (TextView) findViewById(R.id.tvAustralia);
        tvVietnam = (TextView) findViewById(R.id.tvVietnam);
        tvPhilippines = (TextView) findViewById(R.id.tvPhilippines);
        tvTaiwan = (TextView) findViewById(R.id.tvTaiwan);
        btnSave = (Button) findViewById(R.id.btnSave);

		// Marks India as the starting choice, which also records its code; if Country.getCode
		// finds no code for that label, nothing is highlighted and the stored code stays null.
		enableAFoodDB(tvIndia);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onClick(View v) {
		// Save and the eleven country views are routed here by view id, and every country id goes
		// to the same selection path.
		switch (v.getId()) {
		case R.id.btnSave:

			saveFoodDB();
			break;
        case R.id.tvAustralia :
        case R.id.tvBrunei :
        case R.id.tvIndia :
        case R.id.tvIndonesia :
        case R.id.tvMalaysia :
        case R.id.tvNewZealand :
        case R.id.tvPhilippines :
        case R.id.tvSingapore :
        case R.id.tvTaiwan :
        case R.id.tvThailand :
        case R.id.tvVietnam :
			selectFoodDB(v);
			break;
		}
	}

    /**
     * Clears all highlights before applying the new one so only one country looks selected;
     * revealing Save and hiding Back means the user leaves through Save once they change the
     * choice.
     */
    private void selectFoodDB(View v)
	{
		TextView selected = (TextView) v;
		disableAllFoodDBs();
		enableAFoodDB(selected);		
		btnSave.setVisibility(View.VISIBLE);
		btnBackHome.setVisibility(View.INVISIBLE);
	}

	private void disableAllFoodDBs()
	{
		disableAFoodDB(tvMalaysia);
		disableAFoodDB(tvSingapore);
		disableAFoodDB(tvThailand);
		disableAFoodDB(tvIndonesia);
		disableAFoodDB(tvBrunei);
		disableAFoodDB(tvNewZealand);
		disableAFoodDB(tvAustralia);
		disableAFoodDB(tvIndia);
        disableAFoodDB(tvVietnam);
        disableAFoodDB(tvPhilippines);
        disableAFoodDB(tvTaiwan);
    }
	
	private void disableAFoodDB(TextView foodDB)
	{
		foodDB.setSelected(false);
		foodDB.setTypeface(null,Typeface.NORMAL);
	}
	
	private String getSelectedCountryCodeFromTextView() {
		return selectedCountryCodeFromTextView;
	}

	private void setSelectedCountryCodeFromTextView(String selectedCountryCodeFromTextView) {
		this.selectedCountryCodeFromTextView = selectedCountryCodeFromTextView;
	}

	/**
	 * Looks the country code up from the view's visible label; a null or empty code leaves the
	 * view deselected and keeps the previously stored code. For example, tapping a label with no
	 * known code after India leaves India's code stored, even though no entry is bold.
	 */
	private void enableAFoodDB(TextView foodDB)
	{
		String countryCode = Country.getCode(this, foodDB.getText().toString());
		if(countryCode != null && !"".equals(countryCode))
		{
			foodDB.setSelected(true);
			foodDB.setTypeface(null, Typeface.BOLD);
			setSelectedCountryCodeFromTextView(countryCode);
		}
	}
	
	/**
	 * Bails out without touching preferences or data when no code has been recorded; otherwise it
	 * writes the preference, wipes the stored data, then shows the alert.
	 */
	private void saveFoodDB()
	{

		String newDbCountryCode = getSelectedCountryCodeFromTextView();
		Log.d("saveFoodDB", "foodDBCountry code : "
				+newDbCountryCode + ", name:"+Country.getName(this,newDbCountryCode));
		
		if(newDbCountryCode == null || "".equals(newDbCountryCode))
		{
			return;//no changes 
		}

		//1.preference 변경
		BodykeySeaPreferManager.setFoodDBCountryCode(SettingsFoodDatabaseActivity.this, "in");
		
		//2. DB 삭제
		clearDB();
		
		// 3. finish
		AlertDialog builder = new AlertDialog.Builder(SettingsFoodDatabaseActivity.this).create();
		builder.setMessage(getString(R.string.settingsSaveMent));
		builder.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm),
				new DialogInterface.OnClickListener() {
					// The caller sees result code 3817 with Exit set to true only when the user
					// taps the positive button.
					public void onClick(DialogInterface dialog, int which) {
		                Intent intent = new Intent();
		                intent.putExtra("Exit", true);
		                setResult(3817, intent);
		                finish();
					}
				});
		// The dialog is shown first and then handed to CommonFc.SetAlert.
		builder.show(); 	
		CommonFc.SetAlert(builder);
		
	}

	/**
	 * Empties the exercise and food database preference values, then clears the meal and exercise
	 * data in two passes, each with its own writable handle closed before the next is opened.
	 */
	private void clearDB()
	{
		//1-1. meal db
		NemoPreferManager.setExeDb(SettingsFoodDatabaseActivity.this, "");
		NemoPreferManager.setFoodDb(SettingsFoodDatabaseActivity.this, "");
		
		//1-2. 이전 나라에 대한 데이터베이스 내 
		db = new DBContactHelper(SettingsFoodDatabaseActivity.this);
		dbc = db.getWritableDatabase();
		db.clearDatabase(dbc);
		dbc.close();
		db.close();
		
		db = new DBContactHelper(SettingsFoodDatabaseActivity.this);
		dbc = db.getWritableDatabase();
		db.clearDatabaseExe(dbc);
		dbc.close();
		db.close();
		
		db = null;
		
	}

}
