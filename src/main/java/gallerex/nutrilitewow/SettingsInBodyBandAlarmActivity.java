/*
 * Lets the user view and edit a daily alarm time, split into hour and minute fields, plus an
 * on/off toggle, and saves both to preferences. onCreate finds the views and attaches text
 * watchers, then setData loads the stored time (with a fallback of "07:00") and the toggle state
 * and shows the back button. Any edit, step or toggle ends in changedData, which swaps the back
 * button for the save button. Saving writes the joined time and a "true"/"false" string, then
 * shows a dialog whose confirm button closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandAlarmStyler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class SettingsInBodyBandAlarmActivity extends CommonActivity {

    private EditText etHour, etMin;
    private ImageButton btnBackHome, btnUse;
    private Button btnSave;
    /**
     * Text of the time field just before its current edit; beforeTextChanged fills it and
     * afterTextChanged hands it to the checker. Both watchers write the same field.
     */
    private String m_strBeforeData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_alarm_activity);

        // initialize must run first, because setData writes into the fields and buttons it looks
        // up.
        initialize();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new styler is built on every resume, not only on first creation.
        new SettingsInBodyBandAlarmStyler(this);
    }


    /**
     * Every exit path goes through here (back button and save dialog), so the exit animation
     * always plays.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normalize the focused time field when the user touches elsewhere
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (etHour.isFocused()) {
                CommonFc.initTime(etHour);
            } else if (etMin.isFocused()) {
                CommonFc.initTime(etMin);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initialize() {
        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
        btnUse = (ImageButton) findViewById(R.id.btnUse);
        btnSave = (Button) findViewById(R.id.btnSave);

        etHour = (EditText) findViewById(R.id.etHour);

        etHour.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String numTxt = String.valueOf(s);
                // The checker receives the field, its new text and the pre-edit text captured in
                // beforeTextChanged.
                CommonFc.checkHour(etHour, numTxt, m_strBeforeData);
                changedData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etMin = (EditText) findViewById(R.id.etMin);
        etMin.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String numTxt = String.valueOf(s);
                CommonFc.checkMin(etMin, numTxt, m_strBeforeData);
                changedData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    private void setData() {
        String strTime = NemoPreferManager.getInBodyBandAlarmTime(this);
        String strDefault = "07:00";
        CommonFc.setTime(etHour, etMin, strTime, strDefault);

        strTime = NemoPreferManager.getUseInBodyBandAlarm(this);
        // Only the exact string "true" selects the toggle; any other stored value leaves it off.
        btnUse.setSelected(strTime.equals("true"));

        btnSave.setVisibility(View.INVISIBLE);
        btnBackHome.setVisibility(View.VISIBLE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBackHome:
                finish();
                break;

            case R.id.btnDecrease:
                // The step buttons do not call changedData themselves; the save button appears
                // through the text watchers when the fields change.
                CommonFc.adjustTimeValue(etHour, etMin, -5);
                break;

            case R.id.btnIncrease:
                CommonFc.adjustTimeValue(etHour, etMin, 5);
                break;

            case R.id.btnUse:
                // Called before flipping the toggle; order does not matter here, since changedData
                // only changes visibility.
                changedData();
                btnUse.setSelected(!btnUse.isSelected());
                break;

            case R.id.btnSave:

                // Fields are joined exactly as they read, so hour "07" and minute "30" are stored
                // as "07:30".
                String strTime = etHour.getText().toString() + ":" + etMin.getText().toString();
                NemoPreferManager.setInBodyBandAlarmTime(this, strTime);
                String strUse = String.valueOf(btnUse.isSelected());
                NemoPreferManager.setUseInBodyBandAlarm(this, strUse);

                // The screen closes only from the dialog's confirm button, after the values are
                // already written.
                AlertDialog alertDlg = new AlertDialog.Builder(SettingsInBodyBandAlarmActivity.this).create();
                alertDlg.setMessage(SettingsInBodyBandAlarmActivity.this.getString(R.string.settingsSaveMent));
                alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, SettingsInBodyBandAlarmActivity.this.getText(R.string.alert_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                alertDlg.show();
                CommonFc.SetAlert(alertDlg);
                break;
        }
    }

    /**
     * Shows save and hides back; nothing in this class reverses it, so once anything changes,
     * leaving the screen needs a save.
     */
    private void changedData() {
        btnSave.setVisibility(View.VISIBLE);
        btnBackHome.setVisibility(View.INVISIBLE);
    }
}
