/*
 * Wraps one Activity with helpers its screens share: cached screen size, keyboard hiding, tagged
 * logging, progress display, toasts, email checks and one-button alert dialogs. The constructor
 * captures the Activity, an AQuery, the input method service, a LayoutInflater and the compiled
 * email pattern, so it must run before any helper is used. Most public methods are overload chains
 * that turn an int resource id or an Object into a String and end in one worker, toast(String,
 * int) or showPositiveDialog(String, String). Screen sizes are measured on first use and then kept
 * in fields.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtil
{
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	protected Activity _activity;
	protected AQuery _aq;
	protected InputMethodManager _imm;
	protected LayoutInflater _lI;
	private Pattern _emailPattern;
	private Matcher _emailMatcher;
	
	private static String _className;
	
	/**
	 * -1 means not measured yet; the getters below treat any value above zero as cached.
	 */
	private int screenWidth = -1, screenHeight = -1;

	public ActivityUtil(Activity act)
	{
		_activity = act;
		// Taken from the runtime class, so a subclass instance logs under the subclass's simple
		// name.
		_className = this.getClass().getSimpleName();
		_aq = new AQuery( _activity);
		_imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		_lI = LayoutInflater.from(_activity);
		_emailPattern = Pattern.compile(EMAIL_PATTERN);
	}

	protected int getScreenWidth()
	{
		// Measured once and then reused, so a later size change such as rotation is not picked up;
		// a measured width of 0 fails this test and is measured again on every call.
		if( screenWidth > 0) return screenWidth;
		
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		return screenWidth;
		
	}
	
	protected int getScreenHeight()
	{
		// Same caching as getScreenWidth, kept in its own field.
		if( screenHeight > 0) return screenHeight;
		
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		return screenHeight;
	}
	
	public void hideKeyboard()
	{
		if( _imm == null ) _imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = _activity.getCurrentFocus();
		// With nothing focused, a new View stands in so the call still has a view to take a window
		// token from.
		if( view == null ) view = new View(_activity);
		_imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void logD(String msg)
	{
		try{ Log.d(_className, msg); }catch(Exception e){e.printStackTrace();}
	}
	public void logI(String msg)
	{
		try{ Log.i(_className, msg); }catch(Exception e){e.printStackTrace();}
	}
	public void logV(String msg)
	{
		try{ Log.v(_className, msg); }catch(Exception e){e.printStackTrace();}
	}
	public void logW(String msg)
	{
		try{ Log.w(_className, msg); }catch(Exception e){e.printStackTrace();}
	}
	/**
	 * The Object overloads call toString inside the try, so a null message prints a stack trace
	 * instead of throwing.
	 */
	public void logD(Object msg)
	{
		try{ Log.d(_className, msg.toString()); }catch(Exception e){e.printStackTrace();}
	}
	public void logI(Object msg)
	{
		try{ Log.i(_className, msg.toString()); }catch(Exception e){e.printStackTrace();}
	}
	public void logV(Object msg)
	{
		try{ Log.v(_className, msg.toString()); }catch(Exception e){e.printStackTrace();}
	}
	public void logW(Object msg)
	{
		try{ Log.w(_className, msg.toString()); }catch(Exception e){e.printStackTrace();}
	}
	
	public void progressStart()
	{
		CommonFc.StartProgress(_activity, _activity.getString(R.string.CommonLoading));
	}
	
	public void progressStop()
	{
		CommonFc.CancelProgress();
	}
	
	public void toastLong(Object code)
	{
		toastLong(code.toString());
	}

	public void toastLong(String message)
	{
		toast(message, Toast.LENGTH_LONG);
	}

	public void toastLong(int code)
	{
		toast(_activity.getString(code), Toast.LENGTH_LONG);
	}

	public void toastShort(Object code)
	{
		// Goes through toast(String), which also uses LENGTH_SHORT.
		toast(code.toString());
	}

	public void toastShort(String message)
	{
		toast(message, Toast.LENGTH_SHORT);
	}

	public void toastShort(int code)
	{
		toast(_activity.getString(code), Toast.LENGTH_SHORT);
	}

	public void toast(int code)
	{
		toast(_activity.getString(code));
	}

	public void toast(Object msg)
	{
		toast(msg.toString());
	}

	public void toast(String msg)
	{
		toast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Tries the Activity twice and then the application context, printing each failure. If all
	 * three attempts throw, nothing is shown and no exception leaves the method. Concatenating
	 * with "" turns a null message into the text "null".
	 */
	public void toast(String msg, int length)
	{
		try
		{
			Toast.makeText(_activity, "" + msg, length).show();
		} catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				Toast.makeText(_activity, "" + msg, length).show();
			} catch (Exception e2)
			{
				e2.printStackTrace();
				try
				{
					Toast.makeText(_activity.getApplicationContext(), "" + msg, length).show();
				} catch (Exception e3)
				{
					e3.printStackTrace();
				}
			}
		}
	}

	public String getString(int resID)
	{
		return _activity.getString(resID);
	}

	/**
	 * Validates the email address format.
	 */
	public boolean isEmail(String email)
	{// 이메일에 대한 정규표현식입니다.
		// matches() needs the whole string to fit the pattern, not just a part of it; a null email
		// makes Pattern.matcher throw NullPointerException.
		_emailMatcher = _emailPattern.matcher(email);
		return _emailMatcher.matches();
	}

	public void showPositiveDialog(int message)
	{
		showPositiveDialog(_activity.getString(message));
	}

	public void showPositiveDialog(CharSequence message)
	{
		// Adding "" makes a String so the String overload is chosen; passing the CharSequence on
		// unchanged would select this same method again.
		showPositiveDialog(message + "");
	}

	public void showPositiveDialog(String message)
	{
		showPositiveDialog(message, getString(R.string.alert_confirm));
	}

	public void showPositiveDialog(CharSequence message, String positiveButtonName)
	{
		// Same String conversion as above, so the two-argument String overload is picked instead
		// of this one.
		showPositiveDialog(message + "", positiveButtonName);
	}

	public void showPositiveDialog(String message, String positiveButtonName)
	{
		// Not cancelable, so only the positive button, whose listener cancels the dialog, closes
		// it.
		AlertDialog dialog = new AlertDialog.Builder(_activity)
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).show();
		dialog.show();
		CommonFc.SetAlert(dialog);
	}
	
}
