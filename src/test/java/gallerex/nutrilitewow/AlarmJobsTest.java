package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;

/** Push on/off, meal and step-sync reminders, the reminder pop-ups, auto-sync on start. */
public class AlarmJobsTest extends AppTestBase {

	/** The push switch on the settings screen is stored and shown on the next visit. */
	@Test
	public void pushSwitchOnSettings() {
		DeviceHarness.prepare();
		loggedIn(PHONE);
		SettingsActivity s = fromHome(R.id.btn_setting, SettingsActivity.class);
		tap(s.findViewById(R.id.btnSetPush));
		assertEquals("true", NemoPreferManager.getPushState(s));
		assertTrue(start(SettingsActivity.class, null).get().findViewById(R.id.btnSetPush).isSelected());
	}

	/** The counsel-alarm screen: nothing is stored until Save, which confirms and stores the switch. */
	@Test
	public void pushSwitchOnCounselAlarmScreen() {
		loggedIn(PHONE);
		SettingsAlarmCounselActivity s = start(SettingsAlarmCounselActivity.class, null).get();
		s.findViewById(R.id.btnUse).performClick();
		assertEquals("", NemoPreferManager.getPushState(s));
		s.findViewById(R.id.btnSave).performClick();
		assertEquals(s.getString(R.string.settingsSaveMent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("true", NemoPreferManager.getPushState(s));
	}

	/** A lunch reminder at 12:30 is set daily, and comes back after a reboot. */
	@Test
	public void mealAlarmSetAndRearmedAfterReboot() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		SettingsAlarmFoodActivity s = fromSettings(R.id.layoutAlarm, SettingsAlarmFoodActivity.class);
		((EditText) s.findViewById(R.id.etHourLunch)).setText("12");
		((EditText) s.findViewById(R.id.etMinLunch)).setText("30");
		tap(s.findViewById(R.id.btnUseLunch));
		tap(s.findViewById(R.id.btnSave));

		assertEquals(s.getString(R.string.settingsSaveMent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlarmManager.ScheduledAlarm a = alarm(CommonFc.CODE_LUNCH);
		assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
		assertEquals("12:30", hhmm(a.getTriggerAtMs()));
		assertNull(alarm(CommonFc.CODE_BREAKFAST));

		// a reboot drops every alarm; the boot broadcast sets them again from the settings
		alarms().cancel(a.operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals("12:30", hhmm(alarm(CommonFc.CODE_LUNCH).getTriggerAtMs()));
	}

	/** Input check: an hour past 23 is put back to what the field held. */
	@Test
	public void mealAlarmHourOutOfRangeReverts() {
		loggedIn(PHONE);
		SettingsAlarmFoodActivity s = start(SettingsAlarmFoodActivity.class, null).get();
		EditText hour = s.findViewById(R.id.etHourBreakfast);
		hour.setText("25");
		assertEquals("08", hour.getText().toString());
	}

	/** Each snack reminder follows its own switch, not the first snack's. */
	@Test
	public void snackAlarmsFollowTheirOwnSwitch() {
		loggedIn(PHONE);
		SettingsAlarmFoodActivity s = start(SettingsAlarmFoodActivity.class, null).get();
		s.findViewById(R.id.btnUseSnack2).performClick();
		s.findViewById(R.id.btnSave).performClick();
		assertNotNull(alarm(CommonFc.CODE_SNACK2));
		assertNull(alarm(CommonFc.CODE_SNACK1));
		assertNull(alarm(CommonFc.CODE_SNACK3));
	}

	/** The step-sync reminder moved by +5 minutes is stored and set daily. */
	@Test
	public void stepSyncAlarm() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		NemoPreferManager.setUseInLab(app, "Y"); // a band paired before: the row is shown
		SettingsAlarmInLabActivity s = fromSettings(R.id.layoutAlarmInLab, SettingsAlarmInLabActivity.class);
		tap(s.findViewById(R.id.btnIncrease));
		tap(s.findViewById(R.id.btnUse));
		tap(s.findViewById(R.id.btnSave));

		assertEquals("07:50", NemoPreferManager.getAlarmInLab(s));
		assertEquals("07:50", hhmm(alarm(CommonFc.CODE_INLAB).getTriggerAtMs()));
	}

	/** Input check: minutes past 59 are put back. */
	@Test
	public void stepSyncAlarmMinuteOutOfRangeReverts() {
		loggedIn(PHONE);
		SettingsAlarmInLabActivity s = start(SettingsAlarmInLabActivity.class, null).get();
		EditText min = s.findViewById(R.id.etMin);
		min.setText("75");
		assertEquals("45", min.getText().toString());
	}

	/** The lunch reminder fires, shows its pop-up and notification, and "record" opens Home for lunch. */
	@Test
	public void mealReminderFires() {
		loggedIn(PHONE);
		NemoPreferManager.setUseAlarmLunch(app, "true");
		NemoPreferManager.setAlarmLunch(app, "12:30");
		CommonFc.checkFoodAlarmFromSettings(app);
		shadowOf(alarms()).fireAlarm(alarm(CommonFc.CODE_LUNCH));
		idle(0);

		Intent popup = nextStarted();
		assertEquals(AlarmFoodActivity.class.getName(), popup.getComponent().getClassName());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		assertEquals("Don't forget to record your lunch.", n.tickerText.toString());

		AlarmFoodActivity a = start(AlarmFoodActivity.class, popup).get();
		assertEquals("Don't forget to record your lunch.", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		tap(a.findViewById(R.id.btnRecordMeal));
		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(CommonFc.CODE_LUNCH, home.getIntExtra("nRequestCode", -1));
	}

	/** "in 10 minutes" on the step-sync pop-up sets a one-off reminder 10 minutes ahead, which brings that pop-up back even after a dinner snooze. */
	@Test
	public void stepSyncReminderSnoozesTenMinutes() {
		loggedIn(PHONE);
		start(AlarmFoodActivity.class, new Intent(app, AlarmFoodActivity.class).putExtra("nRequestCode", CommonFc.CODE_DINNER)).get()
				.findViewById(R.id.btnAfter10Min).performClick();
		AlarmInLabActivity a = start(AlarmInLabActivity.class,
				new Intent(app, AlarmInLabActivity.class).putExtra("nRequestCode", CommonFc.CODE_INLAB)).get();
		long before = System.currentTimeMillis();
		a.findViewById(R.id.btnAfter10Min).performClick();

		ShadowAlarmManager.ScheduledAlarm t = alarm(CommonFc.CODE_TIMER);
		long min = (t.getTriggerAtMs() - before) / 60000;
		assertTrue("fires after " + min + " min", min >= 9 && min <= 10);
		assertEquals(0, t.getIntervalMs());
		assertTrue(a.isFinishing());
		shadowOf(alarms()).fireAlarm(t);
		idle(0);
		assertEquals(AlarmInLabActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The overdue-sync pop-up counts the days since the last sync, and "tomorrow" moves the reminder a day on. */
	@Test
	public void overdueSyncReminder() {
		loggedIn(PHONE);
		CommonFc.checkInLabRemindAlarmFromSettings(app); // no band yet: the reminder is cancelled
		NemoPreferManager.setUseInLab(app, "Y");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		NemoPreferManager.setInLabLastConnectionDateTime(app, CommonFc.ConvertStringFromDateTime(c.getTime()));
		NemoPreferManager.setInLabRemindDateTime(app, CommonFc.ConvertStringFromDateTime(Calendar.getInstance().getTime()));
		new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("nRequestCode", CommonFc.CODE_TIMER_REMIND_INLAB));
		Intent popup = nextStarted();
		assertEquals(AlarmInLabRemindActivity.class.getName(), popup.getComponent().getClassName());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
		assertTrue(n.tickerText.toString(), n.tickerText.toString().contains(" 3 days"));

		AlarmInLabRemindActivity a = start(AlarmInLabRemindActivity.class, popup).get();
		assertEquals("Your InLab has not been connected for 3 days. Connect it to update your activity data.",
				((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		a.findViewById(R.id.btnRemindTomorrow).performClick();
		ShadowAlarmManager.ScheduledAlarm r = alarm(CommonFc.CODE_TIMER_REMIND_INLAB);
		assertEquals(1, (r.getTriggerAtMs() - System.currentTimeMillis() + 60000) / (24 * 3600000L));
		shadowOf(alarms()).fireAlarm(r);
		idle(0);
		assertEquals(AlarmInLabRemindActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Auto-sync is on by default; switching it off is stored and shown on the settings screen. */
	@Test
	public void autoSyncSwitchedOff() {
		DeviceHarness.prepare();
		loggedIn(PHONE);
		NemoPreferManager.setUseInLab(app, "Y");
		SettingsAutoInLabActivity a = fromSettings(R.id.layoutAutoInLab, SettingsAutoInLabActivity.class);
		assertTrue(a.findViewById(R.id.btnSetPush).isSelected());
		tap(a.findViewById(R.id.btnSetPush));
		tap(a.findViewById(R.id.btnSave));

		assertEquals("false", NemoPreferManager.getAutoInLab(a));
		SettingsActivity s = start(SettingsActivity.class, null).get();
		assertEquals("Off", ((TextView) s.findViewById(R.id.tvUseAutoInLab)).getText().toString());
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/** The pending alarm the app set under this request code, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm(int code) {
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms())
			if (a.operation != null && shadowOf(a.operation).getRequestCode() == code)
				return a;
		return null;
	}

	private static String hhmm(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}
}
