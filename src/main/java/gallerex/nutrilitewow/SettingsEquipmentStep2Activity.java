/*
 * Shows which measuring devices are registered (an InBody dial over Bluetooth, an InLab unit or an
 * InBody band) and lets the user replace or remove each one. The device state lives in
 * NemoPreferManager preferences. getPrefreData copies it into fields, and setScreen rereads it on
 * every onResume and after each removal, then decides which rows, texts, colours and buttons to
 * show. Long-clicking a row, or pressing its delete button, clears that device's preferences after
 * confirmation. The "new" buttons hand off to SettingsEquipmentStep1Activity with an "equip" code,
 * and the "fromSetup" flag is passed on to every screen this one starts.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsEquipmentStep2Activity extends CommonActivity implements View.OnClickListener {
    AQuery aq;
    Activity mActivity;

    TextView tvDone, tvMainMent;
    TextView tvInBodyBluetoothTitle, tvInBodyBluetoothExplain;
    TextView tvInBodyTitle, tvInBodyExplain;
    TextView tvInBodyBandTitle, tvInBodyBandExplain;
    TextView tvInLabTitle, tvInLabExplain;
    RelativeLayout layoutInBodyDialBluetooth;
    RelativeLayout layoutInLab;
    RelativeLayout layoutInBodyBand;

    /**
     * Preference copies: empty means the device is not registered, "New" marks one just added
     * (setScreen turns it into "Y"), and any other non-empty value counts as registered.
     */
    private String m_strUseInBodyBlue = "";
    private String m_strUseInLab = "";
    /**
     * Read only once, in initialize, so setScreen always compares against that value; "false"
     * keeps the band row from being shown.
     */
    private String m_strUseInBodyBand = "";
    private String m_strInBodyType = "";
    private String m_strInLabType = "";
    /**
     * Defaults to true when the extra is absent. False hides the "new" and back-home buttons,
     * shows tvDone and makes the back key do nothing.
     */
    private boolean m_bFromSetup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_equipment_step2_activity);
        m_bFromSetup = getIntent().getBooleanExtra("fromSetup", true);
        getPrefreData();
        // Views must be bound here because onResume, which follows onCreate, calls setScreen on
        // them.
        initialize();
    }
    @Override
    public void onBackPressed() {
        // Outside setup the back key is ignored; the screen is left through tvDone's confirmation
        // dialog, which initialize makes visible in that mode.
        if(!m_bFromSetup)
            return;
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders each time the screen comes back to the front, so devices added or removed on
        // the step-1 or main equipment screens show up.
        setScreen();
    }

    private void initialize() {
        mActivity = this;
        aq = new AQuery(this);
        // Writes the resolved flag back, so the intent carries an explicit value even if the
        // caller left the extra out.
        getIntent().putExtra("fromSetup", m_bFromSetup);

        layoutInBodyDialBluetooth = (RelativeLayout)findViewById(R.id.layoutInBodyDialBluetooth);
        layoutInBodyDialBluetooth.setOnLongClickListener(onLongClick);
        layoutInLab = (RelativeLayout)findViewById(R.id.layoutInLab);
        layoutInLab.setOnLongClickListener(onLongClick);
        layoutInBodyBand = (RelativeLayout)findViewById(R.id.layoutInBodyBand);
        layoutInBodyBand.setOnLongClickListener(onLongClick);

        tvDone = (TextView)findViewById(R.id.tvDone);
        tvDone.setOnClickListener(this);
        tvMainMent = (TextView)findViewById(R.id.tvMainMent);

        tvInBodyBluetoothTitle = (TextView)findViewById(R.id.tvInBodyBluetoothTitle);
        tvInBodyBluetoothExplain = (TextView)findViewById(R.id.tvInBodyBluetoothExplain);
        tvInBodyTitle = (TextView)findViewById(R.id.tvInBodyTitle);
        tvInBodyExplain = (TextView)findViewById(R.id.tvInBodyExplain);
        tvInBodyBandTitle = (TextView)findViewById(R.id.tvInBodyBandTitle);
        tvInBodyBandExplain = (TextView)findViewById(R.id.tvInBodyBandExplain);
        tvInLabTitle = (TextView)findViewById(R.id.tvInLabTitle);
        tvInLabExplain = (TextView)findViewById(R.id.tvInLabExplain);

        if(!m_bFromSetup) {
            aq.id(R.id.btnNewInBody).gone();
            aq.id(R.id.btnNewInLab).gone();
            aq.id(R.id.btnNewInBodyBand).gone();
            aq.id(R.id.btnBackHome).gone();
            aq.id(R.id.tvDone).visible();
        } else {
            aq.id(R.id.btnBackHome).visible();
            aq.id(R.id.tvDone).gone();
            // tvDone starts hidden in setup mode; setScreen reveals it when a device was just
            // added, and this is the text it then shows.
            tvDone.setText(getString(R.string.food_save));
        }

        m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);
    }

    /**
     * Resets all eight row texts to black, undoing the highlight that setScreen gives a newly
     * added device.
     */
    private void initTextColor() {
        tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.black));
        tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.black));
        tvInBodyTitle.setTextColor(getResources().getColor(R.color.black));
        tvInBodyExplain.setTextColor(getResources().getColor(R.color.black));
        tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.black));
        tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.black));
        tvInLabTitle.setTextColor(getResources().getColor(R.color.black));
        tvInLabExplain.setTextColor(getResources().getColor(R.color.black));
    }

    private void getPrefreData() {
        m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
        m_strUseInLab = NemoPreferManager.getUseInLab(this);
        m_strInBodyType = NemoPreferManager.getInBodyType(this);
        m_strInLabType = NemoPreferManager.getInLabType(this);
    }

    /**
     * Works in three passes: which rows are visible, which just-added device to highlight, and
     * whether next-step is offered. Later passes can overwrite the tvMainMent text set by earlier
     * ones.
     */
    private void setScreen() {
        getPrefreData();

        // Nothing registered, so the main equipment screen is opened. finish() does not stop this
        // method, so the checks below still run; with both values empty they only make btnNextStep
        // visible.
        if(m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty()) {
            finish();
            Intent intent = new Intent(this, SettingsEquipmentMainActivity.class);
            intent.putExtra("fromSetup", m_bFromSetup);
            startActivity(intent);
        } else if(!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && m_strInBodyType.equals("InBodyBand")) {
            layoutInBodyDialBluetooth.setVisibility(View.GONE);
            layoutInLab.setVisibility(View.GONE);
            if ( ! m_strUseInBodyBand.equals("false") )
               layoutInBodyBand.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the band row is hidden and each of the other two rows shows only if its
            // value is non-empty.
            layoutInBodyBand.setVisibility(View.GONE);
            if(m_strUseInBodyBlue.isEmpty()) {
                layoutInBodyDialBluetooth.setVisibility(View.GONE);
            } else {
                layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
            }
            if(m_strUseInLab.isEmpty()) {
                layoutInLab.setVisibility(View.GONE);
            } else {
                layoutInLab.setVisibility(View.VISIBLE);
                // Title and picture follow the stored lab type; an unknown type leaves them as
                // they were.
                if(m_strInLabType.equals("InLab")) {
                    aq.id(R.id.tvInLabTitle).text("InLab");
                    aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab);
                }else if(m_strInLabType.equals("InLab2")){
                    aq.id(R.id.tvInLabTitle).text("InLab2");
                    aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab3);
                }else if(m_strInLabType.equals("InLab3")){
                    aq.id(R.id.tvInLabTitle).text("InLab3");
                    aq.id(R.id.imgInLabImage).image(R.drawable.setting_img_inlab4);
                }
            }
            tvMainMent.setText(getString(R.string.settingsEquipmentMent1));
        }

        // Highlights a just-added device. The preference moves from "New" to "Y" so the highlight
        // appears once, but the fields still hold "New" for the rest of this call. Example: blue
        // "New", lab "Y" takes the second branch, the dial row turns red and the preference
        // becomes "Y". The next onResume reads "Y", and none of these branches run.
        if(m_strUseInBodyBlue.equals("New") && m_strUseInLab.equals("New") && m_strInBodyType.equals("InBodyBand")) {
            NemoPreferManager.setUseInBodyBlue(this, "Y");
            NemoPreferManager.setUseInLab(this, "Y");
            tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
            tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            // The BODYKEY_SEA build replaces the red with its own point colour.
            if(Flag.APP_2 == APP.BODYKEY_SEA) {
                tvInBodyBandTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
                tvInBodyBandExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            }
            // After adding a device, the screen is left through tvDone rather than the back-home
            // button.
            aq.id(R.id.btnBackHome).gone();
            aq.id(R.id.tvDone).visible();
        } else if(m_strUseInBodyBlue.equals("New")) {
            NemoPreferManager.setUseInBodyBlue(this, "Y");
            tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
            tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            if(Flag.APP_2 == APP.BODYKEY_SEA) {
                tvInBodyBluetoothTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
                tvInBodyBluetoothExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            }
            aq.id(R.id.btnBackHome).gone();
            aq.id(R.id.tvDone).visible();
        } else if(m_strUseInLab.equals("New")) {
            NemoPreferManager.setUseInLab(this, "Y");
            tvMainMent.setText(getString(R.string.settingsEquipmentMent2));
            tvInLabTitle.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            tvInLabExplain.setTextColor(getResources().getColor(R.color.inbody_btn_red));
            if(Flag.APP_2 == APP.BODYKEY_SEA) {
                tvInLabTitle.setTextColor(getResources().getColor(R.color.bodykey_text_point));
                tvInLabExplain.setTextColor(getResources().getColor(R.color.bodykey_text_point));
            }
            aq.id(R.id.btnBackHome).gone();
            aq.id(R.id.tvDone).visible();
        }

        // Both devices are registered and the band question is settled (flag "false" or a type
        // stored), so next-step is hidden. Example in setup mode: lab "New" gives Ment5 on this
        // pass because the field still says "New"; the next pass reads "Y" and gives Ment3.
        if(!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && (m_strUseInBodyBand.equals("false") || !m_strInBodyType.isEmpty())) {
            aq.id(R.id.btnNextStep).gone();
            if(m_bFromSetup) {
                if(m_strUseInLab.equals("New") || m_strUseInBodyBlue.equals("New")){
                    tvMainMent.setText(getString(R.string.settingsEquipmentMent5));
                }else{
                    tvMainMent.setText(getString(R.string.settingsEquipmentMent3));
                }
            } else
                tvMainMent.setText(getString(R.string.settingsEquipmentMent4));
        } else
            aq.id(R.id.btnNextStep).visible();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing animation on every exit path, including finishes started from dialogs.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Shared removal handler. The delete buttons call it directly with the matching row, so the id
     * switch finds it. Returning true consumes the long click.
     */
    View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Stays empty for any view other than the three rows, and the message then gets an
            // empty name.
            String equipName = "";
            switch (v.getId()) {
                case R.id.layoutInBodyBand:
                    equipName = mActivity.getString(R.string.settingsEquipmentInBodyBand);
                    break;
                case R.id.layoutInBodyDialBluetooth:
                    equipName = mActivity.getString(R.string.settingsEquipmentInBodyDialBlueTooth);
                    break;
                case R.id.layoutInLab:
                    equipName = mActivity.getString(R.string.settingsEquipmentInLab);
                    break;
            }
            AlertDialog alert = new AlertDialog.Builder(mActivity).setCancelable(false)
                    .setMessage(mActivity.getString(R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", equipName))
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (v.getId()) {
                                case R.id.layoutInBodyBand:
                                    // Removing the band clears both usage flags, the type, BLE,
                                    // serial and both help-popup flags. With both flags empty,
                                    // setScreen then returns to the main equipment screen.
                                    NemoPreferManager.setUseInBodyBlue(mActivity, "");
                                    NemoPreferManager.setUseInLab(mActivity, "");
                                    NemoPreferManager.setInBodyType(mActivity, "");
                                    NemoPreferManager.setBLE(mActivity,"");
                                    NemoPreferManager.setDeviceSN(mActivity, "");
                                    NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mActivity, "");
                                    NemoPreferManager.setInBodyBandHelpPopupInInBody(mActivity, "");
                                    // The InLab alarms are re-checked whenever a removal clears
                                    // the lab setting.
                                    CommonFc.checkInLabAlarmFromSettings(mActivity);
                                    CommonFc.checkInLabRemindAlarmFromSettings(mActivity);
                                    break;
                                case R.id.layoutInBodyDialBluetooth:
                                    NemoPreferManager.setUseInBodyBlue(mActivity, "");
                                    break;
                                case R.id.layoutInLab:
                                    NemoPreferManager.setUseInLab(mActivity, "");
                                    NemoPreferManager.setInLabType(mActivity, "");
                                    CommonFc.checkInLabAlarmFromSettings(mActivity);
                                    CommonFc.checkInLabRemindAlarmFromSettings(mActivity);
                                    break;
                            }
                            // Colours are reset first because setScreen only adds highlights and
                            // never removes them.
                            initTextColor();
                            setScreen();
                        }
                    }).create();
            alert.show();
            CommonFc.SetAlert(alert);
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // One builder serves whichever dialog the clicked button needs.
        AlertDialog.Builder builder =  new AlertDialog.Builder(this);
        switch (v.getId()) {
            case R.id.btnNewInBody:
            {
                AlertDialog alert = builder.setCancelable(false)
                        .setMessage(getString(R.string.settingsEquipmentMsgDeleteInBody))
                        .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears any highlight before leaving, so the row is plain when
                                // this screen resumes.
                                initTextColor();
                                Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
                                // The "equip" codes (0 here, 2/4/5 by lab type, 3 for the band)
                                // are passed unchanged to SettingsEquipmentStep1Activity.
                                intent.putExtra("equip", 0);
                                intent.putExtra("fromSetup", m_bFromSetup);
                                mActivity.startActivity(intent);
                            }
                        }).create();
                alert.show();
                CommonFc.SetAlert(alert);
            }
                break;
            case R.id.btnDeleteInBodyDialBlueTooth:
                onLongClick.onLongClick(layoutInBodyDialBluetooth);
                break;
            case R.id.btnNewInLab:
            {
                AlertDialog alert = builder.setCancelable(false)
                        .setMessage(getString(R.string.settingsEquipmentMsgDeleteInLab))
                        .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initTextColor();
                                Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
                                // The code follows the stored lab type; if none matches, no
                                // "equip" extra is sent.
                                if("InLab".equals(NemoPreferManager.getInLabType(mActivity))){
                                    intent.putExtra("equip", 2);
                                }else if("InLab2".equals(NemoPreferManager.getInLabType(mActivity))){
                                    intent.putExtra("equip", 4);
                                }else if("InLab3".equals(NemoPreferManager.getInLabType(mActivity))){
                                    intent.putExtra("equip", 5);
                                }
                                intent.putExtra("fromSetup", m_bFromSetup);
                                mActivity.startActivity(intent);
                            }
                        }).create();
                alert.show();
                CommonFc.SetAlert(alert);
            }
                break;
            case R.id.btnDeleteInLab:
                onLongClick.onLongClick(layoutInLab);
                break;
            case R.id.btnNewInBodyBand:
            {
                AlertDialog alert = builder.setCancelable(false)
                        .setMessage(getString(R.string.settingsEquipmentMsgDeleteInBodyBand))
                        .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initTextColor();
                                Intent intent = new Intent(mActivity, SettingsEquipmentStep1Activity.class);
                                intent.putExtra("equip", 3);
                                intent.putExtra("fromSetup", m_bFromSetup);
                                NemoPreferManager.setDeviceSN(mActivity, "");   // clear the InBodyband SN(CRF-ID)
                                mActivity.startActivity(intent);
                            }
                        }).create();
                alert.show();
                CommonFc.SetAlert(alert);
            }
                break;
            case R.id.btnDeleteInBodyBand:
                // clear the InBodyband SN(CRF-ID)
                NemoPreferManager.setDeviceSN(mActivity, "");
                // The serial is already cleared when this dialog opens, whichever answer the user
                // gives.
                onLongClick.onLongClick(layoutInBodyBand);
                break;
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.tvDone: {
                if(!m_bFromSetup)
                    NemoPreferManager.setFirstCounsel(this, "Y");// mark the first counsel as done
                // In both modes, the dialog's only button finishes the screen.
                AlertDialog alert = builder.setCancelable(false)
                        .setMessage(getString(R.string.settingsEquipmentCompleteEquipSetting))
                        .setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                alert.show();
                CommonFc.SetAlert(alert);
            }
                break;
            case R.id.btnNextStep: {
                initTextColor();
                // Opens the main equipment screen with "add" set, keeping the current mode.
                Intent intent = new Intent(this, SettingsEquipmentMainActivity.class);
                intent.putExtra("add", true);
                intent.putExtra("fromSetup", m_bFromSetup);
                startActivity(intent);
            }
                break;
        }
    }
}
