/*
 * Changes the member's phone number in two steps on one screen, switching between a number-entry
 * layout and a code-entry layout through bInputPhoneMode and setScreen. The request button
 * validates the number and asks the server through checkExistNum whether it is taken. On any reply
 * but "Exist Number", callAuthSMS sends a verification code, after which the code-entry layout is
 * shown. The confirm button checks the code length and sends number plus code in updatePhoneNum;
 * on success the new number is saved as the user id and in preferences, and the screen closes. The
 * recall button returns to number entry.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsMemberPhoneStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class SettingsMemberPhoneActivity extends CommonActivity implements View.OnClickListener {

    Activity mActivity;
    Context mContext;

    TextView tvTitle;
    TextView tvMainMent;

    EditText etPhoneNumber;
    EditText etAuthNumber;

    /**
     * m_strCurrentPhone is the number loaded from preferences. m_strInputPhone is captured when
     * the code is requested and reused by every later request, so editing the hidden number field
     * afterwards does not change what is sent.
     */
    String m_strCurrentPhone, m_strInputPhone;
    /**
     * Replaced in initialize by the language stored in preferences; callAuthSMS maps it to the
     * language code sent with the SMS request.
     */
    String m_strLang = "ko";

    AQuery aq;

    /**
     * true shows the number-entry layout and false the code-entry layout. Only setScreen reads it,
     * so each change is followed by a setScreen call.
     */
    boolean bInputPhoneMode = true;
    /**
     * Holds the layout's original title, saved the first time the code-entry title replaces it, so
     * returning to number entry can restore it.
     */
    CharSequence m_strPhoneTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_member_info_phone_activity);
        initialize();
    }

    private void initialize() {
        mActivity = this;
        mContext = this;
        aq = new AQuery(this);

        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        // Both fields are limited to digits through the keyboard input type; the only other checks
        // are emptiness for the number and length for the code.
        etPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAuthNumber = (EditText) findViewById(R.id.etAuthNumber);
        etAuthNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMainMent = (TextView) findViewById(R.id.tvMainMent);

        m_strCurrentPhone = NemoPreferManager.getMyTelhp(mActivity);
        m_strLang = NemoPreferManager.getLanguage(this);

        setScreen();
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btnCallAuth:
                // The trimmed number is stored here rather than read again later, because
                // checkExistNum, callAuthSMS and updatePhoneNum all send this field.
                m_strInputPhone = etPhoneNumber.getText().toString().trim();
                if (!validatePhone(m_strInputPhone)) {
                    return;
                }
                checkExistNum();
                break;
            case R.id.btnConfirm:
                // The code is passed untrimmed, so any spaces count toward its length.
                if (!vaildateAuth(etAuthNumber.getText().toString())) {
                    return;
                }
                updatePhoneNum();
                break;
            case R.id.btnRecall:
                bInputPhoneMode = true;
                setScreen();
                break;
        }
    }

    /**
     * Calls the same update endpoint as updatePhoneNum but with an empty code, and uses the reply
     * only to decide whether to send the SMS code.
     */
    private void checkExistNum() {
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));

        String url = InLABURL.SetUpdate_Loginid(m_strInputPhone, m_strCurrentPhone, "");
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        String result = json.getString("Result").toString();
                        String resultMsg = json.get("Msg").toString();

                        // Result "1" and every failure message other than "Exist Number" both lead
                        // to sending the code. Only "Exist Number" stops the flow and returns to
                        // number entry.
                        if ("1".equals(result)) {
                            callAuthSMS();
                        } else {
                            if ("Exist Number".equals(resultMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberAlreadyMember));
                                bInputPhoneMode = true;
                                setScreen();
                            } else {
                                callAuthSMS();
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
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SettingsMemberPhoneStyler(this);
    }

    private void updatePhoneNum() {

        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
        String authNumber = etAuthNumber.getText().toString();

        String url = InLABURL.SetUpdate_Loginid(m_strInputPhone, m_strCurrentPhone, authNumber);
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        String result = json.getString("Result").toString();
                        String resultMsg = json.get("Msg").toString();

                        if ("1".equals(result)) {
                            // On success the new number becomes the stored user id and the stored
                            // phone number before the alert appears, so both are saved even if
                            // confirm is never tapped.
                            DataCenter.getInstance().setUserId(aq.getContext(), m_strInputPhone);
                            NemoPreferManager.setMyTelhp(mContext, m_strInputPhone);
                            AlertDialog alert = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage((String) aq.getContext().getText(R.string.settingsCompleteChangePhone)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                            CommonFc.SetAlert(alert);
                        } else {
                            if ("Exist Number".equals(resultMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberAlreadyMember));
                                bInputPhoneMode = true;
                                setScreen();
                            } else if ("Failed".equals(resultMsg)) {
                                CommonFc.noticeAlert(mActivity, aq.getContext().getString(R.string.settingsMemberCheckAuthNumber));
                            } else
                                CommonFc.noticeAlert(mActivity, resultMsg);
                        }
                    } catch (Exception e) {
                        Log.d("json", e.toString());
                        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d("json", status.getError() + "");
                    Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    /**
     * Requests the SMS code for m_strInputPhone, passing the current number, an SMS language code
     * and the user's email from DataCenter.
     */
    private void callAuthSMS() {
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));

        String smsLang = "ko";
        String url;

        // Maps the app language to the SMS language: cn to zh, vi to vn, in to id and ms to my,
        // while en and th stay unchanged. Any other value, including null or empty, becomes en.
        // For example, a stored "ko" matches no branch and sends "en", so the initial "ko" is
        // always overwritten.
        if (m_strLang != null && !"".equals(m_strLang)) {
            if ("en".equals(m_strLang)) {
                smsLang = "en";
            } else if ("cn".equals(m_strLang)) {
                smsLang = "zh";
            } else if ("vi".equals(m_strLang)) {
                smsLang = "vn";
            } else if ("in".equals(m_strLang)) {
                smsLang = "id";
            } else if ("th".equals(m_strLang)) {
                smsLang = "th";
            } else if ("ms".equals(m_strLang)) {
                smsLang = "my";
            } else
                smsLang = "en";
        } else
            smsLang = "en";

        String userEmail = DataCenter.getInstance().getUserEmail();
        url = InLABURL.SetUpdate_AuthNum(m_strInputPhone, m_strCurrentPhone, smsLang, userEmail);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try {
                        String result = json.getString("Result").toString();
                        String resultMsg = json.get("Msg").toString();

                        // Only Result "1" switches the screen to code entry. On a failure message
                        // the number layout stays and the message is shown as the server sent it.
                        if ("1".equals(result)) {
                            bInputPhoneMode = false;
                            setScreen();

                            // The confirm button has an empty handler, so tapping it only
                            // dismisses the notice.
                            AlertDialog alert = new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.settingsCallAuth)).setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                            CommonFc.SetAlert(alert);
                        } else {
                            CommonFc.noticeAlert(aq.getContext(), resultMsg);
                        }
                    } catch (Exception e) {
                        Log.d("json", e.toString());
                        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d("json", status.getError() + "");
                    Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    /**
     * Switches layouts according to bInputPhoneMode and moves focus to the visible field. In
     * number mode the title is restored only if one was saved, so the first call from initialize
     * leaves the layout's title as it is. In code mode the current title is saved once and the
     * code field is cleared, so a code typed earlier is not carried over.
     */
    private void setScreen() {
        if (bInputPhoneMode) {
            if (m_strPhoneTitle != null) {
                tvTitle.setText(m_strPhoneTitle);
            }
            tvMainMent.setText(getString(R.string.settingsMemberInputNewPhoneNumber));
            aq.id(R.id.layoutInputPhone).visible();
            aq.id(R.id.layoutInputAuth).gone();
            etPhoneNumber.requestFocus();
        } else {
            if (m_strPhoneTitle == null) {
                m_strPhoneTitle = tvTitle.getText();
            }
            tvTitle.setText(getString(R.string.settingsMemberInputAuthNumberTitle));
            tvMainMent.setText(getString(R.string.settingsMemberInputAuthNumberAndPressConfirm));
            etAuthNumber.setText("");

            aq.id(R.id.layoutInputPhone).gone();
            aq.id(R.id.layoutInputAuth).visible();

            etAuthNumber.requestFocus();

        }
    }

    /**
     * Only an empty string is rejected. Both language branches set true, so any non-empty number
     * passes on to checkExistNum.
     */
    private boolean validatePhone(String phone) {
        if (phone.length() == 0) {
            CommonFc.noticeAlert(this, getString(R.string.login_alert_telhp_correct));
            return false;
        }

        boolean validPhone = true;

        if (NemoPreferManager.getLanguage(this).equals("ko")) {
            validPhone = true;
        } else
            validPhone = true;

        return validPhone;
    }

    /**
     * Rejects codes shorter than four characters with an alert: "123" fails, while "1234" or
     * anything longer passes, since there is no upper limit.
     */
    private boolean vaildateAuth(String pAuthNumber) {
        boolean result = true;

        if (pAuthNumber.length() < 4) {
            CommonFc.noticeAlert(this, getString(R.string.settingsCheckAuth));
            result = false;
        }

        return result;
    }
}
