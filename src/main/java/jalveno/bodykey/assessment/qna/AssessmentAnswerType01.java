/*
 * Free-text answer widget backed by one EditText. For question numbers 3, 4 and 5, it restricts
 * input to decimal numbers and attaches a NumberWatcher with per-question bounds. getAnswer
 * rejects empty, unparsable or too-small values, in some cases replacing the warning text the
 * question screen shows.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.NumberWatcher;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AssessmentAnswerType01 extends AssessmentAnswer {

    private final int layoutId = R.layout.assessment_question_answer_type_01_all_type;
    private EditText answerText;
    /**
     * Initialised after the super constructor returns, so it holds the default message until
     * getAnswer records a more specific one.
     */
    private String warningMsg = getString(R.string.bodykey_sea_please_answer_the_question);


    public AssessmentAnswerType01(Activity activity, AssessmentQuestion aQuestion) {
        super(activity, aQuestion);
    }

    // Called from the super constructor, before this class's fields are initialized.
    @Override
    public void defineDefaultView() {
        this.answerView = (LinearLayout) this.layoutInflater.inflate(R.layout.assessment_question_answer_type_01_all_type, null);
        this.answerText = (EditText) this.answerView.findViewById(R.id.bodykey_sea_assessment_question_answer);
    }

    @Override
    public void defineDefaultEvent_Value() {

        // Height
        if(4 == aQuestion.getNo()) {

            answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            answerText.addTextChangedListener( new NumberWatcher(answerText, 50f, 300f));

        }
        // Weight
        else if(3 == aQuestion.getNo()) {

            answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            answerText.addTextChangedListener( new NumberWatcher(answerText, 2f, 200f));

        }
        // Age
        else if(5 == aQuestion.getNo()) {

            answerText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            answerText.addTextChangedListener( new NumberWatcher(answerText, 1f, 99f));

        }

    }

    @Override
    public LinearLayout getView() {
        return answerView;
    }

    @Override
    public String getAnswer() {

        // Empty input returns null for every question and keeps the current warning.
        String height = answerText.getText()+"";
        if ("".equals(height) ) {
            return null;
        }

        // Height
        if(4 == aQuestion.getNo()) {

            try {
                // Only the lower bound is checked here. For example, "45" on question 4 sets the
                // height warning and returns null, while text that fails to parse returns null
                // without changing the warning.
                if (Float.parseFloat(height) < 50f) {
                    warningMsg = getString(R.string.inputInBodyCheckHeight);
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

        }
        // Weight
        else if(3 == aQuestion.getNo()) {

            try {
                if (Float.parseFloat(height) < 2f) {
                    warningMsg = getString(R.string.inputInBodyCheckWeight);
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

        }
        // Age
        else if(5 == aQuestion.getNo()) {

            try {
                if (Float.parseFloat(height) < 1f) {
                    warningMsg = getString(R.string.food_new_alert_kcal2);
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

        }

        // Accepted text is returned as typed, without trimming or reformatting.
        return answerText.getText().toString();

    }

    @Override
    public String getWaringMsg() {
        return warningMsg;
    }

}
