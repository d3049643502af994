/*
 * Runs a questionnaire screen one question at a time. The numbered questions come from
 * AssessmentQuestionUtil, and each is shown with an answer widget kept in questionAnswerMap, so
 * typed input survives moving back and forth. A progress bar is resized to the current position.
 * nextQuestion validates the current answer before advancing; on the last question, with every
 * answer present, it posts the answers with the user's email. A successful reply switches to the
 * finish area and prepares an intent for AssessmentMainActivity, which the confirm button later
 * launches. currentQuestionNo, the answer map and the finish intent are the state these steps
 * share.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.assessment.access.AssessmentAccessAbstractActivity;
import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.offlinemode.OfflineHomePrefer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep4NewQuestionActivity extends AssessmentAccessAbstractActivity {

    /**
     * Three alternative areas (start, questions, finish); showQuestionArea and showFinishArea each
     * make exactly one of them visible and hide the other two.
     */
    private LinearLayout assessmentStartOuter;
    private LinearLayout assessmentQuestionOuter;
    private LinearLayout assessmentFinishOuter;

    private TextView tvQuestionCategory;
    private TextView tvQuestionCurrentNo;
    private TextView tvQuestionLastNo;
    private TextView tvQuestionText;

    private Button btnQuestionPrev;
    private Button btnQuestionNext;

    /**
     * The two bars split the screen width: questionPositionBar gets the completed share and
     * questionPositionRemainBar the rest, both resized in setCurrentQuestionNo.
     */
    private LinearLayout questionPositionRemainBar;
    private LinearLayout.LayoutParams questionPositionRemainBarParam;
    private LinearLayout questionPositionBar;
    private LinearLayout.LayoutParams questionPositionBarParam;
    private LinearLayout answerOuter;

    private AssessmentQuestionUtil questionUtil;

    /**
     * -1 means no question has been shown yet; startAssessmentQuestion raises any value below 1 to
     * 1.
     */
    private int currentQuestionNo = -1;
    /**
     * Keyed by question number, this map holds the answer widget whose view carries the user's
     * input. startAssessmentQuestion recreates it, and initAQuestionView fills it on first display
     * of each question.
     */
    private Map<Integer, AssessmentAnswer> questionAnswerMap;

    /**
     * Stays null until the server accepts the answers; onClickConfirmWhenAssessmentQuestionFinish
     * does nothing while it is null.
     */
    private Intent answerFinishIntent = null;

    private String country;
    private String language;
    private String lifekey;
    /**
     * Set from the answer to question 2 when that answer is validated, and sent along in the
     * finish intent.
     */
    private String tempName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_access_step4_new_question_activity);

        // Views must be bound before the total count is written into tvQuestionLastNo, and
        // AssessmentQuestionUtil must be initialised before any question lookup.
        defineDefaultView();
        AssessmentQuestionUtil.init(this);

        tvQuestionLastNo.setText(""+AssessmentQuestionUtil.getQuestionTotalCount());

        country = BodykeySeaPreferManager.getCountry(this);
        language = BodykeySeaPreferManager.getLanguage(this);
        lifekey  = BodykeySeaPreferManager.getLifeKey(this);

        // Runs last because it may start the questionnaire at once, which needs the views, the
        // question data and the preferences loaded above.
        initView();
    }

    // 이전 화면 이동
    @Override
    public void goBack(View view) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(CommonFc.replaceEquip(AssessmentAccessStep4NewQuestionActivity.this, R.string.bodykey_sea_stop_new_assessment))
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no stored lifekey, the open AssessmentMainActivity instance is
                        // closed as well. A failure there, such as a null static reference, is
                        // only printed, so this screen still closes.
                        if (lifekey == null || "".equals(lifekey)) {
                            try {
                                AssessmentMainActivity.assessmentMainActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
                    }
                }).create();
        alertDialog.show();
        CommonFc.SetAlert(alertDialog);

    }

    private void defineDefaultView() {

        assessmentStartOuter    = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_start_outer);
        assessmentQuestionOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_outer);
        assessmentFinishOuter   = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_finish_outer);

        tvQuestionCategory   = (TextView) findViewById(R.id.bodykey_sea_assessment_question_category);
        tvQuestionCurrentNo   = (TextView) findViewById(R.id.bodykey_sea_assessment_question_current_no);
        tvQuestionLastNo     = (TextView) findViewById(R.id.bodykey_sea_assessment_question_last_no);
        tvQuestionText       = (TextView) findViewById(R.id.bodykey_sea_assessment_question_text);

        btnQuestionPrev     = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_prev);
        btnQuestionNext     = (Button) findViewById(R.id.bodykey_sea_assessment_a_direction_next);

        answerOuter         = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_answer_outer);

        questionPositionRemainBar        = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_remain_bar);
        questionPositionBar              = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_question_position_bar);

        questionPositionRemainBarParam   = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
        questionPositionBarParam         = (LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();

    }

    private void initView() {

        // Callers can pass isShowQuestionArea to skip the start area and begin at the first
        // question directly; otherwise the layout stays as inflated until startAssessmentQuestion
        // runs.
        boolean isShowQuestionArea = intent.getBooleanExtra("isShowQuestionArea", false);
        if(isShowQuestionArea) {
            showQuestionArea();
            startAssessmentQuestion(null);
        }

    }

    private void showQuestionArea() {

        assessmentStartOuter.setVisibility(View.GONE);
        assessmentQuestionOuter.setVisibility(View.VISIBLE);
        assessmentFinishOuter.setVisibility(View.GONE);

    }

    private void showFinishArea() {

        assessmentStartOuter.setVisibility(View.GONE);
        assessmentQuestionOuter.setVisibility(View.GONE);
        assessmentFinishOuter.setVisibility(View.VISIBLE);

    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Question Area
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {

        this.currentQuestionNo = currentQuestionNo;

        // Filled width is proportional to progress, using integer division. On a 1080-pixel screen
        // at question 3 of 12, width is 1080*3/12 = 270 and the remaining bar gets 810; at the
        // last question the remainder is 0.
        int width = (getScreenWidth() * getCurrentQuestionNo()) / AssessmentQuestionUtil.getQuestionTotalCount();

        // The params are fetched again and reassigned through setLayoutParams so that the new
        // width triggers a relayout.
        questionPositionBarParam = (LinearLayout.LayoutParams) questionPositionBar.getLayoutParams();
        questionPositionBarParam.width = width;
        questionPositionBar.setLayoutParams(questionPositionBarParam);

        questionPositionRemainBarParam = (LinearLayout.LayoutParams) questionPositionRemainBar.getLayoutParams();
        questionPositionRemainBarParam.width = getScreenWidth() - width;
        questionPositionRemainBar.setLayoutParams(questionPositionRemainBarParam);

    }

    /**
     * step1. click assessment start
     *
     */
    public void startAssessmentQuestion(View view) {


        showQuestionArea();

        if(getCurrentQuestionNo() < 1)
            setCurrentQuestionNo(1);

        // A fresh map discards any earlier answers, so calling this again restarts input while
        // keeping the current question number.
        questionAnswerMap = new HashMap<Integer, AssessmentAnswer>();
        initAQuestionView(getCurrentQuestionNo());

    }

    // Shows the next button when a following question exists, and the prev button only when a previous one exists.
    public void initQuestionDirectionBtn(int nextNo) {


        // nextNo is the number of the question being displayed; its neighbours are probed through
        // isExistQuestion.
        if (isExistQuestion(nextNo + 1)) {
            btnQuestionNext.setVisibility(View.VISIBLE);
        }

        if (isExistQuestion(nextNo - 1)) {
            btnQuestionPrev.setVisibility(View.VISIBLE);
        } else {
            btnQuestionPrev.setVisibility(View.GONE);
        }

    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Direction
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isExistQuestion(int i) {

        AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(i);
        // The returned question's number must equal i, so a lookup that yields null or a different
        // question both count as absent.
        if (aQuestion != null && aQuestion.getNo() == i) {

            return true;

        } else {

            return false;

        }

    }

    public boolean isAnsweredCurrentQuestion() {

        // Validation goes through the stored widget's getAnswer, which returns null for empty or
        // rejected input.
        AssessmentAnswer answer = questionAnswerMap.get(getCurrentQuestionNo());

        boolean isAnswered = true;
        // A valid answer also has side effects: question 2's text is kept as tempName, and
        // question 6 stores a gender, where answer "1" gives "M" and any other answer gives "F".
        if (answer == null || answer.getAnswer() == null || "".equals(answer.getAnswer()) || answer.getAnswer().length() < 1) {
            isAnswered = false;
        }
        // 이름
        else if(getCurrentQuestionNo() == 2) {
            tempName = answer.getAnswer();
        }
        // 성별
        else if(getCurrentQuestionNo() == 6) {
            if(answer.getAnswer().equals("1"))
                BodykeySeaPreferManager.setAssessGender(this, "M");
            else
                BodykeySeaPreferManager.setAssessGender(this, "F");

        }

        return isAnswered;

    }

    public boolean isAnsweredAllQuestion() {

        // A non-null JSON string from AssessmentQuestionUtil is taken as the complete answer set;
        // a null result is read here as incomplete.
        String answerJsonArr = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);

        if (answerJsonArr != null) {
            return true;
        } else {
            return false;
        }

    }

    public void nextQuestion(View view) {
        hideKeyboard();

        // The stored widget supplies the warning text, so type-specific messages such as the
        // height minimum appear here.
        if (!isAnsweredCurrentQuestion()) {

            // 다음 문항 답변을 하지 않았습니다.
            showPositiveDialog(questionAnswerMap.get(getCurrentQuestionNo()).getWaringMsg());

            return;

        }

        // finish question
        if (isAnsweredAllQuestion() && (getCurrentQuestionNo() == AssessmentQuestionUtil.getQuestionTotalCount())) {
            reqQuestionAnswerFinish();
            return;
        }

        int nextNo = (getCurrentQuestionNo() + 1);

        // When no question with the next number exists, the press does nothing.
        if (!isExistQuestion(nextNo)) {
            return;
        }

        // The number is set first, so the progress bar moves before the new question is drawn.
        setCurrentQuestionNo(nextNo);

        initAQuestionView(AssessmentQuestionUtil.getAQuestion(nextNo));

    }

    public void prevQuestion(View view) {
        hideKeyboard();

        // Going back does not validate the current answer; its widget stays in the map with
        // whatever was typed.
        int prevNo = (getCurrentQuestionNo() - 1);

        if (!isExistQuestion(prevNo)) {
            return;
        }

        setCurrentQuestionNo(prevNo);

        initAQuestionView(AssessmentQuestionUtil.getAQuestion(prevNo));
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Answer
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void initAQuestionView(AssessmentQuestion aQuestion) {

        initAQuestionView(aQuestion.getNo());

    }

    private void initAQuestionView(int no) {

        AssessmentQuestion aQuestion = AssessmentQuestionUtil.getAQuestion(no);

        // Unknown numbers leave the screen unchanged.
        if (aQuestion == null) {
            return;
        }
        tvQuestionCurrentNo.setText("" + aQuestion.getNo());
        tvQuestionCategory.setText("" + aQuestion.getCategory());
        tvQuestionText.setText("" + aQuestion.getText());

        // 문항마다 이전/다음 버튼 표시 여부 결정
        initQuestionDirectionBtn(no);

        // Clearing first also detaches a previously shown stored view, which Android requires
        // before that same view can be added to a parent again.
        answerOuter.removeAllViewsInLayout();

        // A new widget is built on every display, but it is stored only when no widget for this
        // number is stored yet.
        AssessmentAnswer aAnswerView = AssessmentQuestionUtil.getAAnswerView(aQuestion);
        if (aAnswerView == null) {
            return;
        }
        View answerView = aAnswerView.getView();
        if (answerView == null) {
            return;
        }

        // 사용자가 입력한 답이 저장되어 있으면 그 답을 넣는다.
        if (questionAnswerMap.get(no) == null) {
            questionAnswerMap.put(no, aAnswerView);
        } else {
            // A stored widget's view replaces the new one, so returning to a question shows the
            // earlier input.
            answerView = questionAnswerMap.get(no).getView();
        }

        answerOuter.addView(answerView);

    }

    public void onClickConfirmWhenAssessmentQuestionFinish(View view) {

        Intent intent = getAnswerFinishIntent();
        if (intent == null) {
            return;
        }

        // Clears the save-and-update confirm preference, then replaces the existing
        // AssessmentMainActivity with a new one carrying the results.
        BodykeySeaPreferManager.setSaveAndUpdateConfirm(this, "");

        try {
            AssessmentMainActivity.assessmentMainActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
        finish();

    }

    private void reqQuestionAnswerFinish() {

        // Marks the home dashboard for update before sending.
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);
        String aAnswerJsonStr = AssessmentQuestionUtil.getAnswersByJsonString(questionAnswerMap);
        String userEmail      = getEmailFromPrefer();
        String url = BodykeySeaURL.sendAssessment();
        // The body has two fields: Email, and Assessment, which holds the answers JSON as a string
        // rather than as a nested object.
        JSONObject object = new JSONObject();
        try {

            object.putOpt("Email", userEmail);
            object.putOpt("Assessment", aAnswerJsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        logD(aAnswerJsonStr);
        progressStart();

        // On success the finish area is shown and the result intent is built. A network failure or
        // a not-ok reply only shows the network error dialog and leaves the questions on screen,
        // so next can be pressed again.
        aq.post(url, object, JSONObject.class, new JObjCallBack() {

            @Override
            public void reqNetworkFail() {
                AssessmentAccessStep4NewQuestionActivity.this.showPositiveDialog(R.string.common_network_wrong);
            }

            @Override
            public void reqIsOk(JSONObject jObj) {
                AssessmentAccessStep4NewQuestionActivity.this.showFinishArea();
                AssessmentAccessStep4NewQuestionActivity.this.resQuestionAnswerFinish(jObj);
            }

            @Override
            public void reqIsNotOk(JSONObject jObj) {
                AssessmentAccessStep4NewQuestionActivity.this.logD(jObj);
                AssessmentAccessStep4NewQuestionActivity.this.showPositiveDialog(R.string.common_network_wrong);
            }

        });

    }

    private Intent getAnswerFinishIntent() {
        return answerFinishIntent;
    }

    /**
     * Reads "Motivation" and the comma-separated result codes in "Msg" and builds the result intent.
     */
    private void resQuestionAnswerFinish(JSONObject jObj) {
        String motivation = "";
        String msg  = "";
        try {
            // Both keys are read in one try, so a missing Motivation also leaves msg empty.
            motivation = jObj.getString("Motivation");
            msg  = jObj.getString("Msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BodykeySeaPreferManager.setAssessmentMotivationNew(this, motivation);

        // Msg is expected as six comma-separated codes in a fixed order: diet, activity, mindset,
        // stress, sleep, meal.
        String[] msgs = msg.split(",");
        String msg1 = "";
        String msg2 = "";
        String msg3 = "";
        String msg4 = "";
        String msg5 = "";
        String msg6 = "";

        // If fewer than six codes arrive, the index exception is caught after the codes already
        // read; the rest stay empty and map to "0" below. For example, "Diet-Carb,
        // Activity-Lowneat-LowPA" gives msg1Val "1", msg2Val "4" and "0" for the other four.
        try {

            msg1 = msgs[0].trim();
            msg2 = msgs[1].trim();
            msg3 = msgs[2].trim();
            msg4 = msgs[3].trim();
            msg5 = msgs[4].trim();
            msg6 = msgs[5].trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 식이 Diet-Carb,Diet-Fat
        BodykeySeaPreferManager.setLifekeyDiet(this, msg1);
        String msg1Val = "";
        if("Diet-Carb".equals(msg1))        { msg1Val = "1"; }
        else if("Diet-Fat".equals(msg1))    { msg1Val = "2"; }
        else                                { msg1Val = "0"; }

        // 활동 Activity-Highneat-HighPA,Activity-Highneat-LowPA,Activity-Lowneat-HighPA,Activity-Lowneat-LowPA
        BodykeySeaPreferManager.setLifekeyActivity(this, msg2);
        String msg2Val = "";
        if("Activity-Highneat-HighPA".equals(msg2))      { msg2Val = "1"; }
        else if("Activity-Highneat-LowPA".equals(msg2))  { msg2Val = "2"; }
        else if("Activity-Lowneat-HighPA".equals(msg2))  { msg2Val = "3"; }
        else if("Activity-Lowneat-LowPA".equals(msg2))   { msg2Val = "4"; }
        else                                             { msg2Val = "0"; }

        // 마인드셋 Mindset-Certain,Mindset-Confident,Mindset-Optimistic,Mindset-Uncertain
        BodykeySeaPreferManager.setLifekeyMindset(this, msg3);
        String msg3Val = "";
        if("Mindset-Certain".equals(msg3))          { msg3Val = "1"; }
        else if("Mindset-Confident".equals(msg3))   { msg3Val = "2"; }
        else if("Mindset-Optimistic".equals(msg3))  { msg3Val = "3"; }
        else if("Mindset-Uncertain".equals(msg3))   { msg3Val = "4"; }
        else                                        { msg3Val = "0"; }

        // 스트레스 Stress-Low,Stress-Average,Stress-High
        BodykeySeaPreferManager.setLifekeyStress(this, msg4);
        String msg4Val = "";
        if("Stress-Low".equals(msg4))           { msg4Val = "1"; }
        else if("Stress-Average".equals(msg4))  { msg4Val = "2"; }
        else if("Stress-High".equals(msg4))     { msg4Val = "3"; }
        else                                    { msg4Val = "0"; }

        // 수면 Sleep-DeepAndAmple,Sleep-LightAndAmple,Sleep-DeepAndBrief,Sleep-LightAndBrief
        BodykeySeaPreferManager.setLifekeySleep(this, msg5);
        String msg5Val = "";
        if("Sleep-DeepAndAmple".equals(msg5))       { msg5Val = "1"; }
        else if("Sleep-LightAndAmple".equals(msg5)) { msg5Val = "2"; }
        else if("Sleep-DeepAndBrief".equals(msg5))  { msg5Val = "3"; }
        else if("Sleep-LightAndBrief".equals(msg5)) { msg5Val = "4"; }
        else                                        { msg5Val = "0"; }

        // 식사 Meal-NeedImprovements Meal-Good
        BodykeySeaPreferManager.setLifekeyMeal(this, msg6);
        String msg6Val = "";
        if("Meal-NeedImprovements".equals(msg6))    { msg6Val = "1"; }
        else if("Meal-Good".equals(msg6))           { msg6Val = "2"; }
        else                                        { msg6Val = "0"; }

        // The six numeric codes travel as assessment1 to assessment6 with isFinishQuestion set.
        // The intent is only stored here and is launched from the confirm handler.
        Intent intent = new Intent(this, AssessmentMainActivity.class);
        intent.putExtra("assessment1", msg1Val);
        intent.putExtra("assessment2", msg2Val);
        intent.putExtra("assessment3", msg3Val);
        intent.putExtra("assessment4", msg4Val);
        intent.putExtra("assessment5", msg5Val);
        intent.putExtra("assessment6", msg6Val);
        intent.putExtra("isFinishQuestion", true);
        intent.putExtra("tempName", tempName);

        answerFinishIntent = intent;

    }

}
