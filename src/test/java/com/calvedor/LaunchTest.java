/*
 * Drives the app's start screen, Welcome, under Robolectric against the StubServer that the rule
 * starts before each test, and checks where the app goes next and what it stores. Each test builds
 * Welcome and lets TestSupport.waitFor run the main looper until an activity start is recorded. It
 * then inspects the Intent, the database managers or the disk cache. The rule clears the app's
 * singletons first, so every test reads the backend afresh rather than a portal list left by an
 * earlier test.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewspaperManage;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.app.AppApplication;
import com.calvedor.fragment.ChannelPagerFragment;
import com.selvitec.bean.DiskCacheUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Returns the first activity Welcome starts. waitFor keeps running the main looper while the
     * backend request completes on its own thread, and fails after its timeout if no start is
     * recorded.
     */
    private static Intent launch() throws Exception {
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        return TestSupport.waitFor(() -> shadowOf(welcome).getNextStartedActivity());
    }

    private static List<String> names(List<NewsDBItem> items) {
        List<String> names = new ArrayList<>();
        for (NewsDBItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void launchStoresTheBackendsPortalsAndOpensTheMainScreen() throws Exception {
        Intent next = launch();

        assertEquals(NewsPortalActivity.class.getName(), next.getComponent().getClassName());
        // Read back through the same SQLHelper the app uses, so this checks what Welcome wrote to
        // the database from the backend's answer.
        List<String> papers = names(NewspaperManage.getManage(AppApplication.getApp().getSQLHelper()).getUserItems());
        assertEquals(5, papers.size());
        assertTrue(papers.contains("大榴莲网"));
        List<String> sections = names(SectionManage.getManage(AppApplication.getApp().getSQLHelper()).getUserItems());
        assertEquals("top_news", sections.get(0));
        assertTrue(sections.contains("hong_kong_news"));

        // Builds the main screen from the very Intent Welcome produced, so any extras it carries
        // are applied.
        NewsPortalActivity main = Robolectric.buildActivity(NewsPortalActivity.class, next).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ChannelPagerFragment);
    }

    @Test
    public void anotherBackendVersionAsksFirstAndDismissGoesOn() throws Exception {
        // Makes the backend report version 2, which the test expects to make Welcome ask with a
        // dialog before moving on.
        server.get().setVersion(2);
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        AlertDialog dialog = TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Version Check", shadowOf(dialog).getTitle().toString());
        // The negative button dismisses the dialog, and the launch must then go on to the main
        // screen rather than stop there.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent next = TestSupport.waitFor(() -> shadowOf(welcome).getNextStartedActivity());
        assertEquals(NewsPortalActivity.class.getName(), next.getComponent().getClassName());
        // After the dismissal, the version_check entry in the disk cache holds "1", not the
        // server's 2.
        assertEquals("1", DiskCacheUtil.getCacheUtil().getStringFromDiskCache("version_check"));
    }

    @Test
    public void unreachableBackendOrAnAnswerWithoutPortalsStillOpensTheMainScreen() throws Exception {
        // With the rule's server stopped, proxied requests reach a port where nothing listens, and
        // Welcome must still open the main screen.
        server.get().stop();

        Intent next = launch();

        assertEquals(NewsPortalActivity.class.getName(), next.getComponent().getClassName());

        Path stubs = Files.createTempDirectory("stubs");
        Files.createDirectories(stubs.resolve("data"));
        Files.write(stubs.resolve("data/backend.json"), "{\"version\": 1}".getBytes(StandardCharsets.UTF_8));
        // Port 0 picks a free port, and startServer also points the proxy properties at this
        // server. This launch therefore reads an answer that has a version but no portal list.
        StubServer noPortals = TestSupport.startServer(stubs, 0);
        try {
            assertEquals(NewsPortalActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            noPortals.stop();
        }
    }
}
