/*
 * Stand-in for the Android host that starts the app (README, "Start"): under Robolectric it starts the
 * backend stand-in, launches the manifest's launcher activity, lets each activity the app starts come
 * up as Android would, and prints each screen's visible text. It ends at the first screen that starts
 * nothing further, the one that waits for the user. Run: mvn -B test -Dtest=StartApp
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import gallerex.nutrilitewow.AppTestBase;

public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			Intent next = null;
			for (int waited = 0; next == null && waited < 10000; waited += 100) {
				idle(100);
				Thread.sleep(20);
				next = nextStarted();
			}
			System.out.println("== " + type.getSimpleName());
			System.out.print(textOf(screen.getWindow().getDecorView()));
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				System.out.print(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			intent = next;
		}
	}
}
