/*
 * Stand-in backend (see Server): the seed data set it starts with (gaps/server-spec.md section U):
 * the food and exercise catalogues, app version, demo members with body records, band activity and
 * friendships, one challenge with one group, master codes, ADA numbers and exercise videos.
 * Demo logins: phone 01011112222 / 01022223333 / 01033334444, password "pass1234";
 * 01044445555 is pre-registered (no password yet). -Dseed=empty starts with no members.
 */
package stubs.server;

import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import java.time.LocalDate;

final class Seed {
	static final String VERSION = "20240101";

	private Seed() {
	}

	static State fill(State s) {
		s.config.set("LastVer", "1.0.0", "Url", "market://details?id=gallerex.nutrilitewow");
		// code, name, unit, weight g, kcal, carb, protein, fat, fibre, sodium mg, group (C cereal, V veg, M meat, K milk, F fruit), meal classes
		Object[][] foods = {
				{"200001", "Steamed white rice", "bowl", 210, 300, 66, 5.6, 0.6, 0.6, 2, "C", "LD"},
				{"200002", "Boiled egg", "piece", 50, 78, 0.6, 6.3, 5.3, 0, 62, "M", "B"},
				{"200003", "Whole-wheat bread", "slice", 30, 75, 12.6, 3.6, 1.0, 2.0, 140, "C", "B"},
				{"200004", "Low-fat milk", "cup", 200, 100, 10, 6.8, 3.2, 0, 100, "K", "BM"},
				{"200005", "Banana", "piece", 120, 105, 27, 1.3, 0.4, 3.1, 1, "F", "ME"},
				{"200006", "Apple", "piece", 180, 95, 25, 0.5, 0.3, 4.4, 2, "F", "ME"},
				{"200007", "Grilled chicken breast", "serving", 100, 165, 0, 31, 3.6, 0, 74, "M", "LD"},
				{"200008", "Fried rice", "plate", 250, 420, 60, 10, 14, 1.5, 800, "C", "LD"},
				{"200009", "Noodle soup", "bowl", 400, 350, 50, 15, 9, 2.5, 1500, "C", "LD"},
				{"200010", "Mixed salad", "bowl", 150, 45, 8, 2, 0.5, 3, 30, "V", "LD"},
				{"200011", "Steamed fish", "serving", 100, 120, 0, 22, 3, 0, 90, "M", "LD"},
				{"200012", "Orange juice", "glass", 200, 90, 21, 1.4, 0.4, 0.4, 2, "F", "BM"},
		};
		for (Object[] f : foods)
			s.foods.add(new Row("Foodcode", f[0], "FoodName", f[1], "Unit", f[2], "UnitFac", 1, "Weight", f[3], "Kcal", f[4],
					"Car", f[5], "Pro", f[6], "Fat", f[7], "Tdf", f[8], "Na", f[9], "Group", f[10], "Meals", f[11],
					"Version", VERSION, "Created", VERSION));
		// code, name, StdMets, unit, distance factor; intensity factors 1.2/1.0/0.8, set and count factor 1
		Object[][] exes = {
				{"1001", "Walking", 3.5, "min", 0}, {"1002", "Cycling", 6.0, "min", 0}, {"1003", "Swimming", 7.0, "min", 0},
				{"1004", "Yoga", 2.5, "min", 0}, {"2001", "Running", 8.0, "km", 0.125}, {"2002", "Brisk walking", 5.0, "km", 0.2},
				{"3001", "Dumbbell curl", 0.0018, "kg", 0}, {"3002", "Bench press", 0.0012, "kg", 0},
				{"4001", "Push-up", 0.011, "times", 0}, {"4002", "Sit-up", 0.008, "times", 0},
				{"5001", "Jump rope", 0.0032, "times", 0}, {"5002", "Squat", 0.006, "times", 0},
		};
		for (Object[] e : exes)
			s.exercises.add(new Row("Execode", e[0], "ExeName", e[1], "StdMets", e[2], "ExeUnit", e[3], "ExeIntensityFactor1", 1.2,
					"ExeIntensityFactor2", 1.0, "ExeIntensityFactor3", 0.8, "ExeDistanceFactor", e[4], "ExeSetFactor", 1,
					"ExeCountFactor", 1, "Version", VERSION, "Created", VERSION));
		for (int n = 1; n <= 5; n++)
			s.masterCodes.add(new Row("Code", String.format("INMC%09d", n), "Country", "IN", "UsedBy", ""));
		String[][] adas = {
				{"7000001", "ada1pass", "Alex Tan", "alex@demo.example", "01011112222"},
				{"7000002", "ada2pass", "Bella Lim", "bella@demo.example", "01022223333"},
				{"7000003", "ada3pass", "Chen Wei", "chen@demo.example", "01033334444"},
				{"7000004", "ada4pass", "Dina Rao", "dina@demo.example", "01055556666"},
				{"7000005", "ada5pass", "Eko Putra", "eko@demo.example", "01066667777"},
				{"7000006", "ada6pass", "Farah Aziz", "farah@demo.example", "01077778888"},
		};
		for (String[] a : adas)
			s.adas.add(new Row("AdaNo", a[0], "AdaPwd", a[1], "Name", a[2], "Email", a[3], "Phone", a[4]));
		String[][] videos = {{"Warm-up stretch", "1"}, {"Core basics", "2"}, {"Cardio at home", "3"}};
		for (String[] v : videos)
			s.videos.add(new Row("Country", "en", "VideoName", v[0], "VideoImageURL", "http://api.service.example/static/video/" + v[1] + ".jpg",
					"VideoURL", "http://api.service.example/static/video/" + v[1] + ".mp4"));
		LocalDate today = LocalDate.now();
		LocalDate start = Server.sunday(today.minusDays(7));
		s.challenges.add(new Row("ChallengeID", "1", "StartDate", ymd(start), "Duration", 60, "TotalMember", 5, "MiniumABO", 2));
		if ("empty".equals(System.getProperty("seed")))
			return s;

		// uid, phone, gender, height, age, nickname, weight, body fat %
		Object[][] people = {
				{"U000001", "01011112222", "M", 175, 35, "Alex", 78.0, 24.0},
				{"U000002", "01022223333", "F", 162, 29, "Bella", 58.0, 29.0},
				{"U000003", "01033334444", "M", 180, 42, "Chen", 85.0, 26.0},
		};
		for (int p = 0; p < people.length; p++) {
			Object[] m = people[p];
			String uid = (String) m[0];
			Row ada = s.adas.get(p);
			s.members.put(uid, new Row("UID", uid, "TelHp", m[1], "Pwd", "pass1234", "IsTempPWD", "0", "Gender", m[2], "Height", m[3],
					"Age", m[4], "UserNickname", m[5], "Name", ada.s("Name"), "Email", ada.s("Email"), "AdaNo", ada.s("AdaNo"),
					"Country", "IN", "TimeZone", "", "WeeklyGoal", "0", "GoalWalk", "10000"));
			s.accounts.add(new Row("Email", ada.s("Email"), "Pwd", "pass1234", "Name", ada.s("Name"), "Phone", m[1], "UID", uid,
					"AdaNo", ada.s("AdaNo"), "MasterCode", "", "Country", "IN", "ConversionDate", ymd(today.minusDays(30)),
					"ExpireDate", ymd(today.plusDays(335)), "LifeKey", "", "Motivation", "", "AssessmentDate", ""));
			// four body records six days apart, each a little leaner
			for (int n = 3; n >= 0; n--)
				s.inbody.add(new Row("UID", uid, "Datetime", ymd(today.minusDays(1 + 6L * n)) + "083000", "HT", m[3],
						"WT", Server.num((double) m[6] + 0.6 * n), "PBF", Server.num((double) m[7] + 0.5 * n),
						"SMM", Server.num(((double) m[6] + 0.6 * n) * ("F".equals(m[2]) ? 0.38 : 0.45)), "VfaLevel", 8 + n / 2, "Type", "H20B", "Etc", ""));
			// two weeks of band activity: a morning and an evening walk
			for (int day = 14; day >= 1; day--) {
				String date = ymd(today.minusDays(day));
				for (String[] slot : new String[][] {{"08", "00"}, {"18", "30"}}) {
					int walk = 1500 + 150 * ((day * (p + 3)) % 7), run = slot[0].equals("18") ? 400 * (p + 1) : 0;
					s.slots.add(new Row("UID", uid, "Date", date, "Time", slot[0], "Minute", slot[1], "Walk", walk, "Run", run,
							"WalkTime", 20, "RunTime", run > 0 ? 4 : 0, "WalkKcal", walk / 25, "RunKcal", run / 15,
							"WalkDistance", walk * 7 / 10, "RunDistance", run * 9 / 10, "Uploaded", System.currentTimeMillis()));
				}
			}
		}
		s.members.put("U000004", new Row("UID", "U000004", "TelHp", "01044445555", "Pwd", "", "IsTempPWD", "0", "Gender", "M",
				"Height", 170, "Age", 30, "UserNickname", "", "Name", "", "Email", "", "AdaNo", "", "Country", "", "TimeZone", "",
				"WeeklyGoal", "0", "GoalWalk", "10000"));
		for (Row m : s.members.values())
			m.set("GoalExe", s.recExe(m), "GoalFood", s.recFood(m));
		// Bella and Chen have each other's and Alex's numbers; Alex's links come from his phone's contacts (the ranking's sync)
		for (String a : new String[] {"U000002", "U000003"})
			for (String b : new String[] {"U000001", "U000002", "U000003"})
				if (!a.equals(b))
					for (String type : new String[] {"InBody", "Act"})
						s.friends.add(new Row("Owner", a, "Friend", b, "Type", type, "Open", "1", "IsNew", "0"));
		String group = String.valueOf(s.next());
		s.groups.add(new Row("GroupID", group, "ChallengeID", "1", "GroupName", "Demo Team", "LeaderEmail", "alex@demo.example",
				"StartDate", ymd(start), "Photo", ""));
		for (int n = 0; n < 5; n++) {
			Row a = s.adas.get(n);
			s.groupMembers.add(new Row("GroupID", group, "AdaNo", a.s("AdaNo"), "Email", a.s("Email"), "Name", a.s("Name"), "Phone", a.s("Phone")));
		}
		return s;
	}
}
