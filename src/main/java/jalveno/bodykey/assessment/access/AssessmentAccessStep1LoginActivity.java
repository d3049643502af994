/*
 * Runs the first access step: on start it posts a login with the saved email and the stored
 * password, then shows a read-only password box filled from preferences. If the login returns an
 * Active state, the password is saved and the screen routes by the saved main-from value to the
 * individual challenge, group creation, the assessment main screen when a life key exists, or the
 * question step. A non-Active state, or a rejected email check, leads to the verification step
 * instead. When the user confirms with an empty password, the email is checked on the server, and
 * the stored mobile number decides between opening the password box and reporting the email as
 * taken. lastJSONObject keeps the login parameters across the asynchronous request so the response
 * handler can read the password that was sent.
 */
package jalveno.bodykey.assessment.access;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.NemoPreferManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이메일 검사 & 자동 로그인
 */
public class AssessmentAccessStep1LoginActivity extends AssessmentAccessAbstractActivity {

    /**
     * Holds the password row; showPasswordOuter and hidePasswordOuter toggle it together with the
     * confirm button label.
     */
    private LinearLayout passwordOuter;
    private Button loginConfirmBtn;

    /**
     * Parameters of the most recent login post, kept so resAutoLogin() can read the "Pwd" value
     * after the reply arrives.
     */
    private JSONObject lastJSONObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_access_step1_login_activity);

        // Views must be bound before autoLogin, because one of its branches writes to etEmail.
        defineDefaultView();
        defineDefaultEvent_Value();
        // Runs first, so the login request is already in flight when putDefaultPassword opens and
        // fills the password box.
        autoLogin(getEmailFromPrefer(), getPasswordFromPrefer());

        // 중국: 무조건 password 입력 유도 + 계정 정보 readonly
        putDefaultPassword();
    }

    private void goAssessment() {
        finish();
        startActivity(new Intent(this, AssessmentAccessStep4NewQuestionActivity.class));
    }

    /**
     * China first page [ survey page ]
     */
    public void goAssessmentChina1StartPage() {
        hideKeyboard();
        finish();

        Intent intent = new Intent(this, SurveyStartPage.class);
        startActivity(intent);
    }

    /**
     * Area field
     */
    private void defineDefaultView() {
        tvMobile = (TextView) findViewById(R.id.bodykey_sea_assessment_login_mobile);
        tvMobile.setText(getMobileFromPrefer());

        etEmail = (EditText) findViewById(R.id.bodykey_sea_assessment_login_email);
        etPassword = (EditText) findViewById(R.id.bodykey_sea_assessment_login_password);
        passwordOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_login_password_outer);

        loginConfirmBtn = (Button) findViewById(R.id.bodykey_sea_assessment_login_confirm_btn);
    }

    /**
     * Event field Value field
     */
    private void defineDefaultEvent_Value() {
        // Focusing the email field hides the password row and clears it, so editing the email puts
        // the button back into email-check mode.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hidePasswordOuter();
                }
            }
        });
    }

    /**
     * 이메일 유효성 확인
     *
     * @return email
     */
    public String isValidEmail() {
        // Returns the trimmed email when isEmail accepts it; otherwise it shows a dialog and
        // returns null, which onClickVerification treats as a stop.
        String email = etEmail.getText().toString().trim();

        if (isEmail(email)) {
            return email;
        }

        String alertConfrim = getString(R.string.alert_ok);
        showPositiveDialog(getText(R.string.bodykey_sea_confirm_email), alertConfrim);
        return null;
    }

    /**
     * 인증번호 받기 버튼 클릭 메서드
     */
    public void onClickVerification(View view) {
        String email = isValidEmail();
        String password = etPassword.getText().toString();

        // A null from isValidEmail already showed its dialog, so the method only returns here.
        if ((email == null) || "".equals(email)) {
            return;
        }

        // An empty password means the row is hidden, so the email is checked first; a filled
        // password goes straight to login.
        if ((password == null) || "".equals(password)) {
            String url = BodykeySeaURL.getJsonToMemberExist(email);
            reqEmailCheck(url);
        } else {
            autoLogin(email, password);
        }
    }

    /**
     * 요청 및 결과
     */
    private void reqEmailCheck(String url) {
        progressStart();
        aq.ajax(url, JSONObject.class, new JObjCallBack() {

            @Override
            public void reqIsOk(JSONObject json) {
                // These initial values differ from each other, so if reading "Phone" fails, the
                // comparison below normally falls through to emailAlreadyExist.
                String myPhoneNum = "NemoPreferManager 에 저장된 핸드폰 번호 값";
                String checkedPhoneNum = "서버로 부터 넘어온 핸드폰 번호 값";
                String nPhoneNum = "";
                String myName = "";

                try {
                    myPhoneNum = getMobileFromPrefer();
                    checkedPhoneNum = json.getString("Phone");
                    nPhoneNum = json.getString("Name");
                    myName = BodykeySeaPreferManager.getName(AssessmentAccessStep1LoginActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The server's "Name" value is saved only when no name is stored yet, so an
                // existing name is never overwritten.
                if ((nPhoneNum != null) && (!"".equals(nPhoneNum))) {
                    if ((myName == null) || ("".equals(myName))) {
                        BodykeySeaPreferManager.setName(AssessmentAccessStep1LoginActivity.this, nPhoneNum);
                    }
                }

                // A match means the account belongs to this device's mobile number, so the
                // password row opens; any other number clears the email and reports it as taken.
                if (myPhoneNum.equals(checkedPhoneNum))
                    showPasswordOuter();
                else
                    emailAlreadyExist();
            }

            @Override
            public void reqIsNotOk(JSONObject json) {
                // A not-ok reply to the existence check leads to verification in non-renewal mode.
                goVerification();
            }

            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }
        });
    }

    /**
     * @brief 비밀 번호 칸 포커싱 오픈
     */
    private void showPasswordOuter() {
        passwordOuter.setVisibility(View.VISIBLE);
        // The box is read-only (putDefaultPassword) and hidePasswordOuter emptied it.
        etPassword.setText(NemoPreferManager.getMyPass(this));
        etPassword.requestFocus();
        loginConfirmBtn.setText(getString(R.string.memberLogin));
    }

    /**
     * @brief 비밀 번호 칸 포커싱 클로즈
     */
    private void hidePasswordOuter() {
        passwordOuter.setVisibility(View.GONE);
        etPassword.setText("");
        // The button label returns to the confirm text, showing that the next click runs the email
        // check.
        loginConfirmBtn.setText(getString(R.string.alert_confirm));
    }

    /**
     * 이메일 사용 중
     */
    private void emailAlreadyExist() {
        // The email is cleared before the dialog so the next click cannot resend the taken
        // address.
        etEmail.setText("");

        String content = getString(R.string.bodykey_sea_email_already);
        showResponseDialog(content);
    }

    private void showResponseDialog(String content) {
        showPositiveDialog(content);
    }

    // Goto pages ----------------------------------------------------------------------------------
    private void goVerification() {
        goVerification(false);
    }

    /**
     * The activity finishes before the next one starts; renewalMode is true only after a login
     * whose state is not Active.
     */
    private void goVerification(final boolean renewalMode) {
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep2VerificationActivity.class);
        intent.putExtra("email", etEmail.getText().toString());
        intent.putExtra("RENEWAL_MODE", renewalMode);
        startActivity(intent);
    }

    // Auto Login methods --------------------------------------------------------------------------

    /**
     * @brief 자동 로그인 ajax 요청
     */
    private void autoLogin(String id, String password) {
        String url = BodykeySeaURL.getJsonToLogin();

        JSONObject param = new JSONObject();
        // The stored language code is mapped to the code sent as Country: "cn" is sent as "zh" and
        // "ms" as "my", and any other code is sent unchanged.
        String countryCode = NemoPreferManager.getLanguage(this);

        if ("cn".equals(countryCode)) {
            countryCode = "zh";
        }
        if ("ms".equals(countryCode)) {
            countryCode = "my";
        }

        try {
            param.putOpt("Email", id);
            // The password sent is read from NemoPreferManager rather than taken from the password
            // argument.
            param.putOpt("Pwd", NemoPreferManager.getMyPass(this));
            param.putOpt("Country", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any non-empty id sends the request.
        if ((id != null) && (!"".equals(id))) {
            reqAutoLogin(url, param);
        } else if (((id != null) && (!"".equals(id)) && ((password != null) && (!"".equals(password))))) {
            reqAutoLogin(url, param);
        } else if ((id.length() > 0) && (password.length() == 0)) {
            etEmail.setText(id);
            etEmail.setEnabled(false);
        }
    }

    private void reqAutoLogin(String url, JSONObject params) {
        progressStart();
        // The parameters are saved before posting because the callback only receives the reply,
        // not what was sent.
        setLastJSONObjectParamByReqAutoLogin(params);

        aq.post(url, params, JSONObject.class, new JObjCallBack() {
            @Override
            public void reqNetworkFail() {
                showPositiveDialog(R.string.common_network_wrong);
            }

            @Override
            public void reqIsOk(JSONObject json) {
                resAutoLogin(json);
            }

            @Override
            public void reqIsNotOk(JSONObject json) {
                // A not-ok login reply shows the check-password message and stays on this screen.
                showDialog(getString(R.string.bodykey_sea_check_the_password));
            }
        });
    }

    private void setLastJSONObjectParamByReqAutoLogin(JSONObject json) {
        lastJSONObject = json;
    }

    private JSONObject getLastJSONObjectParamByReqAutoLogin() {
        return lastJSONObject;
    }

    private void showDialog(String msg) {
        showPositiveDialog(msg);
    }

    private void resAutoLogin(JSONObject json) {
        // If "State" is missing, the default "Expired" leads to renewal verification; if only
        // "Motivation" is missing, the state already read still applies and an empty motivation is
        // saved.
        String stateType = "Expired";
        String motivation = "";

        try {
            stateType = json.getString("State");
            motivation = json.getString("Motivation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivation(this, motivation);

        if ("Active".equals(stateType)) {
            resAutoLogin();
        } else {
            goVerification(true);
        }
    }

    private void resAutoLogin() {
        String token = BodykeySeaPreferManager.getLifeKey(this);
        String password = "";

        try {
            // The password comes from the saved request parameters, so what gets stored is exactly
            // the value the server accepted.
            password = getLastJSONObjectParamByReqAutoLogin().getString("Pwd");

            BodykeySeaPreferManager.setPassword(this, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setPassword(this, password);

        // 이전화면 이동
        String mainFrom = BodykeySeaPreferManager.getMainFrom(this);

        // 개인 챌린지
        if (mainFrom.equals("Individual")) {
            goIndividualChallenge(null);
            finish();
        }
        // 그룹 챌린지
        else if (mainFrom.equals("Challenge")) {
            goCreateGroup(null);
            finish();
        } else if ((token != null) && ((!"".equals(token)))) {
            goAssessmentMain();
        } else {
            // Reached when no challenge is pending and the life key is empty or missing.
            goAccessmentStep4Start(true);
        }
    }

    /**
     * @brief 개인 챌린지 화면으로 이동
     */
    public void goIndividualChallenge(View view) {
        Intent intent = new Intent(this, IndividualChallengeActivity.class);
        startActivity(intent);
    }

    /**
     * @brief 그룹 챌린지 화면으로 이동
     */
    public void goCreateGroup(View view) {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        startActivity(intent);
    }

    private void goAccessmentStep4Start(boolean isLogin) {
        hideKeyboard();
        finish();
        Intent intent = new Intent(this, AssessmentAccessStep4NewQuestionActivity.class);

        startActivity(intent);
    }

    /**
     * @brief lifeKey 값이 Prefer 있다면 바로 메인로 연결합니다.
     */
    private void goAssessmentMain() {
        hideKeyboard();
        finish();

        Intent intent = new Intent(this, AssessmentMainActivity.class);
        startActivity(intent);
    }

    /**
     * @brief 중국: 무조건 password 입력 유도 + 계정 정보 readonly
     */
    private void putDefaultPassword() {
        showPasswordOuter();
        // Removing the key listener makes the box non-editable, so the password can only come from
        // preferences.
        etPassword.setKeyListener(null);
        String password = NemoPreferManager.getMyPass(this);
        etPassword.setText("" + password);
    }
}
