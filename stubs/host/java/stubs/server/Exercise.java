/*
 * Stand-in backend (see Server), group F of gaps/server-spec.md: the exercise log (raw HttpPost JSON
 * bodies for add/modify/delete), user-made exercises, catalogue search and copying a day's exercises.
 */
package stubs.server;

import static stubs.server.Server.fail;
import static stubs.server.Server.i;
import static stubs.server.Server.noUserRows;
import static stubs.server.Server.num;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;

import stubs.server.Server.Req;
import stubs.server.State.Row;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class Exercise {
	private static final String EXE = "/wcf/exe/Exe_Interface_Service/";
	private static final String[] FIELDS = {"Execode", "ExeName", "ExeIntensity", "ExeIntensityFactor", "ExeTime", "ExeDistance", "ExeWeight", "ExeCount", "ExeSet", "ExeKcal"};

	private Exercise() {
	}

	static void routes() {
		route(EXE + "Exe_GetJsonInputExeData", q -> {
			if (q.member() == null)
				return noUserRows();
			List<JSONObject> out = new ArrayList<>();
			for (Row r : day(q.s("uid"), q.date("")))
				out.add(r.json("SN", "Execode", "ExeName", "ExeIntensity", "ExeIntensityFactor").with("ExeTime", i(r.d("ExeTime")),
						"ExeDistance", num(r.d("ExeDistance")), "ExeWeight", i(r.d("ExeWeight")), "ExeCount", i(r.d("ExeCount")),
						"ExeSet", i(r.d("ExeSet")), "ExeKcal", num(r.d("ExeKcal"))));
			return rows(out);
		});
		route(EXE + "Exe_SetJsonAddExe", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String code = q.s("Execode");
			if (!code.isEmpty() && catalogue(code) == null)
				return fail("Unknown exercise " + code);
			if (code.isEmpty() && State.first(s.userExercises, e -> e.s("UID").equals(m.s("UID")) && e.s("ExeName").equals(q.s("ExeName"))) == null)
				return fail("Unknown exercise " + q.s("ExeName"));
			Row r = fill(new Row("SN", s.next(), "UID", m.s("UID"), "Date", q.date("")), q);
			if (q.s("ExeKcal").isEmpty())
				r.put("ExeKcal", i(kcal(s, m, r)));
			s.exeLog.add(r);
			return ok("Msg", "1", "SN", r.s("SN"), "ExeKcal", num(total(r.s("UID"), r.s("Date"))));
		});
		route(EXE + "Exe_SetJsonAddNewExe", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (q.s("ExeName").isEmpty())
				return fail("Exercise name is required");
			s.userExercises.removeIf(e -> e.s("UID").equals(m.s("UID")) && e.s("ExeName").equals(q.s("ExeName")));
			Row e = new Row("SN", s.next(), "UID", m.s("UID"), "ExeName", q.s("ExeName"), "ExeKcal", q.s("ExeKcal"));
			s.userExercises.add(e);
			return ok("SN", e.s("SN"));
		});
		route(EXE + "Exe_SetJsonModifyExe", q -> {
			Row r = Food.own(state().exeLog, q);
			if (r == null)
				return fail("No such exercise record");
			fill(r, q);
			if (!q.s("Year").isEmpty())
				r.put("Date", q.date(""));
			return ok("Msg", "1", "ExeKcal", num(total(r.s("UID"), r.s("Date"))));
		});
		route(EXE + "Exe_SetJsonDelExe", q -> {
			Row r = Food.own(state().exeLog, q);
			if (r == null)
				return fail("No such exercise record");
			state().exeLog.remove(r);
			return ok("ExeKcal", num(total(r.s("UID"), r.s("Date"))));
		});
		route(EXE + "Exe_GetJsonLastExe", q -> {
			Row last = null;
			for (Row r : state().exeLog)
				if (r.s("UID").equals(q.s("uid")) && r.s("Execode").equals(q.s("ExeCode")))
					last = r;
			return last == null ? fail("") : ok("ExeIntensity", last.s("ExeIntensity"), "ExeTime", i(last.d("ExeTime")), "ExeKcal", i(last.d("ExeKcal")),
					"ExeDistance", num(last.d("ExeDistance")), "ExeWeight", num(last.d("ExeWeight")), "ExeCount", i(last.d("ExeCount")),
					"ExeSet", i(last.d("ExeSet")));
		});
		route(EXE + "Exe_GetJsonExeSearch", q -> {
			String key = q.s("keyword").toLowerCase(Locale.ROOT);
			List<String> codes = new ArrayList<>();
			for (Row e : state().exercises)
				if (!key.isEmpty() && e.s("ExeName").toLowerCase(Locale.ROOT).contains(key))
					codes.add(e.s("Execode"));
			return codes.isEmpty() ? fail("") : ok("Msg", String.join(",", codes));
		});
		route(EXE + "Exe_GetPrevNextExe", q -> {
			TreeSet<String> dates = new TreeSet<>();
			for (Row r : state().exeLog)
				if (r.s("UID").equals(q.s("uid")))
					dates.add(r.s("Date"));
			String at = Food.pick(dates, q.date(""), q.s("prevNext"));
			if (at == null)
				return fail("");
			List<String> names = new ArrayList<>();
			for (Row r : day(q.s("uid"), at))
				names.add(r.s("ExeName"));
			return Food.found(dates, at).with("ExeName", String.join(", ", names));
		});
		route(EXE + "Exe_SetPrevNextExe", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String to = q.date("set");
			List<Row> source = day(m.s("UID"), q.date(""));
			if (source.isEmpty())
				return fail("Nothing to copy");
			String sn = "";
			for (Row r : source) {
				Row copy = new Row();
				copy.putAll(r);
				sn = String.valueOf(s.next());
				s.exeLog.add(copy.set("SN", sn, "Date", to));
			}
			return ok("Msg", source.size(), "SN", sn, "ExeKcal", num(total(m.s("UID"), to)));
		});
	}

	private static List<Row> day(String uid, String date) {
		return State.where(state().exeLog, r -> r.s("UID").equals(uid) && r.s("Date").equals(date));
	}

	private static double total(String uid, String date) {
		double k = 0;
		for (Row r : day(uid, date))
			k += r.d("ExeKcal");
		return k;
	}

	private static Row catalogue(String code) {
		return State.first(state().exercises, e -> e.s("Execode").equals(code));
	}

	private static Row fill(Row r, Req q) {
		for (String k : FIELDS)
			if (q.p.containsKey(k))
				r.put(k, q.s(k));
		return r;
	}

	/** Kcal of a logged exercise when the app sent none: the app's own formulas by code type (SportsAddStep1). */
	static double kcal(State s, Row m, Row r) {
		Row e = catalogue(r.s("Execode"));
		if (e == null) {
			Row own = State.first(s.userExercises, u -> u.s("UID").equals(m.s("UID")) && u.s("ExeName").equals(r.s("ExeName")));
			return own == null ? 0 : own.d("ExeKcal");
		}
		double wt = s.weight(m), f = r.d("ExeIntensityFactor") > 0 ? r.d("ExeIntensityFactor") : e.d("ExeIntensityFactor2");
		double mets = e.d("StdMets"), reps = r.d("ExeSet") * e.d("ExeSetFactor") * r.d("ExeCount") * e.d("ExeCountFactor");
		switch (e.s("Execode").charAt(0)) {
			case '1':
				return mets * f * wt * r.d("ExeTime") / 60 * 1.05;
			case '2':
				return mets * e.d("ExeDistanceFactor") * r.d("ExeDistance") * wt * 1.05;
			case '3':
				return r.d("ExeWeight") * mets * wt * reps * 1.05;
			case '4':
				return mets * f * wt * reps * 1.05;
			default:
				return mets * wt * reps * 1.05;
		}
	}
}
