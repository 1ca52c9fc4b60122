/*
 * Keeps the list of sections in a local table, split by a selected column into chosen (1) and
 * remaining (0) rows, and returns them as SectionItems through one shared instance. Sections come
 * from NewsFactory.getNewsSections as plain names, and each one is stored with its list index as
 * both id and orderId. onUpgrade compares stored rows against the current names by name only,
 * upgrades each section's portal list through SectionSourceManage, deletes stale sections along
 * with their portal rows, and adds new sections as chosen. Reading an empty chosen set reseeds the
 * whole table from the defaults.
 */
package com.calvedor.addsource.bean;

import android.database.SQLException;
import android.util.Log;
import android.util.SparseArray;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.dao.SectionDao;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻源中的板块管理
 */
public class SectionManage implements NewsDBManage {

	private SectionDao sectionDao;
	public static SectionManage sectionManage;
	/**
	 * Set to true once getUserItems finds chosen rows and never reset here; it decides whether
	 * getOtherItems falls back to defaultOtherChannels.
	 */
	private boolean userExist = false;

	/**
	 * The DAO field is always null on a new instance, so the branch always runs and the static
	 * default lists are replaced with empty ones.
	 */
	private SectionManage(SQLHelper helper) throws SQLException {
		if (sectionDao == null) {
			sectionDao = new SectionDao(helper.getContext());
			defaultUserChannels = new ArrayList<NewsDBItem>();
			defaultOtherChannels = new ArrayList<NewsDBItem>();
		}
	}

	// 初始化频道管理类
	public static NewsDBManage getManage(SQLHelper helper)
			throws SQLException {
		// Only the first call uses its helper; later calls return the same instance.
		if (sectionManage == null)
			sectionManage = new SectionManage(helper);
		return sectionManage;
	}

	/**
	 * 清除所有的频道
	 */
	public void deleteAllChannel() {
		sectionDao.clearFeedTable();
	}

	/**
	 * 获取数据库中频道
	 */
	@Override
	public List<NewsDBItem> getUserItems() {
		List<NewsDBItem> dbItems;
		// The selected flag is bound as the string "1".
		List<Map<String, String>> channelList = sectionDao.listCache(
				"selected= ?", new String[] { "1" });

		if (channelList != null && !channelList.isEmpty()) {
			userExist = true;
			int count = channelList.size();
			dbItems = new ArrayList<>();

			for (int i = 0; i < count; i++) {
				SectionItem channelItem = new SectionItem();
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}
		} else {
			// Seeding clears the table and stores every section as chosen, and the freshly built
			// defaults are returned.
			initDefaultSource();
			dbItems = defaultUserChannels;
		}

		return dbItems;
	}

	// 获取其他的栏目
	@Override
	public List<NewsDBItem> getOtherItems() {

		List<NewsDBItem> dbItems = new ArrayList<NewsDBItem>();
		List<Map<String, String>> channelList = sectionDao.listCache(
				"selected= ?", new String[] { "0" });

		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				SectionItem channelItem = new SectionItem();
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}

		} else {
			// Defaults are returned only before any chosen rows have been read; after that an
			// empty result stays empty.
			if (!userExist) {
				dbItems = defaultOtherChannels;
			}
		}

		return dbItems;
	}

	// 保存用户频道到数据库
	public void saveUserSource(List<NewsDBItem> userSources) {

		// Each item must be a SectionItem or the cast throws. orderId and selected are overwritten
		// on the passed objects, and the rows are added without deleting existing ones first.
		for (int i = 0; i < userSources.size(); i++) {
			SectionItem channelItem = (SectionItem) userSources.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			sectionDao.addCache(channelItem);
		}
	}

	// 保存其他频道到数据库
	public void saveOtherSource(List<NewsDBItem> otherSources) {

		for (int i = 0; i < otherSources.size(); i++) {
			SectionItem channelItem = (SectionItem) otherSources.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			sectionDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化频道列表的默认信息
	 */
	@Override
	public void initDefaultSource() {

		Log.d("deleteAll", "deleteAll");
		// The whole section table is emptied before reseeding.
		deleteAllChannel();
		defaultUserChannels = new ArrayList<NewsDBItem>();

		List<String> sections = NewsFactory.getInstance().getNewsSections();

		for (int i = 0; i < sections.size(); i++) {
			String string = sections.get(i);
			// The id equals the section's position, so ids depend on the order NewsFactory
			// returns: [X, Y] gives (0, X) and (1, Y).
			defaultUserChannels.add(new SectionItem(i, string, i, 1));
		}

		saveUserSource(defaultUserChannels);
		// defaultOtherChannels is not rebuilt here, so whatever it holds is stored as unchosen.
		saveOtherSource(defaultOtherChannels);
	}

	/**
	 * Static, shared across instances, and replaced by the constructor and initDefaultSource.
	 */
	public static List<NewsDBItem> defaultUserChannels;
	public static List<NewsDBItem> defaultOtherChannels;

	/**
	 * 获取已经选择的板块名称列表
	 */
	public List<String> getSelectedNewsNames() {
		List<String> names = new ArrayList<String>();
		// Can seed the table as a side effect through getUserItems.
		List<NewsDBItem> userItems = getUserItems();
		for (int i = 0; i < userItems.size(); i++) {
			names.add(userItems.get(i).getName());
		}
		return names;
	}

	@Override
	public void onUpgrade(SQLHelper dbHelper, SparseArray<NewsPortal> portalMap) {
		List<NewsDBItem> remoteSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> newNewsSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> extraSources = new ArrayList<NewsDBItem>();

		List<String> sections = NewsFactory.getInstance().getNewsSections();

		for (int i = 0; i < sections.size(); i++) {
			String string = sections.get(i);
			// Null names are skipped but i still advances, so for [X, null, Y], Y gets id 2 and
			// orderId 2.
			if (string != null) {
				SectionItem sectionItem = new SectionItem(i, string, i, 1);
				newNewsSources.add(sectionItem);
				remoteSources.add(sectionItem);

				// SectionSourceManage is a single shared instance, so setChannel must come before
				// onUpgrade to scope it to this section; setChannel also resets that manager's
				// default lists.
				SectionSourceManage sourceManage = (SectionSourceManage) SectionSourceManage
						.getManage(dbHelper);
				sourceManage.setChannel(string);
				sourceManage.onUpgrade(dbHelper, portalMap);
			}
		}

		getManage(dbHelper);
		// Rows of both states are gathered, unchosen first and then chosen.
		List<Map<String, String>> channelList = sectionDao.listCache(
				"selected= ?", new String[] { "0" });

		channelList.addAll(sectionDao.listCache("selected= ?",
				new String[] { "1" }));

		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				boolean exist = false;
				for (int j = 0; j < remoteSources.size(); j++) {
					// Sections are matched by name only, so a stored section keeps its row even if
					// its position, and with it the id it would get today, has changed.
					if (remoteSources.get(j).getName()
							.equals(channelList.get(i).get("name"))) {
						newNewsSources.remove(remoteSources.get(j));
						exist = true;
					}
				}

				// 该板块在本地存在，但已不在当前的板块列表中
				if (!exist) {
					SectionItem channelItem = new SectionItem();
					channelItem.setId(Integer.valueOf(channelList.get(i).get(
							"id")));
					channelItem.setName(channelList.get(i).get("name"));
					channelItem.setOrderId(Integer.valueOf(channelList.get(i)
							.get("orderId")));
					channelItem.setSelected(Integer.valueOf(channelList.get(i)
							.get("selected")));
					extraSources.add(channelItem);
					Log.d("Remove_section ", channelItem.getName());
				}
			}
		}

		if (newNewsSources.size() > 0) {
			for (NewsDBItem item : newNewsSources) {
				Log.d("Add_section ", item.getName());
			}
		}

		// Stale sections are removed before new ones are written.
		deleteExtraSource(extraSources);
		// saveUserSource numbers the added sections from 0 and does not delete existing rows.
		saveUserSource(newNewsSources);
	}

	/**
	 * 根据板块，删除其所包含的板块新闻源及该板块
	 */
	private void deleteExtraSource(List<NewsDBItem> extraSources) {
		// For each stale section, both its chosen and unchosen portal rows are deleted through
		// SectionSourceManage, and then the section row is deleted by name.
		for (int i = 0; i < extraSources.size(); i++) {
			SectionItem channelItem = (SectionItem) extraSources.get(i);

			SectionSourceManage sectionSourceManage = (SectionSourceManage) SectionSourceManage
					.getManage(AppApplication.getApp().getSQLHelper());
			sectionSourceManage.setChannel(channelItem.getName());
			sectionSourceManage.deleteUserItems();
			sectionSourceManage.deleteOtherItems();

			sectionDao.deleteCache("name = ?",
					new String[] { String.valueOf(channelItem.getName()) });
		}
	}

}
