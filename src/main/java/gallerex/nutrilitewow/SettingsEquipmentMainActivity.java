/*
 * Lists equipment types to register and routes the user onward. The "add" and "fromSetup" extras
 * set the header text and decide whether Back and the "nothing" row are offered. On every resume
 * setScreen rereads the stored equipment values. It then hides or shows rows, or, outside add mode
 * with equipment already stored, closes itself and opens SettingsEquipmentStep2Activity. Each
 * equipment row opens SettingsEquipmentStep1Activity with both flags and a per-row equip code. The
 * "nothing" row confirms and stores "Y" through setFirstCounsel, and the purchase buttons log an
 * analytics event and open a store page.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsEquipmentMainActivity extends CommonActivity implements View.OnClickListener {

    AQuery aq;
    /**
     * From the "add" extra, false when absent; in add mode the screen lists further equipment
     * instead of redirecting.
     */
    public boolean bIsAdd = false;
    /**
     * From the "fromSetup" extra, true when absent; false blocks Back, and outside add mode it
     * also removes the back button.
     */
    private boolean m_bFromSetup = true;
    private String m_strUseInBodyBlue = "";
    private String m_strUseInLab = "";
    private String m_strUseInBodyBand = "";
    private String m_strInBodyType = "";

    public Activity mActivity;

    TextView tvTitle, tvDone, tvMainMent;
    RelativeLayout layoutInBodyDialBluetooth, layoutInBodyDial, layoutInLab, layoutInBodyBand, layoutNothing, layoutInLab2, layoutInLab3;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_equipment_main_activity);
        
        // The tracker is set up here, before any SendEvent call in onClick.
        GoogleTracker.initializeGa(this, NemoPreferManager.getMyUID(getBaseContext()));

        Intent in = getIntent();
        bIsAdd = in.getBooleanExtra("add", false);
        m_bFromSetup = in.getBooleanExtra("fromSetup", true);

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setScreen runs on every resume, so the rows follow preference changes made by the step
        // screens this one opened.
        setScreen();
        showInBodyBandPopup();
    }

    private void initialize() {
        mActivity = this;
        aq = new AQuery(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMainMent = (TextView) findViewById(R.id.tvMainMent);
        tvDone = (TextView) findViewById(R.id.tvDone);
        tvDone.setOnClickListener(this);
        layoutInBodyDialBluetooth = (RelativeLayout) findViewById(R.id.layoutInBodyDialBluetooth);
        layoutInBodyDial = (RelativeLayout) findViewById(R.id.layoutInBodyDial);
        layoutInLab = (RelativeLayout) findViewById(R.id.layoutInLab);
        layoutInBodyBand = (RelativeLayout) findViewById(R.id.layoutInBodyBand);
        
        layoutInLab2 = (RelativeLayout) findViewById(R.id.layoutInLab2);
        layoutInLab3 = (RelativeLayout) findViewById(R.id.layoutInLab3);

        layoutNothing = (RelativeLayout) findViewById(R.id.layoutNothing);

        // Add mode swaps in the add-specific title and prompt.
        if (bIsAdd) {
            tvTitle.setText(getString(R.string.settingsEquipmentAddTitle));
            tvMainMent.setText(getString(R.string.settingsEquipmentSelect));
        }
        // Only when opened neither from setup nor in add mode is the back button removed and the
        // "nothing" row kept; in every other case that row is hidden.
        if(m_bFromSetup == false && bIsAdd == false) {
            ((AQuery) aq.id(R.id.btnBackHome)).gone();
            tvMainMent.setText(getString(R.string.settingsEquipmentSelectBeforeUsing));
        }
        else
        layoutNothing.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Back is blocked unless the screen was opened from the settings
        if (!m_bFromSetup) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Caches the four stored values compared in setScreen; they are reread on each call.
     */
    private void getPrefreData() {
        m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(SettingsEquipmentMainActivity.this);
        m_strUseInLab = NemoPreferManager.getUseInLab(SettingsEquipmentMainActivity.this);
        m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(SettingsEquipmentMainActivity.this);
        m_strInBodyType = NemoPreferManager.getInBodyType(SettingsEquipmentMainActivity.this);
    }

    private void setScreen() {
        getPrefreData();

        // The dial row is hidden on every pass, and nothing below shows it again.
        layoutInBodyDial.setVisibility(View.GONE);
        layoutInBodyBand.setVisibility(View.GONE);

        // Any value other than "false", including a missing one, shows the band row.
        if (!"false".equals(m_strUseInBodyBand)) {
            layoutInBodyBand.setVisibility(View.VISIBLE);
        }
        // With no equipment data stored, the remaining rows keep their current visibility.
        if (m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty() && m_strInBodyType.isEmpty()) {
            return;
        }

        // Outside add mode, an existing registration skips this screen: it finishes and opens step
        // 2, passing fromSetup on. The method still goes on to set row visibility on the finishing
        // screen.
        if (!bIsAdd && (!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty())) {
            finish();
            Intent i = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep2Activity.class);
            i.putExtra("fromSetup", m_bFromSetup);
            startActivity(i);
        } else if (bIsAdd && (!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty())) {
            layoutNothing.setVisibility(View.GONE);
        }

        // If both values are stored but no type is, the Bluetooth row and the first lab row are
        // hidden. Otherwise each row is hidden only when its own value is stored, and a stored lab
        // value hides all three lab rows.
        if ((!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty()) && m_strInBodyType.isEmpty()) {
            layoutInBodyDialBluetooth.setVisibility(View.GONE);
            layoutInLab.setVisibility(View.GONE);
        } else {
            if (!m_strUseInBodyBlue.isEmpty()) {
                layoutInBodyDialBluetooth.setVisibility(View.GONE);
            } else {
                layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
            }

            if (!m_strUseInLab.isEmpty()) {
                layoutInLab.setVisibility(View.GONE);
                layoutInLab2.setVisibility(View.GONE);
                layoutInLab3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvDone:
            case R.id.btnBackHome:
                finish();
                break;

            // Each row opens step 1 with the add and fromSetup flags and its own equip code: 0
            // here, then 2, 4, 5, 1 and 3 for the rows below. In add mode FLAG_ACTIVITY_CLEAR_TOP
            // makes an instance of step 1 already in the task receive the intent, with the
            // activities above it closed, instead of a new one being stacked.
            case R.id.layoutInBodyDialBluetooth:
                Intent intentBlu = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentBlu.putExtra("add", bIsAdd);
                intentBlu.putExtra("equip", 0);
                intentBlu.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd) intentBlu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentBlu);
                break;
            case R.id.layoutInLab:
                Intent intentLab = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentLab.putExtra("add", bIsAdd);
                intentLab.putExtra("equip", 2);
                intentLab.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd)	intentLab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLab);
                break;
            case R.id.layoutInLab2:
                Intent intentLab2 = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentLab2.putExtra("add", bIsAdd);
                intentLab2.putExtra("equip", 4);
                intentLab2.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd)
                    intentLab2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intentLab2);
                break;
            case R.id.layoutInLab3:
                Intent intentLab3 = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentLab3.putExtra("add", bIsAdd);
                intentLab3.putExtra("equip", 5);
                intentLab3.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd)
                    intentLab3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intentLab3);
                break;
            case R.id.layoutInBodyDial:
                Intent intentDial = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentDial.putExtra("add", bIsAdd);
                intentDial.putExtra("equip", 1);
                intentDial.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd)
                    intentDial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intentDial);
                break;

            case R.id.layoutInBodyBand:
                Intent intentBand = new Intent(SettingsEquipmentMainActivity.this, SettingsEquipmentStep1Activity.class);
                intentBand.putExtra("add", bIsAdd);
                intentBand.putExtra("equip", 3);
                intentBand.putExtra("fromSetup", m_bFromSetup);

                if (bIsAdd)
                    intentBand.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intentBand);
                break;

            case R.id.layoutNothing:
                final AlertDialog dlg = new AlertDialog.Builder(this).create();
                dlg.setMessage(getString(R.string.settingsEquipmentComplete));
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored only on confirm, just before the screen closes.
                        NemoPreferManager.setFirstCounsel(mActivity, "Y");

                        SettingsEquipmentMainActivity.this.finish();
                    }
                });
                dlg.show();

                CommonFc.SetAlert(dlg);
                break;

            case R.id.btnPurchasingInfo1:
                // All six purchase buttons log this same event name, so the log does not tell them
                // apart.
                GoogleTracker.SendEvent("Evt_Adv");
                // Language "ko" picks one store page; any other value, or none, picks the other.
                // The null check keeps equals from being called on a missing language.
                String url = NemoPreferManager.getLanguage(SettingsEquipmentMainActivity.this) != null &&
                        NemoPreferManager.getLanguage(SettingsEquipmentMainActivity.this).equals("ko") ?
                        "http://store.example/buynow/139" : "http://www.ebay.com/itm/New-INBODY-DIAL-Personal-Body-Composition-Analyzer-Weight-Scale-Free-Express-/121481135632";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case R.id.btnPurchasingInfo2:
                GoogleTracker.SendEvent("Evt_Adv");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/139")));
                break;
            case R.id.btnPurchasingInfo3:
                GoogleTracker.SendEvent("Evt_Adv");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/132")));
                break;
            case R.id.btnPurchasingInfo4:
                GoogleTracker.SendEvent("Evt_Adv");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/379")));
                break;
            case R.id.btnPurchasingInfo5:
                GoogleTracker.SendEvent("Evt_Adv");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/381")));
                break;
            case R.id.btnPurchasingInfo6:
                GoogleTracker.SendEvent("Evt_Adv");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example/buynow/383")));
                break;
        }
    }
    
    private void showInBodyBandPopup(){
    }

}
