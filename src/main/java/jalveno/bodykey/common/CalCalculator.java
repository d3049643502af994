/*
 * Splits a daily calorie plan from a weekly weight goal and a basal rate: getFoodCal gives the
 * intake target and getActivityCal the calories to burn through activity. Both test the same goal
 * values against the same thresholds on BMR times 1.2 plus or minus an offset, so their branches
 * pair up, and a goal other than 0.5, 0, -0.5 or -1 yields 0 from each.
 */
package jalveno.bodykey.common;

/**
 * Calculator of activity/food calorie
 *
 */
public class CalCalculator {

	public static int getActivityCal(float weekGoal, int BMR) {
		int C = 0;
		// The float goal is compared by exact equality, which matches because 0.5, -0.5 and -1 are
		// exactly representable. With goal 0.5 and BMR*1.2+500 below 1200, no branch matches and 0
		// is returned.
		if (weekGoal == 0.5 && BMR * 1.2 + 500 >= 1200 && BMR * 1.2 + 500 <= 2400) {
			C = (int) (0.2 * BMR);
		} else if (weekGoal == 0.5 && BMR * 1.2 + 500 > 2400) {
			C = (int) (0.2 * BMR);
		} else if (weekGoal == 0) {
			C = (int) (BMR * 1.2) - BMR;
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 < 1200) {
			C = 1700 - BMR;
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 >= 1200 && BMR * 1.2 - 400 <= 2400) {
			C = (int) (100 + (0.2 * BMR));
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 > 2400) {
			C = (int) (100 + (0.2 * BMR));
		} else if (weekGoal == -1 && BMR * 1.2 - 700 < 1200) {
			C = 2150 - BMR;
		} else if (weekGoal == -1 && BMR * 1.2 - 700 >= 1200 && BMR * 1.2 - 700 <= 2400) {
			C = (int) (250 + (0.2 * BMR));
		} else if (weekGoal == -1 && BMR * 1.2 - 700 > 2400) {
			C = (int) (250 + (0.2 * BMR));
		}
		return C;
	}


	public static int getFoodCal(float weekGoal, int BMR) {
		int C = 0;
		if (weekGoal == 0.5 && BMR * 1.2 + 500 >= 1200 && BMR * 1.2 + 500 <= 2400) {
			C = (int) (BMR * 1.2 + 500);
		} else if (weekGoal == 0.5 && BMR * 1.2 + 500 > 2400) {
			C = (int) (BMR * 1.2 + 500);
		} else if (weekGoal == 0) {
			C = (int) (BMR * 1.2);
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 < 1200) {
			// Example: BMR 1000 and goal -0.5 give 1200-400=800, below 1200, so intake is raised
			// to 1200 while getActivityCal returns 1700-1000=700.
			C = 1200;
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 >= 1200 && BMR * 1.2 - 400 <= 2400) {
			C = (int) (BMR * 1.2 - 400);
		} else if (weekGoal == -0.5 && BMR * 1.2 - 400 > 2400) {
			C = (int) (BMR * 1.2 - 400);
		} else if (weekGoal == -1 && BMR * 1.2 - 700 < 1200) {
			C = 1200;
		} else if (weekGoal == -1 && BMR * 1.2 - 700 >= 1200 && BMR * 1.2 - 700 <= 2400) {
			C = (int) (BMR * 1.2 - 700);
		} else if (weekGoal == -1 && BMR * 1.2 - 700 > 2400) {
			C = (int) (BMR * 1.2 - 700);
		}
		return C;
	}
}
