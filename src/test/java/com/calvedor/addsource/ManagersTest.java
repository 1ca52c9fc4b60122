/*
 * Tests the database managers behind portals, sections, section sources, categories and
 * sub-categories, feeding them portal lists built with TestSupport.portal instead of a backend.
 * upgrade runs the same steps Welcome runs on a new start, so calling it twice models an app start
 * after the backend's list changed. The managers are singletons that share one SQLHelper and hold
 * the source, category or section last set on them, so the helpers set that state right before
 * each read. setUp clears the singletons so each test builds them again for its own application.
 */
package com.calvedor.addsource;

import static com.calvedor.TestSupport.portal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.calvedor.TestSupport;
import com.calvedor.addsource.bean.NewsCategoryItem;
import com.calvedor.addsource.bean.NewsCategoryManage;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsSubCategoryItem;
import com.calvedor.addsource.bean.NewsSubCategoryManage;
import com.calvedor.addsource.bean.NewspaperManage;
import com.calvedor.addsource.bean.SectionManage;
import com.calvedor.addsource.bean.SectionSourceManage;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsFactoryBase;
import com.selvitec.bean.NewsPortal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private SQLHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        helper = AppApplication.getApp().getSQLHelper();
    }

    /** What Welcome does with the backend's portal list, at a new start of the app. */
    private void upgrade(String... portals) throws Exception {
        SparseArray<NewsPortal> portalList = TestSupport.portals("[" + String.join(",", portals) + "]");
        // Destroying first makes getInstance build a new factory, which then holds only this list.
        // The managers' onUpgrade calls come last, after the factory has analysed the channels.
        NewsFactory.getInstance().destroyInstance();
        NewsFactoryBase factory = NewsFactory.getInstance();
        factory.setNewsPortals(portalList);
        factory.analyseChannelInfo(portalList);
        NewspaperManage.getManage(helper).onUpgrade(helper, portalList);
        SectionManage.getManage(helper).onUpgrade(helper, portalList);
    }

    private static List<String> names(List<NewsDBItem> items) {
        List<String> names = new ArrayList<>();
        for (NewsDBItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private List<String> categories(int sourceId) {
        // The manager is shared, so the source id is set before every read, and the cast reaches
        // setSourceId.
        NewsCategoryManage manage = (NewsCategoryManage) NewsCategoryManage.getManage(helper);
        manage.setSourceId(sourceId);
        return names(manage.getUserItems());
    }

    private NewsSubCategoryManage subCategories(int sourceId, int categoryId) {
        NewsSubCategoryManage manage = (NewsSubCategoryManage) NewsSubCategoryManage.getManage(helper);
        manage.setSourceId(sourceId);
        manage.setCategoryId(categoryId);
        return manage;
    }

    private List<String> sources(String section) {
        SectionSourceManage manage = (SectionSourceManage) SectionSourceManage.getManage(helper);
        manage.setChannel(section);
        return names(manage.getUserItems());
    }

    @Test
    public void upgradeStoresPortalsSectionsSourcesAndCategories() throws Exception {
        // Beta's entries get ids 0 to 3. The two sub-categories follow Sport, which has id 0, so
        // they belong to it and are left out of Beta's top categories.
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news"),
                portal(2, "Beta", 1, "Sport:sports_news", "-Football:sports_news", "-Tennis:sports_news", "News:top_news"));

        assertEquals(Arrays.asList("Alpha", "Beta"), names(NewspaperManage.getManage(helper).getUserItems()));
        // Sections are listed in the order their types first appear, Alpha's before Beta's, with
        // top_news once although both portals have it.
        assertEquals(Arrays.asList("top_news", "hong_kong_news", "sports_news"),
                names(SectionManage.getManage(helper).getUserItems()));
        assertEquals(Arrays.asList("Alpha", "Beta"), sources("top_news"));
        assertEquals(Collections.singletonList("Beta"), sources("sports_news"));
        assertEquals(Arrays.asList("Sport", "News"), categories(2));
        NewsCategoryManage categoryManage = (NewsCategoryManage) NewsCategoryManage.getManage(helper);
        categoryManage.setSourceId(2);
        // Sport, which is followed by sub-categories, is marked as having them.
        assertEquals(1, ((NewsCategoryItem) categoryManage.getUserItems().get(0)).getHasSubCategory());
        assertEquals(Arrays.asList("Football", "Tennis"), names(subCategories(2, 0).getUserItems()));
    }

    @Test
    public void upgradeAddsRemovesAndRenamesPortals() throws Exception {
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news"),
                portal(2, "Beta", 0, "Sport:sports_news"));
        // The second start renames source 1, drops source 2 and adds source 3.
        upgrade(portal(1, "Alpha Daily", 0, "Top:top_news", "Local:hong_kong_news"),
                portal(3, "Gamma", 0, "Tech:tech_news"));

        List<String> papers = names(NewspaperManage.getManage(helper).getUserItems());
        assertEquals(2, papers.size());
        assertTrue(papers.containsAll(Arrays.asList("Alpha Daily", "Gamma")));
        List<String> sections = names(SectionManage.getManage(helper).getUserItems());
        // Three sections means sports_news, used only by the dropped portal, is gone.
        assertEquals(3, sections.size());
        assertTrue(sections.containsAll(Arrays.asList("top_news", "hong_kong_news", "tech_news")));
        assertEquals(Collections.singletonList("Gamma"), sources("tech_news"));
        assertEquals(Collections.singletonList("Tech"), categories(3));
    }

    @Test
    public void upgradeChangesOnlyTheCategoriesOfChangedSources() throws Exception {
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news"),
                portal(2, "Beta", 0, "Sport:sports_news", "News:top_news"),
                portal(3, "Gamma", 0, "Tech:tech_news"));
        NewsCategoryManage alpha = (NewsCategoryManage) NewsCategoryManage.getManage(helper);
        alpha.setSourceId(1);
        List<NewsDBItem> order = alpha.getUserItems();
        // A custom order for Alpha, saved before the next start.
        Collections.reverse(order);
        alpha.saveUserCategory(order);

        // Alpha's entry is unchanged, while Beta's categories change and Gamma is dropped.
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news"),
                portal(2, "Beta", 0, "Sport:sports_news", "Weather:weather_news"));

        // Alpha keeps the user's reversed order, but Beta's categories are rebuilt from the new
        // list.
        assertEquals(Arrays.asList("Local", "Top"), categories(1));
        assertEquals(Arrays.asList("Sport", "Weather"), categories(2));
    }

    @Test
    public void defaultsBuiltAgainAreStoredOnce() throws Exception {
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news"), portal(2, "Beta", 0, "News:top_news"));
        NewspaperManage papers = (NewspaperManage) NewspaperManage.getManage(helper);
        SectionSourceManage sources = (SectionSourceManage) SectionSourceManage.getManage(helper);
        sources.setChannel("top_news");
        // Two rounds are run: after each delete, reading builds the defaults again, and the second
        // round shows they are not stored twice.
        for (int round = 0; round < 2; round++) {
            papers.deleteAllChannel();
            assertEquals(Arrays.asList("Alpha", "Beta"), names(papers.getUserItems()));
            sources.deleteUserItems();
            assertEquals(Arrays.asList("Alpha", "Beta"), names(sources.getUserItems()));
        }
    }

    @Test
    public void savedOrderIsTheOrderReadBack() throws Exception {
        upgrade(portal(1, "Alpha", 0, "Top:top_news", "Local:hong_kong_news", "Sport:sports_news",
                "-Football:sports_news", "-Tennis:sports_news", "-Golf:sports_news"));

        SectionManage sections = (SectionManage) SectionManage.getManage(helper);
        List<NewsDBItem> chosen = sections.getUserItems();
        // Reversed to sports_news, hong_kong_news, top_news, and the first of these is taken off
        // to be stored among the other sections.
        Collections.reverse(chosen);
        NewsDBItem dropped = chosen.remove(0);
        // Deleting first leaves only what the two saves write, in the order given.
        sections.deleteAllChannel();
        sections.saveUserSource(chosen);
        sections.saveOtherSource(Collections.singletonList(dropped));
        assertEquals(Arrays.asList("hong_kong_news", "top_news"), names(sections.getUserItems()));
        assertEquals(Collections.singletonList("sports_news"), names(sections.getOtherItems()));

        // Category 2 is Sport, whose sub-categories Football, Tennis and Golf got ids 3, 4 and 5.
        NewsSubCategoryManage subs = subCategories(1, 2);
        List<NewsDBItem> order = subs.getUserItems();
        // Swapping first and last gives Golf, Tennis, Football.
        Collections.swap(order, 0, 2);
        subs.saveUserCategory(order);
        assertEquals(Arrays.asList("Golf", "Tennis", "Football"), names(subCategories(1, 2).getUserItems()));
        // The item keeps its own id, 5, which is Golf's index in the portal's list and not its new
        // place.
        assertEquals(5, ((NewsSubCategoryItem) order.get(0)).getSubcategoryId().intValue());

        // initDefaultSource puts the built order back.
        subs.initDefaultSource();
        assertEquals(Arrays.asList("Football", "Tennis", "Golf"), names(subCategories(1, 2).getUserItems()));
    }

    @Test
    public void emptyDatabaseIsSeededFromTheBuiltInPortals() {
        // No upgrade has run, so the first read seeds the table from the factory's built-in
        // portals. The second read returns the same size, which shows the seeding is not repeated.
        List<NewsDBItem> papers = NewspaperManage.getManage(helper).getUserItems();

        assertEquals(NewsFactory.getInstance().getNewsPortals().size(), papers.size());
        assertTrue(names(papers).contains("BBC"));
        assertEquals(papers.size(), NewspaperManage.getManage(helper).getUserItems().size());
    }
}
