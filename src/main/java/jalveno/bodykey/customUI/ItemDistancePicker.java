package jalveno.bodykey.customUI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Distance picker in steps of 0.1 km, from 0.0 to 999.9: a "-" button, the distance, and a "+"
 * button. A tap moves the value by one step, holding a button repeats. Only these user changes
 * reach the OnChangedListener, with the new distance as the third argument. setCurrent and
 * setmSValue are silent, because the exercise screens set the distance from inside the kcal
 * callback.
 */
public class ItemDistancePicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(ItemDistancePicker picker, double oldVal, double newVal);
	}

	private static final int MAX_TENTHS = 9999;

	private TextView mText;

	private OnChangedListener mListener;

	/**
	 * The distance in tenths, so repeated 0.1 steps do not drift.
	 */
	private int mTenths;

	public ItemDistancePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setMinEms(4);
		mText.setTextColor(Color.BLACK);

		addView(stepButton("-", -1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(stepButton("+", 1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		updateText();
	}

	private Button stepButton(String label, final int step) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTenths(mTenths + step);
			}
		});
		return button;
	}

	private void changeTenths(int tenths) {
		int oldTenths = mTenths;
		setTenths(tenths);
		if (mTenths != oldTenths && mListener != null)
			mListener.onChanged(this, oldTenths / 10.0, mTenths / 10.0);
	}

	private void setTenths(int tenths) {
		mTenths = Math.max(0, Math.min(MAX_TENTHS, tenths));
		updateText();
	}

	private void updateText() {
		mText.setText(String.format(Locale.US, "%.1f", mTenths / 10.0) + "km");
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Rounds to 0.1 and clamps to the range. The listener is not called.
	 */
	public void setCurrent(float current) {
		setmSValue(current);
	}

	/**
	 * The same as setCurrent: the value the next change starts from.
	 */
	public void setmSValue(float value) {
		setTenths(Math.round(value * 10));
	}
}
