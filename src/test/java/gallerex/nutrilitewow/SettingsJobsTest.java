package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;
import jalveno.offlinemode.OfflineHomePrefer;
import stubs.device.DeviceHarness;

/**
 * From the settings screen: the app language, the units, the food
 * database country, logging out, and the help pages (FAQ, support mail, help and help detail).
 */
public class SettingsJobsTest extends AppTestBase {

	// ---- language ----------------------------------------------------------------------

	@Test
	public void languageIsStoredLocalDatabasesClearedAndTheAppRestarts() {
		SettingsActivity s = settingsFromHome();
		fillLocalDb();
		SettingsLanguageActivity l = open(s, R.id.layoutLanguage, SettingsLanguageActivity.class);
		assertTrue(l.findViewById(R.id._tvEnglish).isSelected());
		assertEquals(View.INVISIBLE, l.findViewById(R.id.btnSave).getVisibility());

		tap(l.findViewById(R.id._tvThailand));
		assertFalse(l.findViewById(R.id._tvEnglish).isSelected());
		tap(l.findViewById(R.id.btnSave));

		assertEquals("th", NemoPreferManager.getLanguage(app));
		assertEquals("", NemoPreferManager.getFoodDb(app));
		assertEquals(0, rows("Food") + rows("Exercise"));
		assertEquals(app.getString(R.string.settingsSaveMent), dialogText());
		confirm();
		passResultBack(l, s);
		assertTrue(s.isFinishing());
		assertEquals(3817, shadowOf(s).getResultCode());
		assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("Exit", false));
	}

	@Test
	public void languageScreenOpensOnTheStoredLanguageAndSettingsNamesIt() {
		launched();
		NemoPreferManager.setLanguage(app, "vi");
		SettingsActivity s = settings();
		assertEquals(app.getString(R.string.settingsLangVietnam), textOf(s.findViewById(R.id.tvLanguage)).trim());
		SettingsLanguageActivity l = open(s, R.id.layoutLanguage, SettingsLanguageActivity.class);
		assertTrue(l.findViewById(R.id._tvVietnam).isSelected());
		assertFalse(l.findViewById(R.id._tvEnglish).isSelected());
	}

	// ---- units -------------------------------------------------------------------------

	@Test
	public void unitsAreSavedTogetherAndShownOnSettings() {
		SettingsActivity s = settingsFromHome();
		assertEquals("kg/inch", textOf(s.findViewById(R.id.tvUnit)).trim());
		SettingsUnitActivity u = open(s, R.id.layoutUnit, SettingsUnitActivity.class);
		assertTrue(u.findViewById(R.id.tvInch).isSelected());

		tap(u.findViewById(R.id.tvLb));
		tap(u.findViewById(R.id.tvCm));
		tap(u.findViewById(R.id.tvKj));
		OfflineHomePrefer.setHomeDashboardUpdate_false(app);
		tap(u.findViewById(R.id.btnSave));
		confirm();

		assertEquals("lb", NemoPreferManager.getUnitWeight(app));
		assertEquals("cm", NemoPreferManager.getUnitHeight(app));
		assertEquals(app.getString(R.string.settingsUnitKj), NemoPreferManager.getUnitEnergy(app));
		assertTrue(u.isFinishing());
		assertTrue(OfflineHomePrefer.isHomeDashboardUpdate(app));
		// back on Settings
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
		assertEquals("lb/cm", textOf(s.findViewById(R.id.tvUnit)).trim());
		// kJ is stored as its label and read back as kJ
		SettingsUnitActivity again = start(SettingsUnitActivity.class, null).get();
		assertTrue(again.findViewById(R.id.tvKj).isSelected());
		assertFalse(again.findViewById(R.id.tvKcal).isSelected());
	}

	@Test
	public void tappingTheUnitAlreadyChosenOffersNoSave() {
		SettingsUnitActivity u = open(settings(), R.id.layoutUnit, SettingsUnitActivity.class);
		u.findViewById(R.id.tvKg).performClick();
		u.findViewById(R.id.tvKcal).performClick();
		assertEquals(View.INVISIBLE, u.findViewById(R.id.btnSave).getVisibility());
		assertEquals(View.VISIBLE, u.findViewById(R.id.btnBackHome).getVisibility());
	}

	// ---- food database country ---------------------------------------------------------

	@Test
	public void foodDatabaseChoiceClearsTheLocalDatabasesAndRestarts() {
		SettingsActivity s = settingsFromHome();
		fillLocalDb();
		SettingsFoodDatabaseActivity f = open(s, R.id.layoutFoodDatabase, SettingsFoodDatabaseActivity.class);
		assertTrue(f.findViewById(R.id.tvIndia).isSelected());

		tap(f.findViewById(R.id.tvThailand));
		assertTrue(f.findViewById(R.id.tvThailand).isSelected());
		assertFalse(f.findViewById(R.id.tvIndia).isSelected());
		tap(f.findViewById(R.id.btnSave));

		// the code stores "in" whatever is chosen
		assertEquals("in", BodykeySeaPreferManager.getFoodDBCountryCode(app));
		assertEquals("", NemoPreferManager.getExeDb(app));
		assertEquals(0, rows("Food") + rows("Exercise"));
		confirm();
		passResultBack(f, s);
		assertTrue(s.isFinishing());
		assertEquals(3817, shadowOf(s).getResultCode());
	}

	// ---- log out -----------------------------------------------------------------------

	@Test
	public void logoutClearsTheLoginAndHomeAsksForLoginAgain() {
		SettingsActivity s = settingsFromHome();
		NemoPreferManager.setKeepLogOn(app, "1");
		NemoPreferManager.setMyContactAddressPhone(app, "01022223333");
		tap(s.findViewById(R.id.layoutLogout));
		assertEquals(app.getString(R.string.setting_logout), dialogText());
		confirm();

		assertTrue(s.isFinishing());
		assertTrue(DataCenter.getInstance().getLoginInfo().isEmpty());
		assertEquals("0", NemoPreferManager.getKeepLogOn(app));
		assertEquals("", NemoPreferManager.getMyContactAddressPhone(app));
		assertEquals("", NemoPreferManager.getMyUID(app));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).create().start().resume().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutAnsweredNoKeepsTheUser() {
		SettingsActivity s = settings();
		s.findViewById(R.id.layoutLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(s.isFinishing());
		assertEquals(PHONE, DataCenter.getInstance().getLoginInfo().get("userId"));
	}

	// ---- help ----------------------------------------------------------------------------

	@Test
	public void faqPageLoadsAndItsBridgeClosesTheScreen() throws Exception {
		SettingsFaqActivity f = open(settingsFromHome(), R.id.layoutFaq, SettingsFaqActivity.class);
		WebView web = f.findViewById(R.id.webview);
		assertEquals("https://faq-server.example/app2014/faq.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("InBody");
		// a page reaches only annotated methods (targetSdkVersion >= 17)
		assertNotNull(bridge.getClass().getMethod("callAndroid", String.class).getAnnotation(JavascriptInterface.class));
		bridge.getClass().getMethod("callAndroid", String.class).invoke(bridge, "close");
		assertTrue(f.isFinishing());
	}

	@Test
	public void supportMailOpensTheMailAppAndHelpRowsStayHidden() {
		SettingsActivity s = settings();
		assertEquals(View.GONE, s.findViewById(R.id.layoutHelp).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.layoutHelpDetail).getVisibility());
		s.findViewById(R.id.layoutMail).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@wellness-app.example", mail.getDataString());
	}

	@Test
	public void helpPageFollowsTheLanguage() {
		launched();
		WebView web = start(SettingsHelpActivity.class, null).get().findViewById(R.id.webview);
		assertEquals("http://helpserver.example/app2014_en/help.html", shadowOf(web).getLastLoadedUrl());
		NemoPreferManager.setLanguage(app, "cn");
		web = start(SettingsHelpActivity.class, null).get().findViewById(R.id.webview);
		assertEquals("http://helpserver.example/app2014_cn/help.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rankingHelpGoesThroughTheChooserWhenTheBandIsUsed() {
		launched();
		NemoPreferManager.setUseInLab(app, "Y");
		SettingsHelpDetailActivity d = start(SettingsHelpDetailActivity.class, null).get();
		SettingsHelpDetailStep1Activity c = open(d, R.id.layoutHelp6, SettingsHelpDetailStep1Activity.class);
		assertFalse(c.isFinishing());
		SettingsHelpDetailStep2Activity page = open(c, R.id.layoutHelp2, SettingsHelpDetailStep2Activity.class);
		assertEquals(app.getString(R.string.ranking_walk_ranking), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(R.drawable.settings_rank3, shadowOf(((ImageView) page.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpPagesPickTheImageForTheDevicesInUse() {
		launched();
		SettingsHelpDetailActivity d = start(SettingsHelpDetailActivity.class, null).get();
		// without the band the ranking entry goes straight to the InBody ranking page
		SettingsHelpDetailStep2Activity rank = open(d, R.id.layoutHelp6, SettingsHelpDetailStep2Activity.class);
		assertEquals(R.drawable.settings_rank4, shadowOf(((ImageView) rank.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
		NemoPreferManager.setUseInBodyBlue(app, "Y");
		SettingsHelpDetailStep2Activity main = open(d, R.id.layoutHelp1, SettingsHelpDetailStep2Activity.class);
		assertEquals(R.drawable.settings_main2, shadowOf(((ImageView) main.findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId());
		assertEquals(app.getString(R.string.settingsHelpMain), ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void foodHelpIsHiddenWhenFoodIsOff() {
		launched();
		NemoPreferManager.setUseFood(app, "false");
		assertEquals(View.GONE, start(SettingsHelpDetailActivity.class, null).get().findViewById(R.id.layoutHelp4).getVisibility());
	}

	// ---- helpers -------------------------------------------------------------------------------

	/**
	 * What IntroActivity leaves on every launch: language "en", units kg and inch. A language a
	 * test set first stands for one picked since the launch.
	 */
	private void launched() {
		if (NemoPreferManager.getLanguage(app).isEmpty())
			NemoPreferManager.setLanguage(app, "en");
		CommonFc.SetUnitWeight(app);
		CommonFc.SetUnitHeight(app);
	}

	/** Settings as Home's btn_setting opens it, logged in. */
	private SettingsActivity settings() {
		prepare();
		return start(SettingsActivity.class, null).get();
	}

	/** Home → btn_setting, logged in. */
	private SettingsActivity settingsFromHome() {
		prepare();
		return fromHome(R.id.btn_setting, SettingsActivity.class);
	}

	private void prepare() {
		DeviceHarness.prepare();
		launched();
		loggedIn(PHONE);
	}

	/** Taps the row and brings up the screen it starts. */
	private <T extends Activity> T open(Activity from, int row, Class<T> type) {
		tap(from.findViewById(row));
		Intent next = nextStarted();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands a closed child's result to the screen that started it. */
	private void passResultBack(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** One downloaded food and one exercise in the local database. */
	private void fillLocalDb() {
		SQLiteDatabase db = new DBContactHelper(app).getWritableDatabase();
		db.execSQL("INSERT INTO Food (FoodName, FoodCode) VALUES (?, ?)", new Object[] {"Banana", "200005"});
		db.execSQL("INSERT INTO Exercise (ExeName, ExeCode) VALUES (?, ?)", new Object[] {"Walking", "1001"});
		db.close();
		NemoPreferManager.setFoodDb(app, "20240101");
		NemoPreferManager.setExeDb(app, "20240101");
	}

	private int rows(String table) {
		SQLiteDatabase db = new DBContactHelper(app).getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
