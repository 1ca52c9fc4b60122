package com.calvedor.addsource.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calvedor.addsource.bean.NewsDBItem;
import com.calvedor.addsource.bean.SectionSourceItem;
import com.calvedor.addsource.db.SQLHelper;

/**
 * The news sources of each section.
 */
public class SectionSourceDao extends BaseDao {

	public SectionSourceDao(Context context) {
		super(context, SQLHelper.TABLE_SECTION_SOURCE);
	}

	@Override
	protected ContentValues toValues(NewsDBItem item) {
		SectionSourceItem source = (SectionSourceItem) item;
		ContentValues values = new ContentValues();
		values.put("channel", source.getChannel());
		values.put("id", source.getId());
		values.put("name", source.getName());
		values.put("orderId", source.getOrderId());
		values.put("selected", source.getSelected());
		return values;
	}
}
