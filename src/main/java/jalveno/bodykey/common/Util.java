/*
 * Static helpers for an Android app that turn compact yyyyMMdd strings into Calendar fields, week
 * boundaries, day offsets and localized labels, and that map a source file path to a save path
 * under external storage. Most date helpers parse the string into year, zero-based month and day,
 * set a Calendar, shift it by whole days, then pad the fields back into yyyyMMdd. Four static
 * caches are shared across calls: the save path, the weekday name list, and today's year, month,
 * day and weekday, which are dropped once the calendar day changes. HOUR fixes an hour typed into
 * an EditText so it stays between a minimum and 23.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class Util {


    public Util() {
    }


    /**
     * 마지막 갱신일로부터 지난 기간(일/월) 표시 문자열
     */
    public static String getAgoFromCurrentDay(Context context, Date lastUpdate) {

        // Whole days are counted by integer division, so anything under 24 hours is "today"; 45
        // days gives 45 / 30 = 1 and a one-month label, while 29 days stays a day count.
        Calendar cal = Calendar.getInstance();
        Calendar lastcal = Calendar.getInstance();
        lastcal.setTime(lastUpdate);

        long current = cal.getTimeInMillis();
        long lastupdate = lastcal.getTimeInMillis();

        long diff = current - lastupdate;

        long diffDay = diff / 1000 / (24 * 3600);

        String showDay = "";

        if (diffDay == 0) {
            showDay = "(" + context.getString(R.string.today) + ")";
        } else {
            int before_month = (int) (diffDay / 30);

            if (before_month != 0) {
                showDay = "(" + before_month + context.getString(R.string.sports_lastupdate_beforemonth) + ")";
            } else {
                showDay = "(" + diffDay + context.getString(R.string.sports_lastupdate_beforeday) + ")";
            }

        }

        return showDay;
    }

    /**
     * 뷰의 상대좌표 구하기 (Y축)
     */
    public static int getViewPosY(View view) {
        // Adds each view's top offset within its parent, climbing parents until the next parent is
        // the root, so the root's own top is left out; the view is expected to sit below the root.
        View rootView = view.getRootView();
        boolean found = false;
        int yPos = 0;

        View nowView = view;
        while (!found) {
            yPos = yPos + nowView.getTop();
            nowView = (View) nowView.getParent();
            if (rootView == nowView) {
                found = true;
            }
        }
        return yPos;
    }

    // inbody 결과 저장 경로
    private static String defaultPath = null;

    /**
     * The path is built on the first call and then returned as is for the life of the process.
     */
    public static String getDefaultPath() {
        if (defaultPath != null)
            return defaultPath;

        defaultPath = Environment.getExternalStorageDirectory().toString() + "/inbody/";
        return defaultPath;
    }

    /**
     * Returns the second-to-last "/" segment, so "a/b/c.jpg" gives "b"; a single-segment input
     * goes out of range and is returned unchanged, as is a null input.
     */
    public static String getFilePrePath(String fileFullPath) {
        String prePath = null;
        try {
            String[] paths = fileFullPath.split("/");
            prePath = paths[paths.length - 2];
        } catch (Exception e) {
            prePath = fileFullPath;
            e.printStackTrace();
        }
        return prePath;
    }

    /**
     * "a/b/c.jpg" gives "c.jpg"; split drops trailing empty parts, so "a/b/" gives "b".
     */
    public static String getFileName(String fileFullPath) {
        String fileName = null;
        try {
            String[] paths = fileFullPath.split("/");
            fileName = paths[paths.length - 1];
        } catch (Exception e) {
            fileName = fileFullPath;
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Keeps only the parent folder name of the source path, so "/x/photos/p.jpg" becomes the save
     * root plus "photos", with no trailing slash.
     */
    public static String getDirectoryForSaveFile(String origFileName) {
        return getDefaultPath() + getFilePrePath(origFileName);
    }

    public static String getPathForSaveFile(String origFileName) {
        return getDefaultPath() + getFilePrePath(origFileName) + "/" + getFileName(origFileName);
    }

    public static String getYYYYwithString(String yyyyMMdd) {
        String year = "";
        // parseInt removes leading zeros, so these String variants return unpadded values such as
        // "3" rather than "03".
        year = Integer.parseInt(yyyyMMdd.substring(0, 4)) + "";
        return year;
    }

    public static String getMMwithString(String yyyyMMdd) {
        String month = "";
        // Month is returned zero-based to match Calendar, so a month part of "03" gives "2".
        month = (Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1) + "";
        return month;
    }

    public static String getDDwithString(String yyyyMMdd) {
        String day = "";
        day = Integer.parseInt(yyyyMMdd.substring(6, 8)) + "";
        return day;
    }

    public static int getYYYYwithInt(String yyyyMMdd) {
        int year = 0;
        year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        return year;
    }

    /**
     * Zero-based like getMMwithString, so the result can go straight into Calendar.set.
     */
    public static int getMMwithInt(String yyyyMMdd) {
        int month = 0;
        month = Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1;
        return month;
    }

    public static int getDDwithInt(String yyyyMMdd) {
        int day = 0;
        day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        return day;
    }

    public static String getSundayYYYYMMDDInWeek(String yyyyMMdd) {
        String yyyy = null;
        String MM = null;
        String dd = null;

        int year = getYYYYwithInt(yyyyMMdd);
        int month = getMMwithInt(yyyyMMdd);
        int day = getDDwithInt(yyyyMMdd);
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the current time of day in place, so the millisecond value carries
        // the present hour.
        calendar.set(year, month, day);
        long targetMillisecond = calendar.getTimeInMillis();
        // Steps back one day at a time; seven steps always reach a Sunday, so the return inside
        // the loop ends it and the result is zero-padded yyyyMMdd.
        for (int i = 0; i < 7; i++) {
            int dowOnCalendar = calendar.get(Calendar.DAY_OF_WEEK);
            if (dowOnCalendar == Calendar.SUNDAY) {
                int sundayYear = calendar.get(Calendar.YEAR);
                int sundayMonth = calendar.get(Calendar.MONTH) + 1;
                int sundayDay = calendar.get(Calendar.DAY_OF_MONTH);

                yyyy = "" + sundayYear;
                MM = (sundayMonth < 10 ? "0" : "") + sundayMonth;
                dd = (sundayDay < 10 ? "0" : "") + sundayDay;

                return yyyy + MM + dd;
            }

            targetMillisecond -= 24 * 60 * 60 * 1000;
            calendar.setTimeInMillis(targetMillisecond);
        }

        return yyyy + MM + dd;
    }

    public static String getSaturdayYYYYMMDDInWeek(String yyyyMMdd) {
        String yyyy = null;
        String MM = null;
        String dd = null;

        int year = getYYYYwithInt(yyyyMMdd);
        int month = getMMwithInt(yyyyMMdd);
        int day = getDDwithInt(yyyyMMdd);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        long targetMillisecond = calendar.getTimeInMillis();
        // Mirrors the Sunday search but steps forward, so the result is the Saturday on or after
        // the given day.
        for (int i = 0; i < 7; i++) {
            int dowOnCalendar = calendar.get(Calendar.DAY_OF_WEEK);
            if (dowOnCalendar == Calendar.SATURDAY) {
                int sundayYear = calendar.get(Calendar.YEAR);
                int sundayMonth = calendar.get(Calendar.MONTH) + 1;
                int sundayDay = calendar.get(Calendar.DAY_OF_MONTH);

                yyyy = "" + sundayYear;
                MM = (sundayMonth < 10 ? "0" : "") + sundayMonth;
                dd = (sundayDay < 10 ? "0" : "") + sundayDay;

                return yyyy + MM + dd;
            }

            targetMillisecond += 24 * 60 * 60 * 1000;
            calendar.setTimeInMillis(targetMillisecond);
        }

        return yyyy + MM + dd;
    }

    public static String getFormatYMDbyYYYYMMDD(Context context, String date) {
        // An 8-character date is padded with "000000" to midnight so both lengths share the
        // 14-character parser; any other length or null gives null.
        if (date != null && date.length() == 8)
            return getFormatYMDbyYYYYMMDDHHMMSS(context, date + "000000");
        else if (date != null && date.length() == 14)
            return getFormatYMDbyYYYYMMDDHHMMSS(context, date);

        return null;
    }

    public static String getFormatYMDbyYYYYMMDDHHMMSS(Context context, String date) {
        Date d = null;

        if (date != null && date.length() == 14) {
            try {
                // The source pattern is parsed in Locale.US, while the output pattern below uses
                // the device default locale; a parse failure returns null.
                SimpleDateFormat formatterOrig = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes), Locale.US);
                d = formatterOrig.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            SimpleDateFormat formatterNew = new SimpleDateFormat(context.getString(R.string.bodykey_sea_ymd));
            String formatDate = formatterNew.format(d);
            return formatDate;
        }

        return null;
    }

    /**
     * 국가별 지정 날짜 포맷팅
     */
    public static String getFormatYMDbyYYYYMMDD(Context context, int year, int month, int day) {
        // month is zero-based, so it is raised by one for the text form and passed unchanged to
        // Calendar.
        String orig = String.format("%04d%02d%02d", year, month + 1, day);
        SimpleDateFormat origsdf = new SimpleDateFormat("yyyyMMdd");
        Calendar calOrigin = Calendar.getInstance();
        calOrigin.set(year, month, day);
        // This Calendar date is kept only if the yyyyMMdd parse below fails.
        Date origDate = calOrigin.getTime();
        try {
            origDate = origsdf.parse(orig);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat newsdf = new SimpleDateFormat(context.getString(R.string.ExerciseDateFormat), Locale.US);
        String strNewDate = newsdf.format(origDate);
        return strNewDate;
    }

    /**
     * 현재 현재 날짜를 원하는 날짜의 요일로 가져오는 변환
     */
    public static String getTodayMayBeToday(Context context, int year, int month, int day) {

        // %4d pads the year with spaces rather than zeros, unlike the %04d used for the formatted
        // date above.
        String orig = String.format("%4d-%02d-%02d", year, month + 1, day);

        String nowDate = CommonFc.todayChk(CommonFc.endDate(), orig);

        String value = CommonFc.SetWeekLocal(context, nowDate);

        return value;
    }


    /**
     * day is a signed whole-day count parsed with Long.parseLong, so "-1" moves back one day and a
     * non-numeric string throws NumberFormatException.
     */
    public static String getYYYYMMDD(String yyyyMMdd, String day) {
        int year = getYYYYwithInt(yyyyMMdd);
        int month = getMMwithInt(yyyyMMdd);
        int yDay = getDDwithInt(yyyyMMdd);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, yDay);

        long timeInMillis = calendar.getTimeInMillis();
        timeInMillis += Long.parseLong(day) * 24 * 60 * 60 * 1000;
        return getYYYYMMDD(timeInMillis);
    }

    public static String getTomorrowYYYYMMDD() {
        String todayYYYYMMDD = getTodayYYYYMMDD();
        // Shifts today's yyyyMMdd by +1 day through the string-offset overload.
        return getYYYYMMDD(todayYYYYMMDD, "1");
    }

    public static String getYYYYMMDD(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Pads month and day to two digits, so the result is always eight characters for
        // four-digit years.
        return year + "" + (month < 10 ? "0" : "") + month + "" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Built once from the first Context passed and reused afterwards whatever context later calls
     * give.
     */
    private static ArrayList<String> weeks = null;

    public static ArrayList<String> getWeeks(Context context) {
        if (weeks != null)
            return weeks;
        // Sunday comes first so that Calendar.DAY_OF_WEEK, which runs from Sunday = 1 to Saturday
        // = 7, maps to index DAY_OF_WEEK - 1.
        ArrayList<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.sunday));
        list.add(context.getString(R.string.monday));
        list.add(context.getString(R.string.tuesday));
        list.add(context.getString(R.string.wednesday));
        list.add(context.getString(R.string.thursday));
        list.add(context.getString(R.string.friday));
        list.add(context.getString(R.string.saturday));
        weeks = list;
        return weeks;
    }

    public static String getSelectWeek(Context context, String yyyyMMdd) {
        int year = 0;
        int month = 0;
        int day = 0;

        year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        month = Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1;
        day = Integer.parseInt(yyyyMMdd.substring(6, 8));

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // A Wednesday has DAY_OF_WEEK 4 and reads index 3.
        String dayOfWeekString = getWeeks(context).get(dayOfWeek - 1);

        return dayOfWeekString;
    }

    /**
     * These hold the date of the day they were computed on. todayKey is that day, as year * 1000
     * plus day of year, and a getter called on a later day computes all four again.
     */
    private static String todayYYYY = null;
    private static String todayMM = null;
    private static String todayDD = null;
    private static String todayWeek = null;
    private static int todayKey = -1;

    /**
     * Every today getter calls this before reading its cache, so the first call on a new day
     * clears all four values; day 60 of year Y gives key Y * 1000 + 60, and DAY_OF_YEAR never
     * reaches 1000, so keys from different days never clash.
     */
    private static void forgetTodayAfterMidnight() {
        Calendar calendar = Calendar.getInstance();
        int key = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        if (key != todayKey) {
            todayKey = key;
            todayYYYY = null;
            todayMM = null;
            todayDD = null;
            todayWeek = null;
        }
    }

    public static String getTodayWeek(Context context) {
        forgetTodayAfterMidnight();
        if (todayWeek != null)
            return todayWeek;
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        todayWeek = getWeeks(context).get(dayOfWeek - 1);
        return todayWeek;
    }

    public static String nowYear() {
        return getTodayYYYY();
    }

    public static String nowMonth() {
        return getTodayMM();
    }

    public static String nowDay() {
        return getTodayDD();
    }

    public static String getTodayYYYY() {
        forgetTodayAfterMidnight();
        if (todayYYYY != null)
            return todayYYYY;

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        todayYYYY = year + "";

        return todayYYYY;
    }

    public static String getTodayMM() {
        forgetTodayAfterMidnight();
        if (todayMM != null)
            return todayMM;

        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;

        todayMM = (month < 10 ? "0" : "") + month;

        return todayMM;
    }

    public static String getTodayDD() {
        forgetTodayAfterMidnight();
        if (todayDD != null)
            return todayDD;

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        todayDD = (day < 10 ? "0" : "") + day;

        return todayDD;
    }

    public static String getTodayYYYYMMDD() {
        // Each of the three getters is read in turn and concatenated into yyyyMMdd.
        return getTodayYYYY() + getTodayMM() + getTodayDD();
    }

    public static String getSelectYYYYMMDD(String yyyyMMdd, int changeDay) {
        int year = 0;
        int month = 0;
        int day = 0;

        year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        month = Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1;
        day = Integer.parseInt(yyyyMMdd.substring(6, 8));

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // 24L keeps the product in long arithmetic, and a negative changeDay moves backward, so -1
        // from the first of a month lands on the last day of the month before.
        long timeInMillis = calendar.getTimeInMillis() + (changeDay * (24L * 60 * 60 * 1000));
        calendar.setTimeInMillis(timeInMillis);
        int changeYear = calendar.get(Calendar.YEAR);
        int changeMonth = calendar.get(Calendar.MONTH) + 1;
        int changeDay2 = calendar.get(Calendar.DAY_OF_MONTH);
        String changeDateString = changeYear + "" + (changeMonth < 10 ? "0" : "") + changeMonth + (changeDay2 < 10 ?
                "0" : "") + changeDay2;

        return changeDateString;
    }

    /**
     * Values under 10 get a leading "0", so 7 becomes "07" and 12 stays "12".
     */
    public static String changeTwoLetter(int lastIndexNumber) {
        String lastIndexString = "";
        if (lastIndexNumber < 10) {
            lastIndexString = "0" + lastIndexNumber;
        } else {
            lastIndexString = "" + lastIndexNumber;
        }

        return lastIndexString;
    }

    public static class HOUR {
        /**
         * Returns without touching the field when s equals prevTime, targetET is null or s is
         * null.
         */
        public static void setMoreMinimun(EditText targetET, CharSequence s, int min, String prevTime) {
            if (prevTime != null && prevTime.equals(s.toString())) {
                return;
            }

            if (targetET == null)
                return;
            if (s == null)
                return;

            // A typed 0 or unparsable text is replaced by min, so setTime is 0 below only when min
            // itself is 0.
            int setTime = min;
            try {
                setTime = Integer.parseInt(s.toString());
                if (setTime == 0)
                    setTime = min;
            } catch (Exception e) {
                setTime = min;
            }
            switch (s.length()) {
                case 0:
                    break;
                // One character: 1 or 2, or 0 when min is 0, is left as is for a second digit; any
                // other digit is replaced by min unpadded, so with min 6 typing "7" gives "6".
                case 1:
                    if (setTime == 0 && min != 0) {
                        targetET.setText("");
                    } else if (setTime == 0 && min == 0 || setTime == 1 || setTime == 2) {
                        // 두 자리 입력을 기다리므로 그대로 둔다
                    } else {
                        targetET.setText(min + "");
                    }

                    break;
                // Two characters: values below min or above 23 fall back to min padded to two
                // digits, so with min 6 "05" and "24" both become "06" while "15" stays.
                case 2:
                    if (setTime == 0) {
                        targetET.setText((min < 10 ? "0" : "") + min);
                    } else if (setTime < min) {
                        targetET.setText((min < 10 ? "0" : "") + min);
                    } else if (23 < setTime) {
                        targetET.setText((min < 10 ? "0" : "") + min);
                    } else {
                        targetET.setText((setTime < 10 ? "0" : "") + setTime);
                    }
                    break;
                // Three or more characters are reset to the padded minimum.
                default:
                    targetET.setText((min < 10 ? "0" : "") + min);
                    break;
            }
            // setText places the cursor at the start, so it is moved to the end for further
            // typing.
            targetET.setSelection(targetET.length());
        }
    }

}
