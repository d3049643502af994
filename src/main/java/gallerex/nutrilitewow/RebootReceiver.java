package gallerex.nutrilitewow;

import jalveno.bodykey.common.CommonFc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Re-schedules the food, InLab and InLab reminder alarms from saved settings, since alarms set
 * through AlarmManager do not survive a reboot.
 */
public class RebootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("test", "RebootReceiver");
		Log.d("test", intent.getAction().toString());
		
		CommonFc.checkFoodAlarmFromSettings(context);
		CommonFc.checkInLabAlarmFromSettings(context);
		CommonFc.checkInLabRemindAlarmFromSettings(context);
	}

}
