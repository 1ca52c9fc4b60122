/*
 * Keeps the stored top-level news categories of one source in step with that source's category
 * list from the portal data. Callers share one instance from getManage, and its sourceId must be
 * set through setSourceId before any method that reads or writes rows. Every query is limited to
 * that source through the "id" column. getUserItems returns the stored rows, or builds and saves
 * defaults when there are none. onUpgrade reconciles the stored rows with a new portal list, and
 * it reconfigures the shared NewsSubCategoryManage for each top-level category along the way.
 */
package com.calvedor.addsource.bean;

import android.database.SQLException;
import android.util.Log;
import android.util.SparseArray;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.dao.NewsCategoryDao;
import com.calvedor.addsource.db.SQLHelper;
import com.calvedor.app.AppApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsCategoryManage implements NewsDBManage{

	private NewsCategoryDao newsCategoryDao;
	public List<NewsDBItem> defaultUserCategory;

	public List<NewsDBItem> defaultOtherSources;

	private boolean userExist = false;
	/**
	 * Starts null, and every DAO call converts it with toString, so calling those methods before
	 * setSourceId throws NullPointerException.
	 */
	private Integer sourceId; 
	
	public static NewsCategoryManage newsCategoryManage;
	private NewsCategoryManage(SQLHelper sqlHelper) throws SQLException {
		if (newsCategoryDao == null) {
			newsCategoryDao = new NewsCategoryDao(sqlHelper.getContext());
			defaultUserCategory = new ArrayList<NewsDBItem>();
		}
	}
	
	/**
	 * Creates the shared instance on the first call; later calls ignore sqlHelper and return that
	 * same instance.
	 */
	public static NewsDBManage getManage(SQLHelper sqlHelper)
			throws SQLException {
		if (newsCategoryManage == null) {
			newsCategoryManage = new NewsCategoryManage(sqlHelper);
		}
		return newsCategoryManage;
	}
	
	public void setSourceId(int id) {
		sourceId = id;
		// Reset so that initDefaultSource for the new source starts from an empty list instead of
		// appending to the previous source's defaults.
		defaultUserCategory = new ArrayList<NewsDBItem>();
	}
	
	public void deleteAllChannel(){
		// Deletes only this source's rows.
		newsCategoryDao.deleteCache("id= ?", new String[]{sourceId.toString()});
	}
	
	@Override
	public List<NewsDBItem> getUserItems() {
		List<Map<String, String>> channelList = newsCategoryDao.listCache("id= ?", new String[]{sourceId.toString()});
		List<NewsDBItem> list = null;
		if (channelList != null && !channelList.isEmpty()) {
			userExist = true;
			int count = channelList.size();
			list = new ArrayList<NewsDBItem>();
			// Each numeric column is parsed with Integer.valueOf, which throws
			// NumberFormatException when a column is missing or not a number.
			for (int i = 0; i < count; i++) {
				NewsCategoryItem item = new NewsCategoryItem();
				item.setId(Integer.valueOf(channelList.get(i).get("id")));
				item.setCategoryId(Integer.valueOf(channelList.get(i).get("categoryid")));
				item.setName( channelList.get(i).get("name"));
				item.setOrderId(Integer.valueOf(channelList.get(i).get("orderId")));
				item.setHasSubCategory(Integer.valueOf(channelList.get(i).get("hassubcategory")));
				item.setSelected( Integer.valueOf(channelList.get(i).get("selected")));
				list.add(item);
	    	}
			return list;
		}
		// With no stored rows, defaults are built, written and returned as the same list, so the
		// caller sees orderIds already renumbered from 0.
		initDefaultSource();
		return defaultUserCategory;
	}

	/**
	 * Replaces this source's rows with the list in its given order, as orderId 0, 1, 2 and so on,
	 * each marked selected. Every element must be a NewsCategoryItem, and an empty list just
	 * clears the source.
	 */
	public void saveUserCategory(List<NewsDBItem> list) {
		newsCategoryDao.deleteCache("id= ?", new String[] { sourceId.toString() });
		for (int i = 0; i < list.size(); i++) {
			NewsCategoryItem category = (NewsCategoryItem) list.get(i);
			category.setOrderId(i);
			category.setSelected(1);
			newsCategoryDao.addCache(category);
		}
	}

	@Override
	public void initDefaultSource() {
		// Only top-level entries are kept. For entries [A, A1(sub), A2(sub), B], A is added at
		// index 0 with hasSubCategory 1 and B at index 3 with 0, then saveUserCategory renumbers
		// their orderIds to 0 and 1.
		NewsPortal portal = NewsFactory.getInstance().getPortal(sourceId);
		List<NewsClassify> categories = portal.getNewsClassifies();
		for (int i = 0; i < categories.size(); i++) {
			NewsClassify category = categories.get(i);
			if (!category.isSubCategories()) {
				// A category has sub categories when the next entry is a sub category
				if (i< categories.size() - 1 && categories.get(i+1).isSubCategories()) {
					defaultUserCategory.add(new NewsCategoryItem(sourceId, category.getTitle(), i, category.getId(), 1, 1));
				}else {
					defaultUserCategory.add(new NewsCategoryItem(sourceId, category.getTitle(), i, category.getId(), 0, 1));
				}
			}
		}
		saveUserCategory(defaultUserCategory);
	}

	@Override
	public void onUpgrade(SQLHelper sqLite,SparseArray<NewsPortal> sourceFactory) {
		// updatedItems starts with every new top-level item and loses each one already stored,
		// leaving only additions; deleteItems collects stored rows absent from the new list.
		List<NewsDBItem> categories = new ArrayList<NewsDBItem>();
		List<NewsDBItem> updatedItems = new ArrayList<NewsDBItem>();
		List<NewsDBItem> deleteItems = new ArrayList<NewsDBItem>();
		NewsPortal portal = sourceFactory.get(sourceId);
		List<NewsClassify> categoryList = portal.getNewsClassifies();
		for (int i = 0; i < categoryList.size(); i++) {
			NewsClassify category = categoryList.get(i);
			if (!category.isSubCategories()) {
				NewsCategoryItem item;
				if (i< categoryList.size() - 1 && categoryList.get(i+1).isSubCategories()) {
					item = new NewsCategoryItem(sourceId, category.getTitle(), i, category.getId(), 1, 1);
				}else {
					item = new NewsCategoryItem(sourceId, category.getTitle(), i, category.getId(), 0, 1);
				}
				updatedItems.add(item);
				categories.add(item);
				
				// Sub categories are reconciled for every top-level category, even one without sub
				// categories, before this category's own rows are compared.
				NewsSubCategoryManage subCategoryManage = (NewsSubCategoryManage) NewsSubCategoryManage.getManage(AppApplication.getApp().getSQLHelper());
				subCategoryManage.setSourceId(sourceId);
				subCategoryManage.setCategoryId(item.getCategoryId());
				subCategoryManage.onUpgrade(sqLite, sourceFactory);
			}
		}
		
		getManage(sqLite);
		List<Map<String, String>> dbList = newsCategoryDao.listCache("id= ?", new String[]{sourceId.toString()});
		int count = 0;
		if (dbList != null && !dbList.isEmpty()) {
			count = dbList.size();
			for (int i = 0; i < count; i++) {
				boolean isExist = false;
				for (int j = 0; j < categories.size(); j++) {
					NewsCategoryItem category = (NewsCategoryItem) categories.get(j);
					// A stored row counts as present only when both categoryid and name match, so
					// a renamed category is deleted and added again rather than updated.
					if (category.getCategoryId() == Integer.valueOf(dbList.get(i).get("categoryid")) && category.getName().equals(dbList.get(i).get("name"))) {
						updatedItems.remove(category);
						isExist = true;
					} 
				}
				if (!isExist) {
					NewsCategoryItem item = new NewsCategoryItem();
					item.setId(Integer.valueOf(dbList.get(i).get("id")));
					item.setCategoryId(Integer.valueOf(dbList.get(i).get("categoryid")));
					item.setName( dbList.get(i).get("name"));
					item.setOrderId(Integer.valueOf(dbList.get(i).get("orderId")));
					item.setHasSubCategory(Integer.valueOf(dbList.get(i).get("hassubcategory")));
					item.setSelected( Integer.valueOf(dbList.get(i).get("selected")));
					deleteItems.add(item);
					Log.d("Remove category ", item.getName());
				}
			}
		}
		if (updatedItems.size()>0) {
			for (NewsDBItem item : updatedItems) {
				Log.d("Add category ", item.getName());
			}
		}
		deleteExtraCategory(deleteItems);
		// count is the number of rows read before deletions, so with 5 stored rows, one removed
		// and two new, the new ones get orderIds 5 and 6.
		for (int i = 0; i < updatedItems.size(); i++) {
			NewsCategoryItem category = (NewsCategoryItem) updatedItems.get(i);
			category.setOrderId(count+ i);
			category.setSelected(1);
			newsCategoryDao.addCache(category);
		}
	}
	
	/**
	 * When hasSubCategory is positive, the category's stored sub categories are cleared through
	 * the shared sub-category manager before its own row is deleted.
	 */
	private void deleteExtraCategory(List<NewsDBItem> deleteItems){
		for (int i = 0; i < deleteItems.size(); i++) {
			NewsCategoryItem category = (NewsCategoryItem) deleteItems.get(i);
			if (category.getHasSubCategory() >0) {
				NewsSubCategoryManage subCategoryManage = (NewsSubCategoryManage) NewsSubCategoryManage.getManage(AppApplication.getApp().getSQLHelper());
				subCategoryManage.setSourceId(sourceId);
				subCategoryManage.setCategoryId(category.getCategoryId());
				subCategoryManage.deleteAllChannel();
			}
			newsCategoryDao.deleteCache("id= ? AND categoryid = ?", new String[]{sourceId.toString(), String.valueOf(category.getCategoryId())});
		}
	}


	@Override
	public List<NewsDBItem> getOtherItems() {
		return null;
	}
	
	

}
