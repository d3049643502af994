package gallerex.nutrilitewow;

import Base.CommonActivity;

import android.os.Bundle;
import android.view.View;

/**
 * Explains the sleep stages the sleep screen shows: deep sleep, shallow sleep and awake.
 */
public class SleepDescriptionActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.sleep_description_activity);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
				break;
		}
	}
}
