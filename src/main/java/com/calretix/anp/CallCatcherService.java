/*
 * Runs as a foreground service that connects to a Bluetooth device through UartService, exchanges
 * one framed command with it and logs the outcome in its notification. onStartCommand binds
 * UartService and registers the receiver; once bound, ConnectedService arms an 8-second timeout
 * and connects. GATT broadcasts drive the rest: connected cancels the timeout, services discovered
 * stores the command named by the intent's TYPE and starts one-second ticks, and incoming data is
 * split into packets that trigger replies or a disconnect. All timers share one Handler, and
 * static flags carry state across instances.
 */
package com.calretix.anp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calretix.bluetooth.UartService;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallCatcherService extends Service {
    /**
     * Set to UART_PROFILE_CONNECTED by the GATT connected broadcast; checkComm only ticks while it
     * equals 20.
     */
    private int mState = UART_PROFILE_DISCONNECTED;
    private UartService mService = null;
    private BluetoothDevice mDevice = null;
    /**
     * Receive buffer: the first offset bytes are data not yet framed, and the rest is kept zeroed.
     */
    private byte[] resultString = new byte[2048];
    /**
     * Command that checkComm resends; set when services are discovered and cleared once a complete
     * packet arrives.
     */
    private byte[] lastBuf = null;
    private	int offset = 0;
    /**
     * One-second ticks since the last complete packet, counted by checkComm; ReConnect sets -2 to
     * allow two extra ticks.
     */
    private	int waitCnt = 0;
    public static boolean isRunning = false;
    public static boolean isWaitSX = false;
    public static long lastRun = 0;

    /**
     * Shared by the 8-second connect timeout and checkComm's ticks, so each
     * removeCallbacksAndMessages(null) cancels both.
     */
    private final Handler handler = new Handler();
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;

    /**
     * Allows one automatic reconnect per connect request; ConnectDisconnect resets it and
     * ReConnect counts it.
     */
    private int m_nReconnectCount = 0;
    private String mDeviceAddress = "";

    private static InBodyNotiControl notiControl;

    /**
     * Start intent saved by the first onStartCommand; null before that, so callers of getIntent
     * check for null or catch the exception.
     */
    private Intent _intent;
    private Intent getIntent(){
        return _intent;
    }

    //<editor-fold desc="Callback">
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
            }
            ConnectedService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing status defaults to 0, which makes ReConnect decline to retry.
            int bStatus = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            int bNewState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                mState = UART_PROFILE_CONNECTED;
                handler.removeCallbacksAndMessages(null);
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
                // When ReConnect has scheduled a retry the connection is left alone; otherwise
                // UartService is closed and StopService clears the timers and flags.
                if (!ReConnect(bStatus, bNewState, lastBuf)) {
                    mState = UART_PROFILE_DISCONNECTED;
                    mService.close();
                    StopService();
                }
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                if (!ReConnect(bStatus, bNewState, lastBuf)) {
                    mState = UART_PROFILE_DISCONNECTED;
                    mService.close();
                    StopService();
                }
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                mService.enableTXNotification();
                // With no saved intent or an unmatched type, lastBuf keeps its value and only the
                // tick loop starts.
                String type = getIntent() == null ? null : getIntent().getStringExtra("TYPE");
                if ("SC".equals(type)) {
                    lastBuf = Commucation.GetSCCommand();
                } else if ("SM".equals(type)) {
                    lastBuf = Commucation.GetSMCommand();
                } else if ("SX".equals(type)) {
                    lastBuf = Commucation.GetSXCommand();
                }
                waitCnt = 0;
                checkComm();
            }

            if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                final byte[] txValue = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                if (txValue == null) {
                    return;
                }
                byte[] tmp = txValue;
                int lnBytesReadLength = tmp.length;
                // A chunk larger than the whole buffer is dropped; one that would not fit after
                // the held bytes discards them, e.g. offset 2040 plus 20 new bytes restarts the
                // buffer at 0.
                if (lnBytesReadLength > resultString.length) {
                    return;
                }
                if (offset + lnBytesReadLength > resultString.length) {
                    offset = 0;
                }
                for (int i = 0; i < lnBytesReadLength; i++) {
                    resultString[offset + i] = tmp[i];
                }
                offset += lnBytesReadLength;
                Trim();
                int size = 0;
                int reread = 0;
                int length = 0;

                // split the buffer into packets framed by 0x02 ... 0x03
                while (true) {
                    // Each pass takes one packet from the front of the buffer; the loop ends with
                    // return once no complete packet remains.
                    byte[] data = new byte[offset];
                    reread = 0;
                    size = 0;
                    for (; reread < offset; reread++) {
                        data[reread] = resultString[reread];
                        if (data[0] == 0x02 && reread > 2) {
                            if (size == 0) {
                                // Payload length sits in bytes 2 and 3 as two 6-bit digits offset
                                // by 10, low digit first, and 4 is added for the header. E.g.
                                // bytes 15 and 11 give 5 + (1 << 6) = 69, size 73, and the packet
                                // ends at the first 0x03 after index 73. The check reread > 2
                                // ensures bytes 0 to 3 are copied first.
                                size = ((data[2] - 10) & 63) + (((data[3] - 10) & 63) << 6);
                                size += 4;
                            }
                            if (reread > size && resultString[reread] == 0x03) {
                                break;
                            }
                        }
                    }
                    // No end byte was found, so the partial packet stays buffered until more data
                    // arrives.
                    if (offset == reread) {
                        return;
                    }

                    // Bytes after the end byte move to the front; e.g. offset 20 with the end at
                    // index 12 keeps 7 bytes and sets offset to 7.
                    length = offset - reread - 1;
                    for (int i = 0; i < resultString.length; i++) {
                        if (i < length) {
                            resultString[i] = resultString[i + reread + 1];
                        } else {
                            resultString[i] = 0;
                        }
                    }
                    offset -= (reread + 1);
                    // Any complete packet counts as an answer, so the timeout count restarts and
                    // nothing is resent.
                    waitCnt = 0;
                    lastBuf = null;

                    if (data[4] == 'A' && data[5] == 'K') {
                        if (getIntent() == null) {
                            mService.disconnect();
                            return;
                        }

                        // An AK reply is followed by the command that TYPE names; clearing TYPE
                        // afterwards keeps a later AK from sending it again.
                        if ("SM".equals(getIntent().getStringExtra("TYPE"))) {
                            Commucation.SendData(Commucation.fncSendCommand((byte)'S', (byte)'M', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
                        } else if ("SC".equals(getIntent().getStringExtra("TYPE"))) {
                            Commucation.SendData(Commucation.fncSendCommand((byte)'S', (byte)'C', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
                        } else if ("SN".equals(getIntent().getStringExtra("TYPE"))) {
                            Commucation.SendData(Commucation.fncSendCommand((byte)'S', (byte)'N', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);
                        }
                        getIntent().putExtra("TYPE", "");
                    } else if (data[4] == 'S' && data[5] == 'C') {
                        // An SC reply means a call is under way: isWaitSX makes the next start of
                        // this running service send SX.
                        isWaitSX = true;
                        SetNotiLog("Call");
                    } else if (data[4] == 'S' && data[5] == 'M') {
                        mService.disconnect();
                        SetNotiLog("Message");
                    } else if (data[4] == 'S' && data[5] == 'X') {
                        mService.disconnect();
                    }
                }
            }

            if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")) {
                mService.disconnect();
            }
        }
    };
    //</editor-fold>

    public CallCatcherService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notiControl = new InBodyNotiControl(this);
        startForeground(1, notiControl.getNoti());

        // isRunning is static and outlives instances. A creation that finds it set clears that
        // stale state through onDestroy, and the start that follows begins afresh.
        if(isRunning) {
            Log.i("InBodySDK", "service create in running");
            onDestroy();
        } else {
            Log.i("InBodySDK", "service create");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SetNotiLog("Service started");

        // A start while running only acts when a call awaits its end, by sending SX; other repeat
        // starts are just logged.
        if(isRunning){
            Log.i("InBodySDK","service start in running");
            if(isWaitSX){
                SendSX();
            }
        }else{
            Log.i("InBodySDK","service start");
            isRunning = true;
            lastRun = Calendar.getInstance().getTimeInMillis();
            // Only the first start's intent is kept; with START_STICKY a restart after the process
            // is killed can deliver a null intent.
            _intent = intent;

            if(mService == null){
                service_init();
            }else{
                ConnectedService();
            }
        }

        return START_STICKY;
    }

    /**
     * Changes the notification text, then calls startForeground again with id 1 to repost the same
     * notification.
     */
    private void SetNotiLog(String log){
        DateFormat sdf1 = DateFormat.getTimeInstance();
        Date day = new Date();
        notiControl.SetLog(sdf1.format(day) + " " + log, this);
        startForeground(1, notiControl.getNoti());
    }

    private void SendSX()
    {
        isWaitSX = false;
        SetNotiLog("Call ended");

        // Sends only when UartService reports state 2; clearing TYPE keeps an AK reply from
        // triggering another command, and the 200 ms sleep blocks the calling thread before
        // disconnecting.
        if (mService != null && mService.mConnectionState == 2)
        {
            Commucation.SendData(Commucation.fncSendCommand((byte)'S', (byte)'X', null, Common.GetDeviceName()), Common.GetDeviceName(), null, mService);

            if (getIntent() != null) {
                getIntent().putExtra("TYPE", "");
            }
            try { Thread.sleep(200); } catch (InterruptedException e) { }

            mService.disconnect();
        }
    }

    private void service_init() {
        bindService(new Intent(this, UartService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver,
                Common.makeGattUpdateIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("InBodySDK","service destory");

        // Each call has its own try, so a failed unregister does not skip the unbind.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            Log.e("InBodySDK", ignore.toString());
        }
        // onCreate also comes here for a stale running flag, when nothing is bound yet.
        try {
            unbindService(mServiceConnection);
        } catch (Exception ignore) {
            Log.e("InBodySDK", ignore.toString());
        }

        if (mService != null) {
            handler.removeCallbacksAndMessages(null);
            isWaitSX = false;
            mService.stopSelf();
            mService = null;
        }

        isRunning = false;
        // lastRun becomes now minus 10 s plus 2 s, i.e. now minus 8000 ms; StopService sets the
        // same value.
        lastRun = Calendar.getInstance().getTimeInMillis() - (10*1000) + (2*1000);
    }

    /**
     * Cancels all timers and resets the static flags like onDestroy, but neither unbinds nor stops
     * this service.
     */
    private void StopService(){
        handler.removeCallbacksAndMessages(null);
        isWaitSX = false;
        if (mService != null) {
            handler.removeCallbacksAndMessages(null);
            isWaitSX = false;
        }
        isRunning = false;
        lastRun = Calendar.getInstance().getTimeInMillis() - (10*1000) + (2*1000);
    }

    private void ConnectedService(){
        String deviceName = Common.GetDeviceName();
        String deviceAddress = "";
        // With no saved intent the call throws and the stored device address is used; an empty
        // extra also falls back to it, but a missing extra passes null on.
        try{
            deviceAddress = getIntent().getStringExtra("ADDRESS");
        }catch (Exception ex){
            ex.printStackTrace();
            deviceAddress = Common.GetDeviceAddress(deviceName);
        }

        if ("".equals(deviceAddress)){
            deviceAddress = Common.GetDeviceAddress(deviceName);
        }

        Log.e("InBodySDK", "UART bind");
        // The timeout is armed before connecting, so a connect that returns early still ends in
        // the 8-second cleanup.
        CheckConnect();
        ConnectDisconnect(true, deviceAddress);
    }

    private void CheckConnect(){
        // Runs after 8000 ms unless a GATT connected broadcast or ReConnect cancels it first;
        // disconnects, closes and clears the state.
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e("InBodySDK", "Callback TIMEOUT");
                SetNotiLog("Callback timeout");
                if (mService != null){
                    mService.disconnect();
                    mService.close();
                }
                StopService();
            }
        }, 8000);
    }

    protected void ConnectDisconnect(boolean mBtConnect, String address) {
        m_nReconnectCount = 0;

        if (mBtConnect) {
            if (mDevice != null) {
                if (address == null || address == "") {
                    address = mDevice.getAddress();
                }
            }

            // getRemoteDevice rejects an invalid address with an exception; the method then
            // returns without connecting.
            try {
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (mService == null) {
                return;
            }

            mDeviceAddress = address;
            mService.connect(mDeviceAddress);
        }
        else {
            if (mDevice != null)
            {
                if (mService != null) {
                    mService.disconnect();
                }
            }
        }
    }

    /**
     * Moves the first 0x02 start byte to index 0, e.g. offset 6 with 0x02 at index 2 shifts four
     * bytes down and sets offset 4; with no 0x02 in range nothing moves.
     */
    private void Trim()
    {
        if (resultString[0] == 0x02) { return; }

        int size = 0;
        for (int i = 0; i < offset; i++) {
            if (resultString[i] == 0x02) { size = i; break; }
        }

        for (int i = 0; i < resultString.length; i++) {
            if (i < offset - size) {
                resultString[i] = resultString[i + size];
            } else {
                resultString[i] = 0x0;
            }
        }

        offset -= size;
    }

    /// <summary>
    ///  전송후 응답확인용.
    ///  1초마다 8회검사하여 데이터 미수신시 끊기
    ///  3초, 5초에 재전송
    /// </summary>
    private void checkComm() {
        handler.postDelayed(new Runnable() {
            public void run() {
                // Ticks continue only while UartService reports state 2 and the connected
                // broadcast was seen; otherwise the loop stops without rescheduling.
                if (mService != null && mService.mConnectionState == 2 && mState == 20) {
                    waitCnt++;
                    // On the ninth tick without a packet it disconnects and ticking stops; resends
                    // happen at ticks 3 and 5 only while lastBuf is still set.
                    if (waitCnt > 8) {
                        if (mDevice != null) {
                            Log.e("InBodySDK", "TIMEOUT");
                            SetNotiLog("Connect timeout");
                            mService.disconnect();
                        }
                    } else {
                        if (lastBuf != null && (waitCnt == 3 || waitCnt == 5)) {
                            Log.e("InBodySDK", "ReSend" + waitCnt);
                            mService.writeRXCharacteristic(lastBuf);
                            checkComm();
                        } else {
                            checkComm();
                        }
                    }
                }
            }
        }, 1000);
    }

    private boolean ReConnect(final int bStatus, final int bNewState, final byte[] write7)
    {
        // Retries once, only when a connect request set an address, no retry was made yet, the
        // status is nonzero and the new state is 0.
        if (!"".equals(mDeviceAddress) && m_nReconnectCount == 0 && bStatus != 0 && bNewState == 0) {
            Handler reConnect = new Handler();
            reConnect.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    if (mService == null) {
                        return;
                    }
                    // -2 gives checkComm two extra ticks; old timers are cancelled and a fresh
                    // 8-second timeout is armed before connecting.
                    waitCnt = -2;
                    handler.removeCallbacksAndMessages(null);
                    CheckConnect();
                    mService.connect(mDeviceAddress);
                    m_nReconnectCount++;
                }
            }, 100);
            return true;
        }
        return false;
    }

}
