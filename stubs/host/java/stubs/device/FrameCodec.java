/*
 * Part of the stand-in for the band and the scale (their firmware): the frame layout as the device
 * side reads and writes it, written from gaps/device.md section 2.1 and deliberately independent of
 * the app's com.calretix.common.Commucation, so that a test can compare the two.
 *
 * STX(0x02) ADDR LEN_LO LEN_HI C1 C2 payload CHK ETX(0x03), where L = 2 + payload length,
 * LEN_LO = (L & 0x3F) + 10, LEN_HI = ((L >> 6) & 0x3F) + 10, CHK = (sum of C1..payload & 0x3F) + 10.
 */
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class FrameCodec {

	public static final int STX = 0x02;
	public static final int ETX = 0x03;
	public static final int ESC = 0x1B;
	/** Address byte of the device's own frames. The app never reads it. */
	public static final int ADDR = 0x30;

	private FrameCodec() {
	}

	/** One parsed frame. */
	public static final class Frame {
		public final String command;
		public final byte[] payload;
		public final boolean checksumOk;
		public final byte[] raw;

		Frame(String command, byte[] payload, boolean checksumOk, byte[] raw) {
			this.command = command;
			this.payload = payload;
			this.checksumOk = checksumOk;
			this.raw = raw;
		}

		/** The payload split at ESC bytes, as the ASCII profile fields of AI/HU/HC are sent. */
		public String[] fields() {
			String s = new String(payload, StandardCharsets.US_ASCII);
			if (s.endsWith("\u001b"))
				s = s.substring(0, s.length() - 1);
			return s.isEmpty() ? new String[0] : s.split("\u001b", -1);
		}

		@Override
		public String toString() {
			return command + Arrays.toString(payload);
		}
	}

	/** Builds a whole frame for the two-letter command and the payload (null for none). */
	public static byte[] build(String command, byte[] payload) {
		if (payload == null)
			payload = new byte[0];
		int l = 2 + payload.length;
		byte[] f = new byte[l + 6];
		f[0] = STX;
		f[1] = (byte) ADDR;
		f[2] = (byte) ((l & 0x3F) + 10);
		f[3] = (byte) (((l >> 6) & 0x3F) + 10);
		f[4] = (byte) command.charAt(0);
		f[5] = (byte) command.charAt(1);
		System.arraycopy(payload, 0, f, 6, payload.length);
		f[l + 4] = check(f, l);
		f[l + 5] = ETX;
		return f;
	}

	private static byte check(byte[] f, int l) {
		int sum = 0;
		for (int i = 4; i < l + 4; i++)
			sum += f[i] & 0xFF;
		return (byte) ((sum & 0x3F) + 10);
	}

	/** ASCII fields, each ended by ESC. */
	public static byte[] ascii(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String s : fields)
			sb.append(s).append((char) ESC);
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * Reassembles frames from bytes as they arrive, in any split. Bytes before an STX are dropped
	 * (counted in {@link #dropped}).
	 */
	public static final class Reader {
		private ByteArrayOutputStream buf = new ByteArrayOutputStream();
		public int dropped;

		public void add(byte[] bytes) {
			buf.write(bytes, 0, bytes.length);
		}

		public void reset() {
			buf = new ByteArrayOutputStream();
		}

		/** The next complete frame, or null when more bytes are needed. */
		public Frame next() {
			while (true) {
				byte[] b = buf.toByteArray();
				int start = 0;
				while (start < b.length && b[start] != STX)
					start++;
				if (start > 0) {
					dropped += start;
					keep(b, start);
					continue;
				}
				if (b.length < 4)
					return null;
				int l = ((b[2] - 10) & 0x3F) | (((b[3] - 10) & 0x3F) << 6);
				int total = l + 6;
				if (l < 2 || (total <= b.length && b[total - 1] != ETX)) {
					// Not a frame: skip this STX and look for the next one.
					dropped++;
					keep(b, 1);
					continue;
				}
				if (b.length < total)
					return null;
				byte[] raw = Arrays.copyOf(b, total);
				keep(b, total);
				String command = new String(new char[] {(char) (raw[4] & 0xFF), (char) (raw[5] & 0xFF)});
				return new Frame(command, Arrays.copyOfRange(raw, 6, l + 4), raw[l + 4] == check(raw, l), raw);
			}
		}

		private void keep(byte[] b, int from) {
			buf = new ByteArrayOutputStream();
			buf.write(b, from, b.length - from);
		}
	}
}
