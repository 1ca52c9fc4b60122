/*
 * Downloads news for pairs of portal and category ids passed in the start intent, then fetches
 * each news link into the disk cache while a foreground notification shows progress.
 * onStartCommand reads the two integer lists and runs a NewsListDownloadTask on a background
 * executor. The task first refreshes each category's news list to count the items, then caches the
 * items one by one and publishes a running count. The notificationBuilder field is shared:
 * onCreate and showNotification replace it, and the task's main-thread callbacks update and repost
 * it under NOTIFICATION_ID. Each task stops the service with its own start id when it finishes.
 */
package com.calvedor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.CategoryActivity;
import com.calvedor.R;
import com.calvedor.SubCategoryActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadService extends Service {
    /**
     * Bundle keys for the two integer lists; entries at the same index form one portal and
     * category pair.
     */
    public static final String SOURCE_ID_LIST = "SOURCE_ID_LIST";
    public static final String CATEGORY_ID_LIST = "CATEGORY_ID_LIST";

    /**
     * Every foreground post in this class uses this id, so each new post replaces the previous
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 10;
    private static final String CHANNEL_ID = "Download.Channel";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Passed to each category's news list update; any message it receives shows the update-failed
     * toast.
     */
    private ToastHandler mHandler;

    /**
     * Holds the context through a WeakReference so a queued message does not keep the service from
     * being collected; if the context is gone the message is dropped.
     */
    private static class ToastHandler extends Handler {
        private final WeakReference<Context> mActivity;
        public ToastHandler(Context activity)
        {
            mActivity = new WeakReference<> (activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context activity = mActivity.get();
            if (activity != null) {
                Toast.makeText(activity, R.string.toast_update_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate() {
        // Create the Handler object (on the main thread by default)
        mHandler = new ToastHandler(this);

        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only on O and later is the service put in the foreground here; on older versions
        // notificationBuilder stays null until showNotification, and progress updates before then
        // are skipped by their null checks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            //Boolean value to set if lights are enabled for Notifications from this Channel
            channel.enableLights(false);
            //Boolean value to set if vibration are enabled for Notifications from this Channel
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notify_icon)
                    .setContentTitle(getString(R.string.app_name)).setContentText(
                            "Downloading News");
            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Download", "onStartCommand");
        // A null intent comes from the system restarting the sticky service; there is nothing to
        // download, so that start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return Service.START_STICKY;
        }

        Bundle bundle = intent.getExtras();
        List<Integer> sourceIds = null;
        List<Integer> categoryIds = null;
        if (bundle != null) {
            sourceIds = bundle.getIntegerArrayList(SOURCE_ID_LIST);
            categoryIds = bundle.getIntegerArrayList(CATEGORY_ID_LIST);
            Log.d("Download", String.valueOf(categoryIds != null ? categoryIds.size() : 0));
        }

        if (categoryIds != null) {
            NewsListDownloadTask downloadTask = new NewsListDownloadTask();
            // Kept so onPostExecute can call stopSelf(startId), which stops the service only if no
            // later start has arrived.
            downloadTask.startId = startId;
            // From HONEYCOMB plain execute runs tasks one at a time on a shared serial executor;
            // the thread pool lets tasks from overlapping starts run at the same time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceIds,
                        categoryIds);
            }
            else {
                downloadTask.execute(sourceIds, categoryIds);
            }
            Toast.makeText(getApplicationContext(), getString(R.string.download_start),
                    Toast.LENGTH_SHORT).show();
            Log.d("Download", "Source ID: " + String.valueOf(sourceIds.size()));
            // The notification opens the screen of the first source only, and it replaces
            // notificationBuilder, which the running task then updates.
            if (sourceIds.size() > 0) {
                showNotification(getString(R.string.download_in_progress), sourceIds.get(0));
            }
        }
        else {
            // Without a category list nothing runs: the notification is removed and this start is
            // stopped.
            this.stopForeground(true);
            stopSelf(startId);
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("SERVICE-DESTROY", "DESTORY");
    }

    /**
     * Params are the source list then the category list; progress values are the count of items
     * processed so far.
     */
    private class NewsListDownloadTask extends AsyncTask<List<Integer>, Integer, Void> {
        /**
         * Written in the first pass of doInBackground and read on the main thread as the progress
         * bar maximum.
         */
        private int newsSize = 0;
        private int startId;

        @Override
        protected Void doInBackground(List<Integer>... params) {
            // Pairs are matched by index and the shorter list sets the count: sources [3, 5, 7]
            // with categories [1, 2] give size 2 and the pairs (3, 1) and (5, 2).
            int size = Math.min(params[0].size(), params[1].size());
            Log.i("Download",
                    "News channels: " + size + " Portal:" + params[0] + " Channel:" + params[1]);
            // First pass: refresh each list and total its items, so the bar's maximum is known
            // before any item is cached; a pair whose portal or category is not found adds
            // nothing.
            for (int i = 0; i < size; i++) {
                NewsPortal portal = NewsFactory.getInstance().getPortal(params[0].get(i));
                if (portal != null) {
                    NewsClassify category = portal.getNewsClassifies().get(params[1].get(i));
                    if (category != null) {
                        category.updateNewsList(getApplicationContext(), 0, 0, mHandler);
                        newsSize += category.getNewsList().size();
                    }
                }
            }

            Log.i("Download", "News size: " + newsSize);
            int progress = 0;
            // Second pass looks each pair up again and caches the items of its list.
            for (int i = 0; i < size; i++) {
                NewsPortal portal = NewsFactory.getInstance().getPortal(params[0].get(i));
                if (portal != null) {
                    NewsClassify category = portal.getNewsClassifies().get(params[1].get(i));

                    // Download news
                    if (category != null) {
                        List<NewsEntity> news = category.getNewsList(getApplicationContext());
                        for (NewsEntity entity : news) {
                            try {
                                DiskCacheUtil.getCacheUtil().getCachedDocument(entity.getLink());
                                Log.i("Download", "News downloaded");
                            }
                            catch (IOException e) {
                                Log.i("Download", "Download news failed");
                                e.printStackTrace();
                            }
                            // A failed fetch is logged above and still counts here, so with lists
                            // of 4 and 6 items progress runs from 1 to 10 whether or not each
                            // fetch succeeds.
                            progress++;
                            publishProgress(progress);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (notificationBuilder != null) {
                // Runs on the main thread; reposting with the same id updates the one notification
                // in place.
                notificationBuilder.setProgress(newsSize, progress[0], false);
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
                Log.i("Download", String.valueOf(((float) progress[0]) / newsSize));
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (notificationBuilder != null) {
                // A maximum of 0 with indeterminate false removes the bar.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentText(getString(R.string.download_finished));
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
            }
            // The finished notification stays shown once the service leaves the foreground. The
            // service stops unless a later download has started.
            DownloadService.this.stopForeground(false);
            stopSelf(startId);
        }
    }

    /**
     * Called from onStartCommand after the task is started; it swaps in a new builder with a tap
     * action, so later progress updates carry that action.
     */
    void showNotification(String title, int sourceID) {
        // The portal's screen, opened as the portal list opens it.
        Intent intent = new Intent(this, NewsFactory.getInstance().getPortal(sourceID).getCategoryType() == 0
                ? SubCategoryActivity.class : CategoryActivity.class);
        intent.putExtra("com.calvedor.NEWS_SOURCE_ID", sourceID);
        intent.putExtra("categoryid", -1);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent whose extras the newest
        // call overwrites; FLAG_ONE_SHOT lets it fire once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notify_bar_icon)
                    .setContentTitle(getString(R.string.app_name)).setContentText(title)
                    .setAutoCancel(true).setContentIntent(contentIntent);
        }
        else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notify_bar_icon)
                    .setContentTitle(getString(R.string.app_name)).setContentText(title)
                    .setAutoCancel(true).setContentIntent(contentIntent);
        }
        // On versions before O this is the first startForeground call, so the service enters the
        // foreground only here.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }
}
