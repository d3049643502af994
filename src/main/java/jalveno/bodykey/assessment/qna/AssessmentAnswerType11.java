/*
 * Shows two wheel pickers, one over items and one over items2, each opened from a text view that
 * displays the picked value. Tapping an opener toggles its wheel, and opening one wheel hides the
 * other. When a wheel stops scrolling, its current item is copied into its opener and a 2500 ms
 * hide timer starts; a new scroll start or a reopen clears that timer. getView labels the wheels
 * with the question's first two select options, and getAnswer joins the two opener texts with a
 * comma.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import jalveno.view.wheel.adapter.ArrayWheelAdapter;
import jalveno.view.wheel.listener.OnWheelScrollListener;
import jalveno.view.wheel.view.WheelView;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AssessmentAnswerType11 extends AssessmentAnswer {

	private TextView wheelPickerDescription;
	private FrameLayout wheelPickerOuter;
	private WheelView wheelPicker;
	private TextView wheelPickerOpener;
	
	private TextView wheelPickerDescription2;
	private FrameLayout wheelPickerOuter2;
	private WheelView wheelPicker2;
	private TextView wheelPickerOpener2;
	
	/**
	 * Stay null until the first scroll of their wheel finishes and startWheelPickerHideTimer or
	 * startWheelPickerHideTimer2 creates them.
	 */
	private Handler hideWheelPicker;
	private Handler hideWheelPicker2;
	
	private final int layoutId = R.layout.assessment_question_answer_type_11_wheel;
	
	public AssessmentAnswerType11(Activity activity, AssessmentQuestion aQuestion, String[] items, String[] items2) {
		super(activity, aQuestion, items, items2);
	}

	@Override
	protected void defineDefaultView() {
		// defineDefaultEvent_Value uses every field set here, so it has to run after this method.
		answerView = (LinearLayout) layoutInflater.inflate(layoutId, null);
		wheelPickerOpener = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener);
		wheelPickerDescription = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_descriptioin);
		
		wheelPickerOpener2 = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_opener2);
		wheelPickerDescription2 = (TextView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_descriptioin2);
		
		wheelPickerOuter = (FrameLayout) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_outer);
		wheelPicker = (WheelView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker);
		
		wheelPickerOuter2 = (FrameLayout) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker_outer2);
		wheelPicker2 = (WheelView) answerView.findViewById(R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker2);
	}

	@Override
	protected void defineDefaultEvent_Value() {
		// Not cyclic, so scrolling stops at the first and last items instead of wrapping.
		wheelPicker.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		wheelPicker.setCyclic(false);
		
		wheelPicker2.setViewAdapter(new ArrayWheelAdapter<String>(activity, items2));
		wheelPicker2.setCyclic(false);
		
		OnWheelScrollListener wheelPickerListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Clears a pending hide so the wheel is not hidden while the user is still
				// scrolling.
				if(hideWheelPicker != null) {
					hideWheelPicker.removeCallbacksAndMessages(null);
				}
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The wheel's current index points into items, the same array its adapter shows,
				// so it is a valid index.
				selectAnOption(wheelPicker.getCurrentItem());
				startWheelPickerHideTimer();
			}
		};
		
		OnWheelScrollListener wheelPickerListener2 = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				if(hideWheelPicker2 != null) {
					hideWheelPicker2.removeCallbacksAndMessages(null);
				}
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectAnOption2(wheelPicker2.getCurrentItem());
				startWheelPickerHideTimer2();
			}
		};
		
		wheelPicker2.addScrollingListener(wheelPickerListener2);
		// Both wheels start at index 0; the opener text changes only when onScrollingFinished
		// copies a value into it.
		wheelPicker2.setCurrentItem(0);
		wheelPicker.addScrollingListener(wheelPickerListener);
		wheelPicker.setCurrentItem(0);
		
		wheelPickerOpener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowWheelPicker();
			}
		});
		
		wheelPickerOpener2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowWheelPicker2();
			}
		});
	}

	private void selectAnOption(int no) {
		wheelPickerOpener.setText(items[no]);
	}	
	
	private void selectAnOption2(int no) {
		wheelPickerOpener2.setText(items2[no]);
	}	
	
	@Override
	public View getView() {
		// With fewer than two select options, get throws, the trace is printed and the item stays
		// null; the "" concatenation below then shows the text "null".
		String item = null;
		try {
			item = aQuestion.getSelectOptions().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String item2 = null;
		try {
			item2 = aQuestion.getSelectOptions().get(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		wheelPickerDescription.setText("" + item);
		wheelPickerDescription2.setText("" + item2);
		
		return answerView;
	}

	@Override
	public String getAnswer() {
		// Example: openers showing "170" and "65" give "170,65"; a "0" stays in place only while
		// an opener field is still null.
		String selectedValue = "0";
		String selectedValue2 = "0";
		
		if(wheelPickerOpener != null) {
			selectedValue = wheelPickerOpener.getText().toString();
		}
		
		if(wheelPickerOpener2 != null) {
			selectedValue2 = wheelPickerOpener2.getText().toString();
			selectedValue = selectedValue + "," + selectedValue2;
		} else {
			selectedValue = selectedValue + "," + "0";
		}
		
		return selectedValue;
	}

	@Override
	public String getWaringMsg() {
		return getString(R.string.bodykey_sea_please_select_category);
	}
	
	private void hideOrShowWheelPicker() {
		// Both checks use the visibility read before any change, so one tap toggles once;
		// INVISIBLE matches neither and is left as is.
		int visiblity = wheelPickerOuter.getVisibility();
		
		if(visiblity == View.GONE) {	// 숨겨져 있으면
			showWheelPicker();			// 보이고
		}
		
		if(visiblity == View.VISIBLE) {	// 보여져 있으면
			hideWheelPicker();			// 숨기고
		}
	}
	
	private void hideOrShowWheelPicker2() {
		int visiblity = wheelPickerOuter2.getVisibility();
		
		if(visiblity == View.GONE) {	// 숨겨져 있으면
			showWheelPicker2();			// 보이고
		}
		
		if(visiblity == View.VISIBLE) {	// 보여져 있으면
			hideWheelPicker2();			// 숨기고
		}
	}
	
	private void hideWheelPicker() {
		wheelPickerOuter.setVisibility(View.GONE);
	}
	
	private void showWheelPicker() {
		// Clears a timer from an earlier scroll so a freshly opened wheel is not hidden by it.
		if(hideWheelPicker != null) {
			hideWheelPicker.removeCallbacksAndMessages(null);
		}
		wheelPickerOuter.setVisibility(View.VISIBLE);
		// Keeps at most one wheel open at a time.
		hideWheelPicker2();
	}
	
	private void hideWheelPicker2() {
		wheelPickerOuter2.setVisibility(View.GONE);
	}
	
	private void showWheelPicker2() {
		if(hideWheelPicker2 != null) {
			hideWheelPicker2.removeCallbacksAndMessages(null);
		}
		wheelPickerOuter2.setVisibility(View.VISIBLE);
		hideWheelPicker();
	}
	
	/**
	 * The Handler is bound to the calling thread's looper. The wheel hides 2500 ms after scrolling
	 * stops, unless another scroll start or a reopen of the wheel clears this handler first.
	 */
	private void startWheelPickerHideTimer() {
		hideWheelPicker = null;
		hideWheelPicker = new Handler();
		hideWheelPicker.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideWheelPicker();
			}
		}, 2500);
	}
	
	/**
	 * Same as startWheelPickerHideTimer, for the second wheel and its hideWheelPicker2 field.
	 */
	private void startWheelPickerHideTimer2() {
		hideWheelPicker2 = null;
		hideWheelPicker2 = new Handler();
		hideWheelPicker2.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideWheelPicker2();
			}
		}, 2500);
	}
}
