package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewsSubCategoryItem;
import com.calvedor.addsource.db.SQLHelper;

/**
 * The sub categories of each category of a news source.
 */
public class NewsSubCategoryDao extends BaseDao {

	public NewsSubCategoryDao(Context context) {
		super(context, SQLHelper.TABLE_SUB_CATEGORY);
	}

	@Override
	protected ContentValues toValues(NewsDBItem item) {
		NewsSubCategoryItem category = (NewsSubCategoryItem) item;
		ContentValues values = new ContentValues();
		values.put("id", category.getId());
		values.put("categoryid", category.getCategoryId());
		values.put("subcategoryid", category.getSubcategoryId());
		values.put("name", category.getName());
		values.put("orderId", category.getOrderId());
		values.put("selected", category.getSelected());
		return values;
	}
}
