/*
 * Settings screen for six meal and snack alarms, each with hour and minute text fields and an
 * on/off image button, loaded from NemoPreferManager on create and written back on save. Every
 * time field has a watcher that keeps the text from before the edit in the shared m_strBeforeData
 * and puts it back when the new number is out of range. Any edit or button press calls
 * changedData, which shows the save button and hides the back button. Touches pad the focused
 * field to two digits, and plus/minus buttons shift a time by five minutes with wrap-around.
 * initialize must run before setData because setData writes into the views that initialize looks
 * up.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmFoodStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.androidquery.AQuery;

public class SettingsAlarmFoodActivity extends CommonActivity {
	/**
	 * Always this activity; passed as the context to every preference call.
	 */
	Activity mActivity;

	AQuery aq;

	EditText etHourBreakfast;
	EditText etHourLunch;
	EditText etHourDinner;
	EditText etHourSnack1;
	EditText etHourSnack2;
	EditText etHourSnack3;
	EditText etMinBreakfast;
	EditText etMinLunch;
	EditText etMinDinner;
	EditText etMinSnack1;
	EditText etMinSnack2;
	EditText etMinSnack3;

	ImageButton btnUseBreakfast;
	ImageButton btnUseLunch;
	ImageButton btnUseDinner;
	ImageButton btnUseSnack1;
	ImageButton btnUseSnack2;
	ImageButton btnUseSnack3;

	final int MIN = 60;
	final int HOUR = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_alarm_food_activity);

		// The watchers are attached before setData fills the fields, so loading the stored times
		// runs through checkHour and checkMin too.
		initialize();

		setData();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new styler is built on every resume and no reference to it is kept.
		new SettingsAlarmFoodStyler(this);
	}

	private void initialize() {
		mActivity = this;
		aq = new AQuery(this);

		etHourBreakfast = (EditText) findViewById(R.id.etHourBreakfast);
		// Each watcher follows the same pattern: beforeTextChanged saves the old text into the
		// field shared by all twelve watchers, and afterTextChanged validates the new text against
		// it. One shared slot is enough because, for a single edit, before and after fire as a
		// pair on the same field.
		etHourBreakfast.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourBreakfast, strText);
			}
		});
		
		etHourLunch = (EditText) findViewById(R.id.etHourLunch);
		etHourLunch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourLunch, strText);
			}
		});
		etHourDinner = (EditText) findViewById(R.id.etHourDinner);
		etHourDinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourDinner, strText);
			}
		});
		etHourSnack1 = (EditText) findViewById(R.id.etHourSnack1);
		etHourSnack1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourSnack1, strText);
			}
		});
		etHourSnack2 = (EditText) findViewById(R.id.etHourSnack2);
		etHourSnack2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourSnack2, strText);
			}
		});
		etHourSnack3 = (EditText) findViewById(R.id.etHourSnack3);
		etHourSnack3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkHour(etHourSnack3, strText);
			}
		});
		
		// The minute watchers differ from the hour ones only in calling checkMin, which allows 0
		// to 59 instead of 0 to 23.
		etMinBreakfast = (EditText) findViewById(R.id.etMinBreakfast);
		etMinBreakfast.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinBreakfast, strText);
			}
		});
		etMinLunch = (EditText) findViewById(R.id.etMinLunch);
		etMinLunch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinLunch, strText);
			}
		});
		etMinDinner = (EditText) findViewById(R.id.etMinDinner);
		etMinDinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinDinner, strText);
			}
		});
		etMinSnack1 = (EditText) findViewById(R.id.etMinSnack1);
		etMinSnack1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinSnack1, strText);
			}
		});
		etMinSnack2 = (EditText) findViewById(R.id.etMinSnack2);
		etMinSnack2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinSnack2, strText);
			}
		});
		etMinSnack3 = (EditText) findViewById(R.id.etMinSnack3);
		etMinSnack3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				m_strBeforeData = String.valueOf(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strText = String.valueOf(s); 
				checkMin(etMinSnack3, strText);
			}
		});

		btnUseBreakfast = (ImageButton) findViewById(R.id.btnUseBreakfast);
		btnUseLunch = (ImageButton) findViewById(R.id.btnUseLunch);
		btnUseDinner = (ImageButton) findViewById(R.id.btnUseDinner);
		btnUseSnack1 = (ImageButton) findViewById(R.id.btnUseSnack1);
		btnUseSnack2 = (ImageButton) findViewById(R.id.btnUseSnack2);
		btnUseSnack3 = (ImageButton) findViewById(R.id.btnUseSnack3);
	}

	/**
	 * Text that does not parse, such as an empty field, leaves number at 0, so it passes the range
	 * check and the text is kept as is. For example, typing "24" restores the saved text, while
	 * "7" is accepted.
	 */
	private void checkHour(EditText edit, String value) {
		int number = 0;
		try {
			number = Integer.parseInt(value);
		} catch (Exception e) {
			try {
			e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			// setText here runs this watcher again on the restored text. The second pass sees an
			// in-range value, so the recursion stops there.
			if (number < 0 || number > 23)
				edit.setText(m_strBeforeData);
	        
			// Padding is skipped while the user is typing in the field, so a first digit is not
			// turned into "0x" mid-entry. For example, an unfocused field loaded with "8" becomes
			// "08". That setText re-enters the watcher once more, and the two-character text ends
			// it.
			if (!edit.isFocused()) {
				if ( edit.getText().length() == 1 ){
					edit.setText("0" + edit.getText().toString());
				}
			}
			
			// Reached for programmatic changes as well as typed ones, so setData has to undo its
			// effect afterwards.
			changedData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as checkHour, but with a 0 to 59 range. For example, "60" is replaced by the
	 * previous text.
	 */
	private void checkMin(EditText edit, String value) {
		int number = 0;
		try {
			number = Integer.parseInt(value);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		try {
	        if (number < 0 || number > 59)
	        	edit.setText(m_strBeforeData);
	        
			if (!edit.isFocused()) {
				if ( edit.getText().length() == 1 ){
					edit.setText("0" + edit.getText().toString());
				}
			}
			
			changedData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing or malformed stored times fall back to fixed defaults per meal in setTime.
	 */
	private void setData() {
		String strTimeBreakfast = NemoPreferManager
				.getAlarmBreakfast(mActivity);
		String strTimeLunch = NemoPreferManager.getAlarmLunch(mActivity);
		String strTimeDinner = NemoPreferManager.getAlarmDinner(mActivity);
		String strTimeSnack1 = NemoPreferManager.getAlarmSnack1(mActivity);
		String strTimeSnack2 = NemoPreferManager.getAlarmSnack2(mActivity);
		String strTimeSnack3 = NemoPreferManager.getAlarmSnack3(mActivity);
		
		setTime(etHourBreakfast, etMinBreakfast, strTimeBreakfast, "08:00");
		setTime(etHourLunch, etMinLunch, strTimeLunch, "11:00");
		setTime(etHourDinner, etMinDinner, strTimeDinner, "13:00");
		setTime(etHourSnack1, etMinSnack1, strTimeSnack1, "17:00");
		setTime(etHourSnack2, etMinSnack2, strTimeSnack2, "20:00");
		setTime(etHourSnack3, etMinSnack3, strTimeSnack3, "20:30");

		// A toggle is selected only when the stored string is exactly "true". saveAlarmData writes
		// the string form of isSelected, so the two sides match.
		btnUseBreakfast.setSelected(NemoPreferManager
				.getUseAlarmBreakfast(mActivity).equals("true"));
		btnUseLunch.setSelected(NemoPreferManager.getUseAlarmLunch(mActivity)
				.equals("true"));
		btnUseDinner.setSelected(NemoPreferManager
				.getUseAlarmDinner(mActivity).equals("true"));
		btnUseSnack1.setSelected(NemoPreferManager
				.getUseAlarmSnack1(mActivity).equals("true"));
		btnUseSnack2.setSelected(NemoPreferManager
				.getUseAlarmSnack2(mActivity).equals("true"));
		btnUseSnack3.setSelected(NemoPreferManager
				.getUseAlarmSnack3(mActivity).equals("true"));
		// The setText calls above fired the watchers, which showed save. These two lines put the
		// screen back in its unchanged state.
		aq.id(R.id.btnSave).invisible();
		aq.id(R.id.btnBackHome).visible();
	}

	/**
	 * Expects an "H:M" string. A value with no colon throws on a[1] after the hour has already
	 * been written; a null value throws on split. In both cases the catch overwrites both fields
	 * from the default, so a partial value never stays.
	 */
	private void setTime(EditText edHour, EditText edMin, String time,
			String defualt) {
		try {
			String[] a = time.split(":");
			edHour.setText(a[0]);
			edMin.setText(a[1]);
		} catch (Exception e) {
			String[] def = defualt.split(":");
			edHour.setText(def[0]);
			edMin.setText(def[1]);
		}
	}

	/**
	 * Normalizes a field before focus can leave it: "" becomes "00" and "5" becomes "05". Each
	 * setText goes through the field's watcher and marks the data as changed.
	 */
	private void dispatch(EditText edit) {
		if (edit.getText().toString().isEmpty()) {
			edit.setText("00");
		}

		if (edit.getText().toString().length() == 1) {
			edit.setText("0" + edit.getText().toString());
		}
	}

	/**
	 * On a finger-down event, only the first focused time field in this order is padded. The event
	 * is then always passed to the superclass, so normal touch handling and focus changes still
	 * happen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (etHourBreakfast.isFocused()) {
				dispatch(etHourBreakfast);
				
			} else if (etHourLunch.isFocused()) {
				dispatch(etHourLunch);
			} else if (etHourDinner.isFocused()) {
				dispatch(etHourDinner);
			} else if (etHourSnack1.isFocused()) {
				dispatch(etHourSnack1);
			} else if (etHourSnack2.isFocused()) {
				dispatch(etHourSnack2);
			} else if (etHourSnack3.isFocused()) {
				dispatch(etHourSnack3);
			} else if (etMinBreakfast.isFocused()) {
				dispatch(etMinBreakfast);
			} else if (etMinLunch.isFocused()) {
				dispatch(etMinLunch);
			} else if (etMinDinner.isFocused()) {
				dispatch(etMinDinner);
			} else if (etMinSnack1.isFocused()) {
				dispatch(etMinSnack1);
			} else if (etMinSnack2.isFocused()) {
				dispatch(etMinSnack2);
			} else if (etMinSnack3.isFocused()) {
				dispatch(etMinSnack3);
			}
			
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The closing animation is applied after super.finish, mirroring the opening transition set in
	 * onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Switches the screen to the edited state: save shown, back-to-home hidden.
	 */
	private void changedData() {
		aq.id(R.id.btnSave).visible();
		aq.id(R.id.btnBackHome).invisible();
	}

	/**
	 * Unparsable hour or minute text counts as 0. Borrowing a single hour on a negative minute is
	 * enough only while add is at least -60; the callers pass plus or minus 5. For example, 08:00
	 * with -5 gives min -5, then hour 7 and min 55. 23:55 with +5 gives min 60, then hour 24 and
	 * min 0, then hour 0. 00:00 with -5 gives hour -1, which becomes 23.
	 */
	private void setEditAdjustValue(EditText edHour, EditText edMin, int add) {
		int hour = 0;
		int min = 0;
		
		try {
			hour = Integer.parseInt(edHour.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			min = Integer.parseInt(edMin.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		min += add;
		
		if(min < 0)
		{
			hour--;
			min += 60;
		}else{
			hour += min / 60;
			min = min % 60;
		}
		
		if(hour < 0)
			hour = 23;
		else
			hour = hour % 24;

		// Values are written unpadded, such as "7". The hour and minute watchers then validate
		// them and pad them only when the field is not focused.
		edHour.setText(String.valueOf(hour));
		edMin.setText(String.valueOf(min));
	}

	/**
	 * Handles the back, toggle, adjust and save buttons by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackHome:
			finish();
			break;
		case R.id.btnUseBreakfast:
		case R.id.btnUseLunch:
		case R.id.btnUseDinner:
		case R.id.btnUseSnack1:
		case R.id.btnUseSnack2:
		case R.id.btnUseSnack3:
			// Looking the view up again by its own id returns the tapped toggle; its selected
			// state is then flipped.
			ImageButton click = (ImageButton) findViewById(v.getId());
			click.setSelected(!click.isSelected());
			break;
		case R.id.btnDecreaseBreakfast:
			setEditAdjustValue(etHourBreakfast, etMinBreakfast, -5);
			break;
		case R.id.btnIncreaseBreakfast:
			setEditAdjustValue(etHourBreakfast, etMinBreakfast, 5);
			break;
		case R.id.btnDecreaseLunch:
			setEditAdjustValue(etHourLunch, etMinLunch, -5);
			break;
		case R.id.btnIncreaseLunch:
			setEditAdjustValue(etHourLunch, etMinLunch, 5);
			break;
		case R.id.btnDecreaseDinner:
			setEditAdjustValue(etHourDinner, etMinDinner, -5);
			break;
		case R.id.btnIncreaseDinner:
			setEditAdjustValue(etHourDinner, etMinDinner, 5);
			break;
		case R.id.btnDecreaseSnack1:
			setEditAdjustValue(etHourSnack1, etMinSnack1, -5);
			break;
		case R.id.btnIncreaseSnack1:
			setEditAdjustValue(etHourSnack1, etMinSnack1, 5);
			break;
		case R.id.btnDecreaseSnack2:
			setEditAdjustValue(etHourSnack2, etMinSnack2, -5);
			break;
		case R.id.btnIncreaseSnack2:
			setEditAdjustValue(etHourSnack2, etMinSnack2, 5);
			break;
		case R.id.btnDecreaseSnack3:
			setEditAdjustValue(etHourSnack3, etMinSnack3, -5);
			break;
		case R.id.btnIncreaseSnack3:
			setEditAdjustValue(etHourSnack3, etMinSnack3, 5);
			break;
		case R.id.btnSave:
			// The values are stored before the dialog is created. Confirming the dialog only
			// closes the screen and does not save again.
			saveAlarmData();
			AlertDialog builder = new AlertDialog.Builder(this).create();
			builder.setMessage(getString(R.string.settingsSaveMent));
			builder.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_yes),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
			
			CommonFc.SetAlert(builder);
			break;
		}
		// Every handled click other than back, including save itself, leaves the screen in the
		// changed state.
		if(v.getId() != R.id.btnBackHome)
			changedData();
	}

	/**
	 * Holds the text of the field most recently about to change. It is shared by all twelve time
	 * watchers and starts empty.
	 */
	private String m_strBeforeData = "";

	/**
	 * Joins the raw field text, so unpadded fields are stored as they are; for example, "8" and
	 * "5" become "8:5". Toggle states are stored as "true" or "false".
	 */
	private void saveAlarmData() {
		String timeBreakfast = etHourBreakfast.getText().toString() + ":"
				+ etMinBreakfast.getText().toString();
		String timeLunch = etHourLunch.getText().toString() + ":"
				+ etMinLunch.getText().toString();
		String timeDinner = etHourDinner.getText().toString() + ":"
				+ etMinDinner.getText().toString();
		String timeSnack1 = etHourSnack1.getText().toString() + ":"
				+ etMinSnack1.getText().toString();
		String timeSnack2 = etHourSnack2.getText().toString() + ":"
				+ etMinSnack2.getText().toString();
		String timeSnack3 = etHourSnack3.getText().toString() + ":"
				+ etMinSnack3.getText().toString();

		NemoPreferManager.setAlarmBreakfast(mActivity, timeBreakfast);
		NemoPreferManager.setAlarmLunch(mActivity, timeLunch);
		NemoPreferManager.setAlarmDinner(mActivity, timeDinner);
		NemoPreferManager.setAlarmSnack1(mActivity, timeSnack1);
		NemoPreferManager.setAlarmSnack2(mActivity, timeSnack2);
		NemoPreferManager.setAlarmSnack3(mActivity, timeSnack3);

		NemoPreferManager.setUseAlarmBreakfast(mActivity,
				String.valueOf(btnUseBreakfast.isSelected()));
		NemoPreferManager.setUseAlarmLunch(mActivity,
				String.valueOf(btnUseLunch.isSelected()));
		NemoPreferManager.setUseAlarmDinner(mActivity,
				String.valueOf(btnUseDinner.isSelected()));
		NemoPreferManager.setUseAlarmSnack1(mActivity,
				String.valueOf(btnUseSnack1.isSelected()));
		NemoPreferManager.setUseAlarmSnack2(mActivity,
				String.valueOf(btnUseSnack2.isSelected()));
		NemoPreferManager.setUseAlarmSnack3(mActivity,
				String.valueOf(btnUseSnack3.isSelected()));

		// These two calls run only after every time and toggle value has been stored.
		CommonFc.checkFoodAlarmFromSettings(mActivity);
		NemoPreferManager.setFoodRecordCount(mActivity, "SET");
	}

}
