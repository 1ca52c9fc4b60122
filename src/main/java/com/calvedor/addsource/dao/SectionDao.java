package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.SectionItem;
import com.calvedor.addsource.db.SQLHelper;

/**
 * The sections shown as tabs of the main screen.
 */
public class SectionDao extends BaseDao {

	public SectionDao(Context context) {
		super(context, SQLHelper.TABLE_SECTION);
	}

	@Override
	protected ContentValues toValues(NewsDBItem item) {
		SectionItem section = (SectionItem) item;
		ContentValues values = new ContentValues();
		values.put("id", section.getId());
		values.put("name", section.getName());
		values.put("orderId", section.getOrderId());
		values.put("selected", section.getSelected());
		return values;
	}
}
