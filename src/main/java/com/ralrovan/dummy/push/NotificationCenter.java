/*
 * Background service that turns reminder template strings into daily repeating local alarms.
 * updatePushTime parses templates into pushData. updateSharedPreferences then cancels the existing
 * alarms and writes each entry to the notify_cfg preferences as time_body. startTimer reads every
 * stored entry back and registers one repeating AlarmManager broadcast per entry. The broadcasts
 * carry the com.ralrovan.dummy.setalarm action, which the PushMessageReceiver registered in
 * onCreate turns into a notification. Because startTimer reads only the preferences, onCreate
 * reschedules whatever was stored before any new data arrives.
 */
package com.ralrovan.dummy.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class NotificationCenter extends Service {
	
	private static final String TAG				= NotificationCenter.class.getName();
	

    /**
     * Every PendingIntent handed to AlarmManager by startTimer, kept so stopTimer can cancel them;
     * entries are added but never removed.
     */
    private Set<PendingIntent> timers = null;
    private SharedPreferences sharedPre= null;
    private Timer timer;
    private Socket socket;

    /**
     * Parsed templates keyed mainId_index; the map is only ever added to, so templates from
     * earlier calls stay and are written out again on each update.
     */
    private Map<String, NoticeTemplet> pushData;
    private PushMessageReceiver pushMessageReceiver;
    /**
     * One day in milliseconds (86,400,000), the repeat period for every alarm.
     */
    private final int TIME_INTERVAL = 24*60*60*1000;
    private Thread listenForPushThread;
    /**
     * Static, so it is shared by all instances; stopListenForPush sets it true and nothing in this
     * class resets it.
     */
    private static boolean stopListenForPushFlag;
	
    /**
     * One reminder; a template with several semicolon-separated times becomes several instances
     * that differ only in noticeTime. Only noticeTime and noticeBody are persisted, while
     * noticeInterval and noticeFireDate are parsed but not read by the scheduler.
     */
    public static class NoticeTemplet{
        public int mainId;
        public String noticeTime;
        public String noticeBody;
        public int noticeInterval;
        public int noticeFireDate;
    }

	@Override
	public void onCreate() {
		Log.i(TAG, "PushService onCreate");
		super.onCreate();

		if (timers == null) timers = new HashSet<PendingIntent>();

        if (pushData == null) pushData = new HashMap<String, NoticeTemplet>();
        // Scheduling state lives in these private preferences, so it outlives the process; the
        // getAll result is only logged here.
        sharedPre = getSharedPreferences("notify_cfg",MODE_PRIVATE);
        Map<String, ?> registerEvents = sharedPre.getAll();
        Log.i(TAG, "PushService onCreate : "+registerEvents);
		pushMessageReceiver = new PushMessageReceiver();
        IntentFilter filter = new IntentFilter("com.ralrovan.dummy.setalarm");
       	// Registered at runtime for the alarm action and released in onDestroy; without it the
       	// broadcasts set by startTimer would have no listener here.
       	registerReceiver(pushMessageReceiver, filter);
		// Alarms are rebuilt from the stored entries before onStartCommand delivers any new data.
		init();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "intent:" + intent + " flags:" + flags + " startId:" + startId);
        // A start with no extras, such as the boot-time start from PushMessageReceiver, skips the
        // update and keeps the alarms set in onCreate.
        if (intent != null && intent.getExtras() != null){
            String data = intent.getExtras().getString("data");
            Log.i(TAG, "onStartCommand  data: "+data);
            updatePushTime(data);
        }

		return super.onStartCommand(intent, flags, startId);
	}

	private void init(){
        startTimer();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "PushService onDestroy");
		unregisterReceiver(pushMessageReceiver);
	}
	
    /**
     * Templates are separated by & and fields by _. For example, "1_08:00:00;20:00:00_Hi_1_1"
     * gives key 1_0 at 08:00:00 and key 1_1 at 20:00:00, both with body Hi. A template with fewer
     * than five fields, or with a non-numeric id, interval or fire date, throws and leaves
     * pushData partly updated.
     */
    public void updatePushTime(String data)
    {
        Log.i("LocalPushService", "updatePushTime start ");


        String[] noticeTempletList = data.split("&");

        // An empty string adds nothing but still goes on to rewrite the preferences and
        // reschedule.
        if(!data.equals(""))
        {
            for(int i = 0; i < noticeTempletList.length; ++i)
            {
                String[] itemList = noticeTempletList[i].split("_");
                NoticeTemplet nTemplet = new NoticeTemplet();
                nTemplet.mainId = Integer.parseInt(itemList[0]);
                nTemplet.noticeTime = itemList[1];
                nTemplet.noticeBody = itemList[2];
                nTemplet.noticeInterval = Integer.parseInt(itemList[3]);
                nTemplet.noticeFireDate = Integer.parseInt(itemList[4]);

                String[] strTime = nTemplet.noticeTime.split(";");
                for(int j = 0;j < strTime.length; ++j)
                {
                    Log.i("LocalPushService", "添加时间数据 strTime:"+strTime);
                    String key = nTemplet.mainId+"_"+j;
                    String mTime = strTime[j];

                    // The first time reuses the parsed object, replacing its full time list with
                    // the single time; later times get copies.
                    if(j == 0)
                    {
                        nTemplet.noticeTime = mTime;
                        pushData.put(key, nTemplet);
                    }
                    else
                    {
                        NoticeTemplet nTemplet2 = new NoticeTemplet();
                        nTemplet2.mainId = nTemplet.mainId;
                        nTemplet2.noticeTime = mTime;
                        nTemplet2.noticeBody = nTemplet.noticeBody;
                        nTemplet2.noticeInterval = nTemplet.noticeInterval;
                        nTemplet2.noticeFireDate = nTemplet.noticeFireDate;
                        pushData.put(key, nTemplet2);
                    }
                }
                Log.i("LocalPushService", ""+nTemplet.mainId);
                Log.i("LocalPushService", ""+nTemplet.noticeTime);
                Log.i("LocalPushService", ""+nTemplet.noticeBody);
                Log.i("LocalPushService", ""+nTemplet.noticeInterval);
                Log.i("LocalPushService", ""+nTemplet.noticeFireDate);
            }

        }


        // Order matters: updateSharedPreferences cancels the old alarms before writing, and then
        // init schedules from the rewritten preferences.
        updateSharedPreferences();
        this.init();
    }

    /**
     * Keys that are absent from pushData stay in the preferences because nothing is removed;
     * commit writes synchronously, so the following startTimer reads the new values.
     */
    private void updateSharedPreferences(){

        stopTimer();
        SharedPreferences.Editor editor = sharedPre.edit();
        for (Map.Entry<String, NoticeTemplet> entry : pushData.entrySet())
        {
            String key = entry.getKey();
            NoticeTemplet nTemplet = entry.getValue();
            // Joined with an underscore, so startTimer takes values[0] as the time and values[1]
            // as the body; a body containing _ is cut at its first underscore when scheduled.
            String strValue = nTemplet.noticeTime+"_"+nTemplet.noticeBody;

            editor.putString(key, strValue);

            Log.i("LocalPushService", "==2==key:"+key+"value"+strValue);
        }
        editor.commit();
    }

    /**
     * Sets the static stop flag, then stops the listener thread and closes the socket if either is
     * non-null.
     */
    private void stopListenForPush()
    {
        stopListenForPushFlag = true;

        Log.i(TAG, "stopListenForPush " + stopListenForPushFlag);

        if(listenForPushThread != null)
        {
            listenForPushThread.stop();
        }

        if(socket != null)
        {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Schedules from the preferences rather than pushData, so it also works right after a restart.
     * requestCode starts at 0 and rises only for scheduled entries. With FLAG_UPDATE_CURRENT, the
     * same code on a later run yields the same PendingIntent, whose alarm is replaced rather than
     * duplicated.
     */
    private void startTimer(){
        Log.i(TAG, "PushService start");

        Calendar cal = Calendar.getInstance();
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = cal.get(Calendar.MINUTE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Map<String, ?> registerEvents = sharedPre.getAll();
        if(registerEvents != null) {
            int requestCode = 0;
            for(String key:registerEvents.keySet()) {
                // Each value must be a String of the form HH:mm:ss_body; any other stored form
                // makes the cast or parse throw.
                String event = (String) registerEvents.get(key);

                String[] values = event.split("_");

                String strTime = values[0];
                String noticeBody = values[1];

                String[] timeParts = strTime.split(":");
                int hour = Integer.parseInt(timeParts[0]);
                int minutes = Integer.parseInt(timeParts[1]);
                int seconds = Integer.parseInt(timeParts[2]);
                // Decides today or tomorrow by hour and minute only. At 09:00 a 07:50 entry moves
                // to tomorrow, while at 07:50 itself it stays today even if its seconds have
                // passed.
                boolean nextDay = false;
                if(nowHour > hour)
                {
                    nextDay = true;
                }
                else if(nowHour == hour)
                {
                    if(nowMinutes > minutes)
                    {
                        nextDay = true;
                    }
                }

                Log.i(TAG, "PushService event = " + event + ", hour = " + hour + " minutes" + minutes);
                // Entries whose hour is 0 (00:00 to 00:59) are never scheduled and do not use up a
                // requestCode.
                if (hour >0){

                    cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minutes);
                    // Seconds are forced to 0, so the parsed seconds do not affect the alarm time;
                    // milliseconds keep the current value.
                    cal.set(Calendar.SECOND, 0);
                    if(nextDay)
                    {
                        // Calendar is lenient by default, so day 31 plus one rolls into the next
                        // month.
                        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH)+1);

                    }
                    Intent intent = new Intent("com.ralrovan.dummy.setalarm");
                    intent.putExtra("requestCode", requestCode);
                    intent.putExtra("noticeBody", noticeBody);

                    Log.i(TAG, "PushService Intent requestCode = " + requestCode + ", noticeBody = " + noticeBody);

                    PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // RTC alarms follow wall-clock time and do not wake the device; the first fire
                    // is at cal's time, and it then repeats daily.
                    am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(),TIME_INTERVAL, pi);
                    timers.add(pi);

                    requestCode++;

                    Log.i(TAG, "PushService start event " + event);
                }
            }
        }
    }
    
    /**
     * Cancels every alarm recorded in timers, including ones already cancelled before since the
     * set is never emptied, then stops push listening and the Timer if one exists.
     */
    public void stopTimer(){
        Log.i(TAG, "PushService stop");
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent operation : timers) {
            am.cancel(operation);
        }
        Log.i(TAG, "PushService stop");
		this.stopListenForPush();
        if (timer!=null){
            timer.cancel();
        }
    }
}
