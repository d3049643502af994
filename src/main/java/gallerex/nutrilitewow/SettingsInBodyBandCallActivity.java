/*
 * Shows call and SMS toggles loaded from preferences and saves them back as "true"/"false"
 * strings. onCreate finds the views, then initBtnValues reads each preference into a boolean and
 * the button's selected state. Flipping either toggle swaps the back button for save. save writes
 * both values and shows a dialog. Its confirm returns result code 3817 with an "Exit" extra and
 * closes the screen. When SMS is on without notification access, save also opens the system
 * notification-listener settings.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandCallStyler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.calretix.common.Commucation;

public class SettingsInBodyBandCallActivity extends CommonActivity {

    ImageButton btnBackHome, btnUseCall, btnUseSMS;
    Button btnSave;
    String strUseCall = "", strUseSMS = "";
    /**
     * Mirror the toggles' selected state; save writes these booleans, not the buttons.
     */
    boolean bUseCall = false, bUseSMS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_call_activity);

        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnUseCall = (ImageButton) findViewById(R.id.btnUseCall);
        btnUseSMS = (ImageButton) findViewById(R.id.btnUseSMS);

        initBtnValues();
    }

    @Override
    protected void onResume() {
        super.onResume();

        new SettingsInBodyBandCallStyler(this);
    }

    public void initBtnValues() {
        initUseCallBtn();
        initUseSMSBtn();
    }

    public void initUseCallBtn() {
        strUseCall = NemoPreferManager.getUseInBodyBandCall(this);
        // Null, empty or "false" means off; any other stored string, such as "true" or "yes",
        // turns the toggle on.
        if (strUseCall == null || strUseCall.isEmpty() || strUseCall.equals("false")) {
            bUseCall = false;
        } else {
            bUseCall = true;
        }
        btnUseCall.setSelected(bUseCall);
    }

    public void initUseSMSBtn() {
        strUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        if (strUseSMS == null || strUseSMS.isEmpty() || strUseSMS.equals("false")) {
            bUseSMS = false;
        } else {
            bUseSMS = true;
        }
        btnUseSMS.setSelected(bUseSMS);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    public void goBackToHome() {
        finish();
    }

    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.btnSave) {
            save();
        } else if (resId == R.id.btnBackHome) {
            goBackToHome();
        } else if (resId == R.id.btnUseCall) {
            changeCallBtn();
        } else if (resId == R.id.btnUseSMS) {
            changeSMSBtn();
        }
    }

    public void saveBtnEnable() {
        // Back and save are shown one at a time, so a changed toggle can only be left through
        // save.
        btnBackHome.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.VISIBLE);
    }

    public void changeCallBtn() {
        saveBtnEnable();
        btnUseCall.setSelected(!btnUseCall.isSelected());
        // Read back after flipping, so the boolean always matches what the button displays.
        bUseCall = btnUseCall.isSelected();
    }

    public void changeSMSBtn() {
        saveBtnEnable();
        btnUseSMS.setSelected(!btnUseSMS.isSelected());
        bUseSMS = btnUseSMS.isSelected();
    }

    public void save() {
        NemoPreferManager.setUseInBodyBandCall(this, String.valueOf(bUseCall));
        NemoPreferManager.setUseInBodyBandSMS(this, String.valueOf(bUseSMS));

        AlertDialog alertDlg = new AlertDialog.Builder(SettingsInBodyBandCallActivity.this).create();
        alertDlg.setMessage(SettingsInBodyBandCallActivity.this.getString(R.string.settingsSaveMent));
        alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, SettingsInBodyBandCallActivity.this.getText(R.string.alert_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Exit", true);
                        // The caller sees result code 3817 and Exit=true only when the user
                        // confirms; leaving by back returns no result.
                        setResult(3817, returnIntent);
                        finish();
                    }
                });
        alertDlg.show();
        CommonFc.SetAlert(alertDlg);

        // SMS forwarding needs notification listener access
        if (bUseSMS) {
            if (!Commucation.hasNotificationAccess(this)) {
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
            }
        }
    }

}
