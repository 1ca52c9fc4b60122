/*
 * Acts as the app's shared store for news portal settings, favourites and user choices. Portal
 * definitions come from a JSON array in the disk cache and are decoded into the newsPortals
 * SparseArray keyed by source id; getPortal and the name and in-use lists re-read that cache
 * before using the field. Favourites, the chosen portal ids and the premium flag are kept in the
 * default SharedPreferences, and each change reads the stored value, edits it and writes it back
 * with commit. analyseChannelInfo turns the portals' classifies into an ordered section list and a
 * map from section to portal ids.
 */
package com.selvitec.bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitec.BBC.BBCNews;
import com.selvitec.daliulian.DLLNews;
import com.calvedor.R;
import com.calvedor.BuildConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFactoryBase {
    public static final String PORTAL_LIST_KEY = "news_factory_portal_list";

    /**
     * Static and so shared by every subclass; destroyInstance sets it back to null.
     */
    protected static NewsFactoryBase instance;
    protected List<Integer> inUsedPortals = new ArrayList<>();

    /**
     * Portals keyed by source id. getNewsPortals replaces the whole object whenever the cache
     * decodes to at least one portal, so a reference taken earlier can go stale.
     */
    protected SparseArray<NewsPortal> newsPortals = new SparseArray<>();
    protected SparseArray<NewsContentParser> contentParsers = new SparseArray<>();
    /**
     * Holds the last list read by getFavoriteNewsList, which can be null.
     */
    protected ArrayList<NewsEntity> favoriteNews = new ArrayList<>();
    /**
     * Both are rebuilt by analyseChannelInfo, and their getters hand out these live objects rather
     * than copies, so holders see later clears and refills.
     */
    protected List<String> newsSections = new ArrayList<>();
    protected Map<String, List<Integer>> sectionPortalMap = new HashMap<>();

    protected int fontSize = 0;

    public void destroyInstance() {
        instance = null;
    }

    public NewsEntity getNewEntity() {
        return new NewsEntity();
    }

    public void showAppodealBanner(Activity context) { }


    //-------------news portals------------------
    public SparseArray<NewsPortal> getNewsPortals() {
        // The cache is read on every call. The return value is the field, which keeps its previous
        // content when the cache string is empty, is not valid JSON or decodes to no portals.
        String inputStr = DiskCacheUtil.getCacheUtil().getStringFromDiskCache(PORTAL_LIST_KEY);
        if (inputStr != null && inputStr.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(inputStr);
                SparseArray<NewsPortal> portals = new SparseArray<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    NewsPortal portal = new NewsPortal();
                    portal.fromJson(jsonObject);
                    // A later entry with the same source id replaces an earlier one.
                    portals.put(portal.getSourceId(), portal);
                }
                // An empty array leaves the current portals in place instead of clearing them.
                if (portals.size() > 0) {
                    newsPortals = portals;
                    Log.i("json", "portal list decode succeed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("json", "portal list decode exception");
            }
        } else {
            Log.e("json", "portal list decode error");
        }
        return newsPortals;
    }

    public void setNewsPortals(SparseArray<NewsPortal> newsPortals) {
        this.newsPortals = newsPortals;
    }

    public NewsPortal getPortal(Integer portalId) {
        // The call in the condition refreshes the field before the line below reads it. Unknown
        // ids fall back to the BBCNews portal, and SparseArray.get gives null if that one is
        // missing as well.
        if (getNewsPortals().indexOfKey(portalId) >= 0) {
            return newsPortals.get(portalId);
        }
        return newsPortals.get(BBCNews.SOURCE_ID);
    }

    public List<String> getSelectedNewsNames(Context context) {
        // Names follow the stored in-use order, ids no longer in the portal list are skipped, and
        // the list is then reversed. For in-use ids [3, 7, 9] with 7 unknown, the result is [name
        // of 9, name of 3].
        List<Integer> usePortals = getInUsedPortals(context);
        List<String> names = new ArrayList<>();
        for (Integer portalId : usePortals) {
            if (getNewsPortals().indexOfKey(portalId) >= 0) {
                names.add(newsPortals.get(portalId).getPortalName());
            }
        }
        Collections.reverse(names);
        return names;
    }

    public List<String> getFullListNames() {
        List<String> names = new ArrayList<>();
        // The loop test calls getNewsPortals again on each pass, so the cache is re-read each
        // time. Names come out in SparseArray key order, which is ascending source id.
        for (int i = 0; i < getNewsPortals().size(); i++) {
            int key = newsPortals.keyAt(i);
            names.add(newsPortals.get(key).getPortalName());
        }
        return names;
    }

    public NewsContentParser getContentParser(Integer portalId) {
        // Nothing is refreshed here. Unknown ids fall back to the BBCNews parser, or to null if
        // none is registered under that id.
        if (contentParsers.indexOfKey(portalId) >= 0) {
            return contentParsers.get(portalId);
        }
        return contentParsers.get(BBCNews.SOURCE_ID);
    }

    public String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        Date time = cal.getTime();
        // Date.toString gives the form "EEE MMM dd HH:mm:ss zzz yyyy" in the default time zone.
        return time.toString();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    //-----------favarite news-------------
    public void saveFavoritesNewsList(Context context, ArrayList<NewsEntity> newList) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gsonObj = new Gson();
        //Set the values
        editor.putString(Util.FAVORITE_NEWS, gsonObj.toJson(newList));
        // commit writes synchronously, so a getFavoriteNewsList called right after sees the new
        // list.
        editor.commit();
    }

    public ArrayList<NewsEntity> getFavoriteNewsList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gsonObj = new Gson();
        // For a Collection type Gson builds an ArrayList, and the cast below relies on that.
        Type listOfObject = new TypeToken<Collection<NewsEntity>>() {
        }.getType();
        //Get favorites, or null when none have been saved
        favoriteNews = (ArrayList<NewsEntity>) gsonObj.fromJson(prefs.getString(Util.FAVORITE_NEWS, ""), listOfObject);
        return favoriteNews;
    }

    public NewsEntity getFavoriteNews(Context context, NewsEntity news) {
        // Matching is by title equality only. The stored copy is returned, not the argument.
        ArrayList<NewsEntity> favoritesNews = getFavoriteNewsList(context);
        if (favoritesNews == null) {
            favoritesNews = new ArrayList<>();
        }
        for (NewsEntity fav : favoritesNews) {
            if (fav.getTitle().equals(news.getTitle())) {
                return fav;
            }
        }
        return null;
    }

    public void replaceFavoriteNews(Context context, NewsEntity news) {
        ArrayList<NewsEntity> favoritesNews = getFavoriteNewsList(context);
        if (favoritesNews == null) {
            favoritesNews = new ArrayList<>();
        }
        // For each stored favourite whose title matches, clonefrom is called on the passed news
        // with that favourite; the stored list is then written back.
        for (NewsEntity fav : favoritesNews) {
            if (fav.getTitle().equals(news.getTitle())) {
                news.clonefrom(fav);
            }
        }
        if (favoritesNews != null) {
            saveFavoritesNewsList(context, favoritesNews);
        }
    }

    public void addFavoriteNews(Context context, NewsEntity news) {
        ArrayList<NewsEntity> favoritesNews = getFavoriteNewsList(context);
        if (favoritesNews == null) {
            favoritesNews = new ArrayList<>();
        }
        boolean found = false;
        // Titles serve as the identity key, so a second entry with an equal title is never added.
        for (NewsEntity fav : favoritesNews) {
            if (fav.getTitle().equals(news.getTitle())) {
                found = true;
            }
        }
        if (!found) {
            favoritesNews.add(news);
            saveFavoritesNewsList(context, favoritesNews);
        }
    }

    public void removeFavoriteNews(Context context, NewsEntity news) {
        ArrayList<NewsEntity> favoritesNews = getFavoriteNewsList(context);
        if (favoritesNews == null) {
            return;
        }
        NewsEntity foundNews = null;
        // If several favourites share the title, the last one found is the one removed.
        for (NewsEntity fav : favoritesNews) {
            if (fav.getTitle().equals(news.getTitle())) {
                foundNews = fav;
            }
        }
        if (foundNews != null && favoritesNews.contains(foundNews)) {
            favoritesNews.remove(foundNews);
            saveFavoritesNewsList(context, favoritesNews);
        }
    }

    public boolean checkNetworkAvailable(Context context, boolean showError) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and that counts as offline, the
        // same as a network that is present but not connected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            if (showError) {
                Toast.makeText(context, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public List<Integer> getInUsedPortals(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gsonObj = new Gson();
        Type listOfObject = new TypeToken<Collection<Integer>>() {
        }.getType();
        // A missing key yields the empty string, for which Gson returns null, and that selects the
        // default below.
        List<Integer> usePortals = (List<Integer>) gsonObj.fromJson(prefs.getString(Util.IN_USED_PORTAL, ""), listOfObject);
        if (usePortals == null) {
            // With no stored choice, every known portal counts as in use, in ascending source-id
            // order. This default is not saved here.
            usePortals = new ArrayList<>();
            for (int i = 0; i < getNewsPortals().size(); i++) {
                int key = newsPortals.keyAt(i);
                usePortals.add(newsPortals.get(key).getSourceId());
            }
        }
        return usePortals;
    }

    public void setInUsedPortals(Context context, List<Integer> portals) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gsonObj = new Gson();
        //Set the values
        editor.putString(Util.IN_USED_PORTAL, gsonObj.toJson(portals));
        editor.commit();
    }

    public void addPortal(Context context, Integer portalId) {
        List<Integer> usePortals = getInUsedPortals(context);
        if (!usePortals.contains(portalId)) {
            // The id goes to the end of the list, so after the reversal in getSelectedNewsNames a
            // newly added portal is listed first.
            usePortals.add(portalId);
            setInUsedPortals(context, usePortals);
        }
    }

    public void removePortal(Context context, Integer portalId) {
        List<Integer> usePortals = getInUsedPortals(context);
        if (usePortals.contains(portalId)) {
            // portalId is an Integer, so List.remove(Object) removes the matching value, not the
            // element at that index.
            usePortals.remove(portalId);
            setInUsedPortals(context, usePortals);
        }
    }

    public void togglePortal(Context context, Integer portalId) {
        List<Integer> usePortals = getInUsedPortals(context);
        if (usePortals.contains(portalId)) {
            usePortals.remove(portalId);
        } else {
            usePortals.add(portalId);
        }
        // Runs on both branches, so the first toggle also saves the all-portals default together
        // with the change.
        setInUsedPortals(context, usePortals);
    }

    public void setPremium(Context context, boolean premium) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Util.IS_PREMIUM_USER, premium);
        editor.commit();
    }

    public boolean getPremium(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the flag has never been set.
        return prefs.getBoolean(Util.IS_PREMIUM_USER, false);
    }

    public List<String> getNewsSections() {
        return newsSections;
    }

    public Map<String, List<Integer>> getSectionPortalMap() {
        return sectionPortalMap;
    }

    public void analyseChannelInfo(SparseArray<NewsPortal> newsPortals) {
        // Order matters: "top_news" first, then the regional section, then the default portal's
        // sections, then all others in first-seen order. Each call starts the lists afresh, as a
        // new start of the app in the same process calls it again.
        newsSections.clear();
        sectionPortalMap.clear();
        newsSections.add(NewsClassify.TOP_NEWS);

        // The regional section and default portal depend on the app's package name
        int defaultPortalId = DLLNews.SOURCE_ID;
        if (BuildConfig.APPLICATION_ID.contains("twnews")) {
            newsSections.add(NewsClassify.TAIWAN);
            defaultPortalId = 331;
        } else if (BuildConfig.APPLICATION_ID.contains("topnewssg")) {
            newsSections.add(NewsClassify.SINGAPORE);
        } else if (BuildConfig.APPLICATION_ID.contains("topnewshk")) {
            newsSections.add(NewsClassify.HONGKONG);
            defaultPortalId = 106;
        } else if (BuildConfig.APPLICATION_ID.contains("topnewsmy")) {
            newsSections.add(NewsClassify.MALAY);
        }

        // getPortal refreshes the newsPortals field from the cache, but the loop below walks the
        // parameter of the same name, which shadows the field. The default portal's sections are
        // entered first; when the loop meets that portal again, its sections are already present
        // and keep their earlier place.
        final NewsPortal defaultPortal = getPortal(defaultPortalId);
        if (defaultPortal != null) {
            analyzeSectionInfoForPortal(defaultPortal);
        }

        for (int i = 0; i < newsPortals.size(); i++) {
            final NewsPortal newsPortal =  newsPortals.valueAt(i);
            analyzeSectionInfoForPortal(newsPortal);
        }
    }

    private void analyzeSectionInfoForPortal(NewsPortal portal) {
        for (int i = 0; i < portal.getNewsClassifies().size(); i++) {
            String sectionId = portal.getNewsClassifies().get(i).getType();
            // Null or empty types are skipped. Example: a portal with source id 5 and types
            // "world", "" and "world" adds "world" once to newsSections if it is absent, and maps
            // it to a list containing 5 only once.
            if (sectionId != null && !sectionId.isEmpty()) {
                if (!newsSections.contains(sectionId)) {
                    newsSections.add(sectionId);
                }

                if (sectionPortalMap.containsKey(sectionId)) {
                    List<Integer> portals = sectionPortalMap.get(sectionId);
                    // Keeps each portal id at most once per section, even across repeat visits to
                    // the same portal.
                    if (!portals.contains(portal.getSourceId())) {
                        portals.add(portal.getSourceId());
                    }
                } else {
                    List<Integer> portals = new ArrayList<>();
                    portals.add(portal.getSourceId());
                    sectionPortalMap.put(sectionId, portals);
                }
            }
        }
    }

}
