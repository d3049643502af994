/*
 * Stand-in backend (see Server), group G of gaps/server-spec.md: the band's step upload
 * (Act_SendRawData, a JSON array of 30-minute slots) and the day-sum, day, week and month reports
 * built from what was sent.
 */
package stubs.server;

import static stubs.server.Server.date;
import static stubs.server.Server.fail;
import static stubs.server.Server.i;
import static stubs.server.Server.noUserRows;
import static stubs.server.Server.obj;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;
import static stubs.server.Server.sunday;
import static stubs.server.Server.today;
import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class Activity {
	private static final String ACT = "/wcf/act/Activity_Interface_Service/";
	private static final String[] SUMS = {"Walk", "Run", "WalkKcal", "RunKcal", "WalkDistance", "RunDistance", "WalkTime", "RunTime"};

	private Activity() {
	}

	static void routes() {
		route(ACT + "Act_SendRawData", q -> {
			State s = state();
			if (q.arr == null)
				return fail("A JSON array is expected");
			int n = 0;
			long now = System.currentTimeMillis();
			for (int k = 0; k < q.arr.length(); k++) {
				JSONObject o = q.arr.optJSONObject(k);
				if (o == null || !s.members.containsKey(o.optString("UID")))
					continue;
				String date = String.format("%04d%02d%02d", o.optInt("Year"), o.optInt("Month"), o.optInt("Day"));
				int minute = o.optInt("Minute");
				Row r = new Row("UID", o.optString("UID"), "Date", date, "Time", String.format("%02d", o.optInt("Time")),
						"Minute", minute < 0 ? "-1" : minute < 30 ? "00" : "30", "Uploaded", now);
				for (String f : SUMS)
					r.put(f, i(Server.d(o.optString(f))));
				List<Row> into = minute < 0 ? s.sessionTotals : s.slots;
				into.removeIf(x -> x.s("UID").equals(r.s("UID")) && x.s("Date").equals(date) && x.s("Time").equals(r.s("Time")) && x.s("Minute").equals(r.s("Minute")));
				into.add(r);
				n++;
			}
			return ok("Msg", n);
		});
		route(ACT + "Act_GetReportDaySum", q -> {
			if (q.member() == null)
				return fail("NoUser");
			String day = q.date("");
			double[] sum = new double[SUMS.length];
			for (Row r : slots(q.s("uid"), day, day))
				for (int k = 0; k < SUMS.length; k++)
					sum[k] += r.d(SUMS[k]);
			Server.Obj o = ok("BMR", state().bmr(q.member()));
			for (int k = 0; k < SUMS.length; k++)
				o.with(SUMS[k], i(sum[k]));
			return o;
		});
		route(ACT + "Act_GetReportDay", q -> {
			if (q.member() == null)
				return noUserRows();
			String uid = q.s("uid"), day = q.date("");
			List<JSONObject> out = new ArrayList<>();
			for (int h = 0; h < 48; h++) {
				String time = String.format("%02d", h / 2), minute = h % 2 == 0 ? "00" : "30";
				List<Row> in = State.where(slots(uid, day, day), r -> r.s("Time").equals(time) && r.s("Minute").equals(minute));
				out.add(obj("Time", time, "Minute", minute, "Walk", sum(in, "Walk"), "Run", sum(in, "Run"), "IsUpdate", in.isEmpty() ? "0" : "1",
						"ModifyDate", modified(in)));
			}
			return rows(out);
		});
		route(ACT + "Act_GetReportWeek", q -> {
			LocalDate from = sunday(date(q.date("")));
			return period(q, from, from.plusDays(6));
		});
		route(ACT + "Act_GetReportMonth", q -> {
			LocalDate from = date(q.date("")).withDayOfMonth(1);
			return period(q, from, from.plusMonths(1).minusDays(1));
		});
	}

	/** One row per day from..to; row 0 also carries Total and Avg (over the days up to today). */
	private static Object period(Server.Req q, LocalDate from, LocalDate to) {
		if (q.member() == null)
			return noUserRows();
		String uid = q.s("uid");
		List<Row> all = slots(uid, ymd(from), ymd(to));
		List<JSONObject> out = new ArrayList<>();
		int total = 0;
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			String day = ymd(d);
			List<Row> in = State.where(all, r -> r.s("Date").equals(day));
			total += Integer.parseInt(sum(in, "Walk")) + Integer.parseInt(sum(in, "Run"));
			out.add(obj("Day", String.format("%02d", d.getDayOfMonth()), "Walk", sum(in, "Walk"), "Run", sum(in, "Run"), "ModifyDate", modified(all)));
		}
		LocalDate today = today(q.member());
		long days = today.isBefore(from) ? 1 : Math.max(1, java.time.temporal.ChronoUnit.DAYS.between(from, today.isAfter(to) ? to : today) + 1);
		((Server.Obj) out.get(0)).with("Total", total, "Avg", total / days);
		return rows(out);
	}

	private static List<Row> slots(String uid, String from, String to) {
		return State.where(state().slots, r -> r.s("UID").equals(uid) && r.s("Date").compareTo(from) >= 0 && r.s("Date").compareTo(to) <= 0);
	}

	private static String sum(List<Row> rows, String key) {
		double v = 0;
		for (Row r : rows)
			v += r.d(key);
		return i(v);
	}

	/** Minutes since the newest upload among the rows, "-1" without any. */
	private static String modified(List<Row> rows) {
		double last = -1;
		for (Row r : rows)
			last = Math.max(last, r.d("Uploaded"));
		return last < 0 ? "-1" : String.valueOf((System.currentTimeMillis() - (long) last) / 60000);
	}
}
