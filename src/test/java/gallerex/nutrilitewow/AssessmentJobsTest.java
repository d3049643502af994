package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.main.AssessmentCategory2Activity;
import jalveno.bodykey.assessment.main.AssessmentMainActivity;
import jalveno.bodykey.assessment.qna.AssessmentAccessStep4NewQuestionActivity;
import jalveno.bodykey.china.SurveyStartPage;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import stubs.server.State;

/**
 * The lifestyle assessment questions sent and scored, the results by category with
 * share and full report, and the survey page with its result shared.
 */
public class AssessmentJobsTest extends AppTestBase {

	private static final String LIFE_KEY = "Diet-Fat,Activity-Highneat-HighPA,Mindset-Certain,Stress-Low,Sleep-DeepAndAmple,Meal-Good";

	/**
	 * Answers to the 22 questions of questions_en.txt: "t:" typed text, "o:" options tapped (1-based),
	 * "w:" taps on the wheel row two below the middle (days wheel, minutes wheel).
	 */
	private static final String[] ANSWERS = {
			"o:1", "t:Alex", "t:78", "t:175", "t:35", "o:1", "o:3", "o:2", "o:4,5", "w:2,4", "o:3", "o:3", "o:9", "o:8", "o:1",
			"o:3", "o:2", "o:3", "o:1", "o:3", "o:1", "o:1,2,3,4"};

	// ---- the assessment questions --------------------------------------------------------

	@Test
	public void answeredAssessmentIsScoredAndOpensTheResults() {
		loggedIn(PHONE);
		Activity a = fromSignIn(AssessmentAccessStep4NewQuestionActivity.class);
		tap(a, "Start");
		assertEquals("22", textOf(a.findViewById(R.id.bodykey_sea_assessment_question_last_no)).trim());

		for (int no = 1; no <= ANSWERS.length; no++) {
			assertEquals(String.valueOf(no), textOf(a.findViewById(R.id.bodykey_sea_assessment_question_current_no)).trim());
			answer(a, ANSWERS[no - 1]);
			tap(a, "Next");
		}

		waitFor(() -> a.findViewById(R.id.bodykey_sea_assessment_finish_outer).getVisibility() == View.VISIBLE);
		State.Row acc = account("alex@demo.example");
		assertEquals(LIFE_KEY, acc.get("LifeKey"));
		assertEquals("Lose weight", acc.get("Motivation"));
		assertTrue(acc.get("Answers").contains("\"Q10\":\"4,40\""));
		tap(a, "Confirm");
		Intent results = nextStarted();
		assertEquals(AssessmentMainActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("2", results.getStringExtra("assessment1"));
		assertEquals("1", results.getStringExtra("assessment2"));
		assertEquals("2", results.getStringExtra("assessment6"));
		assertEquals("Alex", results.getStringExtra("tempName"));
	}

	@Test
	public void emptyNameIsNotAnAnswer() {
		loggedIn(PHONE);
		Activity a = start(AssessmentAccessStep4NewQuestionActivity.class, null).get();
		tap(a, "Start");
		answer(a, "o:1");
		tap(a, "Next");

		tap(a, "Next");

		assertEquals(app.getString(R.string.bodykey_sea_please_answer_the_question), dialogText());
		assertEquals("2", textOf(a.findViewById(R.id.bodykey_sea_assessment_question_current_no)).trim());
	}

	@Test
	public void heightBelowFiftyIsRefused() {
		loggedIn(PHONE);
		Activity a = start(AssessmentAccessStep4NewQuestionActivity.class, null).get();
		tap(a, "Start");
		for (int no = 1; no <= 3; no++) {
			answer(a, ANSWERS[no - 1]);
			tap(a, "Next");
		}
		answer(a, "t:40");

		tap(a, "Next");

		assertEquals(app.getString(R.string.inputInBodyCheckHeight), dialogText());
		assertEquals("4", textOf(a.findViewById(R.id.bodykey_sea_assessment_question_current_no)).trim());
	}

	@Test
	public void checkedEmailBringsThePasswordBackAndSignsIn() {
		server().members.get("U000001").put("Email", ""); // no programme e-mail: the sign-in screen waits for the user
		loggedIn(PHONE);
		Activity a = start(AssessmentAccessStep1LoginActivity.class, null).get();
		EditText email = a.findViewById(R.id.bodykey_sea_assessment_login_email);
		View passwordRow = a.findViewById(R.id.bodykey_sea_assessment_login_password_outer);
		assertTrue(email.isShown());
		email.requestFocus(); // the user taps into the e-mail box
		assertEquals(View.GONE, passwordRow.getVisibility());
		email.setText("alex@demo.example");

		tap(a.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn));
		waitFor(passwordRow::isShown);
		assertEquals(PASSWORD, ((EditText) a.findViewById(R.id.bodykey_sea_assessment_login_password)).getText().toString());
		tap(a.findViewById(R.id.bodykey_sea_assessment_login_confirm_btn));

		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(), next[0].getComponent().getClassName());
	}

	// ---- the results -------------------------------------------------------------------

	@Test
	public void storedResultsOpenTheCategoryReport() {
		loggedIn(PHONE);
		BodykeySeaPreferManager.setLifeKey(app, LIFE_KEY);
		Activity a = fromSignIn(AssessmentMainActivity.class);
		View fat = a.findViewById(R.id.bodykey_sea_assessment_main_diet_type_2_detail_outer);
		assertEquals(View.VISIBLE, fat.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bodykey_sea_assessment_main_diet_type_1_detail_outer).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bodykey_sea_assessment_main_sleep_1_detail_outer).getVisibility());

		tap(fat);

		Intent category = nextStarted();
		assertEquals(AssessmentCategory2Activity.class.getName(), category.getComponent().getClassName());
		Activity c = start(AssessmentCategory2Activity.class, category).get();
		assertEquals(app.getString(R.string.bodykey_sea_assessment_diet_type2), textOf(c.findViewById(R.id.bodykey_sea_assessment_category_title)).trim());
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://pdf-host.example/assessment/diet/diet-fat.pdf",
				shadowOf((WebView) c.findViewById(R.id.assessment_category_pdf)).getLastLoadedUrl());
	}

	@Test
	public void resultsAreSharedAndTheFullReportOpens() {
		loggedIn(PHONE);
		BodykeySeaPreferManager.setLifeKey(app, LIFE_KEY);
		Activity a = start(AssessmentMainActivity.class, null).get();

		freshFileProvider();
		tap(a, "Share");
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		tap(a, "Full report");
		Intent report = nextStarted();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		assertEquals("https://www.healthapp.example", report.getDataString());
	}

	@Test
	public void challengeLifeKeyShowsNoMealAdvice() {
		loggedIn(PHONE);
		BodykeySeaPreferManager.setLifeKey(app, "true"); // as the group challenge screen stores it
		Activity a = fromSignIn(AssessmentMainActivity.class);

		assertEquals(View.GONE, a.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_detail_outer).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bodykey_sea_assessment_main_meal_habits_2_simple_outer).getVisibility());
	}

	// ---- the survey page -----------------------------------------------------------------

	@Test
	public void surveyResultIsSavedAndSharingSaysWeChatIsMissing() throws Exception {
		server().members.get("U000001").put("Email", ""); // no programme e-mail: the sign-in screen waits for the user
		loggedIn(PHONE);
		AssessmentAccessStep1LoginActivity step1 = start(AssessmentAccessStep1LoginActivity.class, null).get();
		step1.goAssessmentChina1StartPage(); // the survey's only way in, which no view or code calls
		Intent survey = nextStarted();
		assertEquals(SurveyStartPage.class.getName(), survey.getComponent().getClassName());
		Activity a = start(SurveyStartPage.class, survey).get();
		WebView page = a.findViewById(R.id.wvStartPage);
		assertEquals("http://campaign.example/content/assessment/", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.llBottomLayout).getVisibility());

		String result = "http://campaign.example/content/assessment/result.html?type=3";
		pageReports(page, result);
		waitFor(() -> "1".equals(BodykeySeaPreferManager.getSaveAndUpdateConfirm(app)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llBottomLayout).getVisibility());

		tap(a, "Save");
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.survey_save_message), String.valueOf(shadowOf(save).getMessage()));
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(result, BodykeySeaPreferManager.getChinaSurveyUrl(app));

		tap(a, "Share");
		Dialog share = ShadowDialog.getLatestDialog();
		tap(share.findViewById(R.id.wechat_share_1));
		idle(0);
		assertEquals("未安装微信客户端！", toast());
	}

	@Test
	public void leavingTheSurveyQuestionsAsksFirst() throws Exception {
		loggedIn(PHONE);
		Activity a = start(SurveyStartPage.class, null).get();
		pageReports(a.findViewById(R.id.wvStartPage), "http://campaign.example/content/assessment/test.html");
		idle(0);

		tap(a, "Back");

		assertEquals(app.getString(R.string.survey_quit_message), dialogText());
		assertTrue(!a.isFinishing());
	}

	// ---- helpers -------------------------------------------------------------------------------

	/**
	 * The screen the programme sign-in opens for the assessment. Home's challenge tiles always set MainFrom
	 * first and its goAssessment() has no caller, so the sign-in is started as that method would, MainFrom unset.
	 */
	private <T extends Activity> T fromSignIn(Class<T> type) {
		start(AssessmentAccessStep1LoginActivity.class, null);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return start(type, next[0]).get();
	}

	/** What the page's script does after each load: hands its address to the app's "HTMLOUT" bridge. */
	private static void pageReports(WebView page, String url) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
		Method show = bridge.getClass().getMethod("showHTML", String.class);
		show.setAccessible(true);
		show.invoke(bridge, url);
	}

	private static void answer(Activity a, String spec) {
		ViewGroup outer = a.findViewById(R.id.bodykey_sea_assessment_answer_outer);
		View view = outer.getChildAt(0);
		String value = spec.substring(2);
		if (spec.startsWith("t:"))
			((EditText) view.findViewById(R.id.bodykey_sea_assessment_question_answer)).setText(value);
		else if (spec.startsWith("w:")) {
			String[] taps = value.split(",");
			int[] wheels = {R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker, R.id.bodykey_sea_assessment_question_answer_type_11_wheel_picker2};
			for (int w = 0; w < 2; w++)
				for (int n = 0; n < Integer.parseInt(taps[w]); n++)
					((ViewGroup) view.findViewById(wheels[w])).getChildAt(4).performClick();
		} else {
			View six = view.findViewById(R.id.bodykey_sea_assessment_question_answer_type_06_options_outer);
			ViewGroup options = six != null ? (ViewGroup) six : (ViewGroup) view;
			for (String o : value.split(","))
				options.getChildAt(Integer.parseInt(o) - 1).performClick();
		}
	}

	private static State.Row account(String email) {
		for (State.Row r : server().accounts)
			if (email.equalsIgnoreCase(r.get("Email")))
				return r;
		return null;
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

	/** Taps the button showing the text. */
	private static void tap(Activity a, String text) {
		Button b = button(a.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, b);
		tap(b);
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && v.isShown() && text.contentEquals(((TextView) v).getText()))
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
}
