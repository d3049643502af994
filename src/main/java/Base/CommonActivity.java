package Base;

import jalveno.bodykey.common.CommonFc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that are not BaseActivity ones. Like BaseActivity, it applies the
 * stored language to the resources when a screen is created and each time it resumes.
 */
public class CommonActivity extends FragmentActivity {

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
