package gallerex.nutrilitewow;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import jalveno.bodykey.bean.Food;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.database.DBContactHelper;

/**
 * The rule the food search and the DB download rest on: the rows IntroActivity's download inserts
 * are the rows the food screens find, with the queries as FoodAddStep1Fragment and
 * FoodAddStep3Fragment make them.
 */
public class FoodDatabaseRulesTest extends AppTestBase {

	/** FoodAddStep1Fragment's order for a typed term. */
	private static final String SEARCH_ORDER = "SaveCnt DESC, regDate DESC, length(FoodName) ASC, FoodName ASC";

	private DBContactHelper db;

	@Before
	public void download() throws Exception {
		StartAndAccountJobsTest.resetIntroStatics();
		runIntro();
		db = new DBContactHelper(app);
	}

	@Test
	public void downloadedFoodsAreFoundByNameCodeAndDetail() {
		ArrayList<Food> rice = search("FoodName like '%rice%'");
		assertEquals(2, rice.size());
		assertEquals("Fried rice", rice.get(0).getFoodName());
		assertEquals("Steamed white rice", rice.get(1).getFoodName());

		// the server search answers codes; the rows are read back from the local table
		ArrayList<Food> byCode = search("foodcode in ('200002','200005')");
		assertEquals(2, byCode.size());

		Food banana = db.readFoodInfo("Food", "FoodCode = '200005'", "SaveCnt DESC, FoodName ASC");
		assertEquals("Banana", banana.getFoodName());
		assertEquals(105f, banana.getKcal(), 0.01f);
		assertEquals(1, (int) Float.parseFloat(banana.getUnitFac()));
	}

	@Test
	public void usedFoodComesFirstInTheSearch() {
		Food steamed = search("FoodName like '%rice%'").get(1);
		db.updateContact("Food", String.valueOf(steamed.getSN()));

		assertEquals("Steamed white rice", search("FoodName like '%rice%'").get(0).getFoodName());
	}

	@Test
	public void updatedFoodReplacesItsRowOnTheNextDownload() throws Exception {
		server().foods.get(0).put("Version", "20240301");
		server().foods.get(0).put("Kcal", "310");
		StartAndAccountJobsTest.resetIntroStatics();
		runIntro();

		ArrayList<Food> rice = search("FoodName like '%rice%'");
		assertEquals(2, rice.size());
		assertEquals(310f, rice.get(1).getKcal(), 0.01f);
		assertEquals("20240301", NemoPreferManager.getFoodDb(app));
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Food> search(String where) {
		return db.readColums("Food", where, SEARCH_ORDER);
	}

	/** Starts the app and waits until it has gone on past IntroActivity. */
	private void runIntro() {
		start(IntroActivity.class, new Intent(app, IntroActivity.class));
		waitFor(() -> {
			Intent next = nextStarted();
			return next != null && MemberActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// lets what the start still has queued run out before the next one
		idle(500);
		while (nextStarted() != null)
			;
	}
}
