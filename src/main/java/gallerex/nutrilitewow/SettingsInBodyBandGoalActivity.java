/*
 * Edits a daily walk-count goal and a use toggle, keeping the goal in step with a server. onCreate
 * creates the AQuery helper and reads the user id. It then sets up the field, starts an
 * asynchronous fetch of the current goal record, and fills the field from preferences, with
 * "10000" as the fallback. Saving flags the home dashboard for refresh and posts the field's count
 * with the calorie values from the fetch. Only when the server answers with Result "1" are the
 * toggle and count written to preferences. Every error path shows an alert that closes the screen.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.styler.settings.SettingsInBodyBandGoalStyler;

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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class SettingsInBodyBandGoalActivity extends CommonActivity {

    private ImageButton btnBackHome, btnUse;
    private Button btnSave;
    private EditText etWalkCount;
    private AQuery aq;
    private String uid;
    /**
     * Filled only by a successful fetch; ExeKcal and FoodKcal are sent back unchanged on save, so
     * a save before the fetch finishes sends empty strings.
     */
    private String Walk = "", ExeKcal = "", FoodKcal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_inbody_band_goal_activity);

        aq = new AQuery(this);
        uid = NemoPreferManager.getMyUID(this);

        initialize();
        // The request runs asynchronously, so setData fills the field from preferences before any
        // server answer arrives.
        reqGetWalkCountFromServer();
        setData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Keep the walk goal at a minimum of 10
        if (etWalkCount.isFocused()) {
            // Runs for every touch action while the field has focus. Text that does not parse
            // counts as 0, so "", "abc" and "5" all become "10", while "12" is kept. No upper
            // limit is applied here.
            String goalStr = etWalkCount.getText().toString();
            int goalNum = 0;
            try {
                goalNum = Integer.parseInt(goalStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("".equals(goalStr) || goalNum < 10) {
                etWalkCount.setText("10");
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();

        new SettingsInBodyBandGoalStyler(this);
    }


    public void initialize() {
        btnBackHome = (ImageButton) findViewById(R.id.btnBackHome);
        btnUse = (ImageButton) findViewById(R.id.btnUse);
        btnSave = (Button) findViewById(R.id.btnSave);
        etWalkCount = (EditText) findViewById(R.id.etWalkCount);
        etWalkCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any text change, including text set by code, so the clamp above and the
                // step buttons also reveal the save button.
                changedData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setData() {
        String strTime = NemoPreferManager.getInBodyBandGoal(this);
        String strDefault = "10000";
        CommonFc.SetNumberDefaultValue(etWalkCount, strTime, strDefault);

        strTime = NemoPreferManager.getUseInBodyBandGoal(this);
        // Only the exact string "true" selects the toggle.
        btnUse.setSelected(strTime.equals("true"));

        btnSave.setVisibility(View.INVISIBLE);
        btnBackHome.setVisibility(View.VISIBLE);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    private void changedData() {
        btnSave.setVisibility(View.VISIBLE);
        btnBackHome.setVisibility(View.INVISIBLE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBackHome:
                finish();
                break;

            case R.id.btnDecrease: {
                // The step buttons pass a signed value and a limit to the helper; save visibility
                // follows through the text watcher.
                CommonFc.SetNumberWithMinMax(etWalkCount, -10, 10);
                break;
            }

            case R.id.btnIncrease: {
                CommonFc.SetNumberWithMinMax(etWalkCount, 10, 99999);
                break;
            }

            case R.id.btnUse:
                btnUse.setSelected(!btnUse.isSelected());
                changedData();
                break;

            case R.id.btnSave:
                // The dashboard update flag is set before the request, whether or not the server
                // accepts the change.
                OfflineHomePrefer.setHomeDashboardUpdate_true(this);
                reqSetWalkCountToServer();
                break;
        }
    }


    /**
     * Takes a string resource id for the message; confirming closes the screen, so a failed
     * initial load also leaves it.
     */
    public void resFail(int strInt) {

        AlertDialog alertDlg = new AlertDialog.Builder(SettingsInBodyBandGoalActivity.this).create();
        alertDlg.setMessage(getString(strInt));
        alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.alert_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDlg.show();
        CommonFc.SetAlert(alertDlg);
    }


    public void reqGetWalkCountFromServer() {
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));

        aq.ajax(InLABURL.GetGoalNew(uid, "Act"), JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The progress indicator is cancelled first, so it closes on success, error or
                // null response alike.
                CommonFc.CancelProgress();
                if (json != null) {
                    try {
                        String resultStr = json.getString("Result").toString();
                        // Anything other than Result "1" is a failure. A missing key throws inside
                        // the try and takes the same failure path.
                        if (!"1".equals(resultStr)) {
                            resFail(R.string.common_network_wrong);
                        } else {
                            Walk = json.getString("Walk");
                            ExeKcal = json.getString("ExeKcal");
                            FoodKcal = json.getString("FoodKcal");
                        }
                    } catch (Exception e) {
                        resFail(R.string.common_network_wrong);
                    }

                } else {
                    resFail(R.string.common_network_wrong);
                }
            }
        });


    }


    public JSONObject getWalkCountParam() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null value, so a null uid leaves "UID" out of the request body
            // instead of failing.
            json.putOpt("UID", uid);
            json.putOpt("Walk", etWalkCount.getText().toString());
            json.putOpt("ExeKcal", ExeKcal);
            json.putOpt("FoodKcal", FoodKcal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void reqSetWalkCountToServer() {
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));

        // The body is built when the request starts, so it holds the field text at the moment save
        // was pressed.
        aq.post(InLABURL.SetGoalSec(), getWalkCountParam(), JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                CommonFc.CancelProgress();
                if (json != null) {
                    try {
                        String resultStr = json.getString("Result").toString();
                        if (!"1".equals(resultStr)) {
                            resFail(R.string.common_network_wrong);
                        } else {
                            resSetWalkCountToServerSuccess();
                        }
                    } catch (Exception e) {
                        resFail(R.string.common_network_wrong);
                    }
                } else {
                    resFail(R.string.common_network_wrong);
                }
            }
        });
    }

    private void resSetWalkCountToServerSuccess() {
        // Preferences change only after the server accepts, so a failed save leaves the stored
        // goal and toggle as they were.
        NemoPreferManager.setUseInBodyBandGoal(aq.getContext(), String.valueOf(btnUse.isSelected()));
        NemoPreferManager.setInBodyBandGoal(aq.getContext(), etWalkCount.getText().toString());
        // Not cancelable, so the screen closes only through the confirm button.
        AlertDialog alertDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(R.string.settingsSaveMent).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
        CommonFc.SetAlert(alertDialog);
    }

}
