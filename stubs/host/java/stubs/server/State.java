/*
 * Stand-in backend (see Server): the in-memory state behind every answer, and the values derived
 * from it that several endpoints share (gaps/server-spec.md sections S and T). Every record is a Row
 * of texts keyed the way the app sends and reads them, so tests can check what was stored.
 */
package stubs.server;

import static stubs.server.Server.ymd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class State {
	/** One stored record: field name to text. */
	public static final class Row extends LinkedHashMap<String, String> {
		Row(Object... kv) {
			set(kv);
		}

		Row set(Object... kv) {
			for (int n = 0; n + 1 < kv.length; n += 2)
				put(String.valueOf(kv[n]), kv[n + 1] == null ? "" : String.valueOf(kv[n + 1]));
			return this;
		}

		double d(String k) {
			return Server.d(get(k));
		}

		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		/** The named fields as a JSON object of texts. */
		Server.Obj json(String... keys) {
			Server.Obj o = Server.obj();
			for (String k : keys)
				o.with(k, s(k));
			return o;
		}
	}

	/** Members by UID: UID, TelHp, Pwd, IsTempPWD, Gender, Height, Age, UserNickname, Name, Email, AdaNo, Country, TimeZone, WeeklyGoal, GoalWalk, GoalExe, GoalFood. */
	public final Map<String, Row> members = new LinkedHashMap<>();
	/** Phone-change codes: OldTelHp, TelHp, AuthNum, Expires (epoch ms). */
	public final List<Row> authNums = new ArrayList<>();
	/** LastVer, Url. */
	public final Row config = new Row();
	/** Catalogues (Foodcode/Execode, names, nutrition, Version yyyyMMdd, Created yyyyMMdd). */
	public final List<Row> foods = new ArrayList<>(), exercises = new ArrayList<>();
	/** User-made foods and exercises (UID, FoodName/ExeName, kcal, ...). */
	public final List<Row> userFoods = new ArrayList<>(), userExercises = new ArrayList<>();
	/** Logs: food (SN, UID, Date, MealTime B/N/D/S, Foodcode, ...) and exercise (SN, UID, Date, Execode, ...). */
	public final List<Row> foodLog = new ArrayList<>(), exeLog = new ArrayList<>();
	/** Band activity: 30-minute slots (UID, Date, Time, Minute, Walk, Run, ..., Uploaded) and per-session totals (Minute -1). */
	public final List<Row> slots = new ArrayList<>(), sessionTotals = new ArrayList<>();
	/** Sleep sessions (UID, Start, Wake yyyyMMddHHmm, Date = wake day) and their events (SN, UID, Start, EventType, Minutes). */
	public final List<Row> sleeps = new ArrayList<>(), sleepEvents = new ArrayList<>();
	/** Body composition records: UID, Datetime (yyyyMMddHHmmss), HT, WT, PBF, SMM, VfaLevel, Type, Etc. */
	public final List<Row> inbody = new ArrayList<>();
	/** Friend links: Owner, Friend (UIDs), Type (InBody/Act), Open ("1" I show my data), IsNew. */
	public final List<Row> friends = new ArrayList<>();
	/** Ranking failures the app reports (Act_GetRankingFriendSyncLog): the fields it sent. */
	public final List<Row> rankingLogs = new ArrayList<>();
	/** Challenge (ChallengeID, StartDate, Duration, TotalMember, MiniumABO), groups, their members, stories. */
	public final List<Row> challenges = new ArrayList<>(), groups = new ArrayList<>(), groupMembers = new ArrayList<>(), stories = new ArrayList<>();
	/** Counsel messages: Uid, Datetimes, Ment, Type (Q/A), Read. */
	public final List<Row> counsel = new ArrayList<>();
	/** Assessment accounts (Email, Pwd, Name, Phone, UID, AdaNo, MasterCode, Country, ConversionDate, ExpireDate, LifeKey, Motivation, AssessmentDate, Answers). */
	public final List<Row> accounts = new ArrayList<>();
	/** Master codes (Code, Country, UsedBy) and ADA numbers (AdaNo, AdaPwd, Name, Email, Phone). */
	public final List<Row> masterCodes = new ArrayList<>(), adas = new ArrayList<>();
	/** Food advice plans (UID, SN, FoodDate, FoodCate) and their items (PlanSN, Weekday 0=Sunday, MealTime, Foodcode, FoodName, FoodQuan, FoodKcal). */
	public final List<Row> plans = new ArrayList<>(), planItems = new ArrayList<>();
	/** Exercise videos: Country, VideoName, VideoImageURL, VideoURL. */
	public final List<Row> videos = new ArrayList<>();

	private int serial = 1000;

	/** The next serial number (SN, UID, group id). */
	int next() {
		return ++serial;
	}

	static <T extends Map<String, String>> List<T> where(List<T> rows, Predicate<T> p) {
		return rows.stream().filter(p).collect(Collectors.toList());
	}

	static <T extends Map<String, String>> T first(List<T> rows, Predicate<T> p) {
		for (T r : rows)
			if (p.test(r))
				return r;
		return null;
	}

	Row memberByPhone(String tel) {
		return first(new ArrayList<>(members.values()), m -> m.s("TelHp").equals(tel));
	}

	Row account(String email) {
		return first(accounts, a -> a.s("Email").equalsIgnoreCase(email));
	}

	Row accountOf(String uid) {
		return first(accounts, a -> a.s("UID").equals(uid));
	}

	// ---- body composition ---------------------------------------------------------------------

	/** The member's newest record up to the date (yyyyMMdd, null = any), or null. */
	Row lastInBody(String uid, String upTo) {
		Row best = null;
		for (Row r : inbody)
			if (r.s("UID").equals(uid) && (upTo == null || r.s("Datetime").compareTo(upTo + "999999") <= 0)
					&& (best == null || r.s("Datetime").compareTo(best.s("Datetime")) > 0))
				best = r;
		return best;
	}

	/** Latest measured weight, else the app's own estimate from height (MemberActivity). */
	double weight(Row m) {
		Row r = lastInBody(m.s("UID"), null);
		if (r != null)
			return r.d("WT");
		double h = m.d("Height");
		return h * h * ("F".equals(m.s("Gender")) ? 0.0021 : 0.0022);
	}

	/** BMR from the newest record's fat-free mass, else Mifflin-St Jeor. */
	int bmr(Row m) {
		Row r = lastInBody(m.s("UID"), null);
		if (r != null)
			return (int) Math.round(370 + 21.6 * r.d("WT") * (1 - r.d("PBF") / 100));
		double v = 10 * weight(m) + 6.25 * m.d("Height") - 5 * m.d("Age") + ("F".equals(m.s("Gender")) ? -161 : 5);
		return (int) Math.round(v);
	}

	/** Recommended food kcal for the member's weekly weight goal (same rules as the app's CalCalculator). */
	int recFood(Row m) {
		double wg = m.d("WeeklyGoal"), b = bmr(m), base = b * 1.2;
		if (wg == 0.5)
			return base + 500 >= 1200 ? (int) (base + 500) : 0;
		if (wg == -0.5)
			return base - 400 < 1200 ? 1200 : (int) (base - 400);
		if (wg == -1)
			return base - 700 < 1200 ? 1200 : (int) (base - 700);
		return (int) base;
	}

	/** Recommended exercise kcal (without BMR), CalCalculator rules. */
	int recExe(Row m) {
		double wg = m.d("WeeklyGoal"), b = bmr(m), base = b * 1.2;
		if (wg == 0.5)
			return base + 500 >= 1200 ? (int) (0.2 * b) : 0;
		if (wg == -0.5)
			return base - 400 < 1200 ? (int) (1700 - b) : (int) (100 + 0.2 * b);
		if (wg == -1)
			return base - 700 < 1200 ? (int) (2150 - b) : (int) (250 + 0.2 * b);
		return (int) base - (int) b;
	}

	/** Standard values for the record's height and the member's gender. */
	static double[] standards(Row r, boolean female) {
		double ht = r.d("HT") / 100, stdWt = 22 * ht * ht;
		return new double[] {stdWt, female ? 23 : 15, (female ? 0.38 : 0.45) * stdWt};
	}

	/** InBody score: 80 − PBF excess + 2 × muscle above standard, within 34..100. */
	static int score(Row r, boolean female) {
		double[] std = standards(r, female);
		long v = Math.round(80 - (r.d("PBF") - std[1]) + 2 * (r.d("SMM") - std[2]));
		return (int) Math.max(34, Math.min(100, v));
	}

	static double fatMass(Row r) {
		return r.d("WT") * r.d("PBF") / 100;
	}

	// ---- activity, exercise, food sums ----------------------------------------------------------

	/** Steps (walk + run) of the member from..to inclusive (yyyyMMdd). */
	int steps(String uid, String from, String to) {
		int n = 0;
		for (Row s : slots)
			if (s.s("UID").equals(uid) && s.s("Date").compareTo(from) >= 0 && s.s("Date").compareTo(to) <= 0)
				n += (int) (s.d("Walk") + s.d("Run"));
		return n;
	}

	/** Burned kcal: exercise logs plus band walk/run kcal, from..to inclusive. */
	double burned(String uid, String from, String to) {
		double k = 0;
		for (Row e : exeLog)
			if (e.s("UID").equals(uid) && e.s("Date").compareTo(from) >= 0 && e.s("Date").compareTo(to) <= 0)
				k += e.d("ExeKcal");
		for (Row s : slots)
			if (s.s("UID").equals(uid) && s.s("Date").compareTo(from) >= 0 && s.s("Date").compareTo(to) <= 0)
				k += s.d("WalkKcal") + s.d("RunKcal");
		return k;
	}

	double eaten(String uid, String date, String meal) {
		double k = 0;
		for (Row f : foodLog)
			if (f.s("UID").equals(uid) && f.s("Date").equals(date) && (meal == null || f.s("MealTime").equals(meal)))
				k += f.d("FoodKcal");
		return k;
	}

	/** Fat mass change from..to in kg (negative = fat lost); 0 without two records. */
	double fatChange(String uid, String from, String to) {
		Row first = null;
		for (Row r : inbody)
			if (r.s("UID").equals(uid) && r.s("Datetime").compareTo(from) >= 0
					&& (first == null || r.s("Datetime").compareTo(first.s("Datetime")) < 0))
				first = r;
		Row last = lastInBody(uid, to);
		return first == null || last == null || last.s("Datetime").compareTo(first.s("Datetime")) <= 0 ? 0 : fatMass(last) - fatMass(first);
	}

	int records(String uid, String from, String to) {
		return where(inbody, r -> r.s("UID").equals(uid) && r.s("Datetime").compareTo(from) >= 0 && r.s("Datetime").compareTo(to + "999999") <= 0).size();
	}

	// ---- challenge ------------------------------------------------------------------------------

	/** The active challenge (the newest one). */
	Row challenge() {
		return challenges.isEmpty() ? null : challenges.get(challenges.size() - 1);
	}

	/** Last day of the challenge, yyyyMMdd. */
	static String challengeEnd(Row c) {
		return ymd(Server.date(c.s("StartDate")).plusDays((long) c.d("Duration") - 1));
	}

	/** The group member row of the member (by e-mail of their account or phone), or null. */
	Row groupMemberOf(Row m) {
		Row acc = accountOf(m.s("UID"));
		String email = acc == null ? m.s("Email") : acc.s("Email");
		return first(groupMembers, g -> (!email.isEmpty() && g.s("Email").equalsIgnoreCase(email)) || (!m.s("TelHp").isEmpty() && g.s("Phone").equals(m.s("TelHp"))));
	}

	/** The member behind a group member row, or null. */
	Row memberOf(Row gm) {
		Row acc = account(gm.s("Email"));
		if (acc != null && members.containsKey(acc.s("UID")))
			return members.get(acc.s("UID"));
		Row m = gm.s("Phone").isEmpty() ? null : memberByPhone(gm.s("Phone"));
		return m != null ? m : first(new ArrayList<>(members.values()), x -> !gm.s("Email").isEmpty() && x.s("Email").equalsIgnoreCase(gm.s("Email")));
	}
}
