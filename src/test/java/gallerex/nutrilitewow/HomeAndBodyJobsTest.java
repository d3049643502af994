package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;
import stubs.device.DeviceHarness;
import stubs.server.Server;
import stubs.server.State;

/** The home dashboard and its goal refresh, the meal photo, body-composition results, the monthly report. */
public class HomeAndBodyJobsTest extends AppTestBase {

	/** The seed member's newest body record is yesterday 08:30, the one before six days earlier. */
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

	@Before
	public void freshStatics() {
		HomeActivity.isChangedBMR = false;
		InBodyActivity.isShowPopupBySaveAndUpdate = false;
	}

	// ---- home dashboard ------------------------------------------------------------------

	@Test
	public void homeShowsBodyExerciseAndChallengeFromBackend() {
		HomeActivity home = atHome();

		assertEquals("78.0", text(home, R.id.tvWeight));
		assertEquals("35.1", text(home, R.id.tvSMM));
		assertEquals("24.0", text(home, R.id.tvPBF));
		assertEquals("81", text(home, R.id.tvInBodyScore));
		// no band: the bar shows exercise kcal plus BMR 1650 against the goal 330 plus BMR
		assertEquals("1650", text(home, R.id.tvWalkCount));
		assertEquals("1980", text(home, R.id.tvExerciseGoal));
		assertEquals("0", text(home, R.id.tvCalorie));
		assertEquals("1980", text(home, R.id.tvFoodGoal));
		// the member's group leads the challenge; the tile shows its fat lost and rank
		assertEquals(View.VISIBLE, home.findViewById(R.id._rlChallengeValue).getVisibility());
		assertEquals("-1.59", text(home, R.id._tvBodyFatLost));
		assertEquals("1", text(home, R.id._tvChallengeRanking));
	}

	@Test
	public void homeWithoutBodyRecordShowsDashes() {
		server().inbody.removeIf(r -> "U000001".equals(r.get("UID")));
		HomeActivity home = atHome();

		assertEquals("-", text(home, R.id.tvWeight));
		assertEquals("-", text(home, R.id.tvInBodyScore));
	}

	@Test
	public void homePostsGoalsFromBmrAfterLogin() {
		State.Row me = server().members.get("U000001");
		me.put("GoalFood", "1500");
		me.put("GoalExe", "100");
		// after a login the keep-logged-on flag is unset, which asks for the refresh
		loggedInAtHome();
		ActivityController<HomeActivity> home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		waitFor(() -> !text(home.get(), R.id.tvWeight).isEmpty());
		// the user comes back to Home once: a refresh that raced the dashboard's walk goal is retried
		home.pause().resume();

		// BMR 1650 and a target weight change of 0: food 1.2 x BMR, activity 0.2 x BMR
		waitFor(() -> "1980".equals(me.get("GoalFood")));
		assertEquals("330", me.get("GoalExe"));
		waitFor(() -> !HomeActivity.isChangedBMR);
		assertEquals("1980", DataCenter.getInstance().getUserKcal());
	}

	@Test
	public void homeOfflineShowsCachedDashboardAndWarns() throws Exception {
		atHome();
		network(false);
		OfflineHomePrefer.setHomeDashboardUpdate_true(app);
		HomeActivity again = start(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		waitFor(() -> alerted(app.getString(R.string.common_network_wrong)));
		assertEquals("78.0", text(again, R.id.tvWeight));
	}

	@Test
	public void backClosesHelpThenTwiceLeavesTheApp() {
		HomeActivity home = atHome();
		home.onBackPressed();
		assertEquals(View.GONE, home.findViewById(R.id.layoutHelp).getVisibility());

		ShadowProcess.clearKilledProcesses();
		home.onBackPressed();
		assertEquals(app.getString(R.string.common_back_appclose), toast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		home.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---- meal photo ----------------------------------------------------------------------

	@Test
	public void mealPhotoIsTakenThroughTheFileProvider() throws Exception {
		HomeActivity home = atHomeWithStorage();
		// language en: the camera button is hidden on the main path, so the handler is called as a tap would
		assertEquals(View.INVISIBLE, home.findViewById(R.id.layoutCamera).getVisibility());
		home.onClickBottom(home.findViewById(R.id.btnCamera));

		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("gallerex.nutrilitewow.fileprovider", out.getAuthority());
		assertTrue(out.getPath(), out.getPath().matches("/pictures/IMG_\\d{8}_\\d{6}\\.jpg"));

		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("Y", NemoPreferManager.getNewPhoto(home));
	}

	@Test
	public void cancelledMealPhotoIsNotMarkedNew() throws Exception {
		HomeActivity home = atHomeWithStorage();
		home.onClickBottom(home.findViewById(R.id.btnCamera));
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse("Y".equals(NemoPreferManager.getNewPhoto(home)));
	}

	// ---- body-composition results -------------------------------------------------------

	@Test
	public void inBodyTileShowsNewestRecordAndPassesItToThePage() {
		InBodyActivity inbody = inBodyFromHome();

		assertEquals(shown(1), text(inbody, R.id.tvDatetimes));
		WebView web = inbody.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		assertEquals("file:///android_asset/inbody/index_my.html", sw.getLastLoadedUrl());
		sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
		idle(0);
		String js = sw.getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("javascript:head.js(\"inbody.js\",function(){healthreport.GetToInBodyData([{"));
		assertTrue(js, js.contains("\"WT\":\"78\"") && js.endsWith("}], 'en', 'kg', 'cm');});"));
	}

	@Test
	public void inBodyPrevAndNextWalkTheHistory() {
		InBodyActivity inbody = inBodyFromHome();
		View before = inbody.findViewById(R.id.before), after = inbody.findViewById(R.id.after);
		assertTrue(before.isClickable());
		assertFalse(after.isClickable());

		inbody.btnInbody_Click(before);
		waitFor(() -> shown(7).equals(text(inbody, R.id.tvDatetimes)));
		assertTrue(after.isClickable());

		inbody.btnInbody_Click(after);
		waitFor(() -> shown(1).equals(text(inbody, R.id.tvDatetimes)));
		assertFalse(after.isClickable());
	}

	@Test
	public void inBodyOldestRecordDisablesPrev() {
		InBodyActivity inbody = inBodyFromHome();
		View before = inbody.findViewById(R.id.before);
		for (int back : new int[] {7, 13, 19}) {
			inbody.btnInbody_Click(before);
			waitFor(() -> shown(back).equals(text(inbody, R.id.tvDatetimes)));
		}
		assertFalse(before.isClickable());
	}

	@Test
	public void inBodyResultButtonShowsInterpretation() {
		InBodyActivity inbody = inBodyFromHome();
		inbody.btnInbody_Click(inbody.findViewById(R.id.btnresult));
		waitFor(() -> !text(inbody, R.id.tvResult).isEmpty());

		String result = text(inbody, R.id.tvResult);
		assertTrue(result, result.startsWith("BMI 25.47: overweight.\nBody fat 24 %: above"));
		assertEquals(View.VISIBLE, inbody.findViewById(R.id.resultlinear).getVisibility());
	}

	@Test
	public void inBodyOfflineUsesCachedRecordAndWarns() throws Exception {
		inBodyFromHome();
		network(false);
		OfflineInbodyPrefer.setInBodyDataUpdate_true(app);
		InBodyActivity again = start(InBodyActivity.class, new Intent(app, InBodyActivity.class)).get();
		waitFor(() -> alerted(app.getString(R.string.common_network_wrong)));
		assertEquals(shown(1), text(again, R.id.tvDatetimes));
	}

	// ---- monthly report -----------------------------------------------------------------

	@Test
	public void reportShowsThisMonthAndGoesBackAMonth() {
		InBodyActivity inbody = inBodyFromHome();
		tap(inbody.findViewById(R.id.btnReport));
		Intent open = nextStarted();
		assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("front_wt", open.getStringExtra("posName"));
		ReportActivity report = start(ReportActivity.class, open).get();

		Calendar now = Calendar.getInstance();
		String js = pageData(report);
		assertTrue(js, js.contains("report.GetToReportData({"));
		assertTrue(js, js.contains(",1980,1980, 'en', 'kg', 'kcal',1,1,'1','" + (now.get(Calendar.MONTH) + 1) + "');});"));
		assertEquals(label(now), text(report, R.id.datetimes));

		tap(report.findViewById(R.id.before));
		now.add(Calendar.MONTH, -1);
		assertEquals(label(now), text(report, R.id.datetimes));
		js = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(js, js.contains("'" + (now.get(Calendar.MONTH) + 1) + "');});"));
		assertTrue(report.findViewById(R.id.after).isClickable());
	}

	@Test
	public void reportCannotGoPastThisMonth() {
		loggedInAtHome();
		ReportActivity report = start(ReportActivity.class, new Intent(app, ReportActivity.class)).get();
		String label = text(report, R.id.datetimes);
		report.btnReport_Click(report.findViewById(R.id.after));
		assertEquals(label, text(report, R.id.datetimes));

		report.btnReport_Click(report.findViewById(R.id.before));
		report.btnReport_Click(report.findViewById(R.id.after));
		assertEquals(label, text(report, R.id.datetimes));
		assertFalse(report.findViewById(R.id.after).isClickable());
	}

	// ---- helpers --------------------------------------------------------------------------------

	/** The state a login leaves on the main path (language en, devices chosen), without opening a screen. */
	private void loggedInAtHome() {
		DeviceHarness.prepare();
		loggedIn(PHONE);
		NemoPreferManager.setLanguage(app, "en");
		NemoPreferManager.setFirst(app, "Y");
	}

	/** Home after a login, with its dashboard filled. */
	private HomeActivity atHome() {
		loggedInAtHome();
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		waitFor(() -> !text(home, R.id.tvWeight).isEmpty());
		return home;
	}

	/**
	 * Home on a phone whose shared storage holds Pictures, as on a device (Robolectric keeps the two
	 * apart by default). One folder for the class: FileProvider keeps its roots in a static cache.
	 */
	private HomeActivity atHomeWithStorage() throws Exception {
		Path storage = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "HomeAndBodyJobsTest-storage"));
		ShadowEnvironment.setExternalStorageDirectory(storage);
		ShadowEnvironment.setExternalStoragePublicDirectory(storage);
		return atHome();
	}

	/** Home → the body-composition tile, with the newest record shown. */
	private InBodyActivity inBodyFromHome() {
		loggedInAtHome();
		InBodyActivity inbody = fromHome(R.id.linLayInBody, InBodyActivity.class);
		waitFor(() -> !text(inbody, R.id.tvDatetimes).isEmpty());
		return inbody;
	}

	/** The report page has loaded: the data the Java side hands to report.js. */
	private static String pageData(ReportActivity report) {
		WebView web = report.findViewById(R.id.webview);
		ShadowWebView sw = shadowOf(web);
		assertEquals("file:///android_asset/report/index_my.html", sw.getLastLoadedUrl());
		sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
		return sw.getLastLoadedUrl();
	}

	private String label(Calendar c) {
		return new SimpleDateFormat(app.getString(R.string.report_format_datetimes), Locale.US).format(c.getTime());
	}

	/** The date a record made daysAgo at 08:30 shows with. */
	private static String shown(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(SHOWN) + " 08:30";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** An alert with this message is on screen. */
	private static boolean alerted(String message) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return true;
		return false;
	}

	/** The phone loses (false) or gets back (true) its connection: the backend stand-in stops or starts listening. */
	private static void network(boolean up) throws Exception {
		if (up) {
			Server.start();
			return;
		}
		Field http = Server.class.getDeclaredField("http");
		http.setAccessible(true);
		((com.sun.net.httpserver.HttpServer) http.get(null)).stop(0);
		http.set(null, null);
	}
}
