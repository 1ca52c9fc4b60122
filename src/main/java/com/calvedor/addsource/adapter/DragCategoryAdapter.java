/*
 * Draws the drag grid's cells for category items. It keeps DragAdapter's data and drag state but
 * replaces how a cell is drawn. Names are shown without translation, the cross is never made
 * visible and no touch listeners are set, so isCrossClicked keeps its last value. A
 * NewsCategoryItem is shown gray when getHasSubCategory is 0, and otherwise dark gray at night or
 * black by day. The same blanking rules as the parent apply to the held cell, the hidden last cell
 * and a cell pending removal.
 */
package com.calvedor.addsource.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvedor.R;
import com.calvedor.addsource.bean.NewsCategoryItem;
import com.calvedor.addsource.bean.NewsDBItem;

import java.util.List;

public class DragCategoryAdapter extends DragAdapter {

    private static final String TAG = "DragCategoryAdapter";

    public DragCategoryAdapter(Context context, List<NewsDBItem> channelList){
        super(context, channelList);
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
        itemCross = (ImageView) view.findViewById(R.id.icon_cross);
        NewsDBItem category = getItem(position);

        // Unlike the parent, needTrans is ignored here and the raw name is always shown.
        item_text.setText(category.getName());

        NewsDBItem catItem = getItem(position);
        // Items that are not a NewsCategoryItem keep the text colour the layout gives them.
        if(catItem instanceof NewsCategoryItem){
            NewsCategoryItem catItem2 = (NewsCategoryItem)catItem;
            if(bNightMode){
                if(catItem2.getHasSubCategory() == 0) {
                    item_text.setTextColor(
                            ContextCompat.getColor(context, R.color.gray)
                    );
                }else{
                    item_text.setTextColor(
                            ContextCompat.getColor(context, R.color.darkgray)
                    );
                }
            }else {
                if (catItem2.getHasSubCategory() == 0) {
                    item_text.setTextColor(
                            ContextCompat.getColor(context, R.color.gray)
                    );
                } else {
                    item_text.setTextColor(
                            ContextCompat.getColor(context, R.color.black)
                    );
                }
            }
        }

        /** 隐藏可拖动的postion */
        if (isChanged && (position == holdPosition) && !isItemShow) {
            // This is the same one-shot blanking of the dragged item's new position that
            // DragAdapter uses, driven by exchange.
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }

        if (!isVisible && (position == -1 + itemList.size())) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        /** 隐藏要删除的item */
        if ( remove_position == position) {
            item_text.setText("");
        }
        return view;
    }


}
