package Base;

import jalveno.bodykey.common.CommonFc;

import android.os.Bundle;
import android.app.Activity;

/**
 * Base of the app's screens that are not BaseActivity ones. Like BaseActivity, it applies the
 * stored language to the resources when a screen is created and each time it resumes. A plain
 * Activity: ChallengeActivity picks photos with request code 233089239, which FragmentActivity
 * refuses (it takes only the lower 16 bits).
 */
public class CommonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonFc.SetResources(this);
	}
}
