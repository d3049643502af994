/*
 * Stand-in backend (see Server), group I of gaps/server-spec.md: body composition records (scale,
 * band or manual entry), browsing them one at a time, the interpretation text, listing and deleting.
 */
package stubs.server;

import static stubs.server.Server.fail;
import static stubs.server.Server.noUserRows;
import static stubs.server.Server.num;
import static stubs.server.Server.ok;
import static stubs.server.Server.route;
import static stubs.server.Server.state;

import stubs.server.State.Row;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class InBody {
	private static final String BCA = "/wcf/bca/External_Interface_Service/";

	private InBody() {
	}

	static void routes() {
		route(BCA + "SetJsonToManualInputH20", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			double ht = q.d("InutHT"), wt = q.d("InutWT"), pbf = q.d("InutPBF");
			String at = q.s("Datetimes");
			if (ht < 50 || ht > 250 || wt < 2 || wt > 300 || pbf < 1 || pbf > 70 || !at.matches("\\d{14}"))
				return fail("Out of range");
			s.inbody.removeIf(r -> r.s("UID").equals(m.s("UID")) && r.s("Datetime").equals(at));
			s.inbody.add(new Row("UID", m.s("UID"), "Datetime", at, "HT", num(ht), "WT", num(wt), "PBF", num(pbf), "SMM", num(q.d("InutSMM")),
					"VfaLevel", num(q.d("InutLevel")), "Type", q.s("Type"), "Etc", q.s("Etc")));
			m.put("Height", num(ht));
			return ok();
		});
		route(BCA + "GetJsonToInBodyDataNew", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return noUserRows();
			List<Row> all = mine(s, m.s("UID"));
			String at = q.s("datetimes"), next = q.s("Next");
			int index = -1;
			for (int k = 0; k < all.size(); k++) {
				int c = all.get(k).s("Datetime").compareTo(at);
				if (next.equalsIgnoreCase("Manage") ? c == 0 : next.equals("1") ? c > 0 && index < 0 : (c < 0 || (c == 0 && at.equals("99999999999999"))))
					index = k;
			}
			if (index < 0)
				return new JSONArray();
			Row r = all.get(index);
			int more = next.equals("1") ? all.size() - index : index + 1;
			return new JSONArray().put(record(s, m, r).with("MoreData", more, "DataCnt", all.size()));
		});
		route(BCA + "GetJsonInterpretation", q -> {
			State s = state();
			Row m = q.member();
			if (m == null)
				return "NoUser";
			Row r = State.first(s.inbody, x -> x.s("UID").equals(m.s("UID")) && x.s("Datetime").equals(q.s("Datetimes")));
			if (r == null)
				r = s.lastInBody(m.s("UID"), null);
			return r == null ? "No body composition record" : interpretation(m, r, q.s("Unit").equalsIgnoreCase("lb"));
		});
		route(BCA + "GetJsonToInBodyDataManage", q -> {
			Row m = q.member();
			if (m == null)
				return noUserRows();
			List<Row> all = mine(state(), m.s("UID"));
			JSONArray a = new JSONArray();
			for (int k = all.size() - 1; k >= 0; k--)
				a.put(all.get(k).json("Datetime", "WT").with("Result", "1"));
			return a;
		});
		route(BCA + "GetJsonToInBodyDataManageDelete", q -> {
			Row m = q.member();
			if (m == null)
				return fail("NoUser");
			boolean gone = state().inbody.removeIf(r -> r.s("UID").equals(m.s("UID")) && r.s("Datetime").equals(q.s("datetimes")));
			return gone ? ok() : fail("No such record");
		});
	}

	/** The member's records, oldest first. */
	private static List<Row> mine(State s, String uid) {
		List<Row> all = new ArrayList<>(State.where(s.inbody, r -> r.s("UID").equals(uid)));
		all.sort(Comparator.comparing(r -> r.s("Datetime")));
		return all;
	}

	private static Server.Obj record(State s, Row m, Row r) {
		double wt = r.d("WT"), ht = r.d("HT") / 100, bfm = State.fatMass(r), ffm = wt - bfm;
		return Server.obj("Result", "1", "Datetime", r.s("Datetime"), "WT", r.s("WT"), "Pbf", r.s("PBF"), "SMM", r.s("SMM"),
				"VfaLevel", r.s("VfaLevel"), "HT", r.s("HT"), "BMI", num(wt / (ht * ht)), "BMR", Math.round(370 + 21.6 * ffm),
				"FFM", num(ffm), "BFM", num(bfm), "HScore", State.score(r, "F".equals(m.s("Gender"))), "TBW", num(ffm * 0.73));
	}

	private static String interpretation(Row m, Row r, boolean lb) {
		boolean female = "F".equals(m.s("Gender"));
		double[] std = State.standards(r, female);
		double wt = r.d("WT"), ht = r.d("HT") / 100, bmi = wt / (ht * ht), pbf = r.d("PBF"), smm = r.d("SMM"), unit = lb ? 2.2046 : 1;
		String u = lb ? "lb" : "kg";
		List<String> lines = new ArrayList<>();
		lines.add("BMI " + num(bmi) + ": " + (bmi < 18.5 ? "underweight" : bmi < 25 ? "normal" : bmi < 30 ? "overweight" : "obese") + ".");
		double low = female ? 18 : 10, high = female ? 28 : 20;
		lines.add("Body fat " + num(pbf) + " %: " + (pbf < low ? "below" : pbf > high ? "above" : "within") + " the normal range ("
				+ num(low) + "-" + num(high) + " %).");
		lines.add("Skeletal muscle " + num(smm * unit) + " " + u + ": " + (smm < std[2] * 0.9 ? "below" : smm > std[2] * 1.1 ? "above" : "near")
				+ " the standard " + num(std[2] * unit) + " " + u + ".");
		lines.add("Visceral fat level " + r.s("VfaLevel") + ": " + (r.d("VfaLevel") >= 10 ? "high" : "normal") + ".");
		double fatControl = Math.min(0, std[1] * wt / 100 - State.fatMass(r)), muscleControl = Math.max(0, std[2] - smm);
		lines.add("Weight control " + num((std[0] - wt) * unit) + " " + u + ", fat control " + num(fatControl * unit) + " " + u
				+ ", muscle control " + num(muscleControl * unit) + " " + u + ".");
		return String.join("<br>", lines);
	}
}
