/*
 * A plain mutable holder for one news item, with a no-argument constructor, getters and setters,
 * and clonefrom as its only logic. Four fields (picList, isLarge, sectionNews and source) have
 * setters but no getters. Within this class only clonefrom reads them, yet they still travel with
 * the object through Java serialization and Gson.
 */
package com.selvitec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One news item of a list. It travels in intents as a Serializable and is stored by Gson, so the
 * field names are the JSON keys of the cached lists and favourites.
 */
public class NewsEntity implements Serializable {
	/**
	 * Fixed, so an instance serialized before a compatible field change can still be read back;
	 * changing this value makes earlier serialized items unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	private String publishTime;
	private int newsSourceId;
	private int newsCategoryId;
	/**
	 * These flags are carried on the item itself, so storing the item stores them as well.
	 */
	private boolean readStatus;
	private boolean favoriteStatus;
	private List<String> picList;
	private String picOne;
	private boolean isPicFullUrl;
	private boolean isLarge;
	private int adId;
	private String newsAbstract;
	private boolean sectionNews;
	private String type;
	private String newsCategory;
	private String source;

	public NewsEntity() {
	}

	/**
	 * Copies this item's state onto news, the stored entry for the same article, so that a list
	 * saved afterwards keeps it.
	 */
	public void clonefrom(NewsEntity news) {
		// Overwrites every field of news, including its title and link. news must not be null, and
		// all of its earlier values are lost.
		news.title = title;
		news.link = link;
		news.publishTime = publishTime;
		news.newsSourceId = newsSourceId;
		news.newsCategoryId = newsCategoryId;
		news.readStatus = readStatus;
		news.favoriteStatus = favoriteStatus;
		// Only the reference is copied: both items then share one list, and a change made through
		// either shows in the other.
		news.picList = picList;
		news.picOne = picOne;
		news.isPicFullUrl = isPicFullUrl;
		news.isLarge = isLarge;
		news.adId = adId;
		news.newsAbstract = newsAbstract;
		news.sectionNews = sectionNews;
		news.type = type;
		news.newsCategory = newsCategory;
		news.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getNewsSourceId() {
		return newsSourceId;
	}

	public void setNewsSourceId(int newsSourceId) {
		this.newsSourceId = newsSourceId;
	}

	public int getNewsCategoryId() {
		return newsCategoryId;
	}

	public void setNewsCategoryId(int newsCategoryId) {
		this.newsCategoryId = newsCategoryId;
	}

	/**
	 * The getter names follow the field names (getReadStatus, getIsPicFullUrl) rather than the
	 * is-style bean form; Gson reads the fields by default, not these methods.
	 */
	public boolean getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}

	public boolean getFavoriteStatus() {
		return favoriteStatus;
	}

	public void setFavoriteStatus(boolean favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public String getPicOne() {
		return picOne;
	}

	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}

	public boolean getIsPicFullUrl() {
		return isPicFullUrl;
	}

	public void setIsPicFullUrl(boolean isPicFullUrl) {
		this.isPicFullUrl = isPicFullUrl;
	}

	public void setIsLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getNewsAbstract() {
		return newsAbstract;
	}

	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}

	public void setSectionNews(boolean sectionNews) {
		this.sectionNews = sectionNews;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public void setNewsCategory(String newsCategory) {
		this.newsCategory = newsCategory;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
