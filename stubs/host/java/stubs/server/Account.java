/*
 * Stand-in backend (see Server), groups A and B of gaps/server-spec.md: app version check, the
 * food/exercise catalogue download, and the member account (join, login, passwords, profile, phone
 * change, deletion). Temporary passwords and phone-change codes are "delivered" by staying in the
 * state (members[uid].Pwd, authNums) and being logged.
 */
package stubs.server;

import static stubs.server.Server.fail;
import static stubs.server.Server.obj;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;

import stubs.server.State.Row;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class Account {
	private static final String ACT = "/wcf/act/Activity_Interface_Service/";
	private static final String BCA = "/wcf/bca/External_Interface_Service/";
	private static final Random RANDOM = new Random();

	private Account() {
	}

	static void routes() {
		route(ACT + "Act_AppCheckWithDBInBody", q -> {
			State s = state();
			return ok("LastVer", s.config.s("LastVer"), "Url", s.config.s("Url"), "Exe_Ver", maxVersion(s.exercises), "Food_Ver", maxVersion(s.foods));
		});
		route("/wcf/exe/Exe_Interface_Service/Exe_GetSyncExeDB", q -> sync(state().exercises, q.s("exeDBVer"), "Execode", Account::exeTuple));
		route("/wcf/food/Food_Interface_Service/Food_GetSyncFoodDBNew", q -> sync(state().foods, q.s("foodDBVer"), "Foodcode", Account::foodTuple));

		route(ACT + "Act_GetJsonToMemberExist", q -> {
			Row m = state().memberByPhone(q.s("telhp"));
			if (m == null)
				return ok("Result", "0", "Msg", "NoUser", "LoginPwd", "False");
			if (!m.s("Pwd").isEmpty())
				return ok("LoginPwd", "False");
			return ok("LoginPwd", "True", "UID", m.s("UID"), "Height", m.s("Height"), "Age", m.s("Age"), "Gender", m.s("Gender"));
		});
		route(ACT + "Act_GetJsonToLoginSystem", q -> {
			State s = state();
			Row m = s.memberByPhone(q.s("telhp"));
			if (m == null || m.s("Pwd").isEmpty() || !m.s("Pwd").equals(q.s("loginpwd")))
				return fail("Check your phone number or password");
			if (!q.s("timezone").isEmpty())
				m.put("TimeZone", q.s("timezone"));
			Row last = s.lastInBody(m.s("UID"), null);
			int bmr = s.bmr(m);
			return ok("UID", m.s("UID"), "UserNickname", m.s("UserNickname"), "TelHp", m.s("TelHp"), "Height", m.s("Height"),
					"Weight", last == null ? "0" : last.s("WT"), "BMR", bmr, "Kcal", m.s("GoalFood"), "ExeKcal", bmr + (int) m.d("GoalExe"),
					"Age", m.s("Age"), "Gender", m.s("Gender"), "StrEmail", m.s("Email"), "StrName", m.s("Name"), "IsTempPWD", m.s("IsTempPWD"));
		});
		route(ACT + "Act_SetJsonToNewUserData", q -> {
			State s = state();
			if (q.s("TelHp").isEmpty() || q.s("LoginPwd").isEmpty())
				return fail("Phone number and password are required");
			if (s.memberByPhone(q.s("TelHp")) != null)
				return fail("This phone number is already registered");
			String uid = "U" + s.next();
			Row m = new Row("UID", uid, "TelHp", q.s("TelHp"), "Pwd", q.s("LoginPwd"), "IsTempPWD", "0", "Gender", q.s("Gender"),
					"Height", q.s("Height"), "Age", q.s("Age"), "UserNickname", "", "Name", "", "Email", "", "AdaNo", "", "Country", "",
					"TimeZone", q.s("TimeZone"), "WeeklyGoal", "0", "GoalWalk", "10000");
			s.members.put(uid, m.set("GoalExe", s.recExe(m), "GoalFood", s.recFood(m)));
			return ok("UID", uid);
		});
		route(BCA + "SetUpdate_UserInfoPWD", q -> {
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (!m.s("Pwd").isEmpty())
				return fail("This member has already joined");
			if (q.s("pwd").isEmpty())
				return fail("Password is required");
			m.set("Gender", q.s("gender"), "Height", q.s("height"), "Age", q.s("age"), "Pwd", q.s("pwd"), "IsTempPWD", "0");
			return ok();
		});
		route(BCA + "SetUpdate_TempPWD", q -> {
			Row m = state().memberByPhone(q.s("telhp"));
			if (m == null)
				return fail("This phone number is not registered");
			String pwd = String.format("%06d", RANDOM.nextInt(1000000));
			m.set("Pwd", pwd, "IsTempPWD", "1");
			System.out.println("[stub-server] temporary password for " + m.s("TelHp") + ": " + pwd);
			return ok();
		});
		route(BCA + "SetUpdate_PWD", q -> {
			Row m = state().memberByPhone(q.s("telhp"));
			if (m == null)
				return fail("NoUser");
			if (q.s("loginpwd").isEmpty())
				return fail("Password is required");
			m.set("Pwd", q.s("loginpwd"), "IsTempPWD", "0");
			return ok();
		});
		route(BCA + "SetUpdate_PWD2", q -> {
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (!m.s("Pwd").equals(q.s("oldpwd")) || q.s("newpwd").isEmpty())
				return fail("Failed");
			m.set("Pwd", q.s("newpwd"), "IsTempPWD", "0");
			return ok();
		});
		route(BCA + "SetUpdate_UserInfoExtend", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			String email = q.s("email");
			if (!email.isEmpty())
				for (Row o : s.members.values())
					if (o != m && o.s("Email").equalsIgnoreCase(email))
						return fail("ExistEmail");
			m.set("Gender", q.s("gender"), "Height", q.s("height"), "Age", q.s("age"), "Name", q.s("name"), "Email", email, "AdaNo", q.s("nickname"));
			return ok();
		});
		route(BCA + "SetUpdate_AuthNum", q -> {
			State s = state();
			if (s.memberByPhone(q.s("oldtelhp")) == null)
				return fail("NoUser");
			if (s.memberByPhone(q.s("telhp")) != null)
				return fail("Exist Number");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.authNums.removeIf(a -> a.s("OldTelHp").equals(q.s("oldtelhp")));
			s.authNums.add(new Row("OldTelHp", q.s("oldtelhp"), "TelHp", q.s("telhp"), "AuthNum", code, "Expires", System.currentTimeMillis() + 600000));
			System.out.println("[stub-server] phone change code for " + q.s("telhp") + ": " + code);
			return ok();
		});
		route(BCA + "SetUpdate_Loginid", q -> {
			State s = state();
			Row m = s.memberByPhone(q.s("oldtelhp"));
			if (m == null)
				return fail("NoUser");
			if (s.memberByPhone(q.s("telhp")) != null)
				return fail("Exist Number");
			if (q.s("authnum").isEmpty())
				return ok();
			Row a = State.first(s.authNums, r -> r.s("OldTelHp").equals(q.s("oldtelhp")) && r.s("TelHp").equals(q.s("telhp"))
					&& r.s("AuthNum").equals(q.s("authnum")) && r.d("Expires") >= System.currentTimeMillis());
			if (a == null)
				return fail("Failed");
			s.authNums.remove(a);
			for (Row g : s.groupMembers)
				if (g.s("Phone").equals(m.s("TelHp")))
					g.put("Phone", q.s("telhp"));
			Row acc = s.accountOf(m.s("UID"));
			if (acc != null)
				acc.put("Phone", q.s("telhp"));
			m.put("TelHp", q.s("telhp"));
			return ok();
		});
		route(BCA + "GetJsonToUserDelete", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			if (!m.s("TelHp").equals(q.s("authnum")))
				return fail("Failed");
			String uid = m.s("UID");
			s.members.remove(uid);
			for (List<Row> owned : List.of(s.userFoods, s.userExercises, s.foodLog, s.exeLog, s.slots, s.sessionTotals, s.sleeps,
					s.sleepEvents, s.inbody, s.plans))
				owned.removeIf(r -> uid.equals(r.get("UID")));
			s.friends.removeIf(r -> uid.equals(r.s("Owner")) || uid.equals(r.s("Friend")));
			s.counsel.removeIf(r -> uid.equals(r.s("Uid")));
			Row acc = s.accountOf(uid);
			s.groupMembers.removeIf(g -> g.s("Phone").equals(m.s("TelHp")) || (acc != null && g.s("Email").equalsIgnoreCase(acc.s("Email"))));
			s.accounts.removeIf(a -> uid.equals(a.s("UID")));
			return ok();
		});
	}

	private static String maxVersion(List<Row> catalogue) {
		String v = "";
		for (Row r : catalogue)
			if (r.s("Version").compareTo(v) > 0)
				v = r.s("Version");
		return v;
	}

	private interface Tuple {
		String of(Row r, String isUpdate);
	}

	/** Catalogue rows newer than the app's version, as values tuples of its local table (data-layer.md section 4). */
	private static JSONArray sync(List<Row> catalogue, String localVer, String codeKey, Tuple tuple) {
		String have = localVer.matches("\\d{8}") ? localVer : "";
		List<JSONObject> out = new ArrayList<>();
		for (Row r : catalogue)
			if (r.s("Version").compareTo(have) > 0) {
				String isUpdate = !have.isEmpty() && r.s("Created").compareTo(have) <= 0 ? "1" : "0";
				out.add(obj("isUpdate", isUpdate, codeKey, r.s(codeKey), "SQL", tuple.of(r, isUpdate)));
			}
		return rows(out);
	}

	private static String q(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	/** Food: FoodName, FoodCode, FoodCodeUnit, isCrl, isVeg, isMet, isMlk, isFts, UnitFac, Unit, Weight, Kcal, Car, Tdf, Pro, Fat, SFA, UFA, CHOLE, Ca, Na, K, GI, isTsg, isTFA, UnitDetail, ModifyDate, isUpdate, SaveCnt, regDate. */
	private static String foodTuple(Row f, String isUpdate) {
		String g = f.s("Group"), v = f.s("Version");
		List<String> vals = new ArrayList<>(List.of(q(f.s("FoodName")), q(f.s("Foodcode")), q(f.s("Foodcode") + "_1")));
		for (String flag : new String[] {"C", "V", "M", "K", "F"})
			vals.add(q(g.equals(flag) ? "1" : "0"));
		vals.addAll(List.of(q(f.s("UnitFac")), q(f.s("Unit")), f.s("Weight"), f.s("Kcal"), f.s("Car"), f.s("Tdf"), f.s("Pro"), f.s("Fat"),
				"0", "0", "0", "0", f.s("Na"), "0", "0", q("0"), q("0"), q("1 " + f.s("Unit") + " (" + f.s("Weight") + " g)"),
				q(v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6)), q(isUpdate), "0", "''"));
		return "(" + String.join(",", vals) + ")";
	}

	/** Exercise: Execate, ExeCode, ExeName, ExeNameCate, StdMets, ExeUnit, ExeRef, ModifyDate, factors 1-3, distance, set, count factor, isUpdate, SaveCnt, regDate. */
	private static String exeTuple(Row e, String isUpdate) {
		String code = e.s("Execode"), v = e.s("Version");
		return "(" + String.join(",", q(code.substring(0, 1)), q(code), q(e.s("ExeName")), "''", e.s("StdMets"), q(e.s("ExeUnit")), "''",
				q(v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6)), e.s("ExeIntensityFactor1"), e.s("ExeIntensityFactor2"),
				e.s("ExeIntensityFactor3"), e.s("ExeDistanceFactor"), e.s("ExeSetFactor"), e.s("ExeCountFactor"), q(isUpdate), "0", "''") + ")";
	}
}
