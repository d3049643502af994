/*
 * Stand-in backend (see Server), groups K, L and M of gaps/server-spec.md: friends' ranking (friend
 * links made from the phone numbers the app posts) and its settings, the challenge (groups ranked by
 * body fat lost, then steps; individuals by steps) and counsel messages. Counsel answers come from a
 * person this stand-in does not play: it stores questions and lists them with whatever answers the
 * state holds.
 */
package stubs.server;

import static stubs.server.Server.fail;
import static stubs.server.Server.num;
import static stubs.server.Server.obj;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.rows;
import static stubs.server.Server.state;
import static stubs.server.Server.sunday;
import static stubs.server.Server.today;
import static stubs.server.Server.ymd;

import stubs.server.State.Row;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Social {
	private static final String ACT = "/wcf/act/Activity_Interface_Service/";
	private static final String SEA = "/wcf/sea/JalveNo_Interface_Service/";
	private static final String ACCL = "/wcf/ACCL/BravimexCHINA_Interface_Service/";
	private static final String BCA = "/wcf/bca/External_Interface_Service/";

	private Social() {
	}

	static void routes() {
		route(ACT + "Act_GetRankingFriendSyncInfo", q -> {
			State s = state();
			if (q.member() == null)
				return Server.noUserRows();
			String uid = q.s("uid"), type = q.s("type");
			List<Row> mine = State.where(s.friends, f -> f.s("Owner").equals(uid) && f.s("Type").equalsIgnoreCase(type));
			mine.sort(Comparator.comparing(f -> !"1".equals(f.s("IsNew"))));
			List<JSONObject> out = new ArrayList<>();
			for (Row f : mine) {
				Row friend = s.members.get(f.s("Friend"));
				Row back = State.first(s.friends, b -> b.s("Owner").equals(f.s("Friend")) && b.s("Friend").equals(uid) && b.s("Type").equals(f.s("Type")));
				out.add(obj("UserNickname", friend.s("UserNickname"), "TelHp", friend.s("TelHp"), "IsNew", bool(f.s("IsNew")),
						"IsShare", bool(back == null ? "0" : back.s("Open")), "IsUpdate", bool(f.s("Open"))));
				f.put("IsNew", "0");
			}
			return rows(out);
		});
		route(ACT + "Act_GetRankingFriendSyncSetInfo", q -> {
			State s = state();
			String uid = q.s("uid"), all = q.s("isAll");
			List<Row> mine = State.where(s.friends, f -> f.s("Owner").equals(uid) && f.s("Type").equalsIgnoreCase(q.s("type")));
			if (mine.isEmpty())
				return fail("No friends");
			for (Row f : mine)
				if (all.equals("1") || all.equals("-1"))
					f.put("Open", all.equals("1") ? "1" : "0");
				else if (s.members.get(f.s("Friend")).s("TelHp").equals(q.s("telhp")))
					f.put("Open", "1".equals(f.s("Open")) ? "0" : "1");
			return ok();
		});
		route(ACT + "Act_GetRankingFriendSyncInBody", q -> ranking(q, "InBody"));
		route(ACT + "Act_GetRankingFriendSync", q -> ranking(q, "Act"));
		route(ACT + "Act_GetRankingFriendSyncLog", q -> {
			Row log = new Row();
			log.putAll(q.p);
			state().rankingLogs.add(log);
			return ok();
		});

		route(SEA + "JalveNo_GetJsonToMemberExist", q -> {
			State s = state();
			String email = q.s("email");
			Row acc = s.account(email);
			Row m = acc != null ? s.members.get(acc.s("UID")) : State.first(new ArrayList<>(s.members.values()), x -> !email.isEmpty() && x.s("Email").equalsIgnoreCase(email));
			if (acc == null && m == null)
				return fail("Not a registered e-mail");
			boolean grouped = State.first(s.groupMembers, g -> g.s("Email").equalsIgnoreCase(email)) != null;
			return ok("Name", acc != null ? acc.s("Name") : m.s("Name"), "AdaNo", acc != null ? acc.s("AdaNo") : m.s("AdaNo"),
					"IsChallenge", grouped ? "1" : "0", "Phone", acc != null ? acc.s("Phone") : m.s("TelHp"),
					"ConversionDate", acc != null ? acc.s("ConversionDate") : "");
		});
		route(SEA + "JalveNo_CreateChallengeGroup", q -> {
			State s = state();
			Row c = State.first(s.challenges, x -> x.s("ChallengeID").equals(q.s("ChallengeID")));
			if (c == null)
				return fail("No such challenge");
			String name = q.s("GroupName");
			if (name.isEmpty())
				return fail("Group name is required");
			if (State.first(s.groups, g -> g.s("ChallengeID").equals(c.s("ChallengeID")) && g.s("GroupName").equalsIgnoreCase(name)) != null)
				return ok("Result", "-1", "Msg", "Duplicate group name");
			List<String> ada = q.list("GroupMemberADANo"), email = q.list("GroupMemberEmail"), names = q.list("GroupMemberName"), phone = q.list("GroupMemberPhone");
			List<Row> members = new ArrayList<>();
			int adas = 0;
			for (int k = 0; k < email.size(); k++) {
				if (email.get(k).isEmpty())
					continue;
				String e = email.get(k);
				if (State.first(s.groupMembers, g -> g.s("Email").equalsIgnoreCase(e)) != null)
					return fail(e + " is already in a group");
				String no = k < ada.size() ? ada.get(k) : "";
				adas += no.isEmpty() ? 0 : 1;
				members.add(new Row("AdaNo", no, "Email", e, "Name", k < names.size() ? names.get(k) : "", "Phone", k < phone.size() ? phone.get(k) : ""));
			}
			if (members.isEmpty() || !members.get(0).s("Email").equalsIgnoreCase(q.s("LeaderEmail")) || members.get(0).s("AdaNo").isEmpty())
				return fail("The leader needs an ADA number");
			if (adas < c.d("MiniumABO") || members.size() > c.d("TotalMember"))
				return fail("A group needs " + c.s("MiniumABO") + " ADA members and at most " + c.s("TotalMember") + " members");
			String id = String.valueOf(s.next());
			s.groups.add(new Row("GroupID", id, "ChallengeID", c.s("ChallengeID"), "GroupName", name, "LeaderEmail", q.s("LeaderEmail"),
					"StartDate", q.s("StartDate").isEmpty() ? c.s("StartDate") : q.s("StartDate"), "Photo", q.s("GroupPhoto")));
			for (Row r : members)
				s.groupMembers.add(r.set("GroupID", id));
			return ok("Msg", id);
		});
		route(ACCL + "BravimexCHINA_GetChallengeListWeekly", q -> groupList(q, true));
		route(ACCL + "BravimexCHINA_GetChallengeListMonthly", q -> groupList(q, false));
		route(SEA + "JalveNo_GetChallengeMemberList", q -> {
			State s = state();
			Row g = State.first(s.groups, x -> x.s("GroupID").equals(q.s("groupID")));
			Row c = g == null ? null : State.first(s.challenges, x -> x.s("ChallengeID").equals(g.s("ChallengeID")));
			if (c == null)
				return rows(List.of());
			String from = c.s("StartDate"), to = ymd(LocalDate.now());
			List<Server.Obj> out = new ArrayList<>();
			for (Row gm : State.where(s.groupMembers, x -> x.s("GroupID").equals(g.s("GroupID")))) {
				Row m = s.memberOf(gm);
				out.add(metrics(s, m == null ? List.of() : List.of(m), from, to, c).with("GroupName", g.s("GroupName"), "GroupID", g.s("GroupID"),
						"LeaderEmail", g.s("LeaderEmail"), "StartDate", c.s("StartDate"), "Phone", gm.s("Phone"), "Name", gm.s("Name"), "Email", gm.s("Email")));
			}
			out.sort(Comparator.comparing((Server.Obj o) -> !o.optString("Email").equalsIgnoreCase(g.s("LeaderEmail"))));
			rank(out);
			return rows(out);
		});
		route(ACCL + "BravimexCHINA_GetIndividualChallengeList", q -> {
			State s = state();
			Row m = q.member();
			Row c = s.challenge();
			if (m == null || c == null)
				return Server.noUserRows();
			List<Server.Obj> ranking = individualRows(s, c.s("StartDate"), ymd(today(m)));
			Server.Obj me = obj("Name", m.s("Name"), "Steps", s.steps(m.s("UID"), c.s("StartDate"), ymd(today(m))), "Rank", "-");
			for (Server.Obj r : ranking)
				if (m.s("UID").equals(r.optString("UID")))
					me.with("Rank", r.optString("Rank"));
			List<JSONObject> out = new ArrayList<>();
			out.add(me);
			out.addAll(ranking.subList(0, Math.min(1000, ranking.size())));
			return rows(out);
		});
		route(SEA + "JalveNo_ChallengeUploadStory", q -> {
			State s = state();
			Row g = State.first(s.groups, x -> x.s("GroupID").equals(q.s("GroupID")));
			if (g == null)
				return fail("No such group");
			List<String> photos = q.list("GroupStoryPhoto");
			Row story = new Row("GroupID", g.s("GroupID"), "GroupStory", q.s("GroupStory"), "At", System.currentTimeMillis());
			for (int k = 0; k < photos.size() && k < 5; k++)
				story.put("Photo" + (k + 1), photos.get(k).length() > 2_000_000 ? "" : photos.get(k));
			s.stories.add(story);
			return ok();
		});

		route(BCA + "GetJsonToGetReadData", q -> {
			JSONArray a = new JSONArray();
			for (Row c : state().counsel)
				if (c.s("Uid").equals(q.s("uid"))) {
					a.put(c.json("Datetimes", "Ment", "Type"));
					c.put("Read", "1");
				}
			return a.length() == 0 ? "[null]" : a.toString();
		});
		route(BCA + "SetJsonToSetCounselData", q -> {
			State s = state();
			if (!s.members.containsKey(q.s("Uid")))
				return fail("NoUser");
			if (q.s("Ment").isEmpty())
				return fail("Empty message");
			s.counsel.add(new Row("Uid", q.s("Uid"), "Datetimes", q.s("Datetimes"), "Ment", q.s("Ment"), "Type", q.s("Type").equals("A") ? "A" : "Q",
					"Read", q.s("Type").equals("A") ? "0" : "1"));
			return ok();
		});
	}

	/**
	 * Links the member to the members whose phone is among the posted numbers (TelHp, comma-joined,
	 * digits compared), then ranks the member and the friends who share with them, best first: by
	 * the latest InBody score (Rank, ModifyDate in months) or the last 7 days' steps (Walk,
	 * ModifyDate in days since the last steps).
	 */
	private static JSONArray ranking(Server.Req q, String type) {
		State s = state();
		Row me = q.member();
		if (me == null)
			return Server.noUserRows();
		String uid = me.s("UID");
		for (String tel : q.s("TelHp").split(",")) {
			String digits = tel.replaceAll("[^0-9]", "");
			Row m = digits.isEmpty() ? null : s.memberByPhone(digits);
			if (m != null && m != me && link(s, uid, m.s("UID"), type) == null)
				s.friends.add(new Row("Owner", uid, "Friend", m.s("UID"), "Type", type, "Open", "1", "IsNew", "1"));
		}
		LocalDate today = today(me);
		List<Server.Obj> out = new ArrayList<>();
		for (Row m : s.members.values()) {
			String id = m.s("UID");
			Row back = link(s, id, uid, type);
			if (m != me && (link(s, uid, id, type) == null || back == null || !"1".equals(back.s("Open"))))
				continue;
			Server.Obj row = obj("UID", id, "UserNickname", m.s("UserNickname"));
			if (type.equals("InBody")) {
				Row r = s.lastInBody(id, null);
				LocalDate at = r == null ? today : Server.date(r.s("Datetime"));
				row.with("Rank", r == null ? 0 : State.score(r, "F".equals(m.s("Gender"))),
						"ModifyDate", (today.getYear() - at.getYear()) * 12 + today.getMonthValue() - at.getMonthValue());
			} else {
				String last = ymd(today.minusDays(6));
				for (Row slot : s.slots)
					if (slot.s("UID").equals(id) && slot.d("Walk") + slot.d("Run") > 0 && slot.s("Date").compareTo(last) > 0 && slot.s("Date").compareTo(ymd(today)) <= 0)
						last = slot.s("Date");
				row.with("Walk", s.steps(id, ymd(today.minusDays(6)), ymd(today)), "ModifyDate", ChronoUnit.DAYS.between(Server.date(last), today));
			}
			out.add(row);
		}
		String key = type.equals("InBody") ? "Rank" : "Walk";
		out.sort(Comparator.comparing((Server.Obj o) -> -Integer.parseInt(o.optString(key))));
		return rows(out);
	}

	private static Row link(State s, String owner, String friend, String type) {
		return State.first(s.friends, f -> f.s("Owner").equals(owner) && f.s("Friend").equals(friend) && f.s("Type").equals(type));
	}

	private static String bool(String flag) {
		return "1".equals(flag) ? "True" : "False";
	}

	/** A challenge member takes part individually while their assessment account is valid. */
	static boolean individual(State s, Row acc, String day) {
		return acc != null && !acc.s("UID").isEmpty() && s.members.containsKey(acc.s("UID")) && acc.s("ExpireDate").compareTo(day) >= 0;
	}

	/** Individual participants ranked by steps from..to, each row with UID, Name, Steps and Rank. */
	static List<Server.Obj> individualRows(State s, String from, String to) {
		List<Server.Obj> out = new ArrayList<>();
		for (Row acc : s.accounts)
			if (individual(s, acc, to))
				out.add(obj("UID", acc.s("UID"), "Name", acc.s("Name"), "Steps", s.steps(acc.s("UID"), from, to)));
		out.sort(Comparator.comparing((Server.Obj o) -> -Integer.parseInt(o.optString("Steps"))));
		for (int k = 0; k < out.size(); k++)
			out.get(k).with("Rank", k + 1);
		return out;
	}

	/** One ranked row per group of the challenge over from..to. */
	static List<Server.Obj> groupRows(State s, String challengeId, String from, String to) {
		Row c = State.first(s.challenges, x -> x.s("ChallengeID").equals(challengeId));
		List<Server.Obj> out = new ArrayList<>();
		for (Row g : State.where(s.groups, x -> x.s("ChallengeID").equals(challengeId))) {
			List<Row> members = new ArrayList<>();
			Row leader = null;
			for (Row gm : State.where(s.groupMembers, x -> x.s("GroupID").equals(g.s("GroupID")))) {
				Row m = s.memberOf(gm);
				if (m != null)
					members.add(m);
				if (gm.s("Email").equalsIgnoreCase(g.s("LeaderEmail")))
					leader = gm;
			}
			out.add(metrics(s, members, from, to, c).with("GroupName", g.s("GroupName"), "GroupID", g.s("GroupID"), "LeaderEmail", g.s("LeaderEmail"),
					"StartDate", c.s("StartDate"), "Phone", leader == null ? "" : leader.s("Phone"), "Name", leader == null ? "" : leader.s("Name")));
		}
		rank(out);
		return out;
	}

	/** Sums over the members: BodyFatLost (kg, negative = lost), CalorieBurrent, Steps, WellPoint, Duration. */
	private static Server.Obj metrics(State s, List<Row> members, String from, String to, Row c) {
		double fat = 0, kcal = 0;
		int steps = 0, records = 0;
		for (Row m : members) {
			String uid = m.s("UID");
			fat += s.fatChange(uid, from, to);
			kcal += s.burned(uid, from, to);
			steps += s.steps(uid, from, to);
			records += s.records(uid, from, to);
		}
		return obj("BodyFatLost", num(fat), "CalorieBurrent", Server.i(kcal), "Steps", steps, "WellPoint", steps / 1000 + records * 10,
				"Duration", c.s("Duration"));
	}

	/** Sorts by body fat lost (most first), then steps, and numbers the rows. */
	private static void rank(List<Server.Obj> rows) {
		List<Server.Obj> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparingDouble((Server.Obj o) -> Double.parseDouble(o.optString("BodyFatLost")))
				.thenComparing(o -> -Integer.parseInt(o.optString("Steps"))));
		for (int k = 0; k < sorted.size(); k++)
			sorted.get(k).with("Rank", k + 1);
	}

	/** Groups of the challenge ranked over this week or month, the caller's group (by leader e-mail) first, with totals since the start. */
	private static JSONArray groupList(Server.Req q, boolean weekly) {
		State s = state();
		Row c = State.first(s.challenges, x -> x.s("ChallengeID").equals(q.s("ChallengeID")));
		if (c == null)
			return rows(List.of());
		LocalDate today = LocalDate.now();
		LocalDate start = Server.date(c.s("StartDate")), begin = weekly ? sunday(today) : today.withDayOfMonth(1);
		String from = ymd(begin.isBefore(start) ? start : begin), to = ymd(today);
		List<Server.Obj> period = groupRows(s, c.s("ChallengeID"), from, to), total = groupRows(s, c.s("ChallengeID"), c.s("StartDate"), to);
		for (Server.Obj o : period)
			for (Server.Obj t : total)
				if (t.optString("GroupID").equals(o.optString("GroupID")))
					o.with("BodyFatLostTotal", t.optString("BodyFatLost"), "RankTotal", t.optString("Rank"));
		period.sort(Comparator.comparing((Server.Obj o) -> !o.optString("LeaderEmail").equalsIgnoreCase(q.s("LeaderEmail")))
				.thenComparing(o -> Integer.parseInt(o.optString("Rank"))));
		return rows(period);
	}
}
