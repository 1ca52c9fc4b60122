package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.NewspaperItem;
import com.calvedor.addsource.db.SQLHelper;

/**
 * The user's newspapers (news sources).
 */
public class NewspaperDao extends BaseDao {

	public NewspaperDao(Context context) {
		super(context, SQLHelper.TABLE_NEWSPAPER);
	}

	@Override
	protected ContentValues toValues(NewsDBItem item) {
		NewspaperItem newspaper = (NewspaperItem) item;
		ContentValues values = new ContentValues();
		values.put("id", newspaper.getId());
		values.put("name", newspaper.getName());
		values.put("orderId", newspaper.getOrderId());
		values.put("selected", newspaper.getSelected());
		return values;
	}
}
