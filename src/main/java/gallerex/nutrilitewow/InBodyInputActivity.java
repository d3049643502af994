/*
 * Activity screen where the user enters one body-composition reading: a date plus weight, height,
 * PBF, SMM and VFL, in kg or lb and in cm or feet/inches. onCreate wires the views, fills the date
 * with today and loads the user's latest record, or falls back to estimates from height and gender
 * in setDefaultFormal. Plus/minus buttons step each field within the same ranges that validate
 * enforces. On save, validate checks the date and every field and refuses a reading identical to
 * the loaded one by comparing the m_strDatabase* and m_strInput* fields. saveData then posts the
 * values in kg and cm and, on success, starts AssessmentSaveAndUpdater with the new PBF and the
 * PBF captured from the first load.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InBodyInputActivity extends CommonActivity implements View.OnClickListener {

	AQuery aq;
	Activity mActivity;
	/**
	 * Per-gender factors multiplied by height squared in setDefaultFormal, e.g. a 170 cm man gives
	 * 170 * 170 * 0.0022 = 63.58, shown as 63.6.
	 */
	final float DEFAULT_WEIGHT_M = 0.0022f;
	final float DEFAULT_WEIGHT_F = 0.0020f;
	/**
	 * Fixed PBF estimates used by setDefaultFormal, chosen by gender.
	 */
	final float DEFAULT_PBF_M = 15.0f;
	final float DEFAULT_PBF_F = 23.0f;
	/**
	 * Fractions of the estimated weight used as the SMM estimate, e.g. 63.6 * 0.4760 = 30.27,
	 * shown as 30.3.
	 */
	final float DEFAULT_SMM_M = 0.4760f;
	final float DEFAULT_SMM_F = 0.4253f;
	/**
	 * VFL written by setDefaultFormal when no server record is used.
	 */
	final String DEFAULT_VFL = "0";
	String m_strUID = "", m_strGender = "";
	String m_strInputDatetime = "";
	/**
	 * Texts accepted by validate and sent by saveData; WT and SMM stay in the display unit until
	 * saveData converts lb to kg.
	 */
	String m_strInputWT = "", m_strInputHT = "", m_strInputPBF = "", m_strInputSMM = "", m_strInputVFL = "";
	/**
	 * Values from the last load, in display form; validate refuses to save when every input text
	 * equals its counterpart here.
	 */
	String m_strDatabaseWT = "", m_strDatabaseHT = "", m_strDatabasePBF = "", m_strDatabaseSMM = "", m_strDatabaseVFL = "";
	/**
	 * Taken once when the activity is created; setDatetime and checkDate read this same instant,
	 * so the date upper bound and the saved time of day do not move while the screen stays open.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Time of day as HHmmss, appended to the chosen date in saveData.
	 */
	String m_strToday = "";
	/**
	 * Two-digit year, month and day; first set to today, then replaced by checkDate with the
	 * zero-padded entered values.
	 */
	String m_strYear = "", m_strMonth = "", m_strDay = "";
	String m_strUnitWeight = "kg";
	String m_strUnitHeight = "cm";

	/**
	 * One-decimal format, e.g. 63.58 becomes "63.6".
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	EditText etYear;
	EditText etMonth;
	EditText etDay;
	EditText etWT;
	EditText etHT;
	EditText etPBF;
	EditText etSMM;
	EditText etVFL;
	EditText etFeet;
	EditText etInch;

	ImageButton btnDecreaseWT;
	ImageButton btnIncreaseWT;
	ImageButton btnDecreaseHT;
	ImageButton btnIncreaseHT;
	ImageButton btnDecreasePBF;
	ImageButton btnIncreasePBF;
	ImageButton btnDecreaseSMM;
	ImageButton btnIncreaseSMM;
	ImageButton btnDecreaseVFL;
	ImageButton btnIncreaseVFL;

	/**
	 * Inch text before the latest edit, restored when the watcher rejects the new text.
	 */
	private String m_strBeforeInch = "";
	/**
	 * PBF from the first successful load, handed to AssessmentSaveAndUpdater together with the
	 * newly entered PBF.
	 */
	private String serverPBF;

	/**
	 * On each touch-down, hides the keyboard and clears focus from the first focused input in this
	 * order, then passes the event on, so the touch still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		final InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (etYear.isFocused()) {
				inputManager.hideSoftInputFromWindow(etYear.getWindowToken(), 0);
				etYear.clearFocus();
			} else if (etMonth.isFocused()) {
				inputManager.hideSoftInputFromWindow(etMonth.getWindowToken(), 0);
				etMonth.clearFocus();
			} else if (etDay.isFocused()) {
				inputManager.hideSoftInputFromWindow(etDay.getWindowToken(), 0);
				etDay.clearFocus();
			} else if (etWT.isFocused()) {
				inputManager.hideSoftInputFromWindow(etWT.getWindowToken(), 0);
				etWT.clearFocus();
			} else if (etHT.isFocused()) {
				inputManager.hideSoftInputFromWindow(etHT.getWindowToken(), 0);
				etHT.clearFocus();
			} else if (etFeet.isFocused()) {
				inputMethodManager.hideSoftInputFromWindow(etFeet.getWindowToken(), 0);
				etFeet.clearFocus();
			} else if (etInch.isFocused()) {
				inputMethodManager.hideSoftInputFromWindow(etInch.getWindowToken(), 0);
				etInch.clearFocus();
			} else if (etPBF.isFocused()) {
				inputManager.hideSoftInputFromWindow(etPBF.getWindowToken(), 0);
				etPBF.clearFocus();
			} else if (etSMM.isFocused()) {
				inputManager.hideSoftInputFromWindow(etSMM.getWindowToken(), 0);
				etSMM.clearFocus();
			} else if (etVFL.isFocused()) {
				inputManager.hideSoftInputFromWindow(etVFL.getWindowToken(), 0);
				etVFL.clearFocus();
			}

		}

		return super.dispatchTouchEvent(ev);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// initialize must run before setDefaultValues, because the latter writes into the
		// EditTexts that initialize looks up.
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.inbody_input_activity);

		initialize();
		setDefaultValues();
	}

	private void initialize() {
		// m_strDatabaseHT starts as the height held in DataCenter; the server record never
		// supplies height, and the load callback only reformats this value.
		m_strUID = NemoPreferManager.getMyUID(getBaseContext());
		m_strDatabaseHT = DataCenter.getInstance().getUserHeight();
		m_strGender = DataCenter.getInstance().getUserGender();

		m_strUnitWeight = NemoPreferManager.getUnitWeight(InBodyInputActivity.this);
		m_strUnitHeight = NemoPreferManager.getUnitHeight(InBodyInputActivity.this);

		mActivity = this;
		aq = new AQuery(InBodyInputActivity.this);

		etYear = (EditText) findViewById(R.id.etYear);
		etMonth = (EditText) findViewById(R.id.etMonth);
		etDay = (EditText) findViewById(R.id.etDay);
		etWT = (EditText) findViewById(R.id.etWT);
		etHT = (EditText) findViewById(R.id.etHT);
		etFeet = (EditText) findViewById(R.id.etFeet);
		etInch = (EditText) findViewById(R.id.etInch);
		// Watches the inch field and reverts any edit that breaks the inch format, using the text
		// captured in beforeTextChanged.
		etInch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeInch = String.valueOf(s);
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Reverts input that is not a valid inch value (leading zero, above 12, more than one decimal)
				try {
					String tmpInch = String.valueOf(s);
					// Rejects text of two or more characters with no dot that starts with 0, e.g.
					// "05" or "012"; "0" alone and "0.5" pass.
					if ((tmpInch.length() == 2 && tmpInch.indexOf(".") == -1 && tmpInch.indexOf("0") == 0) || (tmpInch.length() > 2 && tmpInch.indexOf(".") == -1 && tmpInch.indexOf("0") == 0)) {
						etInch.setText(m_strBeforeInch);
					} else {
						float totalCm = 0.0f;
						try {
							// Text that does not parse, such as ".", leaves the value at 0 and so
							// passes the upper check.
							totalCm = Float.parseFloat(tmpInch);
						} catch (Exception e) {
						}
						// E.g. "12.5" or "13" reverts, while "12" itself is allowed.
						if (totalCm > 12) {
							etInch.setText(m_strBeforeInch);
						} else {
							String[] TX = tmpInch.split("[.]");
							// A second decimal digit such as "5.25" reverts, so at most one
							// decimal stays.
							if (TX.length == 2 && TX[1].length() == 2) {
								etInch.setText(m_strBeforeInch);
							} else if (TX.length == 2 && TX[0].length() == 2 && TX[0].indexOf("0") == 0) {
								etInch.setText(m_strBeforeInch);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		etPBF = (EditText) findViewById(R.id.etPBF);
		etSMM = (EditText) findViewById(R.id.etSMM);
		etVFL = (EditText) findViewById(R.id.etVFL);

		aq.id(R.id.tvWeightUnit).text("(" + m_strUnitWeight + ")");
		aq.id(R.id.tvSMMUnit).text("(" + m_strUnitWeight + ")");

		// In lb, the weight and SMM inputs are limited to 5 characters, e.g. "441.0".
		if ("lb".equals(m_strUnitWeight)) {
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(5) };
			etWT.setFilters(filters);
			etSMM.setFilters(filters);
		}
		// Feet/inch mode hides the cm field and shows the feet and inch layout; validate still
		// writes the converted cm value into the hidden etHT and checks it there.
		if ("inch".equals(m_strUnitHeight)) {
			aq.id(R.id.tvHeightUnit).text("(ft.in.)");
			aq.id(R.id.etHT).gone();
			aq.id(R.id.layoutHT).visible();
		} else {
			aq.id(R.id.tvHeightUnit).text("(cm)");
			aq.id(R.id.etHT).visible();
			aq.id(R.id.layoutHT).gone();
		}

		btnDecreaseWT = (ImageButton) findViewById(R.id.btnDecreaseWT);
		btnIncreaseWT = (ImageButton) findViewById(R.id.btnIncreaseWT);
		btnDecreaseHT = (ImageButton) findViewById(R.id.btnDecreaseHT);
		btnIncreaseHT = (ImageButton) findViewById(R.id.btnIncreaseHT);
		btnDecreasePBF = (ImageButton) findViewById(R.id.btnDecreasePBF);
		btnIncreasePBF = (ImageButton) findViewById(R.id.btnIncreasePBF);
		btnDecreaseSMM = (ImageButton) findViewById(R.id.btnDecreaseSMM);
		btnIncreaseSMM = (ImageButton) findViewById(R.id.btnIncreaseSMM);
		btnDecreaseVFL = (ImageButton) findViewById(R.id.btnDecreaseVFL);
		btnIncreaseVFL = (ImageButton) findViewById(R.id.btnIncreaseVFL);
	}

	private void setDefaultValues() {
		// The date is filled synchronously; the server load completes later in its callback.
		setDatetime();
		getInBodyFromServer();
	}

	private void setDatetime() {

		// All four parts come from the single calendar instant, e.g. yy "24", MM "05", dd "09".
		SimpleDateFormat mSimpleDateFormat_H = new SimpleDateFormat("HHmmss");
		m_strToday = mSimpleDateFormat_H.format(calendar.getTime());

		SimpleDateFormat mSimpleDateFormat_y = new SimpleDateFormat("yy");

		m_strYear = mSimpleDateFormat_y.format(calendar.getTime());

		SimpleDateFormat mSimpleDateFormat_M = new SimpleDateFormat("MM");
		m_strMonth = mSimpleDateFormat_M.format(calendar.getTime());

		SimpleDateFormat mSimpleDateFormat_dd = new SimpleDateFormat("dd");
		m_strDay = mSimpleDateFormat_dd.format(calendar.getTime());

		etYear.setText(m_strYear);
		etYear.setHint(m_strYear);
		etMonth.setText(m_strMonth);
		etMonth.setHint(m_strMonth);
		etDay.setText(m_strDay);
		etDay.setHint(m_strDay);
	}

	/**
	 * Requests the user's records and fills the inputs from the first element of the returned JSON
	 * array; a progress dialog stays up until the callback ends.
	 */
	private void getInBodyFromServer() {

		CommonFc.StartProgress(InBodyInputActivity.this, getString(R.string.CommonLoading));

		String requestURL = InLABURL.GetJsonToInBodyDataNew(m_strUID, "result", "myinbodynew", "1", "99999999999999", "0");

		aq.ajax(requestURL, JSONArray.class, new AjaxCallback<JSONArray>() {

			public void callback(String url, JSONArray json, AjaxStatus status) {

				if (json != null) {

					try {
						if (json.length() > 0) {

							JSONObject userData = json.getJSONObject(0);

							float f = 0;

							try {
								// Height is taken from DataCenter rather than the record; text
								// that does not parse becomes 0.
								f = Float.parseFloat(m_strDatabaseHT);
							} catch (Exception e) {
								e.printStackTrace();
							}

							m_strDatabaseHT = String.valueOf(df.format(f));
							// Rounded to one decimal before CommonFc.ConvertHeight; setValueAtEdit
							// later splits the result for feet/inch mode.
							m_strDatabaseHT = CommonFc.ConvertHeight(aq.getContext(), m_strDatabaseHT);

							try {
								// A missing or non-numeric WT becomes 0 rather than aborting; Pbf
								// and SMM below follow the same rule.
								f = Float.parseFloat(userData.getString("WT"));
							} catch (Exception e) {
								e.printStackTrace();
								f = 0;
							}
							// WT keeps Float.toString form, unlike PBF, which goes through the
							// one-decimal format, before CommonFc.ConvertWeight.
							m_strDatabaseWT = String.valueOf(f);
							m_strDatabaseWT = CommonFc.ConvertWeight(aq.getContext(), m_strDatabaseWT);

							try {
								f = Float.parseFloat(userData.getString("Pbf"));
							} catch (Exception e) {
								e.printStackTrace();
								f = 0;
							}
							m_strDatabasePBF = String.valueOf(df.format(f));

							try {
								f = Float.parseFloat(userData.getString("SMM"));
							} catch (Exception e) {
								e.printStackTrace();
								f = 0;
							}
							m_strDatabaseSMM = String.valueOf(f);
							m_strDatabaseSMM = CommonFc.ConvertWeight(aq.getContext(), m_strDatabaseSMM);

							// getString throws when the key is absent, which sends control to the
							// outer catch and the estimate path.
							String str = userData.getString("VfaLevel");

							// Empty text and "0" both store "0".
							if (str.isEmpty() || str.equals("0")) {
								m_strDatabaseVFL = "0";
							} else {
								m_strDatabaseVFL = str;
							}

							// Only the first successful load sets serverPBF, so it keeps the value
							// shown when the screen opened.
							if(isFirstReq){
								isFirstReq = false;
								serverPBF = m_strDatabasePBF;
							}
							
							setValueAtEdit(m_strDatabaseWT, m_strDatabaseHT, m_strDatabasePBF, m_strDatabaseSMM, m_strDatabaseVFL);

						} else {
							// An empty array means no record, so the inputs get estimates instead.
							setDefaultFormal();
						}

					} catch (Exception e) {
						// Any failure while reading the record also falls back to estimates and
						// shows the exception text.
						setDefaultFormal();
						Toast.makeText(aq.getContext(), e.toString(), Toast.LENGTH_LONG).show();
					}
				} else {
					setDefaultFormal();
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

				// The progress dialog closes on every path, after the fields are filled.
				CommonFc.CancelProgress();

				super.callback(url, json, status);
			}

		});
	}

	private boolean isFirstReq = true;

	// Fills the inputs with estimates derived from height and gender
	private void setDefaultFormal() {

		// Height that does not parse stays 0, which makes the weight and SMM estimates 0 as well.
		float f = 0;
		try {
			f = Float.parseFloat(m_strDatabaseHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String height = String.valueOf(df.format(f));

		// Any gender other than "M" uses the female factors, e.g. 160 cm gives 160 * 160 * 0.0020
		// = 51.2.
		float weight = f * f * ((m_strGender.equals("M")) ? DEFAULT_WEIGHT_M : DEFAULT_WEIGHT_F);
		String strWeight = String.valueOf(df.format(weight));
		float pbf = (m_strGender.equals("M")) ? DEFAULT_PBF_M : DEFAULT_PBF_F;
		String strPbf = String.valueOf(df.format(pbf));
		// SMM is computed from the rounded weight string, not the raw float, e.g. 63.6 * 0.4760 =
		// 30.27, shown as "30.3".
		float smm = Float.parseFloat(strWeight) * ((m_strGender.equals("M")) ? DEFAULT_SMM_M : DEFAULT_SMM_F);

		String strSmm = String.valueOf(df.format(smm));
		// Estimates are computed in kg and cm; only weight and SMM are converted for lb, and
		// height stays cm text for setValueAtEdit to convert in feet/inch mode.
		if ("lb".equals(m_strUnitWeight)) {
			strWeight = CommonFc.ConvertWeight(aq.getContext(), strWeight);
			strSmm = CommonFc.ConvertWeight(aq.getContext(), strSmm);
		}

		setValueAtEdit(strWeight, height, strPbf, strSmm, DEFAULT_VFL);
	}

	private void setValueAtEdit(String weight, String height, String pbf, String smm, String vfl) {
		// Each value is written as both text and hint, so a field the user clears still shows the
		// value as a hint.
		etWT.setText(weight);
		etWT.setHint(weight);
		etPBF.setText(pbf);
		etPBF.setHint(pbf);
		etSMM.setText(smm);
		etSMM.setHint(smm);
		etVFL.setText(vfl);
		etVFL.setHint(vfl);

		if ("inch".equals(m_strUnitHeight)) {

			// Text already shaped like 5'7" splits into feet and inches directly; other text, such
			// as "170.0", is converted with CommonFc.ConvertHeight and split again. Reading
			// inchArr[1] requires that result to contain a '.
			String[] inchArr = height.replace("\"", "").split("'");
			if (inchArr.length < 2) {
				inchArr = CommonFc.ConvertHeight(aq.getContext(), height).replace("\"", "").split("'");
			}

			etFeet.setText(inchArr[0]);
			etFeet.setHint(inchArr[0]);
			etInch.setText(inchArr[1]);
			etInch.setHint(inchArr[1]);
		} else {
			etHT.setText(height);
			etHT.setHint(height);
		}
	}

	public void finish() {
		// Plays the exit transition that pairs with the one in onCreate.
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View view) {
		// Routes clicks by view id; each plus/minus pair clamps to the same range that validate
		// checks for that field and unit.
		switch (view.getId()) {
		case R.id.btnBackHome: {
			finish();
			break;
		}
		case R.id.btnSaveInBody: {

			// Marks offline InBody data as updated on every save tap, before validation runs.
			OfflineInbodyPrefer.setInBodyDataUpdate_true(this);
			if (validate()) {
				saveData();
			}
			break;
		}
		case R.id.btnIncreaseWT: {
			if ("kg".equals(m_strUnitWeight)) {
				setEditAdjustValue(etWT, 0.1, 10.0, 200.0);
			} else {
				setEditAdjustValue(etWT, 0.1, 22.1, 441.0);
			}
			break;
		}
		case R.id.btnDecreaseWT: {
			if ("kg".equals(m_strUnitWeight)) {
				setEditAdjustValue(etWT, -0.1, 10.0, 200.0);
			} else {
				setEditAdjustValue(etWT, -0.1, 22.1, 441.0);
			}
			break;
		}
		case R.id.btnIncreaseHT: {
			if ("inch".equals(m_strUnitHeight)) {
				// In feet/inch mode the step is 0.1 inch, with carry into feet.
				setEditAdjustValueForFeetInch(0.1);
			} else {
				setEditAdjustValue(etHT, 0.5, 50.0, 300.0);
			}
			break;
		}
		case R.id.btnDecreaseHT: {
			if ("inch".equals(m_strUnitHeight)) {
				setEditAdjustValueForFeetInch(-0.1);
			} else {
				setEditAdjustValue(etHT, -0.5, 50.0, 300.0);
			}
			break;
		}
		case R.id.btnIncreasePBF: {
			setEditAdjustValue(etPBF, 0.1, 1.0, 50.0);
			break;
		}
		case R.id.btnDecreasePBF: {
			setEditAdjustValue(etPBF, -0.1, 1.0, 50.0);
			break;
		}
		case R.id.btnIncreaseSMM: {
			setEditAdjustValue(etSMM, 0.1, 1.0, 99.0);
			break;
		}
		case R.id.btnDecreaseSMM: {
			setEditAdjustValue(etSMM, -0.1, 1.0, 99.0);
			break;
		}
		case R.id.btnIncreaseVFL: {
			// The integer overload applies; increase uses min 1, so an empty field becomes 1 + 1 =
			// 2, while decrease uses min 0, so an empty field becomes 0.
			setEditAdjustValue(etVFL, 1, 1, 20);
			break;
		}
		case R.id.btnDecreaseVFL: {
			setEditAdjustValue(etVFL, -1, 0, 20);
			break;
		}
		case R.id.btnWhatVFL: {
			CommonFc.noticeAlert(InBodyInputActivity.this, getString(R.string.inputInBodyWhatVFL), getString(R.string.inputInBodyIsVFL));
			break;
		}
		}
	}

	/**
	 * Adds the step to the current value, rounds to at most one decimal and clamps to [min, max].
	 * An empty field starts from min, e.g. an empty kg weight gives 10.0 + 0.1 = 10.1. Text that
	 * does not parse leaves the field unchanged.
	 */
	private void setEditAdjustValue(EditText et, double adjust, double min, double max) {
		String value = et.getText().toString();
		if (value == null || value.isEmpty()) {
			value = String.valueOf(min);
		}
		try {
			DecimalFormat df = new DecimalFormat("0.#");
			// Formatting before parsing removes float noise, e.g. 0.1 + 0.2 = 0.30000000000000004
			// becomes 0.3.
			double newValue = Double.valueOf(df.format(Double.parseDouble(value) + adjust));
			if (newValue < min) {
				newValue = min;
			} else if (newValue > max) {
				newValue = max;
			}
			// String.valueOf of a double always shows a decimal part, e.g. "10.0".
			et.setText(String.valueOf(newValue));
		} catch (Exception e) {
			String.valueOf(min);
		}
	}

	/**
	 * Steps inches by 0.1 with carry. 11.9 up becomes the next foot at 0.0 while feet are below 9,
	 * and stays at 11.9 at 9 feet. 0.0 down borrows a foot to 11.9, and at 0 feet stays at 0.0.
	 * Feet that do not parse are read as 1 and inches as 0.
	 */
	private void setEditAdjustValueForFeetInch(double adjust) {
		String valueFeet = etFeet.getText().toString();
		String valueInch = etInch.getText().toString();
		int feet = 1;
		double inch = 0;
		try {
			feet = Integer.parseInt(valueFeet);
		} catch (Exception e) {
			e.printStackTrace();
			feet = 1;
		}
		try {
			inch = Double.parseDouble(valueInch);
		} catch (Exception e) {
			e.printStackTrace();
			inch = 0.0;
		}
		try {
			DecimalFormat df = new DecimalFormat("0.0");
			// Rounding to one decimal makes the exact comparisons with 12 and -0.1 below hold,
			// e.g. 11.9 + 0.1 formats to "12.0".
			double newValue_Inch = Double.valueOf(df.format(inch + adjust));
			// E.g. 5 feet 11.9 inches plus 0.1 becomes 6 feet 0.0 inches.
			if (feet < 9 && newValue_Inch == 12) {
				feet = feet + 1;
				newValue_Inch = Double.valueOf(df.format(0.0));
			} else if (feet == 9 && newValue_Inch == 12) {
				newValue_Inch = Double.valueOf(df.format(11.9));
			}
			// E.g. 6 feet 0.0 inches minus 0.1 becomes 5 feet 11.9 inches.
			if (feet > 0 && newValue_Inch == -0.1) {
				feet = feet - 1;
				newValue_Inch = Double.valueOf(df.format(11.9));
			} else if (feet == 0 && newValue_Inch == -0.1) {
				newValue_Inch = Double.valueOf(df.format(0.0));
			}
			etFeet.setText(String.valueOf(feet));
			etInch.setText(String.valueOf(newValue_Inch));

		} catch (Exception e) {
		}
	}

	/**
	 * Used for VFL; decimal text such as "2.5" fails parseInt and leaves the field unchanged.
	 */
	private void setEditAdjustValue(EditText et, int adjust, int min, int max) {
		String value = et.getText().toString();
		if (value == null || value.isEmpty()) {
			value = String.valueOf(min);
		}
		try {
			int newValue = Integer.parseInt(value) + adjust;
			if (newValue < min) {
				newValue = min;
			} else if (newValue > max) {
				newValue = max;
			}
			et.setText(String.valueOf(newValue));
		} catch (Exception e) {
			String.valueOf(min);
		}
	}

	/**
	 * Returns true only for non-empty text whose value lies in [min, max]; otherwise it focuses
	 * the field, forces the keyboard and shows msg. A comma is read as a decimal point, e.g.
	 * "63,5" is checked as 63.5, but the field text keeps the comma and validate stores it as
	 * typed. Text that does not parse counts as 0.
	 */
	private boolean checkValue(EditText _et, double min, double max, String msg) {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		String value = _et.getText().toString();
		if (value != null && !value.isEmpty()) {
			value = value.replace(",", ".");
			double dblValue = 0;
			try {
				dblValue = Double.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
				dblValue = 0;
			}
			if (dblValue < min || dblValue > max) {
				_et.requestFocus();
				inputMethodManager.showSoftInput(_et, InputMethodManager.SHOW_FORCED);
				CommonFc.noticeAlert(InBodyInputActivity.this, msg);
				return false;
			}
		} else {
			_et.requestFocus();
			inputMethodManager.showSoftInput(_et, InputMethodManager.SHOW_FORCED);
			CommonFc.noticeAlert(InBodyInputActivity.this, msg);
			return false;
		}
		return true;
	}

	/**
	 * Integer form used for VFL; unlike the double form it does not force the keyboard. Text that
	 * does not parse, including "3.5", counts as 0, which lies inside the 0 to 20 range validate
	 * uses.
	 */
	private boolean checkValue(EditText _et, int min, int max, String msg) {

		String value = _et.getText().toString();
		if (value != null && !value.isEmpty()) {
			value = value.replace(",", ".");
			int dblValue = 0;
			try {
				dblValue = Integer.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
				dblValue = 0;
			}
			if (dblValue < min || dblValue > max) {
				_et.requestFocus();
				CommonFc.noticeAlert(InBodyInputActivity.this, msg);
				return false;
			}
		} else {
			_et.requestFocus();
			CommonFc.noticeAlert(InBodyInputActivity.this, msg);
			return false;
		}
		return true;
	}

	/**
	 * Only focuses the empty field and opens the keyboard; the error message is left to validate.
	 */
	private boolean checkDateEmpty(EditText _et) {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		String value = _et.getText().toString();
		if (value == null || value.isEmpty()) {
			_et.requestFocus();
			inputMethodManager.showSoftInput(_et, InputMethodManager.SHOW_FORCED);
			return false;
		}
		return true;
	}

	/**
	 * Checks year, month and day in that order against the current date and the month's length,
	 * stopping at the first bad field. On success, m_strYear, m_strMonth and m_strDay hold
	 * zero-padded two-digit strings for saveData.
	 */
	private boolean checkDate() {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		int maxYear = Integer.valueOf(new SimpleDateFormat("yy").format(calendar.getTime()));
		int maxMonth = Integer.valueOf(new SimpleDateFormat("MM").format(calendar.getTime()));
		int maxDay = Integer.valueOf(new SimpleDateFormat("dd").format(calendar.getTime()));

		String valueYear = etYear.getText().toString();

		if (!checkDateEmpty(etYear)) {
			return false;
		}

		int year = 0;
		try {
			year = Integer.parseInt(valueYear);
		} catch (Exception e) {
			e.printStackTrace();
			year = 0;
		}
		// Years are two-digit, so the current year is the only upper bound; a year that does not
		// parse becomes 0 and is stored as "00".
		if (year > maxYear) {
			etYear.requestFocus();
			inputMethodManager.showSoftInput(etYear, InputMethodManager.SHOW_FORCED);
			return false;
		}

		m_strYear = String.valueOf(year);
		if (m_strYear.length() == 1) {
			m_strYear = "0" + m_strYear;
		}

		String valueMonth = etMonth.getText().toString();

		if (!checkDateEmpty(etMonth)) {
			return false;
		}

		int month = 0;
		try {
			month = Integer.parseInt(valueMonth);
		} catch (Exception e) {
			e.printStackTrace();
			month = 0;
		}
		// Month must be 1 to 12 and, in the current year, not later than the current month.
		if (month > 12 || month < 1 || (year == maxYear && month > maxMonth)) {
			etMonth.requestFocus();
			inputMethodManager.showSoftInput(etMonth, InputMethodManager.SHOW_FORCED);
			return false;
		}

		m_strMonth = String.valueOf(month);
		if (m_strMonth.length() == 1) {
			m_strMonth = "0" + m_strMonth;
		}

		String valueDay = etDay.getText().toString();

		if (!checkDateEmpty(etDay)) {
			return false;
		}

		int day = 0;
		try {
			day = Integer.parseInt(valueDay);
		} catch (Exception e) {
			e.printStackTrace();
			day = 0;
		}
		// A coarse 1 to 31 check, plus no day after today in the current month; the exact month
		// length is checked below.
		if (day > 31 || day < 1 || (year == maxYear && month == maxMonth && day > maxDay)) {
			etDay.requestFocus();
			inputMethodManager.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
			return false;
		}

		Calendar mycal = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1; the two-digit year is passed as is and
		// only serves to find the month's length, e.g. 28 or 29 for February.
		mycal.set(year, month - 1, 1);

		try {
			int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
			int dayOfMonth = daysInMonth;

			// E.g. day 31 in a 30-day month is refused here.
			if (day > dayOfMonth) {
				etDay.requestFocus();
				inputMethodManager.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
				return false;
			}
			m_strDay = String.valueOf(day);
			if (m_strDay.length() == 1) {
				m_strDay = "0" + m_strDay;
			}
		} catch (Exception e) {
			etDay.requestFocus();
			inputMethodManager.showSoftInput(etDay, InputMethodManager.SHOW_FORCED);
			return false;
		}

		return true;
	}

	/**
	 * Runs the date check and then each field in a fixed order, copying each accepted text into
	 * its m_strInput field; the first failure shows its message and stops.
	 */
	private boolean validate() {

		if (!checkDate()) {
			CommonFc.noticeAlert(InBodyInputActivity.this, getString(R.string.inputInBodyCheckInBodyDate));
			return false;
		}
		if ("kg".equals(m_strUnitWeight)) {
			if (!checkValue(etWT, 10.0, 200.0, getString(R.string.inputInBodyCheckWeight))) {
				return false;
			} else {
				m_strInputWT = etWT.getText().toString();
			}
		} else {
			if (!checkValue(etWT, 22.1, 441.0, getString(R.string.inputInBodyCheckWeight))) {
				return false;
			} else {
				m_strInputWT = etWT.getText().toString();
			}
		}

		// In feet/inch mode the feet and inch text is converted to cm and written into the hidden
		// etHT, so the same 50 to 300 check applies; empty feet counts as "0" and empty inches as
		// "0.0".
		String heightFt = etFeet.getText().toString();
		String heightInch = etInch.getText().toString();
		if ("inch".equals(m_strUnitHeight)) {
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(10) };
			etHT.setFilters(filters);
			if (heightFt == null || heightFt.isEmpty()) {
				heightFt = "0";
			}
			if (heightInch == null || heightInch.isEmpty()) {
				heightInch = "0.0";
			}
			String cmValue = CommonFc.ConvertInchToCm(InBodyInputActivity.this, heightFt, heightInch);
			etHT.setText(cmValue);
		}
		if (!checkValue(etHT, 50.0, 300.0, getString(R.string.inputInBodyCheckHeight))) {
			// Focus moves to a visible feet or inch field instead of the hidden cm field.
			if ("inch".equals(m_strUnitHeight)) {
				if (heightFt == null || heightFt.isEmpty()) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					etFeet.requestFocus();
					inputMethodManager.showSoftInput(etFeet, InputMethodManager.SHOW_FORCED);
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					etInch.requestFocus();
					inputMethodManager.showSoftInput(etInch, InputMethodManager.SHOW_FORCED);
				}
			}
			return false;
		} else {
			m_strInputHT = etHT.getText().toString();
		}
		if (!checkValue(etPBF, 1.0, 50.0, getString(R.string.inputInBodyCheckPBF))) {
			return false;
		} else {
			m_strInputPBF = etPBF.getText().toString();
		}
		if (!checkValue(etSMM, 1.0, 99.0, getString(R.string.inputInBodyCheckSMM))) {
			return false;
		} else {
			m_strInputSMM = etSMM.getText().toString();
		}
		if (!checkValue(etVFL, 0, 20, getString(R.string.inputInBodyCheckVFL))) {
			return false;
		} else {
			m_strInputVFL = etVFL.getText().toString();
		}

		// Plain string comparison, so "63.5" and "63.50" count as different; when every text
		// matches the loaded value, the save is refused.
		if (m_strDatabaseWT.equals(m_strInputWT) && m_strDatabasePBF.equals(m_strInputPBF) && m_strDatabaseSMM.equals(m_strInputSMM) && m_strDatabaseVFL.equals(m_strInputVFL) && m_strDatabaseHT.equals(m_strInputHT)) {
			CommonFc.noticeAlert(InBodyInputActivity.this, getString(R.string.inputInBodyAlreadyInput));
			return false;
		}

		return true;
	}

	/**
	 * Builds the timestamp, converts lb to kg, posts the values and, only when Result is "1", runs
	 * AssessmentSaveAndUpdater, stores the new height and shows a completion dialog.
	 */
	private void saveData() {
		OfflineHomePrefer.setHomeDashboardUpdate_true(InBodyInputActivity.this);

		CommonFc.StartProgress(InBodyInputActivity.this, getString(R.string.CommonLoading));
		// Two digits each of year, month and day plus HHmmss, giving 12 digits.
		m_strInputDatetime = m_strYear + m_strMonth + m_strDay + m_strToday;

		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String newDateString = "";
		try {
			// Parsing with yy widens the year by SimpleDateFormat's two-digit year rule and
			// reformats to 14 digits; if parsing fails, "20" is prefixed instead.
			Date d = sdf.parse(m_strInputDatetime);
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			newDateString = sdf.format(d);
			m_strInputDatetime = newDateString;
		} catch (Exception e) {
			m_strInputDatetime = "20" + m_strInputDatetime;
		}

		// The server receives kg; the height in m_strInputHT is already cm text from validate.
		if ("lb".equals(m_strUnitWeight)) {
			m_strInputWT = CommonFc.ConvertLbToKg(InBodyInputActivity.this, m_strInputWT);
			m_strInputSMM = CommonFc.ConvertLbToKg(InBodyInputActivity.this, m_strInputSMM);
		}

		JSONObject params = new JSONObject();
		try {
			params.putOpt("UID", m_strUID);
			params.putOpt("InutHT", m_strInputHT);
			params.putOpt("InutWT", m_strInputWT);
			params.putOpt("InutPBF", m_strInputPBF);
			params.putOpt("InutSMM", m_strInputSMM);
			params.putOpt("InutLevel", m_strInputVFL);
			params.putOpt("Type", "Etc");
			params.putOpt("Datetimes", m_strInputDatetime);
			params.putOpt("Etc", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestURL = InLABURL.makeSetJsonToManualInputH20();
		aq.post(requestURL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {

				if (json != null) {
					try {
						// A missing Result or Msg key throws into the empty catch below, leaving
						// the screen as it is while the progress dialog still closes.
						String strResult = json.getString("Result").toString();
						String strMsg = json.get("Msg").toString();

						if (!strResult.equals("1")) {
							CommonFc.noticeAlert(mActivity, strMsg);
						} else {

							HomeActivity.isChangedBMR = true;

							// The handler reacts to msg.arg1: 1 sets InBodyActivity's popup flag,
							// while 2 and 3 show failure dialogs. It receives the new PBF and the
							// PBF from the first load, and the completion dialog below opens
							// without waiting for it.
							new AssessmentSaveAndUpdater(aq.getContext(), new Handler() {

								@Override
								public void handleMessage(Message msg) {

									if (msg.arg1 == 1) {
										try {
											InBodyActivity.isShowPopupBySaveAndUpdate = true;
											Log.d(getClass().getSimpleName(), msg.obj.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else if (msg.arg1 == 2) {
										showPositiveDialog(aq.getContext().getString(R.string.bodykey_sea_assessment_start_update_fail));
									} else if (msg.arg1 == 3) {
										showPositiveDialog(aq.getContext().getString(R.string.common_network_wrong));
									}
								}
							}, m_strInputPBF, serverPBF);
							// DataCenter gets the cm height that was just sent.
							DataCenter.getInstance().setUserHeight(m_strInputHT);
							CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.inputInBodyCompleteInput))

							.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
								// Closes this screen and opens InBodyActivity with
								// FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an
								// existing instance of it.
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
									Intent it = new Intent(aq.getContext(), InBodyActivity.class);
									it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									aq.getContext().startActivity(it);
								}
							}).show());
						}

					} catch (Exception e) {

					}
				} else {
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

				// The progress dialog closes on every path, including a failed request.
				CommonFc.CancelProgress();

				super.callback(url, json, status);
			}
		});
	}

	/**
	 * Shows a message dialog that cannot be cancelled and whose only button dismisses it; used for
	 * the AssessmentSaveAndUpdater failure results.
	 */
	private void showPositiveDialog(String msg) {

		CommonFc.SetAlert(new AlertDialog.Builder(InBodyInputActivity.this).setCancelable(false).setMessage(msg)

		.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show());
	}
}
