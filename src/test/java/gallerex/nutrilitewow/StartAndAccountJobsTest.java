package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.bodykey.dialog.DialogPwdReset;
import jalveno.bodykey.dialog.DialogPwdSearch;
import stubs.device.DeviceHarness;
import stubs.server.State;

/** Start and data refresh, auto-login, phone check, login, registration, password recovery, first-run devices. */
public class StartAndAccountJobsTest extends AppTestBase {

	private static final String NEW_PHONE = "01099998888";
	/** Seed member registered without a password (stubs.server.Seed). */
	private static final String PRE_REGISTERED = "01044445555";

	@Before
	public void resetIntro() throws Exception {
		resetIntroStatics();
	}

	// ---- start and data refresh -----------------------------------------------------

	@Test
	public void startDownloadsBothDatabasesThenGoesOn() {
		IntroActivity intro = start(IntroActivity.class, new Intent(app, IntroActivity.class)).get();

		waitStarted(MemberActivity.class);
		assertEquals("100%", ((TextView) intro.findViewById(R.id.tvPercent)).getText().toString());
		assertEquals(server().exercises.size(), exercises("1=1").size());
		assertEquals(server().foods.size(), new DBContactHelper(app).readColums("Food", "1=1", "FoodName ASC").size());
		assertEquals("20240101", NemoPreferManager.getExeDb(app));
		assertEquals("20240101", NemoPreferManager.getFoodDb(app));
	}

	@Test
	public void olderStoredExerciseVersionIsUpdated() {
		storedVersions("20240101", "20240101");
		State.Row walking = server().exercises.get(0);
		walking.put("Version", "20240301");
		walking.put("ExeName", "Outdoor walking");

		start(IntroActivity.class, new Intent(app, IntroActivity.class));

		waitStarted(MemberActivity.class);
		assertEquals("Outdoor walking", exercises("ExeCode = '1001'").get(0).getExeName());
		assertEquals("20240301", NemoPreferManager.getExeDb(app));
	}

	@Test
	public void versionsCompareByMonthAndDay() {
		// February 15 is older than March 10; the month decides, not the day
		storedVersions("20240215", "20240101");
		server().exercises.get(0).put("Version", "20240310");

		start(IntroActivity.class, new Intent(app, IntroActivity.class));

		waitStarted(MemberActivity.class);
		assertEquals("20240310", NemoPreferManager.getExeDb(app));
	}

	@Test
	public void newerAppVersionOffersTheMarket() {
		storedVersions("20240101", "20240101");
		server().config.put("LastVer", "1.0.1");
		start(IntroActivity.class, new Intent(app, IntroActivity.class));

		waitFor(() -> app.getString(R.string.alert_newversion_retry).equals(alertText()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);

		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=gallerex.nutrilitewow", market.getDataString());
	}

	@Test
	public void noNetworkAsksToRetry() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(IntroActivity.class, new Intent(app, IntroActivity.class));
		idle(100);

		assertEquals(app.getString(R.string.alert_internet_retry), alertText());
		assertNull(nextStarted());
	}

	// ---- auto-login -----------------------------------------------------------------

	@Test
	public void savedCredentialsLogInToHome() {
		storedVersions("20240101", "20240101");
		NemoPreferManager.setMyId(app, PHONE);
		NemoPreferManager.setMyPass(app, PASSWORD);
		start(IntroActivity.class, new Intent(app, IntroActivity.class));

		waitStarted(HomeActivity.class);
		assertEquals("U000001", DataCenter.getInstance().getLoginInfo().get("userUID"));
	}

	@Test
	public void staleSavedPasswordGoesToMember() {
		storedVersions("20240101", "20240101");
		NemoPreferManager.setMyId(app, PHONE);
		NemoPreferManager.setMyPass(app, "oldpass");
		start(IntroActivity.class, new Intent(app, IntroActivity.class));

		waitStarted(MemberActivity.class);
		assertFalse(DataCenter.getInstance().getLoginInfo().containsKey("userId"));
	}

	// ---- phone check ----------------------------------------------------------------

	@Test
	public void knownPhoneGoesToLogin() {
		MemberActivity m = checkPhone(fromIntro(), PHONE);

		assertTrue(shown(m, R.id.linLayLogin));
		assertFalse(shown(m, R.id.linLayJoin));
		assertEquals(app.getString(R.string.memberLogin), text(m, R.id.tvTitle));
	}

	@Test
	public void newPhoneGoesToRegistration() {
		MemberActivity m = checkPhone(NEW_PHONE);

		assertTrue(shown(m, R.id.linLayJoin));
		assertEquals(app.getString(R.string.memberJoinMember), text(m, R.id.tvTitle));
		assertEquals("", text(m, R.id.etJoinHeight));
	}

	@Test
	public void preRegisteredPhoneGoesToRegistrationPrefilled() {
		MemberActivity m = checkPhone(PRE_REGISTERED);

		assertTrue(shown(m, R.id.linLayJoin));
		assertEquals("170", text(m, R.id.etJoinHeight));
		assertEquals("30", text(m, R.id.etJoinAge));
		assertTrue(m.findViewById(R.id.tvGenderMale).isSelected());
	}

	@Test
	public void emptyPhoneIsRefused() {
		MemberActivity m = member();
		tap(m, R.id.btnCheckPhone);

		assertEquals(app.getString(R.string.login_alert_telhp_correct), alertText());
		assertTrue(shown(m, R.id.linLayInputPhone));
	}

	// ---- log in ---------------------------------------------------------------------

	@Test
	public void loginGoesHome() {
		MemberActivity m = checkPhone(fromIntro(), PHONE);
		type(m, R.id.etInputPassword, PASSWORD);
		tap(m, R.id.btnLogin);

		Intent home = waitStarted(HomeActivity.class);
		assertEquals(-1, home.getIntExtra("nRequestCode", 0));
		assertEquals("U000001", DataCenter.getInstance().getLoginInfo().get("userUID"));
		assertEquals(PHONE, NemoPreferManager.getMyId(app));
	}

	@Test
	public void wrongPasswordIsToldAndCleared() {
		MemberActivity m = checkPhone(PHONE);
		type(m, R.id.etInputPassword, "wrong");
		tap(m, R.id.btnLogin);

		waitFor(() -> app.getString(R.string.login_alert_userpwd_wrong).equals(alertText()));
		assertEquals("", text(m, R.id.etInputPassword));
		assertNull(nextStarted());
	}

	// ---- register -------------------------------------------------------------------

	@Test
	public void registerThenLoggedIn() {
		MemberActivity m = checkPhone(fromIntro(), NEW_PHONE);
		tap(m, R.id.tvGenderFemale);
		// the launcher sets heights in feet and inches (CommonFc.SetUnitHeight)
		type(m, R.id.etFeet, "5");
		type(m, R.id.etInch, "5");
		type(m, R.id.etJoinAge, "28");
		type(m, R.id.etJoinPassword, "newpass1");
		type(m, R.id.etJoinPasswordConfirm, "newpass1");
		tap(m, R.id.btnJoin);

		assertEquals(app.getString(R.string.memberCompleteJoinQuestion), alertText());
		confirm();
		waitFor(() -> app.getString(R.string.memberCompleteJoin).equals(alertText()));
		confirm();

		waitStarted(HomeActivity.class);
		State.Row joined = memberByPhone(NEW_PHONE);
		assertEquals("F", joined.get("Gender"));
		assertEquals("165.1", joined.get("Height"));
		assertEquals("28", joined.get("Age"));
		assertEquals("newpass1", joined.get("Pwd"));
		assertEquals(joined.get("UID"), DataCenter.getInstance().getLoginInfo().get("userUID"));
	}

	@Test
	public void preRegisteredMemberSetsPasswordAndLogsIn() {
		MemberActivity m = checkPhone(PRE_REGISTERED);
		type(m, R.id.etJoinPassword, "mine2024");
		type(m, R.id.etJoinPasswordConfirm, "mine2024");
		tap(m, R.id.btnJoin);
		confirm();
		waitFor(() -> app.getString(R.string.memberCompleteJoin).equals(alertText()));
		confirm();

		waitStarted(HomeActivity.class);
		assertEquals("mine2024", server().members.get("U000004").get("Pwd"));
		assertEquals(4, server().members.size());
	}

	@Test
	public void refusedJoinOrPasswordSetClearsLoading() {
		MemberActivity m = checkPhone(NEW_PHONE);
		tap(m, R.id.tvGenderFemale);
		type(m, R.id.etJoinHeight, "165");
		type(m, R.id.etJoinAge, "28");
		type(m, R.id.etJoinPassword, "newpass1");
		type(m, R.id.etJoinPasswordConfirm, "newpass1");
		server().members.get("U000002").put("TelHp", NEW_PHONE); // the number taken meanwhile
		tap(m, R.id.btnJoin);
		confirm();
		waitFor(() -> "This phone number is already registered".equals(alertText()));
		assertFalse(CommonFc.g_pd.isShowing());

		MemberActivity p = checkPhone(PRE_REGISTERED);
		type(p, R.id.etJoinPassword, "mine2024");
		type(p, R.id.etJoinPasswordConfirm, "mine2024");
		server().members.get("U000004").put("Pwd", "other1"); // set from elsewhere meanwhile
		tap(p, R.id.btnJoin);
		confirm();
		waitFor(() -> "This member has already joined".equals(alertText()));
		assertFalse(CommonFc.g_pd.isShowing());
	}

	@Test
	public void termsPagesOpenFromRegistration() {
		MemberActivity m = checkPhone(NEW_PHONE);
		tap(m, R.id.tvRule1);
		assertEquals("service", nextStarted().getStringExtra("rule"));
		tap(m, R.id.tvRule2);
		Intent rule = nextStarted();
		assertEquals(MemberRule1Activity.class.getName(), rule.getComponent().getClassName());

		MemberRule1Activity page = start(MemberRule1Activity.class, rule).get();
		assertEquals(app.getString(R.string.screens_member_rule2), text(page, R.id.tvTitle));
		assertEquals("http://helpserver.example/app2014_en/private.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		tap(page, R.id.btnBackHome);
		assertTrue(page.isFinishing());
	}

	@Test
	public void mismatchedConfirmationIsClearedAndNothingSent() {
		MemberActivity m = checkPhone(NEW_PHONE);
		tap(m, R.id.tvGenderMale);
		type(m, R.id.etJoinHeight, "180");
		type(m, R.id.etJoinAge, "40");
		type(m, R.id.etJoinPassword, "newpass1");
		type(m, R.id.etJoinPasswordConfirm, "newpass2");
		tap(m, R.id.btnJoin);

		assertEquals(app.getString(R.string.settingsMemberWrongRePassword), alertText());
		assertEquals("", text(m, R.id.etJoinPasswordConfirm));
		assertNull(memberByPhone(NEW_PHONE));
	}

	@Test
	public void heightOutsideFiftyToThreeHundredIsRefused() {
		MemberActivity m = checkPhone(NEW_PHONE);
		tap(m, R.id.tvGenderMale);
		type(m, R.id.etJoinHeight, "301");
		type(m, R.id.etJoinAge, "40");
		tap(m, R.id.btnJoin);

		assertEquals(app.getString(R.string.join_alert_height_correct), alertText());
	}

	// ---- recover the password -------------------------------------------------------

	@Test
	public void temporaryPasswordThenForcedResetThenLogin() {
		MemberActivity m = checkPhone(fromIntro(), PHONE);
		tap(m, R.id.tvFindPassword);
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search instanceof DialogPwdSearch);
		assertEquals(PHONE, ((TextView) search.findViewById(R.id.txt_telhp)).getText().toString());
		tap(search.findViewById(R.id.btn_confirm));

		waitFor(() -> app.getString(R.string.login_pwd_send).equals(alertText()));
		State.Row member = server().members.get("U000001");
		assertEquals("1", member.get("IsTempPWD"));
		confirm();

		type(m, R.id.etInputPassword, member.get("Pwd"));
		tap(m, R.id.btnLogin);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPwdReset);
		Dialog reset = ShadowDialog.getLatestDialog();
		((EditText) reset.findViewById(R.id.intxt_newpwd)).setText("fresh123");
		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("fresh123");
		tap(reset.findViewById(R.id.btn_confirm));

		waitFor(() -> app.getString(R.string.login_new_pwd).equals(alertText()));
		confirm();
		waitStarted(HomeActivity.class);
		assertEquals("fresh123", member.get("Pwd"));
		assertEquals("0", member.get("IsTempPWD"));
		assertEquals("fresh123", DataCenter.getInstance().getLoginInfo().get("userPwd"));
	}

	@Test
	public void resetRefusesPasswordLongerThanFifteen() {
		server().members.get("U000001").put("IsTempPWD", "1");
		MemberActivity m = checkPhone(PHONE);
		type(m, R.id.etInputPassword, PASSWORD);
		tap(m, R.id.btnLogin);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPwdReset);
		Dialog reset = ShadowDialog.getLatestDialog();
		((EditText) reset.findViewById(R.id.intxt_newpwd)).setText("sixteen-letters!");
		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("sixteen-letters!");
		reset.findViewById(R.id.btn_confirm).performClick();
		idle(100);

		assertEquals(app.getString(R.string.join_alert_loginpwd_wrong), alertText());
		assertEquals(PASSWORD, server().members.get("U000001").get("Pwd"));
		assertNull(nextStarted());

		// refused by the server: the message shows and "Loading..." goes
		server().members.get("U000001").put("TelHp", "01000000000");
		((EditText) reset.findViewById(R.id.intxt_newpwd)).setText("fresh123");
		((EditText) reset.findViewById(R.id.intxt_newpwdchk)).setText("fresh123");
		reset.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> app.getString(R.string.login_new_pwd_fail).equals(alertText()));
		assertFalse(CommonFc.g_pd.isShowing());
	}

	// ---- first run after login ------------------------------------------------------

	@Test
	public void firstRunChoosesNoDevice() {
		SettingsEquipmentMainActivity setup = firstRunSetup();
		assertTrue(shown(setup, R.id.layoutNothing));
		assertFalse(shown(setup, R.id.btnBackHome));

		tap(setup, R.id.layoutNothing);
		assertEquals(app.getString(R.string.settingsEquipmentComplete), alertText());
		confirm();

		assertEquals("Y", NemoPreferManager.getFirstCounsel(app));
		assertTrue(setup.isFinishing());
	}

	@Test
	public void firstRunChoosesADeviceTypeAndCannotGoBack() {
		SettingsEquipmentMainActivity setup = firstRunSetup();
		setup.onBackPressed();
		assertFalse(setup.isFinishing());

		tap(setup, R.id.layoutInBodyBand);
		Intent step1 = nextStarted();
		assertEquals(SettingsEquipmentStep1Activity.class.getName(), step1.getComponent().getClassName());
		assertEquals(3, step1.getIntExtra("equip", -1));
		assertFalse(step1.getBooleanExtra("fromSetup", true));
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** IntroActivity keeps its download flags and progress in static fields; a new process starts them cleared. */
	static void resetIntroStatics() throws Exception {
		for (String name : new String[] {"bFoodUpdate", "bExeUpate"}) {
			Field f = IntroActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setBoolean(null, false);
		}
		for (String name : new String[] {"nPercentExe", "nPercentFood", "nPercent"}) {
			Field f = IntroActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(null, 0);
		}
	}

	private void storedVersions(String exe, String food) {
		NemoPreferManager.setExeDb(app, exe);
		NemoPreferManager.setFoodDb(app, food);
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Exercise> exercises(String where) {
		return new DBContactHelper(app).readColums("Exercise", where, "ExeName ASC");
	}

	/** The launcher logging in with saved credentials, then Home's first-run device choice. */
	private SettingsEquipmentMainActivity firstRunSetup() {
		DeviceHarness.prepare();
		storedVersions("20240101", "20240101");
		NemoPreferManager.setMyId(app, PHONE);
		NemoPreferManager.setMyPass(app, PASSWORD);
		start(IntroActivity.class, new Intent(app, IntroActivity.class));
		start(HomeActivity.class, waitStarted(HomeActivity.class));
		Intent setup = waitStarted(SettingsEquipmentMainActivity.class);
		return start(SettingsEquipmentMainActivity.class, setup).get();
	}

	private MemberActivity member() {
		return start(MemberActivity.class, new Intent(app, MemberActivity.class)).get();
	}

	/** MemberActivity as the launcher starts it when nobody is logged in (databases current). */
	private MemberActivity fromIntro() {
		storedVersions("20240101", "20240101");
		start(IntroActivity.class, new Intent(app, IntroActivity.class));
		return start(MemberActivity.class, waitStarted(MemberActivity.class)).get();
	}

	private MemberActivity checkPhone(String phone) {
		return checkPhone(member(), phone);
	}

	/** MemberActivity with the phone typed and checked against the server. */
	private MemberActivity checkPhone(MemberActivity m, String phone) {
		type(m, R.id.etInputPhone, phone);
		tap(m, R.id.btnCheckPhone);
		waitFor(() -> !shown(m, R.id.linLayInputPhone));
		return m;
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(android.app.Activity a, int id) {
		tap(a.findViewById(id));
		idle(0);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Message of the latest alert, or null. */
	private static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	private static State.Row memberByPhone(String phone) {
		for (State.Row r : server().members.values())
			if (phone.equals(r.get("TelHp")))
				return r;
		return null;
	}

	/** Waits until the app starts an activity of this type (others started meanwhile are passed over). */
	private Intent waitStarted(Class<?> type) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = nextStarted()) != null; )
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			return false;
		});
		return found[0];
	}
}
