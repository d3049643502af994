/*
 * Stand-in backend (see Server), groups N and O of gaps/server-spec.md: the assessment ("life key")
 * account with ADA numbers and master codes, scoring of the answers sent, weekly food advice plans
 * built from the catalogue, the exercise advice of the same plans, and the exercise video list.
 *
 * The question file is an app asset (bodykeysea/assessment/questions_<lang>.txt), so the server
 * keeps the same question numbers: Q1 motivation (one option: 1 lose weight, 2 build muscle,
 * 3 eat healthier, 4 more energy); Q2-Q6 profile (not scored). Diet: carb points = Q7 craving 1-2,
 * Q8 option 1 (sleepy after rice or bread) and Q9 picks 1-3; fat points = Q7 craving 3-4 and Q9
 * picks 4-6; more carb points or a tie = Diet-Carb, else Diet-Fat. Activity: Q11 daily movement
 * (one option 1-4, 3 or more = Highneat), Q10 exercise "days,minutes" (days x minutes of 150 or
 * more = HighPA). Mindset: Q13 and Q14 confidence (option n = n-1 of 0-9), average 7 or more
 * Certain, 5 Confident, 3 Optimistic, else Uncertain. Stress: Q16 level (option n = n-1 of 0-9)
 * plus Q17 stress eating (1 never 0, 2 sometimes 1, 3 often 2): 0-3 Low, 4-7 Average, 8+ High.
 * Sleep: Q19 option 1 (rested) = Deep, else Light; Q18 option 3 or 4 (7 hours or more) = Ample.
 * Meal: Q22 good foods picked out of 5 (70 % or more = Good).
 */
package stubs.server;

import static stubs.server.Server.date;
import static stubs.server.Server.fail;
import static stubs.server.Server.num;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;
import static stubs.server.Server.today;
import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Assessment {
	private static final String SEA = "/wcf/sea/JalveNo_Interface_Service/";
	private static final String INDIA = "/wcf/INDIA/GalleRex_Interface_Service/";
	private static final String EXE = "/wcf/exe/Exe_Interface_Service/";
	private static final String[] MOTIVATION = {"Lose weight", "Build muscle", "Eat healthier", "Have more energy"};
	/** Advice meals and their share of the day's food goal. */
	private static final String MEALS = "BLDME";
	private static final double[] SHARE = {0.25, 0.30, 0.25, 0.10, 0.10};

	private Assessment() {
	}

	static void routes() {
		route(SEA + "JalveNo_GetJsonToLogin", q -> {
			Row acc = state().account(q.s("Email"));
			if (acc == null || !acc.s("Pwd").equals(q.s("Pwd")))
				return fail("Check your e-mail or password");
			return ok("State", acc.s("ExpireDate").compareTo(ymd(LocalDate.now())) >= 0 ? "Active" : "Expired", "Motivation", acc.s("Motivation"));
		});
		route("/wcf/ACCL/BravimexCHINA_Interface_Service/BravimexCHINA_ValidationMasterCode", q -> masterCode(q.s("code"), q.s("Email")));
		route(INDIA + "GalleRex_ValidationMasterCode", q -> {
			if (!q.s("code").isEmpty())
				return masterCode(q.s("code"), q.s("Email"));
			Row ada = State.first(state().adas, a -> a.s("AdaNo").equals(q.s("AdaNo")) && a.s("AdaPwd").equals(q.s("Pwd")));
			return ada == null ? fail("Check your ADA number or password") : ok("Name", ada.s("Name"), "Email", ada.s("Email"));
		});
		route(SEA + "JalveNo_RegisterMember", q -> {
			State s = state();
			String email = q.s("Email"), uid = q.s("UID"), code = q.s("MasterCode");
			Row m = s.members.get(uid);
			if (m == null)
				return fail("NoUser");
			if (email.isEmpty() || q.s("Pwd").isEmpty())
				return fail("E-mail and password are required");
			Row acc = s.account(email);
			if (acc != null && !acc.s("UID").equals(uid))
				return fail("ExistMember");
			Row mc = null;
			if (!code.isEmpty()) {
				mc = State.first(s.masterCodes, c -> c.s("Code").equals(code) && (c.s("UsedBy").isEmpty() || c.s("UsedBy").equalsIgnoreCase(email)));
				if (mc == null)
					return fail("Invalid master code");
			}
			if (code.isEmpty() && State.first(s.adas, a -> a.s("AdaNo").equals(q.s("AdaNo"))) == null)
				return fail("A master code or an ADA number is required");
			if (mc != null)
				mc.put("UsedBy", email);
			LocalDate today = today(m);
			if (acc == null)
				s.accounts.add(acc = new Row("LifeKey", "", "Motivation", "", "AssessmentDate", ""));
			acc.set("Email", email, "Pwd", q.s("Pwd"), "Name", q.s("Name"), "Phone", q.s("Phone").isEmpty() ? m.s("TelHp") : q.s("Phone"),
					"UID", uid, "AdaNo", q.s("AdaNo"), "MasterCode", code, "Country", q.s("Country"),
					"ConversionDate", q.s("ConversionDate").isEmpty() ? ymd(today) : q.s("ConversionDate"),
					"ExpireDate", q.s("ExpireDate").isEmpty() ? ymd(today.plusYears(1)) : q.s("ExpireDate"));
			m.set("AdaNo", q.s("AdaNo").isEmpty() ? m.s("AdaNo") : q.s("AdaNo"), "Name", q.s("Name").isEmpty() ? m.s("Name") : q.s("Name"),
					"Country", q.s("Country"));
			return ok();
		});
		route(INDIA + "GalleRex_SendAssessment", q -> {
			State s = state();
			Row acc = s.account(q.s("Email"));
			if (acc == null)
				return fail("NoUser");
			JSONObject answers;
			try {
				answers = new JSONObject(q.s("Assessment"));
			} catch (Exception e) {
				return fail("Assessment answers are missing");
			}
			String lifeKey = score(answers), motivation = pick(MOTIVATION, answers.optString("Q1"));
			Row m = s.members.get(acc.s("UID"));
			acc.set("LifeKey", lifeKey, "Motivation", motivation, "AssessmentDate", ymd(today(m)), "Answers", answers.toString());
			if (m != null)
				plan(s, m, lifeKey.split(",")[0]);
			return ok("Msg", lifeKey, "Motivation", motivation);
		});
		route(INDIA + "GalleRex_SendAssessmentWithOption", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String goal = q.s("weightControl"), option = q.s("option").isEmpty() ? "0" : q.s("option");
			if (List.of("0.5", "0", "-0.5", "-1").contains(goal.replaceAll("\\.0$", "")))
				m.put("WeeklyGoal", goal);
			if (q.s("gender").equals("M") || q.s("gender").equals("F"))
				m.put("Gender", q.s("gender"));
			if (option.equals("0") || option.equals("1"))
				m.set("GoalExe", s.recExe(m), "GoalFood", s.recFood(m));
			Row acc = s.accountOf(m.s("UID"));
			if (option.equals("0"))
				plan(s, m, acc == null || acc.s("LifeKey").isEmpty() ? "Diet-Carb" : acc.s("LifeKey").split(",")[0]);
			return ok();
		});

		route("/wcf/food/Food_Interface_Service/Food_GetFoodAdviceList", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (Row p : state().plans)
				if (p.s("UID").equals(q.s("uid")))
					out.add(p.json("FoodDate", "FoodCate", "SN"));
			return rows(out);
		});
		route("/wcf/accl/BravimexCHINA_Interface_Service/BravimexCHINA_Food_GetFoodAdviceDetail", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return Server.noUserRows();
			Row plan = advice(s, m, q.s("adviceID"));
			if (plan == null)
				return noAdvice();
			String sn = plan.s("SN"), weekday = String.valueOf(date(q.s("date")).getDayOfWeek().getValue() % 7);
			List<Row> items = State.where(s.planItems, x -> x.s("PlanSN").equals(sn) && x.s("Weekday").equals(weekday));
			double day = 0;
			for (Row x : items)
				day += x.d("FoodKcal");
			List<JSONObject> out = new ArrayList<>();
			for (Row x : items)
				if (q.s("mealTime").isEmpty() || q.s("mealTime").equals(x.s("MealTime")))
					out.add(x.json("Foodcode", "FoodName", "FoodKcal", "MealTime", "FoodQuan").with("SN", sn, "kcal", num(day)));
			return out.isEmpty() ? noAdvice() : rows(out);
		});
		route(EXE + "Exe_GetExeAdviceList", q -> {
			Row acc = state().accountOf(q.s("uid"));
			String[] key = (acc == null ? "" : acc.s("LifeKey")).split(",");
			List<JSONObject> out = new ArrayList<>();
			for (Row p : state().plans)
				if (p.s("UID").equals(q.s("uid")))
					out.add(Server.obj("ExeDate", p.s("FoodDate"), "Execate", key.length > 1 ? key[1] : "", "SN", p.s("SN")));
			return rows(out);
		});
		route(EXE + "Exe_GetExeAdviceDetail", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return Server.noUserRows();
			Row plan = advice(s, m, q.s("adviceID"));
			if (plan == null)
				return new JSONArray();
			// two timed catalogue exercises a day (chosen by plan and weekday), each half the day's exercise goal in 10 to 60 minutes
			List<JSONObject> out = new ArrayList<>();
			List<Row> timed = State.where(s.exercises, e -> "min".equals(e.s("ExeUnit")));
			int day = date(q.s("date")).getDayOfWeek().getValue() % 7, first = Math.floorMod((plan.s("SN") + day).hashCode(), timed.size());
			double goal = m.d("GoalExe") > 0 ? m.d("GoalExe") : s.recExe(m);
			for (int k = 0; k < 2; k++) {
				Row e = timed.get((first + k) % timed.size());
				double perMinute = Exercise.kcal(s, m, new Row("Execode", e.s("Execode"), "ExeTime", 1));
				long minutes = Math.min(60, Math.max(10, Math.round(goal / 2 / perMinute / 5) * 5));
				out.add(Server.obj("ExeName", e.s("ExeName") + " " + minutes + " min", "ExeKcal", Server.i(perMinute * minutes)));
			}
			return rows(out);
		});
		route(SEA + "JalveNo_GetExerciseVideoList", q -> {
			List<Row> videos = State.where(state().videos, v -> v.s("Country").equals(q.s("country")));
			if (videos.isEmpty())
				videos = State.where(state().videos, v -> v.s("Country").equals("en"));
			List<JSONObject> out = new ArrayList<>();
			for (Row v : videos)
				out.add(v.json("VideoName", "VideoImageURL", "VideoURL"));
			return rows(out);
		});
	}

	/**
	 * The member's advice plan: the one named by adviceID ("" = the newest); made when the member
	 * has a life key and no plan yet; null when there is none.
	 */
	private static Row advice(State s, Row m, String adviceID) {
		Row plan = null;
		for (Row p : s.plans)
			if (p.s("UID").equals(m.s("UID")) && (adviceID.isEmpty() || p.s("SN").equals(adviceID)))
				plan = p;
		Row acc = s.accountOf(m.s("UID"));
		if (plan == null && acc != null && !acc.s("LifeKey").isEmpty())
			plan = plan(s, m, acc.s("LifeKey").split(",")[0]);
		return plan;
	}

	/** No food advice: Result "0" with the fields the screen reads, empty but the day total it parses. */
	private static JSONArray noAdvice() {
		return new JSONArray().put(fail("").with("FoodName", "", "FoodKcal", "", "MealTime", "", "FoodQuan", "", "SN", "", "Foodcode", "", "kcal", "0"));
	}

	private static Server.Obj masterCode(String code, String email) {
		Row c = State.first(state().masterCodes, x -> x.s("Code").equals(code));
		if (c == null)
			return fail("Invalid master code");
		if (!c.s("UsedBy").isEmpty() && !c.s("UsedBy").equalsIgnoreCase(email))
			return fail("This master code has been used");
		return ok("Country", c.s("Country"));
	}

	/** The text of a one-based option number, "" when out of range. */
	private static String pick(String[] options, String answer) {
		int n = (int) Server.d(answer.split(",")[0]);
		return n >= 1 && n <= options.length ? options[n - 1] : "";
	}

	private static int picks(JSONObject answers, String q) {
		int n = 0;
		for (String v : answers.optString(q).split(","))
			n += v.trim().isEmpty() ? 0 : 1;
		return n;
	}

	/** The six life-key codes from the answers (map in the comment at the top). */
	static String score(JSONObject a) {
		String[] pa = (a.optString("Q10") + ",0").split(",");
		int q7 = (int) Server.d(a.optString("Q7")), carb = q7 == 1 || q7 == 2 ? 1 : 0, fat = q7 >= 3 ? 1 : 0;
		carb += Server.d(a.optString("Q8")) == 1 ? 1 : 0;
		for (String v : a.optString("Q9").split(","))
			if (!v.trim().isEmpty())
				if (Server.d(v) <= 3)
					carb++;
				else
					fat++;
		double mind = (Server.d(a.optString("Q13")) - 1 + Server.d(a.optString("Q14")) - 1) / 2;
		double stress = Server.d(a.optString("Q16")) - 1 + Math.max(0, Server.d(a.optString("Q17")) - 1);
		return String.join(",",
				"Diet-" + (carb >= fat ? "Carb" : "Fat"),
				"Activity-" + (Server.d(a.optString("Q11")) >= 3 ? "Highneat" : "Lowneat") + "-" + (Server.d(pa[0]) * Server.d(pa[1]) >= 150 ? "HighPA" : "LowPA"),
				"Mindset-" + (mind >= 7 ? "Certain" : mind >= 5 ? "Confident" : mind >= 3 ? "Optimistic" : "Uncertain"),
				"Stress-" + (stress <= 3 ? "Low" : stress <= 7 ? "Average" : "High"),
				"Sleep-" + (Server.d(a.optString("Q19")) == 1 ? "Deep" : "Light") + "And" + (Server.d(a.optString("Q18")) >= 3 ? "Ample" : "Brief"),
				"Meal-" + (picks(a, "Q22") >= 0.7 * 5 ? "Good" : "NeedImprovements"));
	}

	/**
	 * A new weekly plan for the member: each day's food goal split B 25 %, L 30 %, D 25 %, M 10 %,
	 * E 10 %, each meal one catalogue food of its class (lowest carb share first for Diet-Carb,
	 * lowest fat share for Diet-Fat; chosen by member, weekday and meal) in half portions, 0.5 to 3.
	 */
	static Row plan(State s, Row m, String cate) {
		double goal = m.d("GoalFood") > 0 ? m.d("GoalFood") : s.recFood(m);
		boolean fat = "Diet-Fat".equals(cate);
		Row plan = new Row("UID", m.s("UID"), "SN", s.next(), "FoodDate", ymd(today(m)), "FoodCate", fat ? "Diet-Fat" : "Diet-Carb");
		s.plans.add(plan);
		for (int day = 0; day < 7; day++)
			for (int k = 0; k < MEALS.length(); k++) {
				String meal = MEALS.substring(k, k + 1);
				List<Row> foods = State.where(s.foods, f -> f.s("Meals").contains(meal));
				foods.sort(Comparator.comparingDouble(f -> (fat ? f.d("Fat") * 9 : f.d("Car") * 4) / f.d("Kcal")));
				Row f = foods.get(Math.floorMod((m.s("UID") + day + meal).hashCode(), (foods.size() + 1) / 2));
				double quan = Math.min(3, Math.max(0.5, Math.round(goal * SHARE[k] / f.d("Kcal") * 2) / 2.0));
				s.planItems.add(new Row("PlanSN", plan.s("SN"), "Weekday", day, "MealTime", meal, "Foodcode", f.s("Foodcode"),
						"FoodName", f.s("FoodName"), "FoodQuan", num(quan), "FoodKcal", num(quan * f.d("Kcal"))));
			}
		return plan;
	}
}
