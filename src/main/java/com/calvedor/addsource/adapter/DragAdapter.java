/*
 * Backs a drag grid with a list of NewsDBItem and inflates a new day- or night-styled cell for
 * every position. Dragging and deleting are driven from outside. exchange moves an item and blanks
 * its new cell for one redraw. setRemove blanks a cell until remove deletes it. setVisible(false)
 * blanks the last cell. Touch listeners on each cell's cross and text record in isCrossClicked
 * which one was touched last, and callers read it through isCrossClicked().
 */
package com.calvedor.addsource.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvitec.bean.Util;
import com.calvedor.R;
import com.calvedor.addsource.bean.NewsDBItem;

import java.util.List;

/**
 * Grid adapter for drag-to-reorder lists that edits itemList in place, and callers read the result
 * back through getItemList.
 */
public class DragAdapter extends BaseAdapter {
    protected final static String TAG = "DragAdapter";
    /**
     * 是否显示底部的ITEM
     */
    protected boolean isItemShow = false;
    protected Context context;
    /**
     * 是否可见
     */
    protected boolean isVisible = true;
    /**
     * 要删除的position
     */
    protected int remove_position = -1;
    /** 控制的postion */
    protected int holdPosition;
    /** 是否改变 */
    protected boolean isChanged = false;
    /** 列表数据 */
    public List<NewsDBItem> itemList;

    protected TextView item_text;
    protected ImageView itemCross;
    /** 是否显示删除按钮 */
    protected boolean isEditing = false;
    /** 删除按钮是否点击 */
    protected boolean isCrossClicked = false;
    /** 是否是黑夜模式 */
    protected boolean bNightMode;


    /** 是否需要翻译处理 */
    private boolean needTrans = false;

    public DragAdapter(Context context, List<NewsDBItem> itemList) {
        this.context = context;
        this.itemList = itemList;

        bNightMode = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(Util.NIGHT_MODE, false);
    }

    public int getCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    public NewsDBItem getItem(int position) {
        // Returns null for a null or empty list. A position out of range on a non-empty list still
        // throws from get.
        if (itemList != null && itemList.size() != 0) {
            return itemList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused. item_text and itemCross therefore refer to whichever cell
        // was built last.
        View view;
        if(bNightMode) {
            view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item_night, null);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        }
        item_text = (TextView) view.findViewById(R.id.text_item);
        itemCross = (ImageView) view.findViewById(R.id.icon_cross);
        NewsDBItem category = getItem(position);

        // With needTrans set, the item name is used as a string resource name. getIdentifier
        // returns 0 when there is no match, so getString throws NotFoundException, which is
        // logged, and the raw name is shown instead.
        String newName = null;
        if(needTrans) {
            try {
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

        // The cross is only made visible here. Outside edit mode it keeps the layout's visibility.
        if(isEditing) {
            itemCross.setVisibility(View.VISIBLE);
        }

        // Both listeners return false, so the touch still reaches the grid. They only record
        // whether the cross or the text was touched last.
        itemCross.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isCrossClicked = true;
                return false;
            }
        });

        item_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isCrossClicked = false;
                return false;
            }
        });
        /** 隐藏可拖动的postion */
        if (isChanged && (position == holdPosition) && !isItemShow) {
            // After exchange, the cell at holdPosition is blanked once unless isItemShow is set.
            // Clearing isChanged lets the next redraw show its text again.
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }

        if (!isVisible && (position == -1 + itemList.size())) {
            // While isVisible is false, the last cell is drawn blank.
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        /** 隐藏要删除的item */
        if ( remove_position == position) {
            // The cell set by setRemove stays blank until remove() deletes it.
            item_text.setText("");
        }
        return view;
    }

    /** 添加频道列表 */
    public void addItem(NewsDBItem category) {
        itemList.add(category);
        notifyDataSetChanged();
    }


    /** 交换item,用于拖拽过程中刷新列表位置 */
    public void exchange(int startPosition, int endPosition) {
        // For [A,B,C,D,E], exchange(1,3) inserts B at 4, giving [A,B,C,D,B,E], then removes index
        // 1, giving [A,C,D,B,E]. exchange(3,1) inserts D at 1 and then removes index 4, giving
        // [A,D,B,C,E]. In both cases the item ends at endPosition.
        holdPosition = endPosition;
        NewsDBItem category = getItem(startPosition);
        Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + endPosition);
        if (startPosition < endPosition) {
            itemList.add(endPosition + 1, category);
            itemList.remove(startPosition);
        } else {
            itemList.add(endPosition, category);
            itemList.remove(startPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /** 获取频道列表 */
    public List<NewsDBItem> getItemList() {
        return itemList;
    }

    /** 设置删除position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 将设置的删除位置的Item删除
     */
    public void remove() {
        // setRemove must be called first, because with remove_position at -1 the list removal
        // throws. The int argument selects remove by index.
        itemList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setListData(List<NewsDBItem> list) {
        // The list is only swapped here, with no notifyDataSetChanged, so the grid redraws only
        // when something else notifies it.
        itemList = list;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return isVisible;
    }

    /** 设置item是否可见 */
    public void setVisible(boolean visible) {
        // The grid is not notified, so the last cell only changes on the next redraw.
        isVisible = visible;
    }

    /**
     * 是否显示放下的虚影
     */
    public void setShowDropItem(boolean isShow) {
        isItemShow = isShow;
    }

    /**
     * @return the isCrossClicked
     */
    public boolean isCrossClicked() {
        return isCrossClicked;
    }
    /**
     * @return the isEditing
     */
    public boolean isEditing() {
        return isEditing;
    }

    /**
     * @param isEditing the isEditing to set
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }


    public void setNeedTrans(boolean needTrans){
        this.needTrans = needTrans;
    }
}
