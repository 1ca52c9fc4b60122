/*
 * Keeps the stored sub categories of one top-level category of one source in step with the portal
 * data. The shared instance from getManage holds sourceId and categoryId, and both must be set
 * before any DAO call because every query filters on both. NewsCategoryManage drives this class
 * from its onUpgrade and deleteExtraCategory, resetting both ids for each category.
 */
package com.calvedor.addsource.bean;

import android.database.SQLException;
import android.util.Log;
import android.util.SparseArray;

import com.selvitec.bean.NewsClassify;
import com.selvitec.bean.NewsFactory;
import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.dao.NewsSubCategoryDao;
import com.calvedor.addsource.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsSubCategoryManage implements NewsDBManage{

	private NewsSubCategoryDao newsSubCategoryDao;
	public List<NewsDBItem> defaultUserCategory;

	public List<NewsDBItem> defaultOtherSources;

	private boolean userExist = false;
	private Integer sourceId; 
	private Integer categoryId;
	
	public static NewsSubCategoryManage newsSubCategoryManage;
	private NewsSubCategoryManage(SQLHelper sqlHelper) throws SQLException {
		if (newsSubCategoryDao == null) {
			newsSubCategoryDao = new NewsSubCategoryDao(sqlHelper.getContext());
			defaultUserCategory = new ArrayList<NewsDBItem>();
		}
	}
	
	/**
	 * Same shared-instance pattern as the category manager: sqlHelper matters only on the first
	 * call.
	 */
	public static NewsDBManage getManage(SQLHelper sqlHelper)
			throws SQLException {
		if (newsSubCategoryManage == null) {
			newsSubCategoryManage = new NewsSubCategoryManage(sqlHelper);
		}
		return newsSubCategoryManage;
	}
	
	public void setSourceId(int id) {
		sourceId = id;
	}
	
	public void setCategoryId(int id) {
		categoryId = id;
		// A fresh list keeps defaults built for the previous category out of this one.
		defaultUserCategory = new ArrayList<NewsDBItem>();
	}
	
	public void deleteAllChannel(){
		newsSubCategoryDao.deleteCache("id= ? AND categoryid= ?", new String[]{sourceId.toString(), categoryId.toString()});
	}
	
	@Override
	public List<NewsDBItem> getUserItems() {
		List<Map<String, String>> list = newsSubCategoryDao.listCache("id= ? AND categoryid= ?", new String[]{sourceId.toString(), categoryId.toString()});
		List<NewsDBItem> list_return = null;
		if (list != null && !list.isEmpty()) {
			userExist = true;
			int count = list.size();
			list_return = new ArrayList<NewsDBItem>();
			for (int i = 0; i < count; i++) {
				NewsSubCategoryItem item = new NewsSubCategoryItem();
				item.setId(Integer.valueOf(list.get(i).get("id")));
				item.setCategoryId(Integer.valueOf(list.get(i).get("categoryid")));
				item.setSubcategoryId(Integer.valueOf(list.get(i).get("subcategoryid")));
				item.setName( list.get(i).get("name"));
				item.setOrderId(Integer.valueOf(list.get(i).get("orderId")));
				item.setSelected( Integer.valueOf(list.get(i).get("selected")));
				list_return.add(item);
	    	}
			return list_return;
		}
		// With no stored rows, defaults are rebuilt; initDefaultSource clears this category's
		// rows, then saveUserCategory clears them again before writing.
		initDefaultSource();
		return defaultUserCategory;
	}

	/**
	 * Rewrites this category's rows in list order with orderId 0, 1, 2 and so on and selected 1;
	 * elements must be NewsSubCategoryItem.
	 */
	public void saveUserCategory(List<NewsDBItem> list) {
		deleteAllChannel();
		for (int i = 0; i < list.size(); i++) {
			NewsSubCategoryItem category = (NewsSubCategoryItem) list.get(i);
			category.setOrderId(i);
			category.setSelected(1);
			newsSubCategoryDao.addCache(category);
		}
	}

	@Override
	public void initDefaultSource() {
		Log.d("deleteAll", "deleteAll");
		deleteAllChannel();
		NewsPortal portal = NewsFactory.getInstance().getPortal(sourceId);
		List<NewsClassify> subcategories = portal.getNewsClassifies();
		// Sub categories directly follow their parent category in the list
		for (int i = categoryId+1; i < subcategories.size(); i++) {
			NewsClassify subCategory = subcategories.get(i);
			if (!subCategory.isSubCategories()) {
				break;
			}
			defaultUserCategory.add(new NewsSubCategoryItem(sourceId, subCategory.getTitle(), i, categoryId, subCategory.getId(), 1));
		}
		saveUserCategory(defaultUserCategory);
	}

	@Override
	public void onUpgrade(SQLHelper sqLite,SparseArray<NewsPortal> sourceFactory) {
		List<NewsDBItem> categories = new ArrayList<NewsDBItem>();
		List<NewsDBItem> updatedItems = new ArrayList<NewsDBItem>();
		List<NewsDBItem> deleteItems = new ArrayList<NewsDBItem>();
		NewsPortal portal = sourceFactory.get(sourceId);
		List<NewsClassify> categoryList = portal.getNewsClassifies();
		// Same scan as initDefaultSource, but it reads the portal from the given sourceFactory
		// instead of NewsFactory.
		for (int i = categoryId+1; i < categoryList.size(); i++) {
			NewsClassify category = categoryList.get(i);
			if (!category.isSubCategories()) {
				break;
			}
			NewsSubCategoryItem item = new NewsSubCategoryItem(sourceId, category.getTitle(), i, categoryId, category.getId(), 1);
			categories.add(item);
			updatedItems.add(item);
		}
		
		getManage(sqLite);
		List<Map<String, String>> dbList = newsSubCategoryDao.listCache("id= ? AND categoryid= ?", new String[]{sourceId.toString(), categoryId.toString()});
		int count = 0;
		if (dbList != null && !dbList.isEmpty()) {
			count = dbList.size();
			for (int i = 0; i < count; i++) {
				boolean isExist = false;
				for (int j = 0; j < categories.size(); j++) {
					NewsSubCategoryItem category = (NewsSubCategoryItem) categories.get(j);
					// A stored row matches on subcategoryid and name. Matched entries leave
					// updatedItems so only new ones get inserted, and a stored row that matches
					// none is queued for deletion.
					if (category.getSubcategoryId().equals(Integer.valueOf(dbList.get(i).get("subcategoryid"))) && category.getName().equals(dbList.get(i).get("name"))) {
						updatedItems.remove(category);
						isExist = true;
					} 
				}
				if (!isExist) {
					NewsSubCategoryItem item = new NewsSubCategoryItem();
					item.setId(Integer.valueOf(dbList.get(i).get("id")));
					item.setCategoryId(Integer.valueOf(dbList.get(i).get("categoryid")));
					item.setSubcategoryId(Integer.valueOf(dbList.get(i).get("subcategoryid")));
					item.setName( dbList.get(i).get("name"));
					item.setOrderId(Integer.valueOf(dbList.get(i).get("orderId")));
					item.setSelected( Integer.valueOf(dbList.get(i).get("selected")));
					deleteItems.add(item);
					Log.d("Remove sub category ", item.getName());
				}
			}
		}
		if (updatedItems.size()>0) {
			for (NewsDBItem item : updatedItems) {
				Log.d("Add sub category ", item.getName());
			}
		}
		deleteExtraCategory(deleteItems);
		for (int i = 0; i < updatedItems.size(); i++) {
			NewsSubCategoryItem category = (NewsSubCategoryItem) updatedItems.get(i);
			// orderId is count plus position, where count is the row total read before deletions.
			category.setOrderId(count+ i);
			category.setSelected(1);
			newsSubCategoryDao.addCache(category);
		}
	}
	
	
	private void deleteExtraCategory(List<NewsDBItem> deleteItems){
		for (int i = 0; i < deleteItems.size(); i++) {
			NewsSubCategoryItem category = (NewsSubCategoryItem) deleteItems.get(i);
			// Deletion filters on source and subcategoryid, not categoryid, so rows with that
			// subcategoryid go under every category of the source.
			newsSubCategoryDao.deleteCache("id= ? AND subcategoryid= ?", new String[]{sourceId.toString(), category.getSubcategoryId().toString()});
		}
	}


	@Override
	public List<NewsDBItem> getOtherItems() {
		return null;
	}

}
