package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.bluetooth.DeviceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;
import stubs.device.FakeDeviceBrain;
import stubs.device.GattBand;

/** Pairing, replacing and removing a band or a scale. */
public class DeviceJobsTest extends AppTestBase {

	private static final String BAND = "AA:BB:CC:00:00:01";

	/** The band is found by a scan, paired, and its serial and the band prefs are stored. */
	@Test
	public void pairBand() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		NemoPreferManager.setUnitWeight(app, "kg");
		FakeDeviceBrain brain = new FakeDeviceBrain();
		h.add(new GattBand(BAND, "InBodyBand", brain));
		tap(fromSettings(R.id.layoutEquip, SettingsEquipmentMainActivity.class).findViewById(R.id.layoutInBodyBand));
		SettingsEquipmentStep1Activity s = start(SettingsEquipmentStep1Activity.class, nextStarted()).get();

		tap(s.findViewById(R.id.btnNextStep));
		AlertDialog weight = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(weight).getView()).setText("72.5");
		confirm(weight);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		scan(h, s);
		h.idle(3000);

		assertEquals(s.getString(R.string.connectedInBodyBand), ((TextView) s.findViewById(R.id.tvMainMent)).getText().toString());
		assertEquals("InBodyBand", NemoPreferManager.getInBodyType(s));
		assertEquals("10000", NemoPreferManager.getInBodyBandGoal(s));
		assertEquals(brain.serial, NemoPreferManager.getDeviceSN(s));
		assertEquals("72.5", NemoPreferManager.getMyWeight(s));
	}

	/** Input check: no weight typed gives the weight message and no pairing starts. */
	@Test
	public void pairBandWithoutWeight() {
		DeviceHarness.prepare();
		loggedIn(PHONE);
		SettingsEquipmentStep1Activity s = start(SettingsEquipmentStep1Activity.class,
				new Intent(app, SettingsEquipmentStep1Activity.class).putExtra("equip", 3)).get();
		s.findViewById(R.id.btnNextStep).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals(s.getString(R.string.join_alert_weight_correct),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(s).getNextStartedActivityForResult());
	}

	/** A band that is switched off is not found: the screen says so in red and offers a retry. */
	@Test
	public void bandNotFoundOffersRetry() {
		DeviceHarness h = DeviceHarness.prepare();
		loggedIn(PHONE);
		NemoPreferManager.setUnitWeight(app, "kg");
		h.add(new GattBand(BAND, "InBodyBand", new FakeDeviceBrain())).powerOn = false;
		SettingsEquipmentStep1Activity s = start(SettingsEquipmentStep1Activity.class,
				new Intent(app, SettingsEquipmentStep1Activity.class).putExtra("equip", 3)).get();
		s.findViewById(R.id.btnNextStep).performClick();
		AlertDialog weight = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(weight).getView()).setText("72.5");
		confirm(weight);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		scan(h, s);
		h.idle(3000);

		Button next = s.findViewById(R.id.btnNextStep);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(s.getString(R.string.retry), next.getText().toString());
		assertEquals("", NemoPreferManager.getInBodyType(s));
	}

	/** Removing the paired band clears its prefs and the overdue-sync reminder, and goes back to the device list. */
	@Test
	public void removeBand() {
		loggedIn(PHONE);
		bandPaired();
		NemoPreferManager.setInLabRemindDateTime(app, "2099-01-01 09:00:00");
		jalveno.bodykey.common.CommonFc.checkInLabRemindAlarmFromSettings(app);
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		SettingsEquipmentStep2Activity s = start(SettingsEquipmentStep2Activity.class, null).get();
		assertEquals(View.VISIBLE, s.findViewById(R.id.layoutInBodyBand).getVisibility());

		s.findViewById(R.id.btnDeleteInBodyBand).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals("", NemoPreferManager.getInBodyType(s));
		assertEquals("", NemoPreferManager.getUseInLab(s));
		assertEquals("", NemoPreferManager.getDeviceSN(s));
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertTrue(s.isFinishing());
		assertEquals(SettingsEquipmentMainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** "replace" on the band row forgets the old serial and opens band pairing. */
	@Test
	public void replaceBand() {
		loggedIn(PHONE);
		bandPaired();
		SettingsEquipmentStep2Activity s = start(SettingsEquipmentStep2Activity.class, null).get();
		s.findViewById(R.id.btnNewInBodyBand).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());

		Intent step1 = nextStarted();
		assertEquals(SettingsEquipmentStep1Activity.class.getName(), step1.getComponent().getClassName());
		assertEquals(3, step1.getIntExtra("equip", -1));
		assertEquals("", NemoPreferManager.getDeviceSN(s));
	}

	/** The prefs a band pairing leaves (SettingsEquipmentStep1Activity.callMessage). */
	private void bandPaired() {
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setUseInBodyBlue(app, "Y");
		NemoPreferManager.setUseInLab(app, "Y");
		NemoPreferManager.setDeviceSN(app, "B0123456789");
	}

	private static void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** Runs the DeviceListActivity the screen started and hands its answer back. */
	private static void scan(DeviceHarness h, android.app.Activity screen) {
		ShadowActivity sa = shadowOf(screen);
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, started.intent).setup().get();
		// one scan round is 6.2 s; a device not found is looked for in 7 rounds
		for (int s = 0; s < 50 && !list.isFinishing(); s++)
			h.idle(1000);
		ShadowActivity sl = shadowOf(list);
		sa.receiveResult(started.intent, sl.getResultCode(), sl.getResultIntent());
	}
}
