/*
 * Keeps the list of news sources in a local table, split by a selected column into chosen rows (1)
 * and the remaining rows (0), and turns each stored row, a map of column name to string, into a
 * NewspaperItem. getManage hands out one shared instance. Reading an empty chosen set triggers
 * initDefaultSource, which clears the table and stores every portal from NewsFactory as chosen.
 * onUpgrade compares the stored rows against a fresh portal map: a stored row with no portal of
 * the same id and name is deleted together with its categories, and a portal with no stored row is
 * added as chosen. The default lists are static and shared by every caller.
 */
package com.calvedor.addsource.bean;

import android.database.SQLException;
import android.util.Log;
import android.util.SparseArray;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.dao.NewspaperDao;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理新闻源
 */
public class NewspaperManage implements NewsDBManage {

	private NewspaperDao newspaperDao;
	/**
	 * Filled on the first getManage call and returned by every later one.
	 */
	public static NewspaperManage newspaperManage;
	/**
	 * Set to true once getUserItems finds chosen rows and never reset here; getOtherItems reads it
	 * to decide whether to fall back to defaultOtherSources.
	 */
	private boolean userExist = false;

	/**
	 * newspaperDao is always null on a new instance, so this branch always runs, building the DAO
	 * from the helper's context and replacing the static default lists with empty ones.
	 */
	private NewspaperManage(SQLHelper helper) throws SQLException {
		if (newspaperDao == null) {
			newspaperDao = new NewspaperDao(helper.getContext());
			defaultUserSources = new ArrayList<NewsDBItem>();
			defaultOtherSources = new ArrayList<NewsDBItem>();
		}
	}

	// 初始化频道管理类
	public static NewsDBManage getManage(SQLHelper helper)
			throws SQLException {
		// Only the first call uses its helper; later calls return the existing instance and ignore
		// the argument.
		if (newspaperManage == null)
			newspaperManage = new NewspaperManage(helper);
		return newspaperManage;
	}

	/**
	 * 清除所有的新闻源数据，郑重使用
	 */
	public void deleteAllChannel() {
		// Removes both chosen and unchosen rows, since no filter is passed.
		newspaperDao.clearFeedTable();
	}

	/**
	 * 获取数据库中已经选择的新闻源
	 */
	@Override
	public List<NewsDBItem> getUserItems() {
		List<NewsDBItem> dbItems;
		// The selected flag is bound as the string "1", matching how rows come back as string
		// maps.
		List<Map<String, String>> channelList = newspaperDao.listCache(
				"selected= ?", new String[] { "1" });

		// An empty result means nothing is chosen yet, which is the signal to seed the table with
		// defaults.
		if (channelList != null && !channelList.isEmpty()) {
			userExist = true;
			int count = channelList.size();
			dbItems = new ArrayList<>();

			for (int i = 0; i < count; i++) {
				NewspaperItem channelItem = new NewspaperItem();
				// Integer.valueOf throws NumberFormatException if the stored id is null or not
				// numeric.
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}
		} else {
			// initDefaultSource rewrites the table and rebuilds defaultUserSources, so the first
			// read of an empty table both seeds it and returns the seeded items.
			initDefaultSource();
			dbItems = defaultUserSources;
		}

		return dbItems;
	}

	// 获取数据库中没有选择的新闻源
	@Override
	public List<NewsDBItem> getOtherItems() {

		List<NewsDBItem> dbItems = new ArrayList<NewsDBItem>();
		List<Map<String, String>> channelList = newspaperDao.listCache(
				"selected= ?", new String[] { "0" });

		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				NewspaperItem channelItem = new NewspaperItem();
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}

		} else {
			// With no unchosen rows, the defaults are returned only if no chosen rows have been
			// read yet; after that an empty list comes back.
			if (!userExist) {
				dbItems = defaultOtherSources;
			}
		}

		return dbItems;
	}

	/**
	 * 保存用户选择的新闻源列表
	 */
	public void saveUserSource(List<NewsDBItem> userSources) {

		// Each item must be a NewspaperItem or the cast throws. The passed objects are changed in
		// place: for [A, B], A is stored with orderId 0 and B with orderId 1, both with selected
		// set to 1.
		for (int i = 0; i < userSources.size(); i++) {
			NewspaperItem channelItem = (NewspaperItem) userSources.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			newspaperDao.addCache(channelItem);
		}
	}

	/**
	 * 保存没有选择的新闻源列表
	 */
	public void saveOtherSource(List<NewsDBItem> otherSources) {

		// Same as saveUserSource but stores every item with selected set to 0, with orderId taken
		// from the item's position in the list.
		for (int i = 0; i < otherSources.size(); i++) {
			NewspaperItem channelItem = (NewspaperItem) otherSources.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			newspaperDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化频道列表的默认信息
	 */
	@Override
	public void initDefaultSource() {
		Log.d("deleteAll", "deleteAll");
		// The table is emptied before reseeding, so any earlier choices are lost.
		deleteAllChannel();
		defaultUserSources = new ArrayList<NewsDBItem>();

		// Each portal becomes a chosen item whose id is the portal's source id.
		SparseArray<NewsPortal> portalMap = NewsFactory.getInstance()
				.getNewsPortals();
		for (int i = 0; i < portalMap.size(); i++) {
			NewsPortal portal = portalMap.valueAt(i);
			// orderId follows the SparseArray position, which runs in ascending key order: portals
			// keyed 3 and 9 get orderIds 0 and 1.
			defaultUserSources.add(new NewspaperItem(portal.getSourceId(),
					portal.getPortalName(), i, 1));
		}

		saveUserSource(defaultUserSources);
		// defaultOtherSources is not rebuilt here, so whatever it holds is stored as unchosen.
		saveOtherSource(defaultOtherSources);
	}

	/**
	 * Static, so every instance shares these lists; the constructor and initDefaultSource replace
	 * them.
	 */
	public static List<NewsDBItem> defaultUserSources;
	public static List<NewsDBItem> defaultOtherSources;

	/**
	 * 获取已经选择的新闻源名称列表
	 */
	public List<String> getSelectedNewsNames() {
		List<String> names = new ArrayList<String>();
		// Can seed the table as a side effect, because getUserItems calls initDefaultSource when
		// nothing is chosen.
		List<NewsDBItem> userItems = getUserItems();
		for (int i = 0; i < userItems.size(); i++) {
			names.add(userItems.get(i).getName());
		}
		return names;
	}

	@Override
	public void onUpgrade(SQLHelper dbHelper, SparseArray<NewsPortal> portalMap) {
		// remoteSources keeps every incoming portal; newNewsSources starts with the same objects
		// and loses each one that matches a stored row; extraSources collects stored rows that
		// match no portal.
		List<NewsDBItem> remoteSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> newNewsSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> extraSources = new ArrayList<NewsDBItem>();

		for (int i = 0; i < portalMap.size(); i++) {
			NewsPortal portal = portalMap.valueAt(i);
			NewspaperItem newspaperItem = new NewspaperItem(
					portal.getSourceId(), portal.getPortalName(), i, 1);
			newNewsSources.add(newspaperItem);
			remoteSources.add(newspaperItem);
			// The category manager is shared, so its source id is set before each onUpgrade call
			// to scope that upgrade to this portal.
			NewsCategoryManage newsCategoryManage = (NewsCategoryManage) NewsCategoryManage
					.getManage(dbHelper);
			newsCategoryManage.setSourceId(portal.getSourceId());
			newsCategoryManage.onUpgrade(dbHelper, portalMap);
		}

		// The return value is not used.
		getManage(dbHelper);
		// Unchosen rows are listed first and chosen rows are appended, so stored rows in either
		// state are compared.
		List<Map<String, String>> channelList = newspaperDao.listCache(
				"selected= ?", new String[] { "0" });

		channelList.addAll(newspaperDao.listCache("selected= ?",
				new String[] { "1" }));

		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				boolean exist = false;
				for (int j = 0; j < remoteSources.size(); j++) {
					// A match needs both id and name to be equal. A stored (5, "A") against a
					// portal (5, "B") does not match, so the row is deleted and (5, "B") is added.
					if (remoteSources.get(j).getId() == Integer
							.valueOf(channelList.get(i).get("id")).intValue()
							&& remoteSources.get(j).getName()
									.equals(channelList.get(i).get("name"))) {
						// Removes the same object that was added to both lists; a second matching
						// stored row finds it already gone and removes nothing.
						newNewsSources.remove(remoteSources.get(j));
						exist = true;
					}
				}

				// 该新闻源在本地存在，但已不在当前的新闻源列表中
				if (!exist) {
					NewspaperItem channelItem = new NewspaperItem();
					channelItem.setId(Integer.valueOf(channelList.get(i).get(
							"id")));
					channelItem.setName(channelList.get(i).get("name"));
					channelItem.setOrderId(Integer.valueOf(channelList.get(i)
							.get("orderId")));
					channelItem.setSelected(Integer.valueOf(channelList.get(i)
							.get("selected")));
					extraSources.add(channelItem);
					Log.d("Remove newspaper ", channelItem.getName());
				}
			}
		}

		if (newNewsSources.size() > 0) {
			for (NewsDBItem item : newNewsSources) {
				Log.d("Add newspaper ", item.getName());
			}
		}

		// Stale rows and their categories are deleted before the new portals are written.
		deleteExtraSource(extraSources);
		// saveUserSource numbers the added portals from 0, whatever orderIds the rows already
		// stored hold.
		saveUserSource(newNewsSources);
	}

	/**
	 * 根据新闻源ID，删除其所包含的栏目及该新闻源
	 */
	private void deleteExtraSource(List<NewsDBItem> extraSources) {
		// For each stale source, its categories are cleared by source id through
		// NewsCategoryManage, and then its own row is deleted by id.
		for (int i = 0; i < extraSources.size(); i++) {
			NewspaperItem channelItem = (NewspaperItem) extraSources.get(i);

			NewsCategoryManage categoryManage = (NewsCategoryManage) NewsCategoryManage
					.getManage(AppApplication.getApp().getSQLHelper());
			categoryManage.setSourceId(channelItem.getId());
			categoryManage.deleteAllChannel();

			newspaperDao.deleteCache("id = ?",
					new String[] { String.valueOf(channelItem.getId()) });
		}
	}
}
