/*
 * Edits a daily alarm time, held as separate hour and minute text fields, plus an on/off toggle,
 * and stores both in preferences. onCreate runs initialize to find views and attach watchers, then
 * setData to load the stored values. The watchers, the ±5 minute buttons and the toggle all end in
 * changedData, which swaps the back button for the save button. Saving writes "hour:minute" from
 * the field text and the toggle as "true" or "false", then calls
 * CommonFc.checkInLabAlarmFromSettings.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsAlarmInLabStyler;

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

public class SettingsAlarmInLabActivity extends CommonActivity {
    AQuery aq;
    Activity mActivity;
    /**
     * Text of whichever field was last about to change; both watchers write it, so a rejected
     * value is rolled back to that field's own text from just before the edit.
     */
    private String m_strBeforeData = "";
    ImageButton  btnUse;
    EditText etHour, etMin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_alarm_inlab_activity);
        aq = new AQuery(this);
        initialize();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AQuery) aq.id(R.id.tvTitle)).text(CommonFc.replaceEquip(SettingsAlarmInLabActivity.this,R.string.settinsAlarmInLab));
        ((AQuery) aq.id(R.id.tvAlarmInLabMent)).text(CommonFc.replaceEquip(SettingsAlarmInLabActivity.this, R.string.settinsAlarmInLabMent));
        new SettingsAlarmInLabStyler(SettingsAlarmInLabActivity.this);

    }

    private void initialize() {
        // setData reads preferences through mActivity, so initialize must run before it.
        mActivity = this;
        aq = new AQuery(this);
        etHour = (EditText) findViewById(R.id.etHour);
        etHour.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            public void afterTextChanged(Editable s) {
                String afterData = String.valueOf(s);
                checkHour(etHour, afterData);
            }
        });

        etMin = (EditText) findViewById(R.id.etMin);
        etMin.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                m_strBeforeData = String.valueOf(s);
            }

            public void afterTextChanged(Editable s) {
                String afterData = String.valueOf(s);
                checkMin(etMin, afterData);
            }
        });

        btnUse = (ImageButton) findViewById(R.id.btnUse);

        if ("InBodyBand".equals(NemoPreferManager.getInBodyType(this))) {
            ((AQuery)aq.id(R.id.imgEx)).image(R.drawable.alarm_inbodyband_popup);
        }
    }

    /**
     * Rejects an hour outside 0..23 by restoring the text from before the edit; e.g. "2" followed
     * by typing "4" gives "24", which is put back to "2". Unparseable text, including an empty
     * field, leaves i at 0 and is kept. A single digit is zero-padded only when the field is not
     * focused. The setText calls here fire the watcher again with the new text, which then passes.
     */
    private void checkHour(EditText et, String strNew) {
        try {
            int i = 0;

            try {i = Integer.parseInt(strNew);} catch (Exception e) { e.printStackTrace();}

            if(i < 0 || i > 23) et.setText(m_strBeforeData);
            if(!et.isFocused() && et.getText().length() == 1) et.setText("0" + et.getText().toString());

            changedData();
        } catch(Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Same rule as checkHour with the range 0..59; e.g. typing "75" restores "7".
     */
    private void checkMin(EditText et, String strNew) {
        try {
            int i = 0;

            try { i = Integer.parseInt(strNew); } catch (Exception e) { e.printStackTrace(); }

            if(i < 0 || i > 59) et.setText(m_strBeforeData);
            if(!et.isFocused() && et.getText().length() == 1) et.setText("0" + et.getText().toString());

            changedData();
        } catch(Exception ex) { ex.printStackTrace(); }
    }

    private void setData() {

        String strAlarm = NemoPreferManager.getAlarmInLab(mActivity);
        // The stored time is split on ":", with 07:45 as the fallback. The setText calls fire the
        // watchers and so changedData, which is why the save button is hidden again below, after
        // loading.
        setTime(etHour, etMin, strAlarm, "07:45");

        btnUse.setSelected("true".equals(NemoPreferManager.getUseAlarmInLab(mActivity)));

        ((AQuery) aq.id(R.id.btnSave)).invisible();
        ((AQuery) aq.id(R.id.btnBackHome)).visible();
    }

    /**
     * A null string throws on split and a string without a colon throws on arrTime[1]; either case
     * is caught and the default is used instead.
     */
    private void setTime(EditText etHour, EditText etMin, String strTime, String strDef) {
        try {
            String[] arrTime = strTime.split(":");

            etHour.setText(arrTime[0]);
            etMin.setText(arrTime[1]);
        } catch(Exception ex) {
            String[] arrDef = strDef.split(":");

            etHour.setText(arrDef[0]);
            etMin.setText(arrDef[1]);
        }
    }

    /**
     * Normalises a field before focus leaves it: empty becomes "00" and "7" becomes "07"; two
     * digits are kept.
     */
    private void dispatch(EditText et) {
        if(et.getText().toString().isEmpty()) et.setText("00");
        if(et.getText().toString().length() == 1) et.setText("0" + et.getText().toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture pads the focused field; the event is always passed on
        // unchanged.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(etHour.isFocused()) dispatch(etHour);
            else if(etMin.isFocused()) dispatch(etMin);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private void changedData() {
        ((AQuery) aq.id(R.id.btnSave)).visible();
        ((AQuery) aq.id(R.id.btnBackHome)).invisible();
    }


    /**
     * Adds num minutes and wraps past midnight, with unparseable fields read as 0. A negative
     * minute borrows exactly one hour, which covers the ±5 steps used here. Example: 00:03 with -5
     * gives m=-2, then h=-1, m=58, and h becomes 23, so 23:58; 23:58 with +5 gives m=63, h=24,
     * m=3, then h=0.
     */
    private void setEditAdjustValue(EditText etHour, EditText etMin, int num) {
        int h = 0;
        int m = 0;
        try {
            h = Integer.parseInt(etHour.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m = Integer.parseInt(etMin.getText().toString());
        } catch (Exception e) {}

        m += num;
        if(m<0)
        {
            h--;
            m+=60;
        }
        else
        {
            h+= m/60;
            m %= 60;
        }

        h = h<0 ? 23:h%24;

        etHour.setText(""+h);
        etMin.setText(""+m);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;

            case R.id.btnSave: {
                saveAlarmData();

                final AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.setMessage(getString(R.string.settingsSaveMent));
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsAlarmInLabActivity.this.finish();
                            }
                        });
                dlg.show();

                CommonFc.SetAlert(dlg);
            }

            break;

            case R.id.btnDecrease:
                setEditAdjustValue(etHour, etMin, -5);
                break;

            case R.id.btnIncrease:
                setEditAdjustValue(etHour, etMin, +5);
                break;

            case R.id.btnUse:
                btnUse.setSelected(!btnUse.isSelected());
                break;
        }

        // Every click except back marks the screen as changed, including save itself, so the save
        // button shows again after saving.
        if(v.getId() != R.id.btnBackHome)
            changedData();
    }

    private void saveAlarmData(){

        NemoPreferManager.setAlarmInLab(mActivity, etHour.getText().toString() + ":" + etMin.getText().toString());
        NemoPreferManager.setUseAlarmInLab(mActivity, String.valueOf(btnUse.isSelected()));

        CommonFc.checkInLabAlarmFromSettings(mActivity);
    }


}
