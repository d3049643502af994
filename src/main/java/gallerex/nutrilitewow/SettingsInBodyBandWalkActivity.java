/*
 * Edits the settings for an InBody band walk reminder: a start time, an end time, an interval from
 * 1 to 6 and an on/off toggle, all read from and written to NemoPreferManager. onCreate looks up
 * the views and attaches text watchers, then fills the views from stored values. Any later edit or
 * toggle calls changedData, which swaps the back button for the save button. Saving writes each
 * value back as text and closes the screen once the confirm dialog is accepted. The five watchers
 * share m_strBeforeData, so each field's previous text is what its own check reverts to.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.styler.settings.SettingsInBodyBandWalkStyler;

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

public class SettingsInBodyBandWalkActivity extends CommonActivity {

    EditText etHourStart;
    EditText etMinStart;
    EditText etHourEnd;
    EditText etMinEnd;
    EditText etInterval;
    ImageButton btnBackHome;
    ImageButton btnUse;
    Button btnSave;

    /**
     * Holds the text of whichever field is being edited, captured in beforeTextChanged just before
     * the change. The watchers pass it to the CommonFc checks or restore it when a new value is
     * out of range. It is empty until the first edit.
     */
    private String m_strBeforeData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_walk_activity);

        // initialize must run before setData, because setData writes into the views that
        // initialize looks up.
        initialize();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsInBodyBandWalkStyler(this);
    }

    //터치 이벤트
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down anywhere on the screen, the first focused field among start hour,
        // start minute, end hour and end minute, checked in that order, is passed to
        // CommonFc.initTime. The interval field is not included. The event then continues through
        // normal dispatch, so touches still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (etHourStart.isFocused()) CommonFc.initTime(etHourStart);
            else if (etMinStart.isFocused()) CommonFc.initTime(etMinStart);
            else if (etHourEnd.isFocused()) CommonFc.initTime(etHourEnd);
            else if (etMinEnd.isFocused()) CommonFc.initTime(etMinEnd);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setEditTextVal(EditText Target_editText, String value) {
        if (Target_editText == null)
            return;
        Target_editText.setText(value);

    }

    private void initialize() {
        //컨트롤러 초기화
        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
        btnUse = (ImageButton) findViewById(R.id.btnUse);
        btnSave = (Button) findViewById(R.id.btnSave);
        etHourStart = (EditText) findViewById(R.id.etHourStart);
        etHourStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the other three time fields, the start hour is checked while its text
                // changes rather than after. The check uses Util.HOUR with the value captured just
                // before the edit.
                Util.HOUR.setMoreMinimun(etHourStart, s, 0, m_strBeforeData);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //onTextChanged때문에 필요
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                changedData();
            }
        });
        etMinStart = (EditText) findViewById(R.id.etMinStart);
        etMinStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strKey = String.valueOf(s);
                // The minute check receives both the new text and the text held from before the
                // edit.
                CommonFc.checkMin(etMinStart, strKey, m_strBeforeData);
                changedData();
            }
        });
        etHourEnd = (EditText) findViewById(R.id.etHourEnd);
        etHourEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strKey = String.valueOf(s);
                CommonFc.checkHour(etHourEnd, strKey, m_strBeforeData);
                changedData();
            }
        });
        etMinEnd = (EditText) findViewById(R.id.etMinEnd);
        etMinEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strKey = String.valueOf(s);
                CommonFc.checkMin(etMinEnd, strKey, m_strBeforeData);
                changedData();
            }
        });
        etInterval = (EditText) findViewById(R.id.etInterval);
        etInterval.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // only numbers(1~6)
                try {
                    // An empty or non-numeric value throws NumberFormatException here. The
                    // exception is caught and printed, so such text is kept and changedData still
                    // runs.
                    int val = Integer.parseInt(etInterval.getText().toString());
                    if (val < 1 || val > 6) {
                        // An out-of-range value is replaced with the text from before the edit.
                        // For example, typing 7 after 6 gives 67, which is above 6, so the field
                        // goes back to 6. This setText runs the same watcher again on the restored
                        // text.
                        etInterval.setText(m_strBeforeData);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                changedData();
            }
        });
    }

    private void setData() {
        //데이터 초기화
        String timeS = NemoPreferManager.getInBodyBandWalkStartTime(this);
        String timeE = NemoPreferManager.getInBodyBandWalkEndTime(this);
        String interval = NemoPreferManager.getInBodyBandWalkInterval(this);

        // The last argument of each call is the fallback handed to CommonFc: 2 for the interval,
        // 13:30 for the start time and 18:00 for the end time.
        CommonFc.SetNumberDefaultValue(etInterval, interval, "2");
        CommonFc.setTime(etHourStart, etMinStart, timeS, "13:30");
        CommonFc.setTime(etHourEnd, etMinEnd, timeE, "18:00");
        // The toggle is on only when the stored flag equals the text "true", which matches what
        // the save branch writes with String.valueOf.
        btnUse.setSelected(NemoPreferManager.getUseInBodyBandWalk(this).equals("true"));

        // Filling the fields above can fire the watchers, which call changedData. Resetting the
        // buttons here makes the screen open with only the back button shown until the user
        // changes something.
        btnSave.setVisibility(View.INVISIBLE);
        btnBackHome.setVisibility(View.VISIBLE);

    }

    @Override
    public void finish() {
        super.finish();
        // finish is overridden so that every close, from the back button or from the dialog, plays
        // the exit animation that pairs with the one set in onCreate.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            //시간 버튼
            case R.id.btnDecreaseStart:
                // Each arrow button hands both fields of a time to CommonFc.adjustTimeValue with a
                // step of 5 or -5. changedData is not called here; the save button appears only if
                // the adjustment changes a field's text and so fires that field's watcher.
                CommonFc.adjustTimeValue(etHourStart, etMinStart, -5, 0);
                break;
            case R.id.btnIncreaseStart:
                CommonFc.adjustTimeValue(etHourStart, etMinStart, 5);
                break;
            case R.id.btnDecreaseEnd:
                CommonFc.adjustTimeValue(etHourEnd, etMinEnd, -5);
                break;
            case R.id.btnIncreaseEnd:
                CommonFc.adjustTimeValue(etHourEnd, etMinEnd, 5);
                break;
            case R.id.btnDecreaseInterval:
                // The interval buttons pass a step of -1 or 1, together with 1 or 6, to
                // CommonFc.SetNumberWithMinMax.
                CommonFc.SetNumberWithMinMax(etInterval, -1, 1);
                break;
            case R.id.btnIncreaseInterval:
                CommonFc.SetNumberWithMinMax(etInterval, 1, 6);
                break;
            case R.id.btnUse:
                // Flipping the toggle counts as a change, so the save button is shown before the
                // selection is inverted.
                changedData();
                btnUse.setSelected(!btnUse.isSelected());
                break;
            case R.id.btnSave:
                // 저장~
                NemoPreferManager.setUseInBodyBandWalk(this, String.valueOf(btnUse.isSelected()));
                // Times are stored as hour and minute joined by a colon, so fields holding 13 and
                // 30 become "13:30", the same shape as the defaults used in setData.
                NemoPreferManager.setInBodyBandWalkStartTime(this, etHourStart.getText().toString()+":"+etMinStart.getText().toString());
                NemoPreferManager.setInBodyBandWalkEndTime(this, etHourEnd.getText().toString()+":"+etMinEnd.getText().toString());
                NemoPreferManager.setInBodyBandWalkInterval(this, etInterval.getText().toString());

                // The screen stays open until the dialog's confirm button is pressed, which then
                // closes it through finish.
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setMessage(getString(R.string.settingsSaveMent));
                alert.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alert.show();
                CommonFc.SetAlert(alert);
                break;
        }
    }

    //변경된 데이터가 있으면 저장 버튼을 킨다.
    private void changedData() {
        btnSave.setVisibility(View.VISIBLE);
        btnBackHome.setVisibility(View.INVISIBLE);
    }
}
