/*
 * Turns an incoming Firebase data message into a news notification. onMessageReceived copies the
 * Title, Link, SourceId and CategoryId entries into a NewsEntity when the push setting is on, and
 * sendNotification posts it with a tap action that opens ContentActivity with the entity in its
 * extras.
 */
package com.calvedor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.Util;
import com.calvedor.ContentActivity;
import com.calvedor.R;

import java.util.Map;

public class NewsGcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "GCM";
    private static final String CHANNEL_ID = "Push.Channel";

    /**
     * Called when message is received.
     *
     * @param message Message instance.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();
        Map<String, String> data = message.getData();
        NewsEntity entity = new NewsEntity();

        // Check settings
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The setting defaults to true, so pushes are shown unless it has been turned off; when
        // off the message is dropped.
        if (settings.getBoolean(Util.PUSH_NEWS, true)) {
            entity.setTitle(data.get("Title"));
            entity.setLink(data.get("Link"));
            // Absent ids stay unset on the entity; a present value that is not a number makes
            // Integer.valueOf throw NumberFormatException out of this method.
            if (data.get("SourceId") != null) {
                entity.setNewsSourceId(Integer.valueOf(data.get("SourceId")));
            }
            if (data.get("CategoryId") != null) {
                entity.setNewsCategoryId(Integer.valueOf(data.get("CategoryId")));
            }
            // Messages without NotificationId all use 0, so each replaces the previous one;
            // distinct ids show side by side.
            int notificationId = 0;
            if (data.get("NotificationId") != null) {
                notificationId = Integer.valueOf(data.get("NotificationId"));
            }

            Log.d(TAG, "Title: " + entity.getTitle());
            Log.d(TAG, "SourceId: " + entity.getNewsSourceId());

            sendNotification(entity, notificationId);
        }
    }

    @Override
    public void onNewToken(String s) {
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param entity News to display.
     */
    private void sendNotification(NewsEntity entity, int notificationId) {
        Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra(Util.NEWS_ENTITY, entity);
        intent.putExtra(Util.FAVORITE_NEWS, true);
        intent.putExtra(Util.EXTERNAL_LINK, false);
        intent.putExtra(Util.PUSH_NEWS, true);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the request code, so each id keeps its own PendingIntent and
        // entity; FLAG_ONE_SHOT lets it open once. CLEAR_TOP reuses an existing ContentActivity by
        // closing the activities above it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run on
            // every message.
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notify_bar_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(entity.getTitle())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        mgr.notify(notificationId, builder.build());
    }
}
