package jalveno.bodykey.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's preferences file "InBody", the file BaseActivity, IntroActivity and
 * MemberActivity also open by name. Each accessor reads or writes one string stored under the
 * accessor's own base name: setMyUID and getMyUID both use "MyUID", and setBLE writes "BLE", the
 * key BaseActivity's pref is read with in HomeActivity. Getters return "" for a value never stored
 * or removed, never null. A setter given null removes the value. A null Context reads as "" and
 * writes nothing.
 */
public class NemoPreferManager {
	public static final String PREF_NAME = "InBody";

	private SharedPreferences pref;

	public NemoPreferManager(Context context) {
		if (context != null) {
			pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
	}

	public String getItem(String key) {
		if (pref == null) return "";
		return pref.getString(key, "");
	}

	/**
	 * A null value removes the key, so the getter reads "" again.
	 */
	public void putItem(String key, String value) {
		if (pref == null) return;
		pref.edit().putString(key, value).commit();
	}

	private static String get(Context context, String key) {
		return new NemoPreferManager(context).getItem(key);
	}

	private static void set(Context context, String key, String value) {
		new NemoPreferManager(context).putItem(key, value);
	}

	public static String getAlarmBreakfast(Context context) {
		return get(context, "AlarmBreakfast");
	}

	public static void setAlarmBreakfast(Context context, String value) {
		set(context, "AlarmBreakfast", value);
	}

	public static String getAlarmDinner(Context context) {
		return get(context, "AlarmDinner");
	}

	public static void setAlarmDinner(Context context, String value) {
		set(context, "AlarmDinner", value);
	}

	public static String getAlarmInLab(Context context) {
		return get(context, "AlarmInLab");
	}

	public static void setAlarmInLab(Context context, String value) {
		set(context, "AlarmInLab", value);
	}

	public static String getAlarmLunch(Context context) {
		return get(context, "AlarmLunch");
	}

	public static void setAlarmLunch(Context context, String value) {
		set(context, "AlarmLunch", value);
	}

	public static String getAlarmSnack1(Context context) {
		return get(context, "AlarmSnack1");
	}

	public static void setAlarmSnack1(Context context, String value) {
		set(context, "AlarmSnack1", value);
	}

	public static String getAlarmSnack2(Context context) {
		return get(context, "AlarmSnack2");
	}

	public static void setAlarmSnack2(Context context, String value) {
		set(context, "AlarmSnack2", value);
	}

	public static String getAlarmSnack3(Context context) {
		return get(context, "AlarmSnack3");
	}

	public static void setAlarmSnack3(Context context, String value) {
		set(context, "AlarmSnack3", value);
	}

	public static String getAssessGender(Context context) {
		return get(context, "AssessGender");
	}

	public static void setAssessGender(Context context, String value) {
		set(context, "AssessGender", value);
	}

	public static String getAutoInLab(Context context) {
		return get(context, "AutoInLab");
	}

	public static void setAutoInLab(Context context, String value) {
		set(context, "AutoInLab", value);
	}

	public static void setBLE(Context context, String value) {
		set(context, "BLE", value);
	}

	public static String getDeviceSN(Context context) {
		return get(context, "DeviceSN");
	}

	public static void setDeviceSN(Context context, String value) {
		set(context, "DeviceSN", value);
	}

	public static String getExeDb(Context context) {
		return get(context, "ExeDb");
	}

	public static void setExeDb(Context context, String value) {
		set(context, "ExeDb", value);
	}

	public static String getExeGoal(Context context) {
		return get(context, "ExeGoal");
	}

	public static void setExeGoal(Context context, String value) {
		set(context, "ExeGoal", value);
	}

	public static void setFairingState(Context context, String value) {
		set(context, "FairingState", value);
	}

	public static String getFirst(Context context) {
		return get(context, "First");
	}

	public static void setFirst(Context context, String value) {
		set(context, "First", value);
	}

	public static String getFirstCounsel(Context context) {
		return get(context, "FirstCounsel");
	}

	public static void setFirstCounsel(Context context, String value) {
		set(context, "FirstCounsel", value);
	}

	public static String getFirstRankingInBody(Context context) {
		return get(context, "FirstRankingInBody");
	}

	public static void setFirstRankingInBody(Context context, String value) {
		set(context, "FirstRankingInBody", value);
	}

	public static String getFirstRankingWalk(Context context) {
		return get(context, "FirstRankingWalk");
	}

	public static void setFirstRankingWalk(Context context, String value) {
		set(context, "FirstRankingWalk", value);
	}

	public static String getFoodDb(Context context) {
		return get(context, "FoodDb");
	}

	public static void setFoodDb(Context context, String value) {
		set(context, "FoodDb", value);
	}

	public static String getFoodGoal(Context context) {
		return get(context, "FoodGoal");
	}

	public static void setFoodGoal(Context context, String value) {
		set(context, "FoodGoal", value);
	}

	public static String getFoodRecordCount(Context context) {
		return get(context, "FoodRecordCount");
	}

	public static void setFoodRecordCount(Context context, String value) {
		set(context, "FoodRecordCount", value);
	}

	public static void setHomeProgress(Context context, String value) {
		set(context, "HomeProgress", value);
	}

	public static String getHomeToday(Context context) {
		return get(context, "HomeToday");
	}

	public static void setHomeToday(Context context, String value) {
		set(context, "HomeToday", value);
	}

	public static String getInBodyBandAlarmTime(Context context) {
		return get(context, "InBodyBandAlarmTime");
	}

	public static void setInBodyBandAlarmTime(Context context, String value) {
		set(context, "InBodyBandAlarmTime", value);
	}

	public static String getInBodyBandGoal(Context context) {
		return get(context, "InBodyBandGoal");
	}

	public static void setInBodyBandGoal(Context context, String value) {
		set(context, "InBodyBandGoal", value);
	}

	public static String getInBodyBandHelpPopupInInBody(Context context) {
		return get(context, "InBodyBandHelpPopupInInBody");
	}

	public static void setInBodyBandHelpPopupInInBody(Context context, String value) {
		set(context, "InBodyBandHelpPopupInInBody", value);
	}

	public static void setInBodyBandHelpPopupInSettingsEquipment(Context context, String value) {
		set(context, "InBodyBandHelpPopupInSettingsEquipment", value);
	}

	public static String getInBodyBandWalkEndTime(Context context) {
		return get(context, "InBodyBandWalkEndTime");
	}

	public static void setInBodyBandWalkEndTime(Context context, String value) {
		set(context, "InBodyBandWalkEndTime", value);
	}

	public static String getInBodyBandWalkInterval(Context context) {
		return get(context, "InBodyBandWalkInterval");
	}

	public static void setInBodyBandWalkInterval(Context context, String value) {
		set(context, "InBodyBandWalkInterval", value);
	}

	public static String getInBodyBandWalkStartTime(Context context) {
		return get(context, "InBodyBandWalkStartTime");
	}

	public static void setInBodyBandWalkStartTime(Context context, String value) {
		set(context, "InBodyBandWalkStartTime", value);
	}

	public static String getInBodyConnectCount(Context context) {
		return get(context, "InBodyConnectCount");
	}

	public static void setInBodyConnectCount(Context context, String value) {
		set(context, "InBodyConnectCount", value);
	}

	public static String getInBodyConnectFailedCount(Context context) {
		return get(context, "InBodyConnectFailedCount");
	}

	public static void setInBodyConnectFailedCount(Context context, String value) {
		set(context, "InBodyConnectFailedCount", value);
	}

	public static String getInBodyType(Context context) {
		return get(context, "InBodyType");
	}

	public static void setInBodyType(Context context, String value) {
		set(context, "InBodyType", value);
	}

	public static String getInLabCompleteConnection(Context context) {
		return get(context, "InLabCompleteConnection");
	}

	public static void setInLabCompleteConnection(Context context, String value) {
		set(context, "InLabCompleteConnection", value);
	}

	public static String getInLabCompleteConnectionCount(Context context) {
		return get(context, "InLabCompleteConnectionCount");
	}

	public static void setInLabCompleteConnectionCount(Context context, String value) {
		set(context, "InLabCompleteConnectionCount", value);
	}

	public static String getInLabConnectCount(Context context) {
		return get(context, "InLabConnectCount");
	}

	public static void setInLabConnectCount(Context context, String value) {
		set(context, "InLabConnectCount", value);
	}

	public static String getInLabConnectFailedCount(Context context) {
		return get(context, "InLabConnectFailedCount");
	}

	public static void setInLabConnectFailedCount(Context context, String value) {
		set(context, "InLabConnectFailedCount", value);
	}

	public static String getInLabLastConnectionDateTime(Context context) {
		return get(context, "InLabLastConnectionDateTime");
	}

	public static void setInLabLastConnectionDateTime(Context context, String value) {
		set(context, "InLabLastConnectionDateTime", value);
	}

	public static String getInLabRemindDateTime(Context context) {
		return get(context, "InLabRemindDateTime");
	}

	public static void setInLabRemindDateTime(Context context, String value) {
		set(context, "InLabRemindDateTime", value);
	}

	public static String getInLabType(Context context) {
		return get(context, "InLabType");
	}

	public static void setInLabType(Context context, String value) {
		set(context, "InLabType", value);
	}

	public static boolean getIsCreatedNotificationChannel(Context context) {
		return "true".equals(get(context, "IsCreatedNotificationChannel"));
	}

	public static void setIsCreatedNotificationChannel(Context context, boolean value) {
		set(context, "IsCreatedNotificationChannel", String.valueOf(value));
	}

	public static void setIsReCreatedCALLNotificationChannel(Context context, boolean value) {
		set(context, "IsReCreatedCALLNotificationChannel", String.valueOf(value));
	}

	public static String getKeepLogOn(Context context) {
		return get(context, "KeepLogOn");
	}

	public static void setKeepLogOn(Context context, String value) {
		set(context, "KeepLogOn", value);
	}

	public static String getKeepPhoto(Context context) {
		return get(context, "KeepPhoto");
	}

	public static void setKeepPhoto(Context context, String value) {
		set(context, "KeepPhoto", value);
	}

	public static String getLanguage(Context context) {
		return get(context, "Language");
	}

	public static void setLanguage(Context context, String value) {
		set(context, "Language", value);
	}

	public static String getMyAge(Context context) {
		return get(context, "MyAge");
	}

	public static void setMyAge(Context context, String value) {
		set(context, "MyAge", value);
	}

	public static String getMyAppLanguage(Context context) {
		return get(context, "MyAppLanguage");
	}

	public static void setMyAppLanguage(Context context, String value) {
		set(context, "MyAppLanguage", value);
	}

	public static String getMyBMR(Context context) {
		return get(context, "MyBMR");
	}

	public static void setMyBMR(Context context, String value) {
		set(context, "MyBMR", value);
	}

	public static String getMyContactAddressPhone(Context context) {
		return get(context, "MyContactAddressPhone");
	}

	public static void setMyContactAddressPhone(Context context, String value) {
		set(context, "MyContactAddressPhone", value);
	}

	public static String getMyEmail(Context context) {
		return get(context, "MyEmail");
	}

	public static void setMyEmail(Context context, String value) {
		set(context, "MyEmail", value);
	}

	public static String getMyGender(Context context) {
		return get(context, "MyGender");
	}

	public static void setMyGender(Context context, String value) {
		set(context, "MyGender", value);
	}

	public static String getMyHeight(Context context) {
		return get(context, "MyHeight");
	}

	public static void setMyHeight(Context context, String value) {
		set(context, "MyHeight", value);
	}

	public static String getMyId(Context context) {
		return get(context, "MyId");
	}

	public static void setMyId(Context context, String value) {
		set(context, "MyId", value);
	}

	public static String getMyInLabInfo(Context context) {
		return get(context, "MyInLabInfo");
	}

	public static void setMyInLabInfo(Context context, String value) {
		set(context, "MyInLabInfo", value);
	}

	public static void setMyIsShare(Context context, String value) {
		set(context, "MyIsShare", value);
	}

	public static String getMyKcal(Context context) {
		return get(context, "MyKcal");
	}

	public static void setMyKcal(Context context, String value) {
		set(context, "MyKcal", value);
	}

	public static String getMyName(Context context) {
		return get(context, "MyName");
	}

	public static void setMyName(Context context, String value) {
		set(context, "MyName", value);
	}

	public static String getMyPass(Context context) {
		return get(context, "MyPass");
	}

	public static void setMyPass(Context context, String value) {
		set(context, "MyPass", value);
	}

	public static String getMyTelhp(Context context) {
		return get(context, "MyTelhp");
	}

	public static void setMyTelhp(Context context, String value) {
		set(context, "MyTelhp", value);
	}

	public static String getMyUID(Context context) {
		return get(context, "MyUID");
	}

	public static void setMyUID(Context context, String value) {
		set(context, "MyUID", value);
	}

	public static void setMyUnit(Context context, String value) {
		set(context, "MyUnit", value);
	}

	public static String getMyWalk(Context context) {
		return get(context, "MyWalk");
	}

	public static void setMyWalk(Context context, String value) {
		set(context, "MyWalk", value);
	}

	public static String getMyWeight(Context context) {
		return get(context, "MyWeight");
	}

	public static void setMyWeight(Context context, String value) {
		set(context, "MyWeight", value);
	}

	public static String getNewPhoto(Context context) {
		return get(context, "NewPhoto");
	}

	public static void setNewPhoto(Context context, String value) {
		set(context, "NewPhoto", value);
	}

	public static String getNoMember(Context context) {
		return get(context, "NoMember");
	}

	public static void setNoMember(Context context, String value) {
		set(context, "NoMember", value);
	}

	public static String getPushState(Context context) {
		return get(context, "PushState");
	}

	public static void setPushState(Context context, String value) {
		set(context, "PushState", value);
	}

	public static String getUnitEnergy(Context context) {
		return get(context, "UnitEnergy");
	}

	public static void setUnitEnergy(Context context, String value) {
		set(context, "UnitEnergy", value);
	}

	public static String getUnitHeight(Context context) {
		return get(context, "UnitHeight");
	}

	public static void setUnitHeight(Context context, String value) {
		set(context, "UnitHeight", value);
	}

	public static String getUnitWeight(Context context) {
		return get(context, "UnitWeight");
	}

	public static void setUnitWeight(Context context, String value) {
		set(context, "UnitWeight", value);
	}

	public static String getUseAlarmBreakfast(Context context) {
		return get(context, "UseAlarmBreakfast");
	}

	public static void setUseAlarmBreakfast(Context context, String value) {
		set(context, "UseAlarmBreakfast", value);
	}

	public static String getUseAlarmDinner(Context context) {
		return get(context, "UseAlarmDinner");
	}

	public static void setUseAlarmDinner(Context context, String value) {
		set(context, "UseAlarmDinner", value);
	}

	public static String getUseAlarmInLab(Context context) {
		return get(context, "UseAlarmInLab");
	}

	public static void setUseAlarmInLab(Context context, String value) {
		set(context, "UseAlarmInLab", value);
	}

	public static String getUseAlarmLunch(Context context) {
		return get(context, "UseAlarmLunch");
	}

	public static void setUseAlarmLunch(Context context, String value) {
		set(context, "UseAlarmLunch", value);
	}

	public static String getUseAlarmSnack1(Context context) {
		return get(context, "UseAlarmSnack1");
	}

	public static void setUseAlarmSnack1(Context context, String value) {
		set(context, "UseAlarmSnack1", value);
	}

	public static String getUseAlarmSnack2(Context context) {
		return get(context, "UseAlarmSnack2");
	}

	public static void setUseAlarmSnack2(Context context, String value) {
		set(context, "UseAlarmSnack2", value);
	}

	public static String getUseAlarmSnack3(Context context) {
		return get(context, "UseAlarmSnack3");
	}

	public static void setUseAlarmSnack3(Context context, String value) {
		set(context, "UseAlarmSnack3", value);
	}

	public static void setUseBRAVIMEX(Context context, String value) {
		set(context, "UseBRAVIMEX", value);
	}

	public static String getUseFood(Context context) {
		return get(context, "UseFood");
	}

	public static void setUseFood(Context context, String value) {
		set(context, "UseFood", value);
	}

	public static String getUseInBodyBand(Context context) {
		return get(context, "UseInBodyBand");
	}

	public static void setUseInBodyBand(Context context, String value) {
		set(context, "UseInBodyBand", value);
	}

	public static String getUseInBodyBandAlarm(Context context) {
		return get(context, "UseInBodyBandAlarm");
	}

	public static void setUseInBodyBandAlarm(Context context, String value) {
		set(context, "UseInBodyBandAlarm", value);
	}

	public static String getUseInBodyBandCall(Context context) {
		return get(context, "UseInBodyBandCall");
	}

	public static void setUseInBodyBandCall(Context context, String value) {
		set(context, "UseInBodyBandCall", value);
	}

	public static String getUseInBodyBandGoal(Context context) {
		return get(context, "UseInBodyBandGoal");
	}

	public static void setUseInBodyBandGoal(Context context, String value) {
		set(context, "UseInBodyBandGoal", value);
	}

	public static String getUseInBodyBandScreen(Context context) {
		return get(context, "UseInBodyBandScreen");
	}

	public static void setUseInBodyBandScreen(Context context, String value) {
		set(context, "UseInBodyBandScreen", value);
	}

	public static String getUseInBodyBandSMS(Context context) {
		return get(context, "UseInBodyBandSMS");
	}

	public static void setUseInBodyBandSMS(Context context, String value) {
		set(context, "UseInBodyBandSMS", value);
	}

	public static String getUseInBodyBandWalk(Context context) {
		return get(context, "UseInBodyBandWalk");
	}

	public static void setUseInBodyBandWalk(Context context, String value) {
		set(context, "UseInBodyBandWalk", value);
	}

	public static String getUseInBodyBlue(Context context) {
		return get(context, "UseInBodyBlue");
	}

	public static void setUseInBodyBlue(Context context, String value) {
		set(context, "UseInBodyBlue", value);
	}

	public static String getUseInLab(Context context) {
		return get(context, "UseInLab");
	}

	public static void setUseInLab(Context context, String value) {
		set(context, "UseInLab", value);
	}

	public static String getUseSleep(Context context) {
		return get(context, "UseSleep");
	}

	public static void setUseSleep(Context context, String value) {
		set(context, "UseSleep", value);
	}

	public static String getWalkGoal(Context context) {
		return get(context, "WalkGoal");
	}

	public static void setWalkGoal(Context context, String value) {
		set(context, "WalkGoal", value);
	}
}
