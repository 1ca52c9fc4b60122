/*
 * Supplies the grid of items outside the user's list, inflating a new day- or night-styled text
 * cell for each position. Cells can show a translated name, and the last cell is blanked while
 * isVisible is false. Removal takes two steps: setRemove blanks a position, and remove then
 * deletes it from channelList. There is no drag or edit state here, unlike DragAdapter.
 */
package com.calvedor.addsource.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.addsource.bean.NewsDBItem;

import java.util.List;

/**
 * 频道列表的adapter
 * 
 */
public class OtherAdapter extends BaseAdapter {


	/** 频道列表 */
	public List<NewsDBItem> channelList;
	/** 上下文 */
	private Context context;
	/** 是否可见 */
	boolean isVisible;
	/** 要删除的position */
	public int remove_position = -1;

	/** TextView 频道内容 */
	private TextView item_text;

	protected Boolean bNightMode;

	/** 是否需要翻译 */
	private boolean needTrans;


	public OtherAdapter(Context context, List<NewsDBItem> channelList) {
	    this.isVisible = true;
	    this.needTrans = false;

		this.context = context;
		this.channelList = channelList;

		bNightMode = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.getBoolean(Util.NIGHT_MODE, false);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NewsDBItem getItem(int position) {
		// Returns null for a null or empty list, and getView would then fail on getName.
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if(bNightMode) {
            view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item_night, null);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        }
        item_text = (TextView) view.findViewById(R.id.text_item);
        NewsDBItem category = getItem(position);
        // This first setText is always overwritten by the branch below.
        item_text.setText(category.getName());

        String newName = null;
        if(needTrans) {
            try {
                // getIdentifier returns 0 for an unknown name, so getString throws
                // NotFoundException, which is caught here, and the raw name is kept.
                int strId = context.getResources().getIdentifier(category.getName(), "string", context.getPackageName());
                newName = context.getResources().getString(strId);//category string
            } catch (Resources.NotFoundException ex) {
                Log.e("Not Found", category.getName());
            }
        }

        if (newName != null) {
            item_text.setText(newName);
        } else {
            item_text.setText(category.getName());
        }
        /** 不可见时隐藏最后一个item */

        if (!isVisible && (position == -1 + channelList.size())) {
            // While isVisible is false, the last cell is drawn blank.
            item_text.setText("");
        }
        /** 隐藏要删除的item */
        if ( remove_position == position) {
            // The cell chosen by setRemove stays blank until remove() deletes it.
            item_text.setText("");
        }
        return view;
	}

	/** 添加频道列表 */
	public void addItem(NewsDBItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<NewsDBItem> getChannelList() {
		return channelList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除频道列表
	 */
	public void remove() {
		// Only valid after setRemove. A remove_position of -1 makes the index removal throw.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListData(List<NewsDBItem> list) {
		// The list is swapped without notifyDataSetChanged, so callers must notify the grid
		// themselves.
		channelList = list;
	}

	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}


    public void setNeedTrans(boolean needTrans){
        this.needTrans = needTrans;
    }
}
