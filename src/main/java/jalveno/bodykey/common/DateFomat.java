/*
 * Returns date-format pattern strings read from the app's string resources, one static method per
 * screen or use. Because each value is a resource, it can vary by locale through resource
 * qualifiers without code changes. Each method makes a single getString call on the given Context.
 * Several method names differ from the resource id they read, so the resource id in each body is
 * the one that matters.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.content.Context;

public class DateFomat {
    /**
     * Each getter needs a Context that can resolve the app's resources and returns whatever
     * pattern that resource holds for the current configuration.
     */
    public static String getOrigin_format_datetimes(Context context) {
        return context.getString(R.string.origin_format_datetimes);
    }

	public static String getNew_format_datetimes(Context context) {
		return context.getString(R.string.new_format_datetimes);
	}

    public static String getReportDateFormat(Context context) {
        return context.getString(R.string.report_format_datetimes);
    }

    public static String getExerciseMainDateFormat(Context context) {
        return context.getString(R.string.ExerciseMainDateFormat);
    }

	/**
	 * The weekly exercise format comes from sports_month_week, and the monthly format below comes
	 * from exercisePopupMonth.
	 */
	public static String getExerciseWeekDateFormat(Context context) {
		return context.getString(R.string.sports_month_week);
	}

	public static String getExerciseMonthDateFormat(Context context) {
		return context.getString(R.string.exercisePopupMonth);
	}

    public static String getAdviceDateFormat(Context context) {
        return context.getString(R.string.AdviceDateFormat);
    }

	public static String getExerciseDetailDateFormat(Context context) {
		return context.getString(R.string.detailWalkDate);
	}

    public static String getCounselDateFormat(Context context) {
        return context.getString(R.string.counselDateFormat);
    }

    public static String getSettingsNewFormatDatetimes(Context context) {
        return context.getString(R.string.settingsNewFormatDatetimes);
    }

	public static String getSettingsPhotoDateFormat(Context context) {
		return context.getString(R.string.settingsPhotoDateFormat);
	}

	public static String getBodykey_sea_ymd(Context context) {
		return context.getString(R.string.bodykey_sea_ymd);
	}

    public static String getFoodLoadDateFormat(Context context) {
        return context.getString(R.string.foodLoadDateFormat);
    }

    /**
     * The food main-screen format is the shared dateFormatMonthDay resource, not a food-specific
     * id.
     */
    public static String getFoodMainDateFormat(Context context) {
        return context.getString(R.string.dateFormatMonthDay);
    }

    /**
     * The sleep formats read sleep_main, sleepPopupWeek, sleepPopupMonth and sleepDate in that
     * order of methods.
     */
    public static String getSleepMainDateFormat(Context context) {
        return context.getString(R.string.sleep_main);
    }

	public static String getSleepMainWeekDateFormat(Context context) {
		return context.getString(R.string.sleepPopupWeek);
	}

    public static String getSleepMainMonthDateFormat(Context context) {
        return context.getString(R.string.sleepPopupMonth);
    }

	public static String getSleepDetailDateFormat(Context context) {
		return context.getString(R.string.sleepDate);
	}


}
