package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jalveno.bodykey.common.NemoPreferManager;

import org.junit.Before;
import org.junit.Test;

import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * The activity dashboard (day, week and month charts, walk detail, BMR screen), from Home's
 * exercise tile. Charts are drawn by JavaScript in a WebView, so the tests read what the Java side
 * hands the chart page.
 */
public class ActivityDashboardJobsTest extends AppTestBase {

	private static final String UID = "U000001";
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	@Before
	public void member() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		// a band was set up (Settings > Equipment), so the dashboard shows steps and charts
		NemoPreferManager.setUseInLab(app, "New");
	}

	@Test
	public void dayShowsTheStepsAndKcalOfTheDayFromTheServer() {
		LocalDate day = LocalDate.now().minusDays(1);
		SportsMainFragment f = open(day);
		// the goal comes with another reply than the steps
		waitFor(() -> String.valueOf(steps(day, day)).equals(text(f.txt_walking)) && text(f.txt_targeting).length() > 0);

		assertEquals(walkKcal(day) + "kcal", text(f.txt_walkcal));
		// the goal row shows the member's walking goal
		assertEquals("Goal 10000 steps", text(f.txt_targeting));
		// the total is base energy (the BMR the server sends) + walking, no exercise logged that day
		int base = Integer.parseInt(text(f.txt_basekcal).replace("kcal", ""));
		assertNotEquals(1600, base);
		assertEquals((base + walkKcal(day)) + "kcal", text(f.txt_totalkcal));
	}

	@Test
	public void weekTabDrawsTheWeekAndShowsItsTotal() {
		LocalDate day = LocalDate.now().minusDays(7);
		SportsMainFragment f = open(day);
		waitFor(() -> String.valueOf(steps(day, day)).equals(text(f.txt_walking)));

		f.view.findViewById(R.id.btnSetWeek).performClick();
		waitFor(() -> text(f.tvTotal).endsWith("steps"));

		LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
		assertEquals(View.VISIBLE, f.layoutPopup.getVisibility());
		assertEquals(steps(sunday, sunday.plusDays(6)) + " steps", text(f.tvTotal));
		String js = shadowOf(f.mWebViewPopup).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:chartSize(") && js.endsWith("callData();"));
		assertTrue(js, js.contains("['2'," + steps(sunday, sunday) + "]"));
	}

	@Test
	public void monthTabShowsTheMonthsTotalAndDaysCounted() {
		LocalDate day = LocalDate.now().withDayOfMonth(1).minusDays(1);
		SportsMainFragment f = open(day);
		waitFor(() -> String.valueOf(steps(day, day)).equals(text(f.txt_walking)));

		f.view.findViewById(R.id.btnSetMonth).performClick();
		waitFor(() -> text(f.tvTotal).endsWith("steps"));

		assertEquals(steps(day.withDayOfMonth(1), day) + " steps", text(f.tvTotal));
		// a past month counts all its days
		assertEquals("/" + day.getDayOfMonth() + " days", text(f.tvTotalGoal));
	}

	@Test
	public void weekPopupStepsBackAgainAfterTheEarlierWeekLoads() {
		SportsMainFragment f = open(LocalDate.now());
		idle(500);
		// the week's chart fails to load while offline, the network is back before stepping back
		stubs.server.Server.stop();
		tap(f.view.findViewById(R.id.btnSetWeek));
		waitFor(() -> app.getString(R.string.common_network_wrong).equals(toast()));
		stubs.server.Server.start();

		LocalDate sunday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7 + 7);
		tap(f.btn_prevPopup);
		waitFor(() -> (steps(sunday, sunday.plusDays(6)) + " steps").equals(text(f.tvTotal)));
		assertTrue(f.btn_prevPopup.isClickable());
	}

	@Test
	public void walkDetailShowsTheDayAndHandsTheDateItEndsOnBack() {
		LocalDate day = LocalDate.now().minusDays(2);
		SportsMainActivity a = (SportsMainActivity) open(day).getActivity();
		SportsMainFragment f = a.sportsMainFragment;
		waitFor(() -> String.valueOf(steps(day, day)).equals(text(f.txt_walking)));

		tap(f.linLayWalkDetail);
		Intent detail = nextStarted();
		assertEquals(WalkDetailActivity.class.getName(), detail.getComponent().getClassName());
		WalkDetailActivity w = start(WalkDetailActivity.class, detail).get();
		TextView walk = (TextView) w.findViewById(R.id.tvWalkCount);
		waitFor(() -> text(walk).equals("Walk " + walkSteps(day) + " steps"));

		// one day back, then back to the dashboard, which moves to that day
		w.onClick(w.findViewById(R.id.btnBefore));
		LocalDate before = day.minusDays(1);
		waitFor(() -> text(walk).equals("Walk " + walkSteps(before) + " steps"));
		w.finish();
		shadowOf(a).receiveResult(detail, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		waitFor(() -> text(f.txt_walking).equals(String.valueOf(steps(before, before))));
		assertEquals(before.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", java.util.Locale.US)), text(f.txt_date));
	}

	@Test
	public void bmrRowOpensTheBmrScreenWithTheMembersBmr() {
		SportsMainFragment f = open(LocalDate.now());
		tap(f.linLayBMR);
		Intent i = nextStarted();
		assertEquals(BMRActivity.class.getName(), i.getComponent().getClassName());
		BMRActivity b = start(BMRActivity.class, i).get();
		// the BMR Home's dashboard stored from the member's newest body record
		assertEquals("1650kcal", text((TextView) b.findViewById(R.id.tvBMR)));
	}

	@Test
	public void nextDayIsBlockedOnTodayOnly() {
		SportsMainFragment today = open(LocalDate.now());
		idle(500);
		assertFalse(today.btn_next.isClickable());
		assertTrue(today.btn_next.isSelected());

		LocalDate day = LocalDate.now().minusDays(3);
		SportsMainFragment past = open(day);
		waitFor(() -> String.valueOf(steps(day, day)).equals(text(past.txt_walking)));
		assertTrue(past.btn_next.isClickable());
	}

	@Test
	public void withoutNetworkTodaysStoredSummaryIsShownWithANotice() {
		// steps synced today, and a first visit stores today's summary
		upload("[{\"UID\":\"" + UID + "\",\"Year\":" + LocalDate.now().getYear() + ",\"Month\":" + LocalDate.now().getMonthValue()
				+ ",\"Day\":" + LocalDate.now().getDayOfMonth() + ",\"Time\":\"06\",\"Minute\":\"00\",\"Walk\":\"900\",\"Run\":\"0\","
				+ "\"WalkTime\":\"9\",\"RunTime\":\"0\",\"WalkKcal\":\"36\",\"RunKcal\":\"0\",\"WalkDistance\":\"600\",\"RunDistance\":\"0\"}]");
		SportsMainFragment first = open(LocalDate.now());
		waitFor(() -> jalveno.offlinemode.sports.OfflineSportsPrefer.getCallReportDaySumContent(app).length() > 10);
		String shown = text(first.txt_walkcal);
		assertEquals("36kcal", shown);

		stubs.server.Server.stop();
		jalveno.offlinemode.sports.OfflineSportsPrefer.setCallReportDaySumContentUpdate_true(app);
		SportsMainFragment f = open(LocalDate.now());
		// every reply that fails gives the notice; the stored summary comes with the summary's own
		waitFor(() -> app.getString(R.string.common_network_wrong).equals(toast()) && text(f.txt_walkcal).length() > 0);
		idle(500);
		assertEquals(shown, text(f.txt_walkcal));
	}

	/** The dashboard of a day: today's from Home's exercise tile. */
	private SportsMainFragment open(LocalDate day) {
		Intent i = new Intent(app, SportsMainActivity.class);
		i.putExtra("StartFrom", "Home");
		i.putExtra("today", day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
		SportsMainActivity a = day.equals(LocalDate.now()) ? fromHome(R.id.linLayExercise, SportsMainActivity.class)
				: start(SportsMainActivity.class, i).get();
		idle(100);
		return a.sportsMainFragment;
	}

	/** What the band sync posts (Act_SendRawData), sent straight to the backend stand-in. */
	private static void upload(String rows) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://api.service.example/wcf/act/Activity_Interface_Service/Act_SendRawData").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(rows.getBytes("UTF-8"));
			assertEquals(200, c.getResponseCode());
			c.disconnect();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	private static int steps(LocalDate from, LocalDate to) {
		int n = 0;
		for (State.Row r : server().slots)
			if (UID.equals(r.get("UID")) && r.get("Date").compareTo(from.format(YMD)) >= 0 && r.get("Date").compareTo(to.format(YMD)) <= 0)
				n += Integer.parseInt(r.get("Walk")) + Integer.parseInt(r.get("Run"));
		return n;
	}

	private static int walkSteps(LocalDate day) {
		int n = 0;
		for (State.Row r : server().slots)
			if (UID.equals(r.get("UID")) && r.get("Date").equals(day.format(YMD)))
				n += Integer.parseInt(r.get("Walk"));
		return n;
	}

	private static int walkKcal(LocalDate day) {
		int n = 0;
		for (State.Row r : server().slots)
			if (UID.equals(r.get("UID")) && r.get("Date").equals(day.format(YMD)))
				n += Integer.parseInt(r.get("WalkKcal")) + Integer.parseInt(r.get("RunKcal"));
		return n;
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}
}
