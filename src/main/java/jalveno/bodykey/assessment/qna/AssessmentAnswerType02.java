/*
 * Builds a column of tappable text options from the question's select options and keeps each one's
 * selected flag, coloring its text to match. makeOptionViews adds one inflated row per label to
 * answerView and one Option at the same index, so the list index, the child index and the number
 * passed to clickAnOption all agree. clickAnOption applies single- or multiple-choice rules and
 * will not unselect the only selected option. getAnswer reports the selection as 1-based numbers
 * joined by commas.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AssessmentAnswerType02 extends AssessmentAnswer {
	/**
	 * Decides in clickAnOption whether picking an option first clears all the others.
	 */
	private boolean isMultipleChoice;
	
	/**
	 * One entry per option row, in the same order as the rows added to answerView.
	 */
	public ArrayList<Option> options;
	
	private final int layoutId = R.layout.assessment_question_answer_type_default;
	private final int anOptionId = R.layout.assessment_question_answer_type_02_option;
	
	public AssessmentAnswerType02(Activity activity, AssessmentQuestion aQuestion, boolean isMultipleChoice) {
		super(activity, aQuestion);
		this.isMultipleChoice = isMultipleChoice;
	}

	@Override
	protected void defineDefaultView() {
		// getAnswerView reads child number no of this view, so it finds the right row only while
		// the option rows are its children in creation order.
		answerView = (LinearLayout) layoutInflater.inflate(layoutId, null);
		makeOptionViews(aQuestion.getSelectOptions());
	}

	@Override
	protected void defineDefaultEvent_Value() {	}
	
	private void makeOptionViews(ArrayList<String> optionLabels) {
		options = new ArrayList<Option>();
		for(int i = 0; i < optionLabels.size(); i++) {
			makeAnOptionView(optionLabels.get(i), i);
		}
	}
	
	/**
	 * optionNo is final so the click listener can capture it; it is the zero-based position of
	 * this row.
	 */
	private void makeAnOptionView(String optionText, final int optionNo) {
		LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(anOptionId, null);
		((TextView)anOptionView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text)).setText(optionText);
		anOptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAnOption(optionNo);
			}
		});
		
		answerView.addView(anOptionView);
		// Added right after its row so the two lists grow in step.
		options.add(new Option(optionText, false, optionNo));
	}
	
	private void clickAnOption(int no) {
		if(options.get(no).isSelected()) {	// already selected... unselect!
			//Đối với loại câu hỏi 2, khi chỉ có 1 option được lựa chọn, 
			//người dùng không được bỏ chọn. 
			if(getSelectedCount() > 1) {
				unselectAnOption(no);
			}
		} else {
			if(isMultipleChoice) {	// multiple choice!
				selectAnOption(no);
			} else {	// single choice!
				// Example: single choice with option 2 selected, tapping option 0 grays every row,
				// then highlights only row 0.
				unselectAllOptions();
				selectAnOption(no);
			}
		}
	}
	
	private void selectAnOption(int no) {
		options.get(no).setSelected(true);
		optionHighlight(no, R.color.bodykey_point_color0);
	}
	
	private void unselectAnOption(int no) {
		options.get(no).setSelected(false);
		optionHighlight(no, R.color.bodykey_text_gray9);
	}
	
	private void unselectAllOptions() {
		for(int i = 0; i < options.size(); i++) {
			unselectAnOption(i);
		}
	}
	
	/**
	 * Finds the text view in row no and sets its color from the resource id resolved through
	 * getColor.
	 */
	private void optionHighlight(int no, int colorId) {
		TextView optionTextView = (TextView) getAnswerView(no).findViewById(R.id.bodykey_sea_assessment_question_answer_type_2_option_text);
		optionTextView.setTextColor(getColor(colorId));
	}
	
	private LinearLayout getAnswerView(int no) {
		return (LinearLayout) answerView.getChildAt(no);
	}
	
	private int getSelectedCount() {
		int selectedCount = 0;
		for(Option anOption : options) {
			if(anOption.isSelected()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * Holds one option's label, selected flag and zero-based position.
	 */
	class Option {
		private String text;
		private boolean isSelected;
		private int no;
		
		public Option(String text, boolean isSelected, int no) {
			super();
			this.text = text;
			this.isSelected = isSelected;
			this.no = no;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		public int getNo() {
			return no;
		}
		public void setNo(int no) {
			this.no = no;
		}
	}
	
	@Override
	public View getView() {
		return answerView;
	}

	/**
	 * Example: options 0 and 2 selected build ",1,3", and replaceFirst drops the leading comma to
	 * give "1,3"; with nothing selected the result is "".
	 */
	public String getSelectedAnswer() {
		String selectedAnswers = "";
		
		for(Option anOption : options) {
			if(anOption.isSelected()) {
				selectedAnswers += "," + (anOption.getNo() + 1);
			}
		}
		
		return selectedAnswers.replaceFirst(",", "");
	}
	
	@Override
	public String getAnswer() {
		return getSelectedAnswer();
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}
}
