package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * From Settings → member info: editing the profile (with the ADA number check),
 * changing the password, changing the phone number (login id) and deleting the account.
 */
public class AccountSettingsJobsTest extends AppTestBase {

	private static final String UID = "U000001";
	private static final String NEW_PHONE = "01099990000";

	// ---- profile -----------------------------------------------------------------------

	@Test
	public void profileInFeetAndInchesIsSavedInCentimetres() {
		SettingsMemberInfoActivity m = memberInfoFromHome();
		assertEquals("5", text(m, R.id.etFeet));
		assertEquals("8.9", text(m, R.id.etInch));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.btnSave).getVisibility());

		type(m, R.id.etInch, "10");
		type(m, R.id.etAge, "36");
		type(m, R.id.etName, "Alex T");
		tap(m.findViewById(R.id.tvGenderFemale));
		tap(m.findViewById(R.id.btnSave));

		waitFor(() -> app.getString(R.string.settingsSaveProfileMent).equals(dialogText()));
		State.Row me = server().members.get(UID);
		assertEquals("177.8", me.get("Height"));
		assertEquals("36", me.get("Age"));
		assertEquals("F", me.get("Gender"));
		assertEquals("Alex T", me.get("Name"));
		assertEquals("36", DataCenter.getInstance().getLoginInfo().get("userAge"));
		assertEquals("Alex T", BodykeySeaPreferManager.getName(app));
		confirm();
		assertTrue(m.isFinishing());
	}

	@Test
	public void profileWithoutAgeIsRefused() {
		SettingsMemberInfoActivity m = memberInfo();
		type(m, R.id.etAge, "");
		m.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.join_alert_age), dialogText());
		idle(300);
		assertEquals("35", server().members.get(UID).get("Age"));
	}

	@Test
	public void profileChecksHeightRangeAndEmailInCentimetres() {
		NemoPreferManager.setUnitHeight(app, "cm");
		SettingsMemberInfoActivity m = memberInfo();
		assertEquals("175", text(m, R.id.etHeight));
		type(m, R.id.etHeight, "40");
		m.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.join_alert_height_correct), dialogText());
		type(m, R.id.etHeight, "176");
		type(m, R.id.etEmail, "alex@demo");
		m.findViewById(R.id.btnSave).performClick();
		assertEquals(app.getString(R.string.settingsMemberEmailInput), dialogText());
	}

	@Test
	public void emailOfAnotherMemberIsRefusedByTheServer() {
		SettingsMemberInfoActivity m = memberInfo();
		type(m, R.id.etEmail, "bella@demo.example");
		m.findViewById(R.id.btnSave).performClick();
		waitFor(() -> app.getString(R.string.bodykey_sea_email_already).equals(dialogText()));
		assertEquals("alex@demo.example", server().members.get(UID).get("Email"));
		assertFalse(m.isFinishing());
	}

	@Test
	public void inchesOverTwelveOrWithTwoDecimalsAreReverted() {
		SettingsMemberInfoActivity m = memberInfo();
		type(m, R.id.etInch, "13");
		assertEquals("8.9", text(m, R.id.etInch));
		type(m, R.id.etInch, "9.25");
		assertEquals("8.9", text(m, R.id.etInch));
		type(m, R.id.etInch, "12");
		assertEquals("12", text(m, R.id.etInch));
	}

	@Test
	public void adaNumberCheckedByTheServerIsSavedWithTheProfile() {
		server().members.get(UID).put("AdaNo", "");
		SettingsMemberInfoActivity m = memberInfo();
		m.onClickADANoTab(null);
		List<EditText> boxes = editTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		boxes.get(0).setText("7000001");
		boxes.get(1).setText("ada1pass");
		confirm();

		waitFor(() -> "7000001".equals(text(m, R.id.etADANo)));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btnSave).getVisibility());
		m.findViewById(R.id.btnSave).performClick();
		waitFor(() -> app.getString(R.string.settingsSaveProfileMent).equals(dialogText()));
		assertEquals("7000001", server().members.get(UID).get("AdaNo"));
		assertEquals("7000001", BodykeySeaPreferManager.getADANo(app));
	}

	@Test
	public void adaNumberCheckNeedsNumberAndPasswordAndAGoodPassword() {
		SettingsMemberInfoActivity m = memberInfo();
		m.onClickADANoTab(null);
		editTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0).setText("7000001");
		confirm();
		assertEquals(app.getString(R.string.bodykey_sea_bravimex_popup_ada_pwd_chk), dialogText());
		confirm();

		m.onClickADANoTab(null);
		List<EditText> boxes = editTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
		boxes.get(0).setText("7000001");
		boxes.get(1).setText("wrong");
		confirm();
		waitFor(() -> "Check your ADA number or password".equals(dialogText()));
		assertEquals("", text(m, R.id.etADANo));
	}

	@Test
	public void adaWebLoginHandsTheNumberBackThroughTheBridge() throws Exception {
		SettingsMemberInfoActivity m = memberInfo();
		m.onClickAdaNo(null);
		WebView web = m.findViewById(R.id.webview);
		assertEquals("http://auth.service.example/wcf/BravimexCHINA/Acclauth.aspx", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, m.findViewById(R.id.rlAssessmentWebView).getVisibility());

		Object bridge = shadowOf(web).getJavascriptInterface("InBody");
		Method call = bridge.getClass().getMethod("callAndroid", String.class);
		// a page reaches only annotated methods (targetSdkVersion >= 17)
		assertNotNull(call.getAnnotation(JavascriptInterface.class));
		call.invoke(bridge, "success:7000002");
		idle(0);
		assertEquals("7000002", text(m, R.id.etADANo));
		assertEquals(View.GONE, m.findViewById(R.id.rlAssessmentWebView).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.btnSave).getVisibility());
	}

	@Test
	public void adaPageSwitchingLoginModeClosesTheWebLogin() throws Exception {
		SettingsMemberInfoActivity m = memberInfo();
		m.onClickAdaNo(null);
		idle(100); // the page is laid out and shown
		callFromPage(shadowOf((WebView) m.findViewById(R.id.webview)).getJavascriptInterface("InBody"), "changeLoginmode", "ada");
		idle(0);
		assertEquals(View.GONE, m.findViewById(R.id.rlAssessmentWebView).getVisibility());
	}

	// ---- password ----------------------------------------------------------------------

	@Test
	public void passwordIsChangedOnTheServer() {
		SettingsMemberPasswordActivity p = open(memberInfoFromHome(), R.id.layoutChangePassword, SettingsMemberPasswordActivity.class);
		type(p, R.id.etCurrentPassword, PASSWORD);
		type(p, R.id.etNewPassword, "newpass9");
		type(p, R.id.etConfirmPassword, "newpass9");
		tap(p.findViewById(R.id.btnChangePassword));

		waitFor(() -> app.getString(R.string.settingsCompleteChangePassword).equals(dialogText()));
		assertEquals("newpass9", server().members.get(UID).get("Pwd"));
		assertEquals("newpass9", NemoPreferManager.getMyPass(app));
		confirm();
		assertTrue(p.isFinishing());
	}

	@Test
	public void passwordFormChecksEachBoxInTurn() {
		SettingsMemberPasswordActivity p = open(memberInfo(), R.id.layoutChangePassword, SettingsMemberPasswordActivity.class);
		p.findViewById(R.id.btnChangePassword).performClick();
		assertEquals(app.getString(R.string.settingsMemberCheckOldPassword), dialogText());
		type(p, R.id.etCurrentPassword, PASSWORD);
		p.findViewById(R.id.btnChangePassword).performClick();
		assertEquals(app.getString(R.string.settingsMemberCheckNewPassword), dialogText());
		type(p, R.id.etNewPassword, "newpass9");
		p.findViewById(R.id.btnChangePassword).performClick();
		assertEquals(app.getString(R.string.settingsMemberCheckNewPasswordConfirm), dialogText());
		type(p, R.id.etConfirmPassword, "newpass8");
		p.findViewById(R.id.btnChangePassword).performClick();
		assertEquals(app.getString(R.string.settingsMemberWrongRePassword), dialogText());
		assertEquals("", text(p, R.id.etConfirmPassword));
	}

	@Test
	public void wrongCurrentPasswordIsReportedAndNothingChanges() {
		SettingsMemberPasswordActivity p = open(memberInfo(), R.id.layoutChangePassword, SettingsMemberPasswordActivity.class);
		type(p, R.id.etCurrentPassword, "guess");
		type(p, R.id.etNewPassword, "newpass9");
		type(p, R.id.etConfirmPassword, "newpass9");
		p.findViewById(R.id.btnChangePassword).performClick();

		waitFor(() -> app.getString(R.string.settingsMemberCheckOldPasswordConfirm).equals(dialogText()));
		assertEquals(PASSWORD, server().members.get(UID).get("Pwd"));
		assertEquals("", text(p, R.id.etCurrentPassword));
		assertFalse(p.isFinishing());
	}

	// ---- phone number ------------------------------------------------------------------

	@Test
	public void phoneNumberIsChangedWithTheCodeSent() {
		SettingsMemberPhoneActivity p = open(memberInfoFromHome(), R.id.layoutChangePhone, SettingsMemberPhoneActivity.class);
		type(p, R.id.etPhoneNumber, NEW_PHONE);
		tap(p.findViewById(R.id.btnCallAuth));
		waitFor(() -> app.getString(R.string.settingsCallAuth).equals(dialogText()));
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutInputAuth).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.layoutInputPhone).getVisibility());
		confirm();

		type(p, R.id.etAuthNumber, server().authNums.get(0).get("AuthNum"));
		tap(p.findViewById(R.id.btnConfirm));
		waitFor(() -> app.getString(R.string.settingsCompleteChangePhone).equals(dialogText()));
		assertEquals(NEW_PHONE, server().members.get(UID).get("TelHp"));
		assertEquals(NEW_PHONE, NemoPreferManager.getMyTelhp(app));
		assertEquals(NEW_PHONE, DataCenter.getInstance().getLoginInfo().get("userId"));
		confirm();
		assertTrue(p.isFinishing());
	}

	@Test
	public void phoneFormNeedsANumberAndAFullCode() {
		SettingsMemberPhoneActivity p = open(memberInfo(), R.id.layoutChangePhone, SettingsMemberPhoneActivity.class);
		p.findViewById(R.id.btnCallAuth).performClick();
		assertEquals(app.getString(R.string.login_alert_telhp_correct), dialogText());
		confirm();

		type(p, R.id.etPhoneNumber, NEW_PHONE);
		p.findViewById(R.id.btnCallAuth).performClick();
		waitFor(() -> app.getString(R.string.settingsCallAuth).equals(dialogText()));
		confirm();
		type(p, R.id.etAuthNumber, "12");
		p.findViewById(R.id.btnConfirm).performClick();
		assertEquals(app.getString(R.string.settingsCheckAuth), dialogText());
		confirm();
		type(p, R.id.etAuthNumber, "0000");
		p.findViewById(R.id.btnConfirm).performClick();
		waitFor(() -> app.getString(R.string.settingsMemberCheckAuthNumber).equals(dialogText()));
		assertEquals(PHONE, server().members.get(UID).get("TelHp"));
	}

	@Test
	public void phoneNumberOfAnotherMemberIsRefusedBeforeAnyCode() {
		SettingsMemberPhoneActivity p = open(memberInfo(), R.id.layoutChangePhone, SettingsMemberPhoneActivity.class);
		type(p, R.id.etPhoneNumber, "01022223333");
		p.findViewById(R.id.btnCallAuth).performClick();
		waitFor(() -> app.getString(R.string.settingsMemberAlreadyMember).equals(dialogText()));
		assertTrue(server().authNums.isEmpty());
		assertEquals(View.VISIBLE, p.findViewById(R.id.layoutInputPhone).getVisibility());
	}

	@Test
	public void changePhoneFirstNeedsAnEmailAndSavesANewOne() {
		SettingsMemberInfoActivity m = memberInfo();
		type(m, R.id.etEmail, "");
		m.findViewById(R.id.layoutChangePhone).performClick();
		assertEquals(app.getString(R.string.settingsMemberEmailInput), dialogText());
		assertNull(nextStarted());

		type(m, R.id.etEmail, "alex.new@demo.example");
		m.findViewById(R.id.layoutChangePhone).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(SettingsMemberPhoneActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("alex.new@demo.example", server().members.get(UID).get("Email"));
		assertFalse(m.isFinishing());
	}

	// ---- delete the account ------------------------------------------------------------

	@Test
	public void accountIsDeletedAfterTwoConfirmationsAndTheAppRestarts() {
		prepare();
		SettingsActivity s = fromHome(R.id.btn_setting, SettingsActivity.class);
		SettingsMemberInfoActivity m = open(s, R.id.layoutMemberInfo, SettingsMemberInfoActivity.class);
		m.findViewById(R.id.tvTitle).performLongClick();
		assertEquals(app.getString(R.string.settingsMemberSignOutAlert), dialogText());
		confirm();
		assertEquals(app.getString(R.string.settingsMemberSignOutConfirmAlert), dialogText());
		confirm();

		waitFor(() -> app.getString(R.string.settingsMemberSignOutComplete).equals(dialogText()));
		assertNull(server().members.get(UID));
		assertTrue(DataCenter.getInstance().getLoginInfo().isEmpty());
		assertEquals("0", NemoPreferManager.getKeepLogOn(app));
		confirm();
		assertTrue(m.isFinishing());
		shadowOf(s).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertTrue(s.isFinishing());
		assertEquals(3817, shadowOf(s).getResultCode());
	}

	@Test
	public void accountStaysWhenTheSecondQuestionIsAnsweredNo() {
		SettingsMemberInfoActivity m = memberInfo();
		m.findViewById(R.id.tvTitle).performLongClick();
		confirm();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(300);
		assertNotNull(server().members.get(UID));
		assertEquals(PHONE, DataCenter.getInstance().getLoginInfo().get("userId"));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logged in, with what IntroActivity leaves: language "en", units kg and inch. */
	private void prepare() {
		DeviceHarness.prepare();
		NemoPreferManager.setLanguage(app, "en");
		CommonFc.SetUnitWeight(app);
		CommonFc.SetUnitHeight(app);
		loggedIn(PHONE);
	}

	/** Settings → member info, Settings started as Home's btn_setting starts it. */
	private SettingsMemberInfoActivity memberInfo() {
		prepare();
		return open(start(SettingsActivity.class, null).get(), R.id.layoutMemberInfo, SettingsMemberInfoActivity.class);
	}

	/** Home → btn_setting → member info. */
	private SettingsMemberInfoActivity memberInfoFromHome() {
		prepare();
		return fromSettings(R.id.layoutMemberInfo, SettingsMemberInfoActivity.class);
	}

	/** Taps the row and brings up the screen it starts. */
	private <T extends Activity> T open(Activity from, int row, Class<T> type) {
		tap(from.findViewById(row));
		Intent next = nextStarted();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<EditText> editTexts(View v) {
		List<EditText> out = new ArrayList<>();
		if (v instanceof EditText)
			out.add((EditText) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Taps the positive button of the latest dialog. */
	private static void confirm() {
		Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		if (b == null || b.getVisibility() != View.VISIBLE)
			b = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
		b.performClick();
		idle(0);
	}
}
