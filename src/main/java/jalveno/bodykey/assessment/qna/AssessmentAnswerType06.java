/*
 * Lays out the constructor's items as single-choice options in an inner container, gives them
 * equal layout weights, and reports the chosen option's 1-based number. Each tap clears every
 * option and then selects the tapped one, so at most one is selected and a selection can be
 * changed but not removed. The constructor logs the question and each item.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AssessmentAnswerType06 extends AssessmentAnswer {
	private ArrayList<Option> options;
	/**
	 * Inner container found inside answerView; its children are the option rows, at the same
	 * indexes as options.
	 */
	private LinearLayout optionsOuter;
	
	private final int layoutId = R.layout.assessment_question_answer_type_06;
	private final int anOptionId = R.layout.assessment_question_answer_type_06_option;
	private final int optionsOuterId = R.id.bodykey_sea_assessment_question_answer_type_06_options_outer; 
	
	public AssessmentAnswerType06(Activity activity, AssessmentQuestion aQuestion, String[] items, String[] items2) {
		super(activity, aQuestion, items, items2);
		logD(aQuestion);
		for(String anItem : items) {
			logD("\tan item : " + anItem);
		}
	}

	@Override
	public void defineDefaultView() {
		answerView = (LinearLayout) layoutInflater.inflate(layoutId, null);
		optionsOuter = (LinearLayout) answerView.findViewById(optionsOuterId);
		// Labels come from the items array given to the constructor, not from the question's
		// select options.
		makeOptionViews(items);
	}

	@Override
	public void defineDefaultEvent_Value() { }

	private void makeOptionViews(String[] optionLabels) {
		options = new ArrayList<Option>();
		for(int i = 0; i < optionLabels.length; i++) {
			makeAnOptionView(optionLabels[i], i);
		}
		// Runs after every row exists so it can read each child by index.
		for(int i = 0; i < optionLabels.length; i++) {
			LinearLayout anOption = (LinearLayout) optionsOuter.getChildAt(i);
			int width = LinearLayout.LayoutParams.WRAP_CONTENT;
			int height = LinearLayout.LayoutParams.WRAP_CONTENT;
			// Example: 4 labels give each row weight 0.25, so spare space along the container is
			// shared equally.
			float weight = 1.0f / optionLabels.length;
			anOption.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
		}
	}
	
	private void makeAnOptionView(String optionText, final int optionNo) {
		LinearLayout anOptionView = (LinearLayout) layoutInflater.inflate(anOptionId, null);
		((TextView)anOptionView.getChildAt(0)).setText(optionText);
		anOptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAnOption(optionNo);
			}
		});
		
		optionsOuter.addView(anOptionView);
		options.add(new Option(optionText, false, optionNo));
	}

	/**
	 * Example: option 1 selected and option 3 tapped grays all rows, then highlights row 3.
	 */
	private void clickAnOption(int no) {
		unselectAllOptions();
		selectAnOption(no);
	}
	
	private void selectAnOption(int no) {
		options.get(no).setSelected(true);
		optionHighLight(no, R.color.bodykey_point_color0);
	}
	
	private void unselectAnOption(int no) {
		options.get(no).setSelected(false);
		optionHighLight(no, R.color.bodykey_text_gray9);
	}
	
	private void unselectAllOptions() {
		for(int i = 0; i < options.size(); i++) {
			unselectAnOption(i);
		}
	}

	private void optionHighLight(int no, int colorId) {
		TextView optionTextView = (TextView) getAnswerView(no).getChildAt(0);
		optionTextView.setTextColor(getColor(colorId));
	}
	
	private LinearLayout getAnswerView(int no) {
		return (LinearLayout) optionsOuter.getChildAt(no);
	}

	@Override
	public LinearLayout getView() {
		return answerView;
	}

	/**
	 * Returns the first selected option's 1-based number, e.g. "3" for the third; null when
	 * nothing has been tapped yet.
	 */
	@Override
	public String getAnswer() {
		for(Option anOption : options) {
			if(anOption.isSelected()) {
				return anOption.getNo() + 1 + "";
			}
		}
		return null;
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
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
}
