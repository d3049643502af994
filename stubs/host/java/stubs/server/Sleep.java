/*
 * Stand-in backend (see Server), group H of gaps/server-spec.md: sleep upload and reports. A session
 * "yyyyMMdd,HHmm(start)[,HHmm,HHmm]*,HHmm(wake)" becomes events: each band interval of 10 minutes or
 * more is awake ("NonSleep"), a shorter one light sleep ("Awake", the app's name), the rest deep
 * sleep ("Sleep"). A session belongs to the day it ends.
 */
package stubs.server;

import static stubs.server.Server.date;
import static stubs.server.Server.fail;
import static stubs.server.Server.noUserRows;
import static stubs.server.Server.obj;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;
import static stubs.server.Server.sunday;
import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Sleep {
	private static final String SLEEP = "/wcf/sleep/Sleep_Interface_Service/";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	private Sleep() {
	}

	static void routes() {
		route(SLEEP + "SetSleepDataPost", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			int n = 0;
			for (String session : q.s("DATA").split(";"))
				if (store(s, m.s("UID"), session.trim()))
					n++;
			return ok("Msg", n);
		});
		route(SLEEP + "GetSleepData", q -> {
			State s = state();
			if (q.member() == null)
				return noUserRows();
			String uid = q.s("uid"), type = q.s("type");
			LocalDate day = date(q.s("date"));
			if (type.equalsIgnoreCase("Detail")) {
				List<JSONObject> out = new ArrayList<>();
				for (Row e : events(s, uid, ymd(day)))
					out.add(e.json("SN", "EventType").with("EventDuration", e.s("Minutes"),
							"EventDurationTime", clock(e.s("Start")) + "~" + clock(e.s("End"))));
				return rows(out);
			}
			if (type.equalsIgnoreCase("Week") || type.equalsIgnoreCase("Month")) {
				LocalDate from = type.equalsIgnoreCase("Week") ? sunday(day) : day.withDayOfMonth(1);
				LocalDate to = type.equalsIgnoreCase("Week") ? from.plusDays(6) : from.plusMonths(1).minusDays(1);
				List<Server.Obj> out = new ArrayList<>();
				int nights = 0, minutes = 0, ratio = 0;
				for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
					int[] t = totals(s, uid, ymd(d));
					if (t[3] > 0) {
						nights++;
						minutes += t[3];
						ratio += t[0] * 100 / t[3];
					}
					out.add(obj("Day", String.format("%02d", d.getDayOfMonth()), "SleepTime", t[0], "TotalTime", t[3]));
				}
				for (Server.Obj o : out)
					o.with("Result", nights > 0 ? "1" : "0");
				out.get(0).with("SleepTimeAvg", nights == 0 ? 0 : minutes / nights, "SleepRatioAvg", nights == 0 ? 0 : ratio / nights);
				return new JSONArray(out);
			}
			int[] t = totals(s, uid, ymd(day));
			int all = Math.max(1, t[3]);
			return new JSONArray().put(obj("Result", t[3] > 0 ? "1" : "0", "SleepTime", t[0], "AwakeTime", t[1], "NonSleepTime", t[2],
					"TotalTime", t[3], "SleepRatio", t[0] * 100 / all, "AwakeRatio", t[1] * 100 / all, "NonSleepRatio", t[2] * 100 / all));
		});
		route(SLEEP + "DeleteSleepData", q -> {
			State s = state();
			Row e = State.first(s.sleepEvents, x -> x.s("SN").equals(q.s("sn")) && x.s("UID").equals(q.s("uid")));
			if (e == null)
				return fail("No such sleep record");
			s.sleepEvents.remove(e);
			return ok();
		});
	}

	/** Minutes of deep, light, awake and all sleep of the sessions ending on the day. */
	static int[] totals(State s, String uid, String day) {
		int[] t = new int[4];
		for (Row e : events(s, uid, day)) {
			int min = (int) e.d("Minutes");
			t["Sleep".equals(e.s("EventType")) ? 0 : "Awake".equals(e.s("EventType")) ? 1 : 2] += min;
			t[3] += min;
		}
		return t;
	}

	private static List<Row> events(State s, String uid, String day) {
		List<Row> out = new ArrayList<>();
		for (Row session : s.sleeps)
			if (session.s("UID").equals(uid) && session.s("Date").equals(day))
				out.addAll(State.where(s.sleepEvents, e -> e.s("UID").equals(uid) && e.s("Session").equals(session.s("Start"))));
		return out;
	}

	private static String clock(String stamp) {
		return stamp.substring(8, 10) + ":" + stamp.substring(10, 12);
	}

	/** Parses one session and replaces any stored one with the same start. */
	private static boolean store(State s, String uid, String text) {
		String[] f = text.split(",");
		if (f.length < 3 || f.length % 2 == 0 || !f[0].matches("\\d{8}"))
			return false;
		List<LocalDateTime> times = new ArrayList<>();
		LocalDateTime at = date(f[0]).atStartOfDay();
		for (int k = 1; k < f.length; k++) {
			if (!f[k].matches("\\d{4}"))
				return false;
			LocalDateTime t = at.toLocalDate().atTime(Integer.parseInt(f[k].substring(0, 2)) % 24, Integer.parseInt(f[k].substring(2)) % 60);
			if (t.isBefore(at))
				t = t.plusDays(1);
			times.add(at = t);
		}
		String start = times.get(0).format(STAMP);
		LocalDateTime wake = times.get(times.size() - 1);
		s.sleeps.removeIf(x -> x.s("UID").equals(uid) && x.s("Start").equals(start));
		s.sleepEvents.removeIf(x -> x.s("UID").equals(uid) && x.s("Session").equals(start));
		s.sleeps.add(new Row("UID", uid, "Start", start, "Wake", wake.format(STAMP), "Date", ymd(wake.toLocalDate())));
		LocalDateTime cursor = times.get(0);
		for (int k = 1; k + 1 < times.size(); k += 2) {
			LocalDateTime a = times.get(k), b = times.get(k + 1);
			event(s, uid, start, "Sleep", cursor, a);
			event(s, uid, start, java.time.Duration.between(a, b).toMinutes() >= 10 ? "NonSleep" : "Awake", a, b);
			cursor = b;
		}
		event(s, uid, start, "Sleep", cursor, wake);
		return true;
	}

	private static void event(State s, String uid, String session, String type, LocalDateTime from, LocalDateTime to) {
		long min = java.time.Duration.between(from, to).toMinutes();
		if (min > 0)
			s.sleepEvents.add(new Row("SN", s.next(), "UID", uid, "Session", session, "EventType", type, "Start", from.format(STAMP),
					"End", to.format(STAMP), "Minutes", min));
	}
}
