/*
 * Offers three ways to continue from an existing assessment, each sending an
 * AssessmentSaveAndUpdater request with "0", "1" or "2". The update and skip rows are hidden when
 * no life key is stored. The result arrives as a Handler message: arg1 1 means success, 2 means
 * update failure, and 3 or any other value means a network error. On success, options 1 and 2 show
 * a confirm dialog that sets the save-and-update flag and closes the screen. On success, option 3
 * closes the main assessment screen, restores the life key from its ignore value, sets the flag
 * and opens login.
 */
package jalveno.bodykey.assessment.main;

import gallerex.nutrilitewow.DefaultActivity;
import gallerex.nutrilitewow.R;

import jalveno.bodykey.assessment.access.AssessmentAccessStep1LoginActivity;
import jalveno.bodykey.assessment.util.AssessmentSaveAndUpdater;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.CommonFc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

public class AssessmentStartNewActivity extends DefaultActivity {

	private LinearLayout updateAndStartNewPlanOuter;
	private LinearLayout updateOuter;
	private LinearLayout skipOuter;

	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_start_new_activity);
		defineView();
		initOption();
	}

	private void defineView() {
		updateAndStartNewPlanOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_update_and_start_new_plan_outer);
		updateOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_update_outer);
		skipOuter = (LinearLayout) findViewById(R.id.bodykey_sea_assessment_skip_outer);
	}

	private void initOption() {
		// 이전에 로그인을 하고 lifeKey가 있는 경우와
		// 로그인을 하고 lifeKey가 없는 경우로 구분된다.
		String lifeKey = BodykeySeaPreferManager.getLifeKey(AssessmentStartNewActivity.this);
		// A null life key and an empty one both hide the update and skip rows.
		if (lifeKey == null || "".equals(lifeKey)) {
			updateOuter.setVisibility(View.GONE);
			skipOuter.setVisibility(View.GONE);
		} else {
			updateOuter.setVisibility(View.VISIBLE);
			skipOuter.setVisibility(View.VISIBLE);
		}
	}

	private void showResAssessmentSaveAndUpdaterDialog() {
		String msg = getString(R.string.bodykey_sea_assessment_start_update_success);
		// The dialog cannot be cancelled, so the confirm flag is written only through its button.
		AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(msg)
				.setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 업데이트, 스킵 선택 결과를 여기서 confirm하게 된다.
						BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentStartNewActivity.this, "1");
						dialog.cancel();
						finish();
					}
				}).show();
		CommonFc.SetAlert(dialog);
	}

	private Handler resAssessmentSaveAndUpdater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 1 shows the success dialog, 2 the update-failure message, and every other value
			// the network error.
			if (msg.arg1 == 1) {
				showResAssessmentSaveAndUpdaterDialog();
			} else if (msg.arg1 == 2) {
				showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
			} else if (msg.arg1 == 3) {
				showDialog(getString(R.string.common_network_wrong));
			} else {
				showDialog(getString(R.string.common_network_wrong));
			}
		}
	};

	private void showDialog(String str) {
		showPositiveDialog(str);
	}

	public void onClickOption1UpdateAndStart(View view) {
		// The motivation copy below runs right after the request is sent, without waiting for the
		// result, so it happens even if the update later fails.
		new AssessmentSaveAndUpdater(this, resAssessmentSaveAndUpdater).reqSaveAndUpdate("0");
		BodykeySeaPreferManager.setAssessmentMotivation(AssessmentStartNewActivity.this, BodykeySeaPreferManager.getAssessmentMotivationNew(AssessmentStartNewActivity.this));
	}

	public void onClickOption2Update(View view) {
		new AssessmentSaveAndUpdater(this, resAssessmentSaveAndUpdater).reqSaveAndUpdate("1");
		BodykeySeaPreferManager.setAssessmentMotivation(AssessmentStartNewActivity.this, BodykeySeaPreferManager.getAssessmentMotivationNew(AssessmentStartNewActivity.this));
	}

	public void onClickOption3Update(View view) {
		AssessmentSaveAndUpdater task  = new AssessmentSaveAndUpdater(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					// The static AssessmentMainActivity reference must still be set when this
					// success message arrives, or this call throws.
					AssessmentMainActivity.assessmentMainActivity.finish();
					// The stored life key is replaced with its ignore value before login starts,
					// and the confirm flag is set so the full report reads the confirmed
					// motivation.
					BodykeySeaPreferManager.setLifeKey(AssessmentStartNewActivity.this, BodykeySeaPreferManager.getLifeKeyForIgnore(AssessmentStartNewActivity.this));
					BodykeySeaPreferManager.setSaveAndUpdateConfirm(AssessmentStartNewActivity.this, "1");
					Intent intent = new Intent(AssessmentStartNewActivity.this, AssessmentAccessStep1LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == 2) {
					showDialog(getString(R.string.bodykey_sea_assessment_start_update_fail));
				} else if (msg.arg1 == 3) {
					showDialog(getString(R.string.common_network_wrong));
				} else {
					showDialog(getString(R.string.common_network_wrong));
				}
			}
		});

		task.reqSaveAndUpdate("2");
	}

}
