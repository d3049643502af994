/*
 * Base class for per-screen stylers: a subclass finds its views in the host activity in
 * defineDefaultView and recolors or re-icons them in setBodykeySeaStyle. Every constructor ends in
 * the four-argument one, which stores the activity, builds an inflater and records the caller
 * year, month and day strings. It then calls defineDefaultView and, only when Flag.APP_2 equals
 * APP.BODYKEY_SEA, setBodykeySeaStyle. Both calls run inside the superclass constructor, before
 * any subclass constructor body, so state a subclass sets in its own constructor is not yet there
 * while views are styled.
 */
package jalveno.styler;

import gallerex.nutrilitewow.R;

import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public abstract class Styler {
	/**
	 * Stays null when the constructor got a null activity, and every helper below dereferences it.
	 */
	public Activity activity;
	/**
	 * Built from the activity so subclasses can inflate extra layouts to add to the screen.
	 */
	public LayoutInflater inflater;
	public String getCallerYear() {
		return callerYear;
	}

	public void setCallerYear(String callerYear) {
		this.callerYear = callerYear;
	}

	public String getCallerMonth() {
		return callerMonth;
	}

	public void setCallerMonth(String callerMonth) {
		this.callerMonth = callerMonth;
	}

	public String getCallerDay() {
		return callerDay;
	}

	public void setCallerDay(String callerDay) {
		this.callerDay = callerDay;
	}

	/**
	 * The caller date parts are kept as strings; they are empty strings when the activity-only
	 * constructor is used.
	 */
	private String callerYear;
	private String callerMonth;
	private String callerDay;
	public Styler(Activity activity)
	{
		this(activity,"","","");

	}

	public Styler(Activity activity, int callerYear, int callerMonth, int callerDay)
	{
		// Each int becomes its decimal string by concatenation, for example 7 becomes "7", with no
		// zero padding.
		this(activity, callerYear+"", callerMonth+"", callerDay+"");

	}

	public Styler(Activity activity, String callerYear, String callerMonth, String callerDay) {
		// With a null activity nothing is stored, looked up or styled, and the subclass view
		// fields stay null.
		if(activity == null)
			return;

		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		setCallerYear(callerYear);
		setCallerMonth(callerMonth);
		setCallerDay(callerDay);
		// Any exception from lookup or styling, such as a ClassCastException from a wrong view
		// type or a NullPointerException from a missing view, is printed and swallowed. Styling
		// stops at the failing step and the object is still built.
		try {
			defineDefaultView();

			if(Flag.APP_2 == APP.BODYKEY_SEA){
				setBodykeySeaStyle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected View getView(int resId){
		return activity.findViewById(resId);
	}

	protected int getColor(int resId){
		return activity.getResources().getColor(resId);
	}

	protected String getText(int resId){
		return activity.getResources().getString(resId);
	}

	/**
	 * Looks the name up as a drawable in the activity's package through the view's resources;
	 * Resources.getIdentifier returns 0 when no such resource exists.
	 */
	protected int getDrawableId(View view, String resourceName){
		return view.getContext().getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
	}

	protected Drawable getDrawable(int resId){
		return activity.getResources().getDrawable(resId);
	}

	/**
	 * Both arguments must be BitmapDrawable or the cast throws ClassCastException; the result is
	 * simply Bitmap.equals on their bitmaps.
	 */
	protected boolean isSameDrawable(Drawable drawable1, Drawable drawable2){
		Bitmap bitmap1 = ((BitmapDrawable) drawable1).getBitmap();
		Bitmap bitmap2 = ((BitmapDrawable) drawable2).getBitmap();
		if (bitmap1.equals(bitmap2)) {
			return true;
		} else {
			return false;
		}
	}

	protected ColorStateList getColorStateList(int resId){
		return activity.getResources().getColorStateList(resId);
	}

	// Tints the cursor of the EditText through reflection on TextView internals.
	protected void setCursorDrawableColor(EditText editText, int color) {
		// Any reflection failure, for example a field absent on the running platform, is caught as
		// Throwable and ignored, leaving the default cursor.
		try {
			// The cursor's resource id is read from TextView so the same drawable can be reloaded
			// and recolored.
			Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			fCursorDrawableRes.setAccessible(true);
			int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			// The cursor drawable field sits on the editor object reached through mEditor, not on
			// TextView itself.
			Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
			fCursorDrawable.setAccessible(true);
			// The editor field takes an array of two drawables, so two separate copies are loaded
			// from the same resource.
			Drawable[] drawables = new Drawable[2];
			drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
			// SRC_IN keeps the drawable's alpha shape and replaces its colour with the given one.
			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			fCursorDrawable.set(editor, drawables);
		} catch (Throwable th) {
		}
	}

	protected void startActivity(Intent intent){
		activity.startActivity(intent);
	}

	/**
	 * Runs from the base constructor before the subclass constructor body, and should store the
	 * views later calls use.
	 */
	public abstract void defineDefaultView();

	/**
	 * Runs only under the flag check and after defineDefaultView, so it can rely on the fields
	 * that method assigned.
	 */
	public abstract void setBodykeySeaStyle();
}
