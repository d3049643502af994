/*
 * Decides whether to show a diet warning from stored preference values and returns that warning's
 * text, or null when neither condition holds.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.content.Context;

public class FoodAdvicer {

	/**
	 * A value that cannot be parsed leaves its variable at 0. The first matching check wins: a
	 * target weight of -1 with BMR 1250 returns food_adviceable1. Otherwise a calorie value above
	 * 2400, such as 2500, returns food_adviceable2. An unparsable BMR stays 0 and so counts as
	 * below 1300.
	 */
	public static String isEnable(Context context) {
		float myBMR = 0.0f;
		try {
			myBMR = Float.parseFloat(BodykeySeaPreferManager.getMyBMR(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		float targetWeight = 0.0f;
		try {
			targetWeight = Float.parseFloat(BodykeySeaPreferManager.getTargetWeight(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (targetWeight == -1.0f && myBMR < 1300) {
			return context.getString(R.string.food_adviceable1);
		}
		
		float requrieFood = 0.0f;
		try {
			requrieFood = Float.parseFloat(NemoPreferManager.getMyKcal(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (requrieFood > 2400) {
			return context.getString(R.string.food_adviceable2);
		}
		return null;
	}
}
