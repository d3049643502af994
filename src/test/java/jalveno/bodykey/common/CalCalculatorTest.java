package jalveno.bodykey.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Daily kcal goals that Settings > Goals and Home derive from the weekly weight goal and the BMR.
 */
public class CalCalculatorTest {

	@Test
	public void keepingWeightEatsTheDailyNeedAndBurnsTheActivityPart() {
		assertEquals(1800, CalCalculator.getFoodCal(0f, 1500));
		assertEquals(300, CalCalculator.getActivityCal(0f, 1500));
	}

	@Test
	public void losingWeightNeverEatsBelow1200AndBurnsTheRest() {
		// 1000 * 1.2 - 400 = 800 < 1200: food is held at 1200, activity makes up 1700 - BMR
		assertEquals(1200, CalCalculator.getFoodCal(-0.5f, 1000));
		assertEquals(700, CalCalculator.getActivityCal(-0.5f, 1000));
		// 1500 * 1.2 - 700 = 1100 < 1200 at the faster rate
		assertEquals(1200, CalCalculator.getFoodCal(-1f, 1500));
		assertEquals(650, CalCalculator.getActivityCal(-1f, 1500));
	}

	@Test
	public void losingWeightInTheNormalRangeCutsFromTheDailyNeed() {
		assertEquals(1700, CalCalculator.getFoodCal(-1f, 2000));
		assertEquals(650, CalCalculator.getActivityCal(-1f, 2000));
	}

	@Test
	public void gainingWeightAddsToTheDailyNeed() {
		assertEquals(2300, CalCalculator.getFoodCal(0.5f, 1500));
		assertEquals(300, CalCalculator.getActivityCal(0.5f, 1500));
	}
}
