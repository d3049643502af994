package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.bodykey.database.DBContactHelper;
import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * The meal diary with its quick add, skipping a meal, logging a food from
 * the local database, a simple meal estimate, a custom food, the items of a meal with their help,
 * meal photos and food advice. Today's diary is opened from Home's food tile, a quick add from Home's
 * meal buttons.
 */
public class FoodJobsTest extends AppTestBase {

	private static final String FOOD = "http://api.service.example/wcf/food/Food_Interface_Service/";
	private static final String UID = "U000001";

	private final List<Intent> started = new ArrayList<Intent>();

	// ---- the meal diary

	@Test
	public void diaryShowsEachMealAndTheDayTotal() throws Exception {
		LocalDate today = LocalDate.now();
		logFood(today, "B", "200002", "Boiled egg", 156, "2 piece", "2.0", "100");
		logFood(today, "B", "200003", "Whole-wheat bread", 75, "1 slice", "1.0", "30");
		logFood(today, "N", "200001", "Steamed white rice", 300, "1 bowl", "1.0", "210");

		FoodMainActivity a = openDiary(today);

		View main = a.foodMainFragment.getView();
		assertEquals("Boiled egg 2 piece, Whole-wheat bread 1 slice", text(main, R.id.txt_breakfast_memo));
		assertEquals("231kcal", text(main, R.id.txt_breakfast_kcal));
		assertEquals("300kcal", text(main, R.id.txt_launch_kcal));
		assertEquals("Add dinner", text(main, R.id.txt_dinner_title));
		assertEquals("531kcal", text(main, R.id.txt_totalkcal));
		assertTrue(text(main, R.id.txt_recomkcal).contains("1980kcal"));
	}

	@Test
	public void diaryStepsBackADayButNotPastToday() throws Exception {
		LocalDate today = LocalDate.now();
		logFood(today.minusDays(1), "D", "200008", "Fried rice", 420, "1 plate", "1.0", "250");
		FoodMainActivity a = openDiary(today);
		View main = a.foodMainFragment.getView();
		assertFalse(main.findViewById(R.id.btn_next).isClickable());
		assertEquals("Add dinner", text(main, R.id.txt_dinner_title));

		main.findViewById(R.id.btn_prev).performClick();
		waitFor(() -> "420kcal".equals(text(main, R.id.txt_totalkcal)));

		assertEquals("Fried rice 1 plate", text(main, R.id.txt_dinner_memo));
		assertTrue(main.findViewById(R.id.btn_next).isClickable());
	}

	@Test
	public void quickAddOpensTheMealEditorWithItsSkipRow() throws Exception {
		prepare();
		FoodMainActivity a = fromHome(R.id.btnAddLunch, FoodMainActivity.class);
		idle(300);

		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);
		// today: no quick-entry row, so the Skip row comes first
		assertEquals("Skip lunch", row(step1, 0).getFoodName());
	}

	@Test
	public void quickAddForASkippedMealOffersNoSecondSkip() throws Exception {
		prepare();
		logFood(LocalDate.now(), "B", "Skip", "Skip meal", 0, "", "0", "0");
		FoodMainActivity a = fromHome(R.id.btnAddBreakfast, FoodMainActivity.class);
		idle(300);

		assertEquals("Apple", row((FoodAddStep1Fragment) top(a), 0).getFoodName());
	}

	// ---- skip a meal

	@Test
	public void skippingAMealIsStoredAndShownInTheDiary() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = openDiary(today);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_breakfast));
		idle(100);
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);

		clickRow(list(step1, R.id.listView), 0);
		Intent back = waitStarted(FoodMainActivity.class);

		State.Row r = only(today, "B");
		assertEquals("Skip", r.get("Foodcode"));
		assertEquals("Skip meal", r.get("FoodName"));
		FoodMainActivity again = start(FoodMainActivity.class, back).get();
		waitFor(() -> text(again.foodMainFragment.getView(), R.id.txt_breakfast_memo).length() > 0);
		assertEquals("Skip meal ", text(again.foodMainFragment.getView(), R.id.txt_breakfast_memo));
	}

	@Test
	public void loggingAFoodReplacesTheSkip() throws Exception {
		LocalDate today = LocalDate.now();
		logFood(today, "B", "Skip", "Skip meal", 0, "", "0", "0");
		FoodMainActivity a = openDiary(today);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_breakfast));
		idle(100);
		// a skipped meal opens the editor, not its item list, and offers no second skip
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);
		assertEquals("Apple", row(step1, 0).getFoodName());

		pickFood(step1, "egg");
		clickRow(list(step1, R.id.listIntake), 3);
		waitFor(() -> top(a) instanceof FoodAddListFragment);

		assertEquals("200002", only(today, "B").get("Foodcode"));
	}

	// ---- log a food from the local database

	@Test
	public void foodFromTheDatabaseIsLoggedWithItsAmount() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = openDiary(today);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_launch));
		idle(100);
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);

		pickFood(step1, "egg");
		assertEquals("Boiled egg", text(step1.getView(), R.id.tvFoodName));
		ListView intake = list(step1, R.id.listIntake);
		clickRow(intake, 5); // 2 pieces
		waitFor(() -> top(a) instanceof FoodAddListFragment);
		FoodAddListFragment list = (FoodAddListFragment) top(a);
		waitFor(() -> text(list.getView(), R.id.txt_totalkcal).length() > 0);

		State.Row r = only(today, "N");
		assertEquals("Boiled egg", r.get("FoodName"));
		assertEquals("2 piece", r.get("FoodQuan"));
		assertEquals(156, Double.parseDouble(r.get("FoodKcal")), 0.01);
		assertEquals("100.0", r.get("Weight"));
		assertEquals("156kcal", text(list.getView(), R.id.txt_totalkcal));
	}

	@Test
	public void detailedInputIsRememberedForTheNextTime() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = openDiary(today);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_dinner));
		idle(100);
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);
		pickFood(step1, "egg");

		tap(step1.getView().findViewById(R.id.detailInputBtn));
		ItemPicker eat = (ItemPicker) step1.getView().findViewById(R.id.eat_picker);
		tap(eat.getChildAt(2)); // + : 1 1/4 pieces
		tap(step1.getView().findViewById(R.id.btn_add));
		waitFor(() -> top(a) instanceof FoodAddListFragment);

		State.Row r = only(today, "D");
		assertEquals("1", r.get("InputType"));
		assertEquals("1.25", r.get("FoodQuanFactor"));
		assertEquals(98, Double.parseDouble(r.get("FoodKcal")), 0.01);
		assertEquals("63", r.get("Weight"));

		// the next pick of the same food opens the pickers at that amount
		FoodMainActivity b = openDiary(today.minusDays(1), false);
		tap(b.foodMainFragment.getView().findViewById(R.id.lay_breakfast));
		idle(100);
		FoodAddStep1Fragment again = (FoodAddStep1Fragment) top(b);
		pickFood(again, "egg");
		assertEquals(View.VISIBLE, again.getView().findViewById(R.id.frm_step3).getVisibility());
		assertEquals(5, ((ItemPicker) again.getView().findViewById(R.id.eat_picker)).getCurrent());
	}

	// ---- a simple meal estimate

	@Test
	public void simpleMealEstimateIsLoggedForAnEarlierDay() throws Exception {
		LocalDate yesterday = LocalDate.now().minusDays(1);
		FoodMainActivity a = openDiary(yesterday);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_dinner));
		idle(100);
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);
		assertEquals("Quick entry (dinner, yesterday)", row(step1, 0).getFoodName());

		clickRow(list(step1, R.id.listView), 0);
		idle(100);
		FoodAddSimpleFragment simple = (FoodAddSimpleFragment) top(a);
		simple.getView().findViewById(R.id.btnMealHigh).performClick();
		simple.getView().findViewById(R.id.btnSatietyLow).performClick();
		assertEquals(630, ((ItemPicker) simple.getView().findViewById(R.id.kcal_picker)).getCurrent());
		simple.getView().findViewById(R.id.btnInputSimple).performClick();
		waitStarted(FoodMainActivity.class);

		State.Row r = only(yesterday, "D");
		assertEquals("Simple", r.get("Foodcode"));
		assertEquals("Large meal Low satiety", r.get("FoodName"));
		assertEquals(630, Double.parseDouble(r.get("FoodKcal")), 0.01);
		// the first record suggests meal alarms
		idle(100);
		started.add(nextStarted());
		assertTrue(started.stream().anyMatch(i -> i != null && AlarmFoodSetActivity.class.getName().equals(i.getComponent().getClassName())));
	}

	@Test
	public void simpleMealRowIsNotOfferedForSnacks() throws Exception {
		FoodMainActivity a = openDiary(LocalDate.now().minusDays(3));
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_snack));
		idle(100);
		assertEquals("Skip snack", row((FoodAddStep1Fragment) top(a), 0).getFoodName());
	}

	// ---- a custom food

	@Test
	public void customFoodIsCreatedAndLogged() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = openDiary(today);
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_snack));
		idle(100);
		FoodAddStep1Fragment step1 = (FoodAddStep1Fragment) top(a);
		search(step1, "Grandma soup");
		clickFooter(step1);
		idle(100);

		FoodAddStep2Fragment step2 = (FoodAddStep2Fragment) top(a);
		assertEquals("Grandma soup", ((EditText) step2.getView().findViewById(R.id.etNewFood)).getText().toString());
		step2.getView().findViewWithTag("btnUnit2").performClick(); // bowl
		ItemPicker quan = (ItemPicker) step2.getView().findViewById(R.id.quan_picker);
		quan.getChildAt(2).performClick();
		quan.getChildAt(2).performClick();
		step2.getView().findViewById(R.id.btnInputNewFood).performClick();
		waitFor(() -> top(a) instanceof FoodAddListFragment);

		State.Row food = null;
		for (State.Row f : server().userFoods)
			if ("Grandma soup".equals(f.get("FoodName")))
				food = f;
		assertNotNull(food);
		assertEquals("bowl", food.get("FoodUnit"));
		State.Row r = only(today, "S");
		assertEquals("100000000", r.get("Foodcode"));
		assertEquals("2", r.get("FoodQuan"));
		assertEquals("bowl", r.get("FoodUnit"));
		// and it is in the local table for the next search
		DBContactHelper db = new DBContactHelper(app);
		assertEquals(1, db.readColums("Food", "FoodName = 'Grandma soup'", "SN").size());
		db.close();
	}

	@Test
	public void customFoodWithoutANameIsRefused() throws Exception {
		FoodMainActivity a = openDiary(LocalDate.now());
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_snack));
		idle(100);
		clickFooter((FoodAddStep1Fragment) top(a));
		idle(100);
		FoodAddStep2Fragment step2 = (FoodAddStep2Fragment) top(a);

		step2.getView().findViewById(R.id.btnInputNewFood).performClick();

		assertEquals("Please enter the food name.", dialogMessage());
		assertTrue(server().userFoods.isEmpty());
	}

	@Test
	public void savingACustomFoodUnchangedInKilojoulesKeepsItsEnergy() throws Exception {
		LocalDate today = LocalDate.now();
		post(FOOD + "Food_SetJsonAddNewFood", new JSONObject().put("UID", UID).put("FoodName", "Grandma soup").put("FoodKcal", "250").toString());
		logFood(today, "S", "100000000", "Grandma soup", 250, "", "0", "0");
		prepare();
		String kj = app.getString(R.string.settingsUnitKj);
		NemoPreferManager.setUnitEnergy(app, kj);
		FoodMainActivity a = fromHome(R.id.layoutFood, FoodMainActivity.class);
		waitFor(() -> text(a.foodMainFragment.getView(), R.id.txt_totalkcal).endsWith(kj));
		clickRow(list(openItems(a, R.id.lay_snack), R.id.listView), 0);
		FoodAddStep2Fragment step2 = (FoodAddStep2Fragment) top(a);
		assertEquals(1046, ((ItemPicker) step2.getView().findViewById(R.id.quan_picker)).getCurrent());

		tap(step2.getView().findViewById(R.id.btnInputNewFood));
		waitFor(() -> top(a) instanceof FoodAddListFragment);
		assertEquals(250, Double.parseDouble(only(today, "S").get("FoodKcal")), 1);
	}

	// ---- view, edit and delete meal items

	@Test
	public void mealItemsAreListedAndOneIsDeleted() throws Exception {
		LocalDate today = LocalDate.now();
		logFood(today, "B", "200002", "Boiled egg", 156, "2 piece", "2.0", "100");
		logFood(today, "B", "200003", "Whole-wheat bread", 75, "1 slice", "1.0", "30");
		FoodMainActivity a = openDiary(today);
		FoodAddListFragment list = openItems(a, R.id.lay_breakfast);
		assertEquals("231kcal", text(list.getView(), R.id.txt_totalkcal));
		ListView lv = list(list, R.id.listView);
		assertEquals(2, lv.getAdapter().getCount() - 1);

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_del).performClick();
		assertEquals("Delete this item?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "75kcal".equals(text(list.getView(), R.id.txt_totalkcal)));

		assertEquals("Whole-wheat bread", only(today, "B").get("FoodName"));
		assertEquals(1, lv.getAdapter().getCount() - 1);
	}

	@Test
	public void anItemsAmountIsChangedFromTheList() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = breadAmountOpened(today);
		FoodAddStep3Fragment step3 = (FoodAddStep3Fragment) top(a);

		clickRow(list(step3, R.id.listIntake), 7); // 2 slices
		waitFor(() -> top(a) instanceof FoodAddListFragment);
		FoodAddListFragment after = (FoodAddListFragment) top(a);
		waitFor(() -> text(after.getView(), R.id.txt_totalkcal).length() > 0);

		State.Row r = only(today, "N");
		assertEquals("2 slice", r.get("FoodQuan"));
		assertEquals(150, Double.parseDouble(r.get("FoodKcal")), 0.01);
		assertEquals("60.0", r.get("Weight"));
		assertEquals("150kcal", text(after.getView(), R.id.txt_totalkcal));
	}

	@Test
	public void aFewGramsEnteredInDetailAreLoggedAsTheSmallestAmount() throws Exception {
		LocalDate today = LocalDate.now();
		FoodMainActivity a = breadAmountOpened(today);
		FoodAddStep3Fragment step3 = (FoodAddStep3Fragment) top(a);
		tap(step3.getView().findViewById(R.id.detailInputBtn));
		View less = ((ItemPicker) step3.getView().findViewById(R.id.gram_picker)).getChildAt(0);
		for (int g = 30; g > 3; g--)
			tap(less); // 3 g: under an eighth of the slice, which rounds to no quarter
		tap(step3.getView().findViewById(R.id.btn_add));
		waitFor(() -> top(a) instanceof FoodAddListFragment);

		State.Row r = only(today, "N");
		assertEquals("1/4 slice", r.get("FoodQuan"));
		assertEquals("3", r.get("Weight"));
	}

	@Test
	public void helpShowsTheServingAndItsNutrition() throws Exception {
		LocalDate today = LocalDate.now();
		logFood(today, "D", "200003", "Whole-wheat bread", 75, "1 slice", "1.0", "30");
		FoodMainActivity a = openDiary(today);
		clickRow(list(openItems(a, R.id.lay_dinner), R.id.listView), 0);
		top(a).getView().findViewById(R.id.helpBtn).performClick();

		Intent help = waitStarted(FoodHelpActivity.class);
		FoodHelpActivity h = start(FoodHelpActivity.class, help).get();
		View root = h.getWindow().getDecorView();
		assertEquals("1 slice (1 slice (30 g))", text(root, R.id.tvFoodUnit));
		assertEquals("30g", text(root, R.id.tvFoodWeight));
		assertEquals("75kcal", text(root, R.id.tvFoodKcal));
		assertEquals("12.6g", text(root, R.id.tvFoodCar));
		assertEquals("3.6g", text(root, R.id.tvFoodPro));
		assertEquals("1g", text(root, R.id.tvFoodFat));
	}

	// ---- meal photos

	@Test
	public void mealPhotosAreBrowsedSharedAndDeleted() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InBody");
		File first = photo(dir, "IMG_20240101_080000.jpg"), last = photo(dir, "IMG_20240102_080000.jpg");
		FoodMainActivity a = openDiary(LocalDate.now());
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_breakfast));
		idle(100);
		View v = top(a).getView();

		v.findViewById(R.id.showImageBtn).performClick();
		idle(100);
		assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar2).getVisibility());
		assertTrue(text(v, R.id.dateTextView).length() > 0);
		v.findViewById(R.id.button_next).performClick();
		assertEquals("This is the last picture.", toast());
		v.findViewById(R.id.button_pre).performClick();
		v.findViewById(R.id.button_pre).performClick();
		assertEquals("This is the first picture.", toast());

		v.findViewById(R.id.btnShareFoodPic).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

		v.findViewById(R.id.btnDeletePhoto).performClick();
		assertEquals("Delete this photo?", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(first.exists());
		assertTrue(last.exists());
	}

	@Test
	public void withoutPhotosThePanelSaysSo() throws Exception {
		FoodMainActivity a = openDiary(LocalDate.now());
		tap(a.foodMainFragment.getView().findViewById(R.id.lay_breakfast));
		idle(100);

		top(a).getView().findViewById(R.id.showImageBtn).performClick();

		assertEquals("There is no picture.", dialogMessage());
	}

	// ---- food advice

	@Test
	public void foodAdviceShowsTheDaysPlanFromTheDiary() throws Exception {
		FoodMainActivity a = openDiary(LocalDate.now());
		// before the assessment there is no plan: the screen says so instead of listing meals
		tap(a.findViewById(R.id.bodykey_sea_food_main_excercise_advice));
		BodykeySeaFoodAdviceActivity none = start(BodykeySeaFoodAdviceActivity.class, waitStarted(BodykeySeaFoodAdviceActivity.class)).get();
		View msg = none.findViewById(R.id.bodykey_sea_food_advice_list_msg);
		waitFor(msg::isShown);
		assertEquals(none.getString(R.string.noMealAdvicePopupMent), ((TextView) msg).getText().toString());
		assertFalse(none.findViewById(R.id.bodykey_sea_food_a_meal_total_kcal).isShown());

		for (State.Row acc : server().accounts)
			if (UID.equals(acc.get("UID")))
				acc.put("LifeKey", "Diet-Carb");
		tap(a.findViewById(R.id.bodykey_sea_food_main_excercise_advice));
		BodykeySeaFoodAdviceActivity advice = start(BodykeySeaFoodAdviceActivity.class, waitStarted(BodykeySeaFoodAdviceActivity.class)).get();
		waitFor(() -> text(advice.getWindow().getDecorView(), R.id.bodykey_sea_food_a_meal_breakfast_names).length() > 0);

		State.Row plan = server().plans.get(0);
		String weekday = String.valueOf(LocalDate.now().getDayOfWeek().getValue() % 7);
		List<String> names = new ArrayList<String>();
		double kcal = 0;
		for (State.Row x : server().planItems)
			if (plan.get("SN").equals(x.get("PlanSN")) && weekday.equals(x.get("Weekday")) && "B".equals(x.get("MealTime"))) {
				names.add(x.get("FoodName"));
				kcal += (int) Double.parseDouble(x.get("FoodKcal"));
			}
		View root = advice.getWindow().getDecorView();
		assertEquals(String.join("\n\n", names), text(root, R.id.bodykey_sea_food_a_meal_breakfast_names));
		assertEquals((int) kcal + "kcal", text(root, R.id.bodykey_sea_food_a_meal_breakfast_kcal));

		// the advice list: picking an advice hands its SN back and closes the list
		advice.goAdviceList(null);
		BodykeySeaFoodAdviceListActivity pick = start(BodykeySeaFoodAdviceListActivity.class, waitStarted(BodykeySeaFoodAdviceListActivity.class)).get();
		ListView lv = (ListView) pick.findViewById(R.id.bodykey_sea_food_advice_list_list_view);
		waitFor(() -> lv.getAdapter() != null);
		clickRow(lv, 0);
		assertEquals(plan.get("SN"), AdviceActivity.getSN());
		assertTrue(pick.isFinishing());
	}

	@Test
	public void adviceListWithoutAdviceSaysSo() throws Exception {
		prepare();
		BodykeySeaFoodAdviceListActivity list = start(BodykeySeaFoodAdviceListActivity.class,
				new Intent(app, BodykeySeaFoodAdviceListActivity.class)).get();
		waitForAlert();

		assertEquals(list.getString(R.string.bodykey_sea_no_advice_list), dialogMessage());
	}

	@Test
	public void adviceIsRefusedAboveAFoodGoalOf2400() throws Exception {
		prepare();
		NemoPreferManager.setMyKcal(app, "2500");
		start(BodykeySeaFoodAdviceActivity.class, new Intent(app, BodykeySeaFoodAdviceActivity.class));

		assertTrue(dialogMessage().contains("2400"));
	}

	// ---- helpers

	/** The state a login and the intro's food download leave, with the UartService binding. */
	private void prepare() throws Exception {
		DeviceHarness.prepare();
		loggedIn(PHONE);
		JSONArray rows = new JSONArray(get(FOOD + "Food_GetSyncFoodDBNew?uid=&foodDBVer=&Lang=in"));
		DBContactHelper db = new DBContactHelper(app);
		SQLiteDatabase dbc = db.getWritableDatabase();
		for (int n = 0; n < rows.length(); n++) {
			JSONObject r = rows.getJSONObject(n);
			db.addRow(dbc, "Food", r.getString("SQL"), r.getString("isUpdate"), r.getString("Foodcode"));
		}
		db.close();
		NemoPreferManager.setFoodDb(app, "20240101");
	}

	/** The intent of HomeActivity's layoutFood, for a day other than today (reached by the date arrows). */
	private Intent diaryIntent(LocalDate day) {
		Intent i = new Intent(app, FoodMainActivity.class);
		i.putExtra("today", String.format("%4d.%02d.%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth()));
		return i;
	}

	private FoodMainActivity openDiary(LocalDate day) throws Exception {
		return openDiary(day, true);
	}

	private FoodMainActivity openDiary(LocalDate day, boolean fresh) throws Exception {
		if (fresh)
			prepare();
		FoodMainActivity a = day.equals(LocalDate.now()) ? fromHome(R.id.layoutFood, FoodMainActivity.class)
				: start(FoodMainActivity.class, diaryIntent(day)).get();
		waitFor(() -> text(a.foodMainFragment.getView(), R.id.txt_totalkcal).endsWith("kcal"));
		return a;
	}

	/** A slice of bread logged for breakfast, its amount opened from the meal's item list. */
	private FoodMainActivity breadAmountOpened(LocalDate day) throws Exception {
		logFood(day, "N", "200003", "Whole-wheat bread", 75, "1 slice", "1.0", "30");
		FoodMainActivity a = openDiary(day);
		FoodAddListFragment list = openItems(a, R.id.lay_launch);
		clickRow(list(list, R.id.listView), 0);
		return a;
	}

	/** Taps a meal that has items and waits for its item list. */
	private static FoodAddListFragment openItems(FoodMainActivity a, int meal) {
		tap(a.foodMainFragment.getView().findViewById(meal));
		FoodAddListFragment list = (FoodAddListFragment) top(a);
		waitFor(() -> text(list.getView(), R.id.txt_totalkcal).length() > 0);
		return list;
	}

	private static File photo(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static Fragment top(FoodMainActivity a) {
		idle(0);
		return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	private static jalveno.bodykey.bean.Food row(FoodAddStep1Fragment f, int position) {
		return (jalveno.bodykey.bean.Food) list(f, R.id.listView).getItemAtPosition(position);
	}

	/** A tap on a list row: the row's own view is handed to the listener, as ListView does. */
	private static void clickRow(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
		idle(100);
	}

	/** The "not found, add it" footer of the search list, scrolled to as the list's last row. */
	private static void clickFooter(FoodAddStep1Fragment f) {
		ListView lv = list(f, R.id.listView);
		lv.setSelection(lv.getCount() - 1);
		idle(100);
		tap(f.lay_nosearch);
	}

	/** Types into the search box and lets the typing pause run out. */
	private static void search(FoodAddStep1Fragment f, String term) {
		((EditText) f.getView().findViewById(R.id.ini_foodname)).setText(term);
		idle(1200);
	}

	/** Searches, picks the first hit and waits for the amount step. */
	private static void pickFood(FoodAddStep1Fragment f, String term) {
		search(f, term);
		clickRow(list(f, R.id.listView), 0);
		waitFor(() -> f.getView().findViewById(R.id.frm_step1).getVisibility() != View.VISIBLE);
	}

	/** Waits until the app starts an activity of that type; the others started meanwhile stay in started. */
	private Intent waitStarted(Class<?> type) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = nextStarted()) != null) {
				if (type.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
				else
					started.add(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	/** The one row of the member's food log for that day and meal. */
	private static State.Row only(LocalDate day, String meal) {
		String date = String.format("%04d%02d%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth());
		State.Row found = null;
		for (State.Row r : server().foodLog)
			if (UID.equals(r.get("UID")) && date.equals(r.get("Date")) && meal.equals(r.get("MealTime"))) {
				assertNull("one row only", found);
				found = r;
			}
		assertNotNull("no row for " + meal, found);
		return found;
	}

	/** Logs a meal item as the app's food screens post it. */
	private static void logFood(LocalDate day, String meal, String code, String name, double kcal, String quan, String factor,
			String weight) throws Exception {
		JSONObject o = new JSONObject().put("UID", UID).put("Year", String.valueOf(day.getYear()))
				.put("Month", String.format("%02d", day.getMonthValue())).put("Day", String.format("%02d", day.getDayOfMonth()))
				.put("MealTime", meal).put("Foodcode", code).put("FoodName", name).put("FoodKcal", String.valueOf(kcal))
				.put("FoodQuan", quan).put("FoodQuanFactor", factor).put("Weight", weight).put("InputType", "0");
		JSONObject r = new JSONObject(post(FOOD + "Food_SetJsonAddFood", o.toString()));
		assertEquals("1", r.getString("Result"));
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
