package com.calretix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic RFCOMM (SPP) link for InBodyH20 and InLabActive. One thread connects, another reads.
 * Everything is reported to the handler: 1 state change (arg1 = state), 2 bytes read (arg1 = count,
 * obj = the bytes), 4 connected, 5 a toast text in the "toast" bundle entry.
 */
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * 0 none, 1 listen, 2 connecting, 3 connected. Callers read it directly.
	 */
	public int mState = 0;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * Connects to the device on a background thread. Any link in progress or open is dropped first.
	 */
	public synchronized void connect(BluetoothDevice device, String deviceName) {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}

		mConnectThread = new ConnectThread(device, deviceName);
		mConnectThread.start();
		setState(2);
	}

	private synchronized void connected(BluetoothSocket socket, String deviceName) {
		mConnectThread = null;

		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The state is 3 before the handler sees message 4.
		setState(3);
		mHandler.obtainMessage(4, deviceName).sendToTarget();
	}

	/**
	 * Drops every link and thread.
	 */
	public synchronized void stop() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		setState(0);
	}

	/**
	 * Writes to the open link. Nothing happens when there is none.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != 3 || mConnectedThread == null)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void sendToast(String text) {
		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		if (mConnectThread != thread)
			return;
		mConnectThread = null;
		// The toast goes first; the handler acts on it and then ignores the state change.
		sendToast("Unable to connect device");
		setState(0);
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// A link dropped by stop() or a new connect is not reported.
		if (mConnectedThread != thread)
			return;
		mConnectedThread = null;
		sendToast("Device connection was lost");
		setState(0);
	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final String mmDeviceName;

		public ConnectThread(BluetoothDevice device, String deviceName) {
			mmDeviceName = deviceName;
			BluetoothSocket tmp = null;
			try {
				tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				Log.e("InBodySDK", "create() failed", e);
			}
			mmSocket = tmp;
		}

		public void run() {
			setName("ConnectThread");

			// Discovery slows a connection down.
			if (mAdapter != null)
				mAdapter.cancelDiscovery();

			if (mmSocket == null) {
				connectionFailed(this);
				return;
			}

			try {
				mmSocket.connect();
			} catch (IOException e) {
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e("InBodySDK", "unable to close() socket during connection failure", e2);
				}
				connectionFailed(this);
				return;
			}

			synchronized (BluetoothService.this) {
				if (mConnectThread != this) {
					// Cancelled while connecting.
					cancel();
					return;
				}
				connected(mmSocket, mmDeviceName);
			}
		}

		public void cancel() {
			try {
				if (mmSocket != null)
					mmSocket.close();
			} catch (IOException e) {
				Log.e("InBodySDK", "close() of connect socket failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e("InBodySDK", "temp sockets not created", e);
			}
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {
			setName("ConnectedThread");
			byte[] buffer = new byte[1024];

			while (true) {
				try {
					int bytes = mmInStream.read(buffer);
					if (bytes < 0) {
						connectionLost(this);
						break;
					}
					// A fresh copy; the handler runs later, while this buffer is read into again.
					mHandler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
				} catch (Exception e) {
					Log.e("InBodySDK", "disconnected", e);
					connectionLost(this);
					break;
				}
			}
			cancel();
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (Exception e) {
				Log.e("InBodySDK", "Exception during write", e);
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e("InBodySDK", "close() of connect socket failed", e);
			}
		}
	}
}
