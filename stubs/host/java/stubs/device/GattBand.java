/*
 * Stand-in for a BLE band (InBodyBand, InLab2, InLab3) on Robolectric's GATT shadows: it offers the
 * UART-style service (RX written by the phone, TX notified to it, with its CCCD), answers
 * connectGatt, feeds every chunk the app writes to the FakeDeviceBrain, and notifies the brain's
 * frames in chunks of at most 20 bytes. The link counts as up once the app enables TX notifications.
 * Knobs: connectDelayMs, failNextConnects / powerOn (connection fails with status 133 after
 * failDelayMs), chunkSize. It also puts itself in the LE scanner's results, so UartService's
 * scan-by-address finds it.
 */
package stubs.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class GattBand extends StandInDevice implements FakeDeviceBrain.Transport {

	public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public long connectDelayMs = 100;
	public long failDelayMs = 1000;
	/** The next this-many connection attempts fail with status 133. */
	public int failNextConnects = 0;
	public int chunkSize = 20;
	/** connectGatt calls seen. */
	public int connectCount;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	/** The app's callback of each gatt it opened; an older gatt may still report. */
	private final Map<BluetoothGatt, BluetoothGattCallback> apps = new WeakHashMap<BluetoothGatt, BluetoothGattCallback>();
	private BluetoothGattCharacteristic tx;
	private boolean linked;

	public GattBand(String address, String name, FakeDeviceBrain brain) {
		super(address, name, brain, false);
		brain.transport = this;
		shadow().setGattConnectionInterceptor(this::attach);
		BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
		if (scanner != null) {
			ShadowBluetoothLeScanner ss = Shadow.extract(scanner);
			ss.addScanResult(new ScanResult(device, null, rssi, 0));
		}
	}

	@Override
	public boolean isLinked() {
		return linked && gatt != null && !((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed();
	}

	/** The band drops the link (out of range, switched off): the app sees status 8. */
	public void dropLink() {
		if (gatt != null && linked)
			wrapper.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
	}

	private void attach(final BluetoothGatt g) {
		connectCount++;
		if (linked)
			linkDown();

		BluetoothGattService svc = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic t = new BluetoothGattCharacteristic(TX,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		t.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		svc.addCharacteristic(rx);
		svc.addCharacteristic(t);

		final ShadowBluetoothGatt sg = Shadow.extract(g);
		sg.addDiscoverableService(svc);
		sg.allowCharacteristicNotification(t);
		gatt = g;
		tx = t;
		apps.put(g, sg.getGattCallback());
		sg.setGattCallback(wrapper);

		final boolean fail = !powerOn || failNextConnects > 0;
		if (fail && failNextConnects > 0)
			failNextConnects--;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (gatt != g || sg.isClosed())
					return;
				if (fail)
					wrapper.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
				else
					sg.notifyConnection(device.getAddress());
			}
		}, fail ? failDelayMs : connectDelayMs);
	}

	private void linkDown() {
		linked = false;
		brain.linkDown();
	}

	@Override
	public void send(byte[] frame) {
		if (!isLinked())
			return;
		for (int i = 0; i < frame.length; i += chunkSize) {
			byte[] chunk = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + chunkSize));
			tx.setValue(chunk);
			callback(gatt).onCharacteristicChanged(gatt, tx, chunk);
		}
	}

	/** Sits between the shadow gatt and the app's callback, to see every write and state change. */
	private final BluetoothGattCallback wrapper = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (g == gatt && newState == BluetoothProfile.STATE_DISCONNECTED && linked)
				linkDown();
			callback(g).onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			callback(g).onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			// The brain first, so chunks reach it in order; the app's callback writes the next one.
			if (g == gatt && linked && RX.equals(ch.getUuid()) && status == BluetoothGatt.GATT_SUCCESS)
				brain.onBytes(ch.getValue().clone());
			callback(g).onCharacteristicWrite(g, ch, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			callback(g).onDescriptorWrite(g, d, status);
			if (g == gatt && !linked && CCCD.equals(d.getUuid())
					&& Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				linked = true;
				brain.linkUp();
			}
		}
	};

	private BluetoothGattCallback callback(BluetoothGatt g) {
		return apps.get(g);
	}
}
