package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import jalveno.bodykey.bean.Exercise;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * Logging an exercise from the local catalogue, creating a custom one, editing or
 * deleting a logged one, and copying a past day's log (exercise, and its meal counterpart).
 */
public class ExerciseLogJobsTest extends AppTestBase {

	private static final String UID = "U000001";
	private static final String BASE = "http://api.service.example/wcf/";
	private final LocalDate today = LocalDate.now();

	/** The state login and the intro's exercise download leave. */
	@Before
	public void memberWithCatalogue() throws Exception {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		JSONArray rows = new JSONArray(get(BASE + "exe/Exe_Interface_Service/Exe_GetSyncExeDB?uid=&exeDBVer=&Lang=en"));
		DBContactHelper db = new DBContactHelper(app);
		SQLiteDatabase dbc = db.getWritableDatabase();
		for (int n = 0; n < rows.length(); n++) {
			JSONObject r = rows.getJSONObject(n);
			db.addRow(dbc, "Exercise", r.getString("SQL"), r.getString("isUpdate"), r.getString("Execode"));
		}
		db.close();
	}

	// ---- log an exercise from the database

	@Test
	public void logAnExerciseWithItsTimeAndCalories() throws Exception {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "walk");
		assertEquals("Walking", item(add, 0).getExeName());
		assertEquals("Brisk walking", item(add, 1).getExeName());

		pick(add, 0);
		// 30 minutes at middle intensity, then 15 more
		assertEquals(30, add.minute_picker.getCurrent());
		plus(add.minute_picker, 15);
		double weight = Double.parseDouble(NemoPreferManager.getMyWeight(app));
		int kcal = (int) Math.round(3.5 * 1.0 * weight * 45 / 60 * 1.05);
		assertEquals(kcal, add.kcal_picker.getCurrent());

		add.view.findViewById(R.id.btn_exc).performClick();
		waitFor(() -> !log().isEmpty());
		State.Row r = log().get(0);
		assertEquals("1001", r.get("Execode"));
		assertEquals("45", r.get("ExeTime"));
		assertEquals(String.valueOf(kcal), r.get("ExeKcal"));
		assertEquals(app.getString(R.string.sports_intensity_mid), r.get("ExeIntensity"));

		// back on the day's screen with the new row
		SportsMainFragment main = reopen();
		waitFor(() -> main.lay_exclist.getChildCount() == 1);
		assertTrue(textOf(main.lay_exclist).contains("Walking " + app.getString(R.string.sports_intensity_mid)));
		assertTrue(textOf(main.lay_exclist).contains(kcal + "kcal"));
	}

	@Test
	public void aSearchWithNoMatchOffersToAddTheExercise() {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "zumba");
		waitFor(() -> add.listView.getAdapter() != null);
		idle(300);
		assertEquals(0, add.exerciseList.size());
		assertEquals(View.VISIBLE, add.lay_nosearch.getVisibility());
	}

	@Test
	public void aLoggedExerciseIsPrefilledAndRankedFirstNextTime() throws Exception {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "walk");
		pick(add, 1);
		add.view.findViewById(R.id.btn_exc).performClick();
		waitFor(() -> !log().isEmpty());
		String kcal = log().get(0).get("ExeKcal");

		SportsAddStep1Fragment again = openAdd(reopen());
		search(again, "walk");
		// saved once, so it comes before the other walking
		assertEquals("Brisk walking", item(again, 0).getExeName());
		pick(again, 0);
		waitFor(() -> String.valueOf(again.kcal_picker.getCurrent()).equals(kcal));
		assertEquals(View.VISIBLE, again.tvExeName.getVisibility());
	}

	@Test
	public void strengthCaloriesFollowWeightRepsAndSets() {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "curl");
		pick(add, 0);
		// 10 kg, 12 reps, 3 sets by default; one more set
		assertEquals(View.VISIBLE, add.lay_addtype4.getVisibility());
		assertEquals(View.GONE, add.lay_addtype1.getVisibility());
		plus(add.set_picker, 1);
		double weight = Double.parseDouble(NemoPreferManager.getMyWeight(app));
		assertEquals((int) Math.round(10 * 0.0018 * weight * 4 * 12 * 1.05), add.kcal_picker.getCurrent());
	}

	@Test
	public void aWeightPickedInPoundsIsStoredInKilograms() {
		NemoPreferManager.setUnitWeight(app, "lb");
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "curl");
		pick(add, 0);
		// the default 10 kg, shown in pounds
		assertEquals(22, add.weight_picker.getCurrent());
		tap(add.view.findViewById(R.id.btn_exc));
		waitFor(() -> !log().isEmpty());
		assertEquals(10, Double.parseDouble(log().get(0).get("ExeWeight")), 0);
	}

	// ---- create a custom exercise

	@Test
	public void createACustomExerciseAndLogIt() throws Exception {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "Tai chi");
		tap(add.lay_nosearch);
		assertEquals(View.VISIBLE, add.frm_step3.getVisibility());
		assertEquals(200, add.exesize_picker.getCurrent());
		minus(add.exesize_picker, 20);

		add.view.findViewById(R.id.btn_newexc).performClick();
		waitFor(() -> !log().isEmpty());
		assertEquals("180", server().userExercises.get(0).get("ExeKcal"));
		State.Row r = log().get(0);
		assertEquals("Tai chi", r.get("ExeName"));
		assertEquals("", r.get("Execode"));
		assertEquals("180", r.get("ExeKcal"));

		// kept in the local catalogue with its energy, for the next search
		SportsAddStep1Fragment again = openAdd(reopen());
		search(again, "tai");
		assertEquals("Tai chi", item(again, 0).getExeName());
		pick(again, 0);
		assertEquals(180, again.kcal_picker.getCurrent());
	}

	@Test
	public void aCustomExerciseWithoutANameIsRefused() {
		SportsAddStep1Fragment add = openAdd(open(today));
		// unsearched, the whole catalogue is listed: the footer is its last row
		add.listView.setSelection(add.listView.getCount() - 1);
		idle(100);
		tap(add.lay_nosearch);
		add.view.findViewById(R.id.btn_newexc).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& app.getString(R.string.sports_new_exercise_reg_fail).equals(message()));
		assertTrue(log().isEmpty());
	}

	@Test
	public void apostrophesAreDroppedFromACustomName() {
		SportsAddStep1Fragment add = openAdd(open(today));
		search(add, "Farmer's walk");
		tap(add.lay_nosearch);
		add.view.findViewById(R.id.btn_newexc).performClick();
		waitFor(() -> !log().isEmpty() || ShadowDialog.getLatestDialog() != null && app.getString(R.string.sports_new_exercise_reg_fail).equals(message()));
		assertEquals("Farmers walk", server().userExercises.get(0).get("ExeName"));
		assertEquals("Farmers walk", log().isEmpty() ? null : log().get(0).get("ExeName"));
	}

	// ---- edit or delete a logged exercise

	@Test
	public void editALoggedExercise() throws Exception {
		logWalking(today, 30, 129);
		SportsMainFragment main = open(today);
		waitFor(() -> main.lay_exclist.getChildCount() == 1);

		((ViewGroup) main.lay_exclist.getChildAt(0)).getChildAt(1).performClick();
		idle(100);
		SportsAddStep2Fragment edit = main.sportsAddStep2Fragment;
		assertEquals(30, edit.minute_picker.getCurrent());
		edit.view.findViewById(R.id.btn_strength3).performClick();
		double weight = Double.parseDouble(NemoPreferManager.getMyWeight(app));
		int kcal = (int) Math.round(3.5 * 1.2 * weight * 0.5 * 1.05);
		assertEquals(kcal, edit.kcal_picker.getCurrent());
		edit.view.findViewById(R.id.btn_exc).performClick();

		waitFor(() -> app.getString(R.string.sports_intensity_high).equals(log().get(0).get("ExeIntensity")));
		assertEquals(String.valueOf(kcal), log().get(0).get("ExeKcal"));
		SportsMainFragment after = reopen();
		waitFor(() -> textOf(after.lay_exclist).contains(kcal + "kcal"));
	}

	@Test
	public void deleteALoggedExerciseAfterConfirming() throws Exception {
		logWalking(today, 30, 129);
		SportsMainFragment main = open(today);
		waitFor(() -> main.lay_exclist.getChildCount() == 1);
		String before = main.txt_totalkcal.getText().toString();

		deleteButton(main).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.common_alert_delete), message());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> main.lay_exclist.getChildCount() == 0);
		assertTrue(log().isEmpty());
		int total = Integer.parseInt(before.replace("kcal", "")) - 129;
		assertEquals(total + "kcal", main.txt_totalkcal.getText().toString());
	}

	@Test
	public void noAtTheDeleteQuestionKeepsTheExercise() throws Exception {
		logWalking(today, 30, 129);
		SportsMainFragment main = open(today);
		waitFor(() -> main.lay_exclist.getChildCount() == 1);

		deleteButton(main).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(500);
		assertEquals(1, main.lay_exclist.getChildCount());
		assertEquals(1, log().size());
	}

	// ---- copy a past day's log

	@Test
	public void copyAnEarlierDaysExercisesToToday() throws Exception {
		LocalDate past = today.minusDays(3);
		logWalking(past, 40, 170);
		SportsAddStep1Fragment add = openAdd(open(today));

		add.view.findViewById(R.id.sports_btnShowHistory).performClick();
		TextView history = (TextView) add.view.findViewById(R.id.sports_tvHistory);
		waitFor(() -> "Walking".equals(history.getText().toString()));
		assertTrue(((TextView) add.view.findViewById(R.id.sports_tvHistoryDate)).getText().length() > 0);

		add.view.findViewById(R.id.sports_btnLoadHistory).performClick();
		waitFor(() -> log().size() == 2);
		State.Row copy = log().get(1);
		assertEquals(String.format("%04d%02d%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth()), copy.get("Date"));
		assertEquals("40", copy.get("ExeTime"));
		SportsMainFragment main = reopen();
		waitFor(() -> textOf(main.lay_exclist).contains("170kcal"));
	}

	@Test
	public void withNoEarlierExerciseTheHistorySaysSo() {
		SportsAddStep1Fragment add = openAdd(open(today));
		add.view.findViewById(R.id.sports_btnShowHistory).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && app.getString(R.string.noHistoryOfSports).equals(message()));
	}

	@Test
	public void copyAnEarlierDinnerToToday() throws Exception {
		LocalDate past = today.minusDays(2);
		post(BASE + "food/Food_Interface_Service/Food_SetJsonAddFood", new JSONObject().put("UID", UID).put("Year", past.getYear())
				.put("Month", String.format("%02d", past.getMonthValue())).put("Day", String.format("%02d", past.getDayOfMonth()))
				.put("MealTime", "D").put("Foodcode", "200008").put("FoodName", "Fried rice").put("FoodKcal", "420"));
		NemoPreferManager.setFoodDb(app, "20240101");
		FoodMainActivity a = fromHome(R.id.btnAddDinner, FoodMainActivity.class);
		idle(300);
		Fragment step1 = a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		assertTrue(step1 instanceof FoodAddStep1Fragment);

		step1.getView().findViewById(R.id.btnShowHistory).performClick();
		TextView history = (TextView) step1.getView().findViewById(R.id.tvHistory);
		waitFor(() -> "Fried rice".equals(history.getText().toString()));
		step1.getView().findViewById(R.id.btnLoadHistory).performClick();

		String day = String.format("%04d%02d%02d", today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		waitFor(() -> server().foodLog.stream().anyMatch(r -> day.equals(r.get("Date")) && "D".equals(r.get("MealTime"))));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent back = started[0];
		assertEquals(FoodMainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("newFlag"));
	}

	// ---- helpers

	/** The exercise screen of a day: today's from Home's exercise tile. */
	private SportsMainFragment open(LocalDate day) {
		Intent i = new Intent(app, SportsMainActivity.class);
		i.putExtra("today", String.format("%4d.%02d.%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth()));
		SportsMainActivity a = day.equals(LocalDate.now()) ? fromHome(R.id.linLayExercise, SportsMainActivity.class)
				: start(SportsMainActivity.class, i).get();
		idle(300);
		return a.sportsMainFragment;
	}

	/** Follows goMain: the exercise screen started again for the day. */
	private SportsMainFragment reopen() {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent n; (n = nextStarted()) != null; )
				if (SportsMainActivity.class.getName().equals(n.getComponent().getClassName()))
					found[0] = n;
			return found[0] != null;
		});
		Intent i = found[0];
		assertEquals("1", i.getStringExtra("newFlag"));
		SportsMainActivity a = start(SportsMainActivity.class, i).get();
		idle(300);
		return a.sportsMainFragment;
	}

	private static SportsAddStep1Fragment openAdd(SportsMainFragment main) {
		tap(main.view.findViewById(R.id.btn_exercise));
		idle(300);
		return main.sportsAddStep1Fragment;
	}

	/** Types into the search box and lets the typing pause run out. */
	private static void search(SportsAddStep1Fragment add, String term) {
		add.ini_excname.setText(term);
		idle(1200);
	}

	private static Exercise item(SportsAddStep1Fragment add, int position) {
		return (Exercise) add.listView.getItemAtPosition(position);
	}

	/** A tap on a search result, and the wait for the detail form. */
	private static void pick(SportsAddStep1Fragment add, int position) {
		ListView lv = add.listView;
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
		waitFor(() -> add.frm_step2.getVisibility() == View.VISIBLE);
		idle(300);
	}

	private static void plus(ItemPicker p, int times) {
		for (int n = 0; n < times; n++)
			p.getChildAt(2).performClick();
	}

	private static void minus(ItemPicker p, int times) {
		for (int n = 0; n < times; n++)
			p.getChildAt(0).performClick();
	}

	/** The delete button of the first row: the row's first view. */
	private static View deleteButton(SportsMainFragment main) {
		return ((ViewGroup) ((ViewGroup) main.lay_exclist.getChildAt(0)).getChildAt(1)).getChildAt(0);
	}

	private static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private static List<State.Row> log() {
		return server().exeLog.stream().filter(r -> UID.equals(r.get("UID"))).collect(Collectors.toList());
	}

	/** A walk logged earlier (as the exercise log posts it). */
	private static void logWalking(LocalDate day, int minutes, int kcal) throws Exception {
		post(BASE + "exe/Exe_Interface_Service/Exe_SetJsonAddExe", new JSONObject().put("UID", UID).put("Year", String.valueOf(day.getYear()))
				.put("Month", String.format("%02d", day.getMonthValue())).put("Day", String.format("%02d", day.getDayOfMonth()))
				.put("Execode", "1001").put("ExeName", "Walking").put("ExeIntensity", org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.sports_intensity_mid)).put("ExeIntensityFactor", 1.0)
				.put("ExeTime", minutes).put("ExeDistance", 0).put("ExeWeight", 0).put("ExeCount", 0).put("ExeSet", 0)
				.put("ExeKcal", String.valueOf(kcal)));
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		return read(c);
	}

	private static String post(String url, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		String out = read(c);
		assertTrue(out, new JSONObject(out).getString("Result").equals("1"));
		return out;
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}
}
