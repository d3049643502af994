/*
 * Builds the ongoing, lowest-priority notification that the call-catching service keeps in the
 * foreground. Its custom RemoteViews holds a text line for log messages and a button that opens
 * InBodyNotiControlView; SetLog changes the text and getNoti builds the notification to post.
 */
package com.calretix.anp;

import gallerex.nutrilitewow.R;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class InBodyNotiControl{
    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews rView;

    public InBodyNotiControl(Context context){

        mContext = context;

        mBuilder = new NotificationCompat.Builder(mContext)
                .setContentTitle("InBodyANP")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);

        // Above API 25 the notification is tied to a channel by this id.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            mBuilder.setChannelId("10000000003");
        }

        rView = new RemoteViews(mContext.getPackageName(), R.layout.noticontrolview);
        setListener(rView);

        mBuilder.setContent(rView);
    }

    /**
     * Each call builds a new Notification from the shared builder and views, so text from SetLog
     * shows only once the result is posted again.
     */
    public Notification getNoti(){
        return mBuilder.build();
    }

    public void SetLog(String logtext, Context c){
        rView.setTextViewText(R.id.alerttext, logtext);
    }

    public void setListener(RemoteViews view){
        Intent launcherIntent = new Intent(mContext, InBodyNotiControlView.class);
        launcherIntent.putExtra("InBodyANP", "Type");

        PendingIntent pStartSelf = PendingIntent.getActivity(mContext, 0, launcherIntent, 0);
        view.setOnClickPendingIntent(R.id.alertbtn, pStartSelf);
    }
}
