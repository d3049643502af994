/*
 * Shows a single toggle for a simple screen mode, loaded from preferences and saved back as
 * "true"/"false". onCreate finds the views and reads the stored value into a boolean and the
 * button's selected state. Flipping the toggle swaps the back button for save. save writes the
 * boolean and shows a confirmation dialog that closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsInBodyBandScreenStyler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class SettingsInBodyBandScreenActivity extends CommonActivity {

    ImageButton btnBackHome, btnUseSimpleScreen;
    String strUseSimple = "";
    /**
     * Mirrors the toggle's selected state; save writes this value, not the button's.
     */
    boolean bUseSimpleScreen = false;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_screen_activity);

        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnUseSimpleScreen = (ImageButton) findViewById(R.id.btnUseSimpleScreen);

        initBtnValues();
    }

    public void initBtnValues() {
        initUseSimpleScreenBtn();
    }

    public void initUseSimpleScreenBtn() {
        strUseSimple = NemoPreferManager.getUseInBodyBandScreen(this);
        // Null, empty or "false" means off; any other stored string turns the toggle on.
        if (strUseSimple == null || strUseSimple.isEmpty() || strUseSimple.equals("false")) {
            bUseSimpleScreen = false;
        } else {
            bUseSimpleScreen = true;
        }
        btnUseSimpleScreen.setSelected(bUseSimpleScreen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        new SettingsInBodyBandScreenStyler(this);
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
        } else if (resId == R.id.btnUseSimpleScreen) {
            changeScreenBtn();
        }
    }

    public void saveBtnEnable() {
        // Once shown, save stays visible for the rest of this screen, since no path hides it
        // again.
        btnBackHome.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.VISIBLE);
    }

    public void changeScreenBtn() {
        saveBtnEnable();
        btnUseSimpleScreen.setSelected(!btnUseSimpleScreen.isSelected());
        // Read back after flipping, so the saved value always matches what the button displays.
        bUseSimpleScreen = btnUseSimpleScreen.isSelected();
    }

    public void save() {
        // Written before the dialog appears, so the setting is stored even if the dialog is
        // dismissed without pressing confirm.
        NemoPreferManager.setUseInBodyBandScreen(this, String.valueOf(bUseSimpleScreen));

        AlertDialog alertDlg = new AlertDialog.Builder(SettingsInBodyBandScreenActivity.this).create();
        alertDlg.setMessage(SettingsInBodyBandScreenActivity.this.getString(R.string.settingsSaveMent));
        alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, SettingsInBodyBandScreenActivity.this.getText(R.string.alert_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDlg.show();
        CommonFc.SetAlert(alertDlg);
    }
}
