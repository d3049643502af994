package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.server.Server;
import stubs.server.State;

/**
 * What every job test starts from: the backend stand-in running with its seed data, the app's
 * singletons cleared (Robolectric keeps static state between tests), the permissions the user grants
 * at the start, and helpers to wait for the app's background replies and to read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Seed member with a password (stubs.server.Seed). */
	protected static final String PHONE = "01011112222";
	protected static final String PASSWORD = "pass1234";

	protected Application app;
	/** Set when the app ended its process (IntroActivity does after a database update). */
	protected static boolean exited;

	/** System.exit of the app, turned into an exception so that the test goes on as Android would restart it. */
	static final class AppExit extends SecurityException {
		AppExit(int status) {
			super("exit " + status);
		}
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getClassName().startsWith("gallerex.")
						&& !f.getClassName().startsWith(AppTestBase.class.getName()))))
					throw new AppExit(status);
			}
		});
		// an exit on one of the app's background threads (IntroActivity after a database update) ends that thread
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			for (Throwable c = e; c != null; c = c.getCause())
				if (c instanceof AppExit) {
					exited = true;
					return;
				}
			if (before != null)
				before.uncaughtException(thread, e);
			else
				e.printStackTrace();
		});
	}

	@Before
	public void startHost() throws Exception {
		Server.start();
		Server.reset();
		exited = false;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
		Field instance = DataCenter.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field hub = LocalBroadcastManager.class.getDeclaredField("mInstance");
		hub.setAccessible(true);
		hub.set(null, null);
		// the device session BaseActivity keeps statically, as a fresh process has it
		BaseActivity.newInLab = false;
		BaseActivity.SubName = "";
		BaseActivity.DEVICE_NAME = "";
	}

	protected static State server() {
		return Server.state();
	}

	/** The state a login leaves (IntroActivity.login / MemberActivity), from the member's server record. */
	protected void loggedIn(String phone) {
		State.Row m = null;
		for (State.Row r : server().members.values())
			if (phone.equals(r.get("TelHp")))
				m = r;
		Bundle extras = new Bundle();
		extras.putString("userId", phone);
		extras.putString("userPwd", m.get("Pwd"));
		extras.putString("userNickName", m.get("UserNickname"));
		extras.putString("userHeight", m.get("Height"));
		extras.putString("userUID", m.get("UID"));
		extras.putString("userTelhp", phone);
		extras.putString("userWeight", "70");
		extras.putString("userBMR", "1600");
		extras.putString("userKcal", m.get("GoalFood"));
		extras.putString("userAge", m.get("Age"));
		extras.putString("userGender", m.get("Gender"));
		extras.putString("userEmail", m.get("Email"));
		DataCenter.getInstance().setLoginInfo(app, extras);
	}

	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Home as a logged-in member sees it (language "en" as the intro sets it, devices chosen), with its
	 * dashboard filled; then a tap on one of its entries, which must be shown, and the activity Home
	 * started, brought up as Android would, Home going to the background.
	 */
	protected <T extends Activity> T fromHome(int entry, Class<T> type) {
		NemoPreferManager.setLanguage(app, "en");
		if (NemoPreferManager.getFirst(app).isEmpty())
			NemoPreferManager.setFirst(app, "Y");
		ActivityController<HomeActivity> home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
		waitFor(() -> ((TextView) home.get().findViewById(R.id.tvWeight)).getText().length() > 0);
		while (nextStarted() != null)
			;
		View v = home.get().findViewById(entry);
		assertTrue(v.isShown());
		v.performClick();
		Intent open = nextStarted();
		assertEquals(type.getName(), open.getComponent().getClassName());
		home.pause().stop();
		return start(type, open).get();
	}

	/** The screen a row of Settings opens, Settings reached from Home's settings button. */
	protected <T extends Activity> T fromSettings(int entry, Class<T> type) {
		tap(fromHome(R.id.btn_setting, SettingsActivity.class).findViewById(entry));
		Intent open = nextStarted();
		assertEquals(type.getName(), open.getComponent().getClassName());
		return start(type, open).get();
	}

	/** A tap on a view the user can see. */
	protected static void tap(View v) {
		assertTrue(v.isShown());
		v.performClick();
	}

	/** Calls a page bridge's method as a page does: on the browser's own thread, not the main one. */
	protected static void callFromPage(Object bridge, String method, String arg) throws Exception {
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		Throwable[] failed = new Throwable[1];
		Thread page = new Thread(() -> {
			try {
				m.invoke(bridge, arg);
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		page.start();
		page.join();
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
	}

	/** Runs the main looper until cond holds: the app's HTTP replies arrive from a background thread. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle(0);
	}

	/**
	 * Runs the main looper until an alert is shown that is not the "Loading..." one the app shows while a
	 * reply is due (a ProgressDialog is an AlertDialog too).
	 */
	protected static void waitForAlert() {
		String loading = RuntimeEnvironment.getApplication().getString(R.string.CommonLoading);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !loading.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	/** Advances the main looper by ms; an exit of the app is noted, not thrown. */
	protected static void idle(long ms) {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} catch (AppExit e) {
			exited = true;
		}
	}

	/** The next activity the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Visible text of a screen, one piece a line. */
	protected static String textOf(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
