/*
 * Final registration step: takes a typed name and the stored password, posts them to the
 * member-registration endpoint with the codes, dates and email from the intent, the stored mobile
 * and the device UID, and on success saves the profile to preferences before leaving for a
 * challenge screen. onCreate inflates the layout, then defineView fills the read-only mobile,
 * email and password fields. onClickSubmit checks the name, then the password, and only then calls
 * reqRegisterMember, whose callback calls goNew on success or shows a retry dialog on failure. In
 * renewal mode the name field is also prefilled from preferences.
 */
package jalveno.bodykey.assessment.access;

import gallerex.nutrilitewow.R;

import jalveno.bodykey.callback.JObjCallBack;
import jalveno.bodykey.challenge.CreateGroupActivity;
import jalveno.bodykey.challenge.IndividualChallengeActivity;
import jalveno.bodykey.common.BodykeySeaPreferManager;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.DataCenter;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAccessStep3RegistrationActivity extends AssessmentAccessAbstractActivity {

	/**
	 * Message above the password field; it is swapped for the second description string when no
	 * AdaNo came with the intent.
	 */
	private TextView tvPreMessage;

	/** true when started with the RENEWAL_MODE extra set */
	private boolean isRenewalMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_access_step3_registration_activity);
		defineView();
	}

	private void defineView() {
		// 이름
		etName = (EditText) findViewById(R.id.bodykey_sea_assessment_registration_name);
		// 전화번호
		tvMobile = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_mobile);
		// Mobile comes from preferences, not the intent; the same value is sent as Phone and saved
		// again in goNew.
		tvMobile.setText(getMobileFromPrefer());
		// 이메일
		tvEmail = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_email);
		// The starting intent must carry extras, because getExtras() returns null when it has none
		// and this call would then throw.
		tvEmail.setText(intent.getExtras().getString("email"));

		// 비번 셋팅-------------------------------------------------------------
		tvPreMessage = (TextView) findViewById(R.id.bodykey_sea_assessment_registration_pre_message);
		etPassword = (EditText) findViewById(R.id.bodykey_sea_assessment_registration_password);
		String myPass = NemoPreferManager.getMyPass(AssessmentAccessStep3RegistrationActivity.this);
		// The saved password is shown and made unfocusable, so the user cannot edit it and submits
		// the stored value.
		etPassword.setText("" + myPass);
		etPassword.setFocusable(false);
		etPassword.setFocusableInTouchMode(false);
		String adaNo = getAdaNoFromIntent();
		// A null AdaNo and an empty one are handled alike.
		if (adaNo == null || "".equals(adaNo)) {
			tvPreMessage.setText(getString(R.string.bodykey_sea_assessment_registration_description2));
		}

		// Renewal Mode 관련 처리 -----------------------------------------------
		try {
			// If reading the extra throws, the exception is caught and renewal mode stays false.
			isRenewalMode = getIntent().getBooleanExtra("RENEWAL_MODE", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isRenewalMode) {
			defineDefaultViewForRenewalMode();
		}
	}

	/**
	 * Returns true when isString accepts the typed name; otherwise it shows the enter-name dialog
	 * and returns false, so the caller stops.
	 */
	private boolean isName() {
		if (isString(getNameFromEditText())) {
			return true;
		}
		showPositiveDialog(getString(R.string.bodykey_sea_enter_name));
		return false;
	}

	private boolean isPassword() {
		if (isString(getPasswordFromEditText())) {
			return true;
		}
		showPositiveDialog(getString(R.string.bodykey_sea_enter_password));
		return false;
	}

	/**
	 * The checks run in order, so with both fields empty only the name dialog appears, and nothing
	 * is sent until both pass.
	 */
	public void onClickSubmit(View view) {
		if (!isName()) {
			return;
		}
		if (!isPassword()) {
			return;
		}
		reqRegisterMember();
	}

	private void reqRegisterMember() {

		// The email is stored in DataCenter before the request, so it stays set even when
		// registration fails.
		DataCenter.getInstance().setUserEmail(getEmailFromIntent());

		JSONObject params = new JSONObject();
		// putOpt skips null values, so an extra missing from the intent leaves its key out of the
		// request body.
		try {
			params.putOpt("MasterCode", getMasterCodeFromIntent());
			params.putOpt("AdaNo", getAdaNoFromIntent());
			params.putOpt("Name", getNameFromEditText());
			params.putOpt("Phone", getMobileFromPrefer());
			params.putOpt("Email", getEmailFromIntent());
			params.putOpt("Pwd", getPasswordFromEditText());
			params.putOpt("UID", getUid());
			// Country is always sent as "IN", whatever the stored language or country.
			params.putOpt("Country", "IN");
			params.putOpt("ConversionDate", getConversionDateFromIntent());
			params.putOpt("ExpireDate", getExpireDateFromIntent());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = BodykeySeaURL.registerMember();
		progressStart();
		aq.post(url, params, JSONObject.class, new JObjCallBack() {
			@Override
			public void reqNetworkFail() {
				AssessmentAccessStep3RegistrationActivity.this.showPositiveDialog(R.string.common_network_wrong);

			}

			@Override
			public void reqIsOk(JSONObject jsonObject) {
				AssessmentAccessStep3RegistrationActivity.this.goNew();
			}

			@Override
			public void reqIsNotOk(JSONObject jsonObject) {
				AssessmentAccessStep3RegistrationActivity.this.logD(jsonObject);
				if ("ExistMember".equals(msg)) {
					AssessmentAccessStep3RegistrationActivity.this.showDialog(getString(R.string.bodykey_sea_please_try_again));
				} else {
					AssessmentAccessStep3RegistrationActivity.this.showDialog(getString(R.string.bodykey_sea_please_try_again));
				}
			}
		});
	}

	private void showDialog(String str) {
		showPositiveDialog(str);
	}

	public void goNew() {
		goNew(null);
	}

	/**
	 * Saves name, mobile, password and email, flags the home dashboard for update with an empty
	 * last date, closes this screen, then opens the individual challenge screen for "Individual"
	 * or group creation for "Challenge". Any other value only closes the screen. getMainFrom must
	 * not return null, because equals is called on it.
	 */
	public void goNew(View view) {
		preferManager.setName(this, getNameFromEditText());
		preferManager.setMobile(this, getMobileFromPrefer());
		preferManager.setPassword(this, getPasswordFromEditText());
		preferManager.setMyEmail(this, getEmailFromIntent());

		OfflineHomePrefer.setHomeDashboardUpdate_true(this);
		OfflineHomePrefer.setHomeDashboardLastDate(this, "");
		// finish() only schedules the close, so the startActivity calls below still run.
		finish();
		String from = preferManager.getMainFrom(this);

		if(from.equals("Individual")) {
			Intent i = new Intent(this, IndividualChallengeActivity.class);
			startActivity(i);
		}else if(from.equals("Challenge")) {
			Intent i = new Intent(this, CreateGroupActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Only the name needs prefilling here, because defineView has already set mobile, email and
	 * password.
	 */
	private void defineDefaultViewForRenewalMode() {
		// 이름
		etName.setText(preferManager.getName(this));
	}

}
