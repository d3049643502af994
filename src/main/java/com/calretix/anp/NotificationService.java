package com.calretix.anp;

import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.calretix.common.Common;

/**
 * Forwards notifications from the apps enabled in Common as an "SM" command to the service in
 * gallerex.nutrilitewow, addressed to the device that CheckState resolves.
 */
public class NotificationService extends NotificationListenerService {

    private static Intent smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService");

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Runs on every posted notification, before any Common.USE_* flag below is read.
        Common.GetPreferences(this);

        if (Common.USE_SMS) {
            String package_name = sbn.getPackageName();
            Intent i = new Intent("Msg");
            i.putExtra("package", package_name);

            String DEVICE_NAME = Common.GetDeviceName();
            // The branches are exclusive, so each notification sends at most one command. Calendar
            // and telegram match by substring, and inbody or nutrilitewow packages are forwarded
            // whatever the USE_* flags say.
            if (Common.USE_kakao && "com.kakao.talk".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_facebook && "com.facebook.katana".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_facebook && "com.facebook.orca".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_whatsapp && "com.whatsapp".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_wechat && "com.tencent.wechat".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_wechat && "com.tencent.mm".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_weibo && "com.sina.weibo".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_line && "jp.naver.line.android".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_band && "com.nhn.android.band".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_twitter && "com.twitter.android".equals(package_name)) {
                notiToDevice(DEVICE_NAME);
            } else if (Common.USE_calendar && package_name.contains("calendar")) {
                notiToDevice(DEVICE_NAME);
            } else if (package_name.contains("inbody")  || package_name.contains("nutrilitewow")) {
                notiToDevice(DEVICE_NAME);
            } else
            if (Common.USE_telegram && package_name.contains("org.telegram.messenger")) {
                notiToDevice(DEVICE_NAME);
            }

            // This "Msg" broadcast goes out for every notification while USE_SMS is on, matched or
            // not.
            LocalBroadcastManager.getInstance(NotificationService.this).sendBroadcast(i);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

    private void notiToDevice (String DEVICE_NAME) {
        String ADDRESS = Common.CheckState(this, DEVICE_NAME);
        // An empty address means there is no device to notify.
        if ("".equals(ADDRESS)) {
            return;
        }

        // One static intent is reused, and each call overwrites its TYPE and ADDRESS extras.
        if (smsActivityIntent == null) { smsActivityIntent = new Intent("com.calretix.anp.CallCatcherService"); }

        smsActivityIntent.putExtra("TYPE", "SM");
        smsActivityIntent.putExtra("ADDRESS", ADDRESS);
        smsActivityIntent.setPackage("gallerex.nutrilitewow");

        // From API 26 on, the service has to be started with startForegroundService.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            startForegroundService(smsActivityIntent);
        } else {
            startService(smsActivityIntent);
        }
    }
}
