package gallerex.nutrilitewow;

import Base.CommonActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Popup shown once before the first InBody Band connection: how to put the band into connect
 * mode. The caller connects when it closes, whatever the result.
 */
public class InBodyBandHelpPopupActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inbody_band_help_popup_activity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnConfirm:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}
