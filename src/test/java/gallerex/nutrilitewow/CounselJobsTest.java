package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import jalveno.bodykey.common.CommonFc;
import stubs.server.Server;
import stubs.server.State;

/**
 * Asking a counsellor and reading the list. Home hides its counsel entry on purpose, so
 * the job runs from its own screen.
 */
public class CounselJobsTest extends AppTestBase {

	@Test
	public void questionIsSentAndListedAgainLater() {
		loggedIn(PHONE);
		Activity a = start(CounselActivity.class, null).get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		((EditText) a.findViewById(R.id.etAsk)).setText("  How much water should I drink?  ");
		a.findViewById(R.id.btnAdd).performClick();

		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> !server().counsel.isEmpty());
		State.Row sent = server().counsel.get(0);
		assertEquals("How much water should I drink?", sent.get("Ment"));
		assertEquals("U000001", sent.get("Uid"));
		assertEquals("Q", sent.get("Type"));
		assertEquals("", ((EditText) a.findViewById(R.id.etAsk)).getText().toString());

		Activity again = start(CounselActivity.class, null).get();
		ListView listed = again.findViewById(R.id.list);
		waitFor(() -> listed.getAdapter() != null);
		assertEquals(1, listed.getAdapter().getCount());
		assertTrue(textOf(listed.getAdapter().getView(0, null, listed)).contains("How much water should I drink?"));
	}

	@Test
	public void blankQuestionIsNotSent() {
		loggedIn(PHONE);
		Activity a = start(CounselActivity.class, null).get();
		waitFor(() -> ((ListView) a.findViewById(R.id.list)).getAdapter() != null);

		((EditText) a.findViewById(R.id.etAsk)).setText("   ");
		a.findViewById(R.id.btnAdd).performClick();

		assertEquals(app.getString(R.string.counselInputQuestion), toast());
		idle(500);
		assertEquals(0, server().counsel.size());
	}

	@Test
	public void questionIsPostedAndListedWhenTheHistoryDidNotLoad() {
		loggedIn(PHONE);
		Server.stop();
		Activity a = start(CounselActivity.class, null).get();
		waitFor(() -> app.getString(R.string.common_network_wrong).equals(toast()));
		waitFor(() -> !CommonFc.g_pd.isShowing());
		Server.start();

		((EditText) a.findViewById(R.id.etAsk)).setText("How much water should I drink?");
		tap(a.findViewById(R.id.btnAdd));

		waitFor(() -> !server().counsel.isEmpty());
		assertEquals("How much water should I drink?", server().counsel.get(0).get("Ment"));
		ListView list = a.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains("How much water should I drink?"));
	}
}
