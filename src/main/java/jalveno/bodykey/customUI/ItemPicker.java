package jalveno.bodykey.customUI;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.UnitEnergy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Whole-number picker for food and exercise amounts: a "-" button, the value with its unit, and a
 * "+" button. A tap moves the value by one, holding a button repeats. Only these user changes reach
 * the OnChangedListener. setCurrent is silent, because the food and exercise screens set the other
 * pickers from inside onChanged.
 *
 * The range and the unit follow the id the layout gives the picker (see configure).
 */
public class ItemPicker extends LinearLayout {

	public interface OnChangedListener {
		void onChanged(ItemPicker picker, int oldVal, int newVal);
	}

	/**
	 * The value display. Callers may overwrite its text; the value itself stays as it was.
	 */
	public TextView mText;

	private OnChangedListener mListener;

	private int mStart = 0;
	private int mEnd = 99999;
	private int mCurrent;

	private String mUnit = "";
	private String mUnitStr = "";
	private int mUnitFac;

	/**
	 * Labels of the values from mStart on, or null when the value is shown as a plain number.
	 */
	private String[] mDisplayedValues;

	public ItemPicker(Context context, AttributeSet attrs) {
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

		configure();
		mCurrent = mStart;
		updateText();
	}

	/**
	 * The layout id names the amount. eat_picker counts quarters of the food's unit from 1 to 100
	 * (1/4 to 25 units), and its labels are fractions such as "1 1/2". Energy pickers show the
	 * user's energy unit, since the screens set them in that unit. Any other picker counts plain
	 * numbers from 0 without a unit.
	 */
	private void configure() {
		String name = "";
		try {
			if (getId() != View.NO_ID)
				name = getResources().getResourceEntryName(getId());
		} catch (Exception e) {
			// not one of the app's ids
		}

		if ("eat_picker".equals(name)) {
			mStart = 1;
			mEnd = 100;
			mDisplayedValues = new String[mEnd - mStart + 1];
		} else if ("kcal_picker".equals(name) || "exesize_picker".equals(name)) {
			mUnit = getContext().getString(UnitEnergy.isKj(getContext()) ? R.string.settingsUnitKj : R.string.settingsUnitKcal);
		} else if ("gram_picker".equals(name)) {
			mUnit = "g";
		} else if ("weight_picker".equals(name)) {
			mEnd = 999;
			mUnit = getContext().getString(R.string.settingsUnitKg);
		} else if ("minute_picker".equals(name)) {
			mEnd = 1440;
			mUnit = getContext().getString(R.string.UnitMinute);
		} else if ("count_picker".equals(name)) {
			mEnd = 9999;
			mUnit = getContext().getString(R.string.UnitCount);
		} else if ("set_picker".equals(name)) {
			mEnd = 99;
			mUnit = getContext().getString(R.string.sports_set);
		}
		mUnitStr = mUnit;
		makeDisplayedValues();
	}

	/**
	 * Value i is i/4 portions. A portion holds unitFac of the unit when that factor is set, as the
	 * intake list of FoodAddStep3Fragment counts it.
	 */
	private void makeDisplayedValues() {
		if (mDisplayedValues == null)
			return;
		int fac = mUnitFac > 0 ? mUnitFac : 1;
		for (int i = 0; i < mDisplayedValues.length; i++) {
			mDisplayedValues[i] = CommonFc.toFraction((mStart + i) / 4.0 * fac, 10);
		}
	}

	private Button stepButton(String label, final int step) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCurrent(mCurrent + step);
			}
		});
		return button;
	}

	private void changeCurrent(int value) {
		int oldVal = mCurrent;
		setCurrent(value);
		if (mCurrent != oldVal && mListener != null)
			mListener.onChanged(this, oldVal, mCurrent);
	}

	private void updateText() {
		String value = mDisplayedValues != null ? mDisplayedValues[mCurrent - mStart] : String.valueOf(mCurrent);
		mText.setText(value + mUnitStr);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Clamps to the range. The listener is not called.
	 */
	public void setCurrent(int current) {
		mCurrent = Math.max(mStart, Math.min(mEnd, current));
		updateText();
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * unitFac is the food's unit factor (0 when it has none). A null unit counts as "".
	 */
	public void setUnit(String unit, int unitFac) {
		mUnit = unit == null ? "" : unit;
		mUnitStr = mUnit;
		mUnitFac = unitFac;
		makeDisplayedValues();
		updateText();
	}

	/**
	 * Never null: "" until a unit is set.
	 */
	public String getUnit() {
		return mUnit;
	}

	/**
	 * The suffix shown after the value.
	 */
	public String getmUnitStr() {
		return mUnitStr;
	}

	/**
	 * Entry i labels value mStart + i. Empty for pickers that show plain numbers.
	 */
	public String[] getmDisplayedValues() {
		return mDisplayedValues != null ? mDisplayedValues : new String[0];
	}
}
