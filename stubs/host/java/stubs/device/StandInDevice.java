/*
 * Part of the stand-in for the band and the scale: what a device does on the radio besides talking,
 * on Robolectric's Bluetooth shadows. It has a name and an address, advertises while powered and not
 * linked (LE scan callbacks, or ACTION_FOUND while a classic discovery runs), accepts pairing, and
 * plays the system's part of bonding that the shadows leave out: the bonded-devices list and the
 * BOND_STATE_CHANGED broadcast. step() does all of this; DeviceHarness calls it every 50 ms.
 */
package stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;

public abstract class StandInDevice {

	public final BluetoothDevice device;
	public final FakeDeviceBrain brain;
	/** Signal strength reported in scans. */
	public int rssi = -50;
	/** Switched off: no advertising and no connection. */
	public boolean powerOn = true;
	/** Accepts the app's createBond. */
	public boolean acceptsPairing = true;

	private final boolean classic;
	private boolean bondAnnounced;
	private boolean discoveryAnnounced;

	protected StandInDevice(String address, String name, FakeDeviceBrain brain, boolean classic) {
		this.device = adapter().getRemoteDevice(address);
		this.brain = brain;
		this.classic = classic;
		shadow().setName(name);
		shadow().setCreatedBond(acceptsPairing);
	}

	static BluetoothAdapter adapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	protected ShadowBluetoothDevice shadow() {
		return Shadow.extract(device);
	}

	/** Already paired: bonded and in the adapter's bonded list, with no broadcast. */
	public void bond() {
		shadow().setCreatedBond(true);
		shadow().setBondState(BluetoothDevice.BOND_BONDED);
		setListed(true);
		bondAnnounced = true;
	}

	/** True while the transport's link is up. */
	public abstract boolean isLinked();

	/** One harness tick. */
	public void step() {
		watchBond();
		if (powerOn && !isLinked())
			advertise();
		if (!adapter().isDiscovering())
			discoveryAnnounced = false;
	}

	private void watchBond() {
		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			if (!bondAnnounced) {
				bondAnnounced = true;
				setListed(true);
				Intent i = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
				i.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				i.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
				i.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
				RuntimeEnvironment.getApplication().sendBroadcast(i);
			}
		} else {
			// Unpaired (removeBond also clears the shadow's "accepts bonding" flag).
			if (bondAnnounced)
				setListed(false);
			bondAnnounced = false;
			shadow().setCreatedBond(acceptsPairing);
		}
	}

	private void setListed(boolean listed) {
		ShadowBluetoothAdapter sa = Shadow.extract(adapter());
		Set<BluetoothDevice> set = new HashSet<BluetoothDevice>(adapter().getBondedDevices());
		if (listed)
			set.add(device);
		else
			set.remove(device);
		sa.setBondedDevices(set);
	}

	@SuppressWarnings("deprecation")
	private void advertise() {
		if (classic) {
			if (adapter().isDiscovering() && !discoveryAnnounced) {
				discoveryAnnounced = true;
				Intent i = new Intent(BluetoothDevice.ACTION_FOUND);
				i.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				i.putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi);
				RuntimeEnvironment.getApplication().sendBroadcast(i);
			}
		} else {
			ShadowBluetoothAdapter sa = Shadow.extract(adapter());
			for (BluetoothAdapter.LeScanCallback cb : new HashSet<BluetoothAdapter.LeScanCallback>(sa.getLeScanCallbacks()))
				cb.onLeScan(device, rssi, new byte[0]);
		}
	}
}
