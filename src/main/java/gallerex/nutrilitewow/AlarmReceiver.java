/*
 * Turns alarm broadcasts into on-screen alerts. onReceive reads the nRequestCode extra and routes
 * 11 to 16 to the meal alert, 17 to the in-lab alert and 0 to the in-lab reminder; any other
 * value, including the -1 default, is ignored. Each branch starts its own full-screen activity in
 * a new task and posts a notification whose tap opens HomeActivity with the same code. Meal alerts
 * share notification id 101, so a newer meal alert replaces an older one, while the in-lab alert
 * and the reminder share 102 and replace each other.
 */
package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context pContext, Intent pIntent) {
		
		// Called before the switch, ahead of every CommonFc call made in the branches.
		CommonFc.SetResources(pContext);
		int nRequestCode = pIntent.getIntExtra("nRequestCode", -1);

		switch (nRequestCode) {
		case 11: // Morning
		case 12: // Lunch
		case 13: // Dinner
		case 14: // Snack 1
		case 15: // Snack 2
		case 16: // Snack 3

			this.popupAlarmFood(pContext, pIntent, nRequestCode);
			break;
		
		case 17: // InLab

			this.popupAlarmInLab(pContext, pIntent, nRequestCode);
			break;

		case 0: // InLab Remind

			this.popupAlarmInLabRemind(pContext, pIntent, nRequestCode);
			break;
		}
	}
	
	private void popupAlarmFood(Context pContext, Intent pIntent, int nRequestCode) {
		
		Intent intent = new Intent(pContext, AlarmFoodActivity.class);
		intent.putExtra("nRequestCode", nRequestCode);
		// NEW_TASK is needed because a receiver context has no activity task to start into;
		// CLEAR_TASK drops whatever that task already held.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		pContext.startActivity(intent);
		
		String text = pContext.getString(R.string.foodNotificationDontForget);
		String mealTime = "";
		
		// Codes 11, 12 and 13 pick the settingsAlarmB, settingsAlarmL and settingsAlarmD strings,
		// while 14 to 16 all fall to the default, e.g. 15 puts the settingsAlarmS text into
		// #MEAL_TIME#.
		switch ( nRequestCode ) {
			case 11: 
				mealTime =  pContext.getString(R.string.settingsAlarmB);
				text = text.replace("#MEAL_TIME#", mealTime);
				break;
			case 12: 
				mealTime =  pContext.getString(R.string.settingsAlarmL);
				text = text.replace("#MEAL_TIME#", mealTime);
				break;
			case 13: 
				mealTime =  pContext.getString(R.string.settingsAlarmD);
				text = text.replace("#MEAL_TIME#", mealTime);
				break;
			default:
				mealTime =  pContext.getString(R.string.settingsAlarmS);
				text = text.replace("#MEAL_TIME#", mealTime);
				break; 
		}
		
		NotificationManager nm = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		// DEFAULT_ALL turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		noti.defaults |= Notification.DEFAULT_ALL;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intentLink = new Intent(pContext, HomeActivity.class); // ClickTarget
		intentLink.putExtra("nRequestCode", nRequestCode);
		intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Using the request code as the PendingIntent code keeps one pending intent per alarm
		// type, because extras are not compared when pending intents are matched. With flags 0, a
		// shared code would reuse the earlier intent together with its old nRequestCode extra.
		noti.contentIntent = PendingIntent.getActivity(pContext, nRequestCode, intentLink, 0);

		nm.notify(101, noti);
	}

	private void popupAlarmInLab(Context pContext, Intent pIntent, int nRequestCode) {
		
		Intent intent = new Intent(pContext, AlarmInLabActivity.class);
		intent.putExtra("nRequestCode", nRequestCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		pContext.startActivity(intent);
		
		String text = pContext.getString(R.string.alarmInLabDoNotForget);
		
		NotificationManager nm = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		noti.defaults |= Notification.DEFAULT_ALL;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intentLink = new Intent(pContext, HomeActivity.class); // ClickTarget
		intentLink.putExtra("nRequestCode", nRequestCode);
		intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		noti.contentIntent = PendingIntent.getActivity(pContext, nRequestCode, intentLink, 0);

		nm.notify(102, noti);
	}
	
	private void popupAlarmInLabRemind(Context pContext, Intent pIntent, int nRequestCode) {
		
		Intent intent = new Intent(pContext, AlarmInLabRemindActivity.class);
		intent.putExtra("nRequestCode", nRequestCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		pContext.startActivity(intent);
		
		String lastDate = NemoPreferManager.getInLabLastConnectionDateTime(pContext);
		String remindDate = NemoPreferManager.getInLabRemindDateTime(pContext);
		Date rDate = CommonFc.ConvertDateFromString(lastDate);
		Date tDate = CommonFc.ConvertDateFromString(remindDate);
		// Gives the same day count that AlarmInLabRemindActivity.onCreate computes, read straight
		// from preferences for the notification text.
		int iDiffDays = CommonFc.HowDaysDifferent(tDate, rDate);

		String text = CommonFc.replaceEquip(pContext, R.string.alarmInLabRemindAgoDays);
		text = text.replace("#DAY#", String.valueOf(iDiffDays));
		
		NotificationManager nm = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
		noti.defaults |= Notification.DEFAULT_ALL;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intentLink = new Intent(pContext, HomeActivity.class); // ClickTarget
		intentLink.putExtra("nRequestCode", nRequestCode);
		intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		noti.contentIntent = PendingIntent.getActivity(pContext, nRequestCode, intentLink, 0);

		nm.notify(102, noti);
	}
}
