/*
 * Static helpers for the app's screens: progress and alert dialogs with restyled message text,
 * date arithmetic and formatting, weight and height conversion driven by the saved unit, checking
 * and stepping time values in EditText fields, choosing and applying the UI language, and
 * scheduling AlarmManager broadcasts to AlarmReceiver. Shared state is the single static
 * ProgressDialog g_pd and the static DecimalFormat instances. Alarms follow one path: the
 * check*FromSettings methods read NemoPreferManager values and pass them to initAlarmData, which
 * calls either SetAlarm or CancelAlarm. Each alarm is identified by its request code, so
 * cancelling only works with the code that was used to set it. Dialog styling runs after show(),
 * once the message TextView exists.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.AlarmFoodSetActivity;
import gallerex.nutrilitewow.AlarmReceiver;
import gallerex.nutrilitewow.R;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonFc {
	/**
	 * The one progress dialog shared by StartProgress and CancelProgress, so any screen can
	 * dismiss it. It stays referenced after dismissal; StartProgress checks isShowing, so a
	 * dismissed dialog is replaced rather than reused.
	 */
	public static ProgressDialog g_pd 	= null;
	/**
	 * Hours per day; SetAlarm uses it to build the daily repeat interval.
	 */
	public final static int HOUR = 24;
	public final static int MIN = 60;

	/**
	 * "#.#" keeps at most one decimal (72.46 gives "72.5"); "#" and "##" print whole numbers. The
	 * symbols come from the default locale.
	 */
	public static DecimalFormat df = new DecimalFormat("#.#");
	public static DecimalFormat dfd = new DecimalFormat("#");
	public static DecimalFormat df2 = new DecimalFormat("##");

	/**
	 * Device type codes from 0 to 5.
	 */
	public static final int INBODY_DIAL_BLUETOOTH 	= 0;
	public static final int INBODY_DIAL 			= 1;
	public static final int INLAB 				    = 2;
	public static final int INBODY_BAND 			= 3;
	public static final int INLAB2 				    = 4;
	public static final int INLAB3 				    = 5;

	public static final int REQUEST_CODE_EXIT		= 3817;

	public static final String EQUIP_NAME_INLAB1	= "InLab";
	public static final String EQUIP_NAME_INLAB2	= "InLab2";
	public static final String EQUIP_NAME_INLAB3	= "InLab3";
	public static final String EQUIP_NAME_INBODY_BAND = "InBodyBand";

	/**
	 * Band defaults are kept as strings; the times use the "HH:mm" form.
	 */
	public static final String INBODY_BAND_GOAL_DEFAULT = "10000";
	public static final String INBODY_BAND_ALARM_DEFAULT = "07:00";
	public static final String INBODY_BAND_WALK_DEFAULT_START_TIME = "13:30";
	public static final String INBODY_BAND_WALK_DEFAULT_EMD_TIME = "18:00";
	public static final String INBODY_BAND_WALK_DEFAULT_INTERVAL = "2";

	/**
	 * Meal and InLab codes also serve as PendingIntent request codes in initAlarmData, SetAlarm
	 * and CancelAlarm. Every PendingIntent targets the same AlarmReceiver, so these codes must
	 * stay distinct from each other and from CODE_TIMER (20) and CODE_TIMER_REMIND_INLAB (0), or
	 * one alarm would replace another.
	 */
	public static final int CODE_BREAKFAST				= 11;
	public static final int CODE_LUNCH					= 12;
	public static final int CODE_DINNER					= 13;
	public static final int CODE_SNACK1					= 14;
	public static final int CODE_SNACK2					= 15;
	public static final int CODE_SNACK3					= 16;
	public static final int CODE_INLAB					= 17;
	public static final int NOTIFICATION_ID_FOOD_ALARM 	= 101;
	public static final int NOTIFICATION_ID_INLAB_ALARM	= 102;

	/**
	 * Fallback times that initAlarmData uses when a stored time string cannot be split and parsed
	 * as "HH:mm".
	 */
	public static final String TIME_DEFAULT_BREAKFAST   = "08:00";
	public static final String TIME_DEFAULT_LUNCH      	= "11:00";
	public static final String TIME_DEFAULT_DINNER  	= "13:00";
	public static final String TIME_DEFAULT_SNACK1  	= "17:00";
	public static final String TIME_DEFAULT_SNACK2  	= "20:00";
	public static final String TIME_DEFAULT_SNACK3  	= "20:30";
	public static final String TIME_DEFAULT_INLAB  		= "07:45";

	/**
	 * Language codes stored through NemoPreferManager; SetResources picks one and maps it to a
	 * Locale.
	 */
	public static final String LANG_KO = "ko";
	public static final String LANG_EN = "en";
	public static final String LANG_CN = "cn";
	public static final String LANG_ZH = "zh";
	public static final String LANG_TW = "tw";
	public static final String LANG_TH = "th";
	public static final String LANG_VI = "vi";
	public static final String LANG_IN = "in";
	public static final String LANG_MY = "my";
	public static final String LANG_MS = "ms";

	/**
	 * CODE_TIMER is the fixed request code for every SetTimer call; CODE_TIMER_REMIND_INLAB is the
	 * request code for the one-shot InLab reminder.
	 */
	public final static int CODE_TIMER					= 20;
	public final static int CODE_TIMER_REMIND_INLAB		= 0;

	/**
	 * Returns early while a dialog is already showing, so repeated calls do not stack dialogs. Any
	 * exception from show or styling is shown to the user through noticeAlert instead of being
	 * thrown.
	 */
	public static void StartProgress(Context context, String _strMsg) {
		try {
			if (g_pd != null && g_pd.isShowing())
				return;
			// Empty title and indeterminate progress; the message is the only visible text.
			g_pd = ProgressDialog.show(context, "", _strMsg, true);
			SetProgress(g_pd);
		} catch (Exception ex) {
			noticeAlert(context, ex.toString());
		}
	}

	/**
	 * Dismisses the dialog but leaves g_pd set; exceptions from dismissal are swallowed.
	 */
	public static void CancelProgress() {
		try {
			if (g_pd != null)
				g_pd.dismiss();
		} catch (Exception ex) {
		}
	}

	/**
	 * Must run after the dialog is shown so that android.R.id.message resolves. Sets the text to
	 * 15sp, centres it and adds 4 px of line spacing with a multiplier of 1.
	 */
	public static void SetProgress(ProgressDialog _pd) {
		((TextView) _pd.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		((TextView) _pd.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) _pd.findViewById(android.R.id.message)).setLineSpacing(4, 1);
	}

	/**
	 * The dialog cannot be cancelled, so only the confirm button closes it; the button's listener
	 * adds nothing beyond the default dismissal.
	 */
	public static void noticeAlert(Context context, String message) {
		AlertDialog ad = new Builder(context).setCancelable(false).setMessage(message).setPositiveButton(R.string.alert_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).create();
		ad.show();
		// Styling comes after show() because the message view is looked up on the live dialog.
		SetAlert(ad);
	}


	public static void noticeAlert(Context context, String title, String message) {
		AlertDialog ad = new Builder(context).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		}).create();
		ad.show();
		SetAlert(ad);
	}

	/**
	 * Message at 14sp, centred, with 4 px of extra line spacing and 30 px of top padding; padding
	 * is in raw pixels, not dp.
	 */
	public static void SetAlert(AlertDialog ad) {
		((TextView) ad.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		((TextView) ad.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) ad.findViewById(android.R.id.message)).setLineSpacing(4, 1);
		((TextView) ad.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
	}

	/**
	 * FORM Validation Check
	 * @param checkStr
	 * @return
	 */
	public static boolean checkFormValid(String checkStr) {
		// Pattern.matches requires the whole string to match: 2 to 4 digits, then an optional "."
		// followed by zero or one digit. For example "65", "65.5" and "65." pass, while "5",
		// "65.55" and "12345" fail. A null argument throws from the matcher.
		Boolean b = Pattern.matches("\\d{2,4}?(\\.([0-9]{0,1})?)?$", checkStr);
		return (checkStr.length() > 0 && b);
	}

	/**
	 * date 와 date 간 차이 구하기
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public static long diffOfDate(String start, String end) throws Exception {
		// Both strings must be "yyyy-MM-dd" in the default time zone; a bad string throws
		// ParseException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = sdf.parse(start);
		Date endDate = sdf.parse(end);
		long diff = endDate.getTime() - startDate.getTime();
		// Divides by a fixed 86,400,000 ms and truncates. The +1 makes the count inclusive: the
		// same day gives 1 and six days later gives 7. A span containing a shorter local day loses
		// one to truncation, and an end before the start gives 0 or less.
		long diffDays = diff / (24 * 60 * 60 * 1000);
		diffDays += 1;
		return diffDays;
	}

	/**
	 * date 차이를 주, 일 text로 구분
	 * @return
	 */
	public static String diffDateStr(int diffDate, String txtWeek, String txtDate) {
		// Turns a 1-based day count into a week number and a day within that week (1 to 7). For
		// example 3 gives "1w 3d", 7 gives "1w 7d", 10 gives "2w 3d" and 14 gives "2w 7d", where w
		// and d stand for txtWeek and txtDate. Counts below 1 give placeholder dashes.
		String ret = "";

		try {
			if (diffDate < 1) {
				ret = "-" + txtWeek + " -" + txtDate;
			} else if (diffDate < 7) {
				ret = "1" + txtWeek + " " + diffDate + txtDate;
			} else{
				if (diffDate % 7 == 0) {
					ret = (diffDate / 7) + txtWeek + " 7" + txtDate;
				} else {
					ret = (diffDate / 7 + 1) + txtWeek + " " + (diffDate % 7) + txtDate;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 시스템 날짜
	 * @return
	 */
	public static String endDate() {
		// Today's date as "yyyy-MM-dd" in the default time zone, the same form that diffOfDate and
		// todayChk parse.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public static String endDateDot() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(date);
	}

	/**
	 * 오늘 날짜를 기준으로 시작날짜 요일 체크 오늘 날짜랑 동일한지 체크
	 * @param startDate
	 * @return
	 */
	public static String todayChk(String endDate, String startDate) {
		// Returns "today" when the two strings are exactly equal, so both must use the same
		// format. Otherwise it returns the three-letter key for startDate's weekday, or "" if
		// parsing fails. The keys match those that SetWeekLocal looks up.
		String ret = "";

		if (endDate.equals(startDate)) {
			return "today";
		}

		try {
			Date day = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(day);

			int dayNum = calendar.get(Calendar.DAY_OF_WEEK);

			if (Calendar.MONDAY == dayNum) {
				ret = "mon";
			} else if (Calendar.TUESDAY == dayNum) {
				ret = "tue";
			} else if (Calendar.WEDNESDAY == dayNum) {
				ret = "wed";
			} else if (Calendar.THURSDAY == dayNum) {
				ret = "thu";
			} else if (Calendar.FRIDAY == dayNum) {
				ret = "fri";
			} else if (Calendar.SATURDAY == dayNum) {
				ret = "sat";
			} else if (Calendar.SUNDAY == dayNum) {
				ret = "sun";
			}
		} catch (Exception e) {
		}

		return ret;
	}


	/**
	 * 날짜 비교
	 * @param AspectStart
	 * @param endDate
	 * @return
	 */
	public static int dateCompare(String AspectStart, String endDate) {
		// Parses "yyyyMMdd" and reduces compareTo to -1, 0 or 1. A parse failure is logged and
		// gives 0, the same result as equal dates.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		int ret = 0;
		try {
			Date strDate = formatter.parse(AspectStart);
			Date edDate = formatter.parse(endDate);

			int temp = strDate.compareTo(edDate);

			if (temp > 0) {
				ret = 1;
			} else if (temp < 0) {
				ret = -1;
			} else {
				ret = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 날자 세팅 set
	 * @param cal
	 * @param year
	 * @param month
	 * @param day
	 */
	public static void setCalendar(Calendar cal, int year, int month, int day) {
		// The month is zero-based as in Calendar, and the hour, minute and second fields are left
		// as they were.
		cal.set(year, month, day);
	}


	/**
	 * 특정 문자 특정 색으로
	 * @param txt
	 * @param replaceTxt
	 * @return
	 */
	public static String txtPointReplace(String txt, String replaceTxt) {
		String ret = "";

		// The guard is needed because String.replace with an empty target inserts the replacement
		// at every position. Each literal (non-regex) occurrence is wrapped in a font tag for HTML
		// display.
		if(replaceTxt.length() > 0) {
			ret = txt.replace(replaceTxt, "<font color='#74B71B'>"+replaceTxt+"</font>");
		} else {
			ret = txt;
		}
		return ret;
	}

	/**
	 * 식단 타입 구분
	 * @param context
	 * @param dietType
	 * @return
	 */
	public static String getFoodType(Context context, String dietType) {
		// "B", "N", "D" and "S" map to the localised meal names; null or any other code gives "".
		String ret = "";

		if("B".equals(dietType)) {
			ret = context.getString(R.string.food_breakfast);
		} else if ("N".equals(dietType)) {
			ret = context.getString(R.string.food_lunch);
		} else if ("D".equals(dietType)) {
			ret = context.getString(R.string.food_dinner);
		} else if ("S".equals(dietType)) {
			ret = context.getString(R.string.food_snack);
		}

		return ret;
	}

	/**
	 * 숫자들과 . 만 남긴다
	 * @param str
	 * @param dec
	 * @return
	 */
	public static String numberChk(String str, String dec) {
		// Removes everything except digits and dots; "1,234.5kg" gives "1234.5". Repeated dots are
		// kept, so the result may still not parse as a number.
		return str.replaceAll("[^0-9.]", "");// 숫자, . 제외 삭제
	}

	/**
	 * 소수점 자리수 (반올림)
	 * @param value
	 * @param round
	 * @return
	 */
	public static double NumberRound(double value, int round) {
		// temp is half a unit in the last kept place and rst is 10^round. For value 3.14159 and
		// round 2: temp is 0.005 and rst is 100, so 314.659 truncates to 314, giving 3.14. The int
		// cast truncates toward zero and saturates for large products; zero is returned unchanged.
		double temp = 0.5;
		double rst = 1;

		for(int i=0;i<round;i++) {
			temp *= 0.1;
			rst *= 10;
		}

		if(0 != value) {
			value = ((int)((value + temp) * rst)) / rst;
		}

		return value;
	}

	/**
	 * 3자리 (,) 찍는다
	 * @param str
	 * @return
	 */
	public static String replaceComma(String str) {
		// Only integer strings are accepted, and parseInt throws NumberFormatException otherwise;
		// "1234567" gives "1,234,567". The grouping character comes from the default locale's
		// symbols.
		int num = Integer.parseInt(str);
		DecimalFormat decFormat = new DecimalFormat("#,###");
		return decFormat.format(num);
	}

	/**
	 * 스트링을 날짜 (yy.MM.dd)로 변경
	 * @param str
	 * @return
	 */
	public static String StringToDate(String str)
	{
		// Reformats "yyyyMMddHHmmss" to "yy.MM.dd"; an unparseable input is logged and gives "".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat value=new SimpleDateFormat("yy.MM.dd");

		Date datef = null;
		try {
			datef = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String toDate = "";
		if (datef != null)
			toDate = value.format(datef);
		return toDate;
	}

	/**
	 * DPI To Pixel 변환
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpiToPixel(Context context, int dp) {
		// Returns -1 when there is no context. Adding 0.5 rounds to the nearest pixel: 15 dp at
		// density 1.5 is 22.5 + 0.5, which gives 23 px.
		if (context==null)
			return -1;
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp*scale + 0.5f);

		return pixels;
	}

	/**
	 * Pixel To DPI 변환
	 * @param context
	 * @param pixel
	 * @return
	 */
	public static int pixelToDpi(Context context, int pixel) {
		// Truncates instead of rounding: 23 px at density 1.5 is 15.33, which gives 15.
		if (context==null)
			return -1;
		final float scale = context.getResources().getDisplayMetrics().density;
		int dps = (int) (pixel/scale);

		return dps;
	}

	/**
	 * Math 소수점을 분수로
	 * @param val
	 * @param accuracy
	 * @return
	 */
	public static String toFraction(double val, int accuracy)
	{
		// Tries each denominator from 2 to accuracy and keeps the first one with the smallest
		// rounding error, stopping early on an exact match. For 2.75 with accuracy 8: denominator
		// 2 has error 0.25, 3 has error 0.083, and 4 is exact, giving "2 3/4". An input of 0 gives
		// "", and an accuracy below 2 keeps only the whole part.
		StringBuilder sb = new StringBuilder();

		if (val<0) {
			sb.append('-');
			val=-val;
		}

		long whole = (long)(val);
		if (whole!=0) sb.append(whole);

		double dec = val-whole;
		double minError = Math.abs(dec);

		int bestDenom = 1;
		for (int i=2;i<=accuracy;i++) {
			double e = Math.round(dec*i);
			double error = Math.abs(dec - e/i);

			if (error<minError) {
				minError = error;
				bestDenom = i;
				if (error==0) break;
			}
		}

		if (bestDenom>1) {
			sb.append(' ');
			long num = Math.round(dec*bestDenom);
			sb.append(num).append('/').append(bestDenom);
		}

		// trim removes the leading space left when the whole part is zero; for example 0.5 gives
		// "1/2".
		return sb.toString().trim();
	}

	/**
	 * 요일 다국어 적용
	 * @param context
	 * @param week
	 * @return
	 */
	public static String SetWeekLocal(Context context, String week) {
		// With the saved language set to Vietnamese, this always returns "". Otherwise the
		// localised day name is wrapped in parentheses, and any unmatched key, including "today"
		// and "", shows the today label.
		String locale = NemoPreferManager.getLanguage(context);

		String ret = "";

		// 베트남어는 요일 표기 제외
		if(LANG_VI.equals(locale)) {
			return ret;
		}

		if ("mon".equals(week)) {
			ret = "(" + context.getString(R.string.mon) + ")";
		} else if ("tue".equals(week)) {
			ret = "(" + context.getString(R.string.tue) + ")";
		} else if ("wed".equals(week)) {
			ret = "(" + context.getString(R.string.wed) + ")";
		} else if ("thu".equals(week)) {
			ret = "(" + context.getString(R.string.thu) + ")";
		} else if ("fri".equals(week)) {
			ret = "(" + context.getString(R.string.fri) + ")";
		} else if ("sat".equals(week)) {
			ret = "(" + context.getString(R.string.sat) + ")";
		} else if ("sun".equals(week)) {
			ret = "(" + context.getString(R.string.sun) + ")";
		} else {
			ret = "(" + context.getString(R.string.today) + ")";
		}

		return ret;
	}

	/**
	 * 저장된 언어값 가져와 리소스 적용
	 * @param context
	 * @return
	 */
	public static String SetResources(Context context)
	{
		// A stored language wins. Without one, the code is derived from the system locale with
		// branches tested in order, first match winning, and unmatched locales become en. The
		// choice is saved, so later calls skip detection.
		if (context==null) return null;
		Locale         systemLocale = context.getResources().getConfiguration().locale;
		String         country      = systemLocale.getDisplayCountry();
		String         cn = systemLocale.getCountry();
		String         language     = systemLocale.getLanguage();
		String ln = "";

		if(NemoPreferManager.getLanguage(context)!=null && !NemoPreferManager.getLanguage(context).isEmpty()) {
			ln = NemoPreferManager.getLanguage(context);
		}else{
			if (LANG_CN.equals(language) || LANG_ZH.equals(language) || "CN".equals(cn)) {
				ln = LANG_CN;
			} else if (LANG_TW.equals(language) || LANG_TW.equals(cn) || "TW".equals(cn)) {
				ln = LANG_TW;
			} else if (LANG_EN.equals(language) || "AU".equals(cn) || "US".equals(cn) || "GB".equals(cn)) {
				ln = LANG_EN;
			} else if (LANG_IN.equals(language) || "id".equals(language) || "ID".equals(cn) || "in".equals(cn)) {
				ln = LANG_IN;
			} else if (LANG_MS.equals(language) || "MY".equals(cn)) {
				ln = LANG_MS;
			} else if (LANG_TH.equals(language) || "TH".equals(cn)) {
				ln = LANG_TH;
			} else if (LANG_VI.equals(language) || "VN".equals(cn)) {
				ln = LANG_VI;
			} else {
				ln = LANG_EN;
			}
			// Saving here makes the derived language sticky; SetWeekLocal and later calls read it
			// back.
			NemoPreferManager.setLanguage(context, ln);
		}

		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();

		if (LANG_KO.equals(ln)) {
			config.locale = Locale.US;
		} else if (LANG_CN.equals(ln)) {
			config.locale = Locale.CHINESE;
		} else if (LANG_TW.equals(ln)) {
			config.locale = Locale.TAIWAN;
		} else if (LANG_EN.equals(ln)) {
			config.locale = Locale.US;
		} else if (LANG_VI.equals(ln)) {
			config.locale = new Locale("vi");
		} else if (LANG_IN.equals(ln)){
			config.locale = new Locale("in");
		} else if (LANG_TH.equals(ln)){
			config.locale = new Locale("th");
		} else if (LANG_MS.equals(ln)){
			config.locale = new Locale("ms");
		} else {
			config.locale = Locale.US;
		}

		// Applies the chosen locale to this context's resources, so later getString calls on them
		// use it.
		resources.updateConfiguration(config, displayMetrics);

		// The caller gets the language code, not the Locale that was applied.
		return ln;
	}

	/**
	 * 언어 체크
	 * @param context
	 * @return
	 */
	public static Locale GetLocale(Context context)
	{
		// Reports the locale currently in the configuration, which is the one SetResources last
		// applied.
		Resources resources   = context.getResources();
        Configuration config  = resources.getConfiguration();
        Locale locale         = config.locale;

        return locale;
	}

	/**
	 * 저장된 무게 단위가 없으면 kg
	 * @return
	 */
	public static String SetUnitWeight(Context context)
	{
		// A missing or empty stored unit becomes "kg"; the result is written back on every call,
		// so the preference is always set afterwards.
		String unit = NemoPreferManager.getUnitWeight(context);

		if(unit == null || unit.isEmpty()) {
			if(GetLocale(context).equals(Locale.US)) {
				unit = "kg";
			} else {
				unit = "kg";
			}
		}

		NemoPreferManager.setUnitWeight(context, unit);

		return unit;
	}

	/**
	 * 저장된 키 단위가 없으면 inch
	 * @param context
	 * @return
	 */
	public static String SetUnitHeight(Context context)
	{
		// A missing or empty stored height unit becomes "inch" and is saved on every call.
		String unit = NemoPreferManager.getUnitHeight(context);

  		if(unit == null || unit.isEmpty()) {
			if(GetLocale(context).equals(Locale.US)) {
				unit = "inch";
			} else {
				unit = "inch";
			}
  		}

		NemoPreferManager.setUnitHeight(context, unit);

		return unit;
	}

	/**
	 * 파운드랑 키로그램 변환 (맨뒤 자리수 (.) 붙지만 반올림)
	 * @param context
	 * @param value
	 * @return
	 */
	public static String ConvertWeight(Context context, String value) {
		// The value is in kg. When the stored unit is lb it is multiplied by 2.204623 and rounded
		// to one decimal: "70" gives 1543.236, which rounds to 1543, giving 154.3. A local "0.0"
		// format shadows the static df.
		DecimalFormat df = new DecimalFormat("0.0");
		String unit = NemoPreferManager.getUnitWeight(context);

		if(unit != null && "lb".equals(unit)) {
			value = String.valueOf(Math.round(Float.parseFloat(value)*10*2.204623f)/10f);
		}

		// Formatting uses the default locale, which may produce a comma decimal separator, so it
		// is swapped for a dot. In the kg path "70.25" gives "70.2" through DecimalFormat's
		// half-even rounding. A non-numeric value throws NumberFormatException.
		value = df.format(Double.parseDouble(value));

		try {
			value = value.replace(",", ".");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String ConvertLbToKg(Context context, String value) {
		// No rounding is applied, so the result carries full float digits; "154.3" gives about
		// 69.989.
		value = String.valueOf(Float.parseFloat(value)/2.204623f);

		try {
			value = value.replace(",", ".");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String ConvertKgToLb(Context context, String value) {
		// Unrounded as well; "70" gives about 154.32361.
		value = String.valueOf(Float.parseFloat(value)*2.204623f);

		try {
			value = value.replace(",", ".");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 인치랑 센치미터 변환
	 * @param context
	 * @param value
	 * @return
	 */
	public static String ConvertHeight(Context context, String value) {
		// The value is in cm and is returned unchanged unless the unit is inch and the length
		// exceeds 12 inches. For 170 cm: 66.93 inches, remainder 6.93 rounds to 6.9, giving
		// 5'6.9". When the remainder rounds to 12.0 the text rolls over to the next foot with 0.0
		// inches.
		String unit = NemoPreferManager.getUnitHeight(context);

		if(unit != null && "inch".equals(unit)) {
			float inch = Float.parseFloat(value) * 0.39370078f;

			if(inch > 12) {
				int feet = (int)(inch / 12) + 1;
				float sInch = (inch % 12)*10;

				if((Math.round(sInch)/10f)==12.0f) {
					value = String.valueOf(feet) + "'0.0";
				} else {
					feet = (int)(inch / 12);
					value = String.valueOf(feet) + "'" + String.valueOf(Math.round(sInch)/10f) + "\"";
				}
			}
		}

		return value;
	}

	/**
	 * 인치, 피트 CM 변환 (키 측정에서 사용)
	 * @param context
	 * @param meter
	 * @param inch
	 * @return
	 */
	public static String ConvertInchToCm(Context context, String meter, String inch) {
		// Converts the first argument at 304.8 mm each and the second at 25.4 mm each, then
		// divides by 10 to get cm. For example "5" and "7" give (1524 + 177.8) / 10 = 170.18.
		String height = String.valueOf((Float.parseFloat(meter)*304.8f + Float.parseFloat(inch)*25.4f)/10f);
		return height;
	}

	/**
	 * 시간 체크 00~23시
	 * @param editCheck
	 * @param str
	 * @param de
	 */
	public static void checkHour(EditText editCheck, String str, String de) {
		// A value outside 0 to 23 is replaced by de. Once the field loses focus a single character
		// is zero-padded, so "7" becomes "07". Non-numeric text is logged and the field is left
		// untouched.
		try {
			int h = Integer.parseInt(str);

			if(h<0 || h>23) {
				editCheck.setText(de);
			}
			if(!editCheck.isFocused() && editCheck.getText().length() == 1) {
				editCheck.setText("0"+editCheck.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 분 체크 00~59까지
	 * @param editCheck
	 * @param str
	 * @param de
	 */
	public static void checkMin(EditText editCheck, String str, String de) {
		// Same as checkHour with the range 0 to 59.
		try {
			int m = Integer.parseInt(str);

			if(m<0 || m>59) {
				editCheck.setText(de);
			}

			if(!editCheck.isFocused() && editCheck.getText().length() == 1) {
				editCheck.setText("0"+editCheck.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds step to the minutes with carry and borrow, then wraps the hour into 0 to 23. For
	 * example 23:58 with step 5 gives minute 63, carrying to 24:03, which wraps to "00","03".
	 * 00:02 with step -5 borrows to 23:57. Negative steps are expected to be within one hour,
	 * since only one 60 is borrowed.
	 */
	public static void adjustTimeValue(EditText h, EditText m, int step) {
		int hour = Integer.parseInt(h.getText().toString()), minute = Integer.parseInt(m.getText().toString()) + step;
		if(minute < 0){
			hour--;
			minute += 60;
		}else{
			hour += minute / 60;
			minute %= 60;
		}
		if(hour < 0){
			hour = 23;
		}else{
			hour %= 24;
		}

		String hs = hour + "", ms = minute + "";
		if(hour < 10)
			hs = "0" + hs;
		if(minute < 10)
			ms = "0" + ms;
		h.setText(hs);
		m.setText(ms);
	}

	/**
	 * 00:00 jumps to 23:55 whatever the step. An hour below minHour snaps to minHour:00. At
	 * minHour, minutes up to |step| become 00. All other cases delegate to the stepping overload.
	 * With minHour 5, 05:03 and step -5 gives 05:00.
	 */
	public static void adjustTimeValue(EditText h, EditText m, int step, int minHour){
		int intVal1 = Integer.parseInt(h.getText().toString()), intVal2 = Integer.parseInt(m.getText().toString());
		int absStep = Math.abs(step);
		if(intVal1 == 0 && intVal2 == 0){
			h.setText("23");
			m.setText("55");
		}else if(intVal1 < minHour){
			h.setText(minHour + "");
			m.setText("00");
		}else if(intVal1 == minHour && intVal2 <= absStep){
			m.setText("00");
		}else{
			adjustTimeValue(h, m, step);
		}
	}

	/**
	 * If tVal is null or has no colon, the exception path fills both fields from deTval,
	 * overwriting any hour already set.
	 */
	public static void setTime(EditText h, EditText m, String tVal, String deTval) {
		try {
			String timeStr[] = tVal.split(":");
			h.setText(timeStr[0]);
			m.setText(timeStr[1]);
		} catch (Exception e) {
			String timeStr[] = deTval.split(":");
			h.setText(timeStr[0]);
			m.setText(timeStr[1]);
		}
	}

	/**
	 * Normalises to two digits: empty gives "00" and "7" gives "07".
	 */
	public static void initTime(EditText editCheck) {
		if (editCheck.getText().toString().isEmpty()) {
			editCheck.setText("00");
		}

		if (editCheck.getText().toString().length() == 1) {
			editCheck.setText("0" + editCheck.getText().toString());
		}
	}

    /**
     *
     * @param et
     * @param number is positive or negative
     */
    public static void SetNumberWithMinMax(EditText et, int number, int limit){
        // Adds number, then clamps in the direction of the change: limit is a maximum for positive
        // steps and a minimum for negative ones. For example "10" + 1 with limit 10 stays 10.
        // Unparseable text counts as 0, and a step of 0 is never clamped.
        int count = 0;
        try {
            count = Integer.parseInt(et.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            count = 0;
        }
        count += number;
        if(number > 0 && count > limit){
            count = limit;
        }else if(number < 0 && count < limit){
            count = limit;
        }
        et.setText(String.valueOf(count));
    }

    public static void SetNumberDefaultValue(EditText et, String value, String defaultVal){
        // The value is kept only if it parses as an int; "12" is kept, while "12.5", "" or null
        // fall back to defaultVal.
        if(value != null && ! value.isEmpty()){
            try{
                Integer.parseInt(value);
                et.setText(value);
            }catch (Exception e){
                et.setText(defaultVal);
            }
        }else{
            et.setText(defaultVal);
        }
    }

	/**
	 * Convert DateTime to String
	 * @param dtDate
	 * @return String Date Time
	 */
	public static String ConvertStringFromDateTime(Date dtDate)
	{
		// Uses the same 24-hour pattern as ConvertDateFromString, so the two round-trip to the
		// second in the default time zone.
		String strCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dtDate).toString();
		return strCurrentDate;
	}

	/**
	 * Convert String to DateTime
	 * @param strDate
	 * @return DateTime
	 */
	public static Date ConvertDateFromString(String strDate)
	{
		// Returns null when parsing fails, and callers such as checkInLabRemindAlarmFromSettings
		// receive that null.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
	}

	/**
	 * Get Current DateTime
	 * @return Current Date
	 */
	public static Date getCurrentDate()
	{
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		return c.getTime();
	}

	/**
	 * 두 날짜 사이 비교해서 며칠 차이 나는가 체크
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int HowDaysDifferent(Calendar d1, Calendar d2){
        // Mutates both arguments. It sets them to the same calendar day at 00:00:00 and 00:00:01,
        // with milliseconds left as they were, then steps d2 one day at a time while d1 is after
        // it. The one-second gap makes the same day count 0 whatever the milliseconds. Three days
        // later gives 3, and d1 on or before d2 gives 0.
        int diff = 0;
        d1.set(d1.get(Calendar.YEAR),d1.get(Calendar.MONTH),d1.get(Calendar.DAY_OF_MONTH),0,0,0);
        d2.set(d2.get(Calendar.YEAR),d2.get(Calendar.MONTH),d2.get(Calendar.DAY_OF_MONTH),0,0,1);

        while(d1.after(d2)) {
            d2.add(Calendar.DAY_OF_MONTH, 1);
            diff++;
        }

        return diff;
    }

	/**
	 * 두 날짜 사이 비교해서 며칠 차이 나는가 체크
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static int HowDaysDifferent(Date d1, Date d2){
		// Works on fresh Calendars so the passed Dates are unchanged; otherwise the counting
		// matches the Calendar overload.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);

		int diff = 0;
		c1.set(c1.get(Calendar.YEAR),c1.get(Calendar.MONTH),c1.get(Calendar.DAY_OF_MONTH),0,0,0);
		c2.set(c2.get(Calendar.YEAR),c2.get(Calendar.MONTH),c2.get(Calendar.DAY_OF_MONTH),0,0,1);

		while(c1.after(c2)) {
			c2.add(Calendar.DAY_OF_MONTH, 1);
			diff++;
		}

		return diff;
	}

	/**
	 * 식단 알람 설정 체크 및 알람 등록
	 * @param context
	 */
	public static void checkFoodAlarmFromSettings(Context context){
		// Each meal pairs its enabled flag and stored time with its own request code and default
		// time; initAlarmData then sets or cancels that one alarm.
		String useAlarmBreakfast = "";
		String useAlarmLunch = "";
		String useAlarmDinner = "";
		String useAlarmSnack1 = "";
		String useAlarmSnack2 = "";
		String useAlarmSnack3 = "";

		useAlarmBreakfast = NemoPreferManager.getUseAlarmBreakfast(context);
		useAlarmLunch = NemoPreferManager.getUseAlarmLunch(context);
		useAlarmDinner = NemoPreferManager.getUseAlarmDinner(context);
		useAlarmSnack1 = NemoPreferManager.getUseAlarmSnack1(context);
		useAlarmSnack2 = NemoPreferManager.getUseAlarmSnack2(context);
		useAlarmSnack3 = NemoPreferManager.getUseAlarmSnack3(context);

		String mAlarmBreakfast = "";
		String mAlarmLunch = "";
		String mAlarmDinner = "";
		String mAlarmSnack1 = "";
		String mAlarmSnack2 = "";
		String mAlarmSnack3 = "";

		mAlarmBreakfast = NemoPreferManager.getAlarmBreakfast(context);
		mAlarmLunch = NemoPreferManager.getAlarmLunch(context);
		mAlarmDinner = NemoPreferManager.getAlarmDinner(context);
		mAlarmSnack1 = NemoPreferManager.getAlarmSnack1(context);
		mAlarmSnack2 = NemoPreferManager.getAlarmSnack2(context);
		mAlarmSnack3 = NemoPreferManager.getAlarmSnack3(context);

		initAlarmData(context, CODE_BREAKFAST, useAlarmBreakfast, mAlarmBreakfast, TIME_DEFAULT_BREAKFAST);
		initAlarmData(context, CODE_LUNCH, useAlarmLunch, mAlarmLunch, TIME_DEFAULT_LUNCH);
		initAlarmData(context, CODE_DINNER, useAlarmDinner, mAlarmDinner, TIME_DEFAULT_DINNER);
		initAlarmData(context, CODE_SNACK1, useAlarmSnack1, mAlarmSnack1, TIME_DEFAULT_SNACK1);
		initAlarmData(context, CODE_SNACK2, useAlarmSnack2, mAlarmSnack2, TIME_DEFAULT_SNACK2);
		initAlarmData(context, CODE_SNACK3, useAlarmSnack3, mAlarmSnack3, TIME_DEFAULT_SNACK3);
	}

	/**
	 * inLab 알람 체크
	 * @param context
	 */
	public static void checkInLabAlarmFromSettings(Context context){
		String useAlarmInLab = "";
		String mAlarmInLab = "";

		// Same path as the meal alarms with the single InLab code and default.
		useAlarmInLab = NemoPreferManager.getUseAlarmInLab(context);
		mAlarmInLab = NemoPreferManager.getAlarmInLab(context);

		initAlarmData(context, CODE_INLAB, useAlarmInLab, mAlarmInLab, TIME_DEFAULT_INLAB );
	}

    /**
     * inLab 다음 측정 알람
     * @param context
     */
    public static void checkInLabRemindAlarmFromSettings(Context context){
        String mInLabRemindDateTime = "";
        String useInLab = "";

        mInLabRemindDateTime = NemoPreferManager.getInLabRemindDateTime(context);
        useInLab = NemoPreferManager.getUseInLab(context);

        // An empty reminder time or use flag cancels the one-shot reminder; otherwise it is
        // rescheduled at the stored "yyyy-MM-dd HH:mm:ss" moment.
        if(mInLabRemindDateTime.isEmpty() || useInLab.isEmpty()){
            CancelAlarm(context, CODE_TIMER_REMIND_INLAB);
        }else{
            SetAlarmWithDateTime(context, CODE_TIMER_REMIND_INLAB, ConvertDateFromString(mInLabRemindDateTime));
        }
    }

	/**
	 * Alarm 리시버 세팅
	 * @param context
	 * @param nRequestCode
	 * @param mUse
	 * @param mAlarm
	 * @param tSetT
	 */
	public static void initAlarmData(Context context, int nRequestCode, String mUse, String mAlarm, String tSetT){
		int getHour = 0;
		int getTime = 0;

		String myUID = NemoPreferManager.getMyUID(context);
		// Cancels unless a user id is stored and the flag is exactly "true".
		if(myUID==null || myUID.isEmpty() || mUse==null || mUse.isEmpty() || !"true".equals(mUse)){
			CancelAlarm(context, nRequestCode);
		} else {
			// An enabled alarm with no stored time returns without touching any alarm already
			// scheduled.
			if(mAlarm==null||mAlarm.isEmpty()){
				return;
			}

			// "7:30" gives 7 and 30; text that fails to split or parse falls back to tSetT.
			try {
				String timeStr[] = mAlarm.split(":");
				getHour = Integer.parseInt(timeStr[0]);
				getTime = Integer.parseInt(timeStr[1]);
			} catch (Exception e) {
				String timeStr[] = tSetT.split(":");
				getHour = Integer.parseInt(timeStr[0]);
				getTime = Integer.parseInt(timeStr[1]);
			}

			SetAlarm(context, nRequestCode, getHour, getTime);
		}
	}

	/**
	 * Cancel Alarm (식단)
	 * @param context
	 * @param nResultCode
	 */
	public static void CancelAlarm(Context context, int nResultCode)
	{
		// Rebuilds a matching PendingIntent. Matching ignores extras, so the receiver class and
		// request code alone find the one SetAlarm or SetAlarmWithDateTime registered.
		Intent receiverIntent 				= new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent 		= PendingIntent.getBroadcast(context, nResultCode, receiverIntent, 0);
		AlarmManager Alarm					= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Alarm.cancel(pendingIntent);
	}

	/**
	 * Set Alarm (식단)
	 * @param context
	 * @param nRequestCode
	 * @param hour
	 * @param min
	 */
	@SuppressWarnings("deprecation")
	public static void SetAlarm(Context context, int nRequestCode, int hour, int min)
	{
		Calendar calendar			 		= Calendar.getInstance();
		Intent receiverIntent 				= new Intent(context, AlarmReceiver.class);
		receiverIntent.putExtra("nRequestCode", nRequestCode);
		// FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this code, so each call
		// leaves one alarm per code.
		PendingIntent pendingIntent 		= PendingIntent.getBroadcast(context, nRequestCode, receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		calendar.setTimeInMillis(System.currentTimeMillis());
		// 지정 시각이 아직 안 지났으면 오늘, 지났으면 내일부터 매일 반복
		if (calendar.get(Calendar.HOUR_OF_DAY) < hour ||
				(calendar.get(Calendar.HOUR_OF_DAY)==hour && calendar.get(Calendar.MINUTE)<min)){
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, min, 0);
		} else {
			// A matching minute counts as already passed. At 09:15, an 8:00 alarm starts tomorrow
			// and a 9:30 alarm starts today. DATE + 1 on a month's last day rolls into the next
			// month because Calendar is lenient.
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, hour, min, 0);
		}

		AlarmManager Alarm					= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 1000*3600*24 = 86,400,000 ms. From API 19 the platform delivers repeating
		// alarms inexactly.
		Alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 3600 * HOUR, pendingIntent);
	}

	/**
	 * Alarm Set with String DateTime
	 * @param context
	 * @param nRequestCode
	 * @param mDateTime
	 */
	public static void SetAlarmWithDateTime(Context context, int nRequestCode, Date mDateTime)
	{
		Intent receiverIntent 				= new Intent(context, AlarmReceiver.class);
		receiverIntent.putExtra("nRequestCode", nRequestCode);
		// FLAG_UPDATE_CURRENT puts the new nRequestCode extra into any earlier PendingIntent for this
		// code. set() replaces that intent's earlier schedule, so only one reminder is pending.
		PendingIntent pendingIntent 		= PendingIntent.getBroadcast(context, nRequestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar			 		= Calendar.getInstance();
		calendar.setTime(mDateTime);

		AlarmManager Alarm					= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot alarm; a time already past makes AlarmManager fire right away.
		Alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * Timer Set
	 * @param context
	 * @param nRequestCode
	 * @param nMin
	 */
	public static void SetTimer(Context context, int nRequestCode, int nMin)
	{
		Log.d("test", "nRequestCode : " + String.valueOf(nRequestCode));
		Intent receiverIntent 				= new Intent(context, AlarmReceiver.class);
		receiverIntent.putExtra("nRequestCode", nRequestCode);
		// Every timer uses the fixed code CODE_TIMER, so a new call reschedules the same
		// PendingIntent instead of adding one, with this call's nRequestCode extra. It fires nMin
		// minutes after the call.
		PendingIntent pendingIntent 		= PendingIntent.getBroadcast(context, CODE_TIMER, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar			 		= Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Measured from the current time, so a call made later pushes the single timer back.
		calendar.add(Calendar.MINUTE, nMin);

		AlarmManager Alarm					= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * 첫식단 기록시 팝업
	 * @param context
	 */
	public static void popupSetAlarm(Context context) {
		// The record count is stored as a string: missing becomes "1", and each later call adds
		// one. The value "SET" stops counting, and any other non-number is logged without changing
		// storage. Both of those cases leave the count at 0, so no popup opens.
		String foodRecordCount = NemoPreferManager.getFoodRecordCount(context);
		int intRecordCount = 0;

		if(foodRecordCount == null || foodRecordCount.isEmpty()) {
			NemoPreferManager.setFoodRecordCount(context, String.valueOf(1));
			intRecordCount = 1;
		} else {
			try {
				if(!"SET".equals(foodRecordCount)) {
					intRecordCount = Integer.parseInt(foodRecordCount);
					intRecordCount += 1;

					NemoPreferManager.setFoodRecordCount(context, String.valueOf(intRecordCount));
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		// The alarm setup screen opens only on the 1st, 10th and 20th recorded meal.
		if (intRecordCount == 1 || intRecordCount == 10 || intRecordCount == 20) {
			Intent sendIntent = new Intent(context, AlarmFoodSetActivity.class);
			context.startActivity(sendIntent);
		}
	}

	/**
	 * Validation Mail
	 * @param target
	 * @return
	 */
	public static boolean IsValidEmail(String target)
	{
		// Patterns.EMAIL_ADDRESS must match the whole string; null throws.
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * 다국어 string 불러오기
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getStringResourceByName(Context context, String name) {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		int resId = context.getResources().getIdentifier(name, "string", packageName);
		return context.getString(resId);
	}

	/**
	 * 분 받아서 분, 시 변환
	 * @param context
	 * @return
	 */
	public static String SetTimesFromMins(Context context, int min) {
		// The localised unit strings become part of the format pattern, so a '%' in them would be
		// read as a format specifier. For example 125 gives "2<hours> 5<mins>", 45 gives
		// "45<mins>" and 0 gives "0<mins>".
		String hours = context.getString(R.string.sleepHours);
		String mins = context.getString(R.string.sleepMins);
		int compareHour = min / 60;
		int compareMin = min  % 60;

		String strSleep = "";

		if (0 != compareHour) {
			strSleep = String.format("%d" + hours, compareHour);
		}

		if (strSleep.isEmpty()) {
			strSleep = String.format("%d" + mins, compareMin);
		} else {
			strSleep += String.format(" %d" + mins, compareMin);
		}

		return strSleep;
	}

	/**
	 * 분 받아서 분, 시 변환
	 * @param context
	 * @param min
	 * @return
	 */
	public static String SetTimesFromMin_s(Context context, int min) {
		// Same computation as SetTimesFromMins, giving the same text for every input.
		String hours = context.getString(R.string.sleepHours);
		String mins = context.getString(R.string.sleepMins);

		int compareHour = min / 60;
		int compareMin = min  % 60;

		String strSleep = "";

		if (0 != compareHour) {
			strSleep = String.format("%d" + hours, compareHour);
		}

		if (strSleep.isEmpty()) {
			strSleep = String.format("%d" + mins, compareMin);
		} else {
			strSleep += String.format(" %d" + mins, compareMin);
		}

		return strSleep;
	}

	/**
	 * 체성분기기 band 이름 표기
	 * @param context
	 * @param id
	 * @return
	 */
	public static String replaceEquip(Context context, int id) {
		String content = context.getString(id);
		String equip = NemoPreferManager.getInBodyType(context);

		// Only when the stored device type is InBodyBand is every occurrence of the InLab label in
		// the resource text replaced with the band label.
		if(equip != null && EQUIP_NAME_INBODY_BAND.equals(equip)) {
			content = content.replace(context.getString(R.string.inLab), context.getString(R.string.inBodyBand));
		}

		return content;
	}

	/**
	 * 안드로이드 API 레벨 체크
	 * @return
	 */
	public static int getAPILevel() {
		int getApi = 0;
		try {
			// Reads the string form of the API level, and uses SDK_INT if that string does not
			// parse.
			String apiLevel = Build.VERSION.SDK;
			getApi = Integer.parseInt(apiLevel);
		} catch(Exception e) {
			e.printStackTrace();
			getApi = Build.VERSION.SDK_INT;
		}

		return getApi;
	}

	/**
	 * 100000 초과 시 k 단위로 표기
	 * @param number
	 * @return
	 */
	public static String getSimplePositiveNumber(final String number){
		float fNumber=0;
		try{
			// Unparseable input is logged and counts as 0, giving "0".
			fNumber=Float.parseFloat(number);
		}catch(Exception e){
			e.printStackTrace();
		}
		return getSimplePositiveNumber(fNumber);
	}

	public static String getSimplePositiveNumber(final float number){
		// The cast truncates toward zero, so 1234567.8 becomes 1234567.
		return getSimplePositiveNumber((int)number);
	}

	public static String getSimplePositiveNumber(int number){
		String value="";
		// The comparison is strict: 100000 stays "100000" and 100001 becomes "100k". Integer
		// division truncates, so 1234567 gives "1234k". Negative numbers are never shortened.
		if(100000<number){ // 100000 초과인 경우
			value="" + (number/1000) + "k";
		}else{
			value="" + number;
		}

		return value;
	}
}
