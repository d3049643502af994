package gallerex.nutrilitewow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jalveno.bodykey.common.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceHarness;
import stubs.server.State;

/**
 * Job 21: the exercise video list (from the exercise screen's advice footer) and playing a video,
 * which hands the stored file to a player with ACTION_VIEW.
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
		assertEquals(Util.getPathForSaveFile(url), play.getData().toString());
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
