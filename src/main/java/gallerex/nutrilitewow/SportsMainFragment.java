/*
 * Drives an exercise screen for one selected day: walking totals, a list of logged exercises,
 * basal energy and a combined energy total, plus a week or month chart in a popup. onCreateView
 * reads the arguments and binds the views. onResume waits for the first layout, then loads walking
 * data, the exercise list and the goal, and each finished WebView page load calls callChartData.
 * Year, Month, Day and calDay hold the shown day, calWeek and calMonth hold the popup periods, and
 * nScreenState decides which of them requests and drawing use. Today's server results are cached
 * in OfflineSportsPrefer and reused when a request fails. Charts are drawn by passing JavaScript
 * assignments to a bundled HTML page.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.common.Util;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.sports.OfflineSportsPrefer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("SimpleDateFormat")
public class SportsMainFragment extends Fragment implements
        View.OnClickListener {

    Bundle b_inbody;
    /**
     * onActivityResult compares the result code, not the request code, with this value. The chosen
     * date from the returned extras is applied only when the returned result code is 15456.
     */
    private final int REQUEST_CODE = 15456;
    /**
     * The three SCREEN_ values are only compared with each other and with nScreenState, so they
     * only need to be distinct. Day mode draws into mWebView. Week and month modes draw into
     * mWebViewPopup, inside layoutPopup.
     */
    private final int SCREEN_DAY = 0x64;
    private final int SCREEN_WEEK = 0xc8;
    private final int SCREEN_MONTH = 0x12c;
    /**
     * These offsets are added to an exercise serial number to build ids for the views made in
     * setCallExeListToScreen. For example, SN 12 gives 12 + 32768 = 32780 for both the outer row
     * and its inner column. Because the two share that id, removeAExeRowInView can find the outer
     * row in lay_exclist using the column's id stored in delId.
     */
    private final int DYNAMIC_VIEW_LIN_ID = 0x8000;
    private final int DYNAMIC_VIEW_TXT_ID1 = 0x8001;
    private final int DYNAMIC_VIEW_TXT_ID2 = 0x8002;
    private final int DYNAMIC_VIEW_TXT_ID3 = 0x8003;
    /**
     * Starts as SCREEN_DAY. onClick switches it to week or month when the popup opens and back to
     * day when the popup is closed. callChartData's callback briefly swaps it to the mode a
     * request was made for.
     */
    private int nScreenState = 0x64;
    public static Activity mActivity;
    private Dialog mDialog;
    private AlertDialog alertDialog;
    String retunKcal;
    /**
     * Chart size in dp, passed to the page's chartSize(). Until onResume's layout listener
     * measures mWebView, charts use these defaults of 350 by 192.
     */
    int webviewWidth = 350;
    int webviewHeight = 192;
    public Context mContext = null;
    /**
     * Sum of ExeKcal over the drawn exercise rows, truncated to whole units per row. After a
     * delete, processAddExeEntity replaces it with the ExeKcal value the server returns.
     */
    int tempTotalKcal = 0;
    /**
     * Whole-number basal energy. Initialize takes it from the stored BMR preference, and
     * setReportDaySumToScreen replaces it when the day-sum response has a BMR field.
     */
    int m_nBMR = 0;
    /**
     * calDay is the shown day and stays in step with Year, Month and Day. calWeek and calMonth are
     * the popup periods, seeded from calDay or calWeek when the popup opens and moved by the arrow
     * buttons.
     */
    private Calendar calDay = Calendar.getInstance();
    private Calendar calWeek = Calendar.getInstance();
    private Calendar calMonth = Calendar.getInstance();
    /**
     * calToday is set when the fragment object is created and is never moved. It serves as "today"
     * for week and month bounds, the next-button limits and the bar highlights.
     */
    private Calendar calToday = Calendar.getInstance();

    /**
     * Month is 1-based here, while Calendar months are 0-based. Every place that writes calDay
     * back into these fields adds 1, and onActivityResult subtracts 1 when going the other way.
     */
    int Year = calDay.get(Calendar.YEAR);
    int Month = calDay.get(Calendar.MONTH) + 1;
    int Day = calDay.get(Calendar.DATE);

    int nCalYear = calDay.get(Calendar.YEAR);
    int nCalMonth = calDay.get(Calendar.MONTH) + 1;
    int nCalDay = calDay.get(Calendar.DATE);

    private String nowMonth = null;
    /**
     * Walking energy for the shown day. It comes from the stored device record, the day-sum
     * response or walkUpdate, and is reset to 0 at the start of setInitInLabWalking.
     */
    int tempInbodyKcal = 0;
    int txtTotalKcal = 0;
    /**
     * Daily step goal from the "target" argument. It is the maximum of both walking bars and the
     * threshold that week and month charts use to count days on which the goal was reached.
     */
    int nWalkGoal = 0;
    TextView txt_date, txt_week, txt_walking,
            txt_basekcal, txt_walkcal, txt_datePopup, txt_weekPopup, txt_lastUpdateDay, txt_lastUpdateDayPopup, txt_totalkcal, tvTotal, tvTotalGoal, tvAverage, tvMyGoal, tvTitle, tvConnectInLab;

    TextView txt_deviceSync, txt_targeting, txt_recomkcal;

    LinearLayout lay_exclist, loading_chart, loading_chartPopup, layer_blank;
    LinearLayout layoutPopup, layoutPopupTop, layoutPopupBottom;
    RelativeLayout lay_chart;

    LinearLayout linLayWalkDetail, linLayBMR;
    Button btnSetDay, btnSetWeek, btnSetMonth, btnSetDayPopup, btnSetWeekPopup, btnSetMonthPopup;
    ImageButton btn_prev, btn_next, btn_prevPopup, btn_nextPopup;
    ImageView btnConnectInLab;
    ProgressBar prgBar_today_walking;
    SeekBar seekBar_today_walking;

    ScrollView scrollView;
    WebView mWebView;
    WebView mWebViewPopup;
    WebSettings mWebSettings;
    /**
     * Bundled chart page loaded into both WebViews. InfoWebViewClient sends every navigation back
     * to this page, and each finished load calls callChartData.
     */
    private String mWebViewUrl = "file:///android_asset/chart/chart.html";
    String[] arrWeek;
    int[] arrWeekDay;
    String today;
    String newFlag;
    String returnSN;

    View view;

    private int excCount;
    long finalBackTime;

    private AQuery aq;
    /**
     * Gate for the prev and next buttons. callChartData sets it to false when a chart request
     * starts. It becomes true again when the page calls returnjs.sendToAndroid, or in
     * setChartDataFail. While it is false, arrow taps return at once.
     */
    boolean loading_ing = false;

    SportsAddStep1Fragment sportsAddStep1Fragment;
    SportsAddStep2Fragment sportsAddStep2Fragment;


    private final Handler handler = new Handler();

    /**
     * User id read once in onCreateView and sent as i_UID or UID with every request made here.
     */
    String  m_strUid = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext and aq are set before anything else because Initialize, the callbacks and the
        // colour lookups all read them.
        mContext = getActivity();

        aq = new AQuery(getActivity());

        m_strUid = NemoPreferManager.getMyUID(mContext);
        GoogleTracker.initializeGa(mContext , m_strUid);

        view = inflater.inflate(R.layout.sports_main_fragment, container, false);

        // "today" and "target" must be read before Initialize. Initialize parses today into calDay
        // and sets the bar maxima from nWalkGoal. Bundle.getInt gives 0 when "target" is absent.
        today = getArguments().getString("today");
        newFlag = getArguments().getString("newFlag");
        returnSN = getArguments().getString("returnSN");
        retunKcal = getArguments().getString("retunKcal");
        nWalkGoal = getArguments().getInt("target");

        Initialize();

        // When the caller passes ConnectInLab, the event is tracked and a delayed click on the
        // connect button is scheduled, which leads through onClick to connectInLab.
        if (getArguments().getBoolean("ConnectInLab")) {
            //Google Tracker
            GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");
            checkConnect();
        }

        // b_inbody has to exist before onResume's layout listener runs setInitInLabWalking, which
        // writes into it.
        setInbodyInit();

        // Only the exact string "1" colours the total green. Null or any other value leaves it
        // gray. Day navigation clears newFlag, so the green only appears on the first day shown.
        if (newFlag != null && "1".equals(newFlag))
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGreen));
        else
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));

        // Both WebViews get the same client, a bridge object named returnjs and the same page.
        // Each finished load calls callChartData, so two chart requests can be made when the
        // fragment is created, one per WebView.
        mWebView.setWebViewClient(new InfoWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new IJavascriptHandler(), "returnjs");
        mWebView.loadUrl(mWebViewUrl);

        mWebViewPopup.setWebViewClient(new InfoWebViewClient());
        mWebViewPopup.getSettings().setJavaScriptEnabled(true);
        mWebViewPopup.addJavascriptInterface(new IJavascriptHandler(), "returnjs");
        mWebViewPopup.loadUrl(mWebViewUrl);

        // Hides or shows the chart, bottom menu and walk details depending on whether a device is
        // in use.
        setLayoutForInLab();

        return view;
    }

    /**
     * Posting to the fragment's handler runs the click 500 ms later on the main thread, after
     * onCreateView has returned its view. The click goes through onClick, so it behaves like a
     * user tap on the connect button.
     */
    public void checkConnect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnConnectInLab.performClick();
            }
        }, 500);
    }

    /**
     * Binds all views from the inflated layout, so it must run after inflate. It also sets the
     * shown date from the "today" argument, fills the recommended and basal energy labels, and
     * registers click listeners.
     */
    private void Initialize() {

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        loading_chart = (LinearLayout) view.findViewById(R.id.loading_chart);
        loading_chartPopup = (LinearLayout) view.findViewById(R.id.loading_chartPopup);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        layer_blank = (LinearLayout) view.findViewById(R.id.layer_blank);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebViewPopup = (WebView) view.findViewById(R.id.webviewPopup);
        txt_lastUpdateDay = (TextView) view.findViewById(R.id.txt_lastUpdateDay);
        txt_lastUpdateDayPopup = (TextView) view.findViewById(R.id.txt_lastUpdateDayPopup);
        lay_chart = (RelativeLayout) view.findViewById(R.id.lay_chart);
        linLayWalkDetail = (LinearLayout) view.findViewById(R.id.linLayWalkDetail);
        linLayWalkDetail.setOnClickListener(this);
        linLayBMR = (LinearLayout) view.findViewById(R.id.linLayBMR);
        txt_date = (TextView) view.findViewById(R.id.txt_date);
        txt_week = (TextView) view.findViewById(R.id.txt_week);
        txt_datePopup = (TextView) view.findViewById(R.id.txt_datePopup);
        txt_weekPopup = (TextView) view.findViewById(R.id.txt_weekPopup);
        txt_totalkcal = (TextView) view.findViewById(R.id.txt_totalkcal);
        tvAverage = (TextView) view.findViewById(R.id.tvAverage);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvMyGoal = (TextView) view.findViewById(R.id.tvMyGoal);
        tvTotalGoal = (TextView) view.findViewById(R.id.tvTotalGoal);
        tvConnectInLab = (TextView) view.findViewById(R.id.tvConnectInLab);

        btn_next = (ImageButton) view.findViewById(R.id.btn_next);
        btn_prev = (ImageButton) view.findViewById(R.id.btn_prev);
        btn_nextPopup = (ImageButton) view.findViewById(R.id.btn_nextPopup);
        btn_prevPopup = (ImageButton) view.findViewById(R.id.btn_prevPopup);

        btnSetDay = (Button) view.findViewById(R.id.btnSetDay);
        btnSetWeek = (Button) view.findViewById(R.id.btnSetWeek);
        btnSetMonth = (Button) view.findViewById(R.id.btnSetMonth);
        btnSetDayPopup = (Button) view.findViewById(R.id.btnSetDayPopup);
        btnSetWeekPopup = (Button) view.findViewById(R.id.btnSetWeekPopup);
        btnSetMonthPopup = (Button) view.findViewById(R.id.btnSetMonthPopup);
        btnConnectInLab = (ImageView) view.findViewById(R.id.btnConnectInLab);
        btnConnectInLab.setOnClickListener(this);

        layoutPopup = (LinearLayout) view.findViewById(R.id.layoutPopup);
        layoutPopupTop = (LinearLayout) view.findViewById(R.id.layoutPopupTop);
        layoutPopupBottom = (LinearLayout) view
                .findViewById(R.id.layoutPopupBottom);
        lay_exclist = (LinearLayout) view.findViewById(R.id.lay_exclist);
        txt_recomkcal = (TextView) view.findViewById(R.id.txt_recomkcal);
        txt_basekcal = (TextView) view.findViewById(R.id.txt_basekcal);

        txt_targeting = (TextView) view.findViewById(R.id.txt_targeting);
        txt_walking = (TextView) view.findViewById(R.id.txt_walking);
        txt_walkcal = (TextView) view.findViewById(R.id.txt_walkcal);
        seekBar_today_walking = (SeekBar) view.findViewById(R.id.seekBar_today_walking);
        // The seek bar only displays progress. Its thumb position is set by SetProgressBarWalk,
        // and disabling it keeps the user from dragging it.
        seekBar_today_walking.setEnabled(false);
        prgBar_today_walking = (ProgressBar) view.findViewById(R.id.prgBar_today_walking);
        seekBar_today_walking.setMax(nWalkGoal);
        prgBar_today_walking.setMax(nWalkGoal);
        txt_deviceSync = (TextView) view.findViewById(R.id.txt_deviceSync);

        // The "today" argument is read with the pattern yyyy.MM.dd. If it is missing, empty or
        // cannot be parsed, calDay keeps the current time set at construction.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy.MM.dd");
        if (today != null && !today.isEmpty()) {
            try {
                Date tmpCalDay = sfd.parse(today);
                calDay.setTime(tmpCalDay);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        tvConnectInLab.setText(CommonFc.replaceEquip(getActivity(), R.string.homeConnectInLabBtn));

        // Year, Month and Day are copied again from calDay because the parse above may have moved
        // it. The field initialisers ran before the argument was known.
        Year = calDay.get(Calendar.YEAR);
        Month = calDay.get(Calendar.MONTH) + 1;
        Day = calDay.get(Calendar.DATE);

        setDateWithFormat(Year, Month, Day);
        txt_datePopup.setText(nowMonth);
        // The main and popup week labels get the same weekday text, which CommonFc builds from the
        // end date and the shown date as year-month-day.
        txt_week.setText(" " + SetWeekLocal(CommonFc.todayChk(
                CommonFc.endDate(), String.format("%4d-%02d-%02d", Year,
                        Month, Day))));
        txt_weekPopup.setText(" " + SetWeekLocal(CommonFc.todayChk(
                CommonFc.endDate(), String.format("%4d-%02d-%02d", Year,
                        Month, Day))));

        // Recommended energy is the stored BMR plus the stored exercise goal. For example, "1400"
        // and "300" give 1700 before formatting. It is only computed when DataCenter holds an
        // exercise kcal value. A parse failure is caught and leaves the label as laid out.
        // Otherwise the label shows "--kcal".
        if (DataCenter.getInstance().getExekcal() != null) {
            String BMR = NemoPreferManager.getMyBMR(aq.getContext());
            String Execal = NemoPreferManager.getExeGoal(aq.getContext());
            try {
                txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " " + CommonFc.dfd.format((Double.valueOf(BMR).doubleValue() + Double.valueOf(Execal).doubleValue())) + "kcal");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            txt_recomkcal.setText(getString(R.string.sports_main_target_step) + " --kcal");
        }
        // convertEnergy runs after the kcal text is set, so the label ends up in the user's chosen
        // energy unit.
        UnitEnergy.convertEnergy(getActivity(), txt_recomkcal);

        // The stored BMR is shown and truncated into m_nBMR. For example, 1400.7 shows formatted
        // and stores 1400. The label stays as laid out when the preference is missing or empty.
        if (NemoPreferManager.getMyBMR(getActivity()) != null && !NemoPreferManager.getMyBMR(getActivity()).isEmpty()) {
            double BMR = Double.valueOf(NemoPreferManager.getMyBMR(getActivity()));
            m_nBMR = (int) BMR;
            txt_basekcal.setText(CommonFc.dfd.format(BMR) + "kcal");
        }
        UnitEnergy.convertEnergy(getActivity(), txt_basekcal);


        view.findViewById(R.id.btnBackHome).setOnClickListener(this);
        view.findViewById(R.id.btnGoRanking).setOnClickListener(this);
        view.findViewById(R.id.linLayBMR).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        btn_nextPopup.setOnClickListener(this);
        btn_prevPopup.setOnClickListener(this);
        view.findViewById(R.id.btnReport).setOnClickListener(this);
        view.findViewById(R.id.btn_exercise).setOnClickListener(this);
        view.findViewById(R.id.layoutAvg).setOnClickListener(this);
        layoutPopupTop.setOnClickListener(this);
        layoutPopupBottom.setOnClickListener(this);
        btnSetWeek.setOnClickListener(this);
        btnSetMonth.setOnClickListener(this);
        btnSetDayPopup.setOnClickListener(this);
        btnSetWeekPopup.setOnClickListener(this);
        btnSetMonthPopup.setOnClickListener(this);
        // The day button starts selected, matching the initial SCREEN_DAY state.
        btnSetDay.setSelected(true);
        btnSetWeek.setSelected(false);
        btnSetMonth.setSelected(false);
    }

    /**
     * Fills b_inbody with zero defaults, with minute units taken from resources. It runs at
     * creation and again at the start of every callReportDaySum, so a failed or empty response
     * never leaves the previous day's values behind.
     */
    private void setInbodyInit() {
        b_inbody = new Bundle();
        b_inbody.putString("totalStep", "0"); // stepCount
        b_inbody.putString("totalKal", "0"); // kcal
        b_inbody.putString("totalKm", "0.0"); // totalDis
        b_inbody.putString("totalHour", "0" + getString(R.string.UnitMinute)); // totalTime
        b_inbody.putString("totalUnHour", ""); // unstableTime
        b_inbody.putString("walkingHour", "0" + getString(R.string.UnitMinute)); // walkTime
        b_inbody.putString("runHour", "0" + getString(R.string.UnitMinute)); // runTime
        b_inbody.putString("slider", "0"); // intensity
        b_inbody.putString("walk", "0");
        b_inbody.putString("run", "0");
        b_inbody.putString("walkCal", "0");
        b_inbody.putString("runCal", "0");
        b_inbody.putString("walkDis", "0.0");
        b_inbody.putString("runDis", "0.0");
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        // The listener waits for a layout pass because the WebView has no size before it. It
        // removes itself at the end, so the loading sequence runs once per onResume rather than on
        // every relayout.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = mWebView
                                .getViewTreeObserver();

                        // Pixel sizes are converted to dp because the page's chartSize() and the
                        // w/h globals receive these values.
                        webviewWidth = CommonFc.pixelToDpi(mContext,
                                mWebView.getWidth());
                        webviewHeight = CommonFc.pixelToDpi(mContext,
                                mWebView.getHeight());

                        // Walking data and the exercise list load first, then the step goal. Last,
                        // todayChk sets the next buttons for the shown day.
                        setInitInLabWalking();

                        callmySetting();
                        todayChk();    // 오늘 날짜 인지 체크

                        obs.removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The date comes from the "year", "month" and "day" extras, with defaults of 2014, 1 and 1
        // when an extra is missing.
        if (resultCode == REQUEST_CODE) {
            Year = data.getIntExtra("year", 2014);
            Month = data.getIntExtra("month", 1);
            Day = data.getIntExtra("day", 1);

            // Month is 1-based, and Calendar.set needs a 0-based month, so month 3 becomes index
            // 2.
            calDay.set(Year, Month - 1, Day);

            setDateWithFormat(Year, Month, Day);
            txt_week.setText(SetWeekLocal(CommonFc.todayChk(CommonFc.endDate(),
                    String.format("%4d-%02d-%02d", Year, Month, Day))));

            // The walking data, exercise list and chart are reloaded for the returned day, and the
            // text colours go back to their plain state.
            setInitInLabWalking();
            callChartData();

            txt_walking.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
            txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
            txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
        }
    }

    /**
     * Builds a yyyyMMdd string, parses it, and formats it again with the pattern from DateFomat in
     * Locale.US. For example, month 3 and day 7 give a string ending in 0307 before it is
     * reformatted. The result stays in nowMonth, which Initialize also copies into the popup's
     * date label.
     */
    private void setDateWithFormat(int year, int month, int day) {
        nowMonth = String.format("%04d%02d%02d", year, month, day);
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyyMMdd");

        Date tmpDate = calDay.getTime();
        try {
            tmpDate = sdfFrom.parse(nowMonth);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat sdfTo = new SimpleDateFormat(DateFomat.getExerciseMainDateFormat(mContext), Locale.US);
        nowMonth = sdfTo.format(tmpDate);

        txt_date.setText(nowMonth);
    }

    /**
     * Chooses where the walking data comes from. The stored device record is a comma-separated
     * string whose field 8 holds its date, compared with the shown date written as year-month-day.
     * If the record is from today and today is shown, it is used directly. If it is from today but
     * another day is shown, the server is asked. If it is from an earlier day, it is cleared and
     * the server is asked.
     */
    private void setInitInLabWalking() {

        tempInbodyKcal = 0;

        // 이전에 운동 기록 가져오기
        String tmpInfo = NemoPreferManager.getMyInLabInfo(getActivity());
        if (tmpInfo != null && tmpInfo.length() > 1) {
            tmpInfo = NemoPreferManager.getMyInLabInfo(getActivity()).toString();

            String[] a_myInfo = tmpInfo.split(",");
            if (CommonFc.endDate().equals(a_myInfo[8])) {
                if (String.format("%4d-%02d-%02d", Year, Month, Day).equals(a_myInfo[8])) {
                    // 오늘 날짜에 출력
                    tempInbodyKcal = Integer.valueOf(a_myInfo[1]);

                    // Fields 0–7 and 9–14 map to fixed keys in b_inbody, and field 8, the date, is
                    // skipped. The same layout is read again in walkUpdate.
                    b_inbody.putString("totalStep", a_myInfo[0]);
                    b_inbody.putString("totalKal", a_myInfo[1]);
                    b_inbody.putString("totalKm", a_myInfo[2]);
                    b_inbody.putString("totalHour", a_myInfo[3]);
                    b_inbody.putString("totalUnHour", a_myInfo[4]);
                    b_inbody.putString("walkingHour", a_myInfo[5]);
                    b_inbody.putString("runHour", a_myInfo[6]);
                    b_inbody.putString("slider", a_myInfo[7]);
                    b_inbody.putString("walk", a_myInfo[9]);
                    b_inbody.putString("run", a_myInfo[10]);
                    b_inbody.putString("walkCal", a_myInfo[11]);
                    b_inbody.putString("runCal", a_myInfo[12]);
                    b_inbody.putString("walkDis", a_myInfo[13]);
                    b_inbody.putString("runDis", a_myInfo[14]);
                    // A 16th field, when present, is copied as the goal under "target". Older
                    // records with 15 fields simply leave it out.
                    if (a_myInfo.length > 15) {
                        b_inbody.putString("target", a_myInfo[15]);
                    }

                    txt_walking.setText(a_myInfo[0]);
                    txt_walkcal.setText(tempInbodyKcal + "kcal");
                    UnitEnergy.convertEnergy(getActivity(), txt_walkcal);

                    Double.parseDouble(a_myInfo[7]);
                    // The step text is parsed as a float and truncated, so "5321.0" and "5321"
                    // both give 5321.
                    int stepCount = (int) Float.parseFloat(a_myInfo[0]);
                    SetProgressBarWalk(stepCount);
                } else {
                    callReportDaySum();
                }
            } else {
                //그래프 아직 삭제가 필요 없음.
                DataCenter.getInstance().setMyInLabInfo(getActivity(), null);
                callReportDaySum();
            }
        } else {
            callReportDaySum();
        }

        // The exercise list loads in every branch, after the walking data has been set up or
        // requested.
        callExcList();
    }

    /**
     * The progress bar shows the true count. The seek bar thumb has a floor that uses integer
     * division: with a goal of 10000 the floor is 1111, so 500 steps places the thumb at 1111 and
     * 3000 at 3000. The thumb switches to the goal icon once its progress reaches the maximum. A
     * goal of 0 makes both the maximum and the floor 0, so the goal icon shows at once.
     */
    private void SetProgressBarWalk(int nStepCount) {
        // the thumb never sits below a ninth of the goal
        final int nProgressBarCount = 9;

        prgBar_today_walking.setMax(nWalkGoal);
        prgBar_today_walking.setProgress(nStepCount);
        prgBar_today_walking.setSecondaryProgress(nStepCount);

        seekBar_today_walking.setMax(nWalkGoal);
        if (nStepCount > nWalkGoal / nProgressBarCount)
            seekBar_today_walking.setProgress(nStepCount);
        else
            seekBar_today_walking.setProgress(nWalkGoal / nProgressBarCount);

        if (seekBar_today_walking.getMax() <= seekBar_today_walking.getProgress()) {
            seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_goal_normal));
        } else {
            seekBar_today_walking.setThumb(mContext.getResources().getDrawable(R.drawable.icon_main_exercise_normal));
        }
    }

    private String SetWeekLocal(String selectDay) {

        // Passes the shown-day string to CommonFc for the localised weekday text.
        String strWeek = CommonFc.SetWeekLocal(mContext, selectDay);

        return strWeek;
    }

    /**
     * Writes calWeek's date, formatted with the locale pattern, into the popup's date label. It
     * puts the week of the month into the #WEEK# placeholder, so a date in the third week gives
     * "3".
     */
    private void SetTextWeek() {
        SimpleDateFormat sdfTo = new SimpleDateFormat(DateFomat.getExerciseWeekDateFormat(mContext), Locale.US);
        String strWeekDate = sdfTo.format(calWeek.getTime());

        txt_datePopup.setText(strWeekDate);
        txt_weekPopup.setText(getString(R.string.exercisePopupWeek).replace("#WEEK#", String.valueOf(calWeek.get(Calendar.WEEK_OF_MONTH))));
    }

    /**
     * Only the month-formatted date is shown. The popup's second line is cleared because months
     * have no week number.
     */
    private void SetTextMonth() {
        SimpleDateFormat sdfTo = new SimpleDateFormat(DateFomat.getExerciseMonthDateFormat(mContext), Locale.US);
        String strMonthDate = sdfTo.format(calMonth.getTime());

        txt_datePopup.setText(strMonthDate);
        txt_weekPopup.setText("");
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing the popup in any of these three ways returns to day mode and hides the
            // popup. The main chart is not reloaded because it still shows calDay.
            case R.id.btnSetDayPopup:
            case R.id.layoutPopupTop:
            case R.id.layoutPopupBottom: {
                nScreenState = SCREEN_DAY;
                layoutPopup.setVisibility(View.GONE);
            }
            break;

            case R.id.btnSetWeek:
            case R.id.btnSetWeekPopup: {
                // Tapping week while already in week mode returns early, so no extra request is
                // made. calWeek starts at calDay, so the popup opens on the week that contains the
                // shown day.
                if(nScreenState == SCREEN_WEEK) return;
                //Google Tracker
                GoogleTracker.SendEvent("Evt_Exercise_Week");
                nScreenState = SCREEN_WEEK;
                scrollView.setScrollY(0);
                btnSetWeekPopup.setSelected(true);
                btnSetMonthPopup.setSelected(false);
                layoutPopup.setVisibility(view.VISIBLE);
                calWeek.setTime(calDay.getTime());
                SetTextWeek();
                callChartData();
            }
            break;

            case R.id.btnSetMonth:
            case R.id.btnSetMonthPopup: {
                if(nScreenState == SCREEN_MONTH) return;
                //Google Tracker
                GoogleTracker.SendEvent("Evt_Exercise_Month");
                // Coming from day mode, the month is the shown day's month. Coming from week mode,
                // it is the month of the week being shown.
                if (nScreenState == SCREEN_DAY) {
                    calMonth.setTime(calDay.getTime());
                } else {
                    calMonth.setTime(calWeek.getTime());
                }
                nScreenState = SCREEN_MONTH;
                scrollView.setScrollY(0);
                btnSetWeekPopup.setSelected(false);
                btnSetMonthPopup.setSelected(true);
                layoutPopup.setVisibility(view.VISIBLE);
                SetTextMonth();
                callChartData();
            }
            break;

            case R.id.btn_prev:
            case R.id.btn_prevPopup: {
                try {
                    // Taps are dropped while a chart request or draw is pending, so the dates
                    // cannot move again before the chart has caught up.
                    if (loading_ing == false) return;
                    if (nScreenState == SCREEN_DAY) {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_PrevDay");
                        // Both day arrows are disabled here. The day branch of
                        // setChartDataToScreen enables them again and then calls todayChk.
                        btn_prev.setClickable(false);
                        btn_next.setClickable(false);
                        // Calendar.add handles rollovers, so going back from day 1 gives the last
                        // day of the previous month or year.
                        calDay.add(Calendar.DATE, -1);

                        Year = calDay.get(Calendar.YEAR);
                        Month = calDay.get(Calendar.MONTH) + 1;
                        Day = calDay.get(Calendar.DATE);
                        // Clearing returnSN and newFlag stops the green marking of a freshly saved
                        // exercise and of the total from following the user to other days.
                        returnSN = "";
                        newFlag = "";

                        setDateWithFormat(Year, Month, Day);
                        txt_week.setText(SetWeekLocal(CommonFc.todayChk(
                                CommonFc.endDate(),
                                String.format("%4d-%02d-%02d", Year,
                                        Month, Day))));
                        setInitInLabWalking();

                        // Moving back from today means next must be enabled again, which todayChk
                        // does.
                        todayChk();        // 현재 날짜 체크
                    } else if (nScreenState == SCREEN_WEEK) {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_PrevWeek");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // Subtracting DAY_OF_WEEK days lands on the Saturday before. From
                        // Wednesday (4) it goes back 4 days, and from Saturday (7) it goes back 7
                        // to the previous Saturday. callChartData keeps a past week on its
                        // Saturday.
                        calWeek.add(Calendar.DATE,
                                calWeek.get(Calendar.DAY_OF_WEEK) * -1);
                        SetTextWeek();
                    } else {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_PrevMonth");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // Subtracting the day of the month lands on the last day of the previous
                        // month. From day 15 it goes back 15 days, and from day 31 of a 31-day
                        // month it goes back 31.
                        calMonth.add(Calendar.DATE, calMonth.get(Calendar.DATE)
                                * -1);
                        SetTextMonth();
                    }
                    // One chart request covers all three modes. The day branch needs it because
                    // the day chart also changes with the date.
                    callChartData();

                    txt_walking.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
                    txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
                    txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));

                    //============================================================
                    // Home 탭 대시보드 업데이트 필요
                    OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.btn_next:
            case R.id.btn_nextPopup: {
                try {
                    if (loading_ing == false) return;
                    if (nScreenState == SCREEN_DAY) {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_NextDay");
                        btn_prev.setClickable(false);
                        btn_next.setClickable(false);
                        calDay.add(Calendar.DATE, 1);

                        Year = calDay.get(Calendar.YEAR);
                        Month = calDay.get(Calendar.MONTH) + 1;
                        Day = calDay.get(Calendar.DATE);
                        returnSN = "";
                        newFlag = "";

                        setDateWithFormat(Year, Month, Day);
                        txt_week.setText(SetWeekLocal(CommonFc.todayChk(
                                CommonFc.endDate(),
                                String.format("%4d-%02d-%02d", Year,
                                        Month, Day))));
                        setInitInLabWalking();
                        callChartData();
                    } else if (nScreenState == SCREEN_WEEK
                            && v.getId() == R.id.btn_nextPopup) {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_NextWeek");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // calWeek sits on a Saturday after callChartData has run, so adding 7 days
                        // gives the next Saturday. If that week contains today, callChartData
                        // clamps calWeek to today.
                        calWeek.add(Calendar.DATE, 7);
                        SetTextWeek();
                        callChartData();
                    } else if (v.getId() == R.id.btn_nextPopup) {
                        //Google Tracker
                        GoogleTracker.SendEvent("Evt_Exercise_NextMonth");
                        btn_prevPopup.setClickable(false);
                        btn_nextPopup.setClickable(false);
                        // From the last day of a month, one day forward is the 1st of the next
                        // month. callChartData then moves calMonth to that month's last day, or to
                        // today when it is the current month.
                        calMonth.add(Calendar.DATE, 1);
                        SetTextMonth();
                        callChartData();
                    }

                    txt_walking.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
                    txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));
                    txt_totalkcal.setTextColor(mContext.getResources().getColor(R.color.textGray));

                    //============================================================
                    // Home 탭 대시보드 업데이트 필요
                    OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.btnConnectInLab:
                connectInLab();
                break;

            case R.id.btnReport: {
                //Google Tracker
                GoogleTracker.SendEvent("Evt_Exercise_Report");

                // The report screen receives "front_execal" under posName.
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("posName", "front_execal");
                startActivity(intent);
            }
            break;

            case R.id.btnBackHome:
                // The shown date is stored in DataCenter before the activity is asked to go home.
                DataCenter.getInstance().setmYear(Year);
                DataCenter.getInstance().setmMonth(Month);
                DataCenter.getInstance().setmDay(Day);
                ((SportsMainActivity) getActivity()).goHome();
                break;

            case R.id.btn_exercise: {
                //Google Tracker
                GoogleTracker.SendView("View_Exercise_AddExe");
                // Setting the day-sum update flag makes the next callReportDaySum fetch again
                // instead of using today's cache, so a newly added exercise is reflected.
                OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(getActivity());

                Bundle args = new Bundle();
                args.putString("Year", String.valueOf(Year));
                args.putString("Month",
                        String.format("%02d", Month));
                args.putString("Day", String.format("%02d", Day));
                sportsAddStep1Fragment = new SportsAddStep1Fragment();
                sportsAddStep1Fragment.setArguments(args);

                // Step 1 is added over main_fragment, not swapped in, and goes on the back stack.
                // Back returns to this screen, and goHome pops these entries.
                getFragmentManager().beginTransaction()
                        .setBreadCrumbTitle(2)
                        .add(R.id.main_fragment, sportsAddStep1Fragment)
                        .addToBackStack(null).commit();
            }
            break;

            case R.id.linLayBMR:
                //Google Tracker
                GoogleTracker.SendView("View_Exercise_BMR");
                startActivity(new Intent(getActivity(), BMRActivity.class));
                break;
            case R.id.linLayWalkDetail:
                // The detail screen is started for a result, so a date picked there comes back
                // through onActivityResult with REQUEST_CODE.
                if (b_inbody == null) {
                    CommonFc.noticeAlert(getActivity(), getString(R.string.sports_no_walk));
                } else {
                    //Google Tracker
                    GoogleTracker.SendView("View_Exercise_Detail");

                    Intent intent = new Intent(getActivity(), WalkDetailActivity.class);
                    intent.putExtra("Year", Year);
                    intent.putExtra("Month", Month);
                    intent.putExtra("Day", Day);

                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.btnGoRanking: {
                // The ranking screen is told it is not in the InBody state and which screen opened
                // it.
                Intent intent = new Intent(getActivity(), RankingActivity.class);
                intent.putExtra("IsStateInBody", false);
                intent.putExtra("from", "SportsMainFragment");
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Setting the update flags makes the home dashboard and today's day chart fetch again instead
     * of reusing cached content once the device connects.
     */
    private void connectInLab() {
        //============================================================
        // Home 탭 대시보드 업데이트 필요
        OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());
        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());
        OfflineSportsPrefer.setChartDataContentUpdate_true(getActivity());

        //Google Tracker
        GoogleTracker.SendEvent("Evt_Exercise_ConnectInLab");


        // 연결 시도시 처리
        String inLabConnectCount = "";

        // The attempt count is stored as a string. A missing or empty value, or a failing read,
        // becomes "0".
        try {
            inLabConnectCount = NemoPreferManager.getInLabConnectCount(getActivity().getBaseContext());

            if (inLabConnectCount == null || inLabConnectCount.isEmpty())
                inLabConnectCount = "0";
        } catch (Exception ex) {
            inLabConnectCount = "0";
        }

        int nConnectCount = Integer.parseInt(inLabConnectCount);
        String InLabType = "";

        try {
            InLabType = NemoPreferManager.getInLabType(getActivity().getBaseContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only with the type "InLab", the first three attempts show a power-on prompt whose
        // confirm button connects. The count goes up when the prompt is shown, so a stored "2"
        // shows the prompt and saves "3", and the next attempt connects directly. Any other type
        // always connects directly.
        if (nConnectCount < 3 && "InLab".equals(InLabType)) {
            AlertDialog alertNetworkDialog = new AlertDialog.Builder(getActivity()).create();
            alertNetworkDialog.setMessage(CommonFc.replaceEquip(mContext, R.string.poweroninlabConnect));
            alertNetworkDialog.setButton(Dialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((SportsMainActivity) getActivity()).ConnectInLab();
                }
            });
            alertNetworkDialog.show();
            CommonFc.SetAlert(alertNetworkDialog);

            nConnectCount++;
            NemoPreferManager.setInLabConnectCount(getActivity(), String.valueOf(nConnectCount));
        } else {
            // The activity is checked for null on the direct path because the fragment may already
            // be detached when this runs.
            final SportsMainActivity activity = (SportsMainActivity) getActivity();

            if ( activity != null )
                activity.ConnectInLab();
        }
    }

    /**
     * Builds the seven day numbers and labels for the week chart's ticks from calWeek. Subtracting
     * DAY_OF_WEEK reaches the Saturday before, and each loop pass adds a day, so the entries run
     * Sunday to Saturday. For example, from a Tuesday (3) it goes back 3 days, and the first pass
     * gives Sunday.
     */
    public void setWeekDay() {
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(calWeek.getTime());

        arrWeekDay = new int[7];
        arrWeek = new String[7];

        arrWeek[0] = "(" + getString(R.string.sun) + ")";
        arrWeek[1] = "(" + getString(R.string.mon) + ")";
        arrWeek[2] = "(" + getString(R.string.tue) + ")";
        arrWeek[3] = "(" + getString(R.string.wed) + ")";
        arrWeek[4] = "(" + getString(R.string.thu) + ")";
        arrWeek[5] = "(" + getString(R.string.fri) + ")";
        arrWeek[6] = "(" + getString(R.string.sat) + ")";

        tmpCal.add(Calendar.DATE, tmpCal.get(Calendar.DAY_OF_WEEK) * -1);
        for (int i = 0; i < 7; i++) {
            tmpCal.add(Calendar.DATE, 1);
            arrWeekDay[i] = tmpCal.get(Calendar.DATE);

            // The label is HTML for the chart page: a line break and two non-breaking spaces, then
            // the today text only for the entry that matches calToday.
            arrWeek[i] += "<br>&nbsp;&nbsp;";

            if (calToday.get(Calendar.YEAR) == tmpCal.get(Calendar.YEAR)
                    && calToday.get(Calendar.MONTH) == tmpCal
                    .get(Calendar.MONTH)
                    && calToday.get(Calendar.DATE) == tmpCal
                    .get(Calendar.DATE)) {
                arrWeek[i] += getString(R.string.today);
            }
        }
    }

    /**
     * Only the fields are set. calDay, the labels and the data stay unchanged, and the next arrow
     * move recomputes the fields from calDay.
     */
    public void setDate(int year, int month, int day) {
        this.Year = year;
        this.Month = month;
        this.Day = day;
    }

    private void callReportDaySum() {
        // 초기화
        setInbodyInit();

        // The shown day and today are both written as yyyyMMdd, so a plain string comparison
        // decides whether the cache can be used.
        final String selectedDate = String.valueOf(Year) + String.format("%02d", Month) + String.format("%02d", Day);
        final String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();

        JSONObject responseJSON = OfflineSportsPrefer.getCallReportDaySumContentByJSONObject(aq.getContext());

        Bundle ParamBundle = new Bundle();
        ParamBundle.putString("i_UID", m_strUid);
        ParamBundle.putString("i_year", String.valueOf(Year));
        ParamBundle.putString("i_month", String.format("%02d", Month));
        ParamBundle.putString("i_day", String.format("%02d", Day));

        String url = InLABURL.makeGetReportDaySum(ParamBundle);

        // 오늘의 저장된 결과가 없거나 UPDATE된 경우 다시 받아온다.
        if (!selectedDate.equals(todayDate) || OfflineSportsPrefer.isCallReportDaySumContentUpdate(getActivity()) || responseJSON == null || "".equals(responseJSON.toString()) || 10 >= responseJSON.toString().length()) {
            // 요청
            CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                    if (jsonObject != null) {
                        setReportDaySumToScreen(jsonObject);

                        // 오늘 결과만 저장
                        if(selectedDate.equals(todayDate)) {
                            OfflineSportsPrefer.setCallReportDaySumContent(aq.getContext(), jsonObject.toString());
                            // Clearing the update flag after storing lets later views of today use
                            // the new cache.
                            OfflineSportsPrefer.setCallReportDaySumContentUpdate_false(aq.getContext());
                        }
                    } else {
                        callReportDaySumFail();
                    }

                    CommonFc.CancelProgress();
                }
            });
        }
        // 저장된 오늘 결과는 오프라인에서 바로 꺼내서 뿌린다.
        else {
            try {
                // The cached path shows no progress indicator and draws at once. A parse or
                // drawing exception is only logged.
                setReportDaySumToScreen(responseJSON);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Whether the shown day is today, the only day whose data this class stores. */
    private boolean isTodayShown() {
        return (String.valueOf(Year) + String.format("%02d", Month) + String.format("%02d", Day)).equals(Util.getTodayYYYYMMDD());
    }

    /**
     * Falls back to the stored summary when today is shown, since this class stores only today's.
     * Any other day is shown as having no walking data.
     */
    private void callReportDaySumFail() {
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            JSONObject responseJSON = isTodayShown()
                    ? new JSONObject(OfflineSportsPrefer.getCallReportDaySumContent(getActivity()))
                    : new JSONObject().put("Result", "0").put("Msg", "");
            setReportDaySumToScreen(responseJSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setReportDaySumToScreen(JSONObject responseJSON) {
        try {
            // A missing Result or Msg key throws JSONException, which skips all drawing, including
            // the total recalculation at the end.
            String Result = responseJSON.get("Result").toString();
            String Msg = responseJSON.get("Msg").toString();

            if (Result == null) {
                CommonFc.noticeAlert(getActivity(), getString(R.string.sports_walk_call_fail));
                return;
            }

            if ("1".equals(Result)) {
                // kcal = walkKcal + runKcal;
                tempInbodyKcal = Integer.valueOf(responseJSON.getString("WalkKcal")) + Integer.valueOf(responseJSON.getString("RunKcal"));

                // The step count adds walking and running steps, for example 4000 + 1200 = 5200.
                int stepCount = Integer.valueOf(responseJSON.getString("Walk")) + Integer.valueOf(responseJSON.getString("Run"));

                // totalDis = walkDis + runDis;
                int totalDis = Integer.valueOf(responseJSON.getString("WalkDistance")) + Integer.valueOf(responseJSON.getString("RunDistance"));

                // The summed distance is divided by 1000 for the "totalKm" entry. For example,
                // 2350 + 650 = 3000 gives 3.0 before formatting.
                double totalDisResult = totalDis / 1000.0;

                double walkDis = (double) Integer.valueOf(responseJSON.getString("WalkDistance")) / 1000.0f;
                double runDis = (double) Integer.valueOf(responseJSON.getString("RunDistance")) / 1000.0f;

                int totalTime = Integer.valueOf(responseJSON.getString("WalkTime")) + Integer.valueOf(responseJSON.getString("RunTime"));

                String strTotalTime = "0";
                String strWalkTime = "0";
                String strRunTime = "0";

                int walkTime = Integer.valueOf(responseJSON.getString("WalkTime"));
                try {
                    // If the response has no usable BMR, the exception is logged and m_nBMR keeps
                    // the value from the preference.
                    m_nBMR = (int) responseJSON.getDouble("BMR");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                txt_basekcal.setText((m_nBMR) + "kcal");
                UnitEnergy.convertEnergy(getActivity(), txt_basekcal);

                // Minutes under 60 are shown as minutes. Otherwise they are split into hours and
                // remaining minutes, so 135 becomes 2 hours and 15 minutes. Run and total time use
                // the same rule.
                if (walkTime < 60) {
                    strWalkTime = walkTime + getString(R.string.UnitMinute);
                } else {
                    strWalkTime = (walkTime / 60) + getString(R.string.sports_hour)
                            + " " + (walkTime - ((walkTime / 60) * 60))
                            + getString(R.string.UnitMinute);
                }

                int runTime = Integer.valueOf(responseJSON.getString("RunTime"));
                if (runTime < 60) {
                    strRunTime = runTime + getString(R.string.UnitMinute);
                } else {
                    strRunTime = (runTime / 60) + getString(R.string.sports_hour)
                            + " " + (runTime - ((runTime / 60) * 60))
                            + getString(R.string.UnitMinute);
                }

                if (totalTime < 60) {
                    strTotalTime = totalTime + getString(R.string.UnitMinute);
                } else {
                    strTotalTime = (totalTime / 60) + getString(R.string.sports_hour)
                            + " " + (totalTime - ((totalTime / 60) * 60))
                            + getString(R.string.UnitMinute);
                }

                b_inbody.putString("totalStep", String.valueOf(stepCount)); // stepCount
                b_inbody.putString("totalKal", String.valueOf(tempInbodyKcal)); // kcal
                b_inbody.putString("totalKm", CommonFc.df.format(totalDisResult)); // totalDis
                b_inbody.putString("totalHour", strTotalTime); // totalTime
                // Unstable time and intensity are always "0" on this path, unlike the stored
                // device record, which provides both.
                b_inbody.putString("totalUnHour", "0"); // unstableTime
                b_inbody.putString("walkingHour", strWalkTime); // walkTime
                b_inbody.putString("runHour", strRunTime); // runTime
                b_inbody.putString("slider", "0"); // intensity
                b_inbody.putString("walk", responseJSON.getString("Walk"));
                b_inbody.putString("run", responseJSON.getString("Run"));
                b_inbody.putString("walkCal", responseJSON.getString("WalkKcal"));
                b_inbody.putString("runCal",
                        responseJSON.getString("RunKcal"));
                b_inbody.putString("walkDis", CommonFc.df.format(walkDis));
                b_inbody.putString("runDis", CommonFc.df.format(runDis));

                txt_walking.setText(String.valueOf(stepCount));
                txt_walkcal.setText(tempInbodyKcal + "kcal");

                // txtTotalKcal adds the list, walking and basal energy. The total label itself is
                // rebuilt from the displayed texts by calcTotalEnergyInView.
                txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;

                SetProgressBarWalk(stepCount);
            } else {
                // Any Result other than "1" is treated as a day with no walking, with zero steps
                // and zero energy.
                tempInbodyKcal = 0;

                txt_walking.setText("0 ");
                txt_walkcal.setText("0kcal");

                int stepCount = 0;
                SetProgressBarWalk(stepCount);
            }

            // The walking label is converted to the chosen unit first, because
            // calcTotalEnergyInView reads the number back from it.
            UnitEnergy.convertEnergy(getActivity(), txt_walkcal);

            calcTotalEnergyInView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void goMain() {
        goHome();
    }

    /**
     * Only today's list is stored after a successful fetch. On failure today is redrawn from that
     * copy and any other day is shown empty.
     */
    private void callExcList() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        // Whether today is shown is captured when the request is made, so a response that arrives
        // after the user has moved is stored or not according to the requested day.
        final boolean bTodayShown = isTodayShown();

        Bundle ParamBundle = new Bundle();
        ParamBundle.putString("i_UID", m_strUid);
        ParamBundle.putString("i_year", String.valueOf(Year));
        ParamBundle.putString("i_month", String.format("%02d", Month));
        ParamBundle.putString("i_day", String.format("%02d", Day));

        String url = InLABURL.makeGetJsonInputExeData(ParamBundle);

        // The list arrives as a JSON array. A null array means the request failed and goes to
        // callExeListFail.
        aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                if (jsonArray != null) {
                    setCallExeListToScreen(jsonArray);

                    // Only today's list is stored.
                    if (bTodayShown) {
                        OfflineSportsPrefer.setCallExeListContent(aq.getContext(), jsonArray.toString());
                    }
                } else {
                    callExeListFail();
                }

                CommonFc.CancelProgress();
            }
        });
    }

    private void callExeListFail() {
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            JSONArray responseJSON = isTodayShown()
                    ? new JSONArray(OfflineSportsPrefer.getCallExeListContent(getActivity()))
                    : new JSONArray();
            setCallExeListToScreen(responseJSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds lay_exclist from the array. Each row is a vertical layout holding a separator image
     * and a horizontal column with a delete icon, the name and detail, a zero-sized text, an
     * energy text tagged "energy", and an arrow. Each row's ExeKcal is added to tempTotalKcal.
     */
    private void setCallExeListToScreen(JSONArray responseJSON) {
        try {
            int listCount = responseJSON.length();
            lay_exclist.removeAllViews();

            String ExeSN = "";
            String ExeCode = "";
            String ExeName = "";
            String ExeIntensity = "";
            String ExeIntensityFactor = "";
            String ExeTime = "";
            String ExeDistance = "";
            String ExeWeight = "";
            String ExeCount = "";
            String ExeSet = "";
            String ExeKcal = "";
            String strDetail = "";

            excCount = 0;
            tempTotalKcal = 0;

            // The starting value is negative. showCnt is at least 1, so if "savedSportsCount" is
            // missing or not a number, no row turns green by the count rule.
            int renewCount = -879875;
            int showCnt = 0;
            try {
                renewCount = Integer.parseInt(getArguments().getString("savedSportsCount"));
            } catch (Exception e) {

            }

            for (int i = 0; i < listCount; i++) {
                // The first element's Result is checked on every pass. When it is "0", the array
                // marks an empty day and the loop stops before drawing anything.
                if ("0".equals(responseJSON.getJSONObject(0).getString("Result")))
                    break;

                // showCnt counts from the end of the list. With 5 entries, i = 0 gives 5 and i = 4
                // gives 1. With savedSportsCount "2", the rows at i = 3 and i = 4 are coloured
                // green.
                showCnt = listCount - i;

                ExeSN = responseJSON.getJSONObject(i).getString("SN")
                        .toString();
                ExeCode = responseJSON.getJSONObject(i).getString("Execode")
                        .toString();
                ExeName = responseJSON.getJSONObject(i).getString("ExeName")
                        .toString();
                ExeIntensity = responseJSON.getJSONObject(i)
                        .getString("ExeIntensity").toString();
                ExeIntensityFactor = responseJSON.getJSONObject(i)
                        .getString("ExeIntensityFactor").toString();
                ExeTime = responseJSON.getJSONObject(i).getString("ExeTime")
                        .toString();
                ExeDistance = responseJSON.getJSONObject(i)
                        .getString("ExeDistance").toString();
                ExeWeight = responseJSON.getJSONObject(i).getString("ExeWeight")
                        .toString();
                ExeCount = responseJSON.getJSONObject(i).getString("ExeCount")
                        .toString();
                ExeSet = responseJSON.getJSONObject(i).getString("ExeSet")
                        .toString();
                ExeKcal = responseJSON.getJSONObject(i).getString("ExeKcal")
                        .toString();

                strDetail = "";

                // The first character of Execode picks the detail text: 1 or 2 show intensity and
                // minutes, and 3, 4 or 5 show sets. Any other code, or an empty one, leaves only
                // the name.
                if (!"".equals(responseJSON.getJSONObject(i)
                        .getString("Execode"))) {
                    if ("1".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeIntensity + " "
                                + getString(R.string.sports_intensity) + " "
                                + ExeTime + getString(R.string.UnitMinute);
                    else if ("2".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeIntensity + " "
                                + getString(R.string.sports_intensity) + " "
                                + ExeTime + getString(R.string.UnitMinute);
                    else if ("3".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeSet + getString(R.string.sports_set);
                    else if ("4".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeSet + getString(R.string.sports_set);
                    else if ("5".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeSet + getString(R.string.sports_set);
                    else if ("5".equals(responseJSON.getJSONObject(i)
                            .getString("Execode").toString().substring(0, 1)))
                        strDetail = ExeSet + getString(R.string.sports_set);
                }

                // ExeKcal is parsed as a float and truncated, so "120.7" adds 120.
                tempTotalKcal += (int) Float.parseFloat(responseJSON.getJSONObject(i)
                        .getString("ExeKcal").toString());
                excCount++;

                LinearLayout layout_row = new LinearLayout(getActivity());
                layout_row.setId(Integer.valueOf(ExeSN)
                        + DYNAMIC_VIEW_LIN_ID);
                layout_row.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout_row.setOrientation(LinearLayout.VERTICAL);

                ImageView img_sptl = new ImageView(getActivity());
                img_sptl.setBackgroundResource(R.drawable.activity_line_light);

                layout_row.addView(img_sptl);

                LinearLayout layout_col = new LinearLayout(getActivity());
                layout_col.setId(Integer.valueOf(ExeSN)
                        + DYNAMIC_VIEW_LIN_ID);
                layout_col.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layout_col.setOrientation(LinearLayout.HORIZONTAL);
                layout_col.setGravity(Gravity.CENTER_VERTICAL);
                layout_col.setPadding(0, 0, 0, 0);

                ImageView btnDel = new ImageView(getActivity());
                LinearLayout.LayoutParams btn = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                btn.gravity = Gravity.TOP;
                btnDel.setLayoutParams(btn);
                btnDel.setImageResource(R.drawable.activity_btn_x);
                // The delete icon carries the SN as its id and the Execode as its tag. The confirm
                // handler reads both back from the tapped view to build the delete request.
                btnDel.setId(Integer.valueOf(ExeSN));
                btnDel.setTag(ExeCode);
                btnDel.setPadding(CommonFc.dpiToPixel(getActivity(), 23),
                        CommonFc.dpiToPixel(getActivity(), 16),
                        CommonFc.dpiToPixel(getActivity(), 12),
                        CommonFc.dpiToPixel(getActivity(), 16));
                btnDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                getActivity())
                                .setCancelable(false)
                                .setMessage(
                                        getString(R.string.common_alert_delete))
                                .setNegativeButton(R.string.alert_no,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton(
                                        R.string.alert_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                // 걸음 기록들에 대한 그래프 돌리기 위한...
                                                OfflineHomePrefer.setHomeDashboardUpdate_true(getActivity());

                                                // delId is taken from the row's column before the
                                                // task starts, so removeAExeRowInView knows which
                                                // row to drop once the server confirms the delete.
                                                delId = layout_col.getId();
                                                new AddExeTask()
                                                        .execute(v
                                                                .getTag()
                                                                .toString(), String
                                                                .valueOf(v
                                                                        .getId()));
                                            }
                                        }).create();
                        alertDialog.show();

                        CommonFc.SetAlert(alertDialog);
                    }
                });

                TextView txt_view = new TextView(getActivity());
                txt_view.setId(Integer.valueOf(ExeSN)
                        + DYNAMIC_VIEW_TXT_ID1);
                LinearLayout.LayoutParams txtView = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                txtView.setMargins(0,
                        CommonFc.dpiToPixel(getActivity(), 10),
                        0,
                        CommonFc.dpiToPixel(getActivity(), 10)
                );
                txt_view.setLayoutParams(txtView);
                txt_view.setPadding(0, 0, 0, 0);
                txt_view.setText(ExeName + " " + strDetail);

                // A row is green when its SN matches returnSN, the entry just saved, or when it
                // falls inside the last savedSportsCount rows. Otherwise the name is the default
                // colour and the energy is gray.
                if (returnSN != null && !"".equals(returnSN)
                        && returnSN.equals(ExeSN)) {
                    txt_view.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                } else {
                    txt_view.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
                }

                if (showCnt <= renewCount) {
                    txt_view.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                }

                txt_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                txt_view.setTypeface(null, Typeface.BOLD);

                // This text has zero width and height, so it takes no space in the row. It only
                // gets colour and style.
                TextView txt_view3 = new TextView(getActivity());
                txt_view3.setBackgroundColor(Color.CYAN);
                txt_view3.setId(Integer.valueOf(ExeSN)
                        + DYNAMIC_VIEW_TXT_ID3);
                txt_view3.setLayoutParams(new ViewGroup.LayoutParams(
                        0, 0));
                if (returnSN != null && !"".equals(returnSN)
                        && returnSN.equals(ExeSN)) {
                    txt_view3.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                } else {
                    txt_view3.setTextColor(mContext.getResources().getColor(R.color.textDefaultColor));
                }
                if (showCnt <= renewCount) {
                    txt_view3.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                }

                txt_view3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                txt_view3.setTypeface(null, Typeface.BOLD);
                txt_view3.setPadding(CommonFc.dpiToPixel(getActivity(), 4),
                        0, 0, 0);

                TextView txt_view2 = new TextView(getActivity());
                txt_view2.setId(Integer.valueOf(ExeSN)
                        + DYNAMIC_VIEW_TXT_ID2);
                LinearLayout.LayoutParams txtView2 = new LinearLayout.LayoutParams(
                        CommonFc.dpiToPixel(getActivity(), 80),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                txtView2.gravity = Gravity.TOP;
                txtView2.setMargins(0, CommonFc.dpiToPixel(mContext, 10), CommonFc.dpiToPixel(mContext, 10), 0);
                txt_view2.setLayoutParams(txtView2);
                // The "energy" tag lets getSumOfExesEnergy find this text in each row. The value
                // is written in kJ or truncated kcal, depending on the user's unit.
                txt_view2.setTag("energy");
                if( UnitEnergy.isKj(getActivity()) )
                    txt_view2.setText(UnitEnergy.calcKcalToKjSimple(Float.parseFloat(ExeKcal)) + getString(R.string.settingsUnitKj));
                else
                    txt_view2.setText((int) Float.parseFloat(ExeKcal) + getString(R.string.settingsUnitKcal));

                if (returnSN != null && !"".equals(returnSN)
                        && returnSN.equals(ExeSN)) {
                    txt_view2.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                } else {
                    txt_view2.setTextColor(mContext.getResources().getColor(R.color.textGray));
                }
                if (showCnt <= renewCount) {
                    txt_view2.setTextColor(mContext.getResources().getColor(R.color.textGreen));
                }
                txt_view2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                txt_view2.setGravity(Gravity.RIGHT);

                ImageView plusRowImg = new ImageView(getActivity());
                RelativeLayout.LayoutParams plusRowParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                plusRowParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                plusRowImg.setLayoutParams(plusRowParam);
                plusRowImg.setImageResource(R.drawable.btn_arrow);

                RelativeLayout plusRowLayout = new RelativeLayout(getActivity());
                LinearLayout.LayoutParams plusRowLayoutParam = new LinearLayout.LayoutParams(
                        CommonFc.dpiToPixel(mContext, 20),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                plusRowLayoutParam.gravity = Gravity.TOP;
                plusRowLayoutParam.setMargins(
                        CommonFc.dpiToPixel(mContext, 1),
                        CommonFc.dpiToPixel(mContext, 3),
                        CommonFc.dpiToPixel(mContext, 5),
                        0);

                plusRowLayout.setLayoutParams(plusRowLayoutParam);
                plusRowLayout.setPadding(CommonFc.dpiToPixel(getActivity(), 7),
                        CommonFc.dpiToPixel(getActivity(), 7),
                        CommonFc.dpiToPixel(getActivity(), 7),
                        CommonFc.dpiToPixel(getActivity(), 7));
                plusRowLayout.addView(plusRowImg);

                layout_col.addView(btnDel);
                layout_col.addView(txt_view);
                layout_col.addView(txt_view3);
                layout_col.addView(txt_view2);
                layout_col.addView(plusRowLayout);

                // The loop variables are copied into final locals so the click listener keeps this
                // row's values rather than the last row's.
                final String tempExeSN = ExeSN;
                final String tempExeCode = ExeCode;
                final String tempExeName = ExeName;
                final String tempExeIntensity = ExeIntensity;
                final String tempExeIntensityFactor = ExeIntensityFactor;
                final String tempExeTime = ExeTime;
                final String tempExeDistance = ExeDistance;
                final String tempExeWeight = ExeWeight;
                final String tempExeCount = ExeCount;
                final String tempExeSet = ExeSet;
                final String tempExeKcal = ExeKcal;

                // Tapping a row opens step 2 with the shown date and all of that entry's values,
                // added over main_fragment on the back stack.
                layout_col.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("Year", String.valueOf(Year));
                        args.putString("Month",
                                String.format("%02d", Month));
                        args.putString("Day", String.format("%02d", Day));
                        args.putString("SN", tempExeSN);
                        args.putString("ExeCode", tempExeCode);
                        args.putString("ExeName", tempExeName);
                        args.putString("ExeIntensity", tempExeIntensity);
                        args.putString("ExeIntensityFactor",
                                tempExeIntensityFactor);
                        args.putString("ExeTime", tempExeTime);
                        args.putString("ExeDistance", tempExeDistance);
                        args.putString("ExeWeight", tempExeWeight);
                        args.putString("ExeCount", tempExeCount);
                        args.putString("ExeSet", tempExeSet);
                        args.putString("ExeKcal", tempExeKcal);
                        sportsAddStep2Fragment = new SportsAddStep2Fragment();
                        sportsAddStep2Fragment.setArguments(args);

                        getFragmentManager().beginTransaction()
                                .setBreadCrumbTitle(3)
                                .add(R.id.main_fragment, sportsAddStep2Fragment)
                                .addToBackStack(null).commit();
                    }
                });

                layout_row.addView(layout_col);

                lay_exclist.addView(layout_row);
            }
            // Computed after the loop so it uses the finished list sum. calcTotalEnergyInView runs
            // even when a JSONException stopped the list part way.
            txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        calcTotalEnergyInView();
    }

    /**
     * Reads the whole delete response body as text and parses it as a JSON object. When Result is
     * "1", the row is removed and the server's ExeKcal replaces the list energy sum. Any other
     * Result shows a notice.
     */
    private void processAddExeEntity(HttpEntity entity) throws JSONException, IllegalStateException, IOException {
        try {
            InputStream inputjson = entity.getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    inputjson));
            StringBuilder total = new StringBuilder();
            String line;
            try {
                while ((line = r.readLine()) != null) {
                    // Lines are joined with newlines, which the JSON tokenizer treats as
                    // whitespace.
                    total.append(line).append('\n');
                }
            } finally {
                // The reader is closed in finally, so the response stream is released even if a
                // read fails.
                r.close();
            }

            JSONTokener json = new JSONTokener(total.toString());
            JSONObject js = new JSONObject(json);

            if ("1".equals(js.getString("Result").toString())) {
                removeAExeRowInView();

                tempTotalKcal = (int) Float.parseFloat(js.getString("ExeKcal")
                        .toString());
                txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;
                calcTotalEnergyInView();
            } else {
                CommonFc.noticeAlert(getActivity(),
                        getString(R.string.sports_alert_delete));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the row waiting for deletion. It is set by the confirm handler and read by
     * removeAExeRowInView after the server replies.
     */
    private int delId;

    /**
     * Compares each direct child of lay_exclist with delId. That works because each outer row
     * carries the same id as its inner column.
     */
    private void removeAExeRowInView() {
        if (lay_exclist != null) {
            for (int i = 0; i < lay_exclist.getChildCount(); i++) {
                if (lay_exclist.getChildAt(i).getId() == delId) {
                    lay_exclist.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Sends the delete request in the background and handles the reply in onPostExecute on the
     * main thread, where views can be changed.
     */
    private class AddExeTask extends
            AsyncTask<String, Void, HttpResponse> {
        private DefaultHttpClient client;

        @Override
        protected HttpResponse doInBackground(String... params) {
            JSONObject PostData = new JSONObject();
            HttpResponse response = null;
            try {
                // Year is sent as a number, and Month and Day as zero-padded strings. The first
                // parameter is the Execode and the second the SN.
                PostData.put("UID", m_strUid);
                PostData.put("Year", Year);
                PostData.put("Month", String.format("%02d", Month));
                PostData.put("Day", String.format("%02d", Day));
                PostData.put("Execode", params[0]);
                PostData.put("SN", params[1]);
            } catch (JSONException e) {
                // Returns before the client exists. onPostExecute then skips processing, and its
                // null check on client avoids shutting down a client that was never created.
                return null;
            }

            String url = InLABURL.makeExe_SetJsonDelExe();

            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            try {
                // The JSON body is sent as UTF-8 with an application/json content type.
                StringEntity se = new StringEntity(PostData.toString(), "UTF-8");
                se.setContentType("application/json");
                post.setEntity(se);
                response = client.execute(post);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On a protocol or IO error the response stays null, and the screen does not change.
            return response;
        }

        @Override
        protected void onPostExecute(HttpResponse response) {
            try {
                if (response != null && response.getEntity() != null) {
                    processAddExeEntity(response.getEntity());
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    // The connection manager is shut down only after the body has been read,
                    // because the entity's stream belongs to that connection.
                    client.getConnectionManager().shutdown();
                }
            }
        }
    }

    /**
     * Pops each back-stack entry by its id, inclusive, which removes the step fragments that were
     * added over this screen.
     */
    private void goHome() {
        int iTotalTabCnt = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < iTotalTabCnt; i++) {
            int id = getFragmentManager().getBackStackEntryAt(i).getId();
            getFragmentManager().popBackStack(id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * When CommonFc.diffOfDate returns 1 for the end date and the shown date, both next buttons
     * are selected and made unclickable. Any other result, or an exception, re-enables them so the
     * user can move forward.
     */
    private void todayChk() {
        try {
            if (CommonFc.diffOfDate(
                    CommonFc.endDate(),
                    String.format("%4d-%02d-%02d", Year, Month,
                            Day)) == 1) {       /// 현재 날짜 인 경우
                btn_next.setSelected(true);
                btn_next.setClickable(false);
                btn_nextPopup.setSelected(true);
                btn_nextPopup.setClickable(false);
            } else {                                    // 현재 날짜가 아닌 경우
                btn_next.setSelected(false);
                btn_next.setClickable(true);
                btn_nextPopup.setSelected(false);
                btn_nextPopup.setClickable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////
    //행동 인식에 따른 실시간 업데이트
    ////////////////////////////////////////////////////
    public void walkUpdate(Bundle inbody) {

        // Live updates only apply while the shown day equals CommonFc's end date. Otherwise the
        // activity is asked to switch to that date.
        if (CommonFc.endDate().equals(String.format("%4d-%02d-%02d", Year, Month, Day))) {
            txt_walking.setText(inbody.getString("totalStep"));
            txt_walkcal.setText(inbody.getString("totalKal") + "kcal");

            txt_walking.setTextColor(mContext.getResources().getColor(R.color.textGreen));
            txt_walkcal.setTextColor(mContext.getResources().getColor(R.color.textGreen));

            // totalKal must be an integer string. The walking and total labels turn green to mark
            // live data.
            tempInbodyKcal = Integer.valueOf(inbody.getString("totalKal"));
            txtTotalKcal = tempTotalKcal + tempInbodyKcal + m_nBMR;

            String walkInfo = "";
            try {
                walkInfo = NemoPreferManager.getMyInLabInfo(getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The stored record is parsed with the same field layout as in setInitInLabWalking and
            // is used only when its date field matches the shown day.
            if (walkInfo.length() > 1) {
                walkInfo = NemoPreferManager.getMyInLabInfo(getActivity()).toString();

                String[] a_myInfo = walkInfo.split(",");
                if (a_myInfo[8].equals(String.format("%4d-%02d-%02d", Year, Month, Day))) {
                    // 오늘 날짜에 출력
                    b_inbody.putString("totalStep", a_myInfo[0]);
                    b_inbody.putString("totalKal", a_myInfo[1]);
                    b_inbody.putString("totalKm", a_myInfo[2]);
                    b_inbody.putString("totalHour", a_myInfo[3]);
                    b_inbody.putString("totalUnHour", a_myInfo[4]);
                    b_inbody.putString("walkingHour", a_myInfo[5]);
                    b_inbody.putString("runHour", a_myInfo[6]);
                    b_inbody.putString("slider", a_myInfo[7]);
                    b_inbody.putString("walk", a_myInfo[9]);
                    b_inbody.putString("run", a_myInfo[10]);
                    b_inbody.putString("walkCal", a_myInfo[11]);
                    b_inbody.putString("runCal", a_myInfo[12]);
                    b_inbody.putString("walkDis", a_myInfo[13]);
                    b_inbody.putString("runDis", a_myInfo[14]);

                    txt_walking.setText(a_myInfo[0]);

                    // In kJ mode the value is converted and given the kJ unit. Otherwise the whole
                    // kcal value gets the kcal unit.
                    if( UnitEnergy.isKj(getActivity()) )
                        txt_walkcal.setText(UnitEnergy.convertOnlyValueSimple(getActivity(), tempInbodyKcal) + getString(R.string.settingsUnitKj));
                    else
                        txt_walkcal.setText(tempInbodyKcal + getString(R.string.settingsUnitKcal));

                    Double.parseDouble(a_myInfo[7]);

                    //============================================================
                    // Home 탭 대시보드에 반영 필요
                    OfflineHomePrefer.setHomeWalkCount(getActivity(), a_myInfo[0]);
                    //============================================================

                    SetProgressBarWalk((int) Float.parseFloat(a_myInfo[0]));
                }
            }
            // The total is rebuilt from the displayed labels, so the new walking value is
            // included.
            calcTotalEnergyInView();
        } else {
            ((SportsMainActivity) getActivity()).goMain("", "", "",  CommonFc.endDateDot(), "");
        }
    }

    /**
     * The goal request carries only the user id, so any successful response is cached, not just
     * today's. On failure the cached copy is shown.
     */
    private void callmySetting() {
        CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));

        Bundle ParamBundle = new Bundle();
        ParamBundle.putString("i_UID", m_strUid);

        String url = InLABURL.makeGetGoal(ParamBundle);

        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                if (jsonObject != null) {
                    setCallMySettingToScreen(jsonObject);

                    OfflineSportsPrefer.setCallMySettingContent(aq.getContext(), jsonObject.toString());
                } else {
                    callMySettingFail();
                }

                CommonFc.CancelProgress();
            }
        });
    }

    private void callMySettingFail() {
        Toast.makeText(aq.getContext(), R.string.common_network_wrong, Toast.LENGTH_LONG).show();
        try {
            // If the cached text cannot be parsed, the JSONException is logged and the goal label
            // keeps its previous text.
            JSONObject responseJSON = new JSONObject(OfflineSportsPrefer.getCallMySettingContent(getActivity()));
            setCallMySettingToScreen(responseJSON);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void setCallMySettingToScreen(JSONObject responseJSON) {
        try {
            String Result = responseJSON.get("Result").toString();
            String Msg = responseJSON.get("Msg").toString();

            // The label is first set to 0 and only replaced when Result is "1". A missing Walk key
            // throws after the 0 is shown, so any failure leaves 0.
            txt_targeting.setText(getString(R.string.sports_main_target_step) +" 0 " + getString(R.string.exerciseGoalUnit));

            if (Result != null && "1".equals(Result)) {
                txt_targeting.setText(getString(R.string.sports_main_target_step) + " " + responseJSON.getString("Walk") + " " + getString(R.string.exerciseGoalUnit));
                Log.d("test", responseJSON.getString("Walk"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    public void setLayoutForInLab() {

        String useInLab = "";
        useInLab = NemoPreferManager.getUseInLab(mContext);

        View layoutBottomMenu = view.findViewById(R.id.layoutBottomMenu);

        // An empty use-device preference hides the bottom menu, the chart and the walking details.
        // Any non-empty value shows them.
        if (useInLab.isEmpty()) {
            // 미사용 시 하단 레이아웃 안보이게
            layoutBottomMenu.setVisibility(View.GONE);
            lay_chart.setVisibility(View.GONE);
            linLayWalkDetail.setVisibility(View.GONE);
        } else {
            // 사용 시 보이게
            layoutBottomMenu.setVisibility(View.VISIBLE);
            lay_chart.setVisibility(View.VISIBLE);
            linLayWalkDetail.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void callChartData() {

        //이번이 처음 연결이면 시간과 다음 알람 시간 저장
        String isFirstConnection = NemoPreferManager.getInLabCompleteConnection(mContext);

        // A non-empty first-connection flag triggers one-time bookkeeping: the current time is
        // saved as the last connection, a reminder is set for three days later, the connection
        // count goes up and the flag is cleared.
        if(isFirstConnection != null && !isFirstConnection.isEmpty()) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            String nowDateTime = CommonFc.ConvertStringFromDateTime(now.getTime());

            NemoPreferManager.setInLabLastConnectionDateTime(mContext, nowDateTime);    //마지막 연결 시간 저장.

            now.add(Calendar.DATE, 3);
            String nextRemindDateTime = CommonFc.ConvertStringFromDateTime(now.getTime());

            //다음 리마인드 알람 시간 저장.
            NemoPreferManager.setInLabRemindDateTime(mContext, nextRemindDateTime);
            CommonFc.checkInLabRemindAlarmFromSettings(mContext);

            String connectCount = NemoPreferManager.getInLabCompleteConnectionCount(mContext);

            if(connectCount != null && !connectCount.isEmpty()) {
                try {
                    // The marker "SET" leaves the count unchanged. A numeric count goes up by one,
                    // so "4" becomes "5". A non-numeric value is caught and left as it is.
                    if(!"SET".equals(connectCount)) {
                        int count = Integer.parseInt(connectCount) + 1;

                        NemoPreferManager.setInLabCompleteConnectionCount(mContext, String.valueOf(count));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                // A missing or empty count starts at 1.
                NemoPreferManager.setInLabCompleteConnectionCount(mContext, String.valueOf(1));
            }

            //저장하고 초기화
            NemoPreferManager.setInLabCompleteConnection(mContext, "");
        }

        // Closes the arrow gate until the page reports back through returnjs or the failure path
        // opens it again.
        loading_ing = false;

        int nTmpYear = Year;
        int nTmpMonth = Month;
        int nTmpDay = Day;

        // Day mode requests calDay's date, week mode calWeek's, and month mode calMonth's. Each
        // mode shows its own loading overlay.
        switch (nScreenState) {
            case SCREEN_DAY:
                loading_chart.setVisibility(View.VISIBLE);
                break;
            case SCREEN_WEEK:
                loading_chartPopup.setVisibility(View.VISIBLE);
                nTmpYear = calWeek.get(Calendar.YEAR);
                nTmpMonth = calWeek.get(Calendar.MONTH) + 1;
                nTmpDay = calWeek.get(Calendar.DATE);
                break;
            case SCREEN_MONTH:
                loading_chartPopup.setVisibility(View.VISIBLE);
                nTmpYear = calMonth.get(Calendar.YEAR);
                nTmpMonth = calMonth.get(Calendar.MONTH) + 1;
                nTmpDay = calMonth.get(Calendar.DATE);
                break;
        }

        final String selectedDate = String.valueOf(nTmpYear) + String.format("%02d", nTmpMonth) + String.format("%02d", nTmpDay);
        final String todayDate = Util.getTodayYYYY() + Util.getTodayMM() + Util.getTodayDD();

        Bundle ParamBundle = new Bundle();
        ParamBundle.putString("i_UID", m_strUid);
        ParamBundle.putString("i_year", String.valueOf(nTmpYear));
        ParamBundle.putString("i_month", String.format("%02d", nTmpMonth));
        ParamBundle.putString("i_day", String.format("%02d", nTmpDay));
        // The serial number stored in DataCenter is sent as SN alongside the date.
        ParamBundle.putString("SN", DataCenter.getInstance().getSportsSN());

        String url = InLABURL.makeGetReportDay(ParamBundle);

        Calendar tmepCal = Calendar.getInstance();

        // The week and month bounds below are applied after ParamBundle is filled, so the request
        // uses the date from before clamping. The clamp affects later arrow moves and the next
        // button state that setChartDataToScreen reads.
        switch (nScreenState) {
            case SCREEN_WEEK:
                url = InLABURL.makeGetReportWeek(ParamBundle);
                tmepCal.setTime(calToday.getTime());
                // Goes back DAY_OF_WEEK − 1 days to the Sunday of the current week at midnight.
                // From a Wednesday (4) that is 3 days back.
                tmepCal.add(Calendar.DATE, (calToday.get(Calendar.DAY_OF_WEEK) - 1) * -1);
                tmepCal.set(
                        tmepCal.get(Calendar.YEAR),
                        tmepCal.get(Calendar.MONTH),
                        tmepCal.get(Calendar.DATE),
                        0,
                        0,
                        0);

            // A week before the current one is moved to its Saturday by adding 7 − DAY_OF_WEEK
            // days, so a Tuesday (3) gets 4 days added, and next stays enabled. The current week
            // is set to today and next is disabled, which also turns on today's bar highlight.
            if (calWeek.before(tmepCal)) {
                calWeek.add(Calendar.DATE, 7 - calWeek.get(Calendar.DAY_OF_WEEK));
                btn_nextPopup.setClickable(true);
                btn_nextPopup.setSelected(false);
            } else {
                calWeek.setTime(calToday.getTime());
                btn_nextPopup.setClickable(false);
                btn_nextPopup.setSelected(true);
            }

            break;
            case SCREEN_MONTH:
                url = InLABURL.makeGetReportMonth(ParamBundle);
                tmepCal.setTime(calToday.getTime());
                // Goes back to the 1st of the current month at midnight.
                tmepCal.add(Calendar.DATE, (calToday.get(Calendar.DATE) - 1) * -1);
                tmepCal.set(
                        tmepCal.get(Calendar.YEAR),
                        tmepCal.get(Calendar.MONTH),
                        1,
                        0,
                        0,
                        0);

                // An earlier month is moved to its last day using getActualMaximum, so it gets 28
                // or 29 in February, and next is enabled. The current month is set to today and
                // next is disabled.
                if (calMonth.before(tmepCal)) {
                    calMonth.set(
                            calMonth.get(Calendar.YEAR),
                            calMonth.get(Calendar.MONTH),
                            calMonth.getActualMaximum(calMonth.DAY_OF_MONTH)
                    );
                    btn_nextPopup.setClickable(true);
                    btn_nextPopup.setSelected(false);
                } else {
                    calMonth.setTime(calToday.getTime());
                    btn_nextPopup.setClickable(false);
                    btn_nextPopup.setSelected(true);
                }
                break;
        }

        String strLastResult = OfflineSportsPrefer.getChartDataContent(aq.getContext());

        // The cached chart is drawn without a request only in day mode, for today, with no pending
        // update, and with more than 10 characters stored.
        if (SCREEN_DAY == nScreenState && selectedDate.equals(todayDate) && !OfflineSportsPrefer.isChartDataContentUpdate(getActivity()) && strLastResult != null && !"".equals(strLastResult) && 10 < strLastResult.length()) {
            // 오늘 일별 화면이고 저장된 결과가 유효하면 바로 표시
            try {
                setChartDataToScreen(new JSONArray(strLastResult));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            final int nRequestState = nScreenState;
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray jsonArray, AjaxStatus status) {
                    // The response is handled in the mode it was requested for, even if the view
                    // was switched meanwhile; the current mode is restored afterwards.
                    int nCurrentState = nScreenState;
                    nScreenState = nRequestState;
                    try {
                        if (jsonArray != null) {
                            setChartDataToScreen(jsonArray);

                            // Only today's day chart is cached. Storing it also flags the home
                            // dashboard for refresh and clears the chart update flag.
                            if(SCREEN_DAY == nScreenState && selectedDate.equals(todayDate)) {
                                OfflineSportsPrefer.setChartDataContent(aq.getContext(), jsonArray.toString());
                                OfflineHomePrefer.setHomeDashboardUpdate_true(aq.getContext());
                                OfflineSportsPrefer.setChartDataContentUpdate_false(aq.getContext());
                            }
                        } else {
                            setChartDataFail(SCREEN_DAY == nScreenState && selectedDate.equals(todayDate));
                        }
                    } finally {
                        nScreenState = nCurrentState;
                    }
                }
            });
        }
    }

    /**
     * Re-opens navigation even though no chart page will report back. Then draws the stored chart
     * for today's day view, the only one this class saves, and an empty chart for any other.
     */
    private void setChartDataFail(boolean bTodayDayView) {
        loading_ing = true;
        btn_prev.setClickable(true);
        btn_prevPopup.setClickable(true);
        Toast.makeText(aq.getContext(), getString(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
        JSONArray responseJSON = null;

        try {
            responseJSON = bTodayDayView
                    ? new JSONArray(OfflineSportsPrefer.getChartDataContent(getActivity()))
                    : new JSONArray();
            setChartDataToScreen(responseJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one string of JavaScript assignments for the current mode and runs it with
     * loadUrl("javascript:…"): week and month go to the popup WebView, day to the main one. The
     * last-update label is then filled from ModifyDate.
     */
    private void setChartDataToScreen(JSONArray responseJSON) {
        try {
            String strModify = "";

            if (nScreenState== SCREEN_WEEK) {
                String weekStr = "";
                String highlightStr = "";
                String labelsStr = "";

                int maxStep = 600;
                int hourCnt = 0;
                for (int i = 0; i < responseJSON.length(); i++) {
                    if (i == 0) {
                        // The first element carries the period's Avg and Total. The day count
                        // shown after the slash is calWeek's day of the week, which is 7 for a
                        // past week clamped to Saturday and 4 for a current week on a Wednesday.
                        tvTotalGoal.setText(String.valueOf("/" + (calWeek.get(Calendar.DAY_OF_WEEK))) + aq.getContext().getString(R.string.exerciseGoalTotalDay));

                        if (responseJSON.getJSONObject(i).getString("Avg") != null) {
                            tvAverage.setText(responseJSON.getJSONObject(i).getString("Avg") + aq.getContext().getString(R.string.exerciseStepUnit));
                        }

                        if (responseJSON.getJSONObject(i).getString("Total") != null) {
                            tvTotal.setText(responseJSON.getJSONObject(i).getString("Total") + aq.getContext().getString(R.string.exerciseStepUnit));
                        }
                    }

                    try {
                        int cWalk = responseJSON.getJSONObject(i).getInt("Walk");
                        int cRun = responseJSON.getJSONObject(i).getInt("Run");

                        // Counts entries whose walking plus running reaches the goal. With a goal
                        // of 6000, 4000 + 2500 counts. The label is written only at the last
                        // element, so an empty array leaves the previous text.
                        if (nWalkGoal <= (cWalk + cRun)) {
                            hourCnt++;
                        }

                        //전체 목표 달성 수를 세어서 표시함.
                        if (i == responseJSON.length() - 1) {
                            tvMyGoal.setText(String.valueOf(hourCnt) + aq.getContext().getString(R.string.exerciseGoalDay));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Each series starts with a placeholder point ['0',0], an empty highlight and
                    // a 0 label, so entry i is plotted under the label i + 2.
                    if ("".equals(weekStr)) {
                        weekStr = "s1=[['0',0],";
                    }
                    if ("".equals(highlightStr)) {
                        highlightStr = "highlight=['',";
                    }
                    if ("".equals(labelsStr)) {
                        labelsStr = "labels=[0,";
                    }

                    // The last entry whose ModifyDate is not "-1" sets the update time that is
                    // shown.
                    if (responseJSON.getJSONObject(i).getString("ModifyDate") != null && !"-1".equals(responseJSON.getJSONObject(i).getString("ModifyDate"))) {
                        strModify = responseJSON.getJSONObject(i).getString("ModifyDate");
                    }

                    if (!"".equals(responseJSON.getJSONObject(i).getString("Walk"))) {
                        int nSumCount = Integer.valueOf(responseJSON.getJSONObject(i).getString("Walk")) + Integer.valueOf(responseJSON.getJSONObject(i).getString("Run"));

                        if (nSumCount > maxStep) {
                            maxStep = nSumCount;
                        }

                        // Days with no steps get an empty bar label instead of 0.
                        if (nSumCount < 1)
                            labelsStr = labelsStr + "'',";
                        else
                            labelsStr = labelsStr + nSumCount + ",";

                        weekStr = weekStr + "['" + (i + 1 + 1) + "'," + nSumCount + "],";
                        // A bar is highlighted only when next is disabled, meaning the current
                        // week, and the entry's Day equals today's day of the month zero-padded,
                        // for example "07".
                        if (!btn_nextPopup.isClickable() && !"".equals(responseJSON.getJSONObject(i).getString("Day")) && responseJSON.getJSONObject(i).getString("Day").equals(String.format("%02d", calToday.get(Calendar.DATE))))
                            highlightStr = highlightStr + "'#74B71B',";
                        else
                            highlightStr = highlightStr + "'',";
                    }
                }

                //loadUrl 변수 값
                if ("".equals(weekStr) == false)
                    weekStr = weekStr + "];";
                else
                    weekStr = "s1=[''];";

                if ("".equals(highlightStr) == false)
                    highlightStr = highlightStr + "];";
                else
                    highlightStr = "highlight=[''];";

                if ("".equals(labelsStr) == false)
                    labelsStr = labelsStr + "];";
                else
                    labelsStr = "labels=[''];";

                {
                    int maxValue = (int) (maxStep * 1.2);
                    int i = ((maxValue % 300) > 0) ? (maxValue + (300 - (maxValue % 300))) : maxValue;
                    maxValue = i;
                }

                // The maxValue handed to the page is fixed at 15000, whatever the data.
                maxStep = 15000;

                setWeekDay();
                // The leading empty tick lines up with the placeholder point. Each later tick is a
                // day number followed by its label from setWeekDay.
                String ticksArray = "['','" + String.valueOf(arrWeekDay[0]) + arrWeek[0] + "','" + String.valueOf(arrWeekDay[1]) + arrWeek[1] + "','"
                        + String.valueOf(arrWeekDay[2]) + arrWeek[2] + "','" + String.valueOf(arrWeekDay[3]) + arrWeek[3] + "','"
                        + String.valueOf(arrWeekDay[4]) + arrWeek[4] + "','" + String.valueOf(arrWeekDay[5]) + arrWeek[5] + "','"
                        + String.valueOf(arrWeekDay[6]) + arrWeek[6] + "']";

                // One loadUrl call sizes the chart, assigns the globals the page reads, and calls
                // callData() last, after everything is set.
                mWebViewPopup.loadUrl("javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=" + maxStep + ";" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        labelsStr +
                        "ticksarray=" + ticksArray + ";;" +
                        "callData();");

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}", "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=" + maxStep + ";" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        labelsStr +
                        ";callData();");
                // ModifyDate is read as minutes. Over 1440 it is shown in days, so 3000 gives 2.
                // From 60 to 1440 it is shown in hours, so 90 gives 1 and 1440 gives 24. Below 60
                // it is shown as minutes, and a negative value means none.
                if (!"".equals(strModify)) {
                    try {
                        if (Integer.valueOf(strModify) < 0)
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));
                        else if (Integer.valueOf(strModify) > 60 * 24) {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60 * 24)))) + getString(R.string.sports_lastupdate_beforeday));
                        } else if (Integer.valueOf(strModify) >= 60) {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60)))) + getString(R.string.sports_lastupdate_beforehour));
                        } else {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + strModify + getString(R.string.sports_lastupdate_beforemin));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));
                }
            }

            else if (nScreenState == SCREEN_MONTH) {
                String weekStr = "";

                String highlightStr = "";
                int maxStep = 600;
                int hourCnt = 0;
                for (int i = 0; i < responseJSON.length(); i++) {

                    if (i == 0) {
                        // The month's day count is calMonth's day of the month: the last day for a
                        // past month, and today's date for the current month.
                        tvTotalGoal.setText(String.valueOf("/" + (calMonth.get(Calendar.DAY_OF_MONTH))) + aq.getContext().getString(R.string.exerciseGoalTotalDay));

                        if (responseJSON.getJSONObject(i).getString("Avg") != null) {
                            tvAverage.setText(responseJSON.getJSONObject(i).getString("Avg") + aq.getContext().getString(R.string.exerciseStepUnit));
                        }

                        if (responseJSON.getJSONObject(i).getString("Total") != null) {
                            tvTotal.setText(responseJSON.getJSONObject(i).getString("Total") + aq.getContext().getString(R.string.exerciseStepUnit));
                        }
                    }

                    //총 성공한 일 수를 센다.
                    try {
                        int cWalk = responseJSON.getJSONObject(i).getInt("Walk");
                        int cRun = responseJSON.getJSONObject(i).getInt("Run");

                        if (nWalkGoal <= (cWalk + cRun)) {
                            hourCnt++;
                        }

                        //전체 목표 달성 수를 세어서 표시함.
                        if (i == responseJSON.length() - 1) {
                            tvMyGoal.setText(String.valueOf(hourCnt) + aq.getContext().getString(R.string.exerciseGoalDay));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if ("".equals(weekStr)) {
                        // Six placeholder points and six empty highlights come first, so entry i
                        // is plotted under the label i + 7.
                        weekStr = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                    }
                    if ("".equals(highlightStr)) {
                        highlightStr = "highlight=['','','','','','',";
                    }

                    if (responseJSON.getJSONObject(i).getString("ModifyDate") != null && !"-1".equals(responseJSON.getJSONObject(i).getString("ModifyDate"))) {
                        strModify = responseJSON.getJSONObject(i).getString("ModifyDate");
                    }

                    if (!"".equals(responseJSON.getJSONObject(i).getString("Walk"))) {
                        int nSumCount = Integer.valueOf(responseJSON.getJSONObject(i).getString("Walk")) + Integer.valueOf(responseJSON.getJSONObject(i).getString("Run"));

                        if (nSumCount > maxStep) {
                            maxStep = nSumCount;
                        }

                        weekStr = weekStr + "['" + (i + 1 + 6) + "'," + nSumCount + "],";
                        if (!btn_nextPopup.isClickable() && !"".equals(responseJSON.getJSONObject(i).getString("Day")) && responseJSON.getJSONObject(i).getString("Day").equals(String.format("%02d", calToday.get(Calendar.DATE))))
                            highlightStr = highlightStr + "'#74B71B',";
                        else
                            highlightStr = highlightStr + "'',";
                    }
                }

                //loadUrl 변수 값
                if ("".equals(weekStr) == false)
                    weekStr = weekStr + "];";
                else
                    weekStr = "s1=[''];";


                if ("".equals(highlightStr) == false)
                    highlightStr = highlightStr + "];";
                else
                    highlightStr = "highlight=[''];";

                maxStep = 15000;

                // Six empty ticks come before "1", matching the six placeholders. Day numbers
                // appear every seventh tick (1, 8, 15, 22, 29), followed by the day unit label.
                String ticksArrayPopup = "['','','','','','','1','','','','','','','8','','','','','','','15','','','','','','','22','','','','','','','29','','("
                        + getString(R.string.sports_day) + ")','','',]";


                // Month mode sends an empty labels array, so bars carry no value labels.
                mWebViewPopup.loadUrl("javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=" + maxStep + ";" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        "labels=[''];" +
                        "ticksarray=" + ticksArrayPopup + ";" +
                        ";callData();");

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}", "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=" + maxStep + ";" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        "callData();");
                if (!"".equals(strModify)) {
                    try {
                        if (Integer.valueOf(strModify) < 0)
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));
                        else if (Integer.valueOf(strModify) > 60 * 24) {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60 * 24)))) + getString(R.string.sports_lastupdate_beforeday));
                        } else if (Integer.valueOf(strModify) >= 60) {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60)))) + getString(R.string.sports_lastupdate_beforehour));
                        } else {
                            txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate) + " " + strModify + getString(R.string.sports_lastupdate_beforemin));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    txt_lastUpdateDayPopup.setText(getString(R.string.sports_lastupdate_none));
                }
            }

            else
                {
                String weekStr = "";
                String highlightStr = "";
                int maxStep = 600;
                for (int i = 0; i < responseJSON.length(); i++) {
                    // Only entries with both Time and Minute present are plotted. Any other entry
                    // sets the update time to "-1", which shows as none unless a later entry sets
                    // it again.
                    if ((responseJSON.getJSONObject(i).getString("Time") != "null") && responseJSON.getJSONObject(i).getString("Minute") != "null") {
                        if ("".equals(weekStr)) {
                            // Nine placeholder points come first, so entry i is plotted under the
                            // label i + 10.
                            weekStr = "s1=[['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],['0',0],";
                        }
                        if ("".equals(highlightStr)) {
                            highlightStr = "highlight=['','','','','','','','','',";
                        }

                        if (responseJSON.getJSONObject(i).getString("ModifyDate") != null && !"-1".equals(responseJSON.getJSONObject(i).getString("ModifyDate"))) {
                            strModify = responseJSON.getJSONObject(i).getString("ModifyDate");
                        }

                        if (!"".equals(responseJSON.getJSONObject(i).getString("Walk"))) {
                            int nSumCount = Integer.valueOf(responseJSON.getJSONObject(i).getString("Walk")) + Integer.valueOf(responseJSON.getJSONObject(i).getString("Run"));

                            if (nSumCount > maxStep) {
                                maxStep = nSumCount;
                            }

                            weekStr = weekStr + "['"  + (i + 1 + 9) + "'," + nSumCount + "],";      //총 걸음수를 표시한다.

                            // In day mode, only entries with IsUpdate "1" are highlighted.
                            // Next-button state plays no part here.
                            if (responseJSON.getJSONObject(i).getString("IsUpdate") != "" && "1".equals(responseJSON.getJSONObject(i).getString("IsUpdate")))        //업데이트된 날만 표시
                                highlightStr = highlightStr + "'#74B71B',";
                            else
                                highlightStr = highlightStr + "'',";
                        }
                    } else
                        strModify = "-1";
                }


                //loadUrl 변수 값
                if ("".equals(weekStr) == false)
                    weekStr = weekStr + "];";
                else
                    weekStr = "s1=[''];";

                if ("".equals(highlightStr) == false)
                    highlightStr = highlightStr + "];";
                else
                    highlightStr = "highlight=[''];";

                {
                    int maxValue = (int) (maxStep * 1.2);
                    int i = ((maxValue % 300) > 0) ? (maxValue + (300 - (maxValue % 300))) : maxValue;
                    maxValue = i;
                }

                // The day chart uses a fixed maximum of 3000 and passes the localised hour caption
                // as hourStr.
                mWebView.loadUrl("javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=3000;" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        "hourStr='(" + getString(R.string.exerciseChartHour) + ")';" +
                        "callData();");

                Log.i("SportsMainFragment.callChartData().new AjaxCallback() {...}", "callback: javascript:chartSize(" + webviewWidth + ", " + webviewHeight + ");" +
                        "w=" + webviewWidth + ";" +
                        "h=" + webviewHeight + ";" +
                        weekStr +
                        highlightStr +
                        "maxValue=3000;" +
                        "maxValue2=70;" +
                        "yearStr=" + Year + ";" +
                        "monthStr=" + Month + ";" +
                        "callData();");
                if (!"".equals(strModify)) {
                    try {
                        if (Integer.valueOf(strModify) < 0)
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));
                        else if (Integer.valueOf(strModify) > 60 * 24) {
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60 * 24)))) + getString(R.string.sports_lastupdate_beforeday));
                        } else if (Integer.valueOf(strModify) >= 60) {
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate) + " " + (CommonFc.dfd.format(Math.floor(Integer.valueOf(strModify) / (60)))) + getString(R.string.sports_lastupdate_beforehour));
                        } else {
                            txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate) + " " + strModify + getString(R.string.sports_lastupdate_beforemin));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    txt_lastUpdateDay.setText(getString(R.string.sports_lastupdate_none));
                }
                // The day arrows disabled at the start of the move are enabled again, then
                // todayChk turns next off if today is shown.
                btn_prev.setClickable(true);
                btn_next.setClickable(true);
                todayChk();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        // Hides whichever overlay callChartData showed for the current mode. In week and month
        // modes the popup's prev button, disabled when the move began, is re-enabled.
        if (nScreenState == SCREEN_DAY) {
            loading_chart.setVisibility(View.GONE);
        } else {
            loading_chartPopup.setVisibility(View.GONE);
            btn_prevPopup.setClickable(true);
        }

    }

    /**
     * An empty message hides the sync line. Any other message shows it with that text.
     */
    public void updateSyncMsg(String msg) {
        if ("".equals(msg)) {
            txt_deviceSync.setVisibility(View.GONE);
        } else {
            if (txt_deviceSync.getVisibility() != View.VISIBLE) {
                txt_deviceSync.setVisibility(View.VISIBLE);
            }
            txt_deviceSync.setText(msg);
        }
    }


    /**
     * The page calls sendToAndroid through the "returnjs" bridge. The message is ignored, and
     * setting loading_ing opens the arrow buttons again.
     */
    final class IJavascriptHandler {
        @JavascriptInterface
        public void sendToAndroid(String msg) {
            loading_ing = true;
        }
    }

    class InfoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page tries is replaced by a reload of the chart page, so the
            // WebView never leaves it.
            view.loadUrl(mWebViewUrl);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished load of the chart page starts a chart request, so the page's
            // JavaScript exists before data is pushed into it.
            callChartData();

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {


        }
    }

    /**
     * Counts failed connections in a stored string. A stored "2" becomes 3, which is over 2, so
     * the count is reset to 0 and the two-step dialog opens. Lower counts only show a notice. A
     * missing value stores 1, and a parse failure keeps the count at 1 without saving.
     */
    public void inbodyConnectFail() {
        int nConnectFailedCount = 1;

        String inLabConnectFailedCount = NemoPreferManager.getInLabConnectFailedCount(mContext);

        if(inLabConnectFailedCount != null && !inLabConnectFailedCount.isEmpty()) {
            try {
                nConnectFailedCount = Integer.parseInt(inLabConnectFailedCount) + 1;

                NemoPreferManager.setInLabConnectFailedCount(mContext, String.valueOf(nConnectFailedCount));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            NemoPreferManager.setInLabConnectFailedCount(mContext, String.valueOf(1));
        }

        if(nConnectFailedCount > 2) {
            NemoPreferManager.setInLabConnectFailedCount(mContext, String.valueOf(0));

            alertConnectFailStep1();
        }
        else {
            CommonFc.noticeAlert(mContext, mContext.getString(R.string.connect_failinlab));
        }
    }

    /**
     * The first failure dialog cannot be cancelled. Yes leads to the settings dialog and no leads
     * to the retry dialog.
     */
    private void alertConnectFailStep1() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(getString(R.string.inLabConnectFailedAlertTitle)).setMessage(getString(R.string.inLabConnectFailedAlertMessage))
                .setPositiveButton(getString(R.string.alert_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertConnectFailStep2_1();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertConnectFailStep2_2();
                            }
                        })
                .show();

        CommonFc.SetAlert(alertDialog);
    }

    /**
     * Confirming opens the device settings through the activity. Cancelling shows a notice.
     */
    protected void alertConnectFailStep2_1() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_1))
                .setPositiveButton(getString(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SportsMainActivity) getActivity()).goSettingsEquip();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
                            }
                        })
                .show();

        CommonFc.SetAlert(alertDialog);
    }

    /**
     * Confirming runs connectInLab again, so the power-on prompt may appear while fewer than three
     * attempts are counted. Cancelling shows a notice.
     */
    protected void alertConnectFailStep2_2() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(getString(R.string.inLabConnectFailedAlert2_2))
                .setPositiveButton(getString(R.string.alert_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                connectInLab();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonFc.noticeAlert(mContext, mContext.getString(R.string.inLabConnectFailedAlertCancel));
                            }
                        })
                .show();

        CommonFc.SetAlert(alertDialog);
    }

    /**
     * Adds up the energy number shown in each row's "energy" text, so the sum is in the unit being
     * displayed. A null list gives 0, and rows without the tag are skipped.
     */
    private int getSumOfExesEnergy() {
        if( null == lay_exclist )
            return 0;

        int totalEnergy = 0;

        int childCount = lay_exclist.getChildCount();

        for( int i = 0; i < childCount; ++i )
        {
            View childView = lay_exclist.getChildAt(i);

            TextView energyText = (TextView)childView.findViewWithTag("energy");

            if( null != energyText )
                totalEnergy += (int) Float.parseFloat(UnitEnergy.getNumber(energyText));
        }

        return totalEnergy;
    }

    /**
     * Rebuilds the total from the three displayed values: list, basal and walking. For example,
     * 300 + 1400 + 200 = 1900, followed by the current unit. A part that fails to parse counts as
     * 0.
     */
    private void calcTotalEnergyInView() {
        int exeKcal = 0;
        int baseKcal = 0;
        int walkKcal = 0;

        try {
            exeKcal = getSumOfExesEnergy();
        }
        catch ( Exception ex ) {

        }

        try {
            baseKcal = (int)Float.parseFloat(UnitEnergy.getNumber(txt_basekcal));
        }
        catch ( Exception ex ) {

        }

        try {
            walkKcal = (int)Float.parseFloat(UnitEnergy.getNumber(txt_walkcal));
        }
        catch ( Exception ex ) {

        }

        String totalString = String.valueOf(exeKcal + baseKcal + walkKcal) + UnitEnergy.getUnit(getActivity());

        txt_totalkcal.setText(totalString);
    }
}
