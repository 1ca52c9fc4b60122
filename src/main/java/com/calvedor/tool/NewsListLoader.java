/*
 * Fetches one page of headlines for a category or section with a Volley POST, turns each JSON item
 * into a NewsEntity, and stores the list on the NewsClassify both in memory and through
 * saveNewsList. requestNewsList builds the body from the source ids, the category id or section
 * type, and the page index. The success listener parses the reply into jsNewsList, runs
 * parseResponse, then reports to the NewsListListener; the error listener reports failure.
 * jsNewsList and newsCnt are fields, so they hold the state of the latest response handled.
 */
package com.calvedor.tool;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selvitec.bean.DiskCacheUtil;
import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsEntity;
import com.calvedor.domain.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListLoader {
    private NewsClassify newsClassify;
    private NewsListListener listListener;
    /**
     * Array from the latest response. parseResponse reads it, and its length is reported to the
     * listener.
     */
    private JSONArray jsNewsList;
    private List<Integer> sourceList;
    /**
     * Counts entities built from JSON in the last parse; entries reused from the saved list are
     * not counted. Reset at each request and each parse.
     */
    private int newsCnt = 0;

    public NewsListLoader(NewsClassify newsClassify, List<Integer> sourceList, NewsListListener listListener ) {
        this.newsClassify = newsClassify;
        this.sourceList = sourceList;
        this.listListener = listListener;
    }

    /**
     * pageIndex 0 starts a fresh list; higher pages are appended to the list already held by
     * newsClassify.
     */
    public void requestNewsList(final int pageIndex){
        newsCnt = 0;
        RequestQueue queue = VolleyUtil.getRequestQueue();
        JSONObject jsUIInput = new JSONObject();

        try {
            JSONArray jsSrcList = new JSONArray();
            // A null source list sends an empty newspaperId array.
            if(sourceList != null) {
                for (Integer srcId : sourceList) {
                    jsSrcList.put(srcId);
                }
            }
            jsUIInput.put("newspaperId",jsSrcList);
            // A negative id marks a section, so the body carries the section type instead of
            // categoryId.
            if(newsClassify == null || newsClassify.getId() >= 0){
                jsUIInput.put("categoryId", newsClassify.getId());
            }else{
                jsUIInput.put("section", newsClassify.getType());
            }
            jsUIInput.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url;
        // The same sign test picks the endpoint: the section list for negative ids, the plain list
        // otherwise.
        if(newsClassify.getId() < 0){
            url = "http://www.newsbackend.example:8080/topnews/v1.0/news/sectionlist";
        }else{
            url = "http://www.newsbackend.example:8080/topnews/v1.0/news/list";
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsUIInput,
                createMyReqSuccessListener(pageIndex),
                createMyReqErrorListener());

        // Only queues the request; the listeners run when Volley delivers the result.
        queue.add(jsObjRequest);
    }

    private Response.Listener<JSONObject> createMyReqSuccessListener(final int pageIndex) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("AD_NEWS", "Loaded news response");
                try {
                    // The newsList value is read as a string and parsed again into an array.
                    jsNewsList = new JSONArray(response.getString("newsList"));
                    Log.i("AD_NEWS", "Loaded news response: "+jsNewsList.length());
                    parseResponse(pageIndex);
                } catch (JSONException e) {}
                finally{
                    // Because this is in finally, the listener always hears success after a JSON
                    // reply, even when newsList is missing. The count includes entries reused from
                    // the saved list.
                    listListener.responseResult(true, false, jsNewsList != null ? jsNewsList.length() : 0);
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("AD_NEWS", "Loaded news response with error");
                NetworkResponse errRsp = error.networkResponse;
                // The second argument is true when no HTTP response arrived at all, such as no
                // connection or a timeout. It is false when the server answered with an error
                // status.
                listListener.responseResult(false, errRsp==null, 0);
            }
        };
    }


    /**
     * Rebuilds the category's list from jsNewsList. Items whose link matches a saved entity reuse
     * that object and keep its read and favorite state; other items become new entities.
     */
    private void parseResponse(int pageIndex){
        newsCnt = 0;
        if(jsNewsList != null && jsNewsList.length() > 0){
            NewsEntity newEntity;
            List<NewsEntity> newsEntityList;
            List<NewsEntity> cachedNewsEntityList;

            try {
                // getNewsList is the list in memory; loadNewsList returns the saved copy, used
                // here only to look entities up by link.
                newsEntityList = newsClassify.getNewsList();
                cachedNewsEntityList = newsClassify.loadNewsList();

                // Page 0 replaces the list, which may hold the cached copy of that same page.
                if(newsEntityList == null || pageIndex == 0){
                    newsEntityList = new ArrayList<>();
                }

                for(int i = 0; i<jsNewsList.length(); i++) {
                    JSONObject jsNews = jsNewsList.getJSONObject(i);
                    String link = jsNews.getString("link");
                    newEntity = null;
                    // Linear search per item, so the cost is items times saved entries. The first
                    // entity with an equal link wins.
                    if(cachedNewsEntityList != null && cachedNewsEntityList.size() > 0){
                        for(NewsEntity entity : cachedNewsEntityList){
                           if(entity.getLink() !=null && entity.getLink().equals(link)){
                               newEntity = entity;
                               break;
                           }
                        }
                    }

                    // Required keys use getString and getInt, which throw JSONException when
                    // absent. One bad item ends the whole parse, and nothing is stored.
                    if(newEntity == null) {
                        newEntity = new NewsEntity();

                        if(newsClassify.getId() < 0){
                            newEntity.setSectionNews(true);
                        }else {
                            newEntity.setSectionNews(false);
                        }
                        newEntity.setLink(link);
                        newEntity.setType(jsNews.getString("type"));
                        newEntity.setTitle(jsNews.getString("title"));
                        newEntity.setNewsCategoryId(jsNews.getInt("newsCategoryId"));
                        newEntity.setNewsSourceId(jsNews.getInt("newsSourceId"));
                        // Optional fields are checked with isNull, so an absent or JSON-null value
                        // leaves the entity's field unset.
                        if (!jsNews.isNull("publishTime")) {
                            newEntity.setPublishTime(jsNews.getString("publishTime"));
                        }
                        newEntity.setNewsCategory(jsNews.getString("category"));
                        newEntity.setSource(jsNews.getString("newsSource"));

                        if (!jsNews.isNull("newsAbstract")) {
                            newEntity.setNewsAbstract(jsNews.getString("newsAbstract"));
                        }
                        // The picture list holds only picOne, so it has exactly one entry whenever
                        // picOne is present.
                        if (!jsNews.isNull("picOne")) {
                            newEntity.setPicOne(jsNews.getString("picOne"));
                            List<String> picList = new ArrayList<String>();
                            picList.add(newEntity.getPicOne());
                            newEntity.setPicList(picList);
                        }
                        newEntity.setIsLarge(false);

                        // mark as read if the news content is already in the disk cache
                        if (DiskCacheUtil.getCacheUtil().getStringFromDiskCache(newEntity.getLink()) != null) {
                            newEntity.setReadStatus(true);
                        } else {
                            newEntity.setReadStatus(false);
                        }
                        newEntity.setFavoriteStatus(false);
                        newEntity.setIsPicFullUrl(false);
                        newEntity.setAdId(0);
                        // Only entities built from JSON count, not reused ones.
                        newsCnt++;
                        System.out.println(jsNews.getString("title"));
                        System.out.println(jsNews.getString("link"));
                    }
                    // Reused and new entities are both added in the order the server sent them.
                    newsEntityList.add(newEntity);
                }

                // Sets the list in memory, then saves it, so the next loadNewsList can find these
                // entities by link.
                newsClassify.setNewsList(newsEntityList);
                newsClassify.saveNewsList(newsEntityList);
            } catch (JSONException e) {}
        }
    }
}
