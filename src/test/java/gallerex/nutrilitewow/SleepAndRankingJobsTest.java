package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.common.Common;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;
import stubs.device.FakeDeviceBrain;
import stubs.device.GattBand;
import stubs.server.Server;
import stubs.server.State;

/**
 * Sleep day/week/month and its sync from the band, the sleep records of a day, the
 * friend ranking and its sharing settings.
 */
public class SleepAndRankingJobsTest extends AppTestBase {

	private static final String UID = "U000001";
	private static final String BAND = "00:11:22:33:44:55";

	/** The sleep screen under the detail screen that openDetail opened. */
	private ActivityController<SleepActivity> sleep;

	// ---- sleep ----

	@Test
	public void syncFromBandUploadsLastNightAndShowsIt() {
		DeviceHarness h = DeviceHarness.prepare();
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		FakeDeviceBrain brain = new FakeDeviceBrain();
		// 23:00 to 06:30 with five minutes of light sleep after 02:00
		brain.sleepRecords.add(new FakeDeviceBrain.SleepRecord(y.get(Calendar.YEAR), y.get(Calendar.MONTH) + 1, y.get(Calendar.DAY_OF_MONTH),
				23, 0, 6, 30, new int[] {2, 0, 2, 5}));
		GattBand band = h.add(new GattBand(BAND, "InBodyBand", brain));
		band.bond();
		SleepActivity a = sleepFromHome().get();
		waitFor(() -> "Deep sleep -min".equals(text(a, R.id.tvDeepTime)));

		tap(((ViewGroup) a.findViewById(R.id.layoutBlock)).getChildAt(1));
		for (int t = 0; t < 300 && server().sleeps.isEmpty(); t++)
			h.idle(100);
		waitFor(() -> text(a, R.id.tvDeepTime).endsWith("7h 25m"));

		assertEquals(today(), server().sleeps.get(0).get("Date"));
		assertTrue(brain.received.contains("AS"));
		assertEquals("Light sleep 5m", text(a, R.id.tvShallowTime));
		assertEquals("Total 7h 30m", text(a, R.id.tvTotalTime));
	}

	@Test
	public void weekAndMonthChartsGetTheStoredNights() throws Exception {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		uploadSleep(yesterday() + ",2300,0200,0205,0630");
		SleepActivity a = start(SleepActivity.class, new Intent(app, SleepActivity.class)).get();
		idle(500);
		WebView chart = a.findViewById(R.id.webviewPopup);
		ShadowWebView web = shadowOf(chart);
		assertNotNull(web.getJavascriptInterface("returnjs"));

		a.findViewById(R.id.btnSetWeek).performClick();
		waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPopup).getVisibility());
		assertEquals("07 : 30", text(a, R.id.tvAverage));
		assertEquals("98%", text(a, R.id.tvRatio));
		// today's bar: 450 minutes, labelled 7:30 and coloured as today's
		String week = web.getLastLoadedUrl();
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		assertTrue(week, week.contains("s1=[['0',0],['" + (weekday + 1) + "',450],];highlight=['','#74B71B',];"));
		assertTrue(week, week.contains("labels=[0,'7:30',];") && week.endsWith("callData();"));

		a.findViewById(R.id.btnSetMonthPopup).performClick();
		waitFor(() -> !web.getLastLoadedUrl().equals(week));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains(",['" + (day + 6) + "',450],];"));
		assertEquals("07 : 30", text(a, R.id.tvAverage));

		// the month before holds no night
		a.findViewById(R.id.btnPrevPopup).performClick();
		waitFor(() -> "-- : --".equals(text(a, R.id.tvAverage)));
		assertEquals("- %", text(a, R.id.tvRatio));
		assertTrue(a.findViewById(R.id.btnNextPopup).isClickable());

		a.findViewById(R.id.layoutPopupTop).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.layoutPopup).getVisibility());
	}

	@Test
	public void dayStepsBackButNotPastToday() throws Exception {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		uploadSleep(yesterday() + ",2300,0630");
		SleepActivity a = start(SleepActivity.class, new Intent(app, SleepActivity.class)).get();
		waitFor(() -> text(a, R.id.tvDeepTime).endsWith("7h 30m"));
		assertFalse(a.findViewById(R.id.btnNext).isClickable());

		a.findViewById(R.id.btnPrev).performClick();
		waitFor(() -> a.findViewById(R.id.btnPrev).isClickable());
		waitFor(() -> "Deep sleep -min".equals(text(a, R.id.tvDeepTime)));
		assertEquals("- %", text(a, R.id.tvTotalRatio));
		assertTrue(a.findViewById(R.id.btnNext).isClickable());
	}

	@Test
	public void weekPopupStepsBackAgainAfterTheEarlierWeekLoads() throws Exception {
		DeviceHarness.prepare();
		uploadSleep(yesterday() + ",2300,0630");
		SleepActivity a = sleepFromHome().get();
		idle(500);
		tap(a.findViewById(R.id.btnSetWeek));
		waitFor(() -> "07 : 30".equals(text(a, R.id.tvAverage)));

		View prev = a.findViewById(R.id.btnPrevPopup);
		tap(prev);
		waitFor(() -> "-- : --".equals(text(a, R.id.tvAverage)));
		assertTrue(prev.isClickable());
	}

	@Test
	public void descriptionOpensFromItsIcon() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		SleepActivity a = start(SleepActivity.class, new Intent(app, SleepActivity.class)).get();
		idle(500);
		a.findViewById(R.id.sleep_desc_icon_outer).performClick();
		assertEquals(SleepDescriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// ---- sleep records of a day ----

	@Test
	public void recordsOfADayAndDeletingOne() throws Exception {
		SleepDetailActivity d = openDetail();
		ListView list = d.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		assertEquals("Light sleep 5m", text(row, R.id.tvSleepInfo));
		assertEquals("02:00~02:05", text(row, R.id.tvTimes));

		tap(row.findViewById(R.id.btnDeleteData));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sleepDetailDeleteMessage), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);

		assertEquals(2, server().sleepEvents.size());
		for (State.Row e : server().sleepEvents)
			assertEquals("Sleep", e.get("EventType"));
		// back on the sleep screen, today's cached day is fetched again
		d.finish();
		sleep.pause().resume();
		waitFor(() -> "Light sleep 0m".equals(text(sleep.get(), R.id.tvShallowTime)));
		assertEquals("Total 7h 25m", text(sleep.get(), R.id.tvTotalTime));
	}

	@Test
	public void deletingNeedsConfirmation() throws Exception {
		SleepDetailActivity d = openDetail();
		ListView list = d.findViewById(R.id.listView);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnDeleteData).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(500);
		assertEquals(3, server().sleepEvents.size());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aDayWithoutRecordsShowsTheEmptyNote() throws Exception {
		SleepDetailActivity d = openDetail();
		ListView list = d.findViewById(R.id.listView);
		d.findViewById(R.id.btnPrev).performClick();
		waitFor(() -> list.getFooterViewsCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		// the sleep screen follows the day shown here, and "previous" there goes on from it
		assertEquals(dayOf(-1), SleepActivity.Day);
		d.finish();
		sleep.pause().resume();
		sleep.get().findViewById(R.id.btnPrev).performClick();
		assertEquals(dayOf(-2), SleepActivity.Day);
	}

	// ---- ranking ----

	@Test
	public void rankingFromHomeListsTheContactsWhoAreMembers() {
		RankingActivity r = rankingFromHome("010-2222-3333", "01033334444", "01099990000");
		// Home opens the steps tab: the last 7 days' steps of Alex and the two contacts who are members, best first
		waitFor(() -> rows(r).equals("Chen 31500|Bella 29100|Me 26700|"));
		assertEquals(app.getString(R.string.homeWeekWalkCount), text(r, R.id.tvSelectTab));
		assertNotNull(((ImageView) r.findViewById(R.id.imgGraph)).getDrawable());

		// the first visit of each tab opens the sharing settings, once
		r.findViewById(R.id.btnInBodyScore).performClick();
		Intent s = nextStarted();
		assertEquals(SettingsRankActivity.class.getName(), s.getComponent().getClassName());
		assertEquals("InBody", s.getStringExtra("Type"));
		assertEquals("Ranking", s.getStringExtra("StartFrom"));
		waitFor(() -> rows(r).contains("Me 81|") && rows(r).contains("Bella 74|"));
		r.findViewById(R.id.btnWalkCount).performClick();
		assertEquals("Act", nextStarted().getStringExtra("Type"));
		r.findViewById(R.id.btnInBodyScore).performClick();
		r.findViewById(R.id.btnWalkCount).performClick();
		assertNull(nextStarted());

		r.findViewById(R.id.layoutShare).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("gallerex.nutrilitewow.fileprovider", image.getAuthority());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Ranking.jpg").length() > 0);
	}

	@Test
	public void failedRankingReplyIsShownAndLogged() throws Exception {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		contacts("01022223333");
		// the backend takes both requests and drops them, then is back for the failure log
		Server.stop();
		try (ServerSocket away = new ServerSocket(80, 50, InetAddress.getByName("api.service.example"))) {
			RankingActivity r = start(RankingActivity.class, new Intent(app, RankingActivity.class)).get();
			Thread.sleep(500);
			away.close();
			Server.start();
			waitFor(() -> server().rankingLogs.size() == 2);
			assertEquals(app.getString(R.string.common_network_wrong), toast());
			assertEquals(UID, server().rankingLogs.get(0).get("UID"));
			assertEquals("", rows(r));
			assertEquals("", NemoPreferManager.getNoMember(app));
		}
	}

	// ---- ranking sharing settings ----

	@Test
	public void sharingOpenAllCloseAllAndPerFriend() {
		RankingActivity r = rankingFromHome("01022223333");
		waitFor(() -> rows(r).contains("Bella"));
		// Chen saved in the contacts since: the footer syncs them again
		Contacts.numbers.add("01033334444");
		// scrolled down to the footer
		ListView rows = r.findViewById(R.id.listView);
		View footer = r.findViewById(R.id.footer);
		for (int k = 0; k < 20 && !footer.isShown(); k++)
			rows.scrollListBy(100);
		assertTrue(footer.isShown());
		footer.performClick();
		waitFor(() -> rows(r).contains("Chen"));

		SettingsRankActivity s = fromSettings(R.id.layoutRankingInBodyScore, SettingsRankActivity.class);
		ListView list = s.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// the "new friends" title, then Bella and Chen
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Bella", text(list.getAdapter().getView(1, null, list), R.id.tvName));

		s.findViewById(R.id.btnCloseAll).performClick();
		waitFor(() -> open().equals("00"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tvDone).getVisibility());

		waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(2, null, list).findViewById(R.id.btnOpen).performClick();
		waitFor(() -> open().equals("01"));

		s.findViewById(R.id.btnOpenAll).performClick();
		waitFor(() -> open().equals("11"));
	}

	@Test
	public void sharingWithoutFriendsSaysSo() {
		loggedIn("01044445555");
		DeviceHarness.prepare();
		Intent i = new Intent(app, SettingsRankActivity.class);
		i.putExtra("Type", "InBody");
		i.putExtra("StartFrom", "Settings");
		start(SettingsRankActivity.class, i);
		waitForAlert();
		assertEquals(app.getString(R.string.settingsRankingNoFriend), alert());
	}

	@Test
	public void settingsEntryNeedsSavedContacts() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		SettingsActivity s = start(SettingsActivity.class, new Intent(app, SettingsActivity.class)).get();
		idle(500);
		s.findViewById(R.id.layoutRankingInBodyScore).performClick();
		assertEquals(app.getString(R.string.settingsRankNoneData), alert());
		assertNull(nextStarted());
	}

	// ---- helpers ----

	/** A band user (the prefs and flags pairing the band leaves) at Home → the sleep tile. */
	private ActivityController<SleepActivity> sleepFromHome() {
		loggedIn(PHONE);
		Common.SetDeviceAddress("InBodyBand", BAND, app);
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setUseInLab(app, "Y");
		BaseActivity.newInLab = true;
		BaseActivity.SubName = "InBodyBand";
		NemoPreferManager.setLanguage(app, "en");
		NemoPreferManager.setFirst(app, "Y");
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		waitFor(() -> text(home, R.id.tvWeight).length() > 0);
		tap(home.findViewById(R.id.layoutSleep));
		Intent open = nextStarted();
		assertEquals(SleepActivity.class.getName(), open.getComponent().getClassName());
		return start(SleepActivity.class, open);
	}

	/** Last night stored, then the sleep screen's deep-sleep row tapped and its detail screen opened. */
	private SleepDetailActivity openDetail() throws Exception {
		DeviceHarness.prepare();
		uploadSleep(yesterday() + ",2300,0200,0205,0630");
		sleep = sleepFromHome();
		SleepActivity a = sleep.get();
		waitFor(() -> text(a, R.id.tvTotalTime).endsWith("7h 30m"));
		tap(a.findViewById(R.id.layoutDeepSleep));
		Intent i = nextStarted();
		assertEquals(SleepDetailActivity.class.getName(), i.getComponent().getClassName());
		SleepDetailActivity d = start(SleepDetailActivity.class, i).get();
		ListView list = d.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		return d;
	}

	/** The phone's address book: a contact a number. */
	public static class Contacts extends ContentProvider {
		static final List<String> numbers = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			for (String n : numbers)
				c.addRow(new Object[] {n});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's contacts hold these numbers. */
	private static void contacts(String... numbers) {
		Contacts.numbers.clear();
		Contacts.numbers.addAll(Arrays.asList(numbers));
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	/** Alex, with these numbers in the phone's contacts, at Home → the ranking tile. */
	private RankingActivity rankingFromHome(String... numbers) {
		contacts(numbers);
		loggedIn(PHONE);
		DeviceHarness.prepare();
		return fromHome(R.id.linLayRanking, RankingActivity.class);
	}

	/** The ranking rows shown, "name score|" each. */
	private static String rows(RankingActivity r) {
		ListView list = r.findViewById(R.id.listView);
		String out = "";
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out += text(row, R.id.tvName) + " " + text(row, R.id.tvScore) + "|";
		}
		return out;
	}

	/** Whether the member shows InBody scores to Bella and to Chen, as "1"/"0". */
	private static String open() {
		String out = "";
		for (String friend : new String[] {"U000002", "U000003"})
			for (State.Row f : server().friends)
				if (UID.equals(f.get("Owner")) && friend.equals(f.get("Friend")) && "InBody".equals(f.get("Type")))
					out += f.get("Open");
		return out;
	}

	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
	}

	private static int dayOf(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** Stores a band sleep session of the member as the app's sync uploads it. */
	private static void uploadSleep(String data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(InLABURL.SetSleepDataPost()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(new JSONObject().put("UID", UID).put("DATA", data).toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
