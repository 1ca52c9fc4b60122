/*
 * Models one news category and its cached article list. Category metadata comes in through
 * fromJson or a Parcel. The article list is kept in DiskCacheUtil as a Gson JSON array, keyed by
 * the category url in the instance methods or by an explicit key in the static ones, and every
 * save drops items with a nonzero ad id. getCachedDocument supplies the feed document, from the
 * cache unless the force-refresh flag is set. decodeRssList turns feed items into NewsEntity
 * objects and reuses matching entries already in newsList, so their stored fields survive a
 * refresh, while getPublishDate reformats each item's time depending on the build.
 */
package com.selvitec.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calvedor.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsClassify implements Parcelable {

	
	public static final String LATEST_NEWS = "latest_news";
	public static final String FAVORITE_NEWS = "favorite_news";
	public static final String TOP_NEWS = "top_news";
	
	/**
	 * Fully qualified name of this class, held as a plain string constant.
	 */
	public static final String CLASS = "com.selvitec.bean.NewsClassify";
	public static final String WORLD = "world_news";
	public static final String CHINA = "china_news";
	public static final String HONGKONG = "hong_kong_news";
	public static final String TAIWAN = "taiwan_news";
	/**
	 * OTHERS is the type fromJson assigns when the JSON has no type or a null one.
	 */
	public static final String OTHERS = "others_news";
	public static final String ASIA = "asian_news";
	public static final String JAPAN = "japan_news";
	public static final String MAKAN = "makanation_news";
	public static final String SPORTS = "sports_news";
	public static final String ENTERTAINMENT = "entertainment_news";
	public static final String CARS = "cars_news";
	public static final String MALAY = "malaysia_news";
	public static final String SINGAPORE = "singapore_news";
	public static final String BUSINESS = "business_news";
	public static final String SOCIAL = "social_news";
	public static final String POLITICS = "politics_news";
	public static final String LIFESTYLE = "lifestyle_news";
	public static final String HEALTH = "health_news";
	public static final String TECH = "tech_news";
	public static final String FOOD = "food_news";
	public static final String MILITARY = "military_news";
	public static final String TRAVEL = "travel_news";
	public static final String BEAUTY = "beauty_news";
	public static final String ANIMAL = "animal_story";
	public static final String SPECIALS = "specials_news";
	public static final String FUNNY = "funny_story";
	public static final String HISTORY = "history_story";
	public static final String ODD = "odd_story";
	public static final String COMMENT = "commentary";

	/**
	 * Boxed, so writeToParcel unboxes it; it must be set before parceling or writeInt throws a
	 * NullPointerException.
	 */
	public Integer id;
	private boolean isSubCategory = false;
	
	public String type;
	public String title;
	
	/**
	 * Serves both as the disk-cache key for the instance save and load methods and as the address
	 * getCachedDocument fetches.
	 */
	protected String url;
	/**
	 * In-memory list that decodeRssList searches for entries to reuse; the default constructor
	 * starts it empty.
	 */
	protected List<NewsEntity> newsList;
	
	private long updatedTime; 

	private int updateToPage;
	protected Boolean loadMore = false;
	
	/**
	 * When true, getCachedDocument skips the cache and fetches again; nothing in this class clears
	 * it.
	 */
	private boolean isForceFresh = false;
	
	public NewsClassify() {
		this.newsList = new ArrayList<NewsEntity>();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that the Parcel constructor reads back in the same
	 * order. newsList and loadMore are not written, so an unparceled copy has a null newsList and
	 * loadMore false.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(type);
		out.writeString(title);
		out.writeString(url);
		out.writeLong(updatedTime);
		out.writeInt(updateToPage);
		// Each boolean travels as one byte, 1 for true, and is read back as true when nonzero.
		out.writeByte((byte) (isSubCategory ? 1 : 0));
		out.writeByte((byte) (isForceFresh ? 1 : 0));
	}

	public static final Creator<NewsClassify> CREATOR = new Creator<NewsClassify>() {
		@Override
		public NewsClassify createFromParcel(Parcel in) {
			return new NewsClassify(in);
		}
		@Override
		public NewsClassify[] newArray(int size) {
			return new NewsClassify[size];
		}
	};
	 
	protected NewsClassify(Parcel in) {
		id = in.readInt();
		type = in.readString();
		title = in.readString();
		url = in.readString();
		updatedTime = in.readLong();
		updateToPage = in.readInt();
		isSubCategory = in.readByte() != 0;
		isForceFresh = in.readByte() != 0;
	}

	/**
	 * Fields are read in order, and a JSONException, for example from a missing title, stops at
	 * that field, leaves the later fields unchanged and only prints the stack trace.
	 */
	public void fromJson(JSONObject json) {
		try {
			id = json.getInt("id");
			// isNull is true both for an absent key and for a JSON null, so either case gives
			// OTHERS.
			if(!json.isNull("type")) {
				type = json.getString("type");
			} else {
				type = OTHERS;
			}
			title = json.getString("title");
			url = json.getString("url");
			// getBoolean needs a JSON boolean or the string true or false, otherwise the exception
			// path above is taken.
			isSubCategory = json.getBoolean("subCategories");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<NewsEntity> getNewsList() {
		return newsList;
	}
	public void setNewsList(List<NewsEntity> newsList) {
		this.newsList = newsList;
	}
	public void setUpdatedTime(long time) {
		this.updatedTime = time;
	}

	public long getUpdatedTime() {
		return this.updatedTime;
	}

	public int getUpdateToPage() {
		return updateToPage;
	}

	public void setUpdateToPage(int updateToPage) {
		this.updateToPage = updateToPage;
	}
	
	
	public Boolean getLoadMore() {
		return loadMore;
	}

	public void setLoadMore(Boolean loadMore) {
		this.loadMore = loadMore;
	}

	/**
	 * Keeps only items whose ad id is 0, so ads are never written, then replaces whatever is
	 * cached under url with the JSON array of the rest. For example, a list with two plain items
	 * and one ad with id 5 saves two items.
	 */
	public void saveNewsList(Context context, List<NewsEntity> newsList) {
		List<NewsEntity> editList = new ArrayList<NewsEntity>();
		for(NewsEntity news : newsList) {
			if (news.getAdId() == 0) {
				editList.add(news);
			}
		}
		Gson gson = new Gson();
		String listStr = gson.toJson(editList);
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		diskCache.editStringToDiskCache(this.url, listStr);
	}
	
	/**
	 * Behaves like the Context overload: filters out ad items and writes the JSON array under url.
	 */
	public void saveNewsList(List<NewsEntity> newsList) {
		List<NewsEntity> editList = new ArrayList<NewsEntity>();
		for(NewsEntity news : newsList) {
			if (news.getAdId() == 0) {
				editList.add(news);
			}
		}
		Gson gson = new Gson();
		String listStr = gson.toJson(editList);
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		diskCache.editStringToDiskCache(this.url, listStr);
	}

	/**
	 * Gson returns null for a null or empty cache string, and that case becomes an empty list, so
	 * callers never receive null.
	 */
	public List<NewsEntity> getNewsList(Context context) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<NewsEntity>>(){}.getType();
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		String listStr = diskCache.getStringFromDiskCache(this.url);
		List<NewsEntity> oldNewsList = gson.fromJson(listStr, listType);
		if (oldNewsList == null) {
			oldNewsList = new ArrayList<NewsEntity>();
		}
		return oldNewsList;
	}
	
	/**
	 * Same lookup as getNewsList(Context), keyed by url.
	 */
	public List<NewsEntity> loadNewsList() {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<NewsEntity>>(){}.getType();
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		String listStr = diskCache.getStringFromDiskCache(this.url);
		List<NewsEntity> oldNewsList = gson.fromJson(listStr, listType);
		if (oldNewsList == null) {
			oldNewsList = new ArrayList<NewsEntity>();
		}
		return oldNewsList;
	}
	
	/**
	 * Loads the list cached under url, calls clonefrom on selectNews once for each cached entry
	 * with an equal title, in list order, and then saves the list back. Titles are compared by
	 * calling equals on the cached entry, so a cached entry with a null title throws.
	 */
	public void replaceNews(Context context, NewsEntity selectNews) {
		List<NewsEntity> newsList = getNewsList(context);
		if(newsList == null) {
			newsList = new ArrayList<NewsEntity>();
		}
		for(NewsEntity news : newsList) {
			if(news.getTitle().equals(selectNews.getTitle())) {
				selectNews.clonefrom(news);
			}
		}
		if(newsList != null) {
			saveNewsList(context, newsList);
		}
	}
	
	/**
	 * Static form of replaceNews that works on an explicit cache key instead of url.
	 */
	public static void replaceNews(String key, NewsEntity selectNews) {
		List<NewsEntity> newsList = getNewsList(key);
		if(newsList == null) {
			newsList = new ArrayList<NewsEntity>();
		}
		for(NewsEntity news : newsList) {
			if(news.getTitle().equals(selectNews.getTitle())) {
				selectNews.clonefrom(news);
			}
		}
		saveNewsList(key, newsList);
	}
	
	/**
	 * Static save under an explicit key, with the same filter that keeps only items with ad id 0.
	 */
	public static void saveNewsList(String key, List<NewsEntity> newsList) {
		List<NewsEntity> editList = new ArrayList<NewsEntity>();
		for(NewsEntity news : newsList) {
			if (news.getAdId() == 0) {
				editList.add(news);
			}
		}
		Gson gson = new Gson();
		String listStr = gson.toJson(editList);
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		diskCache.editStringToDiskCache(key, listStr);
	}
	
	/**
	 * Static load under an explicit key; missing or empty cache text yields an empty list.
	 */
	public static List<NewsEntity> getNewsList(String key) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<NewsEntity>>(){}.getType();
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		String listStr = diskCache.getStringFromDiskCache(key);
		List<NewsEntity> oldNewsList = gson.fromJson(listStr, listType);
		if (oldNewsList == null) {
			oldNewsList = new ArrayList<NewsEntity>();
		}
		return oldNewsList;
	}
	
	
	/**
	 * On a cache miss or a forced refresh, fetches url (not key) with Jsoup, accepting any content
	 * type so that XML feeds load, and stores the serialized document under key. Otherwise it
	 * reparses the cached text. A network failure throws IOException before anything is cached.
	 */
	protected Document getCachedDocument(String key) throws IOException {
		DiskCacheUtil diskCache = DiskCacheUtil.getCacheUtil();
		String cachedString = diskCache.getCacheString(key);
		Document doc = null;
		
		if(cachedString == null || isForceRefresh()) {
			doc = Jsoup.connect(url).timeout(Util.CONNECT_TIME_OUT).ignoreContentType(true).get();
			//保存新闻列表到缓存
			diskCache.addCacheString(key, doc.toString());
			Log.i("Cache", "Add document to cache");
		} else {
			// Jsoup.parse reads the cached text with the HTML parser.
			doc = Jsoup.parse(cachedString);
			Log.i("Cache", "Get cached document");
		}
		return doc;
	}
	
	public void AddNewsToList(Context context, int newsNumber) {}
	
	public void updateNewsList (Context context, int start, int end, Handler handler){}
	
	public void setSubCategories(boolean isSubCategory) {
		this.isSubCategory = isSubCategory;
	}
	
	public boolean isSubCategories() {
		return this.isSubCategory;
	}
	
	/**
	 * Appends one NewsEntity per feed element to list, in feed order. It skips elements with no
	 * title, titles already in list, and new items that have neither link nor guid. Example: items
	 * titled A, B, A, with B already in newsList, give A as a new entity and B as the old entity
	 * with a refreshed time, and the second A is skipped.
	 */
	protected void decodeRssList(Elements chidElements, List<NewsEntity> list) {
		int length = chidElements.size();
		for(int i = 0; i < length; i++) {
			Element child = chidElements.get(i);
			Elements titleElements = child.getElementsByTag("title");
			if(titleElements.size() > 0) {
				String title = titleElements.first().text();
				NewsEntity oldEntity = null;
				// There is no break, so when newsList holds the title more than once the last
				// match is reused.
				for(NewsEntity entity : this.newsList) {
					if(entity.getTitle().equals(title)) {
						oldEntity = entity;
					}
				}
				boolean isLocalDuplicated = false;
				for(NewsEntity entity : list) {
					if(entity.getTitle().equals(title)) {
						isLocalDuplicated = true;
					}
				}
				
				if (!isLocalDuplicated) { // 防止列表主页相同新闻出现两次
					//如果有，则要复制已经保存的内容
					if(oldEntity != null) {
						
						// A reused entry keeps its stored fields; only the publish time is
						// refreshed from the feed.
						oldEntity.setPublishTime(getPublishDate(child));
						list.add(oldEntity);
					} else {
						NewsEntity entity = new NewsEntity();
						entity.setTitle(title);
						
						// link is preferred and guid is the fallback; with neither, the item is
						// skipped before it is added.
						Elements linkElements = child.getElementsByTag("link");
						if(linkElements.size() == 0) {
							linkElements = child.getElementsByTag("guid");
						}
						if(linkElements.size() == 0) {
							continue;
						}
						String link = linkElements.first().text();
						entity.setLink(link);
						Log.i("News Link", link);
						
						entity.setPublishTime(getPublishDate(child));
	
						// New entries start unread and not favorite, with no pictures and picture
						// urls marked as full.
						entity.setNewsCategoryId(id);
						entity.setReadStatus(false);
						entity.setFavoriteStatus(false);
						entity.setPicList(null);
						entity.setIsPicFullUrl(true);
						
						// A media:thumbnail url attribute wins; otherwise the text of the url
						// element inside the first image element is used. Either way, that single
						// image becomes picOne and the only pic list entry, marked not large.
						Elements mediaEle = child.getElementsByTag("media:thumbnail");
						if(mediaEle.size() > 0) {
							Element img = mediaEle.first();
							
							if(img != null) {
								List<String> imgList = new ArrayList<String>();
								
								String imgSrc = img.attr("url");
								Log.i("CNet", imgSrc);
								entity.setPicOne(imgSrc);
								
								imgList.add(imgSrc);
								entity.setPicList(imgList);
								
								entity.setIsLarge(false);
							}
						} else {
							Elements imgElements = child.getElementsByTag("image");
							Element imgEle = imgElements.first();
							if(imgEle != null) {
								Elements srcElements = imgEle.getElementsByTag("url");
								Element img = srcElements.first();
								if(img != null) {
									List<String> imgList = new ArrayList<String>();
									
									String imgSrc = img.text();
									Log.i("CNet", imgSrc);
									entity.setPicOne(imgSrc);
									imgList.add(imgSrc);
									entity.setPicList(imgList);
									
									entity.setIsLarge(false);
								}
							}
						}
						
						list.add(entity);
					}
				}
				
			}
		}
	}
	
	/**
	 * Takes the first pubDate, falling back to dc:date, and parses it with a pattern that depends
	 * on the build: an ISO style with a numeric offset for topnewsjp builds and an RFC 822 style
	 * otherwise. It then reformats the time without seconds or offset, in the device's default
	 * time zone, with a Chinese-style pattern for tw and hk builds. Text that fails to parse is
	 * returned as is, and a missing element gives a single space.
	 */
	private String getPublishDate(Element child) {
		Elements timeElements = child.getElementsByTag("pubDate");
		if(timeElements.size() == 0) {
			timeElements = child.getElementsByTag("dc:date");
		}
		if(timeElements.size() > 0) {
			Element timeEle = timeElements.first();
			SimpleDateFormat sdf;
			if(BuildConfig.APPLICATION_ID.contains("topnewsjp")) {
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
			} else {
				sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
			}
			
			try {
				Date date = sdf.parse(timeEle.text());
				SimpleDateFormat niceDate;
				if(BuildConfig.APPLICATION_ID.contains("topnewstw") 
						|| BuildConfig.APPLICATION_ID.contains("topnewshk")) {
					niceDate = new SimpleDateFormat("yyyy年MM月dd日(E) HH:mm", 
							Locale.TAIWAN);
				} else {
					niceDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", 
							Locale.US);
				}
				return niceDate.format(date);
			} catch (Exception e) {
				return timeEle.text();
			}
		} else {
			return " ";
		}
	}

	public boolean isForceRefresh() {
		return isForceFresh;
	}

	public void setForceRefresh(boolean isForceFresh) {
		this.isForceFresh = isForceFresh;
	}
}
