package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * The exercise video list (from the exercise screen's advice footer) and playing a video,
 * which hands the stored file to a player with ACTION_VIEW; and the exercise advice screens.
 */
public class ExerciseVideoJobsTest extends AppTestBase {

	@Before
	public void member() throws Exception {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		// Util keeps the storage folder of the first test; each test has its own
		java.lang.reflect.Field path = Util.class.getDeclaredField("defaultPath");
		path.setAccessible(true);
		path.set(null, null);
		// and FileProvider keeps the first test's roots in a static cache
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
	}

	@Test
	public void theListShowsTheVideosAndAStoredOneIsPlayed() throws Exception {
		SportsMainActivity sports = fromHome(R.id.linLayExercise, SportsMainActivity.class);
		idle(300);
		tap(sports.findViewById(R.id.bodykey_sea_sports_main_excercise_advice));
		Intent open = nextStarted();
		assertEquals(BodykeySeaExerciseVideoActivity.class.getName(), open.getComponent().getClassName());

		BodykeySeaExerciseVideoActivity a = start(BodykeySeaExerciseVideoActivity.class, open).get();
		GridView grid = (GridView) a.findViewById(R.id.bodykey_sea_exercise_video_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(server().videos.size(), grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("Core basics", text(row, R.id.bodykey_sea_a_exercise_video_name));
		assertEquals(app.getString(R.string.download), text(row, R.id.bodykey_sea_a_exercise_video_downloaded_text));
		ImageView preview = (ImageView) row.findViewById(R.id.bodykey_sea_a_exercise_video_prev_image);
		waitFor(() -> preview.getDrawable() != null);
		assertEquals(160, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

		// a tap downloads the file, the row then offers play, and a tap hands the file to a video player
		String url = server().videos.get(1).get("VideoURL");
		grid.performItemClick(row, 1, 1);
		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		row = grid.getAdapter().getView(1, row, grid);
		assertEquals(app.getString(R.string.play), text(row, R.id.bodykey_sea_a_exercise_video_downloaded_text));
		grid.performItemClick(row, 1, 1);

		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		// a player opens the stored file through the app's provider, with read access granted
		String stored = Util.getPathForSaveFile(url);
		assertEquals("content://gallerex.nutrilitewow.fileprovider" + stored.substring(stored.indexOf("/inbody/")), play.getData().toString());
		assertNotEquals(0, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	@Test
	public void aVideoNotYetStoredIsDownloadedInsteadOfPlayed() {
		BodykeySeaExerciseVideoActivity a = start(BodykeySeaExerciseVideoActivity.class, new Intent(app, BodykeySeaExerciseVideoActivity.class)).get();
		GridView grid = (GridView) a.findViewById(R.id.bodykey_sea_exercise_video_grid);
		waitFor(() -> grid.getAdapter() != null);
		View row = grid.getAdapter().getView(0, null, grid);
		// the backend goes away, so the download ends without a file
		stubs.server.Server.stop();
		grid.performItemClick(row, 0, 0);

		AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		assertEquals(app.getString(R.string.download), shadowOf(progress).getMessage().toString());
		assertNull(nextStarted());
		waitFor(() -> !progress.isShowing());
		assertFalse(new File(Util.getPathForSaveFile(server().videos.get(0).get("VideoURL"))).exists());
	}

	@Test
	public void withoutAVideoPlayerTheUserIsTold() throws Exception {
		shadowOf(app).checkActivities(true);
		BodykeySeaExerciseVideoActivity a = start(BodykeySeaExerciseVideoActivity.class, new Intent(app, BodykeySeaExerciseVideoActivity.class)).get();
		GridView grid = (GridView) a.findViewById(R.id.bodykey_sea_exercise_video_grid);
		waitFor(() -> grid.getAdapter() != null);
		State.Row video = server().videos.get(0);
		stored(video.get("VideoURL"));
		View row = grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(row, 0, 0);

		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.no_video_player), shadowOf(notice).getMessage().toString());
	}

	// ---- exercise advice: nothing in the app opens it, so it starts as Android starts a screen

	@Test
	public void exerciseAdviceListsThePlansExercisesAndAPickedWeek() throws Exception {
		TextView msg = (TextView) advice().get().findViewById(R.id.bodykey_sea_exercise_advice_list_msg);
		waitFor(() -> app.getString(R.string.noRegistAdviceSports).equals(msg.getText().toString()));

		// the assessment's life key makes a plan: the day's exercises, then their calorie total
		for (State.Row acc : server().accounts)
			if ("U000001".equals(acc.get("UID")))
				acc.put("LifeKey", "Diet-Carb,Activity-Lowneat-LowPA");
		List<String> first = rows(advice().get(), null);
		assertEquals(3, first.size());
		assertTrue(first.get(0), first.get(0).matches("\\D+ \\d+ min\n\\d+kcal"));
		assertEquals(kcal(first.get(0)) + kcal(first.get(1)) + "kcal", first.get(2).trim());

		// a week later a new plan: the advice shows it, and the list offers both weeks, newest first
		State.Row week1 = server().plans.get(0);
		week1.put("FoodDate", Util.getSelectYYYYMMDD(week1.get("FoodDate"), -7));
		new URL(BodykeySeaURL.getSendAssessmentWithOption("U000001", "", "0", "", "")).openStream().close();
		ActivityController<BodykeySeaExerciseAdviceActivity> c = advice();
		assertNotEquals(first, rows(c.get(), null));
		for (View v : c.get().getWindow().getDecorView().getTouchables())
			if (v instanceof Button && "Advice list".equals(((Button) v).getText().toString()))
				tap(v);
		BodykeySeaExerciseAdviceListActivity list = start(BodykeySeaExerciseAdviceListActivity.class, nextStarted()).get();
		ListView weeks = (ListView) list.findViewById(R.id.bodykey_sea_exercise_advice_list_list_view);
		waitFor(() -> weeks.getAdapter() != null);
		assertEquals(2, weeks.getAdapter().getCount());
		idle(100);
		View old = weeks.getChildAt(1);
		assertNotEquals(text(weeks.getChildAt(0), R.id.bodykey_sea_a_advice_list_period), text(old, R.id.bodykey_sea_a_advice_list_period));
		assertTrue(old.isShown());
		weeks.performItemClick(old, 1, 1);
		assertTrue(list.isFinishing());

		// back on the advice screen, the picked week's advice is loaded
		Object latest = ((ListView) c.get().findViewById(R.id.bodykey_sea_exercise_advice_list_view)).getAdapter();
		c.pause().resume();
		assertEquals(first, rows(c.get(), latest));
		assertEquals(week1.get("SN"), AdviceActivity.getSN());
	}

	private ActivityController<BodykeySeaExerciseAdviceActivity> advice() {
		return start(BodykeySeaExerciseAdviceActivity.class, new Intent(app, BodykeySeaExerciseAdviceActivity.class));
	}

	/** The advice rows, name and kcal, once a reply has put another list than before in place. */
	private static List<String> rows(BodykeySeaExerciseAdviceActivity a, Object before) {
		ListView lv = (ListView) a.findViewById(R.id.bodykey_sea_exercise_advice_list_view);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != before);
		List<String> out = new ArrayList<String>();
		for (int n = 0; n < lv.getAdapter().getCount(); n++) {
			View row = lv.getAdapter().getView(n, null, lv);
			out.add(text(row, R.id.bodykey_sea_a_exercise_exe_name) + "\n" + text(row, R.id.bodykey_sea_a_exercise_exe_kcal));
		}
		return out;
	}

	private static int kcal(String row) {
		return Integer.parseInt(row.replaceAll("(?s).*\n(\\d+)kcal", "$1"));
	}

	/** The file a finished download leaves. */
	private static void stored(String url) throws Exception {
		File f = new File(Util.getPathForSaveFile(url));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
