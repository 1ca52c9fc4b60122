/*
 * Drives a full launch under Robolectric. It starts the test server, creates Welcome and takes the
 * intent Welcome starts, then creates NewsPortalActivity from that intent and waits until a shown
 * ListView has rows. Two depth-first walks over the decor view then find that list and gather the
 * visible texts. The decor view is drawn into a bitmap that is saved as a PNG, and the server is
 * stopped in a finally block whatever happened before.
 */
package com.calvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Runs the app as its device would, with the server stand-in: Welcome, then the main screen once
 * its first tab has news. Prints the texts on screen and writes target/screenshot.png. A launcher
 * (see the README), not one of the tests: the build leaves it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            // Welcome starts the main screen itself; waiting for its intent keeps whatever extras
            // Welcome puts into it.
            Intent next = TestSupport.waitFor(() -> shadowOf(welcome).getNextStartedActivity());
            Activity main = Robolectric.buildActivity(NewsPortalActivity.class, next).setup().visible().get();
            View screen = main.getWindow().getDecorView();
            TestSupport.waitFor(() -> firstList(screen) != null && firstList(screen).getChildCount() > 0);

            StringBuilder texts = new StringBuilder();
            collectTexts(screen, texts);
            System.out.println("Screen of " + main.getClass().getSimpleName() + ":\n" + texts);

            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    private static ListView firstList(View view) {
        // isShown also requires every ancestor to be visible, so lists inside hidden containers
        // are passed over.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view's children are hidden too, so the whole branch is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count as well; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
