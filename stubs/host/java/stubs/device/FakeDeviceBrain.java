/*
 * Stand-in for the firmware of the band (InBodyBand, InLab2/3), the activity tracker (InLabActive)
 * and the body-composition scale (InBodyH20): the devices are not rebuilt, this answers each command
 * the app sends the way the app's parsers expect (gaps/device.md sections 2 and 5.3). It knows no
 * transport; GattBand and SppDevice carry its frames. It uses its own FrameCodec, never the app's
 * Commucation. Replies go out one frame at a time, replyDelayMs after the command, on the main
 * looper (drive time with shadowOf(getMainLooper()).idleFor or DeviceHarness.idle).
 */
package stubs.device;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FakeDeviceBrain {

	/** Carries a whole frame to the app. */
	public interface Transport {
		void send(byte[] frame);
	}

	/** One sleep record, as AS sends it. Times are hour and minute; intervals are {h, m, h, m}. */
	public static class SleepRecord {
		public final int year, month, day, startHour, startMin, wakeHour, wakeMin;
		public final int[][] intervals;
		/** The alternative encoding with every payload byte +100. */
		public boolean plus100;

		public SleepRecord(int year, int month, int day, int startHour, int startMin, int wakeHour, int wakeMin, int[]... intervals) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.startHour = startHour;
			this.startMin = startMin;
			this.wakeHour = wakeHour;
			this.wakeMin = wakeMin;
			this.intervals = intervals;
		}

		byte[] encode() {
			int n = intervals.length;
			byte[] p = new byte[10 + 4 * n];
			p[0] = (byte) n;
			p[1] = (byte) wakeHour;
			p[2] = (byte) wakeMin;
			p[5] = (byte) (year - 2000);
			p[6] = (byte) month;
			p[7] = (byte) day;
			p[8] = (byte) startHour;
			p[9] = (byte) startMin;
			for (int i = 0; i < n; i++)
				for (int k = 0; k < 4; k++)
					p[10 + 4 * i + k] = (byte) intervals[i][k];
			if (plus100)
				for (int i = 0; i < p.length; i++)
					p[i] = (byte) ((p[i] & 0xFF) + 100);
			return p;
		}
	}

	/** One 30-minute activity record (AC). year 0 leaves the timestamp to the app. */
	public static class ActivityRecord {
		public final int year, month, day, hour, minute;
		public final int walkSteps, runSteps, walkMin, runMin, walkKcal, runKcal, walkDistance, runDistance;

		public ActivityRecord(int year, int month, int day, int hour, int minute, int walkSteps, int runSteps,
				int walkMin, int runMin, int walkKcal, int runKcal, int walkDistance, int runDistance) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			this.walkSteps = walkSteps;
			this.runSteps = runSteps;
			this.walkMin = walkMin;
			this.runMin = runMin;
			this.walkKcal = walkKcal;
			this.runKcal = runKcal;
			this.walkDistance = walkDistance;
			this.runDistance = runDistance;
		}

		byte[] encode(int remaining) {
			byte[] p = new byte[21];
			p[0] = (byte) (year == 0 ? 0 : year - 2000);
			p[1] = (byte) month;
			p[2] = (byte) day;
			p[3] = (byte) hour;
			p[4] = (byte) minute;
			be(p, 5, walkSteps);
			be(p, 7, runSteps);
			p[9] = (byte) walkMin;
			p[10] = (byte) runMin;
			be(p, 11, walkKcal);
			be(p, 13, runKcal);
			be(p, 15, walkDistance);
			be(p, 17, runDistance);
			be(p, 19, remaining);
			return p;
		}
	}

	/** Today's totals (AE); times are minutes, all 16-bit. */
	public static class Totals {
		public final int year, month, day, hour;
		public final int walkSteps, runSteps, walkMin, runMin, walkKcal, runKcal, walkDistance, runDistance;

		public Totals(int year, int month, int day, int hour, int walkSteps, int runSteps, int walkMin, int runMin,
				int walkKcal, int runKcal, int walkDistance, int runDistance) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.walkSteps = walkSteps;
			this.runSteps = runSteps;
			this.walkMin = walkMin;
			this.runMin = runMin;
			this.walkKcal = walkKcal;
			this.runKcal = runKcal;
			this.walkDistance = walkDistance;
			this.runDistance = runDistance;
		}

		byte[] encode() {
			byte[] p = new byte[20];
			p[0] = (byte) (year - 2000);
			p[1] = (byte) month;
			p[2] = (byte) day;
			p[3] = (byte) hour;
			int[] v = {walkSteps, runSteps, walkMin, runMin, walkKcal, runKcal, walkDistance, runDistance};
			for (int i = 0; i < v.length; i++)
				be(p, 4 + 2 * i, v[i]);
			return p;
		}
	}

	// ---- knobs ----
	/** Delay of every reply after the command that asks for it. */
	public long replyDelayMs = 30;
	/** Send an AK greeting when the link comes up (band, InLabActive; off for the scale). */
	public boolean greeting = true;
	/** The next this-many replies are swallowed (exercises the app's resends). */
	public int dropReplies = 0;
	/** The next A3 chunk is refused with 'E'. */
	public boolean failNextA3 = false;

	// ---- identity ----
	public String serial = "B0123456789";
	/** 0 = on the charger. */
	public int charge = 1;
	/** Optional 13 ASCII characters in the AI reply. */
	public String aiText = null;
	/** Firmware version sent as A0 after SV (13 characters, e.g. "InBand-A061  "); null = no A0. */
	public String version = null;

	// ---- data it serves ----
	public final List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();
	public final List<ActivityRecord> activityRecords = new ArrayList<ActivityRecord>();
	/** null = today's date with zero totals. */
	public Totals totals = null;
	/** Time from HU to the band's result (or HA). */
	public long measureDelayMs = 3000;

	// ---- what it saw ----
	/** Every well-formed command, in order ("AK", "AI", "AS", ...). */
	public final List<String> received = new ArrayList<String>();
	/** The command that carried the last profile (AI, HU, HC or HR) and its ESC-separated fields. */
	public String profileCommand;
	public String[] profile;
	/** The 13 bytes of the last SS. */
	public byte[] settings;
	/** SC / SM / SX / SN, in order. */
	public final List<String> alerts = new ArrayList<String>();
	public int keepAlives;
	public int erasures;
	public int badFrames;
	public int firmwareChunks;
	public int links;

	Transport transport;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FrameCodec.Reader reader = new FrameCodec.Reader();
	private boolean up;
	private int sleepCursor, activityCursor;
	private boolean hcAnswered;
	private byte[] bandResult;
	private boolean bandAbort;
	private byte[] scaleResult;

	/**
	 * Queues the band's next result (little-endian): PBF x10, the raw muscle value (the app takes
	 * raw x 0.5717 / 10) and three more values x10.
	 */
	public void queueBandResult(int pbf10, int smmRaw, int v3x10, int v4x10, int v5x10) {
		byte[] p = new byte[10];
		int[] v = {pbf10, smmRaw, v3x10, v4x10, v5x10};
		for (int i = 0; i < 5; i++) {
			p[2 * i] = (byte) v[i];
			p[2 * i + 1] = (byte) (v[i] >> 8);
		}
		bandResult = p;
		bandAbort = false;
	}

	/** The next HU measurement ends with HA (aborted). */
	public void queueAbort() {
		bandResult = null;
		bandAbort = true;
	}

	/**
	 * Queues the scale's next result (big-endian): height x10, weight x10, PBF x10, SMM x10, level,
	 * 41 more raw values, and optionally 9 ASCII characters (frame of 109 bytes instead of 100).
	 */
	public void queueScaleResult(int height10, int weight10, int pbf10, int smm10, int level, int[] more41, String code9) {
		byte[] p = new byte[code9 == null ? 92 : 101];
		be(p, 0, height10);
		be(p, 2, weight10);
		be(p, 4, pbf10);
		be(p, 6, smm10);
		p[8] = (byte) (level / 10);
		p[9] = (byte) (level % 10);
		for (int i = 0; i < 41; i++)
			be(p, 10 + 2 * i, more41 == null ? 0 : more41[i]);
		if (code9 != null) {
			byte[] c = code9.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(c, 0, p, 92, Math.min(9, c.length));
		}
		scaleResult = p;
	}

	/** The transport's link is up (notifications enabled / socket connected). */
	public void linkUp() {
		up = true;
		links++;
		sleepCursor = 0;
		activityCursor = 0;
		hcAnswered = false;
		reader.reset();
		if (greeting)
			reply("AK", identity());
	}

	/** The link is gone: pending replies are dropped. */
	public void linkDown() {
		up = false;
		handler.removeCallbacksAndMessages(null);
		reader.reset();
	}

	public boolean isLinkUp() {
		return up;
	}

	/** Sends A0 with {@link #version} now, as a band would unprompted. */
	public void sendVersion() {
		reply("A0", version.getBytes(StandardCharsets.US_ASCII));
	}

	/** Bytes written by the app. */
	public void onBytes(byte[] bytes) {
		reader.add(bytes);
		FrameCodec.Frame f;
		while ((f = reader.next()) != null)
			handle(f);
	}

	private void handle(FrameCodec.Frame f) {
		if (!f.checksumOk) {
			badFrames++;
			reply("AG", null);
			return;
		}
		String cmd = f.command;
		received.add(cmd);

		if ("AK".equals(cmd)) {
			reply("AK", identity());
		} else if ("AI".equals(cmd)) {
			profile(f);
			reply("AI", aiText == null ? null : aiText.getBytes(StandardCharsets.US_ASCII));
		} else if ("AS".equals(cmd)) {
			if (sleepCursor < sleepRecords.size())
				reply("AS", sleepRecords.get(sleepCursor++).encode());
			else
				reply("AS", null);
		} else if ("AC".equals(cmd)) {
			if (activityCursor < activityRecords.size()) {
				int remaining = activityRecords.size() - activityCursor;
				reply("AC", activityRecords.get(activityCursor++).encode(remaining));
			} else {
				reply("AE", totals());
			}
		} else if ("SS".equals(cmd)) {
			settings = f.payload.clone();
			reply("SS", null);
		} else if ("AW".equals(cmd)) {
			keepAlives++;
			reply("AW", null);
		} else if ("ME".equals(cmd)) {
			erasures++;
			sleepRecords.clear();
			activityRecords.clear();
			sleepCursor = 0;
			activityCursor = 0;
		} else if ("HU".equals(cmd)) {
			profile(f);
			reply("HU", null);
			if (bandResult != null || bandAbort) {
				final byte[] result = bandResult;
				final boolean abort = bandAbort;
				bandResult = null;
				bandAbort = false;
				send(abort ? "HA" : "HC", result, replyDelayMs + measureDelayMs);
			}
		} else if ("HC".equals(cmd) || "HR".equals(cmd)) {
			if (f.payload.length > 0)
				profile(f);
			if (!hcAnswered || scaleResult == null) {
				hcAnswered = true;
				reply(cmd, null);
			} else {
				byte[] result = scaleResult;
				scaleResult = null;
				reply(cmd, result);
			}
		} else if ("SC".equals(cmd) || "SM".equals(cmd) || "SX".equals(cmd) || "SN".equals(cmd)) {
			alerts.add(cmd);
			reply(cmd, null);
		} else if ("SV".equals(cmd)) {
			reply("SV", null);
			if (version != null)
				send("A0", version.getBytes(StandardCharsets.US_ASCII), 2 * replyDelayMs + 50);
		} else if ("A1".equals(cmd) || "A2".equals(cmd)) {
			reply(cmd, null);
		} else if ("A3".equals(cmd)) {
			firmwareChunks++;
			if (failNextA3) {
				failNextA3 = false;
				reply("A3", new byte[] {'E'});
			} else {
				reply("A3", null);
			}
		} else {
			reply("AG", null);
		}
	}

	private void profile(FrameCodec.Frame f) {
		profileCommand = f.command;
		profile = f.fields();
	}

	private byte[] identity() {
		byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
		byte[] p = new byte[s.length + 2];
		System.arraycopy(s, 0, p, 0, s.length);
		p[s.length] = FrameCodec.ESC;
		p[s.length + 1] = (byte) charge;
		return p;
	}

	private byte[] totals() {
		if (totals != null)
			return totals.encode();
		Calendar c = Calendar.getInstance();
		return new Totals(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), 0, 0, 0, 0, 0, 0, 0, 0).encode();
	}

	private void reply(String cmd, byte[] payload) {
		send(cmd, payload, replyDelayMs);
	}

	private void send(final String cmd, final byte[] payload, long delay) {
		if (dropReplies > 0) {
			dropReplies--;
			return;
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				if (up && transport != null)
					transport.send(FrameCodec.build(cmd, payload));
			}
		}, delay);
	}

	private static void be(byte[] p, int at, int v) {
		p[at] = (byte) (v >> 8);
		p[at + 1] = (byte) v;
	}
}
