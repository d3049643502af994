package jalveno.bodykey.assessment.qna;

import android.view.View;

/**
 * What a question's answer widget offers the question screen.
 */
public interface AssessmentAnswerInterface {
	/**
	 * The view that shows the answer choices.
	 */
	View getView();

	/**
	 * The chosen answer, or null or "" when nothing valid is chosen.
	 */
	String getAnswer();

	/**
	 * The message shown when getAnswer has no valid answer.
	 */
	String getWaringMsg();
}
