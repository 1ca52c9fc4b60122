package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calvedor.addsource.bean.NewsCategoryItem;
import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.db.SQLHelper;

/**
 * The top-level categories of each news source.
 */
public class NewsCategoryDao extends BaseDao {

	public NewsCategoryDao(Context context) {
		super(context, SQLHelper.TABLE_CATEGORY);
	}

	@Override
	protected ContentValues toValues(NewsDBItem item) {
		NewsCategoryItem category = (NewsCategoryItem) item;
		ContentValues values = new ContentValues();
		values.put("id", category.getId());
		values.put("categoryid", category.getCategoryId());
		values.put("name", category.getName());
		values.put("orderId", category.getOrderId());
		values.put("hassubcategory", category.getHasSubCategory());
		values.put("selected", category.getSelected());
		return values;
	}
}
