/*
 * Shared set-up for the Robolectric tests. It clears the app's process-wide singletons, starts a
 * StubServer and routes HTTP through it, and runs the main looper until asynchronous work yields a
 * value. The Server rule ties the reset and the server start to each test, always resetting before
 * starting, and launchMainScreen then goes through Welcome as the app does. portal builds one JSON
 * entry of the backend's portal list, and portals parses a list of them, so ManagersTest can feed
 * the database managers without a server.
 */
package com.calvedor;

import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.calvedor.adapter.NewsArrayAdapter;
import com.calvedor.addsource.bean.NewsCategoryManage;
import com.calvedor.addsource.bean.NewsSubCategoryManage;
import com.calvedor.addsource.bean.NewspaperManage;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.addsource.bean.SectionSourceManage;
import com.calvedor.domain.VolleyUtil;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * Test helpers: the app keeps process-wide singletons that a new test's application must not
 * inherit, and portal lists are built from the backend's JSON.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Drops the factory instance and the manager singletons, so the next getInstance or getManage
     * builds them again for the current test's application. The cache, the request queue and the
     * image loader are private, so they are nulled by reflection.
     */
    public static void resetSingletons() throws Exception {
        NewsFactory.getInstance().destroyInstance();
        NewspaperManage.newspaperManage = null;
        SectionManage.sectionManage = null;
        SectionSourceManage.sectionSourceManage = null;
        NewsCategoryManage.newsCategoryManage = null;
        NewsSubCategoryManage.newsSubCategoryManage = null;
        setStatic(DiskCacheUtil.class, "cacheUtil");
        setStatic(VolleyUtil.class, "requestQueue");
        setStatic(NewsArrayAdapter.class, "imageLoader");
    }

    /** The server stand-in on a free port, set as the app's HTTP proxy. */
    public static StubServer startServer() throws Exception {
        // Port 0 asks StubServer for a free port.
        return startServer(0);
    }

    /** The same on a given port: 80 also takes the calls made without the proxy (see stubs/hosts). */
    public static StubServer startServer(int port) throws Exception {
        return startServer(Paths.get("stubs"), port);
    }

    /** The same from another stubs folder, such as one whose backend holds other news. */
    public static StubServer startServer(Path stubs, int port) throws Exception {
        StubServer server = new StubServer(stubs, port);
        // System properties are process-wide, so the latest server started takes all proxied
        // calls. getPort is used rather than the port asked for, because 0 only gets its real port
        // once the server starts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Around each test: fresh singletons, and the server stand-in on a free port as the proxy. */
    public static class Server extends ExternalResource {
        private StubServer server;

        @Override
        protected void before() throws Exception {
            // The singletons are cleared before the server starts, so no singleton built for an
            // earlier test's application is reused.
            resetSingletons();
            server = startServer();
        }

        @Override
        protected void after() {
            // Stopped after each test so the port is freed, while the proxy properties stay as set
            // until the next start.
            server.stop();
        }

        public StubServer get() {
            return server;
        }
    }

    /** Starts the app from Welcome and opens the main screen it goes to. */
    public static NewsPortalActivity launchMainScreen() throws Exception {
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent next = waitFor(() -> Shadows.shadowOf(welcome).getNextStartedActivity());
        return Robolectric.buildActivity(NewsPortalActivity.class, next).setup().visible().get();
    }

    /**
     * Runs the main looper, as the app's UI thread would, until the value is there (not null and
     * not false); network and database work go on in their own threads meanwhile.
     */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        // The deadline is 15 seconds of real time. Each pass idles 100 ms of looper time to run
        // posted tasks and callbacks, then sleeps 20 ms so background threads can post their
        // results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            T result = value.call();
            // A Callable returning Boolean ends the wait only on true, and any other non-null
            // value is returned as the result.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The view is shown, and laid out with some of it inside the screen. */
    public static void assertOnScreen(View view) {
        assertTrue(view.isShown() && view.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Sets the named static field to null. The null receiver is how Field.set addresses a static
     * field, and setAccessible lets it reach private fields.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Portals as Welcome builds them from the backend's portalList. */
    public static SparseArray<NewsPortal> portals(String portalListJson) throws JSONException {
        JSONArray list = new JSONArray(portalListJson);
        SparseArray<NewsPortal> portals = new SparseArray<>();
        for (int i = 0; i < list.length(); i++) {
            NewsPortal portal = new NewsPortal();
            portal.fromJson(list.getJSONObject(i));
            // Keyed by sourceId, so a later entry with the same id replaces an earlier one.
            portals.put(portal.getSourceId(), portal);
        }
        return portals;
    }

    /** One portal entry of the backend's list; each category is "title:type" or "-title:type" for a sub-category. */
    public static String portal(int id, String name, int categoryType, String... categories) {
        StringBuilder json = new StringBuilder();
        json.append("{\"sourceId\":").append(id).append(",\"portalName\":\"").append(name)
                .append("\",\"portalLink\":\"http://portal").append(id).append(".example\",\"categoryType\":")
                .append(categoryType).append(",\"isNative\":true,\"jsEnabled\":false,\"defaultFontSize\":100,\"newsClassifies\":[");
        for (int i = 0; i < categories.length; i++) {
            boolean sub = categories[i].startsWith("-");
            // Every hyphen is removed, not only the leading one. The title is the part before the
            // colon and the type the part after, so "-Football:sports_news" gives sub true, title
            // Football and type sports_news.
            String[] parts = categories[i].replace("-", "").split(":");
            // Each category's id is its index in the list, counting sub-categories, so "Sport",
            // "-Football", "-Tennis", "News" get ids 0 to 3.
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"type\":\"").append(parts[1])
                    .append("\",\"title\":\"").append(parts[0]).append("\",\"url\":\"http://portal").append(id)
                    .append(".example/c").append(i).append("\",\"subCategories\":").append(sub).append("}");
        }
        return json.append("]}").toString();
    }
}
