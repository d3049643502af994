/*
 * Lets the signed-in member change their password: the three entered values are checked locally,
 * then sent to the server, and the reply decides whether the screen closes or asks for a retry.
 * onClick runs validatePassword first because it copies the trimmed field text into
 * strCurrentPassword and strNewPassword, which updatePassword then encodes into the request.
 * updatePassword opens a progress dialog that the ajax callback closes after handling the reply.
 * On success the new password is stored through DataCenter before a closing alert is shown.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsMemberPasswordStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SettingsMemberPasswordActivity extends CommonActivity implements View.OnClickListener {

    Activity mActivity;
    Context mContext;

    AQuery aq;

    /**
     * Filled from saved preferences in initialize and sent as the member identifier in the update
     * request.
     */
    String m_strUID = "";

    EditText etNewPassword;
    EditText etConfirmPassword;
    EditText etCurrentPassword;

    String strCurrentPassword;
    String strNewPassword;
    String strConfirmPassword;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_member_info_password_activity);
        initialize();
    }

    private void initialize() {
        mActivity = this;
        mContext = this;
        aq = new AQuery(this);

        etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        m_strUID = NemoPreferManager.getMyUID(this);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsMemberPasswordStyler(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btnChangePassword:
                if (validatePassword()) {
                    updatePassword();
                }
                break;
        }
    }

    /**
     * Checks the fields in the order current, new, confirm, stopping at the first empty one with
     * its own alert and moving focus to it. Only after all three are filled is the confirmation
     * compared with the new password. Values are trimmed, so " abc " and "abc" count as equal and
     * a field of only spaces counts as empty.
     */
    private boolean validatePassword() {

        boolean result = true;

        strCurrentPassword = etCurrentPassword.getText().toString().trim();
        strNewPassword = etNewPassword.getText().toString().trim();
        strConfirmPassword = etConfirmPassword.getText().toString().trim();

        if (strCurrentPassword == null || strCurrentPassword.equals("")) {
            CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckOldPassword));
            etCurrentPassword.requestFocus();
            return false;
        } else if (strNewPassword == null || strNewPassword.equals("")) {
            CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckNewPassword));
            etNewPassword.requestFocus();
            return false;
        } else if (strConfirmPassword == null || strConfirmPassword.equals("")) {
            CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberCheckNewPasswordConfirm));
            etConfirmPassword.requestFocus();
            return false;
        } else if (strConfirmPassword == null || !strConfirmPassword.equals(strNewPassword)) {
            CommonFc.noticeAlert(mActivity, getString(R.string.settingsMemberWrongRePassword));
            etConfirmPassword.setText("");
            etConfirmPassword.requestFocus();
            return false;
        }
        return result;
    }

    private void updatePassword() {
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        String EncodeComm = "";
        String EnscodeComm2 = "";
        String url;
        try {
            // Both passwords are percent-encoded as UTF-8 before going into the URL, so characters
            // such as & or a space cannot break the query. UTF-8 is supported on every Java
            // platform, so the empty defaults only satisfy the checked exception.
            EncodeComm = URLEncoder.encode(strNewPassword, "UTF-8");
            EnscodeComm2 = URLEncoder.encode(strCurrentPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The arguments are the UID, then the encoded current password, then the encoded new
        // password.
        url = InLABURL.SetUpdate_PWD2(m_strUID, EnscodeComm2, EncodeComm);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        // getString throws if Result is missing, and get throws if Msg is missing.
                        // Either lands in the catch and is reported as a network error toast.
                        String result = json.getString("Result").toString();
                        String resultMsg = json.get("Msg").toString();

                        // Result "1" means the change was accepted. The stored password is updated
                        // as soon as the reply arrives, before the user taps confirm on the alert.
                        if ("1".equals(result)) {
                            DataCenter.getInstance().setUserPassword(aq.getContext(), strNewPassword);
                            AlertDialog alert = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(getString(R.string.settingsCompleteChangePassword)).setPositiveButton(getString(R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                            CommonFc.SetAlert(alert);
                        } else {
                            // A Msg of "Failed" is treated as a wrong current password: that field
                            // is cleared and focused. Any other message is shown to the user as
                            // the server sent it.
                            if ("Failed".equals(resultMsg)) {
                                CommonFc.noticeAlert(aq.getContext(), aq.getContext().getString(R.string.settingsMemberCheckOldPasswordConfirm));
                                etCurrentPassword.setText("");
                                etCurrentPassword.requestFocus();
                            } else {
                                CommonFc.noticeAlert(aq.getContext(), resultMsg);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("json", e.toString());
                        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d("json", status.getError() + "");
                    Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                // Runs after the success, failure, exception and null-reply branches alike, so the
                // progress dialog opened at the start of updatePassword is dismissed in each of
                // them.
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }
}
