package gallerex.nutrilitewow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jalveno.bodykey.common.CommonFc;
import stubs.device.DeviceHarness;
import stubs.server.State;

/** The daily goals (walk, exercise and food kcal, target weight) saved to the backend. */
public class GoalJobsTest extends AppTestBase {

	/** Walk goal typed, food kcal raised by one; the backend keeps both and the screen confirms. */
	@Test
	public void goalsSaved() {
		loggedIn(PHONE);
		DeviceHarness.prepare();
		SettingsGoalActivity s = fromSettings(R.id.layoutGoal, SettingsGoalActivity.class);
		waitFor(() -> !CommonFc.g_pd.isShowing());
		EditText food = s.findViewById(R.id.etFoodGoal);
		int kcal = Integer.parseInt(food.getText().toString());
		((EditText) s.findViewById(R.id.etWalkGoal)).setText("8000");
		tap(s.findViewById(R.id.btnPlusFood));
		tap(s.findViewById(R.id.btnSave));
		waitForAlert();

		assertEquals(s.getString(R.string.settingsSaveMent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("8000", member().get("GoalWalk"));
		assertEquals(String.valueOf(kcal + 1), member().get("GoalFood"));
	}

	/** Input check: a food goal under 10 is set to 10 when the user leaves the field. */
	@Test
	public void foodGoalUnderTenBecomesTen() {
		loggedIn(PHONE);
		SettingsGoalActivity s = start(SettingsGoalActivity.class, null).get();
		waitFor(() -> !CommonFc.g_pd.isShowing());
		EditText food = s.findViewById(R.id.etFoodGoal);
		food.requestFocus();
		food.setText("5");
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("10", food.getText().toString());
	}

	/** A lower target weight lowers the food goal the screen proposes. */
	@Test
	public void lowerTargetWeightLowersFoodGoal() {
		loggedIn(PHONE);
		SettingsGoalActivity s = start(SettingsGoalActivity.class, null).get();
		waitFor(() -> !CommonFc.g_pd.isShowing());
		EditText food = s.findViewById(R.id.etFoodGoal);
		int before = Integer.parseInt(food.getText().toString());
		assertEquals("-0.5", ((EditText) s.findViewById(R.id._etTargetWeight)).getText().toString());
		s.onClickTargetWeightDown(s.findViewById(R.id._ibTargetWeightDown));
		assertEquals("-1.0", ((EditText) s.findViewById(R.id._etTargetWeight)).getText().toString());
		assertEquals(false, s.findViewById(R.id._ibTargetWeightDown).isEnabled());
		assertEquals(true, Integer.parseInt(food.getText().toString()) < before);
	}

	private State.Row member() {
		for (State.Row r : server().members.values())
			if (PHONE.equals(r.get("TelHp")))
				return r;
		return null;
	}
}
