/*
 * Shows one user's sleep for a chosen day, week or month. The day view has minutes and ratios for
 * each stage plus a dial drawn on a watch image, and a popup has a bar chart drawn by a local HTML
 * page in a WebView. Year/Month/Day and calDay hold the shown day, calWeek and calMonth hold the
 * popup's period, and m_strScreenState picks which of them GetSleepData requests. GetSleepData
 * (summary and chart) and GetSleepDataDetail (dial events) fetch JSON with AQuery, or reuse the
 * offline cache kept only for today's day view. Their results go to setSleepDataToScreen or
 * drawSleepData, and each load ends in todayChk, which re-enables the arrows. Initialize must run
 * before any load, because the loaders write into the views and the page it sets up.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.Util;
import jalveno.bodykey.common.WebViewUtil;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.styler.sleep.SleepStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepActivity extends BaseActivity implements View.OnClickListener {
    private String m_strUID;
    /**
     * These belong to the class, not to one instance, and hold the day shown in the day view with
     * a 1-based month; onCreate and setDate update them, and goSleepDetail passes them on.
     */
    public static int Year = Calendar.getInstance().get(Calendar.YEAR);
    public static int Month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    public static int Day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private AQuery aq;

    ImageButton btnNext;
    ImageButton btnPrev;
    Button btnSetDay;
    Button btnSetWeek;
    Button btnSetMonth;

    ImageButton btnNextPopup;
    ImageButton btnPrevPopup;
    Button btnSetDayPopup;
    Button btnSetWeekPopup;
    Button btnSetMonthPopup;

    TextView tvDeepTime;
    TextView tvDeepRatio;
    TextView tvShallowTime;
    TextView tvShallowRatio;
    TextView tvAwakeTime;
    TextView tvAwakeRatio;
    TextView tvTotalTime;
    TextView tvTotalRatio;
    TextView tvRatio;
    TextView tvAvgRatio;
    TextView tvAverage;
    TextView tvConnectInBody;

    LinearLayout layoutPopupBottom;
    LinearLayout layoutPopupTop;
    ScrollView scrollView;

    ImageView imgGraph;
    WebView mWebViewPopup;
    /**
     * The chart page is loaded once in Initialize and reloaded by InfoWebViewClient on any link
     * navigation; setSleepDataToScreen runs script against the functions it defines.
     */
    private String mWebViewUrl = "file:///android_asset/sleep/chart.html";

    private Context mContext;

    private final String DAY = "Day";
    private final String WEEK = "Week";
    private final String MONTH = "Month";
    private final String DETAIL = "Detail";

    /**
     * setWeekDay fills these with weekday labels carrying HTML line breaks and the matching
     * day-of-month numbers, Sunday first, for the week chart's tick labels.
     */
    private String[] arrWeek;
    private int[] arrWeekDay;

    /**
     * calDay follows the day view, while calWeek and calMonth hold the popup's week and month and
     * are snapped into place by SetDisplayWeek and SetDisplayMonth.
     */
    private Calendar calDay = Calendar.getInstance();
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    /**
     * Set when the activity is created and only read afterwards, so "today" for clamping and
     * highlighting does not advance while the screen stays open.
     */
    private Calendar calToday = Calendar.getInstance();

    /**
     * Holds DAY, WEEK or MONTH, which decides which calendar GetSleepData reads and which branch
     * setSleepDataToScreen takes; DETAIL is only sent as a request type.
     */
    private String m_strScreenState = DAY;

    private String inLabType;

    private String today;

    private RelativeLayout rlSleepDescIconOuter;
    private ImageView ivSleepDescIconImage;
    private TextView tvSleepDescIconText;
    private LinearLayout layoutBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        setContentView(R.layout.sleep_activity);

        mContext = this;

        aq = new AQuery(this);
        inLabType = NemoPreferManager.getInLabType(mContext);

        m_strUID = NemoPreferManager.getMyUID(this);

        // Initialize comes before the date setup and before the loads in onResume, because it
        // binds the views the loaders write to and starts loading the chart page.
        Initialize();

        Intent i = getIntent();
        Year = i.getIntExtra("Year", calDay.get(Calendar.YEAR));
        // The "Month" extra is read as zero-based and shifted by one, like the default from
        // calDay: an extra of 2 becomes Month 3, and setCalendar gets 2 back.
        Month = i.getIntExtra("Month", calDay.get(Calendar.MONTH)) + 1;
        Day = i.getIntExtra("Day", calDay.get(Calendar.DAY_OF_MONTH));

        // All three calendars start on the same day, so the first switch to week or month begins
        // from the day being viewed.
        CommonFc.setCalendar(calDay, Year, Month - 1, Day);
        CommonFc.setCalendar(calWeek, Year, Month - 1, Day);
        CommonFc.setCalendar(calMonth, Year, Month - 1, Day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the day view and the dial are reloaded, for
        // example after the detail screen. calDay takes the day that screen left in Year/Month/Day.
        CommonFc.setCalendar(calDay, Year, Month - 1, Day);
        SetDisplayDate();
        GetSleepData();
        GetSleepDataDetail();
        SleepStyler styler = new SleepStyler(this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void Initialize() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvDeepTime = (TextView) findViewById(R.id.tvDeepTime);
        tvDeepRatio = (TextView) findViewById(R.id.tvDeepRatio);
        tvShallowTime = (TextView) findViewById(R.id.tvShallowTime);
        tvShallowRatio = (TextView) findViewById(R.id.tvShallowRatio);
        tvAwakeTime = (TextView) findViewById(R.id.tvAwakeTime);
        tvAwakeRatio = (TextView) findViewById(R.id.tvAwakeRatio);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        tvTotalRatio = (TextView) findViewById(R.id.tvTotalRatio);

        tvAvgRatio = (TextView) findViewById(R.id.tvAvgRatio);
        tvAverage = (TextView) findViewById(R.id.tvAverage);
        tvRatio = (TextView) findViewById(R.id.tvRatio);

        btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnNext.setSelected(true);

        btnPrevPopup = (ImageButton) findViewById(R.id.btnPrevPopup);
        btnNextPopup = (ImageButton) findViewById(R.id.btnNextPopup);
        btnNextPopup.setSelected(true);

        btnSetDay = (Button) findViewById(R.id.btnSetDay);
        btnSetDay.setSelected(true);
        btnSetWeek = (Button) findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) findViewById(R.id.btnSetMonth);

        btnSetDayPopup = (Button) findViewById(R.id.btnSetDayPopup);
        btnSetWeekPopup = (Button) findViewById(R.id.btnSetWeekPopup);
        btnSetMonthPopup = (Button) findViewById(R.id.btnSetMonthPopup);

        layoutPopupTop = (LinearLayout) findViewById(R.id.layoutPopupTop);
        layoutPopupTop.setOnClickListener(this);

        layoutPopupBottom = (LinearLayout) findViewById(R.id.layoutPopupBottom);
        layoutPopupBottom.setOnClickListener(this);

        imgGraph = (ImageView) findViewById(R.id.imgGraph);

        mWebViewPopup = (WebView) findViewById(R.id.webviewPopup);
        // Script is enabled so the javascript: URLs built in setSleepDataToScreen can drive the
        // chart; the handler object is exposed to the page as "returnjs".
        mWebViewPopup.setWebViewClient(new SleepActivity.InfoWebViewClient());
        mWebViewPopup.getSettings().setJavaScriptEnabled(true);
        mWebViewPopup.addJavascriptInterface(new SleepActivity.IJavascriptHandler(), "returnjs");
        mWebViewPopup.loadUrl(mWebViewUrl);		// 그래프 표시 위치

        mWebViewPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 터치 이벤트를 모두 소비함
                return true;
            }
        });

        WebViewUtil.fixTextZoom(mWebViewPopup);

        rlSleepDescIconOuter = (RelativeLayout) findViewById(R.id.sleep_desc_icon_outer);
        ivSleepDescIconImage = (ImageView) findViewById(R.id.btnResult);
        tvSleepDescIconText = (TextView) findViewById(R.id.sleep_desc_icon_text);

        layoutBlock = (LinearLayout) findViewById(R.id.layoutBlock);
        initSleepDescBtn();

        tvConnectInBody = (TextView) findViewById(R.id.tvConnectInBody);
        setConnectDeviceText();
    }

    public void initSleepDescBtn() {
        rlSleepDescIconOuter.setOnClickListener(new SleepDescriptionClickListener(this));
    }

    //	기기 연동 버튼 text set
    private void setConnectDeviceText() {
        String inbodyType = NemoPreferManager.getInBodyType(this);
        String connect = "";

        // If the type is empty, tvConnectInBody keeps the text it has in the layout.
        if (!inbodyType.isEmpty()) {
            if (inbodyType.equals("InBodyBand")) {
                connect = (String) getText(R.string.inbodyTest);
            } else {
                connect = getString(R.string.inbodyTest);
            }
            aq.id(R.id.tvConnectInBody).text(connect);
        }
    }

    public void onClickConnectDeviceForGetSleepData(View v) {
        // Sets the inherited DEVICE_NAME and flags the home dashboard for refresh before sending
        // the "Sleep" message through the inherited sendMessage.
        DEVICE_NAME = "InLabActive";
        OfflineHomePrefer.setHomeDashboardUpdate_true(this);
        sendMessage("Sleep", "");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackHome:
                finish();
                break;
            case R.id.btnSetDayPopup:
            // Choosing day, or tapping the popup's top or bottom area, closes the popup and
            // reloads the day view; calDay is untouched, so the same day as before is shown.
            case R.id.layoutPopupTop:
            case R.id.layoutPopupBottom:
                m_strScreenState = DAY;
                GetSleepData();
                aq.id(R.id.layoutPopup).gone();
                break;
            case R.id.btnSetWeek:
            case R.id.btnSetWeekPopup:
                // Choosing the view already shown does nothing; otherwise the week is rebuilt from
                // the day view's date each time, not from the last week shown.
                if (m_strScreenState.equals(WEEK))
                    break;
                scrollView.setScrollY(0);
                calWeek.setTime(calDay.getTime());
                btnSetWeekPopup.setSelected(true);
                btnSetMonthPopup.setSelected(false);
                m_strScreenState = WEEK;
                SetDisplayWeek();
                GetSleepData();
                aq.id(R.id.layoutPopup).visible();
                break;
            case R.id.btnSetMonth:
            case R.id.btnSetMonthPopup:
                if (m_strScreenState.equals(MONTH))
                    break;
                scrollView.setScrollY(0);

                // Month view starts from whichever calendar was last active, so a week chosen in
                // the popup carries over into month view.
                if (m_strScreenState.equals(DAY))
                    calMonth.setTime(calDay.getTime());
                else
                    calMonth.setTime(calWeek.getTime());
                btnSetWeekPopup.setSelected(false);
                btnSetMonthPopup.setSelected(true);
                m_strScreenState = MONTH;
                SetDisplayMonth();
                GetSleepData();
                aq.id(R.id.layoutPopup).visible();
                break;
            case R.id.btnNext:
            case R.id.btnNextPopup:
                if (m_strScreenState.equals(DAY)) {
                    // Both arrows stay disabled until a load finishes and todayChk re-enables
                    // them, so taps during a load are ignored.
                    btnPrev.setClickable(false);
                    btnNext.setClickable(false);
                    setDate(1);
                    GetSleepDataDetail();
                } else if (m_strScreenState.equals(WEEK)) {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    // After SetDisplayWeek, calWeek sits on a Saturday, so seven days forward is
                    // the next Saturday; SetDisplayWeek then pins it to today if that week is the
                    // current one.
                    calWeek.add(Calendar.DAY_OF_MONTH, 7);
                    SetDisplayWeek();
                } else {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    // calMonth sits on the last day of its month, so one day forward is the first
                    // of the next month, which SetDisplayMonth then moves to that month's end or
                    // to today.
                    calMonth.add(Calendar.DAY_OF_MONTH, 1);
                    SetDisplayMonth();
                }
                GetSleepData();
                break;
            case R.id.btnPrev:
            case R.id.btnPrevPopup:
                if (m_strScreenState.equals(DAY)) {
                    btnPrev.setClickable(false);
                    btnNext.setClickable(false);
                    setDate(-1);
                    GetSleepDataDetail();
                } else if (m_strScreenState.equals(WEEK)) {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    // Going back DAY_OF_WEEK days (Sunday 1 to Saturday 7) lands on the previous
                    // Saturday: from Saturday the 13th back 7 to the 6th, from Wednesday the 10th
                    // back 4 to the 6th.
                    calWeek.add(Calendar.DAY_OF_MONTH, calWeek.get(Calendar.DAY_OF_WEEK) * -1);
                    SetDisplayWeek();
                } else {
                    btnPrevPopup.setClickable(false);
                    btnNextPopup.setClickable(false);
                    // Going back by the day of the month lands on the last day of the previous
                    // month; for example March 31 minus 31 days gives February's last day.
                    calMonth.add(Calendar.DAY_OF_MONTH, calMonth.get(Calendar.DAY_OF_MONTH) * -1);
                    SetDisplayMonth();
                }
                GetSleepData();
                break;
            case R.id.layoutDeepSleep:
            case R.id.layoutShallowSleep:
            case R.id.layoutAwake:
                // Each of the three stage rows opens the detail screen for the day in
                // Year/Month/Day.
                goSleepDetail();
                break;
        }
    }

    private void goSleepDetail() {
        Intent intent = new Intent(this, SleepDetailActivity.class);
        intent.putExtra("nYear", Year);
        intent.putExtra("nMonth", Month);
        intent.putExtra("nDay", Day);
        startActivity(intent);
    }

    private void setDate(int i) {
        // Calendar.add rolls over month and year ends, so the static fields are read back from
        // calDay rather than adjusted by hand: 31 December plus 1 gives the next year, Month 1,
        // Day 1.
        calDay.add(Calendar.DAY_OF_MONTH, i);
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DAY_OF_MONTH);

        SetDisplayDate();
    }

    @SuppressLint("DefaultLocale")
    private void SetDisplayDate() {
        // The date is formatted as yyyyMMdd and parsed back to get a Date for the display pattern;
        // if parsing fails, the date built from the calendar is used instead.
        String strDate = String.format("%04d%02d%02d", Year, Month, Day);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Year, Month, Day);
        Date date = calendar.getTime();
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DateFomat
                .getSleepMainDateFormat(mContext), Locale.US);
        String strDateTime = sdf.format(date);
        // The weekday label comes from CommonFc.todayChk, which compares CommonFc.endDate() with
        // the shown date in yyyy-MM-dd form.
        String strWeek = CommonFc.SetWeekLocal(this, CommonFc.todayChk(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)));
        strDateTime = strDateTime + " " + strWeek;
        aq.id(R.id.tvDatetimes).text(strDateTime);
    }

    private void SetDisplayWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat(DateFomat
                .getSleepMainWeekDateFormat(mContext), Locale.US);
        String strDateTime = sdf.format(calWeek.getTime());

        aq.id(R.id.tvDatePopup).text(strDateTime);

        String strWeek = getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH)));
        aq.id(R.id.tvWeekPopup).text(strWeek);

        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(calToday.getTime());
        // calTemp becomes the Sunday of the current week at midnight, since SUNDAY is 1: on a
        // Wednesday (4) it goes back three days.
        calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * -1);
        calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), calTemp.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // A week before the current one moves ahead to its Saturday (7 minus DAY_OF_WEEK days) and
        // allows next; the current week is pinned to today and next is disabled.
        if (calWeek.before(calTemp)) {
            calWeek.add(Calendar.DAY_OF_MONTH, (7 - calWeek.get(Calendar.DAY_OF_WEEK)));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
        } else {
            calWeek.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
        }
        // The labels are written again after the snap because the week of the month can differ
        // between the original date and its Saturday.
        aq.id(R.id.tvDatePopup).text(sdf.format(calWeek.getTime()));
        aq.id(R.id.tvWeekPopup).text(getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
    }

    private void SetDisplayMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat(DateFomat
                .getSleepMainMonthDateFormat(mContext), Locale.US);
        String strDateTime = sdf.format(calMonth.getTime());

        aq.id(R.id.tvDatePopup).text(strDateTime);
        aq.id(R.id.tvWeekPopup).text("");

        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(calToday.getTime());
        calTemp.add(Calendar.DAY_OF_MONTH, (calToday.get(Calendar.DAY_OF_MONTH) - 1) * -1);
        // calTemp becomes the first day of the current month at midnight.
        calTemp.set(calTemp.get(Calendar.YEAR), calTemp.get(Calendar.MONTH), 1, 0, 0, 0);

        // A past month moves to its last day and allows next; the current month is pinned to today
        // and next is disabled.
        if (calMonth.before(calTemp)) {
            calMonth.set(calMonth.get(Calendar.YEAR), calMonth.get(Calendar.MONTH), calMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
            btnNextPopup.setClickable(true);
            btnNextPopup.setSelected(false);
        } else {
            calMonth.setTime(calToday.getTime());
            btnNextPopup.setClickable(false);
            btnNextPopup.setSelected(true);
        }
    }

    private void GetSleepData() {
        // The day view requests Year/Month/Day, while week and month views request the date held
        // in calWeek or calMonth.
        int nYear = Year;
        int nMonth = Month;
        int nDay = Day;
        final String screenState = m_strScreenState;
        if (screenState.equals(WEEK)) {
            nYear = calWeek.get(Calendar.YEAR);
            nMonth = calWeek.get(Calendar.MONTH) + 1;
            nDay = calWeek.get(Calendar.DAY_OF_MONTH);
        } else if (screenState.equals(MONTH)) {
            nYear = calMonth.get(Calendar.YEAR);
            nMonth = calMonth.get(Calendar.MONTH) + 1;
            nDay = calMonth.get(Calendar.DAY_OF_MONTH);
        }
        final String selectedDate = String.valueOf(nYear) + String.format("%02d", nMonth) + String.format("%02d", nDay);
        // Today's date as yyyyMMdd, compared with selectedDate to decide whether the cache
        // applies.
        final String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();

        JSONArray content = OfflineSleepPrefer.getSleepInfoContentByJSONArray(this);
        boolean isUpdate = OfflineSleepPrefer.isSleepInfoContentUpdate(this);

        // The network is used unless this is today's day view, the cached array's text is longer
        // than ten characters and no update is flagged; only a response for today's day view is
        // written back to the cache.
        if (!selectedDate.equals(todayDate) || screenState.equals(WEEK) || screenState.equals(MONTH) || content == null || "".equals(content) || 10 >= content.toString().length() || isUpdate) {

            if (g_pd == null)
                CommonFc.StartProgress(SleepActivity.this, getString(R.string.CommonLoading));
            String strURL = InLABURL.GetSleepData(m_strUID, String.format("%4d%02d%02d", nYear, nMonth, nDay), m_strScreenState);
            // screenState and selectedDate are captured before the request, so switching views
            // while it runs does not change whether the result is cached.
            aq.ajax(strURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    CommonFc.CancelProgress();
                    // A missing or empty array counts as a failure and falls back to the cached
                    // summary.
                    if (json != null && json.length() > 0) {
                        setSleepDataToScreen(json);
                        if (selectedDate.equals(todayDate) && !screenState.equals(WEEK) && !screenState.equals(MONTH)) {
                            OfflineSleepPrefer.setSleepInfoContent(aq.getContext(), json.toString());
                            OfflineSleepPrefer.setSleepInfoContentUpdate_false(aq.getContext());
                        }
                    } else {
                        GetSleepDataFail();
                    }
                    // Runs after both success and failure, so the arrows disabled in onClick come
                    // back.
                    todayChk();
                }
            });
        } else {
            try {
                setSleepDataToScreen(content);
                todayChk();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setSleepDataToScreen(JSONArray json) {
        // The chart size is sent to the page in dp, converted by CommonFc.pixelToDpi from the
        // WebView's current pixel size.
        int nWV = CommonFc.pixelToDpi(mContext, mWebViewPopup.getWidth());
        int nHV = CommonFc.pixelToDpi(mContext, mWebViewPopup.getHeight());
        try {
            if (json.length() > 0) {
                // 개별 Day 별로 표시
                if (DAY.equals(m_strScreenState)) {
                    JSONObject jData = json.getJSONObject(0);
                    String tempValue = "";
                    int deep = 0, shallow = 0, awake = 0, totaltime = 0;

                    // SleepTime fills the deep row, AwakeTime the shallow row and NonSleepTime the
                    // awake row; empty or unparsable values give 0 minutes.
                    tempValue = jData.getString("SleepTime");
                    if (tempValue != null && !tempValue.isEmpty()) {
                        try {
                            deep = Integer.parseInt(tempValue);
                        } catch (Exception e) {
                            deep = 0;
                            e.printStackTrace();
                        }
                    }
                    tempValue = jData.getString("AwakeTime");
                    if (tempValue != null && !tempValue.isEmpty()) {
                        try {
                            shallow = Integer.parseInt(tempValue);
                        } catch (Exception e) {
                            shallow = 0;
                            e.printStackTrace();
                        }
                    }
                    tempValue = jData.getString("NonSleepTime");
                    if (tempValue != null && !tempValue.isEmpty()) {
                        try {
                            awake = Integer.parseInt(tempValue);
                        } catch (Exception e) {
                            awake = 0;
                            e.printStackTrace();
                        }
                    }
                    tempValue = jData.getString("TotalTime");
                    if (tempValue != null && !tempValue.isEmpty()) {
                        try {
                            totaltime = Integer.parseInt(tempValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String sleepRatio = jData.getString("SleepRatio");
                    // getString turns a JSON null into the text "null", so zero, null and empty
                    // ratios all show as a dash.
                    if (sleepRatio.equals("0") || sleepRatio.equals("null") || sleepRatio.isEmpty()) sleepRatio = "- ";

                    String awakeRatio = jData.getString("AwakeRatio");
                    if (awakeRatio.equals("0") || awakeRatio.equals("null") || awakeRatio.isEmpty()) awakeRatio = "- ";
                    String nonSleepRatio = jData.getString("NonSleepRatio");
                    if (nonSleepRatio.equals("0") || nonSleepRatio.equals("null") || nonSleepRatio.isEmpty()) nonSleepRatio = "- ";
                    String deepSleep = mContext.getString(R.string.sleepDeepSleep);
                    String shallowSleep = mContext.getString(R.string.sleepShallowSleep);
                    String awake_str = mContext.getString(R.string.sleepAwake);
                    String total = mContext.getString(R.string.sleepTotal);

                    tvDeepTime.setText(deepSleep + " " + CommonFc.SetTimesFromMin_s(mContext, deep));
                    tvShallowTime.setText(shallowSleep + " " + CommonFc.SetTimesFromMin_s(mContext, shallow));
                    tvAwakeTime.setText(awake_str + " " + CommonFc.SetTimesFromMin_s(mContext, awake));
                    tvTotalTime.setText(total + " " + CommonFc.SetTimesFromMin_s(mContext, totaltime));

                    // When all four minute values are 0, every time is shown as a dash.
                    if (deep == 0 && shallow == 0 && awake == 0 && totaltime == 0) {
                        tvDeepTime.setText(deepSleep + " -" + getString(R.string.sleepMin_s));
                        tvShallowTime.setText(shallowSleep + " -" + getString(R.string.sleepMin_s));
                        tvAwakeTime.setText(awake_str + " -" + getString(R.string.sleepMin_s));
                        tvTotalTime.setText(total + " -" + getString(R.string.sleepMin_s));
                    }
                    tvDeepRatio.setText(sleepRatio + "%");
                    tvShallowRatio.setText(awakeRatio + "%");
                    tvAwakeRatio.setText(nonSleepRatio + "%");

                    // The total ratio shows 100% whenever the deep ratio is present, and a dash
                    // otherwise.
                    if (sleepRatio.equals("- ")) {
                        tvTotalRatio.setText("- %");
                    } else {
                        tvTotalRatio.setText("100%");
                    }
                } else {
                    String serie = "";
                    String label = "";
                    // nMax starts at 600 minutes and grows to the largest TotalTime in the period.
                    int nMax = 600;
                    String h = "";

                    // 평균 수면 시간, 비율
                    if (m_strScreenState.equals(WEEK)) {
                        tvAvgRatio.setText(mContext.getString(R.string.sleepAvgRatio));
                        JSONObject jData = json.getJSONObject(0);

                        // A "Result" of "0" in the first element means there is no data for the
                        // period.
                        if (jData.getString("Result").equals("0")) {
                            tvAverage.setText("-- : --");
                            tvRatio.setText("- %");
                        } else {
                            String sleepTimeAvg = jData.getString("SleepTimeAvg");
                            String sleepRatioAvg = jData.getString("SleepRatioAvg");

                            int sleepTimeAvg_i = 0;
                            try {
                                sleepTimeAvg_i = Integer.parseInt(sleepTimeAvg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // SleepTimeAvg is in minutes: 465 gives hh 7 and mm 45, shown as "07 :
                            // 45"; the week view shows 0 as "-- : --", while the month view prints
                            // "00 : 00".
                            int hh = sleepTimeAvg_i / 60;
                            int mm = sleepTimeAvg_i % 60;

                            String strTime = String.format("%02d : %02d", hh, mm);
                            if ("00 : 00".equals(strTime)) {
                                strTime = "-- : --";
                            }
                            tvAverage.setText(strTime);
                            tvRatio.setText(sleepRatioAvg + "%");
                        }

                    } else if (m_strScreenState.equals(MONTH)) {
                        tvAvgRatio.setText(mContext.getString(R.string.sleepAvgRatio));
                        JSONObject jData = json.getJSONObject(0);

                        if (jData.getString("Result").equals("0")) {
                            tvAverage.setText("-- : --");
                            tvRatio.setText("- %");
                        } else {
                            String sleepTimeAvg = jData.getString("SleepTimeAvg");
                            String sleepRatioAvg = jData.getString("SleepRatioAvg");

                            int sleepTimeAvg_i = 0;
                            try {
                                sleepTimeAvg_i = Integer.parseInt(sleepTimeAvg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            int hh = sleepTimeAvg_i / 60;
                            int mm = sleepTimeAvg_i % 60;

                            tvAverage.setText(String.format("%02d : %02d", hh, mm));
                            tvRatio.setText(sleepRatioAvg + "%");
                        }

                    }

                    // Builds JavaScript array literals as strings: s1 holds [x, minutes] points,
                    // highlight holds a colour for each point, and labels (week only) holds the
                    // bar captions; a day whose SleepTime is "null" or "0" adds nothing to any of
                    // them.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jData = json.getJSONObject(i);

                        if (m_strScreenState.equals(MONTH)) {
                            if (serie.equals("")){
                                // Six zero points come first, so element i is plotted at x = i +
                                // 7, and day 1 lines up with the '1' that is the seventh entry of
                                // the month tick list.
                                serie = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                            }

                            if (h.equals("")){
                                h = "highlight=['','','','','','',";
                            }

                            if (jData.getString("SleepTime").equals("null") || jData.getString("SleepTime").equals("0")) {
                                continue;
                            }

                            int iMin = 0;
                            try {
                                iMin = Integer.valueOf(jData.getString("TotalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (iMin > nMax)
                                nMax = iMin;

                            serie += ("['" + (i + 1 + 6) + "'," + iMin + "],");

                            // Today's bar is highlighted only when next is disabled, meaning the
                            // shown period contains today, and the element's Day equals today's
                            // two-digit day.
                            if (!btnNextPopup.isClickable() && !jData.getString("Day").equals("") && jData.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DAY_OF_MONTH)))) {
                                h += "'#74B71B',";
                            } else
                                h += "'',";
                            continue;
                        }

                        if (m_strScreenState.equals(WEEK)) {
                            if (serie.equals("")){
                                // One leading zero point puts element i at x = i + 2, after the
                                // blank first tick.
                                serie = "s1=[['0',0],";
                            }

                            if (h.equals("")){
                                h = "highlight=['',";
                            }

                            if (label.equals("")){
                                label = "labels=[0,";
                            }

                            if (jData.getString("SleepTime").equals("null") || jData.getString("SleepTime").equals("0")) {
                                continue;
                            }

                            int iMin = 0;
                            try {
                                iMin = Integer.valueOf(jData.getString("TotalTime"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (iMin > nMax)
                                nMax = iMin;

                            if (iMin < 1) {
                                label += "'',";
                            } else {
                                int jj = iMin / 60;
                                // The caption is hours and remaining minutes; for example 465
                                // minutes gives '7:45'.
                                label += "'" + jj + ":" + (iMin - (jj * 60)) + "',";
                            }

                            serie += ("['" + (i + 1 + 1) + "'," + iMin + "],");

                            if (!btnNextPopup.isClickable() && !jData.getString("Day").equals("") && jData.getString("Day").equals(String.format("%02d", calToday.get(Calendar.DAY_OF_MONTH)))) {
                                h += "'#74B71B',";
                            } else
                                h += "'',";

                            continue;
                        }
                    }

                    if (m_strScreenState.equals(MONTH)) {
                        if (!serie.equals("")){
                            serie += "];";
                        } else {
                            serie = "s1=[''];";
                        }

                        if (!h.equals("")){
                            h += "];";
                        } else {
                            h = "highlight=[''];";
                        }

                        String ticksList = "['','','','','','','1','','','','','','','8','','','','','','','15','','','','','','','22','','','','','','','29','',"
                                + "'(" + aq.getContext().getString(R.string.sports_day) + ")'" + ",'','',]";

                        // The javascript: URL runs inside the chart page, relying on chartSize and
                        // callData from the page loaded in Initialize; it sizes the chart, sets
                        // the arrays and limits as globals, then draws.
                        mWebViewPopup.loadUrl("javascript:chartSize(" + nWV + ", " + nHV + ");w=" + nWV + ";h=" + nHV + ";" + serie + h + "maxValue=720;maxValue2=70;yearStr=" + Year + ";monthStr=" + Month + ";labels=[''];ticksarray=" + ticksList + ";"
                                + ";callData();"
                        );
                    } else if (m_strScreenState.equals(WEEK)) {
                        if (!serie.equals("")){
                            serie += "];";
                        } else {
                            serie = "s1=[''];";
                        }

                        if (!h.equals("")){
                            h += "];";
                        } else {
                            h = "highlight=[''];";
                        }

                        if (!label.equals("")){
                            label += "];";
                        } else {
                            label = "labels=[''];";
                        }

                        double value = nMax * 1.2;
                        int valueMax = (int) value;
                        if (valueMax % 300 > 0)
                            valueMax -= (valueMax % 300);

                        // setWeekDay refreshes arrWeek and arrWeekDay from calWeek before the tick
                        // labels read them.
                        setWeekDay();
                        // The ticks start with a blank entry, then Sunday to Saturday as the day
                        // number followed by the HTML weekday label, for example
                        // "7(Sun)<br>&nbsp;&nbsp;".
                        String ticksList = "['','" + String.valueOf(arrWeekDay[0]) + arrWeek[0] + "','" + String.valueOf(arrWeekDay[1]) + arrWeek[1] + "','" + String.valueOf(arrWeekDay[2]) + arrWeek[2] + "','" +
                                String.valueOf(arrWeekDay[3]) + arrWeek[3] + "','" + String.valueOf(arrWeekDay[4]) + arrWeek[4] + "','" + String.valueOf(arrWeekDay[5]) + arrWeek[5] + "','" +
                                String.valueOf(arrWeekDay[6]) + arrWeek[6] + "']";

                        mWebViewPopup.loadUrl("javascript:chartSize(" + nWV + ", " + nHV + ");w=" + nWV + ";h=" + nHV + ";" + serie + h + "maxValue=720;maxValue2=70;yearStr=" + Year + ";monthStr=" + Month + ";" + label + "ticksarray=" + ticksList + ";"
                                + ";callData();"
                        );
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a network error toast, then redraws from the cached summary string; if that string is
     * not valid JSON, the screen keeps its previous values.
     */
    private void GetSleepDataFail() {

        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();

        String strContent = OfflineSleepPrefer.getSleepInfoContent(this);
        try {
            JSONArray content = new JSONArray(strContent);
            setSleepDataToScreen(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the dial events for the day in Year/Month/Day with the same cache rule as
     * GetSleepData, but using the graph cache and the DETAIL request type.
     */
    private void GetSleepDataDetail() {

        final String selectedDate = String.valueOf(Year) + String.format("%02d", Month) + String.format("%02d", Day);
        final String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();
        final String screenState = m_strScreenState;

        JSONArray content = OfflineSleepPrefer.getSleepGraphContentByJSONArray(this);
        boolean isUpdate = OfflineSleepPrefer.isSleepGraphContentUpdate(this);

        if (!selectedDate.equals(todayDate) || screenState.equals(WEEK) || screenState.equals(MONTH) || content == null || "".equals(content) || 10 >= content.toString().length() || isUpdate) {

            if (g_pd == null){
                CommonFc.StartProgress(SleepActivity.this, getString(R.string.CommonLoading));
            }
            String strURL = InLABURL.GetSleepData(m_strUID, String.format("%4d%02d%02d", Year, Month, Day), DETAIL);
            aq.ajax(strURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    CommonFc.CancelProgress();
                    if (json != null && json.length() > 0) {
                        drawSleepData(json);

                        if (selectedDate.equals(todayDate) && !screenState.equals(WEEK) && !screenState.equals(MONTH)) {
                            OfflineSleepPrefer.setSleepGraphContent(aq.getContext(), json.toString());
                            OfflineSleepPrefer.setSleepGraphContentUpdate_false(aq.getContext());
                        }

                    } else {
                        // Passes whether this was today's day view, so the failure path knows
                        // whether the cache matches the requested day.
                        GetSleepDataDetailFail(selectedDate.equals(todayDate) && !screenState.equals(WEEK) && !screenState.equals(MONTH));
                    }
                    todayChk();
                }
            });
        } else {
            drawSleepData(content);
            todayChk();
        }
    }

    /**
     * Falls back to the cached graph for today's day view, the only one cached, and to an empty
     * dial otherwise. An unparsable cache leaves the dial unchanged.
     */
    private void GetSleepDataDetailFail(boolean bTodayDayView) {
        toastLong(R.string.common_network_wrong);
        JSONArray json = null;
        try {
            json = bTodayDayView
                    ? new JSONArray(OfflineSleepPrefer.getSleepGraphContent(aq.getContext()))
                    : new JSONArray();
            drawSleepData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each sleep event as a sector of a ring on a copy of the watch image and shows it in
     * imgGraph; an empty array shows the plain image.
     */
    protected void drawSleepData(JSONArray json) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled is off so the bitmap keeps its stored pixel size and the fixed drawing
            // coordinates below land in the same place at any screen density.
            options.inScaled = false;
            Bitmap decodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watch, options);
            // The decoded image is drawn onto a new ARGB_8888 bitmap, so the canvas has its own
            // bitmap to draw on.
            Bitmap render = Bitmap.createBitmap(decodeBitmap.getWidth(), decodeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(render);
            int recX = 0;
            int recY = 0;
            Rect rect = new Rect(recX, recY, render.getWidth(), render.getHeight());
            canvas.drawBitmap(decodeBitmap, null, rect, null);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.inbody_red));

            for (int i = 0; i < json.length(); i++) {

                JSONObject jData = json.getJSONObject(i);
                // A record whose Result is "0" stops the drawing and shows whatever has been drawn
                // so far.
                if (jData.getString("Result").equals("0")) {
                    imgGraph.setImageBitmap(render);
                    return;
                }
                // EventDurationTime has the form "HH:mm~HH:mm"; the start and end are each split
                // into hour and minute text.
                String[] sStartTime = jData.getString("EventDurationTime").split("~");
                String[] start = sStartTime[0].split(":");
                String[] end = sStartTime[1].split(":");

                int angle = calcDuration(start, end);
                int startRadian = calcStartRadian(start);

                // One line is drawn per quarter minute, because both helpers count minutes times
                // four.
                for (int j = startRadian; j < startRadian + angle; j++) {

                    // Sleep uses sleep_deep, Awake uses sleep_light and any other type uses
                    // sleep_awake.
                    String type = jData.getString("EventType");
                    if (type.equals("Sleep")){
                        paint.setColor(getResources().getColor(R.color.sleep_deep));
                    }
                    else if (type.equals("Awake")){
                        paint.setColor(getResources().getColor(R.color.sleep_light));
                    }
                    else{
                        paint.setColor(getResources().getColor(R.color.sleep_awake));
                    }

                    // 5760 steps make a full circle, a day of 1440 minutes times four, and the
                    // 4340 offset sets the angle where minute 0 sits; each step draws a 240-pixel
                    // line from (301, 311).
                    double angularVelocity =  (2 * Math.PI * (j + 4340)) / 5760;
                    double x = 240.0 * Math.cos(angularVelocity);
                    double y = 240.0 * Math.sin(angularVelocity);
                    canvas.drawLine(301, 311, 301 + Float.parseFloat(String.valueOf(x)), 311 + Float.parseFloat(String.valueOf(y)), paint);
                }
            }
            imgGraph.setImageBitmap(render);
        } catch (Exception e) {
            // Any failure, including a malformed time string, shows the exception text in an
            // alert.
            CommonFc.noticeAlert(this, e.toString());
        }
    }

    /**
     * The start as minutes since midnight times four; for example "23:30" gives (23*60+30)*4 =
     * 5640.
     */
    private int calcStartRadian(String[] start) {
        int angular = Integer.parseInt(start[0]) * 60;
        angular += Integer.parseInt(start[1]);
        angular *= 4;

        return angular;
    }

    /**
     * The length in quarter minutes, adding 24 hours when the end hour is before the start hour:
     * 23:30 to 06:15 gives -17+24 = 7 hours and -15 minutes, so (7*60-15)*4 = 1620.
     */
    private int calcDuration(String[] start, String[] end) {
        int startH = Integer.parseInt(start[0]);
        int startM = Integer.parseInt(start[1]);
        int endH = Integer.parseInt(end[0]);
        int endM = Integer.parseInt(end[1]);

        int diffH = endH - startH;
        int diffM = endM - startM;

        if (endH < startH)
            diffH += 24;

        diffM += (diffH * 60);
        diffM *= 4;

        return diffM;
    }

    /**
     * Called at the end of every summary and detail load, whether fetched, cached or failed, to
     * restore the arrows disabled in onClick.
     */
    private void todayChk() {

        btnPrev.setClickable(true);
        btnPrevPopup.setClickable(true);
        try {
            // Next stays disabled when diffOfDate between CommonFc.endDate() and the shown date is
            // exactly 1; any other gap enables it. btnPrev and btnPrevPopup are always re-enabled.
            long nGap = CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day));

            if (nGap == 1) {
                btnNext.setSelected(true);
                btnNext.setClickable(false);
            } else {
                btnNext.setSelected(false);
                btnNext.setClickable(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills arrWeekDay and arrWeek for the Sunday-to-Saturday week containing calWeek, adding the
     * today string under the matching day.
     */
    public void setWeekDay() {
        Calendar calTemp = Calendar.getInstance();
        calTemp.setTime(calWeek.getTime());
        arrWeekDay = new int[7];
        arrWeek = new String[7];

        arrWeek[0] = "(" + getString(R.string.sun) + ")";
        arrWeek[1] = "(" + getString(R.string.mon) + ")";
        arrWeek[2] = "(" + getString(R.string.tue) + ")";
        arrWeek[3] = "(" + getString(R.string.wed) + ")";
        arrWeek[4] = "(" + getString(R.string.thu) + ")";
        arrWeek[5] = "(" + getString(R.string.fri) + ")";
        arrWeek[6] = "(" + getString(R.string.sat) + ")";

        // Going back DAY_OF_WEEK days reaches the Saturday before, so the first add in the loop
        // lands on Sunday: from Saturday the 13th back to the 6th, then forward to the 7th.
        calTemp.add(Calendar.DAY_OF_MONTH, calTemp.get(Calendar.DAY_OF_WEEK) * -1);

        for (int i = 0; i < 7; i++) {
            calTemp.add(Calendar.DAY_OF_MONTH, 1);
            arrWeekDay[i] = calTemp.get(Calendar.DAY_OF_MONTH);
            arrWeek[i] = arrWeek[i] + "<br>&nbsp;&nbsp;";

            if (calToday.get(Calendar.YEAR) == calTemp.get(Calendar.YEAR) && calToday.get(Calendar.MONTH) == calTemp.get(Calendar.MONTH) && calToday.get(Calendar.DAY_OF_MONTH) == calTemp.get(Calendar.DAY_OF_MONTH))
                arrWeek[i] = arrWeek[i] + getString(R.string.today);
        }
    }

    final class IJavascriptHandler {
        @JavascriptInterface
        public void sendToAndroid(String param) {
        }
    }

    class InfoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(mWebViewUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    @Override
    public void callSleepData(boolean boo) {

        // Both update flags are set so the two loads below skip the cache and fetch again, the
        // detail first.
        OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
        OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);

        GetSleepDataDetail();
        GetSleepData();
    }
}
