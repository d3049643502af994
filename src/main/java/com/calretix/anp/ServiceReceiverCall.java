package com.calretix.anp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calretix.common.Common;

/**
 * Turns call-state changes and incoming SMS into commands: "SC" on ringing, "SX" when a ringing
 * call is answered or ends, and "SM" for a message.
 */
public class ServiceReceiverCall extends BroadcastReceiver {

	private static Intent callActivityIntent = new Intent("com.calretix.anp.CallCatcherService");
	/**
	 * These fields are static, so a listener registered in one onReceive shares state with later
	 * receiver instances.
	 */
	private static boolean  	isIncoming 	= false;
	private static int			lastState 	= TelephonyManager.CALL_STATE_IDLE;

	private PhoneStateListener  phoneListener = null;
	private TelephonyManager 	telephonyManager = null;

	/**
	 * Writes to the shared intent passed in, so TYPE and ADDRESS from the previous command are
	 * replaced.
	 */
	private void SendCommand(Intent i, Context context, String TYPE, String ADDRESS) {
		i.putExtra("TYPE", TYPE);
		i.putExtra("ADDRESS", ADDRESS);
		i.setPackage("gallerex.nutrilitewow");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
			context.startForegroundService(i);
		} else {
			context.startService(i);
		}
	}

	/**
	 * Returns null if the query fails or no contact matches the number.
	 */
	private String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},null,null,null);
		if (cursor == null) {
			return null;
		}

		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}

		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return contactName;
	}

	@Override

	public void onReceive(final Context context, Intent intent) {
		final String DEVICE_NAME = Common.GetDeviceName();
		Common.GetPreferences(context);

		if (callActivityIntent == null) { callActivityIntent = new Intent("com.calretix.anp.CallCatcherService"); }

		if (Common.USE_CALL) {
			// Each onReceive creates and registers a new listener while USE_CALL is on.
			phoneListener = new PhoneStateListener() {

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					// Repeated reports of the same state are ignored. Because lastState is static,
					// this holds across all registered listeners.
					if (lastState == state) { return; }

					Log.i("InBodySDK", "State : " + state);
					String ADDRESS = Common.CheckState(context, DEVICE_NAME);

					switch (state) {
						case TelephonyManager.CALL_STATE_RINGING:
							// lastState is left unchanged here, so a later RINGING report is
							// handled again. Clearing isIncoming also lets SMS through.
							if ("".equals(ADDRESS)) {
								isIncoming = false;
								return;
							}

							isIncoming 	= true;

							SendCommand(callActivityIntent, context, "SC", ADDRESS);
							lastState= state;
							break;

						case TelephonyManager.CALL_STATE_OFFHOOK:
							// "SX" is sent only when leaving RINGING, and only if
							// CallCatcherService.isWaitSX is set.
							if (lastState == TelephonyManager.CALL_STATE_RINGING) {
								if (CallCatcherService.isWaitSX) {
									SendCommand(callActivityIntent, context, "SX", ADDRESS);
								}
							}

							isIncoming = false;
							lastState= state;
							break;

						case TelephonyManager.CALL_STATE_IDLE:
							if (lastState == TelephonyManager.CALL_STATE_RINGING) {
								if (CallCatcherService.isWaitSX) {
									SendCommand(callActivityIntent, context, "SX", ADDRESS);
								}
							}

							isIncoming = false;
							lastState= state;
							break;
						default :
							lastState = state;
					}
				}
			};

			telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// SMS are not forwarded while a call is ringing.
		if (!isIncoming && Common.USE_SMS) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				SmsMessage[] msgs;
				Bundle bundle = intent.getExtras();
				if (bundle != null){
					Object[] pdus=(Object[])bundle.get("pdus");
					msgs=new SmsMessage[pdus.length];

					// A long SMS arrives as several PDUs, and their bodies are joined in order.
					StringBuilder body = new StringBuilder();
					for (int i=0; i<pdus.length;i++){
						msgs[i]=SmsMessage.createFromPdu((byte[])pdus[i]) ;
						body.append(msgs[i].getMessageBody());
					}

					if (msgs.length > -1) {
						String ADDRESS = Common.CheckState(context, DEVICE_NAME);
						if ("".equals(ADDRESS)) {
							return;
						}

						String originatorAddress = msgs[0].getOriginatingAddress();
						String messageBody = body.toString();
						Log.i("InBodySDK", "State : " + "SM");

						SendCommand(callActivityIntent, context, "SM", ADDRESS);
					}
				}
			}
		}
	}
}
