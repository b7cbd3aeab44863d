/*
 * Keeps local notification requests alive as alarms. Bound clients send JSON requests through a
 * Messenger; IncomingHandler parses each into one AlarmManager alarm per schedule entry, caches
 * the JSON by nid and writes the cache to a private file. On creation the service registers the
 * receiver that turns alarm broadcasts into notifications, then reloads the cache and reschedules
 * every entry, so requests outlive a restarted process. A clear message cancels the alarms created
 * by this instance, removes shown notifications, resets the badge counter and empties the cache.
 */
package com.belsatec.unity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificationService extends Service {
    final String TAG = "NotifyService";

    /**
     * Message codes shared with LocalNotification; only the match between the two classes matters.
     */
    static final int MSG_SET_VALUE = 12;
    static final int MSG_CLEAR_NOTIFICATION = 13;
    /**
     * Badge number for the next notification; it is static so LocalNotificationReceiver,
     * registered by this service in the same process, can read and advance it.
     */
    static int mNotificationNumber = 1;
    private String mMsgValue = "";

    private LocalNotificationReceiver mNotificationReceiver = null;
    /**
     * Request JSON keyed by nid, so a later request with the same nid replaces the earlier one.
     * This map is what SaveData writes and onCreate reschedules.
     */
    private Map<Integer, String> mCacheMessage = new HashMap<Integer, String>();
    /**
     * Every PendingIntent scheduled since this service instance was created, including rescheduled
     * cache entries; DoClearNotification cancels these.
     */
    private ArrayList<PendingIntent> mPendingBroardcast = new ArrayList<PendingIntent>();

    /**
     * The Handler is built during field initialization on the main thread, where the service is
     * created, so incoming messages are handled there one at a time.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());


    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_VALUE:
                    Bundle bundle = (Bundle) msg.obj;
                    mMsgValue = bundle.getString("json");
                    ProcessMsgValue(mMsgValue);

                    // The whole cache is rewritten after each request so the file matches the map.
                    SaveData();
                    break;
                case MSG_CLEAR_NOTIFICATION:
                    DoClearNotification();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed, which
        // runs onCreate and reschedules the cache.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Register new receiver.
        mNotificationReceiver = new LocalNotificationReceiver();

        IntentFilter filter = new IntentFilter();
        // The action, category and tp_timer data scheme must match the Intent built in
        // ProcessMsgValue, or alarm broadcasts would not reach the receiver.
        filter.addAction("android.media.action.DISPLAY_NOTIFICATION");
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addDataScheme("tp_timer");
        // The registerReceiver overload that takes an export flag exists only from API level 33.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mNotificationReceiver, filter);
        }


        // Cached requests are rescheduled; each keeps its stored currtime, so the server time of a
        // repeating one is carried forward by the elapsed wall time.
        LoadData();
        Iterator<Map.Entry<Integer, String>> iter = mCacheMessage.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> entry = iter.next();
            ProcessMsgValue(entry.getValue());
        }

    }

    @Override
    public void onDestroy() {
        if (mNotificationReceiver != null) {
            unregisterReceiver(mNotificationReceiver);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Nulling the field keeps onDestroy from unregistering a second time, which would throw.
        unregisterReceiver(mNotificationReceiver);
        mNotificationReceiver = null;
        super.onTaskRemoved(rootIntent);
    }


    public Messenger ServiceMessenger() {
        return mMessenger;
    }

    public void DoLocalNotification(String strJson) {
        // Unlike the MSG_SET_VALUE path, this does not call SaveData, so the request reaches the
        // cache file only at the next save.
        mMsgValue = strJson;
        ProcessMsgValue(strJson);
    }

    //clear notifications
    public void DoClearNotification() {
        int nIdx;
        AlarmManager amgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Only alarms scheduled by this service instance are in the list; cancelling needs an
        // equal PendingIntent, which these are.
        for (nIdx = 0; nIdx < mPendingBroardcast.size(); nIdx++) {
            amgr.cancel(mPendingBroardcast.get(nIdx));
        }
        mPendingBroardcast.clear();

        NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nmgr.cancelAll();
        mNotificationNumber = 1;
        mCacheMessage.clear();
        // Writes an empty cache file so that a restart reschedules nothing.
        SaveData();

    }

    /**
     * Returns the milliseconds from now, by the device clock, until one schedule entry falls due,
     * using a calendar that starts at lSystemTime. Entries are colon-separated: "H:M:S" or
     * "D:H:M:S" offsets for one-time requests, a time of day for daily ones, and "weekday:H:M:S"
     * or "monthday:H:M:S" for weekly and monthly ones. Too few fields throws, which
     * ProcessMsgValue catches, and an unknown repeat value returns 0.
     */
    private long GetNotificationDeltaTime(int nRepeatTime, String strTime, long lSystemTime) {
        String[] arrStrTime;
        arrStrTime = strTime.split(":");
        Date dt = new Date(lSystemTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        long lRealTime = System.currentTimeMillis();
        long lDelta = 0;

        // Example: a base equal to now and entry "0:30:0" give a delta of 1,800,000 ms. With four
        // fields the first is whole days; any other length adds nothing, so the delta is the base
        // time minus now.
        if (nRepeatTime == 0) { // one time only
            if (arrStrTime.length == 3) {
                cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(arrStrTime[0]));
                cal.add(Calendar.MINUTE, Integer.parseInt(arrStrTime[1]));
                cal.add(Calendar.SECOND, Integer.parseInt(arrStrTime[2]));
            } else if (arrStrTime.length == 4) {
                cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(arrStrTime[0]));
                cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(arrStrTime[1]));
                cal.add(Calendar.MINUTE, Integer.parseInt(arrStrTime[2]));
                cal.add(Calendar.SECOND, Integer.parseInt(arrStrTime[3]));
            }
            lDelta = cal.getTimeInMillis() - lRealTime;
        } else if (nRepeatTime == 1) { // do once a day
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrStrTime[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(arrStrTime[1]));
            cal.set(Calendar.SECOND, Integer.parseInt(arrStrTime[2]));
            lDelta = cal.getTimeInMillis() - lRealTime;
            if (lDelta < 0) {
                lDelta += 24 * 60 * 60 * 1000;
            }
        } else if (nRepeatTime == 2) { // do once a week
            // The weekday uses Calendar's numbering, where SUNDAY is 1; a past result is pushed
            // one week on.
            cal.set(Calendar.DAY_OF_WEEK, Integer.parseInt(arrStrTime[0]));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrStrTime[1]));
            cal.set(Calendar.MINUTE, Integer.parseInt(arrStrTime[2]));
            cal.set(Calendar.SECOND, Integer.parseInt(arrStrTime[3]));
            lDelta = cal.getTimeInMillis() - lRealTime;
            if (lDelta < 0) {
                lDelta += 7 * 24 * 60 * 60 * 1000;
            }
        } else if (nRepeatTime == 3) { // do once a month
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrStrTime[0]));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arrStrTime[1]));
            cal.set(Calendar.MINUTE, Integer.parseInt(arrStrTime[2]));
            cal.set(Calendar.SECOND, Integer.parseInt(arrStrTime[3]));
            lDelta = cal.getTimeInMillis() - lRealTime;
            if (lDelta < 0) {
                // Months differ in length, so the next occurrence is taken from Calendar rather
                // than from a fixed span.
                cal.add(Calendar.MONTH, 1); // next month
                lDelta = cal.getTimeInMillis() - lRealTime;
            }
        }
        return lDelta;
    }

    //change notification number
    public static int GetNotificationNumber() {
        return mNotificationNumber;
    }

    public static void SetNotificationNumber(int nNumber) {
        mNotificationNumber = nNumber;
    }

    ApplicationInfo mAppInfo = null;
    PackageManager mPm = null;
    String mPackageName = "";

    /**
     * Parses one JSON request and sets its alarms. "repeat", "message" and "schedule" are
     * required; if any is missing, the exception is logged and nothing is cached or scheduled.
     * "title" defaults to empty and "nid" to 100. "servertime" is in seconds and "currtime" in
     * milliseconds, and both default to now.
     */
    private void ProcessMsgValue(String strValue) {
        try {
            //Get json value
            mPackageName = getPackageName();
            mPm = getPackageManager();
            mAppInfo = mPm.getApplicationInfo(mPackageName, 0);
            JSONObject objValue = new JSONObject(strValue);

            long lMilisecond = System.currentTimeMillis();
            long lServertime = lMilisecond;
            long lCurrtime = lMilisecond;
            int nRepeat = objValue.getInt("repeat");
            String strMessage = objValue.getString("message");
            String strSchedule = objValue.getString("schedule");
            int id = 100;
            String strTitle = "";

            if (objValue.has("title")) {
                strTitle = objValue.getString("title");
            }
            if (objValue.has("nid")) {
                id = objValue.getInt("nid");
            }
            if (objValue.has("servertime")) {
                lServertime = objValue.getLong("servertime") * 1000; //convert second to millisecond
            } else if (objValue.has("currtime")) {
                // without a server time, the time of the request itself is carried forward
                lServertime = objValue.getLong("currtime");
            }
            if (objValue.has("currtime")) {
                lCurrtime = objValue.getLong("currtime");
            } else {
                // Stored into the cached JSON so that a reload after a restart still knows when
                // the request was first made.
                objValue.put("currtime", lMilisecond);
            }

            AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            long lDelta = 0;

            // Example: servertime S seconds and a currtime one hour ago give S*1000 plus 3,600,000
            // ms. For a new request currtime is now, so this equals lServertime.
            long lRealServerTime = lServertime + (lMilisecond - lCurrtime);

            if (mCacheMessage != null) {
                mCacheMessage.put(id, objValue.toString());
            }

            // Schedule entries are comma-separated; for example, "08:00:00,20:00:00" with repeat 1
            // gives two daily alarms.
            String[] arrStrSchedule = strSchedule.split(",");
            for (int i = 0; i < arrStrSchedule.length; i++) {
                // A one-time entry counts from the time of its request; one that fell due before
                // this call has fired already and is not set again.
                lDelta = GetNotificationDeltaTime(nRepeat, arrStrSchedule[i], nRepeat == 0 ? lServertime : lRealServerTime);
                if (nRepeat == 0 && lDelta < 0 && lCurrtime < lMilisecond) {
                    continue;
                }
                // Example: nid 100 gives request codes 1100 and 2100 for the first two entries.
                // The code is also in the tp_timer data URI, so each entry gets its own
                // PendingIntent, and resending a request replaces its alarms rather than
                // duplicating them.
                int requestcode = id + (i + 1) * 1000;
                Intent launcher = new Intent();
                launcher.setAction("android.media.action.DISPLAY_NOTIFICATION");
                launcher.addCategory("android.intent.category.DEFAULT");
                launcher.setData(Uri.parse("tp_timer" + ":" + requestcode));
                launcher.putExtra("message", strMessage);
                launcher.putExtra("title", strTitle);
                launcher.putExtra("nid", id);

                PendingIntent broadcast = PendingIntent.getBroadcast(this, requestcode, launcher, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
                // Cancels any alarm already set with an equal PendingIntent, such as one from a
                // reload or from an earlier request with the same nid.
                mgr.cancel(broadcast);
                mPendingBroardcast.add(broadcast);
                if (nRepeat == 0) {
                    // The trigger is now plus the delta; a negative delta from a fresh one-time
                    // request gives a past time, which AlarmManager fires immediately.
                    mgr.set(AlarmManager.RTC_WAKEUP, lMilisecond + lDelta, broadcast);
                } else if (nRepeat == 1) {
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, lMilisecond + lDelta, 1000 * 60 * 60 * 24, broadcast);
                } else if (nRepeat == 2) { // do once a week
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, lMilisecond + lDelta, 1000 * 60 * 60 * 24 * 7, broadcast);
                } else if (nRepeat == 3) { // do once a month
                    // The long literal matters here: 30 days is 2,592,000,000 ms, above the int
                    // maximum of 2,147,483,647, while the daily and weekly intervals fit in an
                    // int.
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, lMilisecond + lDelta, 1000L * 60 * 60 * 24 * 30, broadcast);
                }
            }

        } catch (Exception ex) {
            Log.d(TAG, "ProcessMsgValue: " + ex.getMessage());
        }
    }

    final String CACHE_FILE = "nfcache";

    /**
     * Each cache line is the nid, written as a single character by write(int), followed directly
     * by the JSON and a newline; for example, nid 100 is stored as the character with code 100.
     */
    private void SaveData() {
        try {
            FileOutputStream fs = openFileOutput(CACHE_FILE, Context.MODE_PRIVATE);
            BufferedWriter fw = new BufferedWriter(new OutputStreamWriter(fs));

            Iterator<Map.Entry<Integer, String>> iter = mCacheMessage.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, String> entry = iter.next();
                fw.write(entry.getKey());
                fw.write(entry.getValue());
                fw.newLine();
            }
            fw.flush();
            fw.close();
            fs.close();
        } catch (Exception ex) {
            Log.d(TAG, "SaveData: " + ex.getMessage());
        }
    }

    private void LoadData() {
        try {
            FileInputStream fs = openFileInput(CACHE_FILE);
            InputStreamReader sr = new InputStreamReader(fs);
            BufferedReader br = new BufferedReader(sr);

            // Reads the one-character key that precedes each line. At end of file this returns -1
            // and the following readLine returns null, which ends the loop. A missing file on
            // first run throws, is logged, and leaves the cache empty.
            int nID = br.read();
            String strValue = "";
            while ((strValue = br.readLine()) != null) {
                mCacheMessage.put(nID, strValue);
                nID = br.read();
            }
            br.close();
            fs.close();
        } catch (Exception ex) {
            Log.d(TAG, "LoadData: " + ex.getMessage());
        }
    }
}
