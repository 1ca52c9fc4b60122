/*
 * Checks the settings screen and night mode without a backend. setUp only clears the app's
 * singletons and keeps the default SharedPreferences, which the tests read to see each choice
 * stored. The settings screen is reached as a user would reach it, through the main screen's menu
 * and the Intent that menu records. Night mode is judged by the theme's resolved window
 * background, and fresh activities are built to see the change because a theme is applied when an
 * activity is created.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvitec.bean.DiskCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The screens write their choices into these default preferences, so the tests read them
        // back from here.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SettingsActivity openFromMainScreen() {
        NewsPortalActivity main = Robolectric.buildActivity(NewsPortalActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the theme's windowBackground attribute and returns its resource id, which is the
     * colour resource when the theme points at one.
     */
    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId;
    }

    @Test
    public void settingsStoreEachChoiceAndBackReturnsToTheMainScreen() {
        // The page is a 20-character text repeated 300 times, so 6,000 ASCII characters. 400 such
        // entries hold 2,400,000 bytes of text, and 2,400,000 / 1,048,576 is about 2.29, the size
        // the screen is expected to show.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            page.append("cached article text ");
        }
        for (int i = 0; i < 400; i++) {
            DiskCacheUtil.getCacheUtil().editStringToDiskCache("http://a.example/" + i, page.toString());
        }
        SettingsActivity settings = openFromMainScreen();

        ((CheckBox) settings.findViewById(R.id.checkbox_load_image)).performClick();
        // Read with default false, so true proves the click stored the choice.
        assertTrue(prefs.getBoolean("com.calvedor.IMAGE_LOADING", false));
        CheckBox push = (CheckBox) settings.findViewById(R.id.checkbox_notification);
        assertTrue(push.isChecked());
        push.performClick();
        // Read with default true, so false proves the click stored the unchecked state.
        assertFalse(prefs.getBoolean("com.calvedor.PUSH_NEWS", true));

        settings.findViewById(R.id.setting_font_size).performClick();
        // The font size row opens a dialog. Checking the small option stores the string "-1" at
        // once, with no confirm step.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup_fontSize)).check(R.id.font_size_small);
        assertEquals("-1", prefs.getString("com.calvedor.FONT_SIZE", null));

        assertEquals("2.29MB", text(settings, R.id.cache_size));
        settings.findViewById(R.id.clear).performClick();
        // Clearing empties the cache, and zero is shown with no digit before the point.
        assertEquals(".00MB", text(settings, R.id.cache_size));

        assertEquals("Ver 3.1", text(settings, R.id.release_info));
        assertEquals(View.GONE, settings.findViewById(R.id.notify_update).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.notify_setting).getVisibility());

        settings.findViewById(R.id.privacy_policy).performClick();
        WebViewActivity policy = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("http://static.newsportal.example/privacypolicy/privacypolicy.htm",
                shadowOf((WebView) policy.findViewById(R.id.fragment)).getLastLoadedUrl());

        // Back does more than finish: it starts the main screen with FLAG_ACTIVITY_CLEAR_TOP and
        // slides it in from the left.
        settings.onBackPressed();
        assertEquals(R.anim.slide_in_left, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewsPortalActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void nightModeTurnsThisAndTheOtherScreensDark() {
        SettingsActivity settings = openFromMainScreen();
        // Before the switch, the theme is not the night one.
        assertNotEquals(R.color.background_night, windowBackground(settings));

        ((CheckBox) settings.findViewById(R.id.checkbox_night_mode)).performClick();

        assertTrue(prefs.getBoolean("com.calvedor.NIGHT_MODE", false));
        // A new settings screen is built because the theme takes effect only on creation, and it
        // also shows the box checked from the stored preference.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.color.background_night, windowBackground(again));
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_night_mode)).isChecked());
        // Other screens follow the same preference when they are created.
        assertEquals(R.color.background_night,
                windowBackground(Robolectric.buildActivity(NewsPortalActivity.class).setup().get()));
        assertEquals(R.color.background_night,
                windowBackground(Robolectric.buildActivity(FavoriteNewsActivity.class).setup().get()));
    }
}
