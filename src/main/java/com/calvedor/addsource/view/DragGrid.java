/*
 * Lets the user reorder grid cells by dragging. A long press records the pressed position and
 * tells the adapter to hide the drop item. From then on onTouchEvent takes every event itself and
 * calls exchange each time the finger reaches a different cell. On lift or cancel it clears the
 * position, shows the drop item again and refreshes the grid.
 */
package com.calvedor.addsource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvedor.addsource.adapter.DragAdapter;

/**
 * A grid whose cells are reordered by dragging: a long press picks a cell, moving over another
 * cell moves the picked one there (DragAdapter.exchange), and lifting the finger drops it.
 */
public class DragGrid extends GridView {
    /**
     * The cell being dragged, or INVALID_POSITION when no drag is on; this value decides whether
     * touches go to normal GridView handling.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                getDragAdapter().setShowDropItem(false);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private DragAdapter getDragAdapter() {
        return (DragAdapter) getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
                    getDragAdapter().exchange(dragPosition, position);
                    // Follows the moved item so the next exchange starts from its new cell: a drag
                    // from 2 over 5 calls exchange(2, 5) and then carries on from 5.
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = AdapterView.INVALID_POSITION;
                getDragAdapter().setShowDropItem(true);
                getDragAdapter().notifyDataSetChanged();
                break;
        }
        return true;
    }
}
