/*
 * Builds the request URLs the app uses to reach its remote web services for activity, food,
 * exercise, sleep, body-composition and account endpoints. Every method is static and only
 * assembles a string: it takes separate string arguments or an Android Bundle of keyed strings,
 * concatenates them onto a fixed endpoint address, and returns the result without sending
 * anything. Most Bundle-based builders add a parameter only when its key is present, while the
 * fixed-argument builders always emit every parameter. The parameterless builders return just the
 * endpoint address. One builder reads the device's current time zone, and one picks its endpoint
 * from the app-wide Flag setting.
 */
package jalveno.bodykey.common;

import jalveno.flag.APP;
import jalveno.flag.Flag;

import android.os.Bundle;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Holds only constants and static methods with no instance or shared mutable state, so the
 * builders can be called in any order and from any thread.
 */
public class InLABURL {
    public static final String URL_PARENT = "http://api.service.example";
    public static final String URL_RAW = "http://api.service.example";
    public static final String URL_VERSION = "";
    /**
     * URL_RAW_BASE and URL_API_BASE hold the same address; the fixed-argument builders prefix
     * URL_API_BASE, while the Bundle builders repeat the full host as literals, so a host change
     * has to be made in both places.
     */
    public static final String URL_RAW_BASE = "http://api.service.example/wcf";
    public static final String URL_API_BASE = "http://api.service.example/wcf";

    public static final String Act_AppCheckWithDBInBody(String os_type, String uid)
    {
        String strURL = "";
        // Both arguments are concatenated exactly as passed; by Java string concatenation a null
        // argument shows up as the text "null" in the query.
        strURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_AppCheckWithDBInBody?os_type="+os_type+"&uid="+uid;
        return strURL;
    }

    public static final String makeDatabaseUpdateURL(Bundle bundle){
        // Starts from the food-database sync address with an empty uid and an open foodDBVer
        // value, so the version string appended next becomes that value.
        String databaseRestURL = "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetSyncFoodDBNew?uid=&foodDBVer=";

        // i_tablename must be present, because equals is called on the returned value; only an
        // exact, case-sensitive "Exercise" switches to the exercise sync endpoint, and any other
        // table name keeps the food endpoint.
        if(bundle.getString("i_tablename").equals("Exercise")) {
            databaseRestURL = "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetSyncExeDB?uid=&exeDBVer=";
            databaseRestURL += bundle.getString("i_localDBVer");
        } else {
            databaseRestURL += bundle.getString("i_localDBVer");
        }

        // Example: i_tablename "Exercise", i_localDBVer "12", i_lang "en" gives
        // ".../Exe_GetSyncExeDB?uid=&exeDBVer=12&Lang=en"; with i_tablename "Food" and i_lang2
        // "ko" it gives ".../Food_GetSyncFoodDBNew?uid=&foodDBVer=12&Lang=en&Lang2=ko".
        databaseRestURL += "&Lang=" + bundle.getString("i_lang");
        // The second language parameter is sent only to the food endpoint; the exercise sync URL
        // ends after Lang.
        if(!bundle.getString("i_tablename").equals("Exercise")) {
            databaseRestURL += "&Lang2=" + bundle.getString("i_lang2");
        }
        return databaseRestURL;
    }

    public static final String makeGetJsonToMemberExist(Bundle bundle){
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetJsonToMemberExist";

        // Only the phone number is sent; when i_telhp is absent the bare endpoint is returned with
        // no query string at all.
        if(bundle.getString("i_telhp")!=null && bundle.getString("i_telhp")!="") {
            String telhp = bundle.getString("i_telhp");
            databaseRestURL += "?telhp=" + telhp;
        }
        return databaseRestURL;
    }
    /**
     * 기존 URL에 uid, gender, height, age, pwd 데이터 추가;
     * @param bundle 전달될 자료
     */
    public static final String makeSetUpdate_UserInfoPWD(Bundle bundle){
        // The uid opens the query with '?', and every later field is joined with '&', so the
        // parameters after it rely on uid having started the query string. Example: uid "42",
        // gender "M", height "170" gives ".../SetUpdate_UserInfoPWD?uid=42&gender=M&height=170".
        String databaseRestURL = "http://api.service.example/wcf/bca/External_Interface_Service/SetUpdate_UserInfoPWD";

        if(bundle.getString("uid")!=null && bundle.getString("uid")!="") {
            String uid = bundle.getString("uid");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("gender")!=null && bundle.getString("gender")!="") {
            databaseRestURL += "&gender="+bundle.getString("gender");
        }
        if(bundle.getString("height")!=null && bundle.getString("height")!="") {
            databaseRestURL += "&height="+bundle.getString("height");
        }
        if(bundle.getString("age")!=null && bundle.getString("age")!="") {
            databaseRestURL += "&age="+bundle.getString("age");
        }
        // The password is appended only when it is non-null and isEmpty() is false, so an empty
        // password adds no pwd key.
        if(bundle.getString("pwd")!=null && !bundle.getString("pwd").isEmpty()) {
            databaseRestURL += "&pwd="+bundle.getString("pwd");
        }
        return databaseRestURL;
    }
    public static final String SetUpdate_TempPWD(String telhp, String Lang){
        String strURL = "";
        // Builds the temporary-password request from the phone number and language code, both
        // always included.
        strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_TempPWD?telhp="+telhp+"&Lang="+Lang;
        return strURL;
    }

    /**
     * 기존 URL에 telhp, loginpwd 를 붙이고 timezone을 추가한다;
     * @param bundle 전달될 자료
     */
    public static final String makeGetJsonToLoginSystem(Bundle bundle){
        // The base address ends with '?', so when i_telhp is missing the '&' parameters appended
        // below follow the '?' directly.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetJsonToLoginSystem?";

        String telhp = "";
        String loginpwd = "";
        if(bundle.getString("i_telhp")!=null && bundle.getString("i_telhp")!="") {
            telhp = bundle.getString("i_telhp");
            // Replaces the whole base rather than appending, since the base already ends with '?'
            // and the phone number must be the first query parameter.
            databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetJsonToLoginSystem?telhp="+telhp;
        }
        if(bundle.getString("i_loginpwd")!=null && bundle.getString("i_loginpwd")!="") {
            loginpwd = bundle.getString("i_loginpwd");
            databaseRestURL += ("&loginpwd="+loginpwd);
        }

        // The calendar is built for the current moment in the device's default zone, so the offset
        // read below reflects daylight saving in effect right now.
        GregorianCalendar gc = new GregorianCalendar();
        TimeZone tz = gc.getTimeZone();
        int offsetInMillis = tz.getOffset(gc.getTimeInMillis()); // 3600000, 7200000....                 //return a offset of gmt, -12h~ +12h
        // TimeUnit conversion truncates toward zero, so 32400000 ms gives "9", 19800000 ms (a
        // half-hour zone) gives "5", and -12600000 ms gives "-3".
        String timeZone = String.valueOf(TimeUnit.HOURS.convert(offsetInMillis, TimeUnit.MILLISECONDS)); //return a offset of gmt, -12h~ +12h
        // The timezone parameter is appended unconditionally, so it is present even when neither
        // the phone number nor the password was supplied.
        databaseRestURL += ("&timezone="+timeZone);
        return databaseRestURL;
    }

    public static final String makeSetUpdate_PWD(Bundle bundle){
        // Follows the same base-then-replace pattern as the login builder but adds no time zone.
        String databaseRestURL = "http://api.service.example/wcf/bca/External_Interface_Service/SetUpdate_PWD?";

        String telhp = "";
        String loginpwd = "";

        if(bundle.getString("i_telhp")!=null && bundle.getString("i_telhp")!="") {
            telhp = bundle.getString("i_telhp");
            databaseRestURL = "http://api.service.example/wcf/bca/External_Interface_Service/SetUpdate_PWD?telhp="+telhp;
        }
        if(bundle.getString("i_loginpwd")!=null && bundle.getString("i_loginpwd")!="") {
            loginpwd = bundle.getString("i_loginpwd");
            databaseRestURL += "&loginpwd="+loginpwd;
        }
        return databaseRestURL;
    }

    public static final String makeGetGoal(Bundle bundle){
        // Reads the key "i_UID" in upper case; Bundle keys are case-sensitive, and the last-food
        // and last-exercise builders read "i_uid" instead.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetGoal";
        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid=" + uid;
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day, SN 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetReportDay(Bundle bundle){
        // Parameters are appended in the order uid, year, month, day, SN, each year/month/day
        // value passed through as the caller stored it.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetReportDay";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        // SN is always written: with no SN in the bundle the URL ends in "&SN=", so the server
        // always receives the key. Example: uid "7", year "2020", month "3", day "1", no SN gives
        // "...Act_GetReportDay?uid=7&year=2020&month=3&day=1&SN=".
        if(bundle.getString("SN")!=null && bundle.getString("SN")!="") {
            databaseRestURL += "&SN="+bundle.getString("SN");
        } else {
            databaseRestURL += "&SN=";
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day, SN 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetReportMonth(Bundle bundle){
        // Reads the same bundle keys as the daily report and differs only in the endpoint; a day
        // value is still forwarded if present.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetReportMonth";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        if(bundle.getString("SN")!=null && bundle.getString("SN")!="") {
            databaseRestURL += "&SN="+bundle.getString("SN");
        } else {
            databaseRestURL += "&SN=";
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day, SN 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetReportWeek(Bundle bundle){
        // Same key set and SN handling as the daily and monthly reports, aimed at the weekly
        // report endpoint.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetReportWeek";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        if(bundle.getString("SN")!=null && bundle.getString("SN")!="") {
            databaseRestURL += "&SN="+bundle.getString("SN");
        } else {
            databaseRestURL += "&SN=";
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetJsonInputExeData(Bundle bundle){
        // Uses the uid/year/month/day pattern of the report builders but sends no SN key at all.
        String databaseRestURL = "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetJsonInputExeData";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetReportDaySum(Bundle bundle){
        // Same uid/year/month/day pattern as the exercise input builder, pointed at the
        // daily-summary report endpoint.
        String databaseRestURL = "http://api.service.example/wcf/act/Activity_Interface_Service/Act_GetReportDaySum";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, date 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeGetBravimex_GetDashBoardData(Bundle bundle){
        // The bundle key "i_DATE" is sent as the lower-case query key "date", after the uid.
        String databaseRestURL = "http://api.service.example/wcf/bravimex/Bravimex_Interface_Service/Bravimex_GetDashBoardDataBeta";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_DATE")!=null && bundle.getString("i_DATE")!="") {
            databaseRestURL += "&date="+bundle.getString("i_DATE");
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeFood_GetJsonInputFoodData(Bundle bundle){
        // Same uid/year/month/day pattern, pointed at the food input endpoint.
        String databaseRestURL = "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetJsonInputFoodData";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 uid, year, month, day, mealTime 읽어드려서 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeFood_GetJsonInputMealData(Bundle bundle){
        // Extends the food-input pattern with a mealTime parameter appended last when present.
        String databaseRestURL = "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetJsonInputMealData";

        if(bundle.getString("i_UID")!=null && bundle.getString("i_UID")!="") {
            String uid = bundle.getString("i_UID");
            databaseRestURL += "?uid="+uid;
        }
        if(bundle.getString("i_year")!=null && bundle.getString("i_year")!="") {
            databaseRestURL += "&year="+bundle.getString("i_year");
        }
        if(bundle.getString("i_month")!=null && bundle.getString("i_month")!="") {
            databaseRestURL += "&month="+bundle.getString("i_month");
        }
        if(bundle.getString("i_day")!=null && bundle.getString("i_day")!="") {
            databaseRestURL += "&day="+bundle.getString("i_day");
        }
        if(bundle.getString("i_mealTime")!=null && bundle.getString("i_mealTime")!="") {
            databaseRestURL += "&mealTime="+bundle.getString("i_mealTime");
        }
        return databaseRestURL;
    }

    /**
     * 기존 URL에 UID 붙여준다;
     * @param UID
     */
    public static final String makeGetJsonInterpretation(String UID){
        // Points at a page ending in .aspx and sends the identifier under the upper-case key
        // "UID", unlike the service-based GetJsonInterpretation, which takes four arguments.
        String databaseRestURL = "http://api.service.example/wcf/Bio_Web_Frm_GetInterpretation.aspx";

        if(UID!=null && UID!="") {
            databaseRestURL += "?UID="+UID;
        }
        return databaseRestURL;
    };

    /**
     * 기존 URL에 uid 붙여준다;
     * @param uid
     */
    public static final String makeGetGoalDataMemberList(String uid){
        // Takes the uid directly instead of from a bundle; without it the bare endpoint is
        // returned.
        String databaseRestURL = "http://api.service.example/wcf/bravimex/Bravimex_Interface_Service/Bravimex_GetGoalDataMemberList";

        if(uid!=null && uid!="") {
            databaseRestURL += "?uid="+uid;
        }
        return databaseRestURL;
    };

    public static final String makeGetGoalData(String uid){
        // Same single-uid pattern as the member-list builder, aimed at the goal-data endpoint.
        String databaseRestURL = "http://api.service.example/wcf/bravimex/Bravimex_Interface_Service/Bravimex_GetGoalData";

        if(uid!=null && uid!="") {
            databaseRestURL += "?uid="+uid;
        }
        return databaseRestURL;
    };

    /**
     * 기존 URL에 uid, Foodcode 를 붙여준다;
     * @param bundle 전달될 자료들
     */
    public static final String makeFood_GetJsonLastFood(Bundle bundle){
        // The base ends with '?' and is replaced outright when a uid exists; i_foodCode is sent
        // under the key "Foodcode".
        String databaseRestURL = "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetJsonLastFood?";

        if(bundle.getString("i_uid")!=null && bundle.getString("i_uid")!="") {
            String uid = bundle.getString("i_uid");
            databaseRestURL = "http://api.service.example/wcf/food/Food_Interface_Service/Food_GetJsonLastFood?uid="+uid;
        }
        if(bundle.getString("i_foodCode")!=null && bundle.getString("i_foodCode")!="") {
            databaseRestURL += "&Foodcode="+bundle.getString("i_foodCode");
        }
        return databaseRestURL;
    }

    public static final String makeExe_GetJsonLastExe(Bundle bundle){
        // Mirrors the last-food builder for exercise, sending i_exeCode under the key "ExeCode".
        String databaseRestURL = "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetJsonLastExe?";

        if(bundle.getString("i_uid")!=null && bundle.getString("i_uid")!="") {
            String uid = bundle.getString("i_uid");
            databaseRestURL = "http://api.service.example/wcf/exe/Exe_Interface_Service/Exe_GetJsonLastExe?uid="+uid;
        }
        if(bundle.getString("i_exeCode")!=null && bundle.getString("i_exeCode")!="") {
            databaseRestURL += "&ExeCode="+bundle.getString("i_exeCode");
        }
        return databaseRestURL;
    }

    public static final String makeGetJsonHomeData(String uid){
        String databaseRestURL = "";
        // The endpoint is chosen by comparing Flag.APP_2 with APP.BODYKEY_SEA; on a match a
        // separate service path is used, and otherwise the general home-data endpoint is used;
        // both take the uid unconditionally.
        if(Flag.APP_2 == APP.BODYKEY_SEA) {
            databaseRestURL = "http://api.service.example/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetHomeData?uid="+uid;
        } else {
            databaseRestURL = "http://api.service.example/wcf/bca/External_Interface_Service/GetJsonHomeData?uid="+uid;
        }
        return databaseRestURL;
    }

    public static final String makeGetJsonToGetReadData(String uid)
    {
        // Uses a placeholder template instead of concatenation; String.replace swaps every "#UID#"
        // occurrence and returns a new string, and it throws NullPointerException if uid is null.
        final String queryPattern = "http://api.service.example/wcf/bca/External_Interface_Service/GetJsonToGetReadData?uid=#UID#";
        String _queryPattern = queryPattern;
        _queryPattern = _queryPattern.replace("#UID#", uid);
        return _queryPattern;
    }

   public static final String SetUpdate_UserInfo(String uid, String gender, String height, String age)
   {
       String strURL = "";
       // Always emits all four parameters in fixed order, with no presence checks, unlike the
       // Bundle-based variant that adds a password.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_UserInfo?uid="+uid+"&gender="+gender+"&height="+height+"&age="+age;
       return strURL;
   }

    public static final String SetUpdate_UserInfoExtend(String uid, String gender, String height, String age, String name, String email, String birth
            , String nickname)
    {
        String strURL = "";
        // Eight values are joined in a fixed order: uid, gender, height, age, name, email, birth,
        // nickname.
        strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_UserInfoExtend?uid="+uid+"&gender="+gender+"&height="+height+
                "&age="+age +"&name=" + name + "&email=" + email +
                "&birth=" + birth + "&nickname="+ nickname;
        return strURL;
    }

   public static final String SetUpdate_AuthNum(String telhp, String oldtelhp, String Lang, String Email)
   {
       String strURL = "";
       // Sends both the new and the previous phone number along with language and email.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_AuthNum?telhp="+telhp+"&oldtelhp="+oldtelhp+"&Lang="+Lang+"&Email="+Email;
       return strURL;
   }

   public static final String SetUpdate_Loginid(String telhp, String oldtelhp, String authnum)
   {
       String strURL = "";
       // Pairs the new and previous phone number with the authorisation number the caller has
       // already obtained.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_Loginid?telhp="+telhp+"&oldtelhp="+oldtelhp+"&authnum="+authnum;
       return strURL;
   }

   public static final String GetJsonInterpretation(String uid, String Datetimes, String Lang, String Unit)
   {
       String strURL = "";
       // The datetime, language and unit values are passed through as given, alongside the uid.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/GetJsonInterpretation?uid="+uid+"&Datetimes="+Datetimes+"&Lang="+Lang+"&Unit="+Unit;
       return strURL;
   }

   public static final String SetUpdate_PWD2(String uid, String oldpwd, String newpwd)
   {
       String strURL = "";
       // Carries both the old and the new password in the query with the uid.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/SetUpdate_PWD2?uid="+uid+"&oldpwd="+oldpwd+"&newpwd="+newpwd;
       return strURL;
   }

   public static final String GetGoalNew(String uid, String type)
   {
       String strURL = "";
       // Adds a goal type to the uid; the fixed prefix is the activity service path.
       strURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetGoalNew?uid="+uid+"&type="+type;
       return strURL;
   }


   public static final String GetJsonToInBodyDataManage(String uid)
   {
       String strURL = "";
       strURL = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataManage?uid="+uid;
       return strURL;
   }


   public static final String GetJsonToInBodyDataManageDelete(String uid, String DateTimes)
   {
       String strURL = "";
       // The DateTimes argument is sent under the lower-case key "datetimes".
       strURL = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataManageDelete?uid="+uid+"&datetimes="+DateTimes;
       return strURL;
   }


   public static final String GetJsonToInBodyDataNew(String uid, String type, String cnt, String logcnt, String Datetimes, String Next)
   {
       String strURL = "";
       // Six parameters in fixed order; the parameterless overload further down returns only this
       // endpoint address.
       strURL = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataNew?uid="+uid+"&type="+type+"&cnt="+cnt+"&logcnt="+logcnt+"&datetimes="+Datetimes+"&Next="+Next;
       return strURL;
   }


   public static final String GetRankingFriendSyncInfo(String uid, String packagename)
   {
       String strURL = "";
       // The packagename argument is sent under the query key "type".
       strURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSyncInfo?uid="+uid+"&type="+packagename;
       return strURL;
   }


   public static final String Food_GetJsonFoodSearch(String keyword)
   {
       String strURL = "";
       // The keyword is appended as given after "keyword=".
       strURL = URL_API_BASE + "/food/Food_Interface_Service/Food_GetJsonFoodSearch?keyword=" + keyword;
       return strURL;
   }

   public static final String Exe_GetJsonExeSearch(String keyword)
   {
       String strURL = "";
       strURL = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetJsonExeSearch?keyword=" + keyword;
       return strURL;
   }


   public static final String GetRankingFriendSyncSetInfo (String uid, String type, String telhplist, String isall)
   {
       String strURL = "";
       // The telhplist argument goes out under the key "telhp" and isall under "isAll".
       strURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSyncSetInfo?uid=" + uid + "&type=" + type + "&telhp=" +telhplist + "&isAll=" + isall;
       return strURL;
   }

    public static final String Food_GetPrevNextMeal
            (String uid, String Year, String Month, String Day, String mealTime, String PrevNext)
    {
        String strURL = "";
        // The query places prevNext before mealTime, the reverse of the parameter order in the
        // signature.
        strURL = URL_API_BASE + "/food/Food_Interface_Service/Food_GetPrevNextMeal?uid=" + uid + "&year=" + Year + "&month=" + Month + "&day=" + Day + "&prevNext=" +PrevNext +"&mealTime=" + mealTime;
        return strURL;
    }

    public static final String Food_SetPrevNextMeal
            (String uid, String Year, String Month, String Day, String SetYear, String SetMonth, String SetDay, String mealTime)
    {
        String strURL = "";
        // The first date identifies the source meal, and the setyear/setmonth/setday values give
        // the target date, followed by mealTime.
        strURL = URL_API_BASE + "/food/Food_Interface_Service/Food_SetPrevNextMeal?uid=" + uid + "&year=" + Year + "&month=" + Month + "&day=" + Day + "&setyear=" +SetYear +"&setmonth=" + SetMonth + "&setday=" + SetDay + "&mealTime=" + mealTime;
        return strURL;
    }

    public static final String Exe_GetPrevNextExe
            (String uid, String Year, String Month, String Day, String PrevNext)
    {
        String strURL = "";
        // Same date and prevNext layout as the meal variant but with no mealTime.
        strURL = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_GetPrevNextExe?uid=" + uid + "&year=" + Year + "&month=" + Month + "&day=" + Day + "&prevNext=" +PrevNext;
        return strURL;
    }

    public static final String Exe_SetPrevNextExe
            (String uid, String Year, String Month, String Day, String SetYear, String SetMonth, String SetDay)
    {
        String strURL = "";
        // Source date followed by target set date, the exercise counterpart of the meal copy
        // without mealTime.
        strURL = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetPrevNextExe?uid=" + uid + "&year=" + Year + "&month=" + Month + "&day=" + Day + "&setyear=" +SetYear +"&setmonth=" + SetMonth + "&setday=" + SetDay;
        return strURL;
    }


    public static final String GetJsonToUserDelete
            (String uid, String authnum)
    {
        String strURL = "";
        // Combines the uid with an authorisation number for the delete request.
        strURL = URL_API_BASE + "/bca/External_Interface_Service/GetJsonToUserDelete?uid=" + uid + "&authnum=" + authnum;
        return strURL;
    }

    public static final String GetSleepData
            (String uid, String date, String type)
    {
        String strURL = "";
        // Sends uid, date and type, always all three.
        strURL = URL_API_BASE + "/sleep/Sleep_Interface_Service/GetSleepData?uid=" + uid + "&date=" + date + "&type=" + type;
        return strURL;
    }

    public static final String DeleteSleepData
            (String uid, String sn)
    {
        String strURL = "";
        // Identifies the record to remove by uid and the sn value.
        strURL = URL_API_BASE + "/sleep/Sleep_Interface_Service/DeleteSleepData?uid=" + uid + "&sn=" + sn;
        return strURL;
    }

    public static final String SetSleepData
            (String uid, String data)
    {
        String strURL = "";
        // The data argument is appended raw after "data=".
        strURL = URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepData?uid=" + uid + "&data=" + data;
        return strURL;
    }

    public static final String Food_SetJsonAddImage()
    {
        // From here on, the builders take no arguments and return only an endpoint address with no
        // query string.
        return URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddImage";
    }

    public static final String GetJsonToInBodyDataNew()
    {
        // Overload of the six-argument builder above; it returns only the endpoint, with no
        // parameters.
        return URL_API_BASE + "/bca/External_Interface_Service/GetJsonToInBodyDataNew";
    }

    public static final String GetRankingFriendSync()
    {
        return URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSync";
    }

    public static final String GetRankingFriendSyncInBody()
    {
        return URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSyncInBody";
    }

    public static final String Report_GetJsonReportNew()
    {
        // Returns the Report_GetJsonReportLast endpoint.
        return URL_API_BASE + "/report/Report_Interface_Service/Report_GetJsonReportLast";
    }


    public static final String SetGoalSec()
    {
        // Produces the same string as makeSetGoalSec further down.
        return URL_API_BASE + "/act/Activity_Interface_Service/Act_SetGoalSec";
    }

    public static final String SetJsonToSetMobileInfoData()
    {
        return URL_API_BASE + "/bca/External_Interface_Service/SetJsonToSetMobileInfoData";
    }

    public static final String SetSleepDataPost()
    {
        return URL_API_BASE + "/sleep/Sleep_Interface_Service/SetSleepDataPost";
    }

    public static final String makeExe_SetJsonAddExe(){
        // The four exercise builders (add, add new, delete, modify) differ only in the final path
        // segment under the exercise service.
        String restURL =  URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonAddExe";
        return restURL;
    }

    public static final String makeExe_SetJsonAddNewExe(){
        String restURL = URL_API_BASE+ "/exe/Exe_Interface_Service/Exe_SetJsonAddNewExe";
        return restURL;
    }

    public static final String makeExe_SetJsonDelExe(){
        String restURL = URL_API_BASE + "/exe/Exe_Interface_Service/Exe_SetJsonDelExe";
        return restURL;
    }

    public static final String makeExe_SetJsonModifyExe(){
        String restURL = URL_API_BASE +"/exe/Exe_Interface_Service/Exe_SetJsonModifyExe";
        return restURL;
    }

    public static final String makeFood_SetJsonAddFood(){
        // The four food builders mirror the exercise ones under the food service path.
        String restURL = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddFood";
        return restURL;
    }

    public static final String makeFood_SetJsonAddNewFood(){
        String restURL = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonAddNewFood";
        return restURL;
    }

    public static final String makeFood_SetJsonDelFood(){
        String restURL = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonDelFood";
        return restURL;
    }

    public static final String makeFood_SetJsonModifyFood(){
        String restURL = URL_API_BASE + "/food/Food_Interface_Service/Food_SetJsonModifyFood";
        return restURL;
    }

    public static  final String makeSendRawData(){
        // Endpoint address only, under the activity service.
        String restURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_SendRawData";
        return restURL;
    }

    public static  final String makeSetGoalSec(){
        String restURL = URL_API_BASE + "/act/Activity_Interface_Service/Act_SetGoalSec";
        return restURL;
    }

    public static final String makeSetJsonToManualInputH20() {
        return URL_API_BASE + "/bca/External_Interface_Service/SetJsonToManualInputH20";
    }

    public static final String makeSetJsonToNewUserData() {
        return URL_API_BASE + "/act/Activity_Interface_Service/Act_SetJsonToNewUserData";
    }

    public static final String makeSetJsonToSetCounselData(){
        return URL_API_BASE + "/bca/External_Interface_Service/SetJsonToSetCounselData";
    }

    public static final String recordRankingFailLogInServer() {
        // Returns the Act_GetRankingFriendSyncLog endpoint under the activity service.
        return URL_API_BASE + "/act/Activity_Interface_Service/Act_GetRankingFriendSyncLog";
    }
}
