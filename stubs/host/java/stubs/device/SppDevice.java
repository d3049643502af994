/*
 * Stand-in for a classic Bluetooth (RFCOMM/SPP) device: the body-composition scale (InBodyH20,
 * greeting off) or the old activity tracker (InLabActive, greeting on), on Robolectric's socket
 * shadow. Robolectric hands out one BluetoothSocket per test for every device, so there is one SPP
 * device and one connection per test. Each step() reads what the app wrote and feeds the brain;
 * replies are written to the socket from the main thread, then the app's reader thread is given a
 * moment to pick them up. hangUp() closes the link from the device side.
 */
package stubs.device;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.UUID;

public class SppDevice extends StandInDevice implements FakeDeviceBrain.Transport {

	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private boolean linked;
	private boolean hungUp;

	public SppDevice(String address, String name, FakeDeviceBrain brain) {
		super(address, name, brain, true);
		brain.transport = this;
	}

	private BluetoothSocket socket() {
		try {
			return device.createRfcommSocketToServiceRecord(SPP);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private ShadowBluetoothSocket shadowSocket() {
		return Shadow.extract(socket());
	}

	@Override
	public boolean isLinked() {
		return linked;
	}

	@Override
	public void step() {
		super.step();
		BluetoothSocket s = socket();
		if (!powerOn && !linked)
			shadowSocket().setConnectException(new IOException("device is off"));

		// Let the app's connect and reader threads run.
		pause(2);

		if (!linked && !hungUp && s.isConnected()) {
			linked = true;
			brain.linkUp();
		}
		if (linked) {
			PipedInputStream sink = shadowSocket().getOutputStreamSink();
			try {
				byte[] buf = new byte[1024];
				while (sink.available() > 0) {
					int n = sink.read(buf);
					if (n > 0)
						brain.onBytes(Arrays.copyOf(buf, n));
				}
			} catch (IOException e) {
				// The app's side is gone.
			}
			if (!s.isConnected())
				hangUp();
		}
	}

	/** The device ends the link: the app's reader sees the end of the stream. */
	public void hangUp() {
		if (hungUp)
			return;
		hungUp = true;
		linked = false;
		brain.linkDown();
		try {
			shadowSocket().getInputStreamFeeder().close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void send(byte[] frame) {
		if (!linked)
			return;
		try {
			PipedOutputStream feeder = shadowSocket().getInputStreamFeeder();
			feeder.write(frame);
			feeder.flush();
			// Wait (briefly, in real time) until the app's reader thread has taken the bytes.
			InputStream in = socket().getInputStream();
			long end = System.currentTimeMillis() + 500;
			while (in.available() > 0 && System.currentTimeMillis() < end)
				pause(1);
			pause(5);
		} catch (IOException e) {
			// The app's reader is gone.
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
