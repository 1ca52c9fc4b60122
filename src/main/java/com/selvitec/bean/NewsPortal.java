/*
 * Holds one news portal's settings and its list of classifies, filled from a JSON object by
 * fromJson. NewsFactoryBase decodes each element of the cached portal array through it and keys
 * the result by getSourceId. Until fromJson sets them, fields keep their declared defaults.
 */
package com.selvitec.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPortal {
    protected Integer sourceId;
    protected String portalName;
    protected String portalLink;
    protected int categoryType = 0;
    protected boolean isNative = true;
    protected boolean jsEnabled = false;
    protected int defaultFontSize = 100;

    protected ArrayList<NewsClassify> newsClassifies = new ArrayList<>();

    public ArrayList<NewsClassify> getNewsClassifies() {
        return newsClassifies;
    }

    public String getPortalLink() {
        return portalLink;
    }

    public String getExternalUrl(String linkUrl, String searchKeyword) {
        // The link comes back unchanged only when it begins with this portal's own link; otherwise
        // the result is null. searchKeyword is not used.
        if (linkUrl.startsWith(getPortalLink())) {
            return linkUrl;
        } else {
            return null;
        }
    }

    public String getPortalName() {
        return portalName;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public Boolean isNative() {
        return isNative;
    }

    public Boolean getJsEnabled() {
        return jsEnabled;
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public void fromJson(JSONObject jsonObject) {
        try {
            // Keys are read in order and the first missing or mistyped one throws. Fields read
            // before it hold the new values, and the rest keep their old ones. The exception is
            // only printed.
            sourceId = jsonObject.getInt("sourceId");
            portalName = jsonObject.getString("portalName");
            portalLink = jsonObject.getString("portalLink");
            categoryType = jsonObject.getInt("categoryType");
            isNative = jsonObject.getBoolean("isNative");
            jsEnabled = jsonObject.getBoolean("jsEnabled");
            defaultFontSize = jsonObject.getInt("defaultFontSize");

            JSONArray jsonArray = jsonObject.getJSONArray("newsClassifies");
            // Classifies are appended to the existing list, so calling fromJson twice on the same
            // object doubles them.
            for (int i = 0; i < jsonArray.length(); i++) {
                NewsClassify newsClassify = new NewsClassify();
                newsClassify.fromJson(jsonArray.getJSONObject(i));
                newsClassifies.add(newsClassify);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
