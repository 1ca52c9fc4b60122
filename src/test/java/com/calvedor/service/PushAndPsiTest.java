/*
 * Covers push registration, push notifications, the PSI screen and the PSI alarm. setUp resets
 * singletons first so that state kept by one test does not reach the next, and prefs is the
 * default SharedPreferences where the push switch is kept. Push messages built by push() are
 * passed straight to NewsGcmListenerService. The PSI tests start a server on port 80 and drive
 * either PsiActivity or the path from TopNewsReceiver to PsiReadService.
 */
package com.calvedor.service;

import static com.calvedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.calvedor.ContentActivity;
import com.calvedor.NewsPortalActivity;
import com.calvedor.PsiActivity;
import com.calvedor.R;
import com.calvedor.TestSupport;
import com.calvedor.bean.PsiSetting;
import com.calvedor.tool.TopNewsReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.selvitec.bean.NewsEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndPsiTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Builds a data-only message with a title, a link, source 15, category 0 and the id that the
     * notification is posted under.
     */
    private static RemoteMessage push(String title, String notificationId) {
        Map<String, String> data = new HashMap<>();
        data.put("Title", title);
        data.put("Link", "http://www.bbc.com/news/story-17");
        data.put("SourceId", "15");
        data.put("CategoryId", "0");
        data.put("NotificationId", notificationId);
        return new RemoteMessage("/topics/global", data);
    }

    @Test
    public void theMainScreenRegistersForPushAndTheAppIsTold() {
        // Setting up the main screen starts RegistrationIntentService; the test captures that
        // intent and runs the service itself below.
        NewsPortalActivity main = Robolectric.buildActivity(NewsPortalActivity.class).setup().get();
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // The receiver is registered before handleIntent runs so that the local
        // registrationComplete broadcast is caught; an AtomicBoolean lets the anonymous class set
        // a flag that the test can read.
        final AtomicBoolean told = new AtomicBoolean();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.set(true);
            }
        }, new IntentFilter("registrationComplete"));

        // handleIntent runs the service's work on the test thread, so both checks after it see the
        // result straight away.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        assertTrue(prefs.getBoolean("sentTokenToServer", false));
        assertTrue(told.get());
    }

    /**
     * Returns the NewsEntity saved in the tap intent of the notification with this id.
     */
    private NewsEntity tapped(int notificationId) {
        return (NewsEntity) shadowOf(notification(notificationId).contentIntent).getSavedIntent()
                .getSerializableExtra("com.calvedor.NEWS_ENTITY");
    }

    @Test
    public void aPushNotifiesWhenPushIsOnAndItsTapOpensTheArticle() {
        NewsGcmListenerService service = Robolectric.buildService(NewsGcmListenerService.class).create().get();

        service.onMessageReceived(push("Breaking", "3"));
        // The second message has no SourceId and no CategoryId, yet it must still be posted under
        // id 5 with its own title.
        RemoteMessage withoutIds = push("Later", "5");
        withoutIds.getData().remove("SourceId");
        withoutIds.getData().remove("CategoryId");
        service.onMessageReceived(withoutIds);

        // The notification's channel must be registered, because Android 8 and later need a
        // channel to show a notification.
        Notification shown = notification(3);
        assertEquals("Breaking", shown.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ContentActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://www.bbc.com/news/story-17",
                ((NewsEntity) tap.getSerializableExtra("com.calvedor.NEWS_ENTITY")).getLink());
        assertEquals("Breaking", tapped(3).getTitle());
        assertEquals("Later", tapped(5).getTitle());
        // Opening the second article, which has no source or category ids, must not fail during
        // setup.
        Robolectric.buildActivity(ContentActivity.class, shadowOf(notification(5).contentIntent).getSavedIntent()).setup();
        ContentActivity article = Robolectric.buildActivity(ContentActivity.class, tap).setup().get();
        // Pressing back in an article opened from a notification must start the main screen.
        article.onBackPressed();
        assertEquals(NewsPortalActivity.class.getName(),
                shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the next message already sees push turned off and no
        // notification 4 is posted.
        prefs.edit().putBoolean("com.calvedor.PUSH_NEWS", false).commit();
        service.onMessageReceived(push("Quiet", "4"));
        assertNull(notification(4));
    }

    private static String text(PsiActivity psi, int id) {
        return ((TextView) psi.findViewById(id)).getText().toString();
    }

    @Test
    public void psiScreenShowsTheRegionsInTheirBandsPm25AndOfflineTheLastReadings() throws Exception {
        StubServer server = TestSupport.startServer(80);
        try {
            PsiActivity psi = Robolectric.buildActivity(PsiActivity.class).setup().visible().get();
            // The test waits on the north reading because the readings arrive after the activity
            // has started.
            waitFor(() -> text(psi, R.id.psi_north).equals("24HR: 58"));
            TextView central = (TextView) psi.findViewById(R.id.psi_central);
            assertEquals("24HR: 64", central.getText().toString());
            // Central 64 is drawn in psi_50_color, while the PM2.5 value 18 below is drawn in
            // psi_0_color.
            assertEquals(context.getResources().getColor(R.color.psi_50_color), central.getCurrentTextColor());
            assertEquals("Island-wide 3-hr PSI: 72, 24-hr PSI: 64", text(psi, R.id.national_psi));
            assertTrue(text(psi, R.id.psi_info).endsWith("10 AM, 15 Dec 2026"));

            shadowOf(psi).clickMenuItem(R.id.action_settings);
            // The settings menu must pass PARENT_PSI to the screen it opens, as that screen's
            // parent.
            assertEquals("PARENT_PSI", shadowOf(psi).getNextStartedActivity().getStringExtra("com.calvedor.SETTING_PARENT_ACTIVITY"));

            // The PM2.5 button switches each region's text from the 24-hour PSI reading to the
            // PM2.5 reading.
            psi.findViewById(R.id.btn_pm25).performClick();
            assertEquals("PM2.5: 18", text(psi, R.id.psi_north));
            assertEquals(context.getResources().getColor(R.color.psi_0_color),
                    ((TextView) psi.findViewById(R.id.psi_north)).getCurrentTextColor());
        } finally {
            server.stop();
        }
        // After the server has stopped and with no network, a new PsiActivity must show the last
        // readings it got, central PM2.5 24, without waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PsiActivity offline = Robolectric.buildActivity(PsiActivity.class).setup().get();
        assertEquals("PM2.5: 24", text(offline, R.id.psi_central));
    }

    /**
     * Runs the alarm receiver, checks that it started PsiReadService, runs that service until it
     * leaves the foreground, and returns the last notification it showed while in the foreground.
     */
    private Notification alertAfterAlarm() throws Exception {
        new TopNewsReceiver().onReceive(context, new Intent());
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PsiReadService.class.getName(), read.getComponent().getClassName());
        PsiReadService service = Robolectric.buildService(PsiReadService.class, read).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isForegroundStopped());
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void anAlarmAlertsWhenTheDayPsiReachesTheAlertLevel() throws Exception {
        StubServer server = TestSupport.startServer(80);
        try {
            // With the default alert level, the foreground notification's title is just PSI.
            assertEquals("PSI", alertAfterAlarm().extras.getString(Notification.EXTRA_TITLE));

            // An alert level of 60 is below the 24-hour value of 64, so the notification names
            // that value, starts with the moderate advice text, and opens PsiActivity when tapped.
            PsiSetting.setAlertLevel(context, 60);
            Notification alert = alertAfterAlarm();
            assertEquals("24HR PSI: 64", alert.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(alert.extras.getString(Notification.EXTRA_TEXT).startsWith(context.getString(R.string.air_moderate_advice)));
            assertEquals(PsiActivity.class.getName(),
                    shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
