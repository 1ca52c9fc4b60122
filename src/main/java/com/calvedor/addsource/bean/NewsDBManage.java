/*
 * Common operations of the category managers: read stored items, rebuild defaults, and reconcile
 * stored items with new portal data.
 */
package com.calvedor.addsource.bean;

import android.util.SparseArray;

import com.selvitec.bean.NewsPortal;
import com.calvedor.addsource.db.SQLHelper;

import java.util.List;

public interface NewsDBManage {
        
	 public List<NewsDBItem> getOtherItems();
	 
	 public List<NewsDBItem> getUserItems();
	 
	 public void initDefaultSource();
	 
	 public void onUpgrade(SQLHelper sqLite,SparseArray<NewsPortal> sourceFactory);
}
