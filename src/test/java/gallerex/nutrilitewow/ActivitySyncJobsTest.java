package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import jalveno.bodykey.common.NemoPreferManager;

import org.junit.Before;
import org.junit.Test;

import stubs.device.DeviceHarness;
import stubs.device.FakeDeviceBrain;
import stubs.device.GattBand;
import stubs.server.State;

/**
 * Syncing steps and activity from the band stand-in, from the exercise screen's button,
 * Home's auto-sync and the reminder popup; the upload reaches the backend stand-in and the steps
 * are shown.
 */
public class ActivitySyncJobsTest extends AppTestBase {

	private static final String UID = "U000001";

	private DeviceHarness h;
	private FakeDeviceBrain brain;
	private GattBand band;
	private final LocalDate today = LocalDate.now();

	@Before
	public void pairedBand() throws Exception {
		// the sync state BaseActivity keeps statically, as a fresh process has it
		java.lang.reflect.Field sending = BaseActivity.class.getDeclaredField("SendServer");
		sending.setAccessible(true);
		sending.setInt(null, 0);
		BaseActivity.g_pd = null;
		loggedIn(PHONE);
		h = DeviceHarness.prepare();
		// what pairing the band leaves (Settings > Equipment)
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setInLabType(app, "");
		NemoPreferManager.setUseInLab(app, "New");
		brain = new FakeDeviceBrain();
		brain.activityRecords.add(new FakeDeviceBrain.ActivityRecord(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 7, 0,
				1200, 300, 15, 3, 40, 20, 900, 300));
		brain.activityRecords.add(new FakeDeviceBrain.ActivityRecord(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 7, 30,
				800, 0, 10, 0, 30, 0, 600, 0));
		brain.totals = new FakeDeviceBrain.Totals(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), 8,
				2000, 300, 25, 3, 70, 20, 1500, 300);
		band = h.add(new GattBand("AA:BB:CC:DD:EE:21", "InBodyBand", brain));
		band.bond();
	}

	@Test
	public void syncButtonUploadsTheBandsStepsAndShowsThem() {
		SportsMainActivity a = fromHome(R.id.linLayExercise, SportsMainActivity.class);
		h.idle(500);

		tap(a.findViewById(R.id.bodykey_sea_btnConnectInLab));
		runUntil(() -> !band.isLinked() && brain.erasures == 1);

		List<State.Row> slots = todaysSlots();
		assertEquals(2, slots.size());
		assertEquals("1200", slots.get(0).get("Walk"));
		assertEquals("300", slots.get(0).get("Run"));
		assertEquals("30", slots.get(1).get("Minute"));
		// the day's totals row is uploaded too
		String day = today.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		List<State.Row> totals = server().sessionTotals.stream().filter(r -> UID.equals(r.get("UID")) && day.equals(r.get("Date")))
				.collect(Collectors.toList());
		assertEquals(1, totals.size());
		assertEquals("2000", totals.get(0).get("Walk"));
		assertEquals("300", totals.get(0).get("Run"));
		// the day's totals are shown, and the band's memory is cleared after the upload
		assertEquals("2300", ((TextView) a.findViewById(R.id.txt_walking)).getText().toString());
		assertEquals(1, brain.erasures);
		assertFalse(band.isLinked());
	}

	@Test
	public void aNightAfterAMonthEndNapIsUploadedOnItsOwnDate() {
		// a nap on the evening of 31 March, then the night from 1 to 2 April
		brain.sleepRecords.add(new FakeDeviceBrain.SleepRecord(2026, 3, 31, 21, 0, 23, 30));
		brain.sleepRecords.add(new FakeDeviceBrain.SleepRecord(2026, 4, 1, 23, 45, 7, 0));
		SportsMainActivity a = fromHome(R.id.linLayExercise, SportsMainActivity.class);
		h.idle(500);

		tap(a.findViewById(R.id.bodykey_sea_btnConnectInLab));
		runUntil(() -> server().sleeps.size() == 2 && !band.isLinked());

		List<String> starts = server().sleeps.stream().map(r -> r.get("Start")).sorted().collect(Collectors.toList());
		assertEquals(List.of("202603312100", "202604012345"), starts);
	}

	@Test
	public void homeSyncsByItselfWhenAutoSyncIsOn() {
		NemoPreferManager.setFirst(app, "N");
		NemoPreferManager.setAutoInLab(app, "true");
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		runUntil(() -> todaysSlots().size() == 2 && !band.isLinked());

		assertEquals(2, todaysSlots().size());
		assertTrue(brain.received.contains("AC"));
		assertFalse(band.isLinked());
		home.finish();
	}

	@Test
	public void reminderConnectNowOpensTheExerciseScreenAndSyncs() {
		// what the last sync left: its time, and the reminder three days later
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.DATE, -3);
		NemoPreferManager.setInLabLastConnectionDateTime(app, jalveno.bodykey.common.CommonFc.ConvertStringFromDateTime(last.getTime()));
		NemoPreferManager.setInLabRemindDateTime(app, jalveno.bodykey.common.CommonFc.ConvertStringFromDateTime(new java.util.Date()));
		Intent alarm = new Intent(app, AlarmInLabRemindActivity.class).putExtra("nRequestCode", 17);
		AlarmInLabRemindActivity remind = start(AlarmInLabRemindActivity.class, alarm).get();
		remind.onClick(remind.findViewById(R.id.btnConnectInLab));

		Intent toHome = nextStarted();
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
		NemoPreferManager.setFirst(app, "N");
		org.robolectric.android.controller.ActivityController<HomeActivity> home = start(HomeActivity.class, toHome);
		Intent toSports = nextStarted();
		assertEquals(SportsMainActivity.class.getName(), toSports.getComponent().getClassName());
		assertTrue(toSports.getBooleanExtra("ConnectInLab", false));
		home.pause().stop();
		start(SportsMainActivity.class, toSports);
		runUntil(() -> todaysSlots().size() == 2 && !band.isLinked());
	}

	@Test
	public void withoutNetworkTheUploadIsQueuedAndTheBandKeepsItsData() throws Exception {
		SportsMainActivity a = start(SportsMainActivity.class, new Intent(app, SportsMainActivity.class)).get();
		h.idle(500);
		stubs.server.Server.stop();

		a.findViewById(R.id.bodykey_sea_btnConnectInLab).performClick();
		// the screen's own replies that fail give the same notice: the upload is the one queued
		runUntil(() -> app.getString(R.string.common_network_wrong).equals(toast()) && queued() > 0);
		h.idle(3000);

		android.database.sqlite.SQLiteDatabase db = new jalveno.offlinemode.sports.OfflineSportsDB(app).getReadableDatabase();
		android.database.Cursor c = db.rawQuery("SELECT Url, RequestBody FROM OfflineSports", null);
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(0).endsWith("/Act_SendRawData"));
		org.json.JSONArray body = new org.json.JSONArray(c.getString(1));
		assertEquals("1200", body.getJSONObject(0).optString("Walk"));
		assertEquals(1, c.getCount());
		c.close();
		db.close();
		// nothing was erased on the band, so the records can be sent again
		assertEquals(0, brain.erasures);
	}

	@Test
	public void anInLabShowsThePowerOnGuideOnEachOfTheFirstTaps() {
		NemoPreferManager.setInBodyType(app, "InLab");
		NemoPreferManager.setInLabType(app, "InLab");
		SportsMainActivity a = start(SportsMainActivity.class, new Intent(app, SportsMainActivity.class)).get();
		idle(200);
		android.view.View connect = a.findViewById(R.id.bodykey_sea_btnConnectInLab);

		// counted when shown, confirmed or not (from the fourth tap on it connects at once)
		for (int n = 1; n <= 3; n++) {
			connect.performClick();
			android.app.AlertDialog guide = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue(guide.isShowing());
			assertEquals(app.getString(R.string.poweroninlabConnect), shadowOf(guide).getMessage().toString());
			assertEquals(String.valueOf(n), NemoPreferManager.getInLabConnectCount(app));
			guide.dismiss();
		}
	}

	@Test
	public void aBandThatIsOffGetsTheConnectionFailedNotice() {
		band.powerOn = false;
		SportsMainActivity a = start(SportsMainActivity.class, new Intent(app, SportsMainActivity.class)).get();
		h.idle(500);

		a.findViewById(R.id.bodykey_sea_btnConnectInLab).performClick();
		h.idle(15000);

		android.app.AlertDialog notice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.connect_fail2inbodyband_inbodytest), shadowOf(notice).getMessage().toString());
		assertTrue(todaysSlots().isEmpty());
	}

	/** Runs the app and the band until cond holds; uploads take real time on a background thread. */
	private void runUntil(java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out; the band saw " + brain.received, System.currentTimeMillis() < end);
			h.idle(100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		h.idle(500);
	}

	/** Uploads waiting in the offline queue. */
	private int queued() {
		android.database.sqlite.SQLiteDatabase db = new jalveno.offlinemode.sports.OfflineSportsDB(app).getReadableDatabase();
		try (android.database.Cursor c = db.rawQuery("SELECT count(*) FROM OfflineSports", null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	private List<State.Row> todaysSlots() {
		String day = today.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		return server().slots.stream().filter(r -> UID.equals(r.get("UID")) && day.equals(r.get("Date"))).collect(Collectors.toList());
	}
}
