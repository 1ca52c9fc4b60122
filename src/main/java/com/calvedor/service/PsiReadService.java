/*
 * On each start with the network available, fetches PSI data and raises an alert notification when
 * the national 24-hour reading reaches the user's alert level. onStartCommand creates a PsiParser
 * in the parser field and runs PsiReadTask, which calls fetchXML off the main thread.
 * onPostExecute then calls buildNotification, which reads the same parser field, before the
 * service leaves the foreground and stops. On O and later onCreate first puts the service in the
 * foreground with a placeholder notification under the id the alert reuses.
 */
package com.calvedor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.selvitec.bean.NewsFactory;
import com.calvedor.PsiActivity;
import com.calvedor.R;
import com.calvedor.bean.PsiBean;
import com.calvedor.bean.PsiParser;
import com.calvedor.bean.PsiSetting;
import com.calvedor.bean.PsiConst;

import java.util.HashMap;

public class PsiReadService extends Service {
    private static final String CHANNEL_ID = "PSIChannel";
    private static final int NOTIFICATION_ID = 5;
    private PsiReadTask asyncTask;
    private NotificationManager mNotifyMgr;
    private NotificationManager mManager;
    /**
     * Shared between onStartCommand, which sets it, and buildNotification, which reads it after
     * the task's fetch.
     */
    private PsiParser parser;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // On O and later the channel must exist before posting. The foreground notification uses
        // id 5, the same as NOTIFICATION_ID, so a later alert replaces the "Checking PSI" one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            //Boolean value to set if lights are enabled for Notifications from this Channel
            channel.enableLights(false);
            //Boolean value to set if vibration are enabled for Notifications from this Channel
            channel.enableVibration(false);
            mNotifyMgr.createNotificationChannel(channel);
            startForeground(5, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notify_icon)
                    .setContentTitle("PSI")
                    .setContentText("Checking PSI")
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no network nothing is fetched, and the service leaves the foreground state without
        // removing its notification, and stops.
        if (NewsFactory.getInstance().checkNetworkAvailable(getApplicationContext(), false)) {
            // A fresh task and parser on every start, since an AsyncTask can run only once.
            asyncTask = new PsiReadTask();
            parser = new PsiParser();
            asyncTask.execute(parser);
        } else {
            // STOP_FOREGROUND_DETACH exists only from N; stopForeground(false) is the older way to
            // keep the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH);
            }
            else {
                stopForeground(false);
            }
            stopSelf();
        }
        // The intent is not read, so a sticky restart with a null intent simply fetches again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class PsiReadTask extends AsyncTask<PsiParser, Void, PsiParser> {
        private PsiParser parser;

        @Override
        protected PsiParser doInBackground(PsiParser... params) {
            parser = params[0];
            // onStartCommand always passes a new parser; a null one would skip the fetch and
            // return null, and onPostExecute would then neither alert nor stop.
            if (params[0] != null) {
                params[0].fetchXML(getApplicationContext());
            }
            return parser;
        }

        @Override
        protected void onPostExecute(PsiParser result) {
            if (result != null) {
                // The alert is built first so that, on N and later, it becomes the foreground
                // notification before the detach keeps it shown after the service stops.
                buildNotification();

                // Leave the foreground state, keeping the notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_DETACH);
                }
                else {
                    stopForeground(false);
                }
                stopSelf();
            }
        }
    }

    private void buildNotification() {
        // Reads the field, not the task's copy; both hold the same object once the fetch is done.
        HashMap<String, PsiBean> psiMap = parser.getCurrentPsi(getApplicationContext());
        String title;
        String message;
        int psi24Hr = 0;

        try {
            // Without a national entry no alert is made, and the service still stops.
            if (psiMap.containsKey(PsiConst.ID_NATIONAL)) {
                String latestPSI = psiMap.get(PsiConst.ID_NATIONAL).getPsi24hr();
                // A reading that is not an integer throws NumberFormatException, caught below, so
                // no alert is shown.
                psi24Hr = Integer.valueOf(latestPSI);

                // Alert if at or above the alert level
                if (psi24Hr >= PsiSetting.getAlertLevel(getApplicationContext())) {
                    title = "24HR PSI: " + latestPSI;
                    // The advice comes from the first range bound the reading does not exceed,
                    // checked RANGE1 to RANGE4 in turn; a reading above RANGE4 gets the hazardous
                    // advice.
                    if (psi24Hr <= PsiConst.RANGE1) {
                        message = getResources().getString(R.string.air_good_advice);
                    } else if (psi24Hr <= PsiConst.RANGE2) {
                        message = getResources().getString(R.string.air_moderate_advice);
                    } else if (psi24Hr <= PsiConst.RANGE3) {
                        message = getResources().getString(R.string.air_unhealthy_advice);
                    } else if (psi24Hr <= PsiConst.RANGE4) {
                        message = getResources().getString(R.string.air_very_unhealthy_advice);
                    } else {
                        message = getResources().getString(R.string.air_hazardous_advice);
                    }
                    // The parser's update time is appended directly to the advice text.
                    message += "Latest update at " + parser.getDatetime();

                    showNotification(title, message);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String title, String message) {
        Intent intent = new Intent(this, PsiActivity.class);
        // Needed to start an activity from a service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent, updated on each alert.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notify_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify_icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        // On N and later the alert goes through startForeground under the same id as any
        // placeholder, replacing it; earlier versions post it with notify, skipped if the manager
        // is null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            startForeground(NOTIFICATION_ID, notification);
        }
        else if (mNotifyMgr != null){
            mNotifyMgr.notify(NOTIFICATION_ID, notification);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
