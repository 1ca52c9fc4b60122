/*
 * Exercises the main screen's portal menus and the category screens they open, on top of the app
 * started through Welcome against the StubServer rule. setUp leaves a visible NewsPortalActivity
 * in main. menuList clicks a menu item and waits until the fragment in the container has a list
 * with an adapter, and position finds a row by its text. Category screens are built from the
 * Intent the previous screen recorded, and tabTitles waits for their pager before reading tab
 * labels, so data loaded on background threads is in place before any assertion.
 */
package com.calvedor;

import static com.calvedor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.addsource.EditSubCategoryActivity;
import com.calvedor.addsource.view.DragGrid;
import com.calvedor.fragment.NewsListFragment;
import com.selvitec.bean.NewsFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalsTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private NewsPortalActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test gets a main screen whose portals came from the backend the rule started, after
        // the rule cleared the singletons.
        main = TestSupport.launchMainScreen();
    }

    private ListView menuList(int menuItem) throws Exception {
        shadowOf(main).clickMenuItem(menuItem);
        // Returns null until the shown fragment has its view and its list has an adapter, which
        // keeps waitFor looping.
        return waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            ListView list = shown.getView() == null ? null : (ListView) shown.getView().findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null ? list : null;
        });
    }

    /**
     * Compares the adapter's items with equals, so it relies on the items being the names
     * themselves. It returns the first match and fails the test when none matches.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static List<String> tabTitles(SubCategoryActivity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        // Waits for the pager's adapter before reading the TabLayout, so titles are read only
        // after the screen has set up its pages.
        waitFor(() -> pager.getAdapter() != null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static SubCategoryActivity open(Intent intent) {
        // visible() attaches the window, which the on-screen check of the first news row needs.
        return Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().visible().get();
    }

    @Test
    public void portalListOpensCategoryTabsWithTheirNews() throws Exception {
        ListView portals = menuList(R.id.action_portals);
        assertEquals(5, portals.getAdapter().getCount());

        portals.performItemClick(null, position(portals, "Yahoo 香港"), 0);
        Intent yahoo = shadowOf(main).getNextStartedActivity();
        // The default passed is 0, so reading -1 proves the extra was set rather than missing.
        assertEquals(-1, yahoo.getIntExtra("categoryid", 0));
        SubCategoryActivity categories = open(yahoo);
        assertEquals(Arrays.asList("港聞", "國際", "財經"), tabTitles(categories));
        assertEquals("Yahoo 香港", ((TextView) categories.findViewById(R.id.title)).getText().toString());
        // The portal name goes to the title view, while the toolbar's own title stays empty.
        assertTrue(TextUtils.isEmpty(((Toolbar) categories.findViewById(R.id.toolbar)).getTitle()));
        ViewPager pager = (ViewPager) categories.findViewById(R.id.mViewPager);
        // Takes the page 0 fragment from the adapter. The test then waits for its list adapter to
        // hold the ten items of the first load.
        NewsListFragment hongKong = (NewsListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> hongKong.getListAdapter() != null && hongKong.getListAdapter().getCount() == 10);
        TestSupport.assertOnScreen(hongKong.getListView().getChildAt(0));
        // Selecting index 9, the last of the ten rows, must grow the list to 12, so reaching the
        // end of the list loads more news.
        hongKong.getListView().setSelection(9);
        waitFor(() -> hongKong.getListAdapter().getCount() == 12);

        portals.performItemClick(null, position(portals, "大榴莲网"), 0);
        Intent dll = shadowOf(main).getNextStartedActivity();
        // This portal opens a CategoryActivity with a list of top categories instead of tabs.
        // Choosing the first of them then opens the sub-category tabs.
        assertEquals(CategoryActivity.class.getName(), dll.getComponent().getClassName());
        CategoryActivity top = Robolectric.buildActivity(CategoryActivity.class, dll).setup().visible().get();
        ListView topCategories = waitFor(() -> {
            ListView list = (ListView) top.findViewById(R.id.fragment);
            return list.getAdapter() != null ? list : null;
        });
        assertEquals(Arrays.asList("新聞", "奇趣"), Arrays.asList(topCategories.getAdapter().getItem(0), topCategories.getAdapter().getItem(1)));
        topCategories.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("新聞", "獅城", "大馬", "中國", "香港"),
                tabTitles(open(shadowOf(top).getNextStartedActivity())));
    }

    @Test
    public void choosingPortalsTogglesTheirUseAndThePortalListFollows() throws Exception {
        // The select-portals list shows every portal with a check for whether it is in use, and
        // the one tested here starts checked.
        ListView all = menuList(R.id.action_select_portals);
        int bbc = position(all, "BBC");
        assertTrue(((CheckedTextView) all.getAdapter().getView(bbc, null, all)).isChecked());

        // One click clears the check, and the factory's in-use list, read through
        // getInUsedPortals, changes with it.
        all.performItemClick(null, bbc, 0);
        assertFalse(((CheckedTextView) all.getAdapter().getView(bbc, null, all)).isChecked());
        assertFalse(NewsFactory.getInstance().getInUsedPortals(main).contains(15));

        ListView portals = menuList(R.id.action_portals);
        // Five portals minus the one turned off, and the others still open their category tabs.
        assertEquals(4, portals.getAdapter().getCount());
        portals.performItemClick(null, position(portals, "明報"), 0);
        assertEquals(SubCategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second click turns the portal back on, after which it is listed and opens like the
        // others.
        all = menuList(R.id.action_select_portals);
        all.performItemClick(null, position(all, "BBC"), 0);
        portals = menuList(R.id.action_portals);
        portals.performItemClick(null, position(portals, "BBC"), 0);
        assertEquals(SubCategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void draggedSubCategoriesKeepTheirOrderUntilReset() throws Exception {
        // Built by hand rather than from the portal list, with source 9 and top category 0.
        Intent dll = new Intent(main, SubCategoryActivity.class).putExtra("com.calvedor.NEWS_SOURCE_ID", 9).putExtra("categoryid", 0);
        SubCategoryActivity categories = open(dll);
        // The result is unused; the call only waits until the tabs are set up before the edit menu
        // is used.
        tabTitles(categories);
        shadowOf(categories).clickMenuItem(R.id.action_edit_category);
        Intent edit = shadowOf(categories).getNextStartedActivity();
        // The editor's extras use other keys, sourceId and categoryId. Each default passed differs
        // from the expected value, so a missing extra fails.
        assertEquals(9, edit.getIntExtra("sourceId", 0));
        assertEquals(0, edit.getIntExtra("categoryId", -1));

        EditSubCategoryActivity editor = Robolectric.buildActivity(EditSubCategoryActivity.class, edit).setup().visible().get();
        // Waits for four laid-out cells in the user grid, because the drag below needs child views
        // with positions.
        DragGrid grid = waitFor(() -> {
            DragGrid g = (DragGrid) editor.findViewById(R.id.userGridView);
            return g.getAdapter() != null && g.getChildCount() == 4 ? g : null;
        });
        // A long press on the first cell starts the drag, then a move to the centre of the third
        // cell and a lift drop it there. Child coordinates are relative to the grid, as are the
        // touch events dispatched to it.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View target = grid.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Back closes the editor, and the category screen is then handed a cancelled result but
        // must still pick up the new order.
        editor.onBackPressed();
        shadowOf(categories).receiveResult(edit, android.app.Activity.RESULT_CANCELED, null);
        // The second tab moves to fourth place, while the first tab stays where it was.
        List<String> dragged = Arrays.asList("新聞", "大馬", "中國", "獅城", "香港");
        waitFor(() -> tabTitles(categories).equals(dragged));
        // A fresh screen from the same Intent shows the dragged order too, so the order was stored
        // and not only held by the open screen.
        assertEquals(dragged, tabTitles(open(dll)));

        // Reset on a new editor brings back the built order for the next screen opened.
        EditSubCategoryActivity again = Robolectric.buildActivity(EditSubCategoryActivity.class, edit).setup().get();
        again.findViewById(R.id.btn_reset).performClick();
        assertEquals(Arrays.asList("新聞", "獅城", "大馬", "中國", "香港"), tabTitles(open(dll)));
    }
}
