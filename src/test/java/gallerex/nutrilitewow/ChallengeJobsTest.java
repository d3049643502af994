package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.webkit.WebView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.access.AssessmentAccessStep2VerificationActivity;
import jalveno.bodykey.assessment.access.AssessmentAccessStep3RegistrationActivity;
import jalveno.bodykey.challenge.ChallengeActivity;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.CreateGroupTermsAndConditionsActivity;
import jalveno.bodykey.challenge.GroupDetailsActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.NemoPreferManager;
import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * Signing in to the challenge programme, verifying membership and registering,
 * the group board with its details, story and share, creating a group, and the individual ranking.
 */
public class ChallengeJobsTest extends AppTestBase {

	private static final String ALEX = "alex@demo.example";

	// ---- sign in by e-mail ----------------------------------------------------------

	@Test
	public void signInWithEmailOpensGroupCreationForChallengeTile() {
		newToTheApp();
		server().groupMembers.clear();
		Activity a = fromTile(R.id._llChallenge, AssessmentAccessStep1LoginActivity.class);

		type(a, R.id.bodykey_sea_assessment_login_email, ALEX);
		tap(a.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn));

		Intent next = waitForStart();
		assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PASSWORD, BodykeySeaPreferManager.getPassword(app));
	}

	@Test
	public void signInRejectsMalformedEmail() {
		newToTheApp();
		Activity a = start(AssessmentAccessStep1LoginActivity.class, null).get();

		type(a, R.id.bodykey_sea_assessment_login_email, "alex@demo");
		a.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn).performClick();

		assertEquals(app.getString(R.string.bodykey_sea_confirm_email), dialogText());
	}

	@Test
	public void signInWithUnknownEmailAsksToCheckThePassword() {
		newToTheApp();
		Activity a = start(AssessmentAccessStep1LoginActivity.class, null).get();

		type(a, R.id.bodykey_sea_assessment_login_email, "nobody@demo.example");
		a.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn).performClick();

		waitFor(() -> app.getString(R.string.bodykey_sea_check_the_password).equals(dialogText()));
		assertNull(nextStarted());
	}

	@Test
	public void expiredAccountIsSentToRenewal() {
		loggedIn(PHONE);
		account(ALEX).put("ExpireDate", "20000101");
		BodykeySeaPreferManager.setMainFrom(app, "Individual");
		start(AssessmentAccessStep1LoginActivity.class, null);

		Intent next = waitForStart();
		assertEquals(AssessmentAccessStep2VerificationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(AssessmentAccessStep2VerificationActivity.RENEWAL_MODE, false));
	}

	// ---- verify membership and register -----------------------------------------------

	@Test
	public void masterCodeAndNameRegisterTheChallengeProfile() {
		newToTheApp();
		server().accounts.clear();
		Activity step1 = fromTile(R.id._llIndividualChallenge, AssessmentAccessStep1LoginActivity.class);
		EditText email = step1.findViewById(R.id.bodykey_sea_assessment_login_email);
		email.requestFocus(); // the tap on the field, which empties the password: the e-mail is checked
		email.setText("alex.tan@new.example");
		tap(step1.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn));
		Intent toStep2 = waitForStart();
		assertEquals(AssessmentAccessStep2VerificationActivity.class.getName(), toStep2.getComponent().getClassName());
		Activity step2 = start(AssessmentAccessStep2VerificationActivity.class, toStep2).get();

		type(step2, R.id.bodykey_sea_master_code, "INMC000000001");
		tap(step2, "Register");
		Intent toStep3 = waitForStart();
		assertEquals(AssessmentAccessStep3RegistrationActivity.class.getName(), toStep3.getComponent().getClassName());

		Activity step3 = start(AssessmentAccessStep3RegistrationActivity.class, toStep3).get();
		type(step3, R.id.bodykey_sea_assessment_registration_name, "Alex Tan");
		tap(step3, "Submit");

		Intent next = waitForStart();
		assertEquals(IndividualChallengeActivity.class.getName(), next.getComponent().getClassName());
		State.Row acc = account("alex.tan@new.example");
		assertEquals("Alex Tan", acc.get("Name"));
		assertEquals("U000001", acc.get("UID"));
		assertEquals("alex.tan@new.example", server().masterCodes.get(0).get("UsedBy"));
	}

	@Test
	public void registrationWithoutMasterCodeIsRefused() {
		newToTheApp();
		Intent toStep2 = new Intent(app, AssessmentAccessStep2VerificationActivity.class).putExtra("email", "alex.tan@new.example");
		Activity step2 = start(AssessmentAccessStep2VerificationActivity.class, toStep2).get();

		tap(step2, "Register");

		assertEquals(app.getString(R.string.bodykey_sea_confirm_master), dialogText());
		idle(500);
		assertNull(nextStarted());
	}

	@Test
	public void masterCodeUsedByAnotherEmailIsRefusedWithServerMessage() {
		newToTheApp();
		server().masterCodes.get(0).put("UsedBy", "someone@demo.example");
		Intent toStep2 = new Intent(app, AssessmentAccessStep2VerificationActivity.class).putExtra("email", "alex.tan@new.example");
		Activity step2 = start(AssessmentAccessStep2VerificationActivity.class, toStep2).get();

		type(step2, R.id.bodykey_sea_master_code, "INMC000000001");
		tap(step2, "Register");

		waitFor(() -> "This master code has been used".equals(dialogText()));
		assertNull(nextStarted());
	}

	@Test
	public void adaPageSwitchingLoginModeClosesTheWebLogin() throws Exception {
		newToTheApp();
		Intent toStep2 = new Intent(app, AssessmentAccessStep2VerificationActivity.class).putExtra("email", "alex.tan@new.example");
		AssessmentAccessStep2VerificationActivity step2 = start(AssessmentAccessStep2VerificationActivity.class, toStep2).get();
		tap(step2, "Check ABO number");
		idle(100); // the page is laid out and shown
		callFromPage(shadowOf((WebView) step2.findViewById(R.id.webview)).getJavascriptInterface("InBody"), "changeLoginmode", "ada");
		idle(0);
		assertEquals(View.GONE, step2.rlAssessmentWebView.getVisibility());
	}

	@Test
	public void registrationNeedsAName() {
		newToTheApp();
		Intent toStep3 = new Intent(app, AssessmentAccessStep3RegistrationActivity.class).putExtra("email", "alex.tan@new.example")
				.putExtra("masterCode", "INMC000000001").putExtra("adaNo", "");
		Activity step3 = start(AssessmentAccessStep3RegistrationActivity.class, toStep3).get();

		tap(step3, "Submit");

		assertEquals(app.getString(R.string.bodykey_sea_enter_name), dialogText());
	}


	// ---- group challenge board -----------------------------------------------------------

	@Test
	public void groupBoardShowsTheGroupsAndSwitchesToMonthly() {
		loggedIn(PHONE);
		Activity a = fromTile(R.id._llChallenge, ChallengeActivity.class);
		LinearLayout rows = a.findViewById(R.id._llMembers);
		waitFor(() -> rows.getChildCount() == 1);

		assertEquals("Demo Team", textOf(a.findViewById(R.id._tvGroupName)).trim());
		assertEquals("1", textOf(a.findViewById(R.id._tvChallengeRanking)).trim());
		assertEquals(View.VISIBLE, a.findViewById(R.id._llChallengeMembersTableWeekly).getVisibility());

		tap(a, "Monthly");
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id._llChallengeMembersTableWeekly).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id._llChallengeMembersTableMonthly).getVisibility());
	}

	@Test
	public void groupDetailsListTheMembersLeaderFirst() {
		inDemoTeam();
		Activity board = start(ChallengeActivity.class, null).get();
		tap(board, "Group details");
		Intent details = nextStarted();
		assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());

		Activity a = start(GroupDetailsActivity.class, details).get();
		LinearLayout rows = a.findViewById(R.id._llMembersOuter);
		waitFor(() -> rows.getChildCount() == 5);
		String leader = textOf(rows.getChildAt(0));
		assertTrue(leader, leader.contains("Alex Tan") && leader.contains("(Leader.01011112222)"));
		assertTrue(textOf(rows.getChildAt(1)).contains("(01022223333)"));
	}

	@Test
	public void sharingTheBoardSendsImageAndRankText() {
		inDemoTeam();
		Activity a = start(ChallengeActivity.class, null).get();
		LinearLayout rows = a.findViewById(R.id._llMembers);
		waitFor(() -> rows.getChildCount() == 1);

		freshFileProvider();
		tap(a, "Share");

		Intent chooser = nextStarted();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(app.getString(R.string.share_group_weekly_1), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---- challenge story ----------------------------------------------------------------

	@Test
	public void storyWithPhotoIsUploadedToTheGroup() throws Exception {
		loggedIn(PHONE);
		Activity a = fromTile(R.id._llChallenge, ChallengeActivity.class);
		waitFor(() -> ((LinearLayout) a.findViewById(R.id._llMembers)).getChildCount() == 1);

		tap(a, "Upload story");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		type(a, R.id._etUploadStory, "Week one done");
		tap(a, "Post");

		waitFor(() -> app.getString(R.string.bodykey_sea_story_uploaded).equals(dialogText()));
		State.Row story = server().stories.get(0);
		assertEquals("Week one done", story.get("GroupStory"));
		assertEquals(BodykeySeaPreferManager.getGroupID(app), story.get("GroupID"));
		assertTrue(story.get("Photo1").length() > 100);
		assertEquals(View.GONE, a.findViewById(R.id._llChallengeUploadStory).getVisibility());
	}

	// ---- create a group ------------------------------------------------------------------

	@Test
	public void agreedGroupWithParticipantsIsCreated() {
		freeForNewGroup();
		fromTile(R.id._llChallenge, AssessmentAccessStep1LoginActivity.class);
		Intent create = waitForStart();
		assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
		Activity a = start(CreateGroupActivity.class, create).get();
		LinearLayout rows = a.findViewById(R.id._llParticipants);
		waitFor(() -> rows.getChildCount() == 3);

		tap(a, "I agree");
		type(a, R.id._etGroupName, "Walkers");
		String[] emails = {ALEX, "bella@demo.example", "chen@demo.example"};
		for (int i = 0; i < 3; i++)
			((EditText) rows.getChildAt(i).findViewById(R.id._etParticipantEmail)).setText(emails[i]);
		clickCreate(a);

		Intent next = waitForStart();
		assertEquals(ChallengeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Walkers", next.getStringExtra("groupName"));
		State.Row group = server().groups.get(1);
		assertEquals("Walkers", group.get("GroupName"));
		assertEquals(ALEX, group.get("LeaderEmail"));
		assertEquals(3, server().groupMembers.size());
		assertEquals("7000002", server().groupMembers.get(1).get("AdaNo"));
	}

	@Test
	public void groupNeedsAgreementToTheTerms() {
		freeForNewGroup();
		Activity a = start(CreateGroupActivity.class, null).get();
		waitFor(() -> ((LinearLayout) a.findViewById(R.id._llParticipants)).getChildCount() == 3);
		type(a, R.id._etGroupName, "Walkers");

		clickCreate(a);

		assertEquals(app.getString(R.string.bodykey_sea_agree_ask), dialogText());
	}

	@Test
	public void termsOpenTheChallengeServicePage() {
		freeForNewGroup();
		Activity a = start(CreateGroupActivity.class, null).get();
		tap(a, "Terms and conditions");
		Intent terms = nextStarted();
		assertEquals(CreateGroupTermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());

		Activity t = start(CreateGroupTermsAndConditionsActivity.class, terms).get();
		assertEquals("http://challenge-terms.example/app2014_en/challenge_service.html",
				shadowOf((WebView) t.findViewById(R.id.wvTermsAndConditions)).getLastLoadedUrl());
	}

	@Test
	public void leaderWithoutAdaNumberIsRefused() {
		freeForNewGroup();
		server().members.get("U000001").put("AdaNo", "");
		account(ALEX).put("AdaNo", "");
		Activity a = start(CreateGroupActivity.class, null).get();
		LinearLayout rows = a.findViewById(R.id._llParticipants);
		waitFor(() -> rows.getChildCount() == 3);
		EditText lead = rows.getChildAt(0).findViewById(R.id._etParticipantEmail);
		lead.requestFocus();
		lead.setText(ALEX);

		lead.clearFocus();

		waitFor(() -> app.getString(R.string.bodykey_sea_bravimex_group_leader_popup).equals(dialogText()));
		assertEquals("", textOf(rows.getChildAt(0).findViewById(R.id._tvParticipantName)));
	}

	@Test
	public void duplicateGroupNameIsRefused() {
		freeForNewGroup();
		Activity a = start(CreateGroupActivity.class, null).get();
		LinearLayout rows = a.findViewById(R.id._llParticipants);
		waitFor(() -> rows.getChildCount() == 3);
		tap(a, "I agree");
		type(a, R.id._etGroupName, "Demo Team");
		String[] emails = {ALEX, "bella@demo.example", "chen@demo.example"};
		for (int i = 0; i < 3; i++)
			((EditText) rows.getChildAt(i).findViewById(R.id._etParticipantEmail)).setText(emails[i]);

		clickCreate(a);

		waitFor(() -> app.getString(R.string.bodykey_sea_bravimex_create_group_duplicate).equals(dialogText()));
		assertNull(nextStarted());
	}

	// ---- individual ranking ---------------------------------------------------------------

	@Test
	public void individualRankingListsMeFirstAndSharesMyRank() {
		loggedIn(PHONE);
		Activity a = fromTile(R.id._llIndividualChallenge, IndividualChallengeActivity.class);
		waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
		ListView list = a.findViewById(R.id.listView);
		int mine = -1;
		for (int i = 0; i < server().accounts.size(); i++)
			if ("U000001".equals(server().accounts.get(i).get("UID")))
				mine = i;
		assertEquals(1 + server().accounts.size(), list.getAdapter().getCount());
		assertTrue(mine >= 0);

		freshFileProvider();
		tap(a, "Share");

		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am No. "));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** A challenge tile of Home, tapped with a band paired as its pairing leaves the prefs (the tiles need its serial). */
	private <T extends Activity> T fromTile(int tile, Class<T> type) {
		NemoPreferManager.setInBodyType(app, "InBodyBand");
		NemoPreferManager.setUseInBodyBlue(app, "Y");
		NemoPreferManager.setUseInLab(app, "Y");
		NemoPreferManager.setDeviceSN(app, "B0123456789");
		DeviceHarness.prepare();
		return fromHome(tile, type);
	}

	/** Alex logged in to the app, without an e-mail on his app profile (nothing to sign in with yet). */
	private void newToTheApp() {
		server().members.get("U000001").put("Email", "");
		loggedIn(PHONE);
	}

	/** Alex logged in, in the seed group, with the challenge fields Home stores from the dashboard. */
	private void inDemoTeam() {
		loggedIn(PHONE);
		BodykeySeaPreferManager.setChallengeID(app, "1");
		BodykeySeaPreferManager.setLeaderEmail(app, ALEX);
		BodykeySeaPreferManager.setTotalMember(app, "5");
		BodykeySeaPreferManager.setDDay(app, "52");
		BodykeySeaPreferManager.setGroupID(app, server().groups.get(0).get("GroupID"));
	}

	/** Alex logged in and signed in to the programme; nobody in a group yet (the seed group is left empty), groups of three with two ADA members. */
	private void freeForNewGroup() {
		server().groupMembers.clear();
		server().challenges.get(0).put("TotalMember", "3");
		loggedIn(PHONE);
	}

	/** FileProvider keeps the roots of the first test's storage folders in a static cache; each test has new ones. */
	private static void freshFileProvider() {
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clickCreate(Activity a) {
		tap(a, "Create");
	}

	private static State.Row account(String email) {
		for (State.Row r : server().accounts)
			if (email.equalsIgnoreCase(r.get("Email")))
				return r;
		return null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the button showing the text. */
	private static void tap(Activity a, String text) {
		Button b = button(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		tap(b);
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && text.contentEquals(((TextView) v).getText()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private Intent waitForStart() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}
}
