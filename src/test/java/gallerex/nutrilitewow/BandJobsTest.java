package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;

import com.calretix.anp.CallCatcherService;
import com.calretix.anp.InBodyNotiControlView;
import com.calretix.anp.NotificationService;
import com.calretix.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;
import stubs.device.FakeDeviceBrain;
import stubs.device.GattBand;
import stubs.server.State;

/** The band's step goal, its reminders and screen, and calls and messages forwarded to it. */
public class BandJobsTest extends AppTestBase {

	private static final String BAND = "AA:BB:CC:00:00:02";

	/** The band step goal raised by 10 is saved to the backend and kept for the band. */
	@Test
	public void bandStepGoal() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		pairedBand(h, new FakeDeviceBrain());
		NemoPreferManager.setInBodyBandGoal(app, "10000");
		SettingsInBodyBandGoalActivity s = fromSettings(R.id.layoutInBodyBandGoal, SettingsInBodyBandGoalActivity.class);
		waitFor(() -> !CommonFc.g_pd.isShowing());
		tap(s.findViewById(R.id.btnIncrease));
		tap(s.findViewById(R.id.btnSave));
		waitForAlert();

		assertEquals(s.getString(R.string.settingsSaveMent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("10010", member().get("GoalWalk"));
		assertEquals("10010", NemoPreferManager.getInBodyBandGoal(s));
	}

	/** Input check: an empty goal is set to 10 when the user touches the screen. */
	@Test
	public void bandStepGoalEmptyBecomesTen() {
		loggedIn(PHONE);
		SettingsInBodyBandGoalActivity s = start(SettingsInBodyBandGoalActivity.class, null).get();
		EditText goal = s.findViewById(R.id.etWalkCount);
		goal.requestFocus();
		goal.setText("");
		s.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("10", goal.getText().toString());
	}

	/** The inactivity reminder switched on is pushed to the paired band when Home comes back. */
	@Test
	public void walkReminderPushedToBand() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		FakeDeviceBrain brain = new FakeDeviceBrain();
		pairedBand(h, brain);

		SettingsInBodyBandWalkActivity w = fromSettings(R.id.layoutInBodyBandWalk, SettingsInBodyBandWalkActivity.class);
		tap(w.findViewById(R.id.btnIncreaseInterval));
		tap(w.findViewById(R.id.btnUse));
		tap(w.findViewById(R.id.btnSave));
		start(HomeActivity.class, null); // back on Home
		h.idle(5000);

		assertNotNull("no SS received: " + brain.received, brain.settings);
		byte[] ss = brain.settings;
		assertEquals(13, ss[4]);
		assertEquals(30, ss[5]);
		assertEquals(18, ss[6]);
		assertEquals(0, ss[7]);
		assertEquals(3, ss[8]);
	}

	/** Input check: an interval over 6 hours is put back. */
	@Test
	public void walkReminderIntervalOutOfRangeReverts() {
		loggedIn(PHONE);
		SettingsInBodyBandWalkActivity w = start(SettingsInBodyBandWalkActivity.class, null).get();
		EditText interval = w.findViewById(R.id.etInterval);
		interval.setText("7");
		assertEquals("2", interval.getText().toString());
	}

	/** The daily alarm and the simple screen are stored for the next push. */
	@Test
	public void bandAlarmAndScreen() {
		loggedIn(PHONE);
		SettingsInBodyBandAlarmActivity a = start(SettingsInBodyBandAlarmActivity.class, null).get();
		a.findViewById(R.id.btnDecrease).performClick();
		a.findViewById(R.id.btnUse).performClick();
		a.findViewById(R.id.btnSave).performClick();
		assertEquals("06:55", NemoPreferManager.getInBodyBandAlarmTime(a));
		assertEquals("true", NemoPreferManager.getUseInBodyBandAlarm(a));

		SettingsInBodyBandScreenActivity s = start(SettingsInBodyBandScreenActivity.class, null).get();
		s.findViewById(R.id.btnUseSimpleScreen).performClick();
		s.findViewById(R.id.btnSave).performClick();
		assertEquals("true", NemoPreferManager.getUseInBodyBandScreen(s));
	}

	/** Call and message forwarding switched on; saving restarts the app and asks for notification access. */
	@Test
	public void callAndMessageForwardingSaved() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		pairedBand(h, new FakeDeviceBrain());
		SettingsInBodyBandCallActivity c = fromSettings(R.id.layoutInBodyBandCall, SettingsInBodyBandCallActivity.class);
		tap(c.findViewById(R.id.btnUseCall));
		tap(c.findViewById(R.id.btnUseSMS));
		tap(c.findViewById(R.id.btnSave));
		idle(0);

		assertEquals("true", NemoPreferManager.getUseInBodyBandCall(c));
		assertEquals("true", NemoPreferManager.getUseInBodyBandSMS(c));
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(3817, shadowOf(c).getResultCode());
		assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("Exit", false));
	}

	/** A chat message reaches the band as SM through CallCatcherService. */
	@Test
	public void chatMessageForwardedToBand() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		FakeDeviceBrain brain = new FakeDeviceBrain();
		pairedBand(h, brain);
		CallCatcherService.lastRun = 0;
		// what the next sync stores for SMS on (BaseActivity.sendMessageFunc)
		Common.SetPreferences(true, false, true, true, true, true, true, true, true, true, true, true, app);

		NotificationService ns = Robolectric.buildService(NotificationService.class).create().get();
		ns.onNotificationPosted(new StatusBarNotification("com.kakao.talk", "com.kakao.talk", 1, null, 0, 0,
				new Notification(), android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("SM", start.getStringExtra("TYPE"));
		CallCatcherService c = Robolectric.buildService(CallCatcherService.class, start).create().startCommand(0, 1).get();
		h.idle(5000);

		assertEquals(java.util.Arrays.asList("SM"), brain.alerts);
		// the button on the service's notification opens its screen
		shadowOf(c).getLastForegroundNotification().contentView.apply(app, null).findViewById(R.id.alertbtn).performClick();
		assertEquals(InBodyNotiControlView.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** A band the user paired before: bonded, its address stored, the band prefs set. */
	private void pairedBand(DeviceHarness h, FakeDeviceBrain brain) {
		GattBand band = h.add(new GattBand(BAND, "InBodyBand", brain));
		band.bond();
		Common.SetDeviceAddress("InBodyBand", BAND, app);
		NemoPreferManager.setBLE(app, BAND);
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setUseInBodyBlue(app, "Y");
		NemoPreferManager.setUseInLab(app, "Y");
		NemoPreferManager.setFirst(app, "N");
		// what the pairing (SettingsEquipmentStep1Activity.SetupBand) leaves for this run
		BaseActivity.newInLab = true;
		BaseActivity.SubName = "InBodyBand";
	}

	private State.Row member() {
		for (State.Row r : server().members.values())
			if (PHONE.equals(r.get("TelHp")))
				return r;
		return null;
	}
}
