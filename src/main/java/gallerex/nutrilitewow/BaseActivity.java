/*
 * Runs the Bluetooth exchange with a body-composition scale or a wristband through the
 * CommBaseActivity SDK calls, decodes each reply frame and uploads the results. A run starts in
 * sendMessage or sendMessageFromMain, which push profile values and a device name into the SDK and
 * connect. Evt_SendFrame then dispatches every incoming frame on its bytes 4 and 5 and answers
 * with the next command, so the device and this class step through handshake, profile, measurement
 * or activity and sleep transfer in turn. Activity records gather in objJsonArray and sleep text
 * in Sleep until the daily-total frame hands them to AddExeTask, whose response starts the sleep
 * upload. The static SendServer flag links those uploads to BTDisConnect, which keeps the link
 * open until they settle, while measurements go through the weight prompt and
 * api_SetJsonToManualInputH20, and failed uploads are queued in offline databases.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;
import jalveno.offlinemode.inbody.OfflineInBodyBeforeServer;
import jalveno.offlinemode.inbody.OfflineInBodyDB;
import jalveno.offlinemode.inbody.OfflineInBodyUploader;
import jalveno.offlinemode.inbody.OfflineInBodyVO;
import jalveno.offlinemode.sports.OfflineSportsDB;
import jalveno.offlinemode.sports.OfflineSportsPrefer;
import jalveno.offlinemode.sports.OfflineSportsVO;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calretix.bluetooth.CommBaseActivity;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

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

/**
 * Connection state lives in static fields, so every activity derived from this class shares the
 * device name, the protocol flag, the progress dialog and the upload state. Subclasses receive
 * results by overriding the empty hooks callSleepData, callChartState, inbodyUpdate,
 * inbodyConnectFail and updateSyncMsg, or through the activity and fragment references assigned to
 * the public fields.
 */
public class BaseActivity extends CommBaseActivity {
    /**
     * Static, shared by all instances. Evt_SendFrame compares it with "InBodyH20" to pick the
     * weight-prompt path, and sendMessageFunc hands it to SDK_SetDeviceName when newInLab is
     * false.
     */
    public static String DEVICE_NAME = "";
    /**
     * Device name passed to SDK_SetDeviceName when newInLab is true; the value "InBodyBand" also
     * selects the band messages and the 0x48/0x55 profile command in showMsgSound.
     */
    public static String SubName = "";
    /**
     * When it holds "SS", ConnectDisconnect shows a pairing dialog and the handshake frame sends
     * the settings payload instead of starting a data transfer. It is cleared by both sendMessage
     * variants, by Evt_Disconnected and when the handshake consumes it.
     */
    protected static String InBodyBandCommand = "";
    /**
     * Selects the protocol branch throughout: sound files, which device name is used,
     * little-endian measurement decoding, sleep transfer before activity, and the wait-and-clear
     * steps in BTDisConnect.
     */
    public static boolean newInLab = false;
    /**
     * Single progress dialog shared by all instances; dismissing it from any instance closes
     * whichever dialog was assigned last.
     */
    public static ProgressDialog g_pd;
    /**
     * Upload state shared between the upload callbacks and BTDisConnect: 0 idle, 2 while a request
     * is pending, 1 after a response body arrived, -1 after a failure. BTDisConnect polls while it
     * is 2 and BTDisConnectDealy resets it to 0.
     */
    private static int SendServer;
    /**
     * Filled by the measurement-frame handler with height, weight, pbf, smm and level tokens plus
     * the full ETC text, then passed to api_SetJsonToManualInputH20.
     */
    public static Map<String, Object> mapParams;
    public final int REFRESH_CHART = 99;
    /**
     * Created during construction and bound to that thread's looper. Every delayed task here (wait
     * polling, delayed disconnects, ShowMsg) is posted to it, so removeCallbacksAndMessages(null)
     * cancels them all at once.
     */
    private final Handler handler = new Handler();
    public boolean isResponse = false;
    public boolean isStop = false;
    public boolean isScreen = false;
    public MediaPlayer background;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public InBodyActivity inbodyActivity;
    public HomeActivity activityHome;
    public SettingsEquipmentStep1Activity EquipStep1;
    public boolean m_bHomeSetup = false;
    public SportsMainFragment sportsMainFragment;
    final String TAG = "BaseActivity";
    /**
     * Default height in centimetres-like units used for profile commands; onCreate replaces it
     * only with a stored value above 100, e.g. a stored "160" replaces 175 while "90" keeps 175.
     */
    double height = 175;
    /**
     * Read from preferences in onCreate and left null when nothing is stored; the profile commands
     * pass it unchecked to Commucation.
     */
    String gender;
    /**
     * Parsed with Double.parseDouble by sendMessageFunc, showMsgSound and the handshake frame, so
     * a numeric age must be stored before a run starts.
     */
    String age;
    private AQuery aq;
    private Context mContext;
    /**
     * Number of activity frames received in the current transfer. showDeviceData uploads only when
     * it is above zero; it is reset by the handshake and after the daily total.
     */
    private int acDataCount = 0;
    /**
     * Taken from the handshake frame, where a zero byte sets it true. With newInLab and
     * DEVICE_NAME "InBodyH20", a true value stops the measurement before it starts.
     */
    private boolean isCharge = false;
    /**
     * Timestamp of the first activity record of a transfer; together with account it sizes the
     * progress percentage. Both are reset by the handshake frame.
     */
    private Calendar date = null;
    /**
     * Expected number of activity records, used as the denominator of the progress percentage;
     * zero makes the next activity frame recompute it.
     */
    private int account = 0;
    /**
     * "y" marks a pairing-only run: after the handshake the link is dropped and callMessage
     * reports success instead of measuring or syncing. callMessage("return") clears it.
     */
    private String m_strRetry = "";
    /**
     * Set only by sendMessageFromMain. It keeps handler tasks alive across onStop, suppresses the
     * pairing dialogs and sends outcomes to callAutoMessage.
     */
    private boolean m_bFromMain = false;
    /**
     * Keeps the SendWaitInBody polling loop running while the weight prompt is open; both prompt
     * buttons clear it.
     */
    private boolean isWaitInBody = false;
    private AlertDialog WaitInBodydialog;
    /**
     * Sleep text built frame by frame in the sleep handler: segments separated by ";", fields by
     * ",". An empty value means no sleep record has arrived yet.
     */
    private String Sleep;
    /**
     * Wake time of the previous sleep record; a new record starting less than an hour after it is
     * joined to the previous day's segment. The AI handler sets its year to 2000 so the first
     * record never joins.
     */
    private Calendar PrevAwake;
    /**
     * Date text (yyyyMMdd) of the segment the next close record is joined to.
     */
    private String PrevSleep;
    /**
     * Activity records collected for one upload; created on the first kept record and dropped
     * after the daily total hands it to showDeviceData.
     */
    JSONArray objJsonArray;
    /**
     * Date fields of the daily-total record. The activity handler sets them from the clock (year
     * minus 2000), and the daily-total handler overwrites them from its frame.
     */
    int startYear = 0;
    int startMonth = 0;
    int startDay = 0;
    int startHour = 0;

    /**
     * Band settings loaded from preferences by the daily-total handler and packed into the
     * settings payload by SendSetupNCall; the flags decide whether each group is sent or zeroed.
     */
    protected boolean m_bInBodyBandGoal = false;
    protected boolean m_bInBodyBandAlarm = false;
    protected boolean m_bInBodyBandWalk = false;
    protected int m_nInBodyBnadStartHour = 0;
    protected int m_nInBodyBnadStartMin = 0;
    protected int m_nInBodyBnadEndHour = 0;
    protected int m_nInBodyBnadEndMin = 0;
    protected int m_nInBodyBandGoal = 0;
    protected int m_nInBodyBandInterval = 0;
    protected int m_nInBodyBnadAlarmHour = 0;
    protected int m_nInBodyBnadAlarmMin = 0;

    public BaseActivity() {
    }

    /**
     * Connect shows the band pairing dialog only for a settings-only run ("SS") with newInLab set,
     * then styles whatever g_pd currently holds before SDK_Connect; disconnect goes straight to
     * SDK_DisConnect.
     */
    protected void ConnectDisconnect(boolean bConnect, String devName) {
        Log.i("InBodySDK", "ConnectDisconnect:" + DEVICE_NAME + "," + SubName + "," + newInLab + "," + m_strRetry + "," + bConnect);
        if (bConnect) {
            if ("SS".equals(InBodyBandCommand)) {
                if (newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
            SDK_Connect();

        } else {
            SDK_DisConnect();

        }
    }

    public void SetRetry(String strRetry) {
        m_strRetry = strRetry;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs started from the main screen keep their delayed polls and disconnects alive when
        // this activity stops; other runs drop them here.
        if (!m_bFromMain) {
            handler.removeCallbacksAndMessages(null);
        }

        // A new OfflineInBodyUploader is started on every stop, so queued measurements get another
        // chance to upload each time the activity leaves the screen.
        new OfflineInBodyUploader(BaseActivity.this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only stops playback; the player is kept and released later by PlaySound.
        if (background != null) {
            if (background.isPlaying()) {
                background.stop();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any string lookups that depend on it, since the rest of onCreate and the
        // dialogs read resources.
        CommonFc.SetResources(this);

        aq = new AQuery(this);
        mContext = this;
        // newInLab is static and decides the sound before any connection, so its value from the
        // previous run applies here.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        } else {
            background = MediaPlayer.create(this, R.raw.last);
        }

        // Mode 0 is private. The "InBody" file holds the last uploaded HT, WT, PBF, SMM and LEVEL
        // values and the NewEquip flag that Evt_SendFrame compares against.
        pref = getSharedPreferences("InBody", 0);
        editor = pref.edit();
        if ((NemoPreferManager.getMyHeight(this) != null) && (NemoPreferManager.getMyHeight(this) != "") && !"".equals(NemoPreferManager.getMyHeight(this))) {
            // Double.valueOf throws NumberFormatException on non-numeric stored text, which would
            // abort onCreate.
            if (Double.valueOf(NemoPreferManager.getMyHeight(getBaseContext())) > 100) {
                height = Double.valueOf(NemoPreferManager.getMyHeight(this));
            }
        }

        if ((NemoPreferManager.getMyAge(this) != null) && (NemoPreferManager.getMyAge(this) != "") && !"".equals(NemoPreferManager.getMyAge(this))) {
            age = NemoPreferManager.getMyAge(this);
        }

        if ((NemoPreferManager.getMyGender(this) != null) && (NemoPreferManager.getMyGender(this) != "") && !"".equals(NemoPreferManager.getMyGender(this))) {
            gender = NemoPreferManager.getMyGender(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies resources on every resume, not only on creation.
        CommonFc.SetResources(this);
    }

    /**
     * For the pair 0x53/0x53 it builds a 13-byte payload; any other pair is sent with no payload.
     * Layout: bytes 0–1 goal, 2–3 alarm hour and minute, 4–8 walk start hour and minute, end hour
     * and minute and interval, 9–10 fixed values, 11 notification flags, 12 screen flag. A
     * disabled group sends zeros.
     */
    private void SendSetupNCall(byte cmd1, byte cmd2) {
        if (cmd1 == (byte) 0x53 && cmd2 == (byte) 0x53) {
            byte res[] = new byte[13];
            Log.d("test", "Base - m_bInBodyBandWalk : " + String.valueOf(m_bInBodyBandWalk));
            Log.d("test", "Base - m_bInBodyBandGoal : " + String.valueOf(m_bInBodyBandGoal));
            Log.d("test", "Base - m_bInBodyBandAlarm : " + String.valueOf(m_bInBodyBandAlarm));
            if (m_bInBodyBandGoal) {
                Log.d("test", "Base - m_nInBodyBandGoal : " + String.valueOf(m_nInBodyBandGoal));
                // Goal split big-endian, e.g. 10000 gives 10000/256 = 39 and 10000%256 = 16, so
                // bytes 39 and 16; only goals up to 65535 fit in the two bytes.
                byte hbyte = (byte) (m_nInBodyBandGoal / 256);
                byte lbyte = (byte) (m_nInBodyBandGoal % 256);
                res[0] = hbyte;
                res[1] = lbyte;
            } else {
                res[0] = 0;
                res[1] = 0;
            }
            if (m_bInBodyBandAlarm) {
                Log.d("test", "Base - m_nInBodyBnadAlarmHour : " + String.valueOf(m_nInBodyBnadAlarmHour));
                Log.d("test", "Base - m_nInBodyBnadAlarmMin : " + String.valueOf(m_nInBodyBnadAlarmMin));
                // Hours and minutes are cast straight to bytes; values parsed from "HH:mm"
                // preferences stay within 0–59 and fit.
                byte hour = (byte) m_nInBodyBnadAlarmHour;
                byte min = (byte) m_nInBodyBnadAlarmMin;
                res[2] = hour;
                res[3] = min;
            } else {
                res[2] = 0;
                res[3] = 0;
            }
            if (m_bInBodyBandWalk) {
                Log.d("test", "Base - m_nInBodyBnadStartHour : " + String.valueOf(m_nInBodyBnadStartHour));
                Log.d("test", "Base - m_nInBodyBnadStartMin : " + String.valueOf(m_nInBodyBnadStartMin));
                Log.d("test", "Base - m_nInBodyBnadEndHour : " + String.valueOf(m_nInBodyBnadEndHour));
                Log.d("test", "Base - m_nInBodyBnadEndMin : " + String.valueOf(m_nInBodyBnadEndMin));
                Log.d("test", "Base - m_nInBodyBandInterval : " + String.valueOf(m_nInBodyBandInterval));
                byte shour = (byte) m_nInBodyBnadStartHour;
                byte smin = (byte) m_nInBodyBnadStartMin;
                byte ehour = (byte) m_nInBodyBnadEndHour;
                byte emin = (byte) m_nInBodyBnadEndMin;
                byte interval = (byte) m_nInBodyBandInterval;
                res[4] = shour;
                res[5] = smin;
                res[6] = ehour;
                res[7] = emin;
                res[8] = interval;
            } else {
                res[4] = 0;
                res[5] = 0;
                res[6] = 0;
                res[7] = 0;
                res[8] = 0;
            }
            //LastTime
            byte lhour = (byte) 0;
            byte lmin = (byte) -91;
            // These two bytes do not depend on any setting and are the same in every payload.
            res[9] = lhour;
            res[10] = lmin;
            //ServiceS
            res[11] = (byte) 0;

            String useCall = NemoPreferManager.getUseInBodyBandCall(this);
            if (useCall != null && !useCall.isEmpty() && !"false".equals(useCall)) {
                // Each enabled option adds 16 to byte 11; call alone gives 16 and call plus SMS
                // gives 32. Any stored text other than null, empty or "false" counts as enabled
                // here.
                res[11] = (byte) (res[11] + (byte) 16);
            }

            String useSMS = NemoPreferManager.getUseInBodyBandSMS(this);
            if (useSMS != null && !useSMS.isEmpty() && !"false".equals(useSMS)) {
                res[11] = (byte) (res[11] + (byte) 16);
            }

            String useScreen = NemoPreferManager.getUseInBodyBandScreen(this);
            if (useScreen != null && !useScreen.isEmpty() && !"false".equals(useScreen)) {
                // Byte 12 is 1 when the screen option is enabled by the same rule, otherwise 0.
                res[12] = (byte) 1;
            } else {
                res[12] = (byte) 0;
            }
            SDK_fncSendCommand(cmd1, cmd2, res);
        } else {
            SDK_fncSendCommand(cmd1, cmd2, null);
        }
    }

    /**
     * Returns "start;end;interval;goal;alarm", each empty field replaced by its default, so
     * nothing stored gives "13:30;18:00;2;10000;07:00". The daily-total handler splits this on ";"
     * and ":" and runs Integer.parseInt on each part, so stored values must keep that shape.
     */
    public String getInBodyBandSettingValue() {
        String walkStart = NemoPreferManager.getInBodyBandWalkStartTime(this);
        if (walkStart == null || walkStart.isEmpty()) {
            walkStart = "13:30";
        }

        String walkEnd = NemoPreferManager.getInBodyBandWalkEndTime(this);
        if (walkEnd == null || walkEnd.isEmpty()) {
            walkEnd = "18:00";
        }

        String iterval = NemoPreferManager.getInBodyBandWalkInterval(this);
        if (iterval == null || iterval.isEmpty()) {
            iterval = "2";
        }

        String goal = NemoPreferManager.getInBodyBandGoal(this);
        if (goal == null || goal.isEmpty()) {
            goal = "10000";
        }

        String alarm = NemoPreferManager.getInBodyBandAlarmTime(this);
        if (alarm == null || alarm.isEmpty()) {
            alarm = "07:00";
        }

        return walkStart + ";" + walkEnd + ";" + iterval + ";" + goal + ";" + alarm;
    }

    /**
     * Returns "walk;goal;alarm", each defaulting to "false"; the daily-total handler reads index 0
     * as walk, 1 as goal and 2 as alarm and treats only the exact text "true" as enabled.
     */
    public String getInBodyBandSettingUse() {
        String walkUse = NemoPreferManager.getUseInBodyBandWalk(this);
        if (walkUse == null || walkUse.isEmpty()) {
            walkUse = "false";
        }

        String goalUse = NemoPreferManager.getUseInBodyBandGoal(this);
        if (goalUse == null || goalUse.isEmpty()) {
            goalUse = "false";
        }

        String alarmUse = NemoPreferManager.getUseInBodyBandAlarm(this);
        if (alarmUse == null || alarmUse.isEmpty()) {
            alarmUse = "false";
        }

        String callUse = NemoPreferManager.getUseInBodyBandCall(this);
        if (callUse != null) {
            callUse.isEmpty();
        }

        return walkUse + ";" + goalUse + ";" + alarmUse;
    }

    /**
     * Uploads the collected sleep string. SendServer is 2 during the request so BTDisConnect
     * waits. It becomes 1 on any response body unless a failure already set -1, or -1 on none.
     * callSleepData reports the outcome.
     */
    private void sendSleepData() {
        SendServer = 2;
        String sleepUrl = InLABURL.SetSleepDataPost();

        // The request body carries the user id and the whole Sleep text as DATA.
        JSONObject jsonForm = new JSONObject();
        try {
            jsonForm.putOpt("UID", NemoPreferManager.getMyUID(this));
            jsonForm.putOpt("DATA", Sleep);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // AQuery sends the request asynchronously; the callback sets the upload state that
        // BTDisConnect is polling.
        aq.post(sleepUrl, jsonForm, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String sleepData, AjaxStatus status) {
                if (sleepData != null) {
                    if (SendServer != -1) {
                        SendServer = 1;
                    }
                    callSleepData(true);
                } else {
                    SendServer = -1;
                    toastLong(R.string.common_network_wrong);
                    callSleepData(false);
                }
                super.callback(url, sleepData, status);
            }
        });

    }

    /**
     * Empty hook for subclasses; receives true once a sleep upload gets a body, false after a
     * failure or when no sleep was collected.
     */
    public void callSleepData(boolean bResult) {
    }

    /**
     * Disconnects directly, skipping the upload wait and clear command that BTDisConnect performs.
     */
    public void BTDisConnectFromMain() {
        SDK_DisConnectDirect();
    }

    /**
     * Only band runs wait. While SendServer is 2 it sends 0x41/0x57 every 500 ms and checks again;
     * at 1 it sends 0x4D/0x45 and disconnects 800 ms later; at 0 or -1 it disconnects at once. If
     * an upload ends after 1.2 s, the polls run at 0.5, 1.0 and 1.5 s and the link drops near 2.3
     * s.
     */
    private void BTDisConnect() {
        if (newInLab) {
            if (SendServer == 2) {
                Log.i("Create", "Wait Disconnect");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
                        BTDisConnect();
                    }
                }, 500);
            } else {
                if (SendServer == 1) {
                    Log.i("Create", "ClearData");
                    SDK_fncSendCommand((byte) 0x4D, (byte) 0x45, null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BTDisConnectDealy();
                        }
                    }, 800);
                } else {
                    BTDisConnectDealy();
                }
            }
        } else {
            BTDisConnectDealy();
        }
    }

    private void BTDisConnectDealy() {
        // Clearing the handler first stops any pending wait poll or SendWaitInBody loop from
        // firing after the link is gone.
        handler.removeCallbacksAndMessages(null);
        // Resets the upload state for the next run, so later polls or uploads start from idle.
        SendServer = 0;
        updateSyncMsg("");
        ConnectDisconnect(false, "");
        // Drops the keep-screen-on flag; the window can sleep again once the transfer is over.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Kind 0 plays the start sound and does nothing if a sound is already playing; Kind 1 plays
     * the finish sound and always restarts. Only 0 and 1 select a sound. The previous player is
     * stopped and released before a new one is created.
     */
    public void PlaySound(int Kind) {
        if (Kind == 0) {
            if (background != null) {
                if (background.isPlaying()) {
                    return;
                }
            }
        }

        if (background != null) {
            if (background.isPlaying()) {
                background.stop();
            }
            background.release();
        }

        if (newInLab) {
            if (Kind == 0) {
                background = MediaPlayer.create(this, R.raw.start);
            } else if (Kind == 1) {
                background = MediaPlayer.create(this, R.raw.finish);
            }
        } else {
            if (Kind == 0) {
                background = MediaPlayer.create(this, R.raw.last);
            } else if (Kind == 1) {
                background = MediaPlayer.create(this, R.raw.done);
            }
        }
        background.start();
    }

    /**
     * Reads the dialog's message view, which exists only after show(); every caller here calls it
     * right after show().
     */
    public void SetAlert(AlertDialog alert) {
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLineSpacing(4, 1);
        textView.setPadding(0, 30, 0, 0);
    }

    /**
     * With at least one activity frame it marks the upload pending before starting AddExeTask, so
     * a BTDisConnect issued meanwhile waits. Without frames it only calls callChartState. The byte
     * array argument is not read.
     */
    public void showDeviceData(byte[] data, JSONArray objArray) {

        if (acDataCount > 0) {
            SendServer = 2;
            try {
                // Relaxes the StrictMode thread policy of the calling thread with permitAll before
                // the task starts.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AddExeTask addExeTask = new AddExeTask();
            addExeTask.execute(objArray, null, null);
        } else {
            callChartState();
        }
    }

    public void callChartState() {
    }

    /**
     * Reads the whole response body, appending a newline after each line, then starts the sleep
     * upload before looking at the result. Because sendSleepData sets SendServer back to 2,
     * BTDisConnect keeps waiting until the sleep request answers too.
     */
    private void processAddExeEntity(HttpEntity entity) throws JSONException, IllegalStateException, IOException {

        InputStream is;

        try {
            is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            // With collected sleep text the sleep upload runs; otherwise callSleepData(false)
            // reports that there was nothing to send.
            if (Sleep != null && !Sleep.isEmpty()) {
                sendSleepData();
            } else {
                callSleepData(false);
            }

            if (!"".equals(sb.toString())) {
                JSONTokener jsonTokener = new JSONTokener(sb.toString());
                JSONObject jsonObject = new JSONObject(jsonTokener);
                // getString throws JSONException when "Result" is missing; that lands in the catch
                // below and marks the upload as failed.
                String stateCode = jsonObject.getString("Result").toString();

                // Result "1" marks the cached sleep and sports screens for refresh and reports
                // success. Any other result or an empty body shows the upload-failure toast. A
                // body that is not JSON is logged and marks the upload as failed.
                if ("1".equals(stateCode)) {

                    OfflineSleepPrefer.setSleepGraphContentUpdate_true(this);
                    OfflineSleepPrefer.setSleepInfoContentUpdate_true(this);
                    OfflineSportsPrefer.setChartDataContentUpdate_true(this);
                    OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(this);

                    callChartData();
                    // 서버 데이터 전송 성공
                } else {
                    // 서버 데이터 전송 실패
                    toastShort(R.string.inlabdatauploadfial);
                }
            } else {
                // 서버 데이터 전송 실패
                toastShort(R.string.inlabdatauploadfial);
            }


        } catch (JSONException e) {
            SendServer = -1;
            e.printStackTrace();
        }
    }

    /**
     * Styles the message view of a shown progress dialog: 15 sp, centred, extra line spacing.
     */
    private void SetProgress(ProgressDialog pd) {
        TextView textView = (TextView) pd.findViewById(android.R.id.message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLineSpacing(4, 1);
    }

    /**
     * Posts to the UI thread so it can be called from SDK callbacks; showCustomDialogDealy itself
     * must run on the UI thread.
     */
    private void showCustomDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCustomDialogDealy(msg);
            }
        });
    }

    private void showCustomDialogDealy(String msg) {
        // Not cancelable; the single button only closes the dialog.
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg).setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();

        try {
            alert.show();
            SetAlert(alert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void ShowInLabMsg(final String Text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowInLabMsgDelay(Text);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void ShowInLabMsgDelay(String Text) {
        // Closes the previous shared dialog before replacing it, so only one progress dialog stays
        // on screen.
        if (g_pd != null) {
            g_pd.dismiss();
        }

        try {
            g_pd = ProgressDialog.show(this, "", Text);

            // Replaces the spinner with a drawable and a blink animation on the progress view.
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inlab_connect));
            ProgressBar pb = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            pb.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));

            SetProgress(g_pd);

            // Written only after the dialog shows; any exception in this block is swallowed and
            // skips it.
            NemoPreferManager.setInLabCompleteConnection(this, "Connected");

        } catch (Exception e) {
        }
    }

    /**
     * Posts to the UI thread; ShowMsgDelay replaces the shared dialog with a plain progress
     * dialog.
     */
    public void ShowMsg(final String Text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowMsgDelay(Text);
            }
        });
    }

    public void ShowMsgDelay(String Text) {
        if (g_pd != null) {
            g_pd.dismiss();
        }
        try {
            g_pd = ProgressDialog.show(this, "", Text);
            SetProgress(g_pd);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every second, while isWaitInBody is true, sends 0x41/0x57 and schedules itself again. The
     * loop ends when the flag is cleared or the handler is emptied by BTDisConnectDealy, the
     * measurement frame or onStop.
     */
    public void SendWaitInBody() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isWaitInBody) {
                    SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
                    SendWaitInBody();
                }
            }
        }, 1000);
    }
    /**
     * Waits 100 ms on the handler before moving to the UI thread; because it is on the handler, a
     * disconnect or onStop in that window cancels the prompt.
     */
    public void ShowMsg(final boolean blnSend) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMsgDelay(blnSend);
                    }
                });
            }
        }, 100);
    }

    public void ShowMsgDelay(final boolean blnSend) {
        // Nothing is shown while a sound plays; background must not be null here.
        if (background.isPlaying()) {
            return;
        }
        // Band runs ask for today's weight and start the wait polling before the dialog is shown;
        // other runs only ask whether to start.
        if (newInLab) {
            isWaitInBody = true;
            SendWaitInBody();


            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            // keeps at most one digit after the decimal point
            input.addTextChangedListener(new TextWatcher() {
                String beforeText = "";

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    beforeText = sequence.toString();
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    String text = sequence.toString();

                    // Skips changes that leave the text as it was. When setText trims the text,
                    // the listener fires again with one decimal and changes nothing more.
                    if (beforeText.equals(text)) {
                        return;
                    }

                    try {
                        // Text without a "." has no index 1, so the split throws and the catch
                        // leaves the text untouched; "72.45" becomes "72.4".
                        String integerPart = text.split("\\.")[0];
                        String decimalPart = text.split("\\.")[1];

                        if (1 < decimalPart.length()) {
                            input.setText(integerPart + "." + decimalPart.charAt(0));
                            input.setSelection(input.length());
                        }
                    } catch (Exception e) {
                    }
                }
            });

            String temp = NemoPreferManager.getMyWeight(getBaseContext());
            if (temp == null || "".equals(temp)) {
                temp = "0";
            }
            // Commas become dots so Double.parseDouble accepts locale-formatted input; an empty
            // stored weight becomes "0".
            final String Weight = temp.replaceAll(",", ".");
            // The stored weight is in kilograms, because the yes button converts pound input with
            // ConvertLbToKg before storing it.
            if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
                double dWeight = Double.parseDouble(Weight);
                input.setHint(CommonFc.df.format(dWeight) + "kg(" + getString(R.string.baseInputWeight) + ")");
            } else {
                String LbWeight = CommonFc.ConvertKgToLb(this, Weight);
                double dWeight = Double.parseDouble(LbWeight);
                // Rounds pounds to one decimal, e.g. 154.324 becomes 1543.24, rounds to 1543 and
                // ends as 154.3.
                dWeight = Math.round(dWeight * 10);
                dWeight /= 10;

                input.setHint(String.valueOf(dWeight) + "lb(" + getString(R.string.baseInputWeight) + ")");
            }

            input.setBackgroundColor(Color.WHITE);

            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting the request lets the view settle before showSoftInput asks for the
                    // keyboard.
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            lManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            });

            // Read once when the prompt opens; the yes button checks ranges against this value.
            final String unitWeight = NemoPreferManager.getUnitWeight(this);
            LinearLayout editlayout = new LinearLayout(this);
            editlayout.setOrientation(LinearLayout.VERTICAL);
            editlayout.setPadding(20, 0, 20, 0);
            editlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView text2 = new TextView(this);
            text2.setText(R.string.homeWT);
            text2.setTextColor(Color.WHITE);

            editlayout.addView(input);

            // Not cancelable, so only its buttons close it. No stops polling and disconnects; Yes
            // validates the weight, stores it and starts the measurement.
            WaitInBodydialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.quesstart2InBodyBand).setView(editlayout).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isWaitInBody = false;
                    dialog.dismiss();
                    BTDisConnect();
                }
            }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String tmpWeight = input.getText().toString();

                    // An empty field means the user kept the hint, so the stored weight text is
                    // used.
                    if (tmpWeight == null || "".equals(tmpWeight)) {
                        tmpWeight = Weight;
                    }

                    tmpWeight = tmpWeight.replaceAll(",", ".");

                    // A parse failure leaves dWeight at 0, which the checks below reject. Each
                    // rejection shows showDialog, whose button reopens this prompt through
                    // ShowMsg(false).
                    double dWeight = 0;
                    try {
                        dWeight = Double.parseDouble(tmpWeight);
                        if (dWeight < 1) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    } catch (Exception e) {

                    }

                    // A lone "." is rejected; longer text must parse to at least 1.
                    if (tmpWeight != null && tmpWeight.length() == 1) {
                        if (".".equals(tmpWeight)) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    } else if (tmpWeight != null && 1 < tmpWeight.length()) {
                        if (dWeight < 1) {
                            showDialog(getString(R.string.join_alert_weight));
                            return;
                        }
                    }

                    // Kilograms must lie in 10–200; the pound bounds are those limits times
                    // 2.20462, rounded.
                    if ("kg".equals(unitWeight)) {
                        if (dWeight < 10 || 200 < dWeight) {
                            showDialog(getString(R.string.join_alert_weight_correct));
                            return;
                        }
                    } else {
                        if (dWeight < 22.0462 || 440.925 < dWeight) {
                            showDialog(getString(R.string.join_alert_weight_correct));
                            return;
                        }
                    }

                    // Kilogram input is stored as typed; pound input is converted first, so
                    // preferences always hold kilograms.
                    if (!tmpWeight.isEmpty()) {
                        if (NemoPreferManager.getUnitWeight(mContext) != null && NemoPreferManager.getUnitWeight(mContext).equals("kg")) {
                            NemoPreferManager.setMyWeight(mContext, tmpWeight);
                        } else {
                            String resultEditTextWeight = CommonFc.ConvertLbToKg(mContext, tmpWeight);
                            NemoPreferManager.setMyWeight(mContext, resultEditTextWeight);
                        }
                    }

                    // Stops the polling loop before sending the profile command so no further
                    // 0x41/0x57 commands go out.
                    isWaitInBody = false;
                    showMsgSound(blnSend);
                }
            }).create();

            try {
                WaitInBodydialog.show();
                SetAlert(WaitInBodydialog);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Yes/no prompt for non-band runs: No disconnects, Yes sends the profile command.
            AlertDialog alert = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.quesstart2).setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BTDisConnect();
                }
            }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showMsgSound(blnSend);
                }
            }).create();

            alert.show();
            SetAlert(alert);
        }
    }

    /**
     * Null messages are ignored. Its OK button calls ShowMsg(false), which reopens the weight
     * prompt after any message shown here.
     */
    public void showDialog(String msg) {
        if (msg == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("" + msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ShowMsg(false);
            }
        });
        alertDialog.show();

        SetAlert(alertDialog);
    }

    /**
     * SubName "InBodyBand" sends 0x48/0x55 with MakeHU, weight in tenths; otherwise 0x48/0x52 when
     * blnSend is true and 0x48/0x43 when false, both with MakeHC. The device's reply arrives in
     * the matching Evt_SendFrame branch. It then plays the start sound and shows the waiting
     * dialog.
     */
    public void showMsgSound(boolean blnSend) {
        if ("InBodyBand".equals(SubName)) {
            // Weight becomes tenths for the payload, e.g. "68.5" gives 685.
            int weight = (int) (Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())) * 10.0);
            int mAge = (int) Double.parseDouble(age);

            byte[] abytePerson = Commucation.MakeHU(gender, height, weight, mAge);

            SDK_fncSendCommand((byte) 0x48, (byte) 0x55, abytePerson);

        } else {
            if (blnSend) {
                SDK_fncSendCommand((byte) 0x48, (byte) 0x52, Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            } else {
                SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, (int) Double.parseDouble(age)));
            }
        }
        PlaySound(0);

        String type = NemoPreferManager.getInBodyType(this);
        String msg = getString(R.string.testmsg);
        // The band type gets its own message and the pose drawable with a blink animation; other
        // types use the generic text.
        g_pd = ProgressDialog.show(BaseActivity.this, "", (type != null && type.equals("InBodyBand") ? getString(R.string.inBodyInBodyBandTestMsg) : msg));

        if (type != null && type.equals("InBodyBand")) {
            g_pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.inbodyband_pose));
            ProgressBar pb = (ProgressBar) g_pd.findViewById(android.R.id.progress);
            pb.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.blink));

        }

        SetProgress(g_pd);
    }

    /**
     * Disconnects first, shows a sending dialog, then posts the measurement. A null response, a
     * Result other than "1" or a missing field queues the request in OfflineInBodyDB with its
     * timestamp, URL and body. Success saves the values to "InBody" preferences and may start an
     * assessment update. The parameter hides the static mapParams field.
     */
    public void api_SetJsonToManualInputH20(final Map<String, Object> mapParams) {
        BTDisConnect();
        //진행바 생성
        g_pd = ProgressDialog.show(BaseActivity.this, "", getResources().getString(R.string.send));
        SetProgress(g_pd);

        String url = InLABURL.makeSetJsonToManualInputH20();
        /*
        파라미터값 만들기
        */
        final JSONObject inputForOffline = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            // Local time as yyyyMMddHHmmss; the same text keys the offline copy.
            SimpleDateFormat curYearFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);
            String currentDateTime = curYearFormat.format(cal.getTime());

            inputForOffline.putOpt("UID", NemoPreferManager.getMyUID(this).toString());
            inputForOffline.putOpt("InutHT", mapParams.get("height"));
            inputForOffline.putOpt("InutWT", mapParams.get("weight"));
            inputForOffline.putOpt("InutPBF", mapParams.get("pbf"));
            inputForOffline.putOpt("InutSMM", mapParams.get("smm"));
            inputForOffline.putOpt("InutLevel", mapParams.get("level"));
            // Type distinguishes band runs from scale runs on the server side of the request.
            if (newInLab) {
                inputForOffline.putOpt("Type", "Band");
            } else {
                inputForOffline.putOpt("Type", "H20B");
            }
            //yyyyMMddHHmmss
            inputForOffline.putOpt("Datetimes", currentDateTime);
            //raw data
            inputForOffline.putOpt("Etc", mapParams.get("ETC"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        aq.post(url, (JSONObject) inputForOffline, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject res, AjaxStatus status) {
                //진행바 제거
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                if (res != null) {
                    try {
                        // get throws JSONException when "Result" or "Msg" is missing; that path
                        // queues the request offline without calling inbodyUpdate.
                        String result = res.get("Result").toString();
                        String msg = res.get("Msg").toString();

                        if (!"1".equals(result)) {
                            String errMsg = msg + "";

                            // A rejected upload is kept both as the latest offline measurement and
                            // as a queued request, and inbodyUpdate receives the server message.
                            OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                            final String OFFLINE_DATETIMES = inputForOffline.getString("Datetimes");
                            final String OFFLINE_URL = url;
                            final String OFFLINE_REQUEST_BODY = inputForOffline.toString();
                            OfflineInBodyDB inbodyDB = new OfflineInBodyDB(aq.getContext());
                            OfflineInBodyVO inbodyVO = new OfflineInBodyVO(OFFLINE_DATETIMES, OFFLINE_URL, OFFLINE_REQUEST_BODY);
                            inbodyDB.addAnInBodyDataByOffline(inbodyVO);

                            inbodyUpdate(errMsg);
                            return;
                        }
                        // Only a Result of "1" reaches here; flags tell the home dashboard and BMR
                        // display to refresh.
                        OfflineHomePrefer.setHomeDashboardUpdate_true(BaseActivity.this);

                        HomeActivity.isChangedBMR = true;

                        // The old PBF must be read before the editor overwrites it, or the
                        // difference check below compares a value with itself.
                        String beforePBF = pref.getString("PBF", "");
                        String changedPBF = mapParams.get("pbf").toString();

                        // These values are what Evt_SendFrame compares a new measurement with to
                        // detect a repeat.
                        editor.putString("HT", mapParams.get("height").toString());
                        editor.putString("WT", mapParams.get("weight").toString());
                        editor.putString("PBF", mapParams.get("pbf").toString());
                        editor.putString("SMM", mapParams.get("smm").toString());
                        editor.putString("LEVEL", mapParams.get("level").toString());
                        editor.commit();
                        // When the PBF change passes the check, AssessmentSaveAndUpdater reports
                        // through the handler: arg1 1 shows an update notice, 2 and 3 show failure
                        // messages through showDialog. Otherwise inbodyUpdate("") ends the flow.
                        if (AssessmentSaveAndUpdater.isPBFDifference(mContext, changedPBF, beforePBF) == true) {
                            new AssessmentSaveAndUpdater(aq.getContext(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    try {
                                        Log.d("save and updater", msg.obj.toString());
                                        if (msg.arg1 == 1) {
                                            String alertMessage = getString(R.string.bodykey_sea_inbody_data_saved_food_and_exercise_advice_is_update);
                                            AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                                            alertDialog.setMessage(alertMessage);
                                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getText(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                            SetAlert(alertDialog);
                                        } else if (msg.arg1 == 2) {
                                            showDialog(aq.getContext().getString(R.string.bodykey_sea_assessment_start_update_fail));
                                        } else if (msg.arg1 == 3) {
                                            showDialog(aq.getContext().getString(R.string.common_network_wrong));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, changedPBF, beforePBF);
                        } else {
                            inbodyUpdate("");
                        }

                    } catch (JSONException e) {
                        OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                        try {
                            final String OFFLINE_DATETIMES = inputForOffline.getString("Datetimes");
                            final String OFFLINE_URL = url;
                            final String OFFLINE_REQUEST_BODY = inputForOffline.toString();
                            OfflineInBodyDB inbodyDB = new OfflineInBodyDB(aq.getContext());
                            OfflineInBodyVO inbodyVO = new OfflineInBodyVO(OFFLINE_DATETIMES, OFFLINE_URL, OFFLINE_REQUEST_BODY);
                            inbodyDB.addAnInBodyDataByOffline(inbodyVO);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                } else {
                    // No response at all: the request is queued offline, inbodyUpdate("") runs and
                    // a failure toast is shown.
                    OfflineInBodyBeforeServer.setInBodyData(mContext, inputForOffline);
                    try {
                        final String OFFLINE_DATETIMES = inputForOffline.getString("Datetimes");
                        final String OFFLINE_URL = url;
                        final String OFFLINE_REQUEST_BODY = inputForOffline.toString();
                        OfflineInBodyDB inbodyDB = new OfflineInBodyDB(aq.getContext());
                        OfflineInBodyVO inbodyVO = new OfflineInBodyVO(OFFLINE_DATETIMES, OFFLINE_URL, OFFLINE_REQUEST_BODY);
                        inbodyDB.addAnInBodyDataByOffline(inbodyVO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    inbodyUpdate("");
                    toastLong("" + getText(R.string.inbodydatauploadfial));
                }
            }
        });


    }

    /**
     * Empty hook; receives the server message after a rejected upload, or "" after success or a
     * network failure.
     */
    public void inbodyUpdate(String msg) {
    }

    /**
     * Empty hook called when the SDK reports code 108 for a non-band device outside a pairing run.
     */
    public void inbodyConnectFail() {
    }

    public void callAutoMessage(boolean bResult) {
        // activityHome must be set before a run from the main screen ends, since this dereferences
        // it.
        activityHome.callAutoMessage(bResult);
    }

    public void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int resId) {
        toast((String) getText(resId), Toast.LENGTH_LONG);
    }

    public void toastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int resId) {
        toast((String) getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Tries the stored context, then this activity, then the application context, logging each
     * failure. Prefixing "" turns a null message into the text "null".
     */
    public void toast(String msg, int int_duration) {
        try {
            Toast.makeText(mContext, "" + msg, int_duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(((BaseActivity) BaseActivity.this), "" + msg, int_duration).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(getApplicationContext(), "" + msg, int_duration).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public void updateSyncMsg(String em) {
    }

    /**
     * Deletes files recursively and leaves emptied directories in place; a null argument starts
     * from the app cache directory.
     */
    public void clearAppCache(File file) {
        if (file == null) {
            file = getCacheDir();
        }
        if (file == null) return;

        for (File command : file.listFiles()) {
            if (command.isDirectory()) {
                clearAppCache(command);
            } else {
                command.delete();
            }
        }
    }

    /**
     * Clears the cache, then kills the process; no lifecycle callbacks such as onStop run after
     * that.
     */
    public void finishApp() {
        clearAppCache(null);
        Log.d(TAG, "Exit by killProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same setup as sendMessage except that m_bFromMain is true, which hides the pairing dialogs
     * and routes results to callAutoMessage.
     */
    public void sendMessageFromMain(String inBody, String retry) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = true;
        m_strRetry = retry;

        // Band runs reload the start sound, so PlaySound and ShowMsgDelay see a fresh player.
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(inBody, retry);
    }

    /**
     * Configures the SDK and connects. The call and SMS preferences pick one of four
     * SetPreferences patterns, then profile values and the device name are set. Outside
     * main-screen runs it shows a pairing dialog whose text depends on retry and the protocol.
     */
    public void sendMessageFunc(String inBody, String retry) {
        Log.i("InBodySDK", "sendMessage:" + DEVICE_NAME + "," + inBody + "," + SubName + "," + newInLab + "," + retry);

        String bandUseSMS = NemoPreferManager.getUseInBodyBandSMS(this);
        String bandUseCall = NemoPreferManager.getUseInBodyBandCall(this);

        // Only the exact text "true" counts as enabled here, while SendSetupNCall accepts any text
        // but "false".
        if (bandUseSMS != null && !bandUseSMS.isEmpty() && "true".equals(bandUseSMS)) {
            if (bandUseCall != null && !bandUseCall.isEmpty() && "true".equals(bandUseCall)) {
                Common.SetPreferences(true, true, true, true,
                        true, true, true, true, true, true,
                        true, true, this);
            } else {
                Common.SetPreferences(true, false, true, true,
                        true, true, true, true, true, true,
                        true, true, this);
            }
        } else {
            if (bandUseCall != null && !bandUseCall.isEmpty() && "true".equals(bandUseCall)) {
                Common.SetPreferences(false, true, false, false,
                        false, false, false, false, false, false,
                        false, false, this);
            } else {
                Common.SetPreferences(false, false, false, false,
                        false, false, false, false, false, false,
                        false, false, this);
            }
        }

        // Stored weight and age are parsed without checks, so both must be numeric before
        // connecting.
        SDK_SetVariable(height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age), gender, false);

        if (!newInLab) {
            SDK_SetDeviceName(DEVICE_NAME);
        } else {
            SDK_SetDeviceName(SubName);
        }

        // Main-screen runs show no dialog; retry "y" uses the pairing text, anything else the
        // connect text.
        if (!m_bFromMain) {
            if ("y".equals(retry)) {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsg));
                } else {
                    g_pd = ProgressDialog.show(this, "", getResources().getString(R.string.pairingmsgInBodyBand));
                }
                SetProgress(g_pd);

            } else {
                if (!newInLab) {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2));
                } else {
                    g_pd = ProgressDialog.show(this, "", CommonFc.replaceEquip(this, R.string.pairingmsg2InBodyBand));
                }
                SetProgress(g_pd);
            }
        }
        SDK_Connect();
    }

    /**
     * Entry for runs started from a settings or measurement screen. It clears any settings-only
     * command and records retry before connecting.
     */
    public void sendMessage(String inBody, String retry) {
        clearAppCache(null);
        InBodyBandCommand = "";
        m_bFromMain = false;
        m_strRetry = retry;
        if (newInLab) {
            background = MediaPlayer.create(this, R.raw.start);
        }

        sendMessageFunc(inBody, retry);
    }

    /**
     * "return" ends a pairing run by clearing retry; the state is forwarded to the equipment setup
     * screen when one is attached.
     */
    public void callMessage(String state) {
        if ("return".equals(state)) {
            m_strRetry = "";
        }

        if (EquipStep1 != null) {
            EquipStep1.callMessage(state);
        }
    }

    /**
     * Only main-screen runs report completion, through callAutoMessage(true).
     */
    public void callChartData() {
        if (m_bFromMain) {
            callAutoMessage(true);
        }
    }

    /**
     * Forwards daily totals to the sports fragment when one is attached.
     */
    public void callWalkUpdate(Bundle args) {
        if (sportsMainFragment != null) {
            sportsMainFragment.walkUpdate(args);
        }
    }

    public void callInBodyUpdate(String response) {
        if (inbodyActivity != null) {
            inbodyActivity.inbodyUpdate(response);
        }
    }


    /**
     * Dispatches each received frame on the command pair in bytes 4 and 5 and usually answers with
     * the next command. The handshake leads to the profile reply, which starts either a
     * measurement prompt or a sleep and activity transfer. Activity frames repeat until the daily
     * total, which uploads and then disconnects or sends settings. Frames with other pairs are
     * ignored.
     */
    @Override
    public void Evt_SendFrame(byte[] data, int length) {
        // After a disconnect request the SDK sets this flag; the first frame that follows is
        // dropped and the flag cleared.
        if (SDK_bDisconnect) {
            SDK_bDisconnect = false;
            return;
        }

        if ((data[4] == (byte) 0x41) && (data[5] == (byte) 0x47)) // connection error
        {
            Log.d(TAG, "try again");
            // A connection-error frame resets the SDK wait counter and waits for the next frame.
            waitCnt = 0;
            return;
        }

        if ((data[4] == (byte) 0x41) && (data[5] == (byte) 0x4B)) {
            // The handshake is handled once; later 0x41/0x4B frames are ignored while the SDK flag
            // stays set.
            if (SDK_bReceviedAK) {
                return;
            }
            SDK_bReceviedAK = true;
            SendServer = 0;

            // A settings-only run sends the settings payload and skips the transfer; the 0x53/0x53
            // reply then disconnects.
            if ("SS".equals(InBodyBandCommand)) {
                InBodyBandCommand = "";
                newInLab = true;

                SendSetupNCall((byte) 0x53, (byte) 0x53);
                return;
            }

            // Clears the per-transfer accumulators before any activity frame arrives.
            objJsonArray = null;
            acDataCount = 0;
            date = null;
            account = 0;
            callChartState();

            int cnt = 6;
            String deviceNo = "";

            // serial number runs until the ESC byte
            if (data.length > 8 && data.length < 50) {
                while (data[cnt] != 27) {
                    deviceNo += (char) data[cnt++];
                }
                if (data[data.length - 3] == 0) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
            } else {
                if (data[8] == 0) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
            }

            DataCenter.getInstance().setSportsSN(deviceNo);
            NemoPreferManager.setDeviceSN(mContext,deviceNo);
            byte[] byPerson = Commucation.MakeAI(gender, height, Double.valueOf(NemoPreferManager.getMyWeight(getBaseContext())), (int) Double.parseDouble(age));
            // Sends the user profile; the device answers with 0x41/0x49, handled next.
            SDK_fncSendCommand((byte) 0x41, (byte) 0x49, byPerson);
            return;
        }

        if ((data[4] == (byte) 0x41) && (data[5] == (byte) 0x49)) {

            // A pairing run stops here: disconnect, close the dialog and report the connection.
            if ("y".equals(m_strRetry)) {
                //BT DisConnect
                SDK_DisConnect();

                if (g_pd != null) {
                    g_pd.dismiss();
                }
                callMessage(getString(R.string.connectedInBodyBand));
                return;
            }

            // A charging scale refuses to measure on band runs: toast, then disconnect.
            if (newInLab && "InBodyH20".equals(DEVICE_NAME)) {
                if (isCharge) {
                    toastShort(R.string.baseChaingNoTest);
                    BTDisConnect();
                    return;
                }
            }

            try {
                // Nothing further happens while a sound is playing.
                if (!background.isPlaying()) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    // Scales go to the weight prompt; other devices start the transfer with a 0%
                    // progress dialog.
                    if ("InBodyH20".equals(DEVICE_NAME)) {
                        ShowMsg(false);
                        return;
                    } else {
                        ShowInLabMsg(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " 0" + (String) getText(R.string.receiveprecess));
                        // Resets the sleep text; year 2000 keeps the first sleep record from
                        // joining an earlier one.
                        Sleep = "";
                        PrevAwake = Calendar.getInstance();
                        PrevAwake.set(Calendar.YEAR, 2000);

                        // Band runs request sleep records first (0x41/0x53) and move to activity
                        // when sleep ends; others go straight to activity (0x41/0x43).
                        if (newInLab) {
                            SDK_fncSendCommand((byte) 0x41, (byte) 0x53, null);
                        } else {
                            SDK_fncSendCommand((byte) 0x41, (byte) 0x43, null);
                        }

                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // Stops the sound, closes the dialog and disconnects.
        if ((data[4] == (byte) 0x48) && (data[5] == (byte) 0x41)) {
            try {
                if (background.isPlaying()) {
                    background.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (g_pd != null) {
                g_pd.dismiss();
            }

            SDK_DisConnect();

            return;
        }
        if ((data[4] == (byte) 0x48) && ((data[5] == (byte) 0x43) || (data[5] == (byte) 0x52))) {
            // An 8-byte reply carries no measurement: it marks the device as NewEquip, ends a
            // pairing run, or reopens the weight prompt.
            if (length == 8) {
                if (!"Y".equals(pref.getString("NewEquip", ""))) {
                    editor.putString("NewEquip", "Y");
                    editor.commit();
                }

                if ("y".equals(m_strRetry)) {
                    //BT DisConnect
                    SDK_DisConnect();

                    if (g_pd != null) {
                        g_pd.dismiss();
                    }
                    callMessage(getString(R.string.connectedInBody));
                    return;
                }

                try {
                    if (!background.isPlaying()) {
                        if (g_pd != null) {
                            g_pd.dismiss();
                        }
                        ShowMsg(false);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // A measurement arrived, so pending polls and prompts on the handler are cancelled.
            handler.removeCallbacksAndMessages(null);

            try {
                String ETC = "";

                byte heightHex[] = new byte[2];
                byte weightHex[] = new byte[2];

                double SMM, PBF, checkValue;

                if (newInLab) {
                    // little-endian values
                    ETC += height + ",";
                    ETC += NemoPreferManager.getMyWeight(getBaseContext()) + ",";

                    heightHex[0] = data[7];
                    heightHex[1] = data[6];
                    PBF = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += PBF + ",";
                    checkValue = PBF;

                    weightHex[0] = data[9];
                    weightHex[1] = data[8];
                    SMM = (double) ((weightHex[0] << 8 & 0xff00) | (weightHex[1] & 0xff)) * (double) 0.5717 / (double) 10;
                    ETC += SMM + ",0,";

                    heightHex[0] = data[11];
                    heightHex[1] = data[10];
                    SMM = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += SMM + ",";

                    heightHex[0] = data[13];
                    heightHex[1] = data[12];
                    SMM = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += SMM + ",";

                    heightHex[0] = data[15];
                    heightHex[1] = data[14];
                    SMM = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += SMM;
                } else {
                    // big-endian values
                    heightHex[0] = data[6];
                    heightHex[1] = data[7];
                    ETC += (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10 + ",";

                    weightHex[0] = data[8];
                    weightHex[1] = data[9];
                    checkValue = (double) ((weightHex[0] << 8 & 0xff00) | (weightHex[1] & 0xff)) / (double) 10;
                    ETC += checkValue + ",";

                    heightHex[0] = data[10];
                    heightHex[1] = data[11];
                    PBF = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += PBF + ",";

                    heightHex[0] = data[12];
                    heightHex[1] = data[13];
                    SMM = (double) ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff)) / (double) 10;
                    ETC += SMM + ",";

                    // Level is high byte times 10 plus the low byte, e.g. bytes 2 and 5 give 512,
                    // then 20, and 25.
                    int levelHigh = data[14] << 8 & 0xff00;
                    if (levelHigh > 0) {
                        levelHigh = levelHigh / 256 * 10;
                    }
                    ETC += (levelHigh + (data[15] & 0xff)) + ",";

                    // Forty-one more 16-bit values from bytes 16–97 follow; indexes 16–20 are
                    // divided by 1000, index 3 by 100, the rest by 10.
                    for (int i = 0; i < 41; i++) {
                        heightHex[0] = data[16 + i * 2];
                        heightHex[1] = data[17 + i * 2];

                        int receiveData = (heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff);

                        if (i == 16 || i == 17 || i == 18 || i == 19 || i == 20) {
                            ETC += (double) receiveData / (double) 1000 + ",";
                        } else if (i == 3) {
                            ETC += (double) receiveData / (double) 100 + ",";
                        } else {
                            ETC += (double) receiveData / (double) 10 + ",";
                        }
                    }

                    // Frames longer than 108 bytes add the nine characters at bytes 98–106 as the
                    // last field and mark NewEquip; shorter frames end with 0.
                    if (data.length > 108) {
                        for (int i = 0; i < 9; i++) {
                            ETC += (char) data[98 + i];
                        }

                        if (!"Y".equals(pref.getString("NewEquip", ""))) {
                            editor.putString("NewEquip", "Y");
                            editor.commit();
                        }
                    } else {
                        ETC += 0;
                    }
                }

                Log.i("DataReceive", ETC + "");

                // Pauses the calling thread for half a second before deciding what to do with the
                // result.
                Thread.sleep(500);

                // A checkValue above 1 counts as a real measurement; the first five ETC tokens
                // become the named parameters.
                if (checkValue > 1) {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    StringTokenizer st = new StringTokenizer(ETC, ",");
                    mapParams = new HashMap<String, Object>();
                    int index = 0;

                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();

                        switch (index) {
                            case 0:
                                mapParams.put("height", token);
                                break;
                            case 1:
                                mapParams.put("weight", token);
                                break;
                            case 2:
                                mapParams.put("pbf", token);
                                break;
                            case 3:
                                mapParams.put("smm", token);
                                break;
                            case 4:
                                mapParams.put("level", token);
                                break;
                        }
                        index++;
                    }
                    mapParams.put("ETC", ETC);

                    // When all five values equal the last saved upload, a known device is prompted
                    // again with blnSend true, so the next profile command is 0x48/0x52; an
                    // unknown device uploads anyway. New values play the finish sound and upload.
                    if (("" + mapParams.get("weight")).equals(pref.getString("WT", "")) && ("" + mapParams.get("height")).equals(pref.getString("HT", "")) && ("" + mapParams.get("pbf")).equals(pref.getString("PBF", "")) && ("" + mapParams.get("smm")).equals(pref.getString("SMM", "")) && ("" + mapParams.get("level")).equals(pref.getString("LEVEL", ""))) {
                        if ("Y".equals(pref.getString("NewEquip", ""))) {
                            ShowMsg(true);
                        } else {
                            api_SetJsonToManualInputH20(mapParams);
                        }
                    } else {
                        PlaySound(1);
                        api_SetJsonToManualInputH20(mapParams);
                    }
                } else {
                    if (g_pd != null) {
                        g_pd.dismiss();
                    }

                    // No valid measurement: a known device reopens the prompt, otherwise a no-data
                    // dialog appears. Exceptions in this block are swallowed.
                    if ("Y".equals(pref.getString("NewEquip", ""))) {
                        ShowMsg(false);
                    } else {
                        showCustomDialog((String) getText(R.string.nodata));
                    }
                }
            } catch (Exception e) {

            }
            return;
        }
        // activity records in 30-minute steps
        if ((data[4] == (byte) 0x41) && (data[5] == (byte) 0x43)) {
            Calendar calendar = Calendar.getInstance();

            // Today's date is written into the start fields on every activity frame; the
            // daily-total frame later replaces month, day and hour.
            startYear = calendar.get(Calendar.YEAR) - 2000;
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);

            // A zero year byte means the record carries no date. It is rebuilt as now minus 30
            // minutes times (count − 1), with the count in bytes 25–26, and the minute snapped to
            // 0 or 30, e.g. 14:40 with count 4 gives 13:10, stored as hour 13, minute 0.
            if (data[6] == 0) {
                int length2;
                length2 = data[25] << 8 & 0xff00;
                length2 |= data[26] & 0xff;
                calendar.add(Calendar.MINUTE, -1 * 30 * (length2 - 1));

                data[6] = (byte) (calendar.get(Calendar.YEAR) - 2000);
                data[7] = (byte) (calendar.get(Calendar.MONTH) + 1);
                data[8] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                data[9] = (byte) calendar.get(Calendar.HOUR_OF_DAY);

                if (calendar.get(Calendar.MINUTE) < 30) {
                    data[10] = 0;
                } else {
                    data[10] = 30;
                }
            }

            int year, month, day, hour, min;

            year = data[6] + 2000;
            month = data[7];
            day = data[8];
            hour = data[9];
            min = data[10];

            // On the first record the expected count is the number of half-hours between that
            // record and now; band runs replace it with the count in bytes 25–26.
            if (date == null || account == 0) {
                date = Calendar.getInstance();
                date.set(year, month - 1, day, hour, min);

                long time = System.currentTimeMillis();
                account = (int) ((time - date.getTimeInMillis()) / 1000 / 60 / 30);

                if (newInLab) {
                    account = data[25] << 8 & 0xff00;
                    account |= data[26] & 0xff;
                }
            }

            int dataMax = account;
            // Percent of records received, clamped to 0–100, e.g. the 12th frame of 48 gives 12/48
            // = 25%.
            int percent = (int) ((acDataCount + 1) / (double) (dataMax) * 100);

            if (percent < 0) {
                percent = 0;
            }

            if (percent > 100) {
                percent = 100;
            }

            // A zero count skips the progress update; a missing dialog is created before the
            // message is set.
            if (account > 0) {
                try {
                    if (g_pd == null) {
                        g_pd = ProgressDialog.show(this, "", "");
                    }
                    g_pd.setMessage(CommonFc.replaceEquip(this, R.string.inlabdatareceive) + " " + percent + (String) getText(R.string.receiveprecess));

                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }

            byte heightHex[] = new byte[2];
            byte weightHex[] = new byte[2];
            int walkStep;
            int runStep;
            byte walkTime, runTime;
            int walkKcal, runKcal;
            int walkDistance, runDistance;

            heightHex[0] = data[11];
            heightHex[1] = data[12];
            // Steps, kcal and distance are 16-bit values read high byte first; walk and run time
            // are single signed bytes.
            walkStep = ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff));
            weightHex[0] = data[13];
            weightHex[1] = data[14];
            runStep = ((weightHex[0] << 8 & 0xff00) | (weightHex[1] & 0xff));
            walkTime = data[15];
            runTime = data[16];
            heightHex[0] = data[17];
            heightHex[1] = data[18];
            walkKcal = ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff));
            weightHex[0] = data[19];
            weightHex[1] = data[20];
            runKcal = ((weightHex[0] << 8 & 0xff00) | (weightHex[1] & 0xff));
            heightHex[0] = data[21];
            heightHex[1] = data[22];
            walkDistance = ((heightHex[0] << 8 & 0xff00) | (heightHex[1] & 0xff));
            weightHex[0] = data[23];
            weightHex[1] = data[24];
            runDistance = ((weightHex[0] << 8 & 0xff00) | (weightHex[1] & 0xff));

            JSONObject jsonForm = new JSONObject();
            try {
                jsonForm.put("Year", String.valueOf(year));
                jsonForm.put("Month", String.format("%02d", month));
                jsonForm.put("Day", String.format("%02d", day));
                jsonForm.put("Time", String.format("%02d", hour));
                jsonForm.put("Minute", String.format("%02d", min));
                jsonForm.put("Walk", String.valueOf(walkStep));
                jsonForm.put("Run", String.valueOf(runStep));
                jsonForm.put("WalkTime", String.valueOf(walkTime));
                jsonForm.put("RunTime", String.valueOf(runTime));
                jsonForm.put("WalkKcal", String.valueOf(walkKcal));
                jsonForm.put("RunKcal", String.valueOf(runKcal));
                jsonForm.put("WalkDistance", String.valueOf(walkDistance));
                jsonForm.put("RunDistance", String.valueOf(runDistance));
                jsonForm.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records with impossible dates are discarded; the next check also drops year 2013 and
            // records with no steps.
            if (year < 2013 || month < 1 || month > 12 || day < 1 || day > 31) {
                jsonForm = null;
            }

            if (jsonForm != null && year > 2013 && (walkStep + runStep) > 0) {
                if (objJsonArray == null)
                    objJsonArray = new JSONArray();

                objJsonArray.put(jsonForm);
            }
            acDataCount++;

            // Asks for the next activity record; the series ends when the device sends the
            // 0x41/0x45 daily total.
            SDK_fncSendCommand((byte) 0x41, (byte) 0x43, null);
            return;
        }
        // daily totals
        if ((data[4] == (byte) 0x41) && (data[5] == (byte) 0x45)) {
            // The year comes from the frame only while startYear does not hold a full year. Month,
            // day and hour always come from this frame.
            if (startYear < 2000) {
                startYear = data[6] + 2000;
            }

            startMonth = data[7];
            startDay = data[8];
            startHour = data[9];
            updateSyncMsg("");

            int nStep, nWalkTime;
            int walkStep, runStep;
            int walkSec, runSec;
            int walkKcal, runKcal;
            int walkDistance, runDistance;

            // Eight 16-bit totals read high byte first from bytes 10–25.
            walkStep = data[10] << 8 & 0xff00;
            walkStep |= data[11] & 0xff;
            runStep = data[12] << 8 & 0xff00;
            runStep |= data[13] & 0xff;

            walkSec = data[14] << 8 & 0xff00;
            walkSec |= data[15] & 0xff;
            runSec = data[16] << 8 & 0xff00;
            runSec |= data[17] & 0xff;

            walkKcal = data[18] << 8 & 0xff00;
            walkKcal |= data[19] & 0xff;
            runKcal = data[20] << 8 & 0xff00;
            runKcal |= data[21] & 0xff;

            walkDistance = data[22] << 8 & 0xff00;
            walkDistance |= data[23] & 0xff;
            runDistance = data[24] << 8 & 0xff00;
            runDistance |= data[25] & 0xff;

            nStep = walkStep + runStep;
            int nKcal = walkKcal + runKcal;
            nWalkTime = walkSec + runSec;

            // Minutes left in the day, 1440 minus walk and run time; e.g. 75 and 30 give 105 and
            // 1335 left. The values are formatted with the minute unit string.
            int nLeftMinute = (24 * 60) - nWalkTime;
            double distance = walkDistance + runDistance;
            distance = distance / 1000;

            String runTime;

            // Values under 60 show minutes only; larger ones show hours and remaining minutes,
            // e.g. 105 gives 1 hour 45.
            if (runSec < 60) {
                runTime = runSec + "" + (String) getText(R.string.UnitMinute);
            } else {
                int hour = runSec / 60;
                runTime = hour + "" + (String) getText(R.string.sports_hour) + " " + (runSec - hour * 60) + "" + (String) getText(R.string.UnitMinute);
            }

            String walkTime;

            if (walkSec < 60) {
                walkTime = walkSec + "" + (String) getText(R.string.UnitMinute);
            } else {
                int hour = walkSec / 60;
                walkTime = hour + "" + (String) getText(R.string.sports_hour) + " " + (walkSec - hour * 60) + "" + (String) getText(R.string.UnitMinute);
            }

            String leftTime;

            if (nLeftMinute < 60) {
                leftTime = nLeftMinute + "" + (String) getText(R.string.UnitMinute);
            } else {
                int hour = nLeftMinute / 60;
                leftTime = hour + "" + (String) getText(R.string.sports_hour) + " " + (nLeftMinute - hour * 60) + "" + (String) getText(R.string.UnitMinute);
            }
            String walkStr = (NemoPreferManager.getMyWalk(getBaseContext())).toString();

            // An empty step goal defaults to 10000; percent is steps over goal times 100 and is
            // not clamped, e.g. 12000 steps gives 120.0.
            if ("".equals(walkStr)) {
                walkStr = "10000";
            }

            int nWalkMax = Integer.parseInt(walkStr);
            int nTotalStep = nStep;

            int nTotalTime = nWalkTime;
            String totalTime;
            if (nTotalTime < 60) {
                totalTime = nTotalTime + "" + (String) getText(R.string.UnitMinute);
            } else {
                int hour = nTotalTime / 60;
                totalTime = hour + "" + (String) getText(R.string.sports_hour) + " " + (nTotalTime - hour * 60) + "" + (String) getText(R.string.UnitMinute);
            }

            double percent = Double.valueOf(nTotalStep) / Double.valueOf(nWalkMax) * 100;

            DecimalFormat df = new DecimalFormat("#.#");

            Bundle args = new Bundle();

            args.putString("totalStep", String.valueOf(nTotalStep));//기본 데이터
            args.putString("totalKal", String.valueOf(nKcal));//기본 데이터
            args.putString("totalKm", String.valueOf(df.format(distance)));//기본 데이터
            args.putString("totalHour", totalTime);//기본 데이터
            args.putString("totalUnHour", leftTime);//기본 데이터

            args.putString("walkingHour", walkTime);//기본 데이터
            args.putString("runHour", runTime);//기본 데이터

            args.putString("slider", String.valueOf(percent));//슬라이더

            // Comma-joined summary whose field order readers of setMyInLabInfo depend on: totals,
            // times, slider, end date, then walk and run steps, kcal and kilometres.
            String tmpInLabData = String.valueOf(nTotalStep) + ","// 일걸음수
                    + String.valueOf(nKcal) + ","// 일열량
                    + String.valueOf(df.format(distance)) + ","// 일거리
                    + totalTime + ","// 일걸음시간
                    + leftTime + ","//
                    + walkTime + ","// Walk 시간
                    + runTime + ","// Run 시간
                    + String.valueOf(percent) + ","// Slider
                    + CommonFc.endDate() + ","
                    + walkStep + "," + runStep + "," + walkKcal + "," + runKcal + "," + df.format(walkDistance / 1000.0) + "," + df.format(runDistance / 1000.0);

            args.putString("inlabData", tmpInLabData);
            walkStr = String.valueOf(nWalkMax);
            args.putString("target", walkStr);

            DataCenter.getInstance().setMyInLabInfo(getBaseContext(),args);
            OfflineSportsPrefer.setWalkAndRunCount(mContext, "" + walkStep, "" + runStep);
            callWalkUpdate(args);

            JSONObject jsonForm = new JSONObject();
            try {
                jsonForm.put("Year", String.valueOf(startYear));
                jsonForm.put("Month", String.format("%02d", startMonth));
                jsonForm.put("Day", String.format("%02d", startDay));
                jsonForm.put("Time", String.format("%02d", startHour));
                // Minute "-1" marks this record as a daily total rather than a 30-minute record.
                jsonForm.put("Minute", String.format("%02d", -1));
                jsonForm.put("Walk", String.valueOf(walkStep));
                jsonForm.put("Run", String.valueOf(runStep));
                jsonForm.put("WalkTime", String.valueOf(walkSec));
                jsonForm.put("RunTime", String.valueOf(runSec));
                jsonForm.put("WalkKcal", String.valueOf(walkKcal));
                jsonForm.put("RunKcal", String.valueOf(runKcal));
                jsonForm.put("WalkDistance", String.valueOf(walkDistance));
                jsonForm.put("RunDistance", String.valueOf(runDistance));
                jsonForm.put("UID", NemoPreferManager.getMyUID(getBaseContext()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (startYear < 2013 || startMonth < 1 || startMonth > 12 || startDay < 1 || startDay > 31) {
                jsonForm = null;
            }

            if (jsonForm != null && startYear > 2013) {
                if (objJsonArray == null)
                    objJsonArray = new JSONArray();

                objJsonArray.put(jsonForm);
            }
            acDataCount++;
            // Uploads the collected records; the task keeps its own reference, so clearing the
            // field afterwards does not affect the upload.
            showDeviceData(data, objJsonArray);
            objJsonArray = null;

            acDataCount = 0;

            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 100 ms to signal the end of the transfer.
            vibrator.vibrate(100);

            if (newInLab) {
                // Band runs with SubName "InBodyBand" or "InLab3" load the settings from
                // preferences and send them; the 0x53/0x53 reply then disconnects. All other runs
                // disconnect here, and BTDisConnect waits for the uploads.
                if (SubName.equals("InBodyBand") || SubName.equals("InLab3")) {
                    String walkSetting = getInBodyBandSettingValue();
                    String settingUse = getInBodyBandSettingUse();
                    String m_strSetting[] = settingUse.split(";");
                    m_bInBodyBandWalk = "true".equals(m_strSetting[0]);
                    m_bInBodyBandGoal = "true".equals(m_strSetting[1]);
                    m_bInBodyBandAlarm = "true".equals(m_strSetting[2]);

                    String m_strSetValue[] = walkSetting.split(";");
                    String time[] = m_strSetValue[0].split(":");
                    m_nInBodyBnadStartHour = Integer.parseInt(time[0]);
                    m_nInBodyBnadStartMin = Integer.parseInt(time[1]);
                    time = m_strSetValue[1].split(":");
                    m_nInBodyBnadEndHour = Integer.parseInt(time[0]);
                    m_nInBodyBnadEndMin = Integer.parseInt(time[1]);
                    m_nInBodyBandInterval = Integer.parseInt(m_strSetValue[2]);
                    m_nInBodyBandGoal = Integer.parseInt(m_strSetValue[3]);
                    time = m_strSetValue[4].split(":");
                    m_nInBodyBnadAlarmHour = Integer.parseInt(time[0]);
                    m_nInBodyBnadAlarmMin = Integer.parseInt(time[1]);

                    SendSetupNCall((byte) 0x53, (byte) 0x53);
                } else {
                    BTDisConnect();
                }
            } else {
                BTDisConnect();
            }

            return;
        }
        else if ((data[4] == (byte) 0x53) && (data[5] == (byte) 0x53))
        {
            // Reply to the settings payload; ends the run through BTDisConnect, which waits for
            // pending uploads.
            BTDisConnect();
            return;
        }
        //Sleep
        else if ((data[4] == (byte) 0x41) && data[5] == (byte) 0x53) {
            // An 8-byte sleep frame ends the sleep records and starts the activity transfer with
            // 0x41/0x43.
            if (data.length == 8) {
                byte cmd1 = (byte) 0x41;
                byte cmd2 = (byte) 0x43;
                SDK_fncSendCommand(cmd1, cmd2, null);
                return;
            } else {
                // When byte 6 is above 99, 100 is subtracted from every byte from index 6 to
                // length before parsing.
                if ((data[6] & 0xff) > 99) {
                    for (int i = 6; i < length; i++) {
                        data[i] = (byte) ((data[i] & 0xff) - 100);
                    }
                }
            }

            Calendar sleepTime = Calendar.getInstance();
            // Record start: year offset at byte 11, month, day, hour and minute at 12–15.
            sleepTime.set(data[11] + 2000, data[12] - 1, data[13], data[14], data[15]);

            if (!"".equals(Sleep)) {


                // A record starting less than an hour after the previous wake time joins the
                // previous date's segment; otherwise it opens a new segment with its own date,
                // formatted yyyyMMdd,HHmm.
                if ((PrevAwake != null) && ((sleepTime.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 < 60 * 60) && ((sleepTime.getTimeInMillis() - PrevAwake.getTimeInMillis()) / 1000 > 0)) {
                    Sleep = String.format("%s;%s,%02d%02d", Sleep, PrevSleep, data[14], data[15]);
                } else {
                    Sleep = String.format("%s;%04d%02d%02d,%02d%02d", Sleep, data[11] + 2000, data[12], data[13], data[14], data[15]);
                    PrevSleep = String.format("%04d%02d%02d", data[11] + 2000, data[12], data[13]);
                }
            } else {
                Sleep = String.format("%04d%02d%02d,%02d%02d", data[11] + 2000, data[12], data[13], data[14], data[15]);
                PrevSleep = String.format("%04d%02d%02d", data[11] + 2000, data[12], data[13]);
            }

            // Byte 6 counts four-byte entries from byte 16, each appended as ",HHmm,HHmm".
            for (int i = 0; i < data[6]; i++) {
                Sleep = String.format("%s,%02d%02d,%02d%02d", Sleep, data[16 + i * 4], data[17 + i * 4], data[18 + i * 4], data[19 + i * 4]);
            }

            sleepTime.set(Calendar.HOUR_OF_DAY, data[7]);
            sleepTime.set(Calendar.MINUTE, data[8]);

            // Wake time in bytes 7–8; when it is earlier in the day than the start, e.g. 06:30
            // after 23:10, the wake time moves to the next day.
            if ((data[7] << 8 | data[8]) < (data[14] << 8 | data[15])) {
                sleepTime.add(Calendar.HOUR_OF_DAY, 24);
                Log.i("SleepData", Sleep);
            }

            PrevAwake = sleepTime;
            // The wake time closes the record and is kept in PrevAwake for the join check; then
            // the next sleep record is requested.
            Sleep = String.format("%s,%02d%02d", Sleep, sleepTime.get(Calendar.HOUR_OF_DAY), sleepTime.get(Calendar.MINUTE));

            byte cmd1 = (byte) 0x41;
            byte cmd2 = (byte) 0x53;
            SDK_fncSendCommand(cmd1, cmd2, null);

            return;
        }
    }

    /**
     * Reacts to SDK status codes: 101 and 102 close the dialog and report distinct failure texts,
     * 108 reports failure outside a pairing run, 110 reports completion, 111 reports completion or
     * a successful pairing, and -1 with tag "133" and message "0" shows a failure dialog outside a
     * pairing run. Other codes are ignored.
     */
    @Override
    public void Evt_SetLog(String tag, String message, int cmd) {
        if (cmd == 101) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }
            return;
        } else if (cmd == 102) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail3inbodyband));
            } else {

                callMessage((String) getText(R.string.connect_fail3));

            }
            return;
        } else if (cmd == 108) {
            if ("y".equals(m_strRetry)) {
                return;
            }
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                inbodyConnectFail();
            }
            return;
        } else if (cmd == 110) {
            if (g_pd != null) {
                g_pd.dismiss();
            }
            callChartData();
            return;
        } else if (cmd == 111) {
            if (g_pd != null) {
                g_pd.dismiss();
            }

            if ("y".equals(m_strRetry)) {
                if (g_pd != null) {
                    g_pd.dismiss();
                }
                callMessage(getString(R.string.connectedInBodyBand));
            } else {
                callChartData();
            }
            return;
        } else if (cmd == -1) {
            if (tag.equals("133") && message.equals("0")) {
                if ("y".equals(m_strRetry)) {
                    return;
                }

                if (g_pd != null) {
                    g_pd.dismiss();
                }

                if ("InBodyBand".equals(SubName)) {
                    // Called directly rather than through showCustomDialog, so this path must
                    // arrive on the UI thread.
                    showCustomDialogDealy((String) getText(R.string.connect_fail2inbodyband_inbodytest));
                } else {
                    showCustomDialogDealy((String) getText(R.string.connect_fail2));
                }

                return;
            }
        }
    }


    @Override
    public void Evt_Disconnected() {
        // Clears any pending settings-only command, so the next run starts a normal transfer.
        InBodyBandCommand = "";

        if (g_pd != null) {
            g_pd.dismiss();
        }

        // Main-screen runs report false on every disconnect, and pairing runs report a failure
        // text.
        if (m_bFromMain) {
            callAutoMessage(false);
        }

        if ("y".equals(m_strRetry)) {
            if ("InBodyBand".equals(SubName)) {
                callMessage((String) getText(R.string.connect_fail2inbodyband));
            } else {
                callMessage((String) getText(R.string.connect_fail2));
            }
        }

        Log.i("InBodySDK", "DisConnected");
    }

    @Override
    public void Evt_Connected() {
        Log.i("InBodySDK", "Connected");
    }

    /**
     * Posts the activity records as UTF-8 JSON to the raw-data URL on a background thread and
     * returns null on protocol or I/O failure. onPostExecute sets the upload state, queues the
     * records offline on failure and passes the body to processAddExeEntity on success.
     */
    private class AddExeTask extends AsyncTask<JSONArray, Void, HttpResponse> {
        private String url;
        private JSONArray objArray;
        private DefaultHttpClient httpClient;

        @Override
        protected HttpResponse doInBackground(JSONArray... arg0) {
            objArray = arg0[0];
            url = InLABURL.makeSendRawData();
            HttpPost httpPost = new HttpPost(url);
            httpClient = new DefaultHttpClient();
            try {
                StringEntity se = new StringEntity(arg0[0].toString(), "UTF-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                return httpResponse;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpResponse result) {
            if (result == null) {
                // No response: marks the upload failed so BTDisConnect proceeds, and stores the
                // records in OfflineSportsDB keyed by the current time in milliseconds.
                SendServer = -1;
                toastLong(R.string.common_network_wrong);
                if (objArray != null) {
                    Calendar calendar = Calendar.getInstance();
                    final String OFFLINE_DATETIMES = "" + calendar.getTimeInMillis();
                    final String OFFLINE_URL = url;
                    final String OFFLINE_REQUEST_BODY = objArray.toString();
                    OfflineSportsVO sportsVO = new OfflineSportsVO(OFFLINE_DATETIMES, OFFLINE_URL, OFFLINE_REQUEST_BODY);
                    new OfflineSportsDB(BaseActivity.this).addAnSportsDataByOffline(sportsVO);
                }

                return;
            }
            try {
                if (result.getEntity() != null) {
                    // The state becomes 1 before the body is read, and sendSleepData may set it
                    // back to 2 while the sleep upload runs.
                    SendServer = 1;
                    processAddExeEntity(result.getEntity());
                }
            } catch (IllegalStateException e) {
                SendServer = -1;
                e.printStackTrace();
            } catch (JSONException e) {
                SendServer = -1;
                e.printStackTrace();
            } catch (IOException e) {
                SendServer = -1;
                e.printStackTrace();
            } finally {
                // Shuts down the client's connection manager whether the body was processed or
                // failed.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
