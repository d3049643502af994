package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.inbody.OfflineInBodyDB;
import stubs.device.DeviceHarness;
import stubs.device.FakeDeviceBrain;
import stubs.device.GattBand;
import stubs.device.SppDevice;
import stubs.server.Server;
import stubs.server.State;

/** Measuring body composition with the scale, entering it by hand, and managing the stored records. */
public class BodyRecordJobsTest extends AppTestBase {

	private static final String UID = "U000001";
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);

	private DeviceHarness harness;

	@Before
	public void freshStatics() {
		HomeActivity.isChangedBMR = false;
		InBodyActivity.isShowPopupBySaveAndUpdate = false;
	}

	// ---- measure with the scale or the band --------------------------------------------

	@Test
	public void scaleMeasurementIsSentAndShown() throws Exception {
		FakeDeviceBrain scale = pairedScale();
		scale.queueScaleResult(1750, 725, 215, 301, 9, null, null);
		InBodyActivity inbody = measureFromHome(true).get();

		waitFor(() -> mine().size() == 5);
		State.Row stored = mine().get(4);
		assertEquals("H20B", stored.get("Type"));
		assertEquals("72.5", stored.get("WT"));
		assertEquals("21.5", stored.get("PBF"));
		assertEquals("30.1", stored.get("SMM"));
		// the member's gender, height and age went to the scale
		assertEquals("HC:M,175.0,35", scale.profileCommand + ":" + String.join(",", scale.profile));
		waitFor(() -> alerted(app.getString(R.string.inbody_result_send)));
		waitFor(() -> text(inbody, R.id.tvDatetimes).startsWith(today()));
		assertEquals("1", NemoPreferManager.getInBodyConnectCount(app));
	}

	@Test
	public void scaleMeasurementOfflineIsQueuedAndSentLater() throws Exception {
		FakeDeviceBrain scale = pairedScale();
		scale.queueScaleResult(1750, 725, 215, 301, 9, null, null);
		ActivityController<InBodyActivity> screen = measureFromHome(false);

		waitFor(() -> queued() == 1);
		assertEquals(app.getString(R.string.inbodydatauploadfial), toast());
		assertEquals(4, mine().size());

		network(true);
		screen.pause().stop();
		waitFor(() -> mine().size() == 5);
		assertEquals("72.5", mine().get(4).get("WT"));
		waitFor(() -> queued() == 0);
	}

	@Test
	public void bandWeightOutOfRangeIsAskedAgain() {
		loggedInAtHome();
		FakeDeviceBrain brain = new FakeDeviceBrain();
		harness.add(new GattBand("AA:BB:CC:DD:EE:01", "InBodyBand", brain)).bond();
		NemoPreferManager.setUseInBodyBlue(app, "New");
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setInBodyBandHelpPopupInInBody(app, "1");
		InBodyActivity inbody = start(InBodyActivity.class, new Intent(app, InBodyActivity.class)).get();
		waitFor(() -> !text(inbody, R.id.tvDatetimes).isEmpty());
		inbody.btnInbody_Click(inbody.findViewById(R.id.layoutConnectInBody));
		harness.idle(1500);

		String ask = app.getString(R.string.quesstart2InBodyBand);
		weightField(showing(ask)).setText("5");
		confirm(ask);
		confirm(app.getString(R.string.join_alert_weight_correct));
		harness.idle(300);
		assertNotNull(showing(ask));
		assertFalse(brain.received.contains("HU"));
	}

	// ---- enter by hand -----------------------------------------------------------------

	@Test
	public void manualEntryIsStoredAndShownOnInBody() {
		InBodyInputActivity input = inputFromHome();
		field(input, R.id.etWT).setText("76.4");
		field(input, R.id.etPBF).setText("23.5");
		tap(input.findViewById(R.id.btnSaveInBody));

		waitFor(() -> mine().size() == 5);
		State.Row stored = mine().get(4);
		assertEquals("Etc", stored.get("Type"));
		assertEquals("76.4", stored.get("WT"));
		assertEquals("23.5", stored.get("PBF"));
		assertEquals("35.1", stored.get("SMM"));
		assertTrue(stored.get("Datetime").startsWith(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));

		waitFor(() -> alerted(app.getString(R.string.inputInBodyCompleteInput)));
		confirm(app.getString(R.string.inputInBodyCompleteInput));
		assertTrue(input.isFinishing());
		Intent open = nextStarted();
		assertEquals(InBodyActivity.class.getName(), open.getComponent().getClassName());
		InBodyActivity inbody = start(InBodyActivity.class, open).get();
		waitFor(() -> text(inbody, R.id.tvDatetimes).startsWith(today()));
	}

	@Test
	public void manualEntryWithoutWeightIsRefused() {
		InBodyInputActivity input = inputFromHome();
		field(input, R.id.etWT).setText("");
		input.onClick(input.findViewById(R.id.btnSaveInBody));

		assertTrue(alerted(app.getString(R.string.inputInBodyCheckWeight)));
		idle(500);
		assertEquals(4, mine().size());
	}

	@Test
	public void manualEntryUnchangedIsRefused() {
		// in cm: with the default ft/in the height goes through a conversion and never compares equal
		loggedInAtHome();
		NemoPreferManager.setUnitHeight(app, "cm");
		InBodyInputActivity input = inputFromHome();
		assertEquals("175.0", field(input, R.id.etHT).getText().toString());
		input.onClick(input.findViewById(R.id.btnSaveInBody));

		assertTrue(alerted(app.getString(R.string.inputInBodyAlreadyInput)));
	}

	@Test
	public void manualEntryDayPastMonthEndIsRefused() {
		InBodyInputActivity input = inputFromHome();
		field(input, R.id.etMonth).setText("02");
		field(input, R.id.etDay).setText("30");
		field(input, R.id.etWT).setText("76.4");
		input.onClick(input.findViewById(R.id.btnSaveInBody));

		assertTrue(alerted(app.getString(R.string.inputInBodyCheckInBodyDate)));
	}

	@Test
	public void manualEntryDatedTomorrowIsRefused() {
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		InBodyInputActivity input = inputFromHome();
		field(input, R.id.etYear).setText(tomorrow.format(DateTimeFormatter.ofPattern("yy")));
		field(input, R.id.etMonth).setText(tomorrow.format(DateTimeFormatter.ofPattern("MM")));
		field(input, R.id.etDay).setText(tomorrow.format(DateTimeFormatter.ofPattern("dd")));
		field(input, R.id.etWT).setText("76.4");
		tap(input.findViewById(R.id.btnSaveInBody));

		waitFor(() -> alerted(app.getString(R.string.inputInBodyCheckInBodyDate)));
		idle(500);
		assertEquals(4, mine().size());
	}

	@Test
	public void manualEntryInPoundsIsSentInKilograms() {
		loggedInAtHome();
		NemoPreferManager.setUnitWeight(app, "lb");
		InBodyInputActivity input = inputFromHome();
		assertEquals("172.0", field(input, R.id.etWT).getText().toString());
		field(input, R.id.etWT).setText("165.0");
		input.onClick(input.findViewById(R.id.btnSaveInBody));

		waitFor(() -> mine().size() == 5);
		assertEquals("74.84", mine().get(4).get("WT"));
	}

	// ---- list and delete stored records -------------------------------------------------

	@Test
	public void recordsAreListedNewestFirstAndDeletedOnConfirm() {
		SettingsManagementInBodyActivity list = recordList();
		View row = ((ListView) list.findViewById(R.id.listView)).getChildAt(0);
		assertEquals(shown(1), ((TextView) row.findViewById(R.id.tvDatetimes)).getText().toString());
		String weight = ((TextView) row.findViewById(R.id.tvWeight)).getText().toString();
		assertTrue(weight, weight.contains("78.0") && weight.endsWith("kg"));

		tap(row.findViewById(R.id.btnDeleteInBody));
		confirm(app.getString(R.string.settingsDeleteInBody));
		waitFor(() -> alerted(app.getString(R.string.settingsDeleteCompleteInBody)));
		assertEquals(3, mine().size());
		assertFalse(mine().stream().anyMatch(r -> r.get("Datetime").startsWith(ymd(1))));
		assertEquals(3, adapterOf(list).getCount());
	}

	@Test
	public void deleteAnsweredNoKeepsTheRecord() {
		SettingsManagementInBodyActivity list = recordList();
		row(list, 0).findViewById(R.id.btnDeleteInBody).performClick();
		AlertDialog ask = showing(app.getString(R.string.settingsDeleteInBody));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(500);

		assertEquals(4, mine().size());
		assertEquals(4, adapterOf(list).getCount());
	}

	@Test
	public void tappedRecordOpensOnInBody() {
		SettingsManagementInBodyActivity list = recordList();
		ListView view = list.findViewById(R.id.listView);
		view.performItemClick(adapterOf(list).getView(2, null, view), 2, 2);

		Intent open = nextStarted();
		assertEquals(ymd(13) + "083000", open.getStringExtra("Datetimes"));
		InBodyActivity inbody = start(InBodyActivity.class, open).get();
		waitFor(() -> shown(13).equals(text(inbody, R.id.tvDatetimes)));
		assertEquals(View.GONE, inbody.findViewById(R.id.before).getVisibility());
	}

	@Test
	public void emptyRecordListSaysNoDataAndCloses() {
		server().inbody.removeIf(r -> UID.equals(r.get("UID")));
		SettingsManagementInBodyActivity list = recordListScreen();
		waitFor(() -> alerted(app.getString(R.string.nodata)));
		confirm(app.getString(R.string.nodata));
		assertTrue(list.isFinishing());
	}

	// ---- helpers --------------------------------------------------------------------------------

	/** The state a login leaves on the main path (language en, devices chosen). */
	private void loggedInAtHome() {
		harness = DeviceHarness.prepare();
		loggedIn(PHONE);
		NemoPreferManager.setLanguage(app, "en");
		NemoPreferManager.setFirst(app, "Y");
	}

	/** A scale paired in Settings: bonded, and the app set to measure with it. */
	private FakeDeviceBrain pairedScale() {
		loggedInAtHome();
		FakeDeviceBrain brain = new FakeDeviceBrain();
		brain.greeting = false;
		harness.add(new SppDevice("00:11:22:33:44:55", "InBodyH20", brain)).bond();
		NemoPreferManager.setUseInBodyBlue(app, "Y");
		return brain;
	}

	/** Home → the bottom connect button → power-on and start confirmations; the scale measures (offline: the phone has no connection by then). */
	private ActivityController<InBodyActivity> measureFromHome(boolean online) throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		waitFor(() -> !text(home, R.id.tvWeight).isEmpty());
		tap(home.findViewById(R.id.layoutConnectInBody));
		Intent open = nextStarted();
		assertTrue(open.getBooleanExtra("ConnectInBody", false));
		ActivityController<InBodyActivity> screen = start(InBodyActivity.class, open);
		waitFor(() -> !text(screen.get(), R.id.tvDatetimes).isEmpty());
		if (!online)
			network(false);
		harness.idle(600);
		confirm(app.getString(R.string.poweronInBodyConnect));
		harness.idle(1500);
		confirm(app.getString(R.string.quesstart2));
		harness.idle(2000);
		return screen;
	}

	/** Home → the bottom button, with no scale registered → the manual entry form, filled from the newest record. */
	private InBodyInputActivity inputFromHome() {
		if (harness == null)
			loggedInAtHome();
		InBodyInputActivity input = fromHome(R.id.layoutConnectInBody, InBodyInputActivity.class);
		waitFor(() -> !field(input, R.id.etSMM).getText().toString().isEmpty());
		return input;
	}

	/** Home → Settings → the record list, as it opens. */
	private SettingsManagementInBodyActivity recordListScreen() {
		loggedInAtHome();
		return fromSettings(R.id.layoutManagementInBody, SettingsManagementInBodyActivity.class);
	}

	/** The record list with the member's four records. */
	private SettingsManagementInBodyActivity recordList() {
		SettingsManagementInBodyActivity list = recordListScreen();
		waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 4);
		return list;
	}

	private static ListAdapter adapterOf(SettingsManagementInBodyActivity list) {
		return ((ListView) list.findViewById(R.id.listView)).getAdapter();
	}

	private static View row(SettingsManagementInBodyActivity list, int position) {
		ListView view = list.findViewById(R.id.listView);
		return adapterOf(list).getView(position, null, view);
	}

	/** The weight field of the band's start prompt. */
	private static EditText weightField(AlertDialog ask) {
		return (EditText) find(ask.getWindow().getDecorView(), EditText.class);
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), type);
				if (hit != null)
					return hit;
			}
		return null;
	}

	private static EditText field(Activity a, int id) {
		return a.findViewById(id);
	}

	/** Uploads still waiting in the offline queue. */
	private int queued() {
		return new OfflineInBodyDB(app).getAllInBodyDataByOffline().size();
	}

	private static String today() {
		return LocalDate.now().format(SHOWN);
	}

	/** The date a seed record made daysAgo at 08:30 shows with. */
	private static String shown(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(SHOWN) + " 08:30";
	}

	private static String ymd(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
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

	/** The member's records on the backend, oldest first. */
	private static List<State.Row> mine() {
		return server().inbody.stream().filter(r -> UID.equals(r.get("UID"))).sorted((a, b) -> a.get("Datetime").compareTo(b.get("Datetime")))
				.collect(Collectors.toList());
	}

	/** Taps the positive button of the alert showing this message. */
	private static void confirm(String message) {
		AlertDialog d = showing(message);
		assertNotNull("no alert: " + message, d);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private static AlertDialog showing(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	private static boolean alerted(String message) {
		return showing(message) != null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
