/*
 * Base activity that keeps a Bluetooth link to one measuring device and passes received frames to
 * subclasses through the Evt_ hooks. DEVICE_NAME chooses the transport: "InBodyH20" and
 * "InLabActive" use BluetoothService, which reports through mHandler messages, and every other
 * name uses the bound UartService, which reports through local broadcasts caught by
 * UARTStatusChangeReceiver. Incoming bytes build up in resultString. ReadData cuts them into
 * frames that start with 0x02 and end with 0x03, answers the firmware upgrade frames itself and
 * forwards the rest. checkComm runs a once-a-second watchdog on waitCnt that resends lastBuf and
 * drops the link when no frame arrives. onCreate/onStart bind the service and onStop/onDestroy
 * release it, with release put off while a link is live.
 */
package com.calretix.bluetooth;

import gallerex.nutrilitewow.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calretix.anp.CallCatcherService;
import com.calretix.common.Common;
import com.calretix.common.Commucation;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 인바디 장비 통신을 위한 부모 Activity
 */
public class CommBaseActivity extends FragmentActivity {

	/**
	 * Only SDK_Connect and ReConnect set 22, and SDK_Connect returns early while it is 22. The
	 * connected callbacks set 20 and every failure or loss path sets 21. onStop and checkComm act
	 * only while it is 20.
	 */
	private int mState = 21; //연결 상태 (20: 연결, 21: 해제, 22: 연결 중)
	
	/**
	 * These flags hold a snapshot of the Common.USE_* values, taken when the user accepts an
	 * upgrade in QuesUpdate. They are written back through Common.SetPreferences once the last
	 * firmware chunk is acknowledged.
	 */
	private boolean m_USE_SMS;
	private boolean m_USE_CALL;
	private boolean m_USE_kakao;
	private boolean m_USE_facebook;
	private boolean m_USE_whatsapp;
	private boolean m_USE_wechat;
	private boolean m_USE_weibo;
	private boolean m_USE_band;
	private boolean m_USE_line;
	private boolean m_USE_twitter;
	private boolean m_USE_calendar;
	private boolean m_USE_telegram;
	
	/**
	 * When false, connecting starts pairDevice, and the UART path drops incoming data until
	 * mReceiver sees the bond complete.
	 */
	private Boolean isBonded = false;
	/**
	 * Reassembly buffer for received bytes. offset counts the valid bytes at its front, ReadData
	 * appends at offset, and Trim and frame extraction shift the rest down to index 0.
	 */
	private byte[] resultString = new byte[2048];
	private int offset = 0;

	/**
	 * Firmware image read by ReadFile. m_nFileSize is its byte count, m_nFileLoop the number of
	 * 128-byte chunks and m_nFileLoopIndex the number of chunks already sent.
	 */
	private byte[] m_FileBytes; //upgrade file
	/**
	 * Watchdog tick counter. checkComm raises it by one each second, and each extracted frame sets
	 * it back to 0. A negative start adds time: from -65 it takes 72 ticks to pass 6.
	 */
	protected int waitCnt = 0;
	/**
	 * Gate for both mHandler and UARTStatusChangeReceiver. It is set by SDK_Connect and the
	 * ReConnect runnables and cleared on failure or loss, so late callbacks from an abandoned link
	 * are ignored.
	 */
	private boolean m_bConnectByAPP = false;
	/**
	 * ReConnect retries only while this is below 5. SDK_Connect resets it and SDK_DisConnectDirect
	 * raises it.
	 */
	private int m_nReconnectCount = 0;

	protected boolean SDK_bDisconnect = false; //UTILITY : 단말 연결을 끊는 중인지 플래그
	/**
	 * Cleared to false whenever a connection is made on either transport.
	 */
	protected boolean SDK_bReceviedAK = false;
	
	/**
	 * Defaults stay in force until SDK_SetVariable is called. gender, height and age are encoded
	 * by Commucation.MakeHC into the 0x48 0x43 command built on each connect.
	 */
	private double height = 175;
	private double weight = 60;
	private int age = 30;
	private String gender = "M";
	
	
	/**
	 * Besides choosing the transport, this name is the key for the saved device address and for
	 * Common.GetDevice.
	 */
	private String DEVICE_NAME = "InBodyBand"; //연결할 단말 이름, InBodyBand, InLab2, InLabActive, InBodyH20

	/**
	 * Gates every Common.showMessage call in this class.
	 */
	private boolean m_bUseToast = false;	
	/**
	 * True while the upgrade question from QuesUpdate is open. During that time ReadData swallows
	 * "AW" frames.
	 */
	private boolean m_bUpdateCheck = false;
	private int m_nFileLoopIndex = 0;
	private int m_nFileLoop = 0;
	private int m_nFileSize = 0;
	/**
	 * Progress dialog for the upgrade. It is created once, at "A0" or on accepting the upgrade,
	 * and dismissed at completion or on a failed reconnect.
	 */
	private ProgressDialog g_pd = null;
	
	/**
	 * m_bBind is true from service_init until service_close. m_bNeedUnbind marks a close put off
	 * by onStop; it is finished in Evt_CheckDisconnected, and onStart skips rebinding once while
	 * it is set.
	 */
	private boolean m_bBind = false;
	private boolean m_bNeedUnbind = false;
	/**
	 * The first qualifying GATT error in ReConnect starts a scan by address, and later errors
	 * reconnect directly. Reset on each onCreate.
	 */
	private boolean m_bIsFirstError = true;

	
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * Set only when the bind finishes in onServiceConnected, so it is still null right after
	 * service_init. mBTService, by contrast, is built directly.
	 */
	private UartService mService = null;
	private BluetoothService mBTService = null;
	private BluetoothDevice mDevice = null;

	/**
	 * Carries the checkComm watchdog ticks. Removing all its callbacks stops the watchdog without
	 * touching the delayed Handlers created elsewhere.
	 */
	private final Handler handler = new Handler();


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_bIsFirstError = true;
		
		// Without an adapter no transport can work, so the activity ends before any service is
		// bound.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			if(m_bUseToast)
				Common.showMessage(this, getResources().getString(R.string.bt_not_on));
			finish();
			return;
		}

		// Built before service_init, which checks for null as well, so only one BluetoothService
		// exists per activity.
		if(mBTService == null)
			mBTService = new BluetoothService(this, mHandler);
		
		service_init();	
	}

	
	//UTILITY :: SDK를 사용하기 위한 기본값을 설정
	protected void SDK_SetVariable(double height, double weight, int age, String gender, boolean useToast){
		// Call this before SDK_Connect, because the command built on connect reads these fields.
		this.height = height;
		this.weight = weight;
		this.age = age;
		this.gender = gender;
		this.m_bUseToast = useToast;
	}
	
	//UTILITY :: SDK에서 사용할 단말의 model명을 설정
	protected void SDK_SetDeviceName(String name){ //InBodyBand, InLab2, InLabActive, InBodyH20
		DEVICE_NAME = name;
	}
	
	//UTILITY :: 인바디 장비와 연결 해제를 요청한다.
	protected void SDK_DisConnect(){
		// The flag is raised at once but teardown runs 500 ms later on a new Handler. The caller
		// must be on a Looper thread, and the flag is cleared only when mDevice was set.
		SDK_bDisconnect = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(mDevice != null){
					
					if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")){
						
						// The stop is skipped when the classic service reports state 0.
						if(mBTService != null && mBTService.mState != 0){
							mBTService.stop();
						}
						
					}else{
						
						if(mService != null)
				    		mService.disconnect();
						
					}
					
					SDK_bDisconnect = false;
					
				}
				
			}
		}, 500);
	}
	
	//UTILITY :: 인바디 장비와 연결 해제를 직접 요청한다.
	protected void SDK_DisConnectDirect(){
		SDK_bDisconnect = true;
		// A manual disconnect counts toward the five-retry limit in ReConnect, so an automatic
		// reconnect after it happens less often.
		m_nReconnectCount++;
		
		if(mDevice != null){
			
			if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")){
				
				if(mBTService != null && mBTService.mState != 0){
					mBTService.stop();
				}
				
			}else{
				
				if(mService != null) {
					mService.disconnect();
					Log.i("InBodySDK", DEVICE_NAME +" dirtct disconnected");
				}
				
			}
			
			SDK_bDisconnect = false;
			
		}
		
	}
	
	//UTILITY :: 인바디 장비와 연결을 요청한다.
	protected void SDK_Connect(){
		// When Bluetooth is off, an enable request goes out with code 2, and onActivityResult
		// calls SDK_Connect again if the user agrees.
		if(!SDK_CheckBluetoothState())
			return;
		
		if(mState == 22)
			return;
		
		SDK_bDisconnect = false;
		m_bConnectByAPP = true;
		m_nReconnectCount = 0;
		// Lookup order: Common.GetDevice by name, then the saved address, then the
		// DeviceListActivity picker if both fail.
		mDevice = Common.GetDevice(DEVICE_NAME);

		if(mDevice == null) {
			String strAddress = Common.GetDeviceAddress(getBaseContext(), DEVICE_NAME);

			if (strAddress != null && !"".equals(strAddress)) {
				BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
				mDevice = mBtAdapter.getRemoteDevice(strAddress);
			}
		}
		
		if(mDevice == null){
			isBonded = false;
			Intent newIntent = new Intent(CommBaseActivity.this, DeviceListActivity.class);
			newIntent.putExtra("DEVICE_NAME", DEVICE_NAME);
			// Request code 1 comes back in onActivityResult with the chosen address, and that path
			// connects without setting mState to 22.
			startActivityForResult(newIntent, 1);
		}
		else {
			isBonded = true;
			Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - " + "connecting", "", 100);
			if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")){
				mBTService.connect(mDevice, DEVICE_NAME);
			}else{
				mService.connect(mDevice.getAddress());
			}
			// Set only after connect was issued, which blocks a second SDK_Connect until a
			// callback moves the state to 20 or 21.
			mState = 22;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Stops any pending watchdog tick so it cannot touch the services after destruction.
		handler.removeCallbacksAndMessages(null);
		try {
			// mReceiver is registered only while pairing, so unregistering it can throw
			// IllegalArgumentException, which is ignored here.
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException ignore) {
		}
		// unbindService throws when nothing is bound, so service_close runs only while m_bBind
		// holds.
		if(m_bBind)
			service_close();
		super.onDestroy();
	}
	
	private void service_close(){
		// Flags are cleared first so that onStart and Evt_CheckDisconnected see the service as
		// released, even if a later step throws.
		m_bBind = false;
		m_bNeedUnbind = false;
		
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
		} catch (Exception ignore) {
	        Log.e("InBodySDK", ignore.toString());
	    } 
		unbindService(mServiceConnection);
		
		if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")){
			
			// mBTService is dropped only when it was stopped. service_init builds a new one when
			// it is null.
			if(mBTService != null && mBTService.mState != 0){
				mBTService.stop();
				mBTService = null;
			}	
			
		}else{
			
			if(mService != null){
				mService.stopSelf();
				mService = null;
			}	
			
		}
		Log.i("InBodySDK", "service_close");
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// After onStop put off the close, the service is still bound, so this start skips
		// rebinding once.
		if(m_bNeedUnbind){
			m_bNeedUnbind = false;
			return;
		}
		if(!m_bBind)
			service_init();	


	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// With a live link, shown by mState 20 together with the service's connected state, the
		// activity stays bound and only marks m_bNeedUnbind. Otherwise it closes at once.
		if(mService != null && mService.mConnectionState == 2 && mState == 20) {
			if(m_bBind) {
				m_bNeedUnbind = true;
			}
		}
		else if(mBTService != null && mBTService.mState == 3 && mState == 20) {
			if(m_bBind){
				m_bNeedUnbind = true;
			}
		}
		else {
			if(m_bBind) {
				service_close();
			}
		}
			
		
	}
	
	//UTILITY :: 단말에서 Bluetooth 상태검사 샘플
	protected boolean SDK_CheckBluetoothState(){
		// Depends on onCreate having set mBtAdapter, which is true whenever the activity did not
		// finish there.
		if (!mBtAdapter.isEnabled()) {
   		 	Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
           	startActivityForResult(enableIntent, 2);
           	return false;
   	    } 
		
		return true;
	}
	
	//RECEIVE :: Sdk 연결 상태 체크 샘플
	protected int SDK_GetConnectionState(){
		return mState;
	}

	private void SendFrame(byte[] replyBuf, int nLen){
		try {
			// Sets the static CallCatcherService.lastRun to 8000 ms before now before passing the
			// frame on. Any exception is printed and the frame is still forwarded.
			CallCatcherService.lastRun = Calendar.getInstance().getTimeInMillis() - 8000L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Evt_SendFrame(replyBuf, nLen);	
	}
	
	private void Evt_CheckDisconnected(){
		// Finishes a close that onStop put off, then tells the subclass.
		if(m_bBind && m_bNeedUnbind)
			service_close();
		
		Evt_Disconnected();
	}
	
	
	//SERVICE :: Activity lifecycyle에 따른 Service Engine 초기화
	private void service_init() {
		if(mBTService == null)
			mBTService = new BluetoothService(this, mHandler);
		
	    // Binding is asynchronous. mService stays null until onServiceConnected runs.
	    Intent bindIntent = new Intent(this, UartService.class);
	    bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	
	    // The receiver gets every GATT and UART action handled in UARTStatusChangeReceiver.
	    // service_close unregisters it.
	    LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, Common.makeGattUpdateIntentFilter());
	    m_bBind = true;
	    Log.i("InBodySDK", "service_init");
	}
	
    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case 1:
	        	//When the DeviceListActivity return, with the selected device address
	            if (resultCode == RESULT_OK && data != null) {
	                // The picker returns the address in EXTRA_DEVICE, and the device object is
	                // rebuilt from it.
	                String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
	                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);

	            	Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - " + "connecting", "", 100);

					if(DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")){
		            	mBTService.connect(mDevice, DEVICE_NAME);
		            }else{
		            	mService.connect(deviceAddress);
		            }
					
	            } else {
	            	
	            	// Picker result codes: 2 means no device with that name was found, 3 means
	            	// more than one was found. Other results end quietly.
	            	switch (resultCode) {
	        		case 2:
	        			Evt_SetLog(DEVICE_NAME + " not founded", "", 101);
	        			break;
	        		case 3:
	        			Evt_SetLog("Multiple " + DEVICE_NAME + " founded", "", 102);
	        			break;
	        		} 
	            	
	            }
	            break;
	        case 2:
	            // When the request to enable Bluetooth returns
	            if (resultCode == RESULT_OK) {
	                if(m_bUseToast)
	                	Common.showMessage(this, getResources().getString(R.string.bt_on));
	               
	            	// Bluetooth is now on, so the connection attempt that asked for it is retried.
	            	SDK_Connect();
	            	
	            } else {
	                // User did not enable Bluetooth or an error occurred
	                if(m_bUseToast)
	                	Common.showMessage(this, getResources().getString(R.string.bt_problem));
	                
	                Evt_CheckDisconnected();
	            }
	            break;
	        default:
        		Log.e("InBodySDK", "wrong request code");
        }
	    
	    Log.e("InBodySDK", "wrong request code : " + requestCode + "," + resultCode);
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // If initialize fails, the activity finishes, because no GATT link can be made.
            mService = ((UartService.LocalBinder) rawBinder).getService();
            if (!mService.initialize()) {
                Log.e("InBodySDK", "Unable to initialize Bluetooth");
				finish();
            }
       }

        public void onServiceDisconnected(ComponentName classname) {
        		mService = null;
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {

        	// Messages arriving after the app gave up the connection, or before it asked for one,
        	// are dropped.
        	if(m_bConnectByAPP == false) return;
        	
            switch (msg.what) {
            case 2: //read
            	// arg1 carries the count of valid bytes in the buffer.
            	ReadData((byte[])msg.obj, msg.arg1);
                break;
            case 4: //connected
            	offset = 0;
            	// lastBuf is filled before anything is sent, so the watchdog has something to
            	// resend at ticks 3 and 5.
            	lastBuf = Commucation.fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, age), DEVICE_NAME);
            	
            	SDK_bReceviedAK = false;
            	
                runOnUiThread(new Runnable() {
					public void run() {
						String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
						m_nFileLoopIndex = 0;
						Evt_Connected();
						Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - " + "ready", 
		                		"[" + currentDateTimeString + "] Connected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME), 107);
						mState = 20;
					}
				});
                    
    			//Connected!! 
    			if(!isBonded){
    				pairDevice(mDevice);
				}else{
					
					if(DEVICE_NAME.equals("InBodyH20")) {
						
						// InBodyH20 gets the command after 500 ms and no watchdog. The other
						// device on this transport relies on checkComm resending lastBuf.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, age));
							}
						}, 500);
						
					}else{						
						
						checkComm();
						
					}
					
				}
                break;
            case 1: //state change
            		switch (msg.arg1) {
	            	// Only arg1 0 is handled. It ends the link and closes mService as well, even
	            	// on the classic path.
	            	case 0:
	            		m_bConnectByAPP = false;
	            		runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
		            			Evt_CheckDisconnected();
		        				Evt_SetLog("Not Connected",
		        						"[" + currentDateTimeString + "] Disconnected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
		        						109);
		        				
		        				mState = 21;
		        				mService.close();
							}
						});
	            		
	            	break;
	            	}
                    break;
            case 5: //toast
            	// Teardown is chosen by matching the toast text exactly. Other toast texts are
            	// ignored.
            	if("Unable to connect device".equals(msg.getData().getString("toast"))){ 
            		if(mBTService != null){
						mBTService.stop();
					}	
            		
            		m_bConnectByAPP = false;
            		runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
		            		Evt_CheckDisconnected();
		    				Evt_SetLog("Not Connected",
		    						"[" + currentDateTimeString + "] Can not connect to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME),
		    						108);
		
		    				mState = 21;
		    				mService.close();
						}
					});
            		
            	}
            	else if("Device connection was lost".equals(msg.getData().getString("toast"))){
            		
            		m_bConnectByAPP = false;
            		runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
		            		Evt_CheckDisconnected();
		    				Evt_SetLog("Connection lost",
		    						"[" + currentDateTimeString + "] Connection lost from " + Common.DeviceName(mDevice.getName(),
		    								DEVICE_NAME), 109);
		    				mState = 21;
		    				mService.close();
						}
					});
            		
            	}
            	break;
            }
        }
    };

    private void checkComm(){
		// Each call posts a single tick one second later. Starting from waitCnt 0, lastBuf is
		// resent at 3 s and 5 s and the link drops at 7 s, unless a frame resets the count. The
		// chain ends once the link is no longer live, that is, when mState is not 20 or the
		// service is not connected.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				waitCnt++;
				Log.i("InBodySDK", "CheckComm : " + waitCnt);
                if(!DEVICE_NAME.equals("InBodyH20") && !DEVICE_NAME.equals("InLabActive")){

                    if(mService != null && mService.mConnectionState == 2 && mState == 20){
                        if(waitCnt > 6)
                        {
                            if(mDevice != null){
                                Log.e("InBodySDK", "TIMEOUT");
                                mService.disconnect();
                            }
                        }
                        else if(lastBuf != null && (waitCnt == 3 || waitCnt == 5)){ //3, 5에 다시 재전송
                            Evt_SetLog("", "Resend buffer" + waitCnt, 104);
                            Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);
                            checkComm();
                        }
                        else checkComm();
                    }
                }
                 else{

                    if(mBTService != null && mBTService.mState == 3 && mState == 20){
                        if(waitCnt > 6)
                        {
                            if(mDevice != null){
                                Log.e("InBodySDK", "TIMEOUT");
                                mBTService.stop();
                            }
                        }
                        else if(lastBuf != null && (waitCnt == 3 || waitCnt == 5)){ //3, 5에 다시 재전송
                            Evt_SetLog("", "Resend buffer" + waitCnt, 104);
                            Commucation.SendData(lastBuf, DEVICE_NAME, mBTService, mService);
                            checkComm();
                        }
                        else checkComm();
                    }
                 }
			}
		}, 1000);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    /* (non-Javadoc)
	     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        final String action = intent.getAction();

	        // Registered only in pairDevice. It reacts only to the bonded state and then
	        // unregisters itself.
	        if(action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
	            final int state 		= intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
	            
	            switch(state) {
	                case BluetoothDevice.BOND_BONDED:
	                    isBonded = true;
	                	unregisterReceiver(mReceiver);

	                	String strAddress = Common.GetDeviceAddress(DEVICE_NAME);
	                	Common.SetDeviceAddress(DEVICE_NAME, strAddress, context);
		                
	                	// Two extra seconds of grace before the watchdog counts toward a resend.
	                	waitCnt = -2;

		                if(DEVICE_NAME.equals("InBodyH20")) {
							SDK_fncSendCommand((byte) 0x48, (byte) 0x43, Commucation.MakeHC(gender, height, age));
						}else{
							// InBodyH20 gets the profile command again. Every other device gets
							// the 0x41 0x4B command, which also becomes lastBuf.
							SDK_fncSendCommand((byte) 0x41, (byte) 0x4B, null);
						}
				
						// On the UART path the watchdog already started at service discovery. Here
						// only InLabActive starts one.
						if(DEVICE_NAME.equals("InLabActive")){
							
							checkComm();
							
						}

	                    break;
	            }
	        }
	    }
	};
	
	

	
	//UTILITY ::단말과 인바디 장비 연결 시 페어링을 실행한다.
	private void pairDevice(BluetoothDevice device) {
		
		if(m_bUseToast)
			Common.showMessage(this, getResources().getString(R.string.pairing).replace("DEVICE_NAME", DEVICE_NAME));
		
            final IntentFilter bondFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
            // Registered before pairing starts so the bond broadcast cannot be missed.
            registerReceiver(mReceiver, bondFilter);
            Common.pairDevice(device);
	}
	//UTILITY :: 단말과 인바디 장비 연결을 해제한다.
	protected void SDK_unpairDevice(BluetoothDevice device) {
		
		// The saved address is cleared even when device is null, so the next SDK_Connect falls
		// back to Common.GetDevice or the picker.
		Common.SetDeviceAddress(DEVICE_NAME, "", getBaseContext());
		
		if(device == null){
			if(m_bUseToast)
				Common.showMessage(this, getResources().getString(R.string.no_paired).replace("DEVICE_NAME", DEVICE_NAME));
			return;
		}
		
		if(m_bUseToast)
			Common.showMessage(this, getResources().getString(R.string.removing).replace("DEVICE_NAME", DEVICE_NAME));

        Common.unpairDevice(device);
	}
	
	//COMMAND :: 명령 전송을 담당한다.
	protected void SDK_fncSendCommand(byte signalHead, byte signal, byte[] dataParam) {
		byte[] sendBuf;

		sendBuf = Commucation.fncSendCommand(signalHead, signal, dataParam, DEVICE_NAME);

		String strTractData = "";
        for( int i=0; i<sendBuf.length ; i++ ) {
        	strTractData += String.format("%02X ",  sendBuf[i]);
		}
		
        // Hex logging is limited to the first ten chunk exchanges of an upgrade. Outside an
        // upgrade the index is 0, so every frame is logged.
        if(m_nFileLoopIndex < 10)
        	Evt_SetLog("", "Snd : " + strTractData, 103);
        
        // Kept so that checkComm can resend the most recent command.
        lastBuf = sendBuf;
		Commucation.SendData(sendBuf, DEVICE_NAME, mBTService, mService);
	}
	

	//RECEIVE:: 단말에서 장비 응답을 체크한다.
    private void ReadData(final byte[] readBuf, final int bytes) {
    	// Buffer work is posted to the UI thread, together with the rest of the frame handling.
    	runOnUiThread(new Runnable() {
    		public void run() {
		        
    			// The copy is capped at 2048 bytes. If it would run past the end, everything
    			// buffered is thrown away: offset 2000 plus 100 bytes clears the buffer and stores
    			// the new bytes from index 0.
    			int nCopy = Math.min(bytes, readBuf.length);
    			if (nCopy > resultString.length)
    				nCopy = resultString.length;
    			if (offset + nCopy > resultString.length) {
    				Arrays.fill(resultString, (byte) 0);
    				offset = 0;
    			}
    			for (int i = 0; i < nCopy; i++) {
					resultString[offset + i] = readBuf[i];
				}
				offset += nCopy;
				int nLen = 0;
				
				// Drops any bytes before the first 0x02 so a frame starts at index 0.
				Trim();
				
				//완성된 frame을 하나씩 꺼내 처리한다.
				while(true){
					nLen = 0;
					// Sized to the whole buffered length. Positions past the end marker stay zero,
					// which is why the length forwarded is nLen + 2 and not recvBuf.length.
					byte[] recvBuf = new byte[offset];
					int nFindEnd = 0;
					for(; nFindEnd < offset; nFindEnd++){
						recvBuf[nFindEnd] = resultString[nFindEnd];
						if(recvBuf[0] == 0x02 && nFindEnd > 2){
							if(nLen == 0){
								// The length is rebuilt from bytes 2 and 3: each has 10 subtracted
								// and is masked to 6 bits, the first as the low part and the
								// second shifted up by 6, and 4 is added. Bytes 0x0F and 0x0A give
								// 5 + 0 + 4 = 9.
								nLen = (( recvBuf[2] - 10) & 0x3f) + ((( recvBuf[3] - 10) & 0x3f) << 6) + 4;
							}	
							// The end is the first 0x03 at an index above nLen, so 0x03 bytes
							// inside the payload are not taken as the end.
							if(nFindEnd > nLen && resultString[nFindEnd] == 0x03)
								break;
						} 
					}	
					
					//frame 끝을 찾지 못하면 다음 수신을 기다린다.
					if(offset == nFindEnd)
						return;
					
					// Moves the bytes after the frame to the front and zeroes the rest of the
					// buffer.
					for (int i = 0; i < resultString.length; i++) {
						if(i < offset - (nFindEnd + 1))
							resultString[i] = resultString[i + nFindEnd + 1];
						else 
							resultString[i] = 0;
					}
					
					offset = offset - (nFindEnd + 1);
					String strTractData = "";
					for( int i=0; i<recvBuf.length ; i++ ) {
				         strTractData += String.format("%02X ",  recvBuf[i]);
				    }
					
					if(m_nFileLoopIndex < 10)
						Evt_SetLog("","Rcv : " + strTractData, 105);
					
					// Any complete frame counts as a sign of life for the watchdog.
					waitCnt = 0;
						
					if(m_bUpdateCheck){
				        if(recvBuf[4] == 65 && recvBuf[5] == 87) //AW 
					    {
				        	// For InLab2, starting at 2 brings the resends to 1 s and 3 s and the
				        	// timeout to 5 s.
				        	if(DEVICE_NAME.equals("InLab2"))
				        		waitCnt = 2;
				        	
				        	continue;
					    }
					       
					}
				       
					// The frame is bytes 4 and 5 as ASCII letters, so 65 73 is "AI". After the
					// vibration, the frame still goes on to SendFrame.
					if(recvBuf[4] == 65 && recvBuf[5] == 73) //AI
					{
							
						  Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					      v.vibrate(100);

					      String strData = "";
					      if(recvBuf.length > 18){
					    	  for(int i = 6; i < 19; i++)
					    		  strData += (char)recvBuf[i];
							 
					      }
					      
					}else if(recvBuf[4] == 83 && recvBuf[5] == 86) //SV
				    {
				    	// "SV" frames are consumed here and never reach the subclass.
				    	continue;
				    }
					else if(recvBuf[4] == 65 && recvBuf[5] == 48) //A0
				    {
				    	// Bytes 6 to 18 are the device's version text, and ReadFile chooses the
				    	// image from it.
				    	String strReceivedVersion = "";
				    	if(recvBuf.length > 18){
					    	  for(int i = 6; i < 19; i++)
					    		  strReceivedVersion += (char)recvBuf[i];
							 
					      }
						try {
							// If no image matches, the frame is dropped. An IOException is printed
							// and the upgrade goes on.
							if(!ReadFile(strReceivedVersion)) 
								continue;
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						m_nFileLoopIndex = 0;
						if(m_nFileLoop > 0){
							// Starts the exchange with 0x41 0x31. The device answers "A1", and
							// "A1" sends the size.
							SDK_fncSendCommand((byte) 0x41, (byte) 0x31, null);
						}
						
						if(g_pd == null){
							g_pd = ProgressDialog.show(CommBaseActivity.this, "", "");
							Common.SetProgress(g_pd);
						}
					
						continue;
					    
				    }
					else if(recvBuf[4] == 65 && recvBuf[5] == 49) //A1
				    {
		        		// The size goes as decimal ASCII followed by an ESC byte (0x1b), so 5000
		        		// bytes is sent as "5000" then ESC.
		        		String strFizeSize = m_nFileSize + "";
		    			byte[] abyBytes = (strFizeSize + Character.toString((char) 0x1b)).getBytes();
		        		SDK_fncSendCommand((byte) 0x41, (byte) 0x32, abyBytes);
		        		
		        		continue;
					    
				    }
					else if(recvBuf[4] == 65 && recvBuf[5] == 50) //A2
				    {
		        		// GetStringByte reads the index before it is raised, so this sends chunk
		        		// 0. With 40 chunks the index becomes 1 and the dialog shows 2%.
		        		SDK_fncSendCommand((byte) 0x41, (byte) 0x33, GetStringByte());
		        		m_nFileLoopIndex++;
		        		String strPercent = (int)((((double)m_nFileLoopIndex / (double)m_nFileLoop) * 100)) + "%";
		        		
		        		String text = getResources().getString(R.string.upgreade_ment);
		        		text = text.replace("#PERCENT#", strPercent);
						
	        			g_pd.setMessage(text);
	        			
		        		continue;
					}
					else if(recvBuf[4] == 65 && recvBuf[5] == 51) //A3
				    {
						
						// Byte 6 equal to 69 means a failed chunk, and an "A3" before any chunk
						// was sent is treated the same way. Both restart the transfer from chunk 0
						// through 0x41 0x31.
						if((recvBuf.length > 6 && recvBuf[6] == 69) || m_nFileLoopIndex < 1){ //fail 시에는 처음부터 다시 진행
	        				m_nFileLoopIndex = 0;
	        				
	        				SDK_fncSendCommand((byte) 0x41, (byte) 0x31, null);
	        				
	        				continue;
	        			}
						
						// Sends the next chunk until the index reaches m_nFileLoop. The
						// acknowledgement after that completes the upgrade.
						if(m_nFileLoopIndex < m_nFileLoop){
		            		SDK_fncSendCommand((byte) 0x41, (byte) 0x33, GetStringByte());
		            		
		            		m_nFileLoopIndex++;
		            		String strPercent = (int)((((double)m_nFileLoopIndex / (double)m_nFileLoop) * 100)) + "%";
		            		
		            		String text = getResources().getString(R.string.upgreade_ment);
		            		text = text.replace("#PERCENT#", strPercent);
							
		        			g_pd.setMessage(text);
							
						}else{
							
							// Puts back the settings that were switched off when the upgrade was
							// accepted.
							Common.SetPreferences(m_USE_SMS,
									m_USE_CALL,
									m_USE_kakao,
									m_USE_facebook,
									m_USE_whatsapp,
									m_USE_wechat,
									m_USE_weibo,
									m_USE_band,
									m_USE_line,
									m_USE_twitter,
									m_USE_calendar,
									m_USE_telegram,
									CommBaseActivity.this);
							
							Evt_SetLog("Firmware upgrade done", "", 111);
							Log.i("InBodySDK", "Upgrade Completed");
						 	if(g_pd != null)
						 		g_pd.dismiss();
				            
				        	// Disconnects 500 ms later so the device can restart with the new
				        	// firmware.
				        	SDK_DisConnect();
						}
		            	continue;
					}

					else if((recvBuf[4] == 72 && recvBuf[5] == 85) || (recvBuf[4] == 65 && recvBuf[5] == 71)){ //HU or AG
						// These frames give the watchdog about 72 seconds before it times out.
						waitCnt = -65; 
					}
					
					// Every frame not consumed above reaches the subclass through SendFrame.
					SendFrame(recvBuf, nLen + 2);
				}
    		}
    	});
    }
		
    //UYILITY :: 버퍼 정리
    private void Trim(){
		
		// Already aligned. When the buffered bytes contain no 0x02, nStartPosition stays 0 and
		// nothing is removed.
		if(resultString[0] == 2) return;
		
		int nStartPosition = 0;
		
		for (int i = 0; i < offset; i++) {
			if(resultString[i] == 2){
				nStartPosition = i;
				break;
			}
		}
		
		for (int i = 0; i < resultString.length; i++) {
			if(i < offset - nStartPosition)
				resultString[i] = resultString[i + nStartPosition];
			else 
				resultString[i] = 0;
		}
		
		// With offset 5 and a 0x02 at index 3, bytes 3 and 4 move to 0 and 1 and offset becomes 2.
		offset = offset - nStartPosition;
	}

	//COMMAND :: FW upgrade 시 각 스텝별로 전송할 데이터를 만든다.
	private byte[] GetStringByte(){
    	
    	// Chunk layout: 8 ASCII digits holding the count of chunks left, then 128 file bytes, 136
    	// bytes in all.
    	byte[] tFileBytes = new byte[136];
    	int nOffset = 7;
    	byte[] loop = new byte[136];
    	String strLoop = (m_nFileLoop - m_nFileLoopIndex) + "";
		loop = strLoop.getBytes();
		
		//length(8dgits)
    	for (int k = 0; k < 8; k++) {
    		// Pads the digit field with '0' (0x30) before the count is right-aligned into it.
    		tFileBytes[k] = 0x30;
    	}
		
		for (int i = 0; i < loop.length; i++) {
			
    		// Right-aligns the digits so the last one lands at index 7. With 40 chunks and index
    		// 3, "37" fills positions 6 and 7, giving "00000037".
    		tFileBytes[nOffset - loop.length + i + 1] = loop[i];
    	}
    	
		//content
    	int nOffset2 = 8;
    	int nRecv = 8;
		for (int i = 0; i < tFileBytes.length - nRecv; i++) {
			// The final chunk stops at the end of the file, and its unused bytes stay zero.
			if((i + m_nFileLoopIndex*128) < m_nFileSize){
				tFileBytes[nOffset2 + i] = m_FileBytes[i + m_nFileLoopIndex*128];
			}else break;
		}
		
		return tFileBytes;
    }
    
	//COMMAND :: FW upgrade 때  Assets에 있는 FW Packet을 불러온다.
    private boolean ReadFile(String strReceivedVersion) throws IOException{
    	
    	InputStream	fis;

    	// The asset is chosen by a substring of the version text. Any other version returns false
    	// and leaves the upgrade state unchanged.
    	if(strReceivedVersion.indexOf("InBand") > -1)
    		fis = getAssets().open("InBandMS-A062.bin");
    	else if(strReceivedVersion.indexOf("InLab2") > -1)
    		fis = getAssets().open("InLab2MS-A036.bin");
    	else return false;
    	
    	m_nFileSize = fis.available();
    	// The chunk count is rounded up: 5000 bytes gives 39 full chunks plus 8 bytes, so 40
    	// chunks.
    	m_nFileLoop = m_nFileSize / 128;
    	if(m_nFileSize % 128 > 0) m_nFileLoop++;
    	
    	m_FileBytes = new byte[m_nFileSize];
    	fis.read(m_FileBytes);
    	fis.close();
    	
    	return true;
    }
	
	//UTILITY :: FW upgrade 여부를 묻는다.
	private void QuesUpdate(final Context context){
		// Sets the flag before sending 0x41 0x57, so "AW" replies are swallowed while the dialog
		// is open.
		m_bUpdateCheck = true;
		SDK_fncSendCommand((byte) 0x41, (byte) 0x57, null);
    	
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(R.string.ques_upgreade)
                .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener()
	            {
					@Override
					public void onClick(DialogInterface di, int arg1) {
						m_bUpdateCheck = false;
						
						di.dismiss();
						// Declining forwards lastAIBuf to the subclass.
						SendFrame(lastAIBuf, lastAIBuf.length);
					}
	            
	            })
	             .setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener()
	            {

					@Override
					public void onClick(DialogInterface di, int arg1) {
						m_USE_SMS = Common.USE_SMS;
	       				m_USE_CALL = Common.USE_CALL;
	       				m_USE_kakao = Common.USE_kakao;
	       				m_USE_facebook = Common.USE_facebook;
	       				m_USE_whatsapp = Common.USE_whatsapp;
	       				m_USE_wechat = Common.USE_wechat;
	       				m_USE_weibo = Common.USE_weibo;
	       				m_USE_band = Common.USE_band;
	       				m_USE_line = Common.USE_line;
	       				m_USE_twitter = Common.USE_twitter;
	       				m_USE_calendar = Common.USE_calendar;
	       				m_USE_telegram = Common.USE_telegram;
	       				
	       				// All notification settings are switched off for the upgrade, and the
	       				// snapshot above restores them when it is done.
	       				Common.SetPreferences(false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						false,
	       						context);
	       				
						m_bUpdateCheck = false;
						
						if(g_pd == null){
							g_pd = ProgressDialog.show(context, "", context.getResources().getString(R.string.ready_upgreade));
							Common.SetProgress(g_pd);
						}
						// Resets the watchdog before the 0x53 0x56 command.
						waitCnt = 0;
						Evt_SetLog("Firmware upgrade", "", 110);
						SDK_fncSendCommand((byte) 0x53, (byte) 0x56, null);
			       	}
	                
	             })
                 .create();
		dialog.show();
		Common.SetAlert(dialog);
	}

	/**
	 * Holds the last command sent or the first command expected. checkComm resends it only when it
	 * is not null.
	 */
	private byte[] lastBuf = null;
	private byte[] lastAIBuf = null;

	//IMPLEMENT :: 로그 메시지를 전달
	protected void Evt_SetLog(String strHeader, String strMSG, int nCode) {}

    //IMPLEMENT :: 인바디 장비와 단말이 연결이 된 경우 발생
	@SuppressWarnings("unused")
	protected void Evt_Connected() {}


	//IMPLEMENT :: 수신된 frame을 전달
	@SuppressWarnings("unused")
	protected void Evt_SendFrame(byte[] replyBuf, int nLen) {}


	//IMPLEMENT :: 인바디 장비와 단말의 연결이 끊어진 경우 발생
	@SuppressWarnings("unused")
	protected void Evt_Disconnected() {}

    
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both extras default to 0 when absent. A newState of 0 is one of the conditions
            // ReConnect needs.
            final int status = intent.getIntExtra("com.nordicsemi.nrfUART.STATUS", 0);
            final int newState = intent.getIntExtra("com.nordicsemi.nrfUART.NEWSTATE", 0);

        	// Unsolicited GATT broadcasts are ignored until SDK_Connect or a reconnect runnable
        	// opens the gate.
        	if(m_bConnectByAPP == false) return;
        	
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                runOnUiThread(new Runnable() {
    				public void run() {
    					String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
    					m_nFileLoopIndex = 0;
    					Evt_Connected();
    					Evt_SetLog(Common.DeviceName(mDevice.getName(), DEVICE_NAME) + " - " + "ready", 
    	                		"[" + currentDateTimeString + "] Connected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState, 107);
    					mState = 20;
    					// Clears lastBuf so nothing is resent until service discovery sets the
    					// first command.
    					lastBuf = null;
    					SDK_bReceviedAK = false;
    					
    				}
    			});
            }
          //IMPLEMENT :: 인바디 장비 연결에 실패하면 발생
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED")) {
            	// Stops the watchdog for the failed link before deciding whether to retry.
            	handler.removeCallbacksAndMessages(null);
            	
            	m_bConnectByAPP = false;
            	runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
	        			Evt_SetLog("Not Connected",
	        					"[" + currentDateTimeString + "] Can not connect to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState,     
	        					108);

        				mState = 21;
        				mService.close();
        				
        				// A scheduled retry keeps the activity quiet. Only a refused retry
        				// dismisses the progress and reports the disconnect.
        				if(!ReConnect(status, newState, lastBuf)){
	        				if(g_pd != null) g_pd.dismiss();
	        				Evt_CheckDisconnected();
	        				Evt_SetLog(status + "", newState + "", -1);
        				}
					}
				});
            	
            }
            
            //IMPLEMENT :: 인바디 장비 연결이 끊어지면 발생
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
            	// Handled the same way as a failed connect: stop the watchdog, close, then retry
            	// or report.
            	handler.removeCallbacksAndMessages(null);

            	m_bConnectByAPP = false;
        		runOnUiThread(new Runnable() {

    				@Override
    				public void run() {
    					String currentDateTimeString = DateFormat.getTimeInstance().format(new Date());
    					Evt_SetLog("Not Connected",
    	        					"[" + currentDateTimeString + "] Disconnected to : " + Common.DeviceName(mDevice.getName(), DEVICE_NAME) + ", Status:" + status + ", NewState:" + newState,      
    	        					109);

        				mState = 21;
        				mService.close();
        				
        				if(!ReConnect(status, newState, lastBuf)){
	        				if(g_pd != null) g_pd.dismiss();
	        				Evt_CheckDisconnected();
	        				Evt_SetLog(status + "", newState + "", -1);
	        			}
    				}
    			});
            }
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                
            			// Notifications must be on before the watchdog starts, so device replies
            			// arrive as ACTION_DATA_AVAILABLE.
            			mService.enableTXNotification();

					if(!isBonded){
						// Starting at -5 allows 12 seconds for pairing before the watchdog times
						// out.
						waitCnt = -5;
						pairDevice(mDevice);
						
					}else{
						waitCnt = 0;
					}

					// Discards any partial frame left from a previous link.
					offset = 0;
        			// Nothing is sent directly here. The command goes out through checkComm's
        			// resends at ticks 3 and 5, unless something else sends first.
        			lastBuf = Commucation.GetAKCommand();
	        		checkComm();
            }
            if (action.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
            	
            	// Data is dropped until bonding completes.
            	if(!isBonded) return;
            	
                final byte[] recvBuf = intent.getByteArrayExtra("com.nordicsemi.nrfUART.EXTRA_DATA");
                int bytes = recvBuf.length;
                
                ReadData(recvBuf, bytes);
            }
            // A device without the UART service cannot carry frames, so the gate closes and the
            // link drops.
            if (action.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")){
            	m_bConnectByAPP = false;
            	if(m_bUseToast)
            		Common.showMessage(context, getResources().getString(R.string.not_uart));
                mService.disconnect();
            }
            // Follows the scan that ReConnect started: the device was seen, so after 1 s a connect
            // to the stored address is issued.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE")){
            	String deviceAddress = mDevice.getAddress();
            	if("".equals(deviceAddress)){
            		deviceAddress = mDevice.getAddress();
            	}
            	
            	final String deviceAddressFinal = deviceAddress;
            	
            	new Handler().postDelayed(new Runnable() {

            		public void run() {
            			handler.removeCallbacksAndMessages(null);
            			
            			if(mService == null) {
            		    	mState = 21;
            		        if(g_pd != null) g_pd.dismiss();
            		        Evt_CheckDisconnected();
            		        return;
            		    }
		
            			if(mService != null) mService.connect(deviceAddressFinal);
            			
            		}
				}, 1000);
            }
            // The scan did not find the device, so the attempt ends as a disconnect.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE_FAIL")){
            	handler.removeCallbacksAndMessages(null);
            	
            	mState = 21;
		    	mService.close();
		        if(g_pd != null) g_pd.dismiss();
		        Evt_CheckDisconnected();
            }
            // Handled like a failed scan: the link is closed and the disconnect is reported.
            if (action.equals("com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECT_ERROR")){
            	handler.removeCallbacksAndMessages(null);
            	mState = 21;
		    	mService.close();
		        if(g_pd != null) g_pd.dismiss();
		        Evt_CheckDisconnected();
            }
            
            

        }
    };
    
    

	/**
	 * Returns true when a retry was scheduled. That needs a non-empty address, fewer than 5
	 * counted retries, a status in the listed set and newstate 0. For example, status 133 with
	 * newstate 0 and count 4 retries, while count 5 returns false.
	 */
	private boolean ReConnect(int status, int newstate, byte buf[]){
		
		final String deviceAddress = mDevice.getAddress();
		if(!"".equals(deviceAddress)) {
			
			if(m_nReconnectCount < 5){
				
				if((status == 22 || status == 8 || status == 34 || status == 62 || status == 133 || status == 129) && newstate == 0){
					
					// The first error retries by scanning. That path does not raise
					// m_nReconnectCount, and the connect follows in ACTION_GATT_SCAN_FIND_DEVICE.
					if(m_bIsFirstError){
						m_bIsFirstError = false;
						new Handler().postDelayed(new Runnable() {
			
		            		public void run() {
		            			// Each retry reopens the gate and grants two extra watchdog
		            			// seconds, since the failure path closed the gate.
		            			waitCnt = -2;
		            	    	m_bConnectByAPP = true;   
		            			handler.removeCallbacksAndMessages(null);
		            			if(mService == null) {
			    			        if(g_pd != null) g_pd.dismiss();
			    			        Evt_CheckDisconnected();
			    			        return;
			    			    }
			    			        
		            			if(mService != null) mService.scanDeviceWithAddress(deviceAddress);
		            		}
						}, 1000);
						
						
					}else{
						
						// Later errors reconnect directly, mark the state as connecting and count
						// toward the limit of 5.
						new Handler().postDelayed(new Runnable() {
				
		            		public void run() {
		            			waitCnt = -2;
		            	    	m_bConnectByAPP = true;         
		            			handler.removeCallbacksAndMessages(null);
		            			if(mService == null) {
			    			        if(g_pd != null) g_pd.dismiss();
			    			        Evt_CheckDisconnected();
			    			        return;
			    			    }
		            			
		            			if(mService != null) mService.connect(deviceAddress);
		            			    
		            			mState = 22;
		            			m_nReconnectCount++;
		            		}
						}, 1000);
						
					}
					
					return true;
				}

			}
			
		}

		return false;
	}

	
}
