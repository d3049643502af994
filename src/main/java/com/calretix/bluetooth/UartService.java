package com.calretix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * BLE link to a band over the UART-style GATT service. The phone writes to RX and the band notifies
 * on TX. Everything that happens is reported through local broadcasts named
 * com.nordicsemi.nrfUART.*, and every state broadcast carries the GATT status and new state.
 * CommBaseActivity and CallCatcherService bind the same instance, so they share one link.
 */
public class UartService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CANNOT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
	public static final String ACTION_GATT_SCAN_FIND_DEVICE = "com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE";
	public static final String ACTION_GATT_SCAN_FIND_DEVICE_FAIL = "com.nordicsemi.nrfUART.ACTION_GATT_SCAN_FIND_DEVICE_FAIL";
	public static final String ACTION_GATT_CANNOT_CONNECT_ERROR = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECT_ERROR";

	private static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
	private static final String EXTRA_STATUS = "com.nordicsemi.nrfUART.STATUS";
	private static final String EXTRA_NEWSTATE = "com.nordicsemi.nrfUART.NEWSTATE";

	private static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int CHUNK_SIZE = 20; //default ATT MTU 23 - 3
	private static final long SCAN_PERIOD = 10000;

	/**
	 * 0 disconnected, 1 connecting, 2 connected. Callers read it directly, and it is always updated
	 * before the broadcast that reports the change.
	 */
	public int mConnectionState = 0;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private boolean mReachedConnected = false;

	/**
	 * Chunks still to write. The next chunk goes out only after onCharacteristicWrite of the one
	 * before.
	 */
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
	private boolean mWriting = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ScanCallback mScanCallback = null;

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public UartService getService() {
			return UartService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The last client is gone, so nobody is left to use the link.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// A closed gatt may still report (Robolectric keeps every gatt of a device). Only the
			// current one counts.
			if (gatt != mBluetoothGatt)
				return;

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mReachedConnected = true;
				mConnectionState = 2;
				broadcastUpdate(ACTION_GATT_CONNECTED, status, newState);
				Log.i("InBodySDK", "Connected to GATT server, discovery : " + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnectionState = 0;
				synchronized (mWriteQueue) {
					mWriteQueue.clear();
					mWriting = false;
				}
				if (mReachedConnected) {
					broadcastUpdate(ACTION_GATT_DISCONNECTED, status, newState);
				} else {
					broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, newState);
				}
				mReachedConnected = false;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt != mBluetoothGatt)
				return;

			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, status, mConnectionState);
			} else {
				Log.w("InBodySDK", "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (gatt != mBluetoothGatt)
				return;

			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w("InBodySDK", "write failed : " + status);
				synchronized (mWriteQueue) {
					mWriteQueue.clear();
					mWriting = false;
				}
				return;
			}
			writeNextChunk();
		}

		// Up to API 32 the value is read from the characteristic.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			dataAvailable(gatt, characteristic, characteristic.getValue());
		}

		// From API 33 the value comes with the call.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			dataAvailable(gatt, characteristic, value);
		}
	};

	private void dataAvailable(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
		if (gatt != mBluetoothGatt || value == null)
			return;

		if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
			// A copy, since the stack may reuse the array for the next notification.
			final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, Arrays.copyOf(value, value.length));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	private void broadcastUpdate(String action, int status, int newState) {
		final Intent intent = new Intent(action);
		intent.putExtra(EXTRA_STATUS, status);
		intent.putExtra(EXTRA_NEWSTATE, newState);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void broadcastUpdate(String action) {
		broadcastUpdate(action, 0, mConnectionState);
	}

	/**
	 * Looks up the adapter. Returns false only when the phone has no Bluetooth.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e("InBodySDK", "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e("InBodySDK", "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Opens a fresh GATT link to the address. The result arrives later as a broadcast. A missing
	 * adapter or a bad address is reported at once with ACTION_GATT_CANNOT_CONNECT_ERROR.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			Log.w("InBodySDK", "BluetoothAdapter not initialized or unspecified address.");
			broadcastUpdate(ACTION_GATT_CANNOT_CONNECT_ERROR);
			return false;
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w("InBodySDK", "Device not found.  Unable to connect.");
			broadcastUpdate(ACTION_GATT_CANNOT_CONNECT_ERROR);
			return false;
		}

		// An old gatt is never reused; reconnecting through it is unreliable after an error.
		close();

		mReachedConnected = false;
		mConnectionState = 1;
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		Log.d("InBodySDK", "Trying to create a new connection.");
		return true;
	}

	/**
	 * Asks the link to drop. The result arrives through the GATT callback.
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w("InBodySDK", "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * Releases the gatt. Safe to call at any time, also right after disconnect.
	 */
	public void close() {
		synchronized (mWriteQueue) {
			mWriteQueue.clear();
			mWriting = false;
		}
		if (mBluetoothGatt == null) {
			return;
		}
		Log.w("InBodySDK", "mBluetoothGatt closed");
		BluetoothGatt gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		mConnectionState = 0;
		gatt.close();
	}

	/**
	 * Turns on TX notifications, locally and on the band through its CCCD.
	 */
	public void enableTXNotification() {
		if (mBluetoothGatt == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null) {
			Log.e("InBodySDK", "Rx service not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
		if (TxChar == null) {
			Log.e("InBodySDK", "Tx charateristic not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(TxChar, true);

		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Writes the bytes to RX in chunks of at most 20 bytes, in order.
	 */
	public void writeRXCharacteristic(byte[] value) {
		if (value == null)
			return;

		if (mBluetoothGatt == null) {
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}
		BluetoothGattService RxService = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null || RxService.getCharacteristic(RX_CHAR_UUID) == null) {
			Log.e("InBodySDK", "Rx service or charateristic not found!");
			broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
			return;
		}

		boolean bStart;
		synchronized (mWriteQueue) {
			for (int i = 0; i < value.length; i += CHUNK_SIZE) {
				mWriteQueue.add(Arrays.copyOfRange(value, i, Math.min(value.length, i + CHUNK_SIZE)));
			}
			bStart = !mWriting;
			mWriting = true;
		}
		if (bStart)
			writeNextChunk();
	}

	private void writeNextChunk() {
		byte[] chunk;
		BluetoothGatt gatt;
		synchronized (mWriteQueue) {
			chunk = mWriteQueue.poll();
			gatt = mBluetoothGatt;
			if (chunk == null || gatt == null) {
				mWriteQueue.clear();
				mWriting = false;
				return;
			}
		}

		BluetoothGattService RxService = gatt.getService(RX_SERVICE_UUID);
		BluetoothGattCharacteristic RxChar = RxService == null ? null : RxService.getCharacteristic(RX_CHAR_UUID);
		if (RxChar == null) {
			synchronized (mWriteQueue) {
				mWriteQueue.clear();
				mWriting = false;
			}
			return;
		}

		RxChar.setValue(chunk);
		// The next chunk follows from onCharacteristicWrite.
		if (!gatt.writeCharacteristic(RxChar)) {
			Log.e("InBodySDK", "write rx characteristic failed");
			synchronized (mWriteQueue) {
				mWriteQueue.clear();
				mWriting = false;
			}
		}
	}

	/**
	 * Looks for the band by address with an LE scan. The first hit is reported with
	 * ACTION_GATT_SCAN_FIND_DEVICE; no hit within 10 s, or no scanner, with
	 * ACTION_GATT_SCAN_FIND_DEVICE_FAIL.
	 */
	public void scanDeviceWithAddress(String address) {
		final BluetoothLeScanner scanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
		if (scanner == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE_FAIL);
			return;
		}

		stopScan(scanner);

		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

		mScanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				if (mScanCallback != this)
					return;
				stopScan(scanner);
				broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE);
			}

			@Override
			public void onScanFailed(int errorCode) {
				if (mScanCallback != this)
					return;
				stopScan(scanner);
				broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE_FAIL);
			}
		};

		final ScanCallback callback = mScanCallback;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (mScanCallback != callback)
					return;
				stopScan(scanner);
				broadcastUpdate(ACTION_GATT_SCAN_FIND_DEVICE_FAIL);
			}
		}, SCAN_PERIOD);

		scanner.startScan(filters, settings, callback);
	}

	private void stopScan(BluetoothLeScanner scanner) {
		if (mScanCallback == null)
			return;
		ScanCallback callback = mScanCallback;
		mScanCallback = null;
		try {
			scanner.stopScan(callback);
		} catch (Exception e) {
			// The adapter may have been switched off meanwhile.
			Log.e("InBodySDK", e.toString());
		}
	}
}
