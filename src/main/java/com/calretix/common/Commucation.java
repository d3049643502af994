package com.calretix.common;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.calretix.bluetooth.BluetoothService;
import com.calretix.bluetooth.UartService;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Frames sent to and read from the devices, the same layout both ways:
 * STX(0x02), address, length low, length high, two command letters, payload, check, ETX(0x03).
 * L counts the command letters and the payload. The length bytes hold L in two 6-bit digits, low
 * digit first, each plus 10. The check byte is the sum of command and payload bytes, kept to 6 bits,
 * plus 10. Neither the length nor the check can therefore be taken for STX or ETX.
 */
public class Commucation {

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ADDR = 0x30;
	private static final byte ESC = 0x1B;

	/**
	 * Builds the frame for command c1 c2 with the given payload (null for none). The same framing
	 * serves every model.
	 */
	public static byte[] fncSendCommand(byte c1, byte c2, byte[] data, String deviceName) {
		int nData = data == null ? 0 : data.length;
		int L = 2 + nData;
		byte[] buf = new byte[L + 6];

		buf[0] = STX;
		buf[1] = ADDR;
		buf[2] = (byte) ((L & 0x3F) + 10);
		buf[3] = (byte) (((L >> 6) & 0x3F) + 10);
		buf[4] = c1;
		buf[5] = c2;
		for (int i = 0; i < nData; i++)
			buf[6 + i] = data[i];

		int sum = 0;
		for (int i = 4; i < L + 4; i++)
			sum += buf[i] & 0xFF;
		buf[L + 4] = (byte) ((sum & 0x3F) + 10);
		buf[L + 5] = ETX;

		return buf;
	}

	/**
	 * Sends the bytes as they are: InBodyH20 and InLabActive over the classic link when it is
	 * connected, every other model over the BLE UART.
	 */
	public static void SendData(byte[] buf, String deviceName, BluetoothService bt, UartService uart) {
		if (buf == null)
			return;

		if ("InBodyH20".equals(deviceName) || "InLabActive".equals(deviceName)) {
			if (bt != null && bt.mState == 3)
				bt.write(buf);
		} else {
			if (uart != null)
				uart.writeRXCharacteristic(buf);
		}
	}

	/**
	 * Measurement request: gender ESC height ESC age ESC, in ASCII. Gender is "M" or "F".
	 */
	public static byte[] MakeHC(String gender, double height, int age) {
		return ascii(Gender(gender), String.format(Locale.US, "%.1f", height), String.valueOf(age));
	}

	/**
	 * Band measurement request: gender ESC height ESC weight in tenths of a kg ESC age ESC.
	 */
	public static byte[] MakeHU(String gender, double height, int weight, int age) {
		return ascii(Gender(gender), String.format(Locale.US, "%.1f", height), String.valueOf(weight), String.valueOf(age));
	}

	/**
	 * User profile: gender ESC height ESC weight in kg ESC age ESC.
	 */
	public static byte[] MakeAI(String gender, double height, double weight, int age) {
		return ascii(Gender(gender), String.format(Locale.US, "%.1f", height), String.format(Locale.US, "%.1f", weight), String.valueOf(age));
	}

	public static byte[] GetAKCommand() {
		return fncSendCommand((byte) 'A', (byte) 'K', null, Common.GetDeviceName());
	}

	public static byte[] GetSCCommand() {
		return fncSendCommand((byte) 'S', (byte) 'C', null, Common.GetDeviceName());
	}

	public static byte[] GetSMCommand() {
		return fncSendCommand((byte) 'S', (byte) 'M', null, Common.GetDeviceName());
	}

	public static byte[] GetSXCommand() {
		return fncSendCommand((byte) 'S', (byte) 'X', null, Common.GetDeviceName());
	}

	/**
	 * True when this app may read notifications (notification listener access).
	 */
	public static boolean hasNotificationAccess(Context context) {
		return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
	}

	private static String Gender(String gender) {
		return "M".equals(gender) ? "M" : "F";
	}

	private static byte[] ascii(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields)
			sb.append(field).append((char) ESC);
		return sb.toString().getBytes(Charset.forName("US-ASCII"));
	}
}
