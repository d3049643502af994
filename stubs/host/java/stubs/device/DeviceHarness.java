/*
 * Part of the stand-in for the band and the scale: the per-test setup their jobs need under
 * Robolectric (gaps/device.md 5.2) and the clock that drives them. prepare() switches the adapter
 * and BLE on, hands every bindService of UartService one real UartService (so the app session and
 * CallCatcherService share it, as on a phone) and lets MediaPlayer.create return players. idle(ms)
 * advances the main looper in 50 ms steps and lets every stand-in device take its step in between.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calretix.bluetooth.UartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DeviceHarness {

	private static final long STEP_MS = 50;

	private final List<StandInDevice> devices = new ArrayList<StandInDevice>();
	/** The one UartService every client binds. */
	public UartService uartService;

	/** Call first in a test, before building devices and activities. */
	public static DeviceHarness prepare() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));

		DeviceHarness h = new DeviceHarness();
		h.uartService = Robolectric.buildService(UartService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
				h.uartService.onBind(null));
		return h;
	}

	public <T extends StandInDevice> T add(T device) {
		devices.add(device);
		return device;
	}

	/** Runs the app and the devices for ms of simulated time. */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += STEP_MS) {
			step();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
		}
		step();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void step() {
		for (StandInDevice d : devices)
			d.step();
	}
}
