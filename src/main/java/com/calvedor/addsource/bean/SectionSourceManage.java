/*
 * Keeps, for each section, a list of news portals in a table with a channel column, split by a
 * selected column into chosen (1) and remaining (0) rows. One shared instance serves every
 * section: setChannel picks the section and must be called first, since every query except
 * allSelectedItems binds channelId. Unlike the other managers, the save methods first delete the
 * current section's rows in the same state, so saving replaces that list rather than adding to it.
 * initDefaultSource reads the section's portal ids from NewsFactory.getSectionPortalMap. onUpgrade
 * matches stored rows by name, deletes the missing ones by id within the section, and appends new
 * portals after the existing orderIds.
 */
package com.calvedor.addsource.bean;

import android.database.SQLException;
import android.util.Log;
import android.util.SparseArray;

import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.dao.SectionSourceDao;
import com.calvedor.addsource.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理
 */
public class SectionSourceManage implements NewsDBManage {

	private SectionSourceDao sectionSourceDao;
	public static SectionSourceManage sectionSourceManage;
	/**
	 * Per instance, unlike the other managers, and reset by setChannel each time the section
	 * changes.
	 */
	public List<NewsDBItem> defaultUserSources;
	public List<NewsDBItem> defaultOtherSources;
	/**
	 * Holds whatever setChannel received (SectionManage passes section names) and is null until
	 * then.
	 */
	private String channelId;
	/**
	 * Shared across sections because the instance is shared: once any section has chosen rows,
	 * later empty reads for other sections no longer fall back to defaultOtherSources.
	 */
	private boolean userExist = false;

	/**
	 * The DAO field is always null on a new instance, so the branch always runs.
	 */
	private SectionSourceManage(SQLHelper helper) throws SQLException {
		if (sectionSourceDao == null) {
			sectionSourceDao = new SectionSourceDao(helper.getContext());
			defaultUserSources = new ArrayList<NewsDBItem>();
			defaultOtherSources = new ArrayList<NewsDBItem>();
		}
	}

	// 初始化频道管理类
	public static NewsDBManage getManage(SQLHelper helper)
			throws SQLException {
		if (sectionSourceManage == null) {
			sectionSourceManage = new SectionSourceManage(helper);
		}
		return sectionSourceManage;

	}

	public void setChannel(String channel) {
		this.channelId = channel;
		// Fresh lists keep the defaults of the previous section from carrying over.
		defaultUserSources = new ArrayList<NewsDBItem>();
		defaultOtherSources = new ArrayList<NewsDBItem>();
	}

	public void deleteUserItems() {
		// Deletes only the current section's chosen rows.
		sectionSourceDao.deleteCache("channel= ? AND selected= ?",
				new String[] { channelId, "1" });
	}

	public void deleteOtherItems() {
		sectionSourceDao.deleteCache("channel= ? AND selected= ?",
				new String[] { channelId, "0" });
	}

	// 获取数据库中频道
	@Override
	public List<NewsDBItem> getUserItems() {
		List<NewsDBItem> dbItems;
		List<Map<String, String>> channelList = sectionSourceDao.listCache(
				"channel= ? AND selected= ?", new String[] { channelId, "1" });

		// An empty result seeds this section alone; the rows of other sections are not touched.
		if (channelList != null && !channelList.isEmpty()) {
			userExist = true;
			int count = channelList.size();
			dbItems = new ArrayList<>();

			for (int i = 0; i < count; i++) {
				SectionSourceItem channelItem = new SectionSourceItem();
				channelItem.setChannel(channelList.get(i).get("channel"));
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}
		} else {
			initDefaultSource();
			dbItems = defaultUserSources;
		}

		return dbItems;

	}

	// 获取其他的栏目
	@Override
	public List<NewsDBItem> getOtherItems() {
		List<NewsDBItem> dbItems = new ArrayList<NewsDBItem>();
		List<Map<String, String>> channelList = sectionSourceDao.listCache(
				"channel= ? AND selected= ?", new String[] { channelId, "0" });
		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				SectionSourceItem channelItem = new SectionSourceItem();
				channelItem.setChannel(channelList.get(i).get("channel"));
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}
		} else {
			// Defaults are returned only before any chosen rows have been read for any section.
			if (!userExist) {
				dbItems = defaultOtherSources;
			}
		}
		return dbItems;
	}

	public List<NewsDBItem> allSelectedItems() {
		List<NewsDBItem> dbItems = new ArrayList<NewsDBItem>();
		// Not filtered by channel, so this returns the chosen portals of every section together,
		// each tagged with its channel.
		List<Map<String, String>> channelList = sectionSourceDao.listCache(
				"selected= ?", new String[] { "1" });
		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				SectionSourceItem channelItem = new SectionSourceItem();
				channelItem.setChannel(channelList.get(i).get("channel"));
				channelItem.setId(Integer.valueOf(channelList.get(i).get("id")));
				channelItem.setName(channelList.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(channelList.get(i).get(
						"orderId")));
				channelItem.setSelected(Integer.valueOf(channelList.get(i).get(
						"selected")));
				dbItems.add(channelItem);
			}
		}

		return dbItems;
	}

	// 保存用户频道到数据库
	public void saveUserSource(List<NewsDBItem> userSources) {
		// Clearing the section's chosen rows first means the list passed in becomes the whole
		// chosen list, numbered 0..n-1.
		deleteUserItems();
		for (int i = 0; i < userSources.size(); i++) {
			SectionSourceItem channelItem = (SectionSourceItem) userSources
					.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
			sectionSourceDao.addCache(channelItem);
		}
	}

	// 保存其他频道到数据库
	public void saveOtherSource(List<NewsDBItem> otherSources) {
		// Clearing first means the list passed in becomes the section's whole unchosen list.
		deleteOtherItems();
		for (int i = 0; i < otherSources.size(); i++) {
			SectionSourceItem channelItem = (SectionSourceItem) otherSources
					.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			sectionSourceDao.addCache(channelItem);
		}
	}

	/**
	 * 初始化频道列表的默认信息
	 */
	@Override
	public void initDefaultSource() {
		Log.d("deleteAll", "deleteAll");
		// Both lists are cleared for this section only, before reseeding.
		deleteUserItems();
		deleteOtherItems();
		defaultUserSources = new ArrayList<NewsDBItem>();

		// channelId must be a key of the section-portal map, since the loop reads the size of the
		// list it maps to.
		List<Integer> portalIds = NewsFactory.getInstance().getSectionPortalMap().get(channelId);
		for (int i = 0; i < portalIds.size(); i++) {
			Integer portalId = portalIds.get(i);
			NewsPortal newsPortal = NewsFactory.getInstance().getPortal(portalId);
			// The item's id is the portal id and its orderId the portal's position in the
			// section's list.
			defaultUserSources.add(new SectionSourceItem(channelId, portalId, newsPortal.getPortalName(), i, 1));
		}

		saveUserSource(defaultUserSources);
		// defaultOtherSources was reset by setChannel, so unless a caller filled it, this clears
		// the unchosen list.
		saveOtherSource(defaultOtherSources);
	}

	@Override
	public void onUpgrade(SQLHelper dbHelper, SparseArray<NewsPortal> portalMap) {
		List<NewsDBItem> remoteSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> newNewsSources = new ArrayList<NewsDBItem>();
		List<NewsDBItem> extraSources = new ArrayList<NewsDBItem>();

		List<Integer> portalIds = NewsFactory.getInstance().getSectionPortalMap()
				.get(channelId);
		for (int i = 0; i < portalIds.size(); i++) {
			Integer portalId = portalIds.get(i);
			// Portals are looked up in the passed portalMap rather than in NewsFactory, so every
			// id listed for the section must be present there.
			NewsPortal newsPortal = portalMap.get(portalId);
			SectionSourceItem channelItem = new SectionSourceItem(channelId,
					portalId, newsPortal.getPortalName(), i, 1);
			remoteSources.add(channelItem);
			newNewsSources.add(channelItem);
		}

		getManage(dbHelper);
		// Only this section's rows, chosen or not, are compared.
		List<Map<String, String>> channelList = sectionSourceDao.listCache(
				"channel= ?", new String[] { channelId });

		if (channelList != null && !channelList.isEmpty()) {
			int count = channelList.size();

			for (int i = 0; i < count; i++) {
				boolean exist = false;
				for (int j = 0; j < remoteSources.size(); j++) {
					// Matching is by name only; the stored id is not compared.
					if (remoteSources.get(j).getName()
							.equals(channelList.get(i).get("name"))) {
						newNewsSources.remove(remoteSources.get(j));
						exist = true;
					}
				}

				// 该新闻源在本地存在，但已不在当前板块的新闻源列表中
				if (!exist) {
					SectionSourceItem channelItem = new SectionSourceItem();

					channelItem.setChannel(channelList.get(i).get("channel"));
					channelItem
							.setId(Integer.valueOf(channelList.get(i).get("id")));
					channelItem.setName(channelList.get(i).get("name"));
					channelItem.setOrderId(Integer.valueOf(channelList.get(i)
							.get("orderId")));
					channelItem.setSelected(Integer.valueOf(channelList.get(i)
							.get("selected")));

					extraSources.add(channelItem);
					Log.d("Remove_section_source", channelItem.getName());
				}
			}
		}

		if (newNewsSources.size() > 0) {
			for (NewsDBItem item : newNewsSources) {
				Log.d("Add_section_source", item.getName());
			}
		}

		deleteExtraSource(extraSources);
		// With 3 stored rows, one of them stale, and 2 new portals, the new ones get orderIds 3
		// and 4.
		for (int i = 0; i < newNewsSources.size(); i++) {
			SectionSourceItem channelItem = (SectionSourceItem) newNewsSources
					.get(i);
			// New sources follow the rows already stored, counted before removals.
			channelItem.setOrderId((channelList == null ? 0 : channelList.size()) + i);
			channelItem.setSelected(1);
			sectionSourceDao.addCache(channelItem);
		}
	}

	/**
	 * 根据新闻源ID与当前板块，删除该板块下的新闻源
	 */
	private void deleteExtraSource(List<NewsDBItem> extraSources) {
		for (int i = 0; i < extraSources.size(); i++) {
			SectionSourceItem channelItem = (SectionSourceItem) extraSources
					.get(i);
			// Filtering by channel too means the same portal id stays stored under other sections.
			sectionSourceDao.deleteCache("id= ? AND channel= ?", new String[] {
					String.valueOf(channelItem.getId()), channelId });
		}
	}

}
