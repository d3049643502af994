package com.calretix.bluetooth;

import Base.CommonActivity;

import gallerex.nutrilitewow.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.calretix.common.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for devices named DEVICE_NAME. When exactly one is found, it returns that device's address
 * under EXTRA_DEVICE with RESULT_OK. InBodyH20 and InLabActive use classic discovery through
 * mReceiver, and other names use LE scanning.
 */
public class DeviceListActivity extends CommonActivity {

	private DeviceAdapter deviceAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			if (DEVICE_NAME.equals("InLabActive")) {
				// The accepted RSSI lies between ScanCnt - 60 and 0 dBm. With ScanCnt at 0 the
				// floor is -60; after one empty scan it is -67, and after one crowded scan it is
				// -57. InLabActive also accepts the name "BM+SR".
				if (rssi >= ScanCnt - 60 && rssi <= 0
						&& (DEVICE_NAME.equals(device.getName()) || "BM+SR".equals(device.getName()))) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addDevice(device, rssi);
						}
					});
				}
			} else {
				if (rssi >= ScanCnt - 60 && rssi <= 0 && DEVICE_NAME.equals(device.getName())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addDevice(device, rssi);
						}
					});
				}
			}
		}
	};

	List<BluetoothDevice> deviceList;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;

	private static final long SCAN_PERIOD_NOUGAT = 6200;
	private static final long SCAN_PERIOD = 5000;

	// Offset to the minimum accepted RSSI, adjusted after each failed scan
	private static int ScanCnt;
	/**
	 * Counts completed scans. Once it reaches 7, the activity stops rescanning and finishes.
	 */
	private static int ScanLoop;
	private String DEVICE_NAME;
	Map<String, Integer> devRssiValues;
	private ProgressDialog g_pd;
	private boolean mScanPaused;

	@SuppressWarnings("deprecation")
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				// ScanCnt stays between -49 and +21, so the floor stays between -109 and -39. The
				// Short.MIN_VALUE default is therefore always rejected.
				final short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

				if (rssi >= ScanCnt - 60 && rssi <= 0 && DEVICE_NAME.equals(device.getName())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addDevice(device, rssi);
						}
					});
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras 	= getIntent().getExtras();
		if (extras != null) {
			DEVICE_NAME = extras.getString("DEVICE_NAME");
		}

		// onDestroy unregisters under the same name test, so the two conditions must match.
		if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
			registerReceiver(mReceiver, makeBluetoothIntentFilter());
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes(); 
		wmLayoutParams.gravity = Gravity.TOP;
		wmLayoutParams.y = 200;

		mHandler = new Handler();

		if( !getPackageManager().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE ) ) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		if( mBluetoothAdapter == null ) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		populateList();
		g_pd = ProgressDialog.show(DeviceListActivity.this, "",
				getResources().getString(R.string.scanning).replace("DEVICE_NAME",DEVICE_NAME));

		Common.SetProgress(g_pd);
	}

	private static IntentFilter makeBluetoothIntentFilter() {
		final IntentFilter is = new IntentFilter();
		is.addAction(BluetoothDevice.ACTION_FOUND);
		is.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		is.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		return is;
	}

	private void populateList() {
		// These fields are static, so each new scan session resets them to a -60 dBm floor and
		// loop 0.
		ScanCnt 	= 0;
		ScanLoop 	= 0;
		deviceList 	= new ArrayList<BluetoothDevice>();
		deviceAdapter = new DeviceAdapter(this, deviceList);
		devRssiValues = new HashMap<String, Integer>();

		scanLeDevice(true);
	}

	private void CheckDeviceCount() {
		Intent i = new Intent();
		// No match widens the window by 7 dB. Several matches narrow it by 3 dB and clear the list
		// before rescanning. After 7 scans, the activity finishes with RESULT_FIRST_USER + 1 (none
		// found) or + 2 (too many found).
		if (deviceList.size() < 1) {
			ScanCnt -= 7;
			Log.d("InBodySDK", "FAIL1," + ScanCnt + "," + ScanLoop);

			ScanLoop++;
			if (ScanLoop < 7) {
				scanLeDevice(true);
			} else {
				setResult(Activity.RESULT_FIRST_USER + 1, i);
				finish();
			}
		} else if (deviceList.size() > 1) {
			ScanCnt += 3;
			Log.d("InBodySDK", "FAIL2," + ScanCnt + "," + ScanLoop);

			ScanLoop++;
			if (ScanLoop < 7) {
				deviceList.clear();
				scanLeDevice(true);
			} else {
				setResult(Activity.RESULT_FIRST_USER + 2, i);
				finish();
			}
		} else {
			SelectDevice(true);
		}
	}

	private void SelectDevice(boolean sel) {
		Intent i = new Intent();
		if (sel) {
			if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
				mBluetoothAdapter.cancelDiscovery();
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

			Bundle b = new Bundle();
			// When reached from CheckDeviceCount, the list holds exactly one device.
			b.putString(BluetoothDevice.EXTRA_DEVICE, deviceList.get(0).getAddress());
			i.putExtras(b);

			setResult(Activity.RESULT_OK, i);
		}

		finish();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			long xSCAN_PERIOD = 0;
			// API 24 and later scan for 6200 ms, and older versions for 5000 ms.
			if (Build.VERSION.SDK_INT > 23) {
				xSCAN_PERIOD = SCAN_PERIOD_NOUGAT;
			} else {
				xSCAN_PERIOD = SCAN_PERIOD;
			}

			// The timeout is posted before scanning starts. It stops the scan and evaluates the
			// results, which can start the next round.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
						mBluetoothAdapter.cancelDiscovery(); 
					} else {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}

					CheckDeviceCount();
				}
			}, xSCAN_PERIOD);

			if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
				mBluetoothAdapter.startDiscovery(); 
			} else {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}
		} else {
			if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
				mBluetoothAdapter.cancelDiscovery(); 
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

			CheckDeviceCount();
			return;
		}
	}

	private void addDevice(BluetoothDevice device,int rssi) {
		boolean deviceFound = false;

		for(BluetoothDevice listDev : deviceList) {
			// Devices are deduplicated by address, and repeat sightings only update the RSSI map.
			if(listDev.getAddress().equals(device.getAddress())) {
				deviceFound = true;
				break;
			}
		}

		devRssiValues.put(device.getAddress(), rssi);

		if (!deviceFound) {
			deviceList.add(device);
			deviceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStop() {
		super.onStop();

		// Pushes ScanLoop past the limit, so a timeout that fires later finishes the activity
		// instead of rescanning.
		ScanLoop = 7;
		if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
			mBluetoothAdapter.cancelDiscovery(); 
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();

		ScanLoop = 7;
		if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery(); 
			}
			unregisterReceiver(mReceiver);
		} else if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

		if (g_pd != null) {
			g_pd.dismiss();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacksAndMessages(null);
		if (DEVICE_NAME.equals("InBodyH20") || DEVICE_NAME.equals("InLabActive")) {
			mBluetoothAdapter.cancelDiscovery();
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		mScanPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mScanPaused) {
			mScanPaused = false;
			scanLeDevice(true);
		}
	}

	class DeviceAdapter extends BaseAdapter {
		Context context;
		List<BluetoothDevice> devices;
		LayoutInflater inflater;

		public DeviceAdapter(Context context, List<BluetoothDevice> devices) {
			this.context = context;
			inflater 	= LayoutInflater.from(context);
			this.devices = devices;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View vi, ViewGroup parent) {
			return null;
		}
	}
}
