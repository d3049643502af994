/*
 * Stand-in backend (see Server), groups C, D and J of gaps/server-spec.md: the home dashboard (both
 * paths Flag.APP_2 chooses), goals, and the monthly report, all summed from the stored logs.
 */
package stubs.server;

import static stubs.server.Server.date;
import static stubs.server.Server.fail;
import static stubs.server.Server.i;
import static stubs.server.Server.num;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.state;
import static stubs.server.Server.sunday;
import static stubs.server.Server.today;
import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import org.json.JSONArray;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

final class Home {
	private static final String ACT = "/wcf/act/Activity_Interface_Service/";

	private Home() {
	}

	static void routes() {
		Server.Handler home = q -> {
			Row m = q.member();
			return m == null ? fail("NoUser") : home(state(), m);
		};
		route("/wcf/bca/External_Interface_Service/GetJsonHomeData", home);
		route("/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_GetHomeData", home);

		route(ACT + "Act_SetGoalSec", q -> {
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (q.d("Walk") <= 0)
				return fail("Walk goal must be positive");
			m.set("GoalWalk", i(q.d("Walk")), "GoalExe", i(q.d("ExeKcal")), "GoalFood", i(q.d("FoodKcal")));
			return ok();
		});
		route(ACT + "Act_GetGoalNew", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			return ok("Walk", m.s("GoalWalk"), "WalkKcal", i(m.d("GoalWalk") * s.weight(m) * 0.0005), "ExeKcal", m.s("GoalExe"),
					"Kcal", s.recExe(m), "FoodKcal", m.s("GoalFood"), "Total", s.recFood(m));
		});
		route(ACT + "Act_GetGoal", q -> {
			Row m = q.member();
			return m == null ? fail("NoUser") : ok("Walk", m.s("GoalWalk"));
		});

		route("/wcf/report/Report_Interface_Service/Report_GetJsonReportLast", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String uid = m.s("UID");
			LocalDate first = LocalDate.of((int) q.d("year"), (int) q.d("month"), 1);
			JSONArray days = new JSONArray(), wt = new JSONArray(), smm = new JSONArray(), pbf = new JSONArray(), vfa = new JSONArray(),
					food = new JSONArray(), exe = new JSONArray(), walk = new JSONArray(), sleep = new JSONArray();
			for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
				String day = ymd(d);
				Row r = State.first(s.inbody, x -> x.s("UID").equals(uid) && x.s("Datetime").startsWith(day));
				days.put(String.format("%02d.%02d", d.getMonthValue(), d.getDayOfMonth()));
				wt.put(r == null ? "-1" : r.s("WT"));
				smm.put(r == null ? "-1" : r.s("SMM"));
				pbf.put(r == null ? "-1" : r.s("PBF"));
				vfa.put(r == null ? "-1" : r.s("VfaLevel"));
				food.put(num(s.eaten(uid, day, null)));
				exe.put(i(s.burned(uid, day, day) + q.d("bmr")));
				walk.put(String.valueOf(s.steps(uid, day, day)));
				sleep.put(String.valueOf(Sleep.totals(s, uid, day)[3]));
			}
			return ok("DateTxt", days, "VFALevel", vfa, "WT", wt, "SMM", smm, "PBF", pbf, "FoodKcal", food, "ExeKcal", exe, "Walk", walk,
					"SleepTime", sleep, "FoodGoal", q.s("foodGoal"), "ExeGoal", q.s("exeGoal"), "BMR", q.s("bmr"));
		});
	}

	/** The dashboard of the member's today. */
	static Server.Obj home(State s, Row m) {
		String uid = m.s("UID");
		LocalDate today = today(m);
		String day = ymd(today);
		boolean female = "F".equals(m.s("Gender"));
		Row last = s.lastInBody(uid, null);
		Server.Obj o = ok("WT", last == null ? "0" : last.s("WT"), "SMM", last == null ? "0" : last.s("SMM"),
				"PBF", last == null ? "0" : last.s("PBF"), "HScore", last == null ? "0" : State.score(last, female), "BMR", s.bmr(m),
				"Walk", s.steps(uid, day, day), "WalkGoal", i(m.d("GoalWalk")), "WalkWeek", s.steps(uid, ymd(sunday(today)), day),
				"ExeKcal", i(s.burned(uid, day, day)), "ExeGoalKcal", i(m.d("GoalExe")), "FoodKcal", num(s.eaten(uid, day, null)),
				"FoodKcalGoal", i(m.d("GoalFood")));
		for (String meal : new String[] {"B", "L", "D", "S"}) {
			String code = meal.equals("L") ? "N" : meal;
			boolean any = State.first(s.foodLog, f -> f.s("UID").equals(uid) && f.s("Date").equals(day) && f.s("MealTime").equals(code)) != null;
			o.with(meal + "Kcal", any ? num(s.eaten(uid, day, code)) : "-1");
		}
		int[] sleep = Sleep.totals(s, uid, day);
		o.with("SleepTime", sleep[3] == 0 ? "" : sleep[3], "SleepRatio", sleep[3] == 0 ? "" : sleep[0] * 100 / sleep[3]);
		List<Row> answers = State.where(s.counsel, c -> c.s("Uid").equals(uid) && c.s("Type").equals("A"));
		o.with("UnRead", State.where(answers, c -> !"1".equals(c.s("Read"))).size(),
				"LastAnswer", answers.isEmpty() ? "" : answers.get(answers.size() - 1).s("Ment").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		Row c = s.challenge();
		o.with("ChallengeID", c == null ? "" : c.s("ChallengeID"), "StartDate", c == null ? "" : c.s("StartDate"),
				"DDay", c == null ? "" : ChronoUnit.DAYS.between(today, date(State.challengeEnd(c))),
				"TotalMember", c == null ? "" : c.s("TotalMember"), "MiniumABO", c == null ? "" : c.s("MiniumABO"));
		Row gm = s.groupMemberOf(m);
		Row g = gm == null ? null : State.first(s.groups, x -> x.s("GroupID").equals(gm.s("GroupID")));
		o.with("LeaderEmail", "", "GroupID", "", "GroupRanking", "", "BodyFatLost", "");
		if (g != null && c != null) {
			String from = c.s("StartDate");
			List<Server.Obj> ranking = Social.groupRows(s, g.s("ChallengeID"), from, day);
			for (Server.Obj r : ranking)
				if (g.s("GroupID").equals(r.optString("GroupID")))
					o.with("LeaderEmail", g.s("LeaderEmail"), "GroupID", g.s("GroupID"), "GroupRanking", r.optString("Rank"), "BodyFatLost", r.optString("BodyFatLost"));
		}
		o.with("IndividualSteps", "-", "IndividualRanking", "");
		Row acc = s.accountOf(uid);
		if (c != null && Social.individual(s, acc, day))
			for (Server.Obj r : Social.individualRows(s, c.s("StartDate"), day))
				if (uid.equals(r.optString("UID")))
					o.with("IndividualSteps", r.optString("Steps"), "IndividualRanking", r.optString("Rank"));
		o.with("LifeKey", acc == null ? "" : acc.s("LifeKey"), "AssessmentDate", acc == null ? "" : acc.s("AssessmentDate"),
				"ADANO", m.s("AdaNo"), "Country", m.s("Country"));
		return o;
	}
}
