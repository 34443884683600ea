/*
 * Turns the service's daily alarm broadcasts into status-bar notifications that open MainActivity.
 * It restarts NotificationCenter on the boot-completed broadcast so that the stored alarms are
 * scheduled again. Static fields remember the last notification so that a duplicate delivery is
 * dropped.
 */
package com.ralrovan.dummy.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrovan.dummy.MainActivity;
import com.ralrovan.dummy.R;

public class PushMessageReceiver extends BroadcastReceiver {
	
    /**
     * Time and id of the last notification shown; being static, they are shared by every receiver
     * instance in the process and start over when the process ends.
     */
    private static long LAST_TIME =0;
    private static int LAST_ID =-1;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PushMessageReceiver", "PushMessageReceiver onReceive start");
        if("com.ralrovan.dummy.setalarm".equals(intent.getAction()))
        {
            int id = intent.getExtras().getInt("requestCode");
            long nowTime = System.currentTimeMillis();
            Log.i("PushMessageReceiver", "nowTime:"+nowTime+"  LAST_TIME:"+LAST_TIME);
            // A broadcast is skipped only when both its id and its arrival millisecond match the
            // previous one; the same id at any other time posts again.
            if ((nowTime!=LAST_TIME) || (id!=LAST_ID)){
                LAST_TIME = nowTime;
                LAST_ID = id;
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent resultIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
                // PendingIntent that opens MainActivity.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getString(R.string.app_name))
                        .setContentText(intent.getExtras().getString("noticeBody"))
                        .setContentIntent(resultPendingIntent)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setSmallIcon(R.drawable.icon);

                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                mBuilder.setAutoCancel(true);
                // The alarm's requestCode becomes the notification id, so a later alarm with the
                // same code replaces its earlier notification instead of stacking.
                mNotificationManager.notify(id, mBuilder.build());
                Log.i("PushMessageReceiver", "PushMessageReceiver onReceive id:"+id);
            }
        }else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            // The started service's onCreate reads the preferences and reschedules; no extras are
            // passed, so onStartCommand makes no update.
            Intent in = new Intent(context, NotificationCenter.class);
            context.startService(in);
        }

    }
}
