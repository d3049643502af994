package com.calretix.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.anp.CallCatcherService;
import com.calretix.bluetooth.UartService;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Shared settings and helpers of the device layer: which notifications go to the band, the stored
 * device addresses, bonding, and dialog styling.
 */
public class Common {

	private static final String PREF_NAME = "InBodySDK";

	/**
	 * Notification forwarding switches. GetPreferences loads them and SetPreferences stores them.
	 */
	public static boolean USE_SMS = false;
	public static boolean USE_CALL = false;
	public static boolean USE_kakao = false;
	public static boolean USE_facebook = false;
	public static boolean USE_whatsapp = false;
	public static boolean USE_wechat = false;
	public static boolean USE_weibo = false;
	public static boolean USE_band = false;
	public static boolean USE_line = false;
	public static boolean USE_twitter = false;
	public static boolean USE_calendar = false;
	public static boolean USE_telegram = false;

	/**
	 * Stored addresses by device name, as last saved or loaded.
	 */
	private static final HashMap<String, String> mAddress = new HashMap<String, String>();

	public static void SetPreferences(boolean sms, boolean call, boolean kakao, boolean facebook, boolean whatsapp,
			boolean wechat, boolean weibo, boolean band, boolean line, boolean twitter, boolean calendar,
			boolean telegram, Context context) {
		USE_SMS = sms;
		USE_CALL = call;
		USE_kakao = kakao;
		USE_facebook = facebook;
		USE_whatsapp = whatsapp;
		USE_wechat = wechat;
		USE_weibo = weibo;
		USE_band = band;
		USE_line = line;
		USE_twitter = twitter;
		USE_calendar = calendar;
		USE_telegram = telegram;

		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("USE_SMS", sms)
				.putBoolean("USE_CALL", call)
				.putBoolean("USE_kakao", kakao)
				.putBoolean("USE_facebook", facebook)
				.putBoolean("USE_whatsapp", whatsapp)
				.putBoolean("USE_wechat", wechat)
				.putBoolean("USE_weibo", weibo)
				.putBoolean("USE_band", band)
				.putBoolean("USE_line", line)
				.putBoolean("USE_twitter", twitter)
				.putBoolean("USE_calendar", calendar)
				.putBoolean("USE_telegram", telegram)
				.commit();
	}

	public static void GetPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		USE_SMS = pref.getBoolean("USE_SMS", false);
		USE_CALL = pref.getBoolean("USE_CALL", false);
		USE_kakao = pref.getBoolean("USE_kakao", false);
		USE_facebook = pref.getBoolean("USE_facebook", false);
		USE_whatsapp = pref.getBoolean("USE_whatsapp", false);
		USE_wechat = pref.getBoolean("USE_wechat", false);
		USE_weibo = pref.getBoolean("USE_weibo", false);
		USE_band = pref.getBoolean("USE_band", false);
		USE_line = pref.getBoolean("USE_line", false);
		USE_twitter = pref.getBoolean("USE_twitter", false);
		USE_calendar = pref.getBoolean("USE_calendar", false);
		USE_telegram = pref.getBoolean("USE_telegram", false);
	}

	/**
	 * The device that receives call and message alerts.
	 */
	public static String GetDeviceName() {
		return "InBodyBand";
	}

	/**
	 * Name for logs: the Bluetooth name when the device has one, else the model name.
	 */
	public static String DeviceName(String btName, String deviceName) {
		if (btName != null && !"".equals(btName))
			return btName;
		return deviceName;
	}

	/**
	 * The bonded device with this name, or null. The bond state is checked as well, since the
	 * bonded set can lag behind a removed bond.
	 */
	public static BluetoothDevice GetDevice(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || name == null)
			return null;

		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (name.equals(device.getName()) && device.getBondState() == BluetoothDevice.BOND_BONDED)
				return device;
		}
		return null;
	}

	/**
	 * The stored address for this name, or "".
	 */
	public static String GetDeviceAddress(Context context, String name) {
		String address = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("ADDRESS_" + name, "");
		mAddress.put(name, address);
		return address;
	}

	/**
	 * The address of the bonded device with this name; else the last stored one known; else "".
	 */
	public static String GetDeviceAddress(String name) {
		BluetoothDevice device = GetDevice(name);
		if (device != null)
			return device.getAddress();

		String address = mAddress.get(name);
		return address == null ? "" : address;
	}

	/**
	 * Stores the address for this name; "" forgets it.
	 */
	public static void SetDeviceAddress(String name, String address, Context context) {
		if (address == null)
			address = "";
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("ADDRESS_" + name, address).commit();
		mAddress.put(name, address);
	}

	/**
	 * The address an alert should go to, or "" when none should be sent: Bluetooth is off, no
	 * address is known, or a session ran less than 10 s ago (CallCatcherService.lastRun, which an
	 * app session keeps 8 s in the past on every frame).
	 */
	public static String CheckState(Context context, String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled())
			return "";

		if (Calendar.getInstance().getTimeInMillis() - CallCatcherService.lastRun < 10 * 1000)
			return "";

		String address = GetDeviceAddress(context, name);
		if ("".equals(address))
			address = GetDeviceAddress(name);
		return address;
	}

	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UartService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(UartService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(UartService.ACTION_GATT_CANNOT_CONNECTED);
		intentFilter.addAction(UartService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(UartService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(UartService.DEVICE_DOES_NOT_SUPPORT_UART);
		intentFilter.addAction(UartService.ACTION_GATT_SCAN_FIND_DEVICE);
		intentFilter.addAction(UartService.ACTION_GATT_SCAN_FIND_DEVICE_FAIL);
		intentFilter.addAction(UartService.ACTION_GATT_CANNOT_CONNECT_ERROR);
		return intentFilter;
	}

	public static void pairDevice(BluetoothDevice device) {
		try {
			device.createBond();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * removeBond is hidden API, so it is called by reflection.
	 */
	public static void unpairDevice(BluetoothDevice device) {
		try {
			device.getClass().getMethod("removeBond").invoke(device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void SetProgress(ProgressDialog pd) {
		if (pd == null)
			return;
		TextView textView = (TextView) pd.findViewById(android.R.id.message);
		if (textView == null)
			return;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setLineSpacing(4, 1);
	}

	public static void SetAlert(AlertDialog alert) {
		if (alert == null)
			return;
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		if (textView == null)
			return;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setLineSpacing(4, 1);
		textView.setPadding(0, 30, 0, 0);
	}
}
