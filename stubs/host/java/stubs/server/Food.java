/*
 * Stand-in backend (see Server), group E of gaps/server-spec.md: the food log (meals B/N/D/S),
 * user-made foods, catalogue search and copying a meal from another day.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.Predicate;

final class Food {
	private static final String FOOD = "/wcf/food/Food_Interface_Service/";
	private static final String[] FIELDS = {"MealTime", "Foodcode", "FoodName", "FoodKcal", "FoodQuan", "FoodUnit", "FoodQuanFactor", "Weight", "InputType"};

	private Food() {
	}

	static void routes() {
		route(FOOD + "Food_GetJsonInputFoodData", q -> {
			if (q.member() == null)
				return noUserRows();
			JSONArray a = new JSONArray();
			for (Row r : day(q.s("uid"), q.date("")))
				a.put(r.json("FoodName", "MealTime", "FoodQuan", "FoodUnit", "FoodKcal", "Foodcode").with("Result", "1"));
			return a;
		});
		route(FOOD + "Food_GetJsonInputMealData", q -> {
			if (q.member() == null)
				return noUserRows();
			List<JSONObject> out = new ArrayList<>();
			for (Row r : meal(q.s("uid"), q.date(""), meal(q.s("mealTime"))))
				out.add(r.json("SN", "FoodName", "FoodKcal", "Foodcode", "FoodUnit", "FoodQuan", "FoodQuanFactor", "Weight", "InputType"));
			return rows(out);
		});
		route(FOOD + "Food_SetJsonAddFood", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String code = q.s("Foodcode"), uid = m.s("UID"), date = q.date(""), meal = meal(q.s("MealTime"));
			if (!known(s, uid, code, q.s("FoodName")))
				return fail("Unknown food " + code);
			if (meal.isEmpty())
				return fail("Unknown meal " + q.s("MealTime"));
			Predicate<Row> sameMeal = r -> r.s("UID").equals(uid) && r.s("Date").equals(date) && r.s("MealTime").equals(meal);
			s.foodLog.removeIf(r -> sameMeal.test(r) && ("Skip".equals(code) || "Skip".equals(r.s("Foodcode"))));
			Row r = fill(new Row("SN", s.next(), "UID", uid, "Date", date), q).set("MealTime", meal);
			s.foodLog.add(r);
			return ok("Msg", "1", "SN", r.s("SN"), "FoodKcal", num(s.eaten(uid, date, meal)));
		});
		route(FOOD + "Food_SetJsonModifyFood", q -> {
			State s = state();
			Row r = own(s.foodLog, q);
			if (r == null)
				return fail("No such food record");
			String meal = meal(q.s("MealTime")).isEmpty() ? r.s("MealTime") : meal(q.s("MealTime"));
			fill(r, q).set("Date", q.s("Year").isEmpty() ? r.s("Date") : q.date(""), "MealTime", meal);
			return ok("FoodKcal", num(s.eaten(r.s("UID"), r.s("Date"), r.s("MealTime"))));
		});
		route(FOOD + "Food_SetJsonDelFood", q -> {
			State s = state();
			Row r = own(s.foodLog, q);
			if (r == null)
				return fail("No such food record");
			s.foodLog.remove(r);
			return ok("FoodKcal", num(s.eaten(r.s("UID"), r.s("Date"), r.s("MealTime"))));
		});
		route(FOOD + "Food_SetJsonAddNewFood", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (q.s("FoodName").isEmpty())
				return fail("Food name is required");
			s.userFoods.removeIf(f -> f.s("UID").equals(m.s("UID")) && f.s("FoodName").equals(q.s("FoodName")));
			Row f = new Row("UID", m.s("UID"), "Foodcode", "100000000");
			for (String k : new String[] {"FoodName", "FoodQuan", "FoodUnit", "FoodKcal", "FoodRef", "Weight", "kcal", "Car", "Pro", "Fat", "ImgName"})
				f.put(k, q.s(k));
			s.userFoods.add(f);
			return ok();
		});
		route(FOOD + "Food_GetJsonLastFood", q -> {
			Row last = null;
			for (Row r : state().foodLog)
				if (r.s("UID").equals(q.s("uid")) && r.s("Foodcode").equals(q.s("Foodcode")))
					last = r;
			return last == null ? fail("") : ok("InputType", last.s("InputType"), "FoodQuanFactor", num(last.d("FoodQuanFactor")),
					"Weight", i(last.d("Weight")), "FoodKcal", num(last.d("FoodKcal")));
		});
		route(FOOD + "Food_GetJsonFoodSearch", q -> {
			String key = q.s("keyword").toLowerCase(Locale.ROOT);
			List<String> codes = new ArrayList<>();
			for (Row f : state().foods)
				if (!key.isEmpty() && f.s("FoodName").toLowerCase(Locale.ROOT).contains(key))
					codes.add(f.s("Foodcode"));
			return codes.isEmpty() ? fail("") : ok("Msg", String.join(",", codes));
		});
		route(FOOD + "Food_GetPrevNextMeal", q -> {
			String uid = q.s("uid"), meal = meal(q.s("mealTime"));
			TreeSet<String> dates = new TreeSet<>();
			for (Row r : state().foodLog)
				if (r.s("UID").equals(uid) && r.s("MealTime").equals(meal) && !"Skip".equals(r.s("Foodcode")))
					dates.add(r.s("Date"));
			String at = pick(dates, q.date(""), q.s("prevNext"));
			if (at == null)
				return fail("");
			List<String> names = new ArrayList<>();
			for (Row r : meal(uid, at, meal))
				names.add(r.s("FoodName"));
			return found(dates, at).with("FoodName", String.join(", ", names));
		});
		route(FOOD + "Food_SetPrevNextMeal", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String uid = m.s("UID"), meal = meal(q.s("mealTime")), to = q.date("set");
			List<Row> source = meal(uid, q.date(""), meal);
			source.removeIf(r -> "Skip".equals(r.s("Foodcode")));
			if (source.isEmpty())
				return fail("Nothing to copy");
			s.foodLog.removeIf(r -> r.s("UID").equals(uid) && r.s("Date").equals(to) && r.s("MealTime").equals(meal) && "Skip".equals(r.s("Foodcode")));
			for (Row r : source) {
				Row copy = new Row();
				copy.putAll(r);
				s.foodLog.add(copy.set("SN", s.next(), "Date", to));
			}
			return ok("Msg", source.size());
		});
	}

	/** The stored meal code: B, N (lunch, also sent as L), D, S; "" when unknown. */
	static String meal(String code) {
		String c = code.trim().toUpperCase(Locale.ROOT);
		return c.equals("L") ? "N" : "BNDS".contains(c) && c.length() == 1 ? c : "";
	}

	private static List<Row> day(String uid, String date) {
		return State.where(state().foodLog, r -> r.s("UID").equals(uid) && r.s("Date").equals(date));
	}

	private static List<Row> meal(String uid, String date, String meal) {
		return State.where(state().foodLog, r -> r.s("UID").equals(uid) && r.s("Date").equals(date) && r.s("MealTime").equals(meal));
	}

	private static boolean known(State s, String uid, String code, String name) {
		if (code.equals("Skip") || code.equals("Simple"))
			return true;
		if (code.equals("100000000"))
			return State.first(s.userFoods, f -> f.s("UID").equals(uid) && f.s("FoodName").equals(name)) != null;
		return State.first(s.foods, f -> f.s("Foodcode").equals(code)) != null;
	}

	private static Row fill(Row r, Req q) {
		for (String k : FIELDS)
			if (q.p.containsKey(k))
				r.put(k, q.s(k));
		if ("Skip".equals(r.s("Foodcode")))
			r.set("FoodKcal", "0");
		return r;
	}

	/** The row named by SN that belongs to the UID of the request, or null. */
	static Row own(List<Row> log, Req q) {
		return State.first(log, r -> r.s("SN").equals(q.s("SN")) && r.s("UID").equals(q.s("UID")));
	}

	/** The day for a history step: "" = that day or the nearest earlier, "0" earlier, "1" later. */
	static String pick(TreeSet<String> dates, String date, String dir) {
		if ("0".equals(dir))
			return dates.lower(date);
		if ("1".equals(dir))
			return dates.higher(date);
		return dates.floor(date);
	}

	static Server.Obj found(TreeSet<String> dates, String at) {
		return ok("Year", Integer.parseInt(at.substring(0, 4)), "Month", Integer.parseInt(at.substring(4, 6)), "Day", Integer.parseInt(at.substring(6)),
				"Prev", dates.lower(at) == null ? "0" : "1", "Next", dates.higher(at) == null ? "0" : "1");
	}
}
